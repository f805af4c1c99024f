/*
 * A checked exception holding only its message, so callers must catch or declare it.
 */
package oracle.sysman.emo.perf.hist;

/**
 * Thrown when the repository has no snapshots of the instance.
 */
public class NoSuchInstanceException extends Exception
{
    public NoSuchInstanceException(String message)
    {
        super(message);
    }
}
