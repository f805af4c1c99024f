/*
 * Base of the sampling state that the metrics of one collector thread share. A subclass implements
 * getSample, and sampleAt calls it at most once for each new date, so every metric that asks for
 * the same collection date reads the result of one sample. sampleAt is synchronized on the
 * instance, so concurrent callers passing the same date cause only one getSample.
 */
package oracle.sysman.emo.perf.metric.eng;

import java.util.Date;

/**
 * State that the metrics of one collector thread share. The thread makes one instance of each
 * kind (MetricCollectorThread.getThreadState) and has it take one sample per collection date.
 */
public abstract class SubMetric
{
    private MetricCollectorThread m_collectorThread;
    private Date m_sampleDate = null;

    public SubMetric(MetricCollectorThread collectorThread) throws Exception
    {
        m_collectorThread = collectorThread;
    }

    public MetricCollectorThread getCollectorThread()
    {
        return m_collectorThread;
    }

    protected abstract void getSample(Date atDate) throws Exception;

    /**
     * Samples once for each new date; a repeated date takes no new sample.
     */
    synchronized void sampleAt(Date atDate) throws Exception
    {
        // A null date never samples. Only the last date is remembered, so the dates A, B, A sample
        // three times.
        if (atDate == null || atDate.equals(m_sampleDate))
            return;
        // The date is recorded before sampling, so if getSample throws, a retry at the same date
        // returns without sampling again.
        m_sampleDate = atDate;
        getSample(atDate);
    }
}
