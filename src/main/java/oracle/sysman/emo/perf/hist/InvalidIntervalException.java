/*
 * A checked exception carrying just a message, which callers must catch or declare.
 */
package oracle.sysman.emo.perf.hist;

/**
 * Thrown when the time interval of a historical page holds too few snapshots.
 */
public class InvalidIntervalException extends Exception
{
    public InvalidIntervalException(String message)
    {
        super(message);
    }
}
