/*
 * Keeps the throughput statistics of one target as rates per second for a collector thread. The
 * constructor replays the stored payloads oldest first. Each sampleAt then reads the current
 * payload through getCNewData. processSample compares each sample's cumulative totals with the
 * previous ones, divides by the seconds between them, and appends the CPU rate and the map of all
 * rates to two parallel histories of at most 240 entries.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;

import org.apache.log4j.Category;

/**
 * Turns the cumulative statistics of the agent's THROUGHPUT payloads (rows "statistic,value")
 * into rates per second: the CPU used, the CPU row of SGAWaitSubMetric, and every statistic.
 */
public class SGAThroughputSubMetric extends SubMetric
{
    private static final String CPU_STAT = "CPU used by this session";
    /**
     * Cap on the number of entries in each history list.
     */
    private static int MAX_HIST_SIZE = 240;

    /**
     * histCData and histRates are kept in step: the same index holds the same date.
     */
    private ArrayList histCData = new ArrayList();
    private ArrayList histRates = new ArrayList();
    private EMDClient m_clnt;
    private String m_targetName;
    private String m_targetType;
    /**
     * Totals of the last sample processed, which the next sample's differences start from.
     */
    private Map m_lastTotals = new HashMap();
    private Date m_lastDate = null;
    /**
     * CPU rate of the last sample; null until a second sample has been processed.
     */
    private Float m_lastRate = null;

    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

    public SGAThroughputSubMetric(MetricCollectorThread par) throws Exception
    {
        super(par);
        // The target must be a DbMetricCollectorTarget; its EMD client is null unless a subclass
        // set it.
        DbMetricCollectorTarget collRef = (DbMetricCollectorTarget) getCollectorThread().getTarget();
        m_clnt = collRef.getEMDClient();
        m_targetName = collRef.getTargetName();
        m_targetType = "oracle_database";

        // History payloads come newest first; the history is kept oldest first.
        ArrayList payloads = SGASubMetricUtils.getPayloads(
            SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUTHISTORY"));
        // Without history the lists start empty, and the first current sample only seeds the
        // totals.
        if (payloads == null)
        {
            s_log.error("Could not obtain THROUGHPUTHISTORY");
            return;
        }
        // Walks backwards from the last payload to the first, turning newest-first into oldest
        // first; processSample skips any date that does not advance.
        for (int i = payloads.size() - 1; i >= 0; i--)
        {
            Object[] rowData = (Object[]) payloads.get(i);
            processSample((String) rowData[0], (Date) rowData[1]);
        }
    }

    protected void getSample(Date atDate) throws Exception
    {
        // Called by SubMetric.sampleAt once per new date; the returned rate is not needed here.
        getCNewData(atDate);
    }

    /**
     * {Float CPU used per second, Date} for each sample after the first, oldest first.
     */
    public ArrayList getCHistoricalData()
    {
        // Returns the list itself, which processSample keeps changing, not a copy.
        return histCData;
    }

    /**
     * {Map of each statistic's Float rate per second, Date} for each sample after the first, oldest
     * first.
     */
    public ArrayList getRatesHistoricalData()
    {
        // The same live list as histCData's partner, changed by processSample.
        return histRates;
    }

    /**
     * CPU used per second at the agent's latest sample; null until two samples have been seen.
     */
    public synchronized Float getCNewData(Date atDate) throws Exception
    {
        // Reads the current payloads on each call and uses only the first one.
        ArrayList payloads = SGASubMetricUtils.getPayloads(
            SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUT"));
        if (payloads == null)
        {
            s_log.error("Could not obtain THROUGHPUT");
            // When the read fails, the last known rate is returned and no history is added.
            return m_lastRate;
        }
        Object[] rowData = (Object[]) payloads.get(0);
        processSample((String) rowData[0], (Date) rowData[1]);
        return m_lastRate;
    }

    /**
     * A sample no later than the last one is skipped.
     */
    private void processSample(String payload, Date forTime)
    {
        // Example: after a sample at 10:00, another at 10:00 or earlier is ignored, and one at
        // 10:01 is processed.
        if (m_lastDate != null && !m_lastDate.before(forTime))
            return;
        Map totals = new HashMap();
        ArrayList rows = SGASubMetricUtils.getPayloadRows(payload);
        for (int i = 0; i < rows.size(); i++)
        {
            ArrayList row = (ArrayList) rows.get(i);
            if (row.size() > 1)
                totals.put(row.get(0), new Float((String) row.get(1)));
        }
        if (m_lastDate != null)
        {
            // Example: 60 s apart, totals going from 1200 to 1500 give a rate of 5 per second.
            float secTime = (forTime.getTime() - m_lastDate.getTime()) / 1000f;
            Map rates = new HashMap();
            for (Iterator i = totals.keySet().iterator(); i.hasNext(); )
            {
                Object stat = i.next();
                Float last = (Float) m_lastTotals.get(stat);
                // A statistic missing from the previous sample counts from 0, so its whole total
                // is divided by the interval. Statistics present only in the previous sample get
                // no rate.
                rates.put(stat, new Float((((Float) totals.get(stat)).floatValue() - (last == null ? 0 : last.floatValue())) / secTime));
            }
            // A sample without the CPU statistic records a CPU rate of 0.
            m_lastRate = rates.containsKey(CPU_STAT) ? (Float) rates.get(CPU_STAT) : new Float(0);
            // At the cap, the oldest entry of both lists is dropped together so they stay in step.
            if (histCData.size() == MAX_HIST_SIZE)
            {
                histCData.remove(0);
                histRates.remove(0);
            }
            histCData.add(new Object[] {m_lastRate, forTime});
            histRates.add(new Object[] {rates, forTime});
        }
        // Replaced even on the first sample, which only seeds the totals and adds no history.
        m_lastTotals = totals;
        m_lastDate = forTime;
    }
}
