/*
 * MetricCollectorTarget.start adds the background metrics with addMetric and then starts the
 * thread. run pre-populates the metrics that ask for it, then collects every metric in turn,
 * sleeping the shortest of their intervals between rounds. Metrics share the connection and the
 * per-class sub-metric objects through this thread under one lock; an interrupt ends the loop and
 * closes the connection.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Collects the background metrics of one target that share a thread name, one round each
 * interval, and holds what they share: the connection and the sub-metrics.
 */
public class MetricCollectorThread extends Thread
{
    private MetricCollectorTarget m_target;
    private Vector m_metrics = new Vector();
    private HashMap m_threadState = new HashMap();
    private Object m_connection = null;
    /**
     * The smallest interval of the added metrics, or Long.MAX_VALUE until the first addMetric.
     */
    private long m_interval = Long.MAX_VALUE;
    private final Object m_lock = new Object();
    private static Category s_log = Category.getInstance("em.db.perf.metric.eng");

    MetricCollectorThread(MetricCollectorTarget target, String name)
    {
        super(name + " " + target.getTargetName() + " " + target.getTargetType());
        // A daemon thread, so a running collector does not keep the JVM from exiting.
        setDaemon(true);
        m_target = target;
    }

    public MetricCollectorTarget getTarget()
    {
        return m_target;
    }

    /**
     * The target's connection for this thread, opened on first use and again once a metric has
     * closed it.
     */
    public Object getConnection() throws Exception
    {
        synchronized (m_lock)
        {
            // Only a java.sql.Connection is checked for being closed; any other connection object
            // is kept once it is opened.
            if (m_connection == null || m_connection instanceof Connection && ((Connection) m_connection).isClosed())
                m_connection = m_target.getConnection(this);
            return m_connection;
        }
    }

    /**
     * The thread's one instance of the sub-metric class, made with its (MetricCollectorThread)
     * constructor on first use, having sampled at atDate.
     */
    public Object getThreadState(Class subMetricClass, Date atDate) throws Exception
    {
        synchronized (m_lock)
        {
            return getSubMetric(subMetricClass, atDate);
        }
    }

    private SubMetric getSubMetric(Class subMetricClass, Date atDate) throws Exception
    {
        SubMetric subMetric = (SubMetric) m_threadState.get(subMetricClass);
        if (subMetric == null)
        {
            try
            {
                // The class needs a public constructor taking a MetricCollectorThread, or
                // NoSuchMethodException is thrown. If the constructor fails, nothing is cached, so
                // the next call tries again.
                subMetric = (SubMetric) subMetricClass.getConstructor(new Class[] {MetricCollectorThread.class})
                    .newInstance(new Object[] {this});
            }
            catch (InvocationTargetException e)
            {
                // An Exception thrown by the constructor is rethrown unwrapped; an Error stays
                // wrapped.
                if (e.getCause() instanceof Exception)
                    throw (Exception) e.getCause();
                throw e;
            }
            m_threadState.put(subMetricClass, subMetric);
        }
        // Called on every request, for a new instance and a cached one alike.
        subMetric.sampleAt(atDate);
        return subMetric;
    }

    void addMetric(MetricCached metric)
    {
        m_metrics.addElement(metric);
        // For example, intervals of 60000 and 30000 ms give 30000, so every metric of the thread
        // is collected every 30 seconds, whatever its own interval.
        m_interval = Math.min(m_interval, metric.getInterval());
    }

    boolean hasMetrics()
    {
        return !m_metrics.isEmpty();
    }

    /**
     * Pre-populates the metrics that ask for it, then collects every metric each interval. A
     * failed collection goes to the target's handleCollectionException and the round goes on.
     */
    public void run()
    {
        for (int i = 0; i < m_metrics.size(); i++)
        {
            MetricCached metric = (MetricCached) m_metrics.elementAt(i);
            // prePopulateOnce does nothing if the metric has already been pre-populated since its
            // last reset.
            if (metric.isPrePopulatedAtStart())
                metric.prePopulateOnce();
        }
        while (true)
        {
            // One reference time is used for the whole round, so all metrics in a round are
            // stamped alike.
            Date now = new Date();
            for (int i = 0; i < m_metrics.size(); i++)
            {
                MetricCached metric = (MetricCached) m_metrics.elementAt(i);
                try
                {
                    metric.collect(now, null);
                }
                catch (Exception e)
                {
                    s_log.error("collection of " + metric.getMetricName() + " failed", e);
                    m_target.handleCollectionException(e);
                }
            }
            try
            {
                // If an interrupt during a collection leaves the interrupt flag set, this sleep
                // throws at once and the loop ends.
                Thread.sleep(m_interval);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        synchronized (m_lock)
        {
            // Only a JDBC connection is closed; the field is cleared, so a later getConnection
            // would open a new one.
            if (m_connection instanceof Connection)
            {
                try
                {
                    ((Connection) m_connection).close();
                }
                catch (Exception e)
                {
                    s_log.error(e.getMessage(), e);
                }
            }
            m_connection = null;
        }
    }
}
