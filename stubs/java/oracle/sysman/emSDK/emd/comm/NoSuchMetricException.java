package oracle.sysman.emSDK.emd.comm;

/**
 * Stand-in for the agent client's answer to a metric the target does not have.
 */
public class NoSuchMetricException extends MetricGetException
{
    public NoSuchMetricException(String message)
    {
        super(message);
    }
}
