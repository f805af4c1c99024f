/*
 * A checked exception that holds only a message, so callers must catch or declare it.
 */
package oracle.sysman.emo.perf.hist;

/**
 * Thrown when the instance was shut down within the time interval.
 */
public class InstanceShutdownException extends Exception
{
    public InstanceShutdownException(String message)
    {
        super(message);
    }
}
