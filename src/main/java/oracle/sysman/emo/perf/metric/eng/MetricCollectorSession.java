/*
 * Wraps the HttpSession that is passed to the history and result reads of MetricCollectorTarget.
 */
package oracle.sysman.emo.perf.metric.eng;

import javax.servlet.http.HttpSession;

/**
 * The browser session on whose behalf a collector target is read.
 */
public class MetricCollectorSession
{
    private HttpSession m_session;

    public MetricCollectorSession(HttpSession session)
    {
        m_session = session;
    }
}
