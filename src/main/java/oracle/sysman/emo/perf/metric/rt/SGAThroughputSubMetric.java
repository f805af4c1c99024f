package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;

import org.apache.log4j.Category;

/**
 * Turns the cumulative CPU used from the agent's THROUGHPUT payloads (rows "statistic,value")
 * into CPU used per second, the CPU row of SGAWaitSubMetric.
 */
public class SGAThroughputSubMetric extends SubMetric
{
    private static final String CPU_STAT = "CPU used by this session";
    private static int MAX_HIST_SIZE = 240;

    private ArrayList histCData = new ArrayList();
    private EMDClient m_clnt;
    private String m_targetName;
    private String m_targetType;
    private float m_lastTotal = 0;
    private Date m_lastDate = null;
    private Float m_lastRate = null;

    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

    public SGAThroughputSubMetric(MetricCollectorThread par) throws Exception
    {
        super(par);
        DbMetricCollectorTarget collRef = (DbMetricCollectorTarget) getCollectorThread().getTarget();
        m_clnt = collRef.getEMDClient();
        m_targetName = collRef.getTargetName();
        m_targetType = "oracle_database";

        // History payloads come newest first; the history is kept oldest first.
        ArrayList payloads = SGASubMetricUtils.getPayloads(
            SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUTHISTORY"));
        if (payloads == null)
        {
            s_log.error("Could not obtain THROUGHPUTHISTORY");
            return;
        }
        for (int i = payloads.size() - 1; i >= 0; i--)
        {
            Object[] rowData = (Object[]) payloads.get(i);
            processSample((String) rowData[0], (Date) rowData[1]);
        }
    }

    protected void getSample(Date atDate) throws Exception
    {
        getCNewData(atDate);
    }

    /**
     * {Float CPU used per second, Date} for each sample after the first, oldest first.
     */
    public ArrayList getCHistoricalData()
    {
        return histCData;
    }

    /**
     * CPU used per second at the agent's latest sample; null until two samples have been seen.
     */
    public synchronized Float getCNewData(Date atDate) throws Exception
    {
        ArrayList payloads = SGASubMetricUtils.getPayloads(
            SGASubMetricUtils.getData(m_clnt, m_targetName, m_targetType, "THROUGHPUT"));
        if (payloads == null)
        {
            s_log.error("Could not obtain THROUGHPUT");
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
        if (m_lastDate != null && !m_lastDate.before(forTime))
            return;
        float total = 0;
        ArrayList rows = SGASubMetricUtils.getPayloadRows(payload);
        for (int i = 0; i < rows.size(); i++)
        {
            ArrayList row = (ArrayList) rows.get(i);
            if (row.size() > 1 && CPU_STAT.equals(row.get(0)))
                total = Float.parseFloat((String) row.get(1));
        }
        if (m_lastDate != null)
        {
            float secTime = (forTime.getTime() - m_lastDate.getTime()) / 1000f;
            m_lastRate = new Float((total - m_lastTotal) / secTime);
            if (histCData.size() == MAX_HIST_SIZE)
                histCData.remove(0);
            histCData.add(new Object[] {m_lastRate, forTime});
        }
        m_lastTotal = total;
        m_lastDate = forTime;
    }
}
