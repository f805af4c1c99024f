package oracle.sysman.emSDK.emd.comm;

/**
 * Stand-in for the agent client's communication failure: the agent could not be reached.
 */
public class CommException extends Exception
{
    public CommException(String message)
    {
        super(message);
    }

    public CommException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
