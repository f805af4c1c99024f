/*
 * Target of the database collectors. It gives the engine a fixed table of metric details, hands
 * each collector thread its own connection from the console's connection service, and exposes the
 * agent client that the SGA metrics and sub-metrics read their payloads through.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

/**
 * Collector target of a database read over JDBC, through the console's connection service. The
 * subclasses that read the agent's memory-access metrics set m_emdClient in getEMDClient.
 */
public class DbMetricCollectorTarget extends MetricCollectorTarget
{
    private static final String[][] s_metricDetails = {
            {"WAIT_ROLLUP", "DbWaitRollup", "DB_THREAD", "true", "180", "true", "60"},
            {"REGISTERED_DATASOURCES", "oracle.sysman.emo.bsln.RegisteredDataSources", "BSLN_THREAD", "true", "60", "true", "60"}};

    /**
     * Null unless a subclass sets it; every SGA metric and sub-metric that reads agent payloads
     * gets its client from here.
     */
    EMDClient m_emdClient = null;

    public DbMetricCollectorTarget()
    {
    }

    public String[][] getMetricDetails()
    {
        return s_metricDetails;
    }

    /**
     * A new connection for the thread, which keeps it until it ends.
     */
    public synchronized Object getConnection(MetricCollectorThread metricCollectorThread) throws Exception
    {
        // The service is looked up in the servlet context on every call. The method is
        // synchronized on the target, so threads take their connections one at a time.
        ConnectionService connectionService = (ConnectionService) ServiceUtil.getService(
            getTargetFactory().getServletContext(), ConnectionService.class.getName());
        return connectionService.getPrivateConnectionNoWait();
    }

    EMDClient getEMDClient()
    {
        return m_emdClient;
    }
}
