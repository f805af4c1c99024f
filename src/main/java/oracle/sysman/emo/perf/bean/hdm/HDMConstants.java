package oracle.sysman.emo.perf.bean.hdm;

/**
 * Names shared by the ADDM (HDM) pages.
 */
public class HDMConstants
{
    /** The request parameter naming the advisor task of a run. */
    public static final String TASK_ID_PARAM = "taskId";
}
