/*
 * Provides the cached "waiting_sessions" metric, which fetches hang-analysis data from the EMD for
 * the collector's oracle_database target. getData receives a VersionedContext, and getHARawData
 * uses that context's analysis area to decide whether the query asks for global analysis. The
 * first value row of the result is parsed into HangAnalyzeRecord objects, and a second pass links
 * each record's blocker node number to that node's sid. The stored data object is a two-element
 * array: the row's header value and the array of records. The EMD client is kept per instance once
 * first obtained.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NVProperty;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;

/**
 * Metric provider class : waiting_sessions
 *
 *
 */
public class DbHangAnalyze extends MetricCached
{
    // Context describing the target database and the analysis area
    public static class VersionedContext
    {
        /**
         * Only the global value is passed to the EMD as analysisAreaOption; local, the default,
         * sends no option.
         */
        public static final String ANALYSISAREA_OPT = "analysisAreaOption";
        public static final String ANALYSISAREA_LOCAL = "local";
        public static final String ANALYSISAREA_GLOBAL = "global";

        /**
         * Looks the target up through the EMD client and records its DBVersion, VersionCategory
         * and RACOption; errors from that lookup go to the caller.
         */
        public VersionedContext(EMDClient emdClient, String targetName, String targetType) throws Exception
        {
            super();
            if (emdClient == null)
                throw new IllegalArgumentException("emdClient == null");
            if (targetName == null)
                throw new IllegalArgumentException("targetName == null");
            if (targetType == null)
                throw new IllegalArgumentException("targetType == null");
            m_targetName = targetName;
            m_targetType = targetType;
            TargetInstance target = emdClient.getTarget(targetType, targetName);
            m_dbVersion = target.getProperty("DBVersion");
            m_versionCat = target.getProperty("VersionCategory");
            m_racOption = target.getProperty("RACOption");
        }

        private VersionedContext()
        {
        }

        public int hashCode()
        {
            // The hash depends only on the database version, and a null version hashes to 0.
            return m_dbVersion == null ? 0 : m_dbVersion.hashCode();
        }

        public String getTargetName()
        {
            return m_targetName;
        }

        public String getTargetType()
        {
            return m_targetType;
        }

        public String getRacProperty()
        {
            String rac = "NO";
            // Answers "YES" unless RACOption is "NO" or the version category is "8iR2" or "9i";
            // for example, RACOption "YES" with category "9i" gives "NO".
            if (!"NO".equals(m_racOption) && !"8iR2".equals(m_versionCat) && !"9i".equals(m_versionCat))
            {
                rac = "YES";
            }
            return rac;
        }

        public void setAnalysisArea(String value)
        {
            // A null value is ignored, so the area keeps its previous value, which starts as
            // local.
            if (value != null)
                m_analysisArea = value;
        }

        public String getAnalysisArea()
        {
            return m_analysisArea;
        }

        private String m_analysisArea = ANALYSISAREA_LOCAL;
        private String m_dbVersion;
        private String m_versionCat;
        private String m_racOption;
        private String m_targetName;
        private String m_targetType;
        private String m_metricName;
    }

    /**
     * Synchronized so that only one thread fetches and converts at a time; a context of another
     * type, or a null raw result, still stores and returns an empty MetricResult.
     */
    protected synchronized MetricResult getData(Date date, Object obj) throws Exception
    {
        MetricResult mr = new MetricResult();
        ValueRow myVR = null;
        if (obj instanceof VersionedContext)
        {
            VersionedContext tc = (VersionedContext) obj;

            MetricResult raw = getHARawData(tc);
            if (raw != null)
            {
                Vector vr = raw.getValueRows();
                Map aMap = new HashMap();

                // convert the data
                ArrayList haRecords = new ArrayList();
                // Only the first value row is used, so the result must hold at least one row, or
                // elementAt throws ArrayIndexOutOfBoundsException.
                ValueRow r = (ValueRow) vr.elementAt(0);
                String sHeader = r.getValue(0); // first value of the row
                int valSize = r.getValues().size();

                // Value 0 is the header, and each later value is one record string; parsing stops
                // at the first null value.
                for (int nextInd = 1; nextInd < valSize; nextInd++)
                { // first param is name
                    String value = r.getValue(nextInd);
                    if (value == null)
                        break;
                    
                    HangAnalyzeRecord anHA = new HangAnalyzeRecord(value, raw.getComputeTime());

                    haRecords.add(anHA);
                    // If two records report the same node number, the later one's sid wins.
                    aMap.put(anHA.getNodeNum(), anHA.getSid()); // map number of node to id of sid
                }
                // A blocker number of "none" resolves to "none" instead of being logged as
                // unmapped.
                aMap.put("none", "none"); // the map must have something for "none"
                HangAnalyzeRecord[] result = new HangAnalyzeRecord[haRecords.size()];
                // we need to fill in the blocking session id - before moving on
                for (int idx = 0; idx < haRecords.size(); idx++)
                {
                    HangAnalyzeRecord tmp = (HangAnalyzeRecord) haRecords.get(idx);
                    // This second pass is needed because a blocker may appear later in the row
                    // than the session it blocks; for example, node 1 (sid 45) blocked by node 2
                    // (sid 77) gets blocker sid 77. An unmapped blocker is logged and left unset.
                    Object mapped = aMap.get(tmp.getBlockerNum());
                    if (mapped == null)
                    {
                        s_log.error(new StringBuffer("HADEBUG: Mapping for blocker of ").append(tmp).append(" is null")
                                .toString());
                    }
                    else
                        tmp.setBlockerSid((String) mapped);
                    result[idx] = tmp;
                }
                Object[] dataObj = new Object[2];
                // header value and the hang analysis records
                dataObj[0] = sHeader;
                dataObj[1] = result;
                mr.setDataObject(dataObj);
            }
        }
        // The result is stored through MetricCached even when it carries no data object.
        setMetricResult(mr);
        return mr;
    }

    /**
     * Fetch raw metric data from the EMD
     *
     * @param tc
     *            The versioned context
     * @return the metric result from the EMD
     * @exception CommException
     *                if an error occurs
     * @exception NoSuchTargetException
     *                if an error occurs
     * @exception NoSuchMetricException
     *                if an error occurs
     * @exception MetricGetException
     *                if an error occurs
     */
    private MetricResult getHARawData(VersionedContext tc) throws CommException, NoSuchTargetException,
            NoSuchMetricException, MetricGetException
    {
        // Get the collector target
        DbMetricCollectorTarget dmct = (DbMetricCollectorTarget) getCollectorThread().getTarget();
        // Get the EMDClient instance
        if (m_clnt == null)
            m_clnt = dmct.getEMDClient();
        // Point at database
        m_targetName = dmct.getTargetName();
        // The target name is read from the collector target on every call, the type is fixed, and
        // the EMD client above is fetched only on the first call.
        m_targetType = "oracle_database";
        // Make request for the metric
        MetricQuery query = new MetricQuery(m_targetType, m_targetName, HA_METRIC_NAME);
        String analysisArea = tc.getAnalysisArea();
        // The analysis area is never null here, because the setter ignores null and the default is
        // local.
        if (analysisArea.equals(VersionedContext.ANALYSISAREA_GLOBAL))
			query.addNVProperty(new NVProperty(VersionedContext.ANALYSISAREA_OPT, analysisArea));

        // Communication and metric errors from the EMD go up through getData to its caller.
        MetricResult result = m_clnt.getMetric(query, false);

        return result;
    }

    private EMDClient m_clnt = null;
    private String m_targetName;
    private String m_targetType;
    private static TypeHeader s_header = new TypeHeader();
    private static final String HA_METRIC_NAME = "waiting_sessions";
    private static Category s_log;

    /**
     * Define the type header for this metric accessor.
     */
    static
    {
        // Declares the single column "dbObj" that describes this metric's data object.
        s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
        s_log = Category.getInstance("em.db.perf.session");
    }

}
