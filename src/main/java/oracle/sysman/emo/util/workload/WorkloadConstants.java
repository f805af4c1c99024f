package oracle.sysman.emo.util.workload;

/**
 * The constants shared by the workload capture and replay pages; the capture and the capture
 * replay constants extend it.
 */
public interface WorkloadConstants
{
}
