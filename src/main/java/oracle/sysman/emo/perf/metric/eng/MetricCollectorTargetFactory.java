/*
 * Keeps one factory per servlet context, stored as a context attribute, plus a single static
 * factory for callers without a context. getTarget looks up a collector target by name and type.
 * On the first request for a key, it builds the target by reflection from the class chosen for the
 * type, then initializes, stores and starts it.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

/**
 * Makes and keeps the collector targets of one servlet context, one per target name and type,
 * shared by all sessions. The target type chooses the collector target class.
 */
public class MetricCollectorTargetFactory
{
    /** {target type, collector target class}; any other type is read over JDBC. */
    private static final String[][] s_targetClasses = {
            {"oracle_database_sga", "oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget"},
            {"oracle_database_ha", "oracle.sysman.emo.perf.metric.rt.HangAnalyzeMetricCollectorTarget"}};
    private static final String DB_TARGET_CLASS = "oracle.sysman.emo.perf.metric.rt.DbMetricCollectorTarget";
    /**
     * The attribute name under which a context's factory is stored, so that all sessions of that
     * context share it.
     */
    private static final String FACTORY_ATTR = MetricCollectorTargetFactory.class.getName();
    /**
     * Made lazily on the first getFactory call with a null context, and never stored in any
     * context.
     */
    private static MetricCollectorTargetFactory s_noContextFactory = null;

    private ServletContext m_servletContext;
    private HashMap m_targets = new HashMap();

    private MetricCollectorTargetFactory(ServletContext servletContext)
    {
        m_servletContext = servletContext;
    }

    /**
     * Start-up registration: makes the context's factory and starts the monitoring of agent URLs
     * that the collectors read through.
     */
    public static void init(ServletContext servletContext)
    {
        getFactory(servletContext);
        SgaMetricCollectorTarget.startMonitoringEMDUrls(servletContext);
    }

    public static synchronized MetricCollectorTargetFactory getFactory(ServletContext servletContext)
    {
        if (servletContext == null)
        {
            if (s_noContextFactory == null)
                s_noContextFactory = new MetricCollectorTargetFactory(null);
            return s_noContextFactory;
        }
        MetricCollectorTargetFactory factory = (MetricCollectorTargetFactory) servletContext.getAttribute(FACTORY_ATTR);
        if (factory == null)
        {
            factory = new MetricCollectorTargetFactory(servletContext);
            servletContext.setAttribute(FACTORY_ATTR, factory);
        }
        return factory;
    }

    public ServletContext getServletContext()
    {
        return m_servletContext;
    }

    /**
     * The target's collector; with create, made and started if there is none yet, else null.
     */
    public synchronized MetricCollectorTarget getTarget(HttpSession session, String targetName, String targetType,
                                                        String[] credential, boolean create) throws Exception
    {
        // For example, target db1 of type oracle_database gives the key db1_oracle_database.
        String key = targetName + "_" + targetType;
        MetricCollectorTarget target = (MetricCollectorTarget) m_targets.get(key);
        // An existing target is returned as it is and keeps the credential it was made with; the
        // credential passed now is ignored.
        if (target != null || !create)
            return target;
        String className = DB_TARGET_CLASS;
        for (int i = 0; i < s_targetClasses.length; i++)
            if (s_targetClasses[i][0].equals(targetType))
                className = s_targetClasses[i][1];
        // If the class cannot be loaded or made, the exception reaches the caller and nothing is
        // stored.
        target = (MetricCollectorTarget) Class.forName(className).newInstance();
        target.init(this, targetName, targetType, credential);
        // The target is stored before start, all under the factory lock, so each key gets one
        // target and start runs only once for it.
        m_targets.put(key, target);
        target.start();
        return target;
    }
}
