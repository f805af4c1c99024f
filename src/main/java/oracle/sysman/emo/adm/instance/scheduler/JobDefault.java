package oracle.sysman.emo.adm.instance.scheduler;

/**
 * The defaults a job page starts a new job from; the job keeps it for its page.
 */
public class JobDefault
{
}
