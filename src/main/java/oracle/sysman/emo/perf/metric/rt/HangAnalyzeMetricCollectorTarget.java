/*
 * Supplies the hang analysis collector target. It gives the collector a fixed two-row table of
 * sub-metric details and creates a remote agent client for its database target on first use. The
 * agent URL is looked up through the target factory's servlet context under type oracle_database,
 * and the resulting client is kept in the inherited m_emdClient field for reuse.
 */
package oracle.sysman.emo.perf.metric.rt;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.apache.log4j.Category;

public class HangAnalyzeMetricCollectorTarget extends DbMetricCollectorTarget
{

    /**
     * Two rows of seven strings, set once by the static block; getMetricDetails returns this array
     * itself, so every caller sees the same instance.
     */
    private static final String hangAnalysisSubMetric[][];
    private static Category s_log = Category.getInstance("em.db.perf.sgatarget");

    public HangAnalyzeMetricCollectorTarget()
    {
    }

    public String[][] getMetricDetails()
    {
        return hangAnalysisSubMetric;
    }

    public synchronized Object getConnection(MetricCollectorThread metriccollectorthread)
        throws Exception
    {
        return null;
    }

    EMDClient getEMDClient()
    {
        // The client is built only while the field is null; if the URL cannot be found, the field
        // stays null and the next call repeats the lookup.
        if(m_emdClient == null)
            try
            {
                String emdUrl = null;
                MetricCollectorTargetFactory metriccollectortargetfactory = getTargetFactory();
                ServletContext servletcontext = metriccollectortargetfactory.getServletContext();
                if(servletcontext != null)
                    emdUrl = SgaMetricCollectorTarget.getEmdURL(servletcontext, getTargetName(), "oracle_database");
                if(emdUrl == null)
                    s_log.error("Failed to retrieve Agent URL for SGA Hang Analysis Collector Target");
                else
                {
                    if(s_log.isDebugEnabled())
                        s_log.debug((new StringBuffer()).append("SGADEBUG: Agent URL: ").append(emdUrl).toString());
                    m_emdClient = EMDClient.createRemoteEMDClient(emdUrl);
                }
            }
            catch(Exception exception)
            {
                // Lookup or creation failures are logged and swallowed, so the caller gets null.
                s_log.error(exception, exception);
            }
        return m_emdClient;
    }

    static 
    {
        String metricDetails[][] = {
            {
                "HANG_ANALYSIS", "DbHangAnalyze", "SGA_THREAD2", "true", "2", "true", "60"
            }, {
                "HANG_DRILLDOWN", "HAMetric", "SGA_THREAD2", "false", "1", "false", "60"
            }
        };
        hangAnalysisSubMetric = metricDetails;
    }
}
