/*
 * Represents a database target whose performance metrics come from an SGA collector reached
 * through the management agent. It locates the agent URL, lazily builds and caches a remote
 * client, and reads single-value agent metrics (host name, CPU count, status, resume and stop)
 * through getMetricLine, which serializes those calls on one lock. A process-wide SgaStatus caches
 * whether SGA collection is enabled per target name and type, and getMetricHistory returns nothing
 * while collection is disabled. Collection errors are kept with a timestamp and expire after two
 * minutes, and static helpers read the data-source choice from request parameters or the session.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.db.util.EMDLocator;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class SgaMetricCollectorTarget extends DbMetricCollectorTarget {
    /**
     * Each seven-string row describes one metric to the collector framework through
     * getMetricDetails; all six rows name the same "SGA_THREAD".
     */
    private static final String[][] s_metricDetails = {
            {"DB_WAIT_CLASS", "DbWaitClass", "SGA_THREAD", "true", "180", "true", "60"},
            {"DB_THROUGHPUT", "DbThroughput", "SGA_THREAD", "true", "180", "true", "60"},
            {"DB_HOST", "DbHost", "SGA_THREAD", "true", "180", "true", "60"},
            {"DB_WAIT", "DbWait", "SGA_THREAD", "true", "180", "false", "60"},
            {"WAIT_EVENTS_BY_CLASS", "DbWaitEventsByClass", "SGA_THREAD", "true", "180", "true", "60"},
            {"WAIT_ROLLUP", "DbWaitRollup", "SGA_THREAD", "true", "180", "true", "60"}};
    private Exception m_lastError = null;
    /**
     * Lock object for getMetricLine, so only one agent metric request per instance is in flight at
     * a time.
     */
    private Object m_emdClientGate = new Object();
    private String m_hostname = null;
    /**
     * Holds the cached result of the first successful lookup; null means not yet fetched or the
     * last attempt failed.
     */
    private String m_cpucount = null;
    /**
     * Time in ms when collection was last enabled, or 0 while disabled; needToHandleErr reads it.
     */
    private long m_enableTime = 0;
    /**
     * Static, so one SgaStatus is shared by all instances; getStatus creates it.
     */
    private static SgaStatus m_status = null;
    private long m_errorTime = 0;
    /**
     * 300000 ms is five minutes and 120000 ms is two minutes; needToHandleErr and getError use
     * these same values as literals.
     */
    private static final long SGA_DATA_DELAY = 300000;
    private static final long SGA_ERROR_DURATION = 120000;
    private static final String SGA_MET_NAME = "sga_hostname";
    private static final String CPU_MET_NAME = "sga_physicalcpu";
    private static final String SGASTART_MET_NAME = "sga_start";
    private static final String SGARESUME_MET_NAME = "sga_resume";
    private static final String SGASTOP_MET_NAME = "sga_stop";
    private static final String GETSGASTATUS_MET_NAME = "sga_status";
    private static Category s_log = Category.getInstance("em.db.perf.sgatarget");

    /**
     * Synchronized and static, so concurrent first calls create only one instance.
     */
    public static synchronized SgaStatus getStatus() {
        if (m_status == null)
            m_status = new SgaStatus();
        return m_status;
    }

    public SgaMetricCollectorTarget() {
    }

    public String[][] getMetricDetails() {
        return s_metricDetails;
    }

    /**
     * Returns null for every thread; the wait sub-metric reads its data through getEMDClient
     * instead.
     */
    public synchronized Object getConnection(MetricCollectorThread metricCollectorthread) throws Exception {
        return null;
    }

    public static void startMonitoringEMDUrls(ServletContext servletcontext) {
        EMDUrlMonitor.startMonitoring(servletcontext);
    }

    /**
     * The targetType argument is not passed on, because the lookup always uses
     * "oracle_database_sga". Returns null, after logging, when the lookup throws.
     */
    public static SgaMetricCollectorTarget getSgaCollector(HttpServletRequest httpservletrequest, String targetName, String targetType) {
        try {
            return (SgaMetricCollectorTarget) DBUtil.getCollectorTarget(httpservletrequest, targetName, "oracle_database_sga");
        }
        catch (Exception exception) {
            s_log.error("failed to getCollectorTarget", exception);
        }
        return null;
    }

    /**
     * getSession(true) creates a session if none exists. An explicit datasource parameter wins;
     * only when it is absent does the session attribute keyed "viewMode" + target + target_type
     * decide, e.g. target=orcl and target_type=oracle_database read attribute
     * "viewModeorcloracle_database".
     */
    public static boolean isSGAMode(HttpServletRequest httpservletrequest) {
        HttpSession httpsession = httpservletrequest.getSession(true);
        return "SGA".equals(httpservletrequest.getParameter("datasource")) || httpservletrequest.getParameter("datasource") == null && "SGA".equals(httpsession.getAttribute((new StringBuffer("viewMode")).append(httpservletrequest.getParameter("target")).append(httpservletrequest.getParameter("target_type")).toString()));
    }

    /**
     * Uses the same precedence and session key as isSGAMode but returns the raw value, which is
     * null when neither is set.
     */
    public static String getDatasource(HttpServletRequest httpservletrequest) {
        String datasource = httpservletrequest.getParameter("datasource");
        if (datasource != null)
            return datasource;
        HttpSession httpsession = httpservletrequest.getSession(true);
        return (String) httpsession.getAttribute((new StringBuffer("viewMode")).append(httpservletrequest.getParameter("target")).append(httpservletrequest.getParameter("target_type")).toString());
    }

    /**
     * In embedded console mode the URL comes from the offline topology config; a failure there is
     * logged and, as in any other mode, falls back to locating the agent through
     * ConnectionService. Returns null if both fail.
     */
    public static String getEmdURL(ServletContext servletcontext, String targetName, String targetType) {
        String emdUrl = null;
        if (servletcontext != null && EMServletUtil.isEmbeddedDBConsoleMode(servletcontext)) {
            OfflineTopologyManager offlinetopologymanager = OfflineTopologyManager.getInstance();
            try {
                emdUrl = offlinetopologymanager.getTargetEmdUrl(new ConfigFileTargetAccess(servletcontext), targetName, targetType);
            }
            catch (Exception exception) {
                s_log.error(exception.getMessage(), exception);
            }
        }
        if (emdUrl == null) {
            ConnectionService connectionservice = (ConnectionService) ServiceUtil.getService(servletcontext, ConnectionService.class.getName());
            if (connectionservice != null)
                emdUrl = EMDLocator.locateEMD(connectionservice, targetName, targetType);
        }
        return emdUrl;
    }

    /**
     * Caches the client in the inherited m_emdClient; when no URL is found it logs and returns
     * null, and the next call tries again. It always resolves the URL as "oracle_database", not as
     * this target's own type.
     */
    EMDClient getEMDClient() {
        if (m_emdClient == null) {
            String targetName = getTargetName();
            String targetType = "oracle_database";
            MetricCollectorTargetFactory metriccollectortargetfactory = getTargetFactory();
            ServletContext servletcontext = metriccollectortargetfactory.getServletContext();
            String emdUrl = getEmdURL(servletcontext, targetName, targetType);
            if (emdUrl == null) {
                if (s_log.isEnabledFor(Priority.ERROR))
                    s_log.error("Failed to retrieve Agent URL for SGA Metric Collector Target");
            } else
                m_emdClient = EMDClient.createRemoteEMDClient(emdUrl);
        }
        return m_emdClient;
    }

    /**
     * Returns the first column of the first row, or null when the result has no rows. The four
     * agent exceptions are logged inside the lock and rethrown only after it is released; any
     * other exception propagates directly.
     */
    String getMetricLine(String metricName) throws Exception {
        String value = null;
        if (s_log.isDebugEnabled())
            s_log.debug((new StringBuffer("SGADEBUG: getMetricLine ")).append(metricName).toString());
        Exception exception = null;
        synchronized (m_emdClientGate) {
            try {
                if (s_log.isDebugEnabled())
                    s_log.debug((new StringBuffer("SGADEBUG: getMetricLine ")).append(metricName).append(".. enter").toString());
                MetricQuery metricquery = new MetricQuery("oracle_database", getTargetName(), metricName);
                if (s_log.isDebugEnabled())
                    s_log.debug((new StringBuffer("SGADEBUG: getMetricLine ")).append(metricName).append(".. getMetric..call").toString());
                MetricResult metricresult = getEMDClient().getMetric(metricquery, false);
                if (s_log.isDebugEnabled())
                    s_log.debug((new StringBuffer("SGADEBUG: getMetricLine ")).append(metricName).append(".. getMetric..return").toString());
                Vector vector = metricresult.getValueRows();
                if (vector.size() > 0)
                    value = ((ValueRow) vector.elementAt(0)).getValue(0);
            }
            catch (NoSuchTargetException nosuchtargetexception) {
                s_log.error("NoSuchTargetException thrown");
                s_log.error(nosuchtargetexception, nosuchtargetexception);
                exception = nosuchtargetexception;
            }
            catch (NoSuchMetricException nosuchmetricexception) {
                s_log.error("NoSuchMetricException thrown");
                s_log.error(nosuchmetricexception, nosuchmetricexception);
                exception = nosuchmetricexception;
            }
            catch (MetricGetException metricgetexception) {
                s_log.error("MetricGetException thrown");
                s_log.error(metricgetexception, metricgetexception);
                exception = metricgetexception;
            }
            catch (CommException commexception) {
                s_log.error("CommException thrown");
                s_log.error(commexception, commexception);
                exception = commexception;
            }
        }
        if (s_log.isDebugEnabled())
            s_log.debug((new StringBuffer("SGADEBUG: getMetricLine ")).append(metricName).append(".. leave").toString());
        if (exception != null)
            throw exception;
        return value;
    }

    /**
     * Only a successful non-null lookup is cached, so after a failure each call asks the agent
     * again.
     */
    String getHostName() {
        if (m_hostname != null)
            return m_hostname;
        try {
            m_hostname = getMetricLine(SGA_MET_NAME);
        }
        catch (Exception exception) {
            m_hostname = null;
        }
        if (m_hostname == null)
            s_log.error("Could not get hostname successfully");
        return m_hostname;
    }

    /**
     * Same caching as getHostName; the count is returned as the string the agent sends.
     */
    public String getCpuCount() {
        if (m_cpucount != null)
            return m_cpucount;
        try {
            m_cpucount = getMetricLine(CPU_MET_NAME);
        }
        catch (Exception exception) {
            m_cpucount = null;
        }
        if (m_cpucount == null)
            s_log.error("Could not get cpu count successfully");
        return m_cpucount;
    }

    public synchronized void setEnabled(boolean flag) {
        m_enableTime = flag ? System.currentTimeMillis() : 0L;
    }

    /**
     * Returns null while the shared status reports collection disabled for this target; the first
     * check for a target may query the agent.
     */
    public Vector getMetricHistory(MetricCollectorSession metriccollectorsession, String s, Object obj, int i) throws Exception {
        if (!getStatus().isEnableForTarget(this, getTargetName(), getTargetType()))
            return null;
        return super.getMetricHistory(metriccollectorsession, s, obj, i);
    }

    public void handleCollectionException(Exception exception) {
        synchronized (this) {
            m_lastError = exception;
            m_errorTime = System.currentTimeMillis();
        }
    }

    /**
     * An error needs handling while collection is disabled, or once five minutes have passed since
     * enabling; e.g. if enabled at t, an error at t+100000 is not handled and one at t+300000 is.
     */
    public synchronized boolean needToHandleErr() {
        if (m_enableTime == 0L)
            return true;
        return System.currentTimeMillis() - m_enableTime >= 300000L;
    }

    /**
     * Errors expire: one recorded at t is returned until t+119999 and is cleared to null from
     * t+120000 on.
     */
    public synchronized Exception getError() {
        long l = System.currentTimeMillis();
        if (m_lastError != null && l - m_errorTime >= 120000L)
            m_lastError = null;
        return m_lastError;
    }

    public synchronized void clearError() {
        m_lastError = null;
    }
    
    /**
     * Caches enable flags keyed by target name and type; every public method synchronizes on the
     * single shared instance, so enable checks and changes for all targets are serialized.
     */
    public static class SgaStatus {
        private String getId(String s, String s1) {
            // "oracle_database_sga" folds into "oracle_database" so both type names share one
            // entry; e.g. ("orcl", "oracle_database_sga") gives the key "orcl_oracle_database".
            if ("oracle_database_sga".equals(s1))
                s1 = "oracle_database";
            return (new StringBuffer(String.valueOf(s))).append("_").append(s1).toString();
        }

        private Boolean get(String s, String s1) {
            return (Boolean) m_enableMap.get(getId(s, s1));
        }

        private Boolean set(String s, String s1, boolean flag) {
            Boolean boolean1 = new Boolean(flag);
            m_enableMap.put(getId(s, s1), boolean1);
            return boolean1;
        }

        public synchronized boolean isEnable(HttpServletRequest httpservletrequest, String s, String s1) throws Exception {
            SgaMetricCollectorTarget sgametriccollectortarget = null;
            if (httpservletrequest != null)
                sgametriccollectortarget = SgaMetricCollectorTarget.getSgaCollector(httpservletrequest, s, s1);
            return isEnableForTarget(sgametriccollectortarget, s, s1);
        }

        /**
         * With no cached flag and no collector it returns true without caching, so a later call
         * that has a collector still asks the agent. Otherwise the agent's status metric decides:
         * only the value "enable" counts as enabled, and null or any other value caches false.
         */
        public synchronized boolean isEnableForTarget(SgaMetricCollectorTarget sgametriccollectortarget, String s, String s1) throws Exception {
            Boolean boolean1 = get(s, s1);
            if (boolean1 == null) {
                if (sgametriccollectortarget == null)
                    return true;
                String s2 = sgametriccollectortarget.getMetricLine(SgaMetricCollectorTarget.GETSGASTATUS_MET_NAME);
                boolean1 = set(s, s1, s2 != null && s2.equals("enable"));
            }
            return boolean1.booleanValue();
        }

        /**
         * Does nothing when the cached flag already matches. Otherwise it sends the resume or stop
         * metric query, and the cache and the collector's enable time change only if that call
         * returns without throwing.
         */
        public synchronized void setEnable(HttpServletRequest httpservletrequest, String s, String s1, boolean flag) throws Exception {
            Boolean boolean1 = get(s, s1);
            if (boolean1 != null && boolean1.booleanValue() == flag)
                return;
            SgaMetricCollectorTarget sgametriccollectortarget = SgaMetricCollectorTarget.getSgaCollector(httpservletrequest, s, s1);
            sgametriccollectortarget.getMetricLine(flag ? SgaMetricCollectorTarget.SGARESUME_MET_NAME : SgaMetricCollectorTarget.SGASTOP_MET_NAME);
            set(s, s1, flag);
            sgametriccollectortarget.setEnabled(flag);
        }

        public SgaStatus() {
            m_enableMap = new HashMap();
        }

        private HashMap m_enableMap;
    }

}
