package oracle.sysman.emSDK.emd.comm;

/**
 * Stand-in for the agent client's failure to get a metric.
 */
public class MetricGetException extends Exception
{
    public MetricGetException(String message)
    {
        super(message);
    }
}
