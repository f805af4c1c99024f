/*
 * Ties a job to the schedule type choice over that job's schedule attributes.
 */
package oracle.sysman.emo.adm.instance.scheduler;

/**
 * The schedule type choice of a job's page.
 */
public class JobScheduleType extends ScheduleType
{
  private Job m_job;

  public JobScheduleType(Job job, ScheduleTypeAttributes attributes)
  {
    super(attributes);
    m_job = job;
  }
}
