/*
 * Checked exception that carries only a message, which callers catch and show as a warning rather
 * than as an error.
 */
package oracle.sysman.emo.perf.metric.eng;

/**
 * A metric cannot be shown yet or here; pages show its message as a warning.
 */
public class MetricCollectorWarningException extends Exception
{
    public MetricCollectorWarningException(String message)
    {
        super(message);
    }
}
