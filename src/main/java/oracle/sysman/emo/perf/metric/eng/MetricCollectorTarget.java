/*
 * Turns the rows of getMetricDetails into MetricCached objects, groups the background ones by
 * thread name into MetricCollectorThreads, and starts those threads. Pages then fetch a metric by
 * name and read its result or history, polling until a first value appears. The factory calls init
 * and then start, once for each target; subclasses supply the details and open the connection each
 * thread uses.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

import org.apache.log4j.Category;

/**
 * The metrics the console collects for one target. Each row of getMetricDetails names a metric:
 * {metric name, MetricCached class (a bare name is in the target class's package), collector
 * thread name, collected in the background, history size, pre-populated at start, interval in
 * seconds}. Metrics with the same thread name are collected by one MetricCollectorThread.
 */
public abstract class MetricCollectorTarget
{
    private MetricCollectorTargetFactory m_targetFactory = null;
    private String m_targetName = null;
    private String m_targetType = null;
    private String[] m_credential = null;
    /**
     * Maps metric name to MetricCached; when a name repeats, the metric made last is kept.
     */
    private HashMap m_metrics = new HashMap();
    /**
     * Maps thread name to MetricCollectorThread, with one thread per distinct name in column 2 of
     * the details.
     */
    private HashMap m_threads = new HashMap();
    private static Category s_log = Category.getInstance("em.db.perf.metric.eng");

    public abstract String[][] getMetricDetails();

    /**
     * The connection a collector thread's metrics read through (MetricCollectorThread.getConnection).
     */
    public abstract Object getConnection(MetricCollectorThread collectorThread) throws Exception;

    void init(MetricCollectorTargetFactory targetFactory, String targetName, String targetType, String[] credential)
    {
        m_targetFactory = targetFactory;
        m_targetName = targetName;
        m_targetType = targetType;
        m_credential = credential;
    }

    public MetricCollectorTargetFactory getTargetFactory()
    {
        return m_targetFactory;
    }

    public String getTargetName()
    {
        return m_targetName;
    }

    public String getTargetType()
    {
        return m_targetType;
    }

    public String[] getCredential()
    {
        return m_credential;
    }

    /**
     * The target's current time in milliseconds.
     */
    public long getTargetTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Makes each metric of getMetricDetails and starts the threads of the background ones. A
     * metric whose class can't be made is logged and left out.
     */
    synchronized void start()
    {
        // start holds the target's lock, so getMetric waits until every metric has been made.
        String[][] details = getMetricDetails();
        for (int i = 0; i < details.length; i++)
        {
            // A thread is made for every name, even if its metrics fail or are all on-demand; only
            // threads that end up with metrics are started below.
            MetricCollectorThread thread = (MetricCollectorThread) m_threads.get(details[i][2]);
            if (thread == null)
            {
                thread = new MetricCollectorThread(this, details[i][2]);
                m_threads.put(details[i][2], thread);
            }
            try
            {
                // A name without a dot gets the target class's package: for a target class
                // a.b.DbTarget, MyMetric becomes a.b.MyMetric.
                String className = details[i][1].indexOf('.') >= 0 ? details[i][1]
                    : getClass().getName().substring(0, getClass().getName().lastIndexOf('.') + 1) + details[i][1];
                MetricCached metric = (MetricCached) Class.forName(className).newInstance();
                metric.configure(details[i], thread);
                m_metrics.put(details[i][0], metric);
                // On-demand metrics are kept for getMetric but join no thread, so they are
                // computed only when read.
                if (metric.isBackground())
                    thread.addMetric(metric);
            }
            catch (Exception e)
            {
                s_log.error("metric " + details[i][0] + " of " + m_targetName + " left out", e);
            }
        }
        for (Iterator it = m_threads.values().iterator(); it.hasNext();)
        {
            MetricCollectorThread thread = (MetricCollectorThread) it.next();
            if (thread.hasMetrics())
                thread.start();
        }
    }

    /**
     * The metric of that name, or MetricCollectorWarningException if the target has none.
     */
    public synchronized MetricCached getMetric(String metricName) throws MetricCollectorWarningException
    {
        MetricCached metric = (MetricCached) m_metrics.get(metricName);
        if (metric == null)
            throw new MetricCollectorWarningException("no metric " + metricName + " for " + m_targetName + " (" + m_targetType + ")");
        return metric;
    }

    /**
     * The metric's history, oldest first, waiting up to maxWaitSecs for a first entry. A context
     * first collects the metric with it.
     */
    public Vector getMetricHistory(MetricCollectorSession session, String metricName, Object context, int maxWaitSecs)
        throws Exception
    {
        MetricCached metric = getMetric(metricName);
        // read may collect the metric now, and its result enters the history only through
        // setMetricResult.
        if (context != null)
            metric.read(context);
        Vector history = metric.getMetricHistory();
        // A maxWaitSecs of 0 returns at once. Otherwise the history is polled every 100 ms, about
        // 50 times for 5 seconds, and it may still be empty at the end.
        long until = System.currentTimeMillis() + maxWaitSecs * 1000L;
        while ((history == null || history.isEmpty()) && System.currentTimeMillis() < until)
        {
            Thread.sleep(100);
            history = metric.getMetricHistory();
        }
        return history;
    }

    /**
     * The metric's current result (MetricCached.read), waiting up to maxWaitSecs for the first
     * background result; null if there is none yet.
     */
    public MetricResult getMetricResult(MetricCollectorSession session, String metricName, Object context, int maxWaitSecs)
        throws Exception
    {
        MetricCached metric = getMetric(metricName);
        // Each retry calls read again, so a metric not collected in the background, or a context
        // past its wait period, is collected anew on that retry.
        MetricResult result = metric.read(context);
        long until = System.currentTimeMillis() + maxWaitSecs * 1000L;
        while (result == null && System.currentTimeMillis() < until)
        {
            Thread.sleep(100);
            result = metric.read(context);
        }
        return result;
    }

    /**
     * Called with each failed background collection.
     */
    public void handleCollectionException(Exception exception)
    {
        // Logs the message and the stack trace under the target's name; subclasses may override
        // this method.
        s_log.error(m_targetName + ": " + exception.getMessage(), exception);
    }
}
