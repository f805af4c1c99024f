/*
 * Wraps a log4j category to report whether messages at ERROR priority are enabled for it.
 */
package oracle.sysman.emo.perf.hist;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Tells whether the errors of a log category are written.
 */
public class ExceptionLogger
{
    private Category m_log;

    public ExceptionLogger(Category log)
    {
        m_log = log;
    }

    public boolean isErrorEnabled()
    {
        return m_log.isEnabledFor(Priority.ERROR);
    }
}
