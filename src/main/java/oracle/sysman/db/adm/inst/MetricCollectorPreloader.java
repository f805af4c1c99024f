/*
 * Runnable that asks the metric collector factory for a target in the background, passing the
 * session, target name, type and credentials it was constructed with, so the collection starts
 * before a page asks for the data.
 */
package oracle.sysman.db.adm.inst;

import javax.servlet.http.HttpSession;

import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;

import org.apache.log4j.Category;

/**
 * Starts the metric collector of a target in the background, so that the performance page's
 * charts find their figures collected when the browser asks for them.
 */
public class MetricCollectorPreloader implements Runnable
{
    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

    private final MetricCollectorTargetFactory m_factory;
    private final HttpSession m_session;
    private final String m_targetName;
    private final String m_targetType;
    /**
     * The credential array is kept as given and handed to the factory unchanged.
     */
    private final String[] m_credential;

    public MetricCollectorPreloader(MetricCollectorTargetFactory factory, HttpSession session, String targetName,
                                    String targetType, String[] credential)
    {
        m_factory = factory;
        m_session = session;
        m_targetName = targetName;
        m_targetType = targetType;
        m_credential = credential;
    }

    public void run()
    {
        try
        {
            // The returned target is not kept here; the call matters only for what the factory
            // does with it.
            m_factory.getTarget(m_session, m_targetName, m_targetType, m_credential, true);
        }
        catch (Exception e)
        {
            // Any failure is only logged, and the thread ends without reporting it to the page.
            s_log.error(e, e);
        }
    }
}
