/*
 * Keeps one metric's latest MetricResult and a bounded history of results, guarded by the object's
 * own monitor. collect records the collection time and context, then calls the subclass's getData,
 * which stores what it computes through setMetricResult. Pages go through read, which returns the
 * cached result or collects again; the collector thread calls collect each round.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

/**
 * A metric that the console collects itself and keeps in memory: the latest result and a history
 * of at most the size its target's metric details give. Subclasses compute a result in getData
 * and hand it in with setMetricResult.
 */
public abstract class MetricCached
{
    private MetricCollectorThread m_collectorThread = null;
    private String m_targetName = null;
    private String m_metricName = null;
    /**
     * The upper bound on history entries; with the default of 1, only the latest result is kept.
     */
    private int m_historySize = 1;
    private boolean m_background = true;
    private boolean m_prePopulateAtStart = false;
    private long m_interval = 60000L;
    private Vector m_history = new Vector();
    private MetricResult m_result = null;
    /**
     * The last collection's reference time in milliseconds, or that of the pre-populated history.
     * It stamps results that have no compute time, and read uses it for the wait period check.
     */
    private long m_collectTime = 0;
    /**
     * read compares this by identity to decide whether the cached result may be reused.
     */
    private Object m_lastContext = null;
    private boolean m_prePopulated = false;

    public MetricCached()
    {
    }

    public MetricCached(String targetName, MetricCollectorThread collectorThread)
    {
        m_targetName = targetName;
        m_collectorThread = collectorThread;
    }

    /**
     * Takes one row of MetricCollectorTarget.getMetricDetails: metric name, class, thread name,
     * collected in the background, history size, pre-populated at start, interval in seconds.
     */
    void configure(String[] details, MetricCollectorThread collectorThread)
    {
        m_metricName = details[0];
        // Any text other than true (ignoring case) gives false. A bad number in details[4] or
        // details[6] throws NumberFormatException, which MetricCollectorTarget.start logs before
        // leaving the metric out.
        m_background = Boolean.valueOf(details[3]).booleanValue();
        m_historySize = Integer.parseInt(details[4]);
        m_prePopulateAtStart = Boolean.valueOf(details[5]).booleanValue();
        m_interval = Long.parseLong(details[6]) * 1000L;
        m_targetName = collectorThread.getTarget().getTargetName();
        setCollectorThread(collectorThread);
    }

    public void setCollectorThread(MetricCollectorThread collectorThread)
    {
        m_collectorThread = collectorThread;
    }

    public MetricCollectorThread getCollectorThread()
    {
        return m_collectorThread;
    }

    public String getMetricName()
    {
        return m_metricName;
    }

    boolean isBackground()
    {
        return m_background;
    }

    boolean isPrePopulatedAtStart()
    {
        return m_prePopulateAtStart;
    }

    long getInterval()
    {
        return m_interval;
    }

    /**
     * Computes the metric at refTime. The context is what a page hands in for an on-demand
     * reading, null for a background collection.
     */
    protected abstract MetricResult getData(Date refTime, Object context) throws Exception;

    /**
     * Fills the history from stored data; true if it did.
     */
    protected boolean prePopulate()
    {
        return false;
    }

    /**
     * Runs prePopulate the first time only (again after reset). Another caller, such as the collector
     * thread, waits until the stored history is in, so the history doesn't replace its collection.
     */
    protected synchronized void prePopulateOnce()
    {
        if (m_prePopulated)
            return;
        m_prePopulated = true;
        prePopulate();
    }

    /**
     * Milliseconds an on-demand reading reuses the last result for; 0 reuses it for ever.
     */
    protected long getDataWaitPeriod()
    {
        return m_interval;
    }

    public synchronized Vector getMetricHistory()
    {
        return new Vector(m_history);
    }

    protected synchronized void setMetricHistory(Vector history)
    {
        m_history = new Vector(history);
        // Entries are dropped from the front, so a history of 5 results with a size of 3 keeps the
        // last 3, and the newest becomes the current result.
        while (m_history.size() > m_historySize)
            m_history.removeElementAt(0);
        m_result = m_history.isEmpty() ? null : (MetricResult) m_history.lastElement();
    }

    protected synchronized void prePopulateMetricHistory(long lastComputeTime, Vector results)
    {
        setMetricHistory(results);
        // With this set, read treats the stored result as collected at lastComputeTime when it
        // checks the wait period.
        m_collectTime = lastComputeTime;
    }

    /**
     * Makes the result the latest one and appends it to the history, dropping the oldest entry
     * past the history size. A result without compute time gets the collection's time.
     */
    protected synchronized void setMetricResult(MetricResult result)
    {
        if (result.getComputeTime() == 0)
            result.setComputeTime(m_collectTime != 0 ? m_collectTime : System.currentTimeMillis());
        m_result = result;
        m_history.addElement(result);
        while (m_history.size() > m_historySize)
            m_history.removeElementAt(0);
    }

    public synchronized MetricResult getMetricResult()
    {
        return m_result;
    }

    protected synchronized void reset()
    {
        m_history = new Vector();
        m_result = null;
        m_prePopulated = false;
    }

    protected ValueRow addValueRow(MetricResult result)
    {
        return result.addValueRow(result.getTypeHdr().getColTypes().size());
    }

    /**
     * One collection: getData at refTime with the context.
     */
    synchronized MetricResult collect(Date refTime, Object context) throws Exception
    {
        // Set before getData runs, so results that setMetricResult stores during that call get
        // this time.
        m_collectTime = refTime.getTime();
        m_lastContext = context;
        return getData(refTime, context);
    }

    /**
     * A reading for a page. A background metric read without context gives its latest result.
     * Otherwise the last result is reused while the same context asks within getDataWaitPeriod,
     * and the metric is collected now for any other.
     */
    synchronized MetricResult read(Object context) throws Exception
    {
        // Nothing is collected here; before the first background collection, or after reset, this
        // returns null, and getMetricResult waits that out.
        if (context == null && m_background)
            return m_result;
        long waitPeriod = getDataWaitPeriod();
        // With a 60000 ms wait and a result collected at time t, the same context object reuses
        // the result up to t + 59999 and collects again from t + 60000. An equal but different
        // context object always collects.
        if (m_result != null && context == m_lastContext
            && (waitPeriod == 0 || System.currentTimeMillis() - m_collectTime < waitPeriod))
            return m_result;
        // The lock is held through getData, so other readers and the collector thread wait for
        // this collection to finish.
        return collect(new Date(), context);
    }
}
