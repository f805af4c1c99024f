package oracle.sysman.emSDK.emd.comm;

/**
 * Stand-in for the agent client's answer to a target the agent does not monitor.
 */
public class NoSuchTargetException extends MetricGetException
{
    public NoSuchTargetException(String message)
    {
        super(message);
    }
}
