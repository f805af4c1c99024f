package oracle.sysman.emSDK.admObj;

/**
 * Stand-in for the console framework's failure of an administered object (initialize, commit).
 */
public class AdminObjectException extends Exception
{
    public AdminObjectException(String message)
    {
        super(message);
    }

    public AdminObjectException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
