/*
 * Collects what the database home page shows for one instance: init reads the target's GUID and
 * host, the general information map, the latest availability and SQL response figures, the Data
 * Guard status and the open alerts from the repository, then, given a target connection and a
 * version of 10.1 or later, the newest diagnostic task from the target itself. Most getters derive
 * flags, texts and severity images from that map and from the alerts held in two
 * AlertsUIDataSource tables. Charts are made on first request and cached, and the SQL web client
 * settings are only stored.
 */
package oracle.sysman.emo.smap;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.license.LicenseManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.MetaConnection;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

import org.apache.log4j.Category;

/**
 * The database home page's bean: a database instance's status, alerts and figures, read from the
 * repository (the general information with getDBSiteMapInfo, the status and response time from
 * the latest collected figures, the open alerts, the Data Guard status), its performance charts,
 * and the settings of the SQL web client.
 */
public class DBInstance extends DBMonitoringObject
{
    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

    public static final short MODE_REPOSITORY = 0;
    public static final short MODE_STANDALONE = 1;
    public static final short MODE_EMBEDDED = 2;

    /**
     * Values rise with gravity, so the highest one open on a column is its worst alert;
     * AlertsUIDataSource.getSeverity takes the maximum on this basis.
     */
    public static final int SEVERITY_CLEAR = 15;
    public static final int SEVERITY_WARNING = 20;
    public static final int SEVERITY_CRITICAL = 25;

    /** The availability figure: Status 1 up, 0 down. */
    public static final String RESPONSE_METRIC = "Response";
    public static final String RESPONSE_STATUS = "Status";
    /** The SQL response time figure. */
    public static final String SQL_RESPONSE_METRIC = "sql_response";
    public static final String SQL_RESPONSE_TIME = "time";
    /** The active sessions, one column per wait class. */
    public static final String WAITS_METRIC = "active_sessions";
    /** The instance's throughput per second. */
    public static final String THROUGHPUT_METRIC = "instance_throughput";
    public static final String[][] SYSSTAT_COLUMNS = {{"transactions_ps", "logons_ps", "executions_ps"},
                                                      {"physreads_ps", "physwrites_ps", "redosize_ps"}};
    public static final String[] IO_COLUMNS = {"iorequests_ps"};
    /** The host's load. */
    public static final String HOST_METRIC = "host_load";
    public static final String[] HOST_COLUMNS = {"cpu_util", "run_queue"};
    private static final String DIAG_PACK = "db_diag";

    public OraInstance m_oraInstance;
    public String m_hostName;
    public String m_targetGuid;
    /**
     * The cpuCount entry of the general information, 0 when that entry is absent.
     */
    public int m_maxCpu;
    /**
     * True when the general information names a cluster database; it picks the wait classes and
     * whether the interconnect is shown.
     */
    public boolean m_isRacInstance;

    /**
     * Only MODE_STANDALONE changes anything, through isSvrMan.
     */
    private short m_mode = MODE_REPOSITORY;
    private String m_instanceVersion;
    private int m_rateType;
    private boolean m_useSVG;
    private String m_datasource = "SQL";
    private boolean m_showLast;
    /**
     * Kept out of Java serialization; it must be set with setTargetDBConnection before init for
     * the diagnostic task to be read.
     */
    private transient EMConnection m_targetDBConnection;

    /**
     * Name-to-value entries of the getDBSiteMapInfo cursor; a name returned twice keeps its last
     * value.
     */
    private Map m_siteMapInfo = new HashMap();
    private String m_currentStatus;
    private Double m_sqlResponseTime;
    private String m_dgStatus;
    /**
     * The first error init met while reading the target, the information, the figures or the Data
     * Guard status; alert read errors are only logged.
     */
    private String m_errorMsg;
    private String m_latestHDMTaskID;
    /**
     * Open alerts of this target; m_relatedAlerts holds those the listener alert query gives for
     * the host name.
     */
    private AlertsUIDataSource m_alerts = new AlertsUIDataSource();
    private AlertsUIDataSource m_relatedAlerts = new AlertsUIDataSource();
    private TableDataSource m_findings = new TableDataSource();

    private WaitsAreaChart m_waitsChart;
    private GenericChart m_sysstatChart;
    private GenericChart m_sysstatBlocksChart;
    private GenericChart m_hostChart;
    private GenericChart m_ioReqChart;

    private boolean m_isqlplusInit;
    private String m_isqlplusURL;
    private String m_isqlplusDBAURL;
    private boolean m_emSecureMode;
    private String m_isqlplusUser;
    private String m_isqlplusConnectID;
    private String m_isqlplusAddr;
    private String m_isqlplusRole;

    public DBInstance()
    {
    }

    /**
     * Reads the instance's information from the repository connection (null when there is none,
     * as for a target read from the agent's memory only).
     */
    public void init(EMConnection repConn, int pageNum)
    {
        // Without a repository connection nothing is read, so every figure stays null and every
        // alert count 0.
        if (repConn == null)
            return;
        // Each group of reads has its own handler, so a failure in one still lets the later groups
        // run.
        try
        {
            readTarget(repConn);
            // If readTarget fails this read is skipped too, as both share one handler.
            readSiteMapInfo(repConn);
        }
        catch (SQLException e)
        {
            s_log.error(e, e);
            m_errorMsg = e.getMessage();
        }
        try
        {
            Object[] status = checkMetric(repConn, RESPONSE_METRIC, RESPONSE_STATUS);
            // Index 1 of checkMetric's result is the value, so a collected 1.0 becomes "1" (up)
            // and 0.0 becomes "0" (down).
            m_currentStatus = status == null ? null : String.valueOf(((Number) status[1]).intValue());
            Object[] response = checkMetric(repConn, SQL_RESPONSE_METRIC, SQL_RESPONSE_TIME);
            m_sqlResponseTime = response == null ? null : new Double(((Number) response[1]).doubleValue());
            m_dgStatus = readDGStatus(repConn);
        }
        catch (SQLException e)
        {
            s_log.error(e, e);
            // Keeps the earlier block's message when that block failed too, so the first error is
            // the one shown.
            if (m_errorMsg == null)
                m_errorMsg = e.getMessage();
        }
        try
        {
            m_alerts.setRows(readAlerts(repConn, DBInstanceSQLList.getAlertEntries, getTargetName(), getTargetType()));
            // Related alerts need the host name readTarget found; with no target row they stay
            // empty.
            if (m_hostName != null)
                m_relatedAlerts.setRows(readAlerts(repConn, DBInstanceSQLList.getListenerAlertEntries, m_hostName, null));
        }
        catch (SQLException e)
        {
            s_log.error(e, e);
        }
        // The version comes from readSiteMapInfo unless setInstanceVersion gave one first, so a
        // failed information read with no preset version skips this step.
        if (m_targetDBConnection != null && getInstanceVersion_gte10iR1())
            m_latestHDMTaskID = readLatestHDMTask();
    }

    /** Reads the target's GUID and host from the repository. */
    void readTarget(EMConnection repConn) throws SQLException
    {
        PreparedStatement ps = repConn.prepareStatement(
            "SELECT target_guid, host_name FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
        ResultSet rs = null;
        try
        {
            ps.setString(1, getTargetName());
            ps.setString(2, getTargetType());
            rs = ps.executeQuery();
            // With no matching target, GUID and host keep their earlier values, null on a fresh
            // bean.
            if (rs.next())
            {
                m_targetGuid = rs.getString(1);
                m_hostName = rs.getString(2);
            }
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
    }

    /** The general information: rows of name and value of the cursor getDBSiteMapInfo returns. */
    private void readSiteMapInfo(EMConnection repConn) throws SQLException
    {
        CallableStatement cs = repConn.prepareCall(DBInstanceSQLList.getDBSiteMapInfo);
        ResultSet rs = null;
        try
        {
            cs.setString(DBInstanceSQLList.PARAM_TARGETNAME, getTargetName());
            cs.setString(DBInstanceSQLList.PARAM_TARGETTYPE, getTargetType());
            // The cursor comes back through out parameter 3, read as a result set whose column 1
            // is the entry name and column 2 its value.
            cs.registerOutParameter(3, Types.REF_CURSOR);
            cs.execute();
            rs = (ResultSet) cs.getObject(3);
            while (rs.next())
                m_siteMapInfo.put(rs.getString(1), rs.getString(2));
        }
        finally
        {
            JDBCUtil.close(cs, rs);
        }
        // A version set with setInstanceVersion before init takes precedence over the
        // information's version entry.
        m_instanceVersion = m_instanceVersion != null ? m_instanceVersion : info("version");
        String cpus = info("cpuCount");
        m_maxCpu = cpus == null ? 0 : Integer.parseInt(cpus);
        // Only the presence of the racDatabase entry matters, not its value.
        m_isRacInstance = info("racDatabase") != null;
    }

    private String info(String name)
    {
        return (String) m_siteMapInfo.get(name);
    }

    /** The latest collection time and value of a metric column of the target, or null. */
    private Object[] checkMetric(EMConnection repConn, String metric, String column) throws SQLException
    {
        PreparedStatement ps = repConn.prepareStatement(DBInstanceSQLList.checkMetric);
        ResultSet rs = null;
        try
        {
            ps.setString(1, getTargetName());
            ps.setString(2, getTargetType());
            ps.setString(3, metric);
            ps.setString(4, column);
            rs = ps.executeQuery();
            // Column 1 is the collection time and column 2 the value, as a Double; no row gives
            // null, which init turns into a null status or response time.
            return rs.next() ? new Object[] {rs.getTimestamp(1), new Double(rs.getDouble(2))} : null;
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
    }

    private String readDGStatus(EMConnection repConn) throws SQLException
    {
        PreparedStatement ps = repConn.prepareStatement(DBInstanceSQLList.getDGInfo);
        ResultSet rs = null;
        try
        {
            ps.setString(1, getTargetName());
            ps.setString(2, getTargetType());
            rs = ps.executeQuery();
            // Only the first row's status is used.
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
    }

    /** The open alerts the query gives for the name (and the type, when the query takes one). */
    private static List readAlerts(EMConnection repConn, String sql, String name, String type) throws SQLException
    {
        List rows = new ArrayList();
        PreparedStatement ps = repConn.prepareStatement(sql);
        ResultSet rs = null;
        try
        {
            ps.setString(1, name);
            // A null type binds just the name, for queries with one placeholder such as the host's
            // listener alerts.
            if (type != null)
                ps.setString(2, type);
            rs = ps.executeQuery();
            while (rs.next())
            {
                Map row = new HashMap();
                // The severity is stored as an Integer because AlertsUIDataSource casts it so;
                // these keys are the ones the alert tables and getResponseAlert read.
                row.put("severity", new Integer(rs.getInt(DBInstanceSQLList.COLUMN_SEVERITY)));
                row.put("message", rs.getString(DBInstanceSQLList.COLUMN_MESSAGE));
                row.put("timestamp", rs.getTimestamp(DBInstanceSQLList.COLUMN_TIMESTAMP));
                row.put("value", rs.getString(DBInstanceSQLList.COLUMN_VALUE));
                row.put("load_time", rs.getTimestamp(DBInstanceSQLList.COLUMN_LOAD_TIME));
                row.put("metric_name", rs.getString(DBInstanceSQLList.COLUMN_METRIC_NAME));
                row.put("metric_column", rs.getString(DBInstanceSQLList.COLUMN_METRIC_COL));
                row.put("key_value", rs.getString(DBInstanceSQLList.COLUMN_KEY_VAL));
                row.put("metric_label", rs.getString(DBInstanceSQLList.COLUMN_METRIC_LABEL));
                row.put("column_label", rs.getString(DBInstanceSQLList.COLUMN_COLUMN_LABEL));
                row.put("target_name", rs.getString(DBInstanceSQLList.COLUMN_TARGET_NAME));
                rows.add(row);
            }
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
        return rows;
    }

    /** The newest diagnostic monitor (ADDM) task of the instance in the last day, read from the target; null when there is none. */
    private String readLatestHDMTask()
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String latest = null;
        try
        {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            ps = m_targetDBConnection.prepareStatement(DBInstanceSQLList.getAddmRunsBeta);
            // The window runs from 24 hours before now, in milliseconds, up to now.
            ps.setTimestamp(1, new Timestamp(now.getTime() - 24 * 60 * 60 * 1000L));
            ps.setTimestamp(2, now);
            // Instance number and DBID come from the target connection, so they name the instance
            // this login reached.
            ps.setInt(3, m_targetDBConnection.getInstanceNumber());
            ps.setLong(4, m_targetDBConnection.getDBID());
            rs = ps.executeQuery();
            Timestamp latestTime = null;
            while (rs.next())
            {
                Timestamp end = rs.getTimestamp(2);
                // Keeps the task with the latest end time in column 2; on equal end times the
                // first row read wins.
                if (latestTime == null || end.after(latestTime))
                {
                    latestTime = end;
                    latest = rs.getString(1);
                }
            }
        }
        catch (SQLException e)
        {
            // A failure is logged, and the latest task found before it, or null, is returned, so
            // the page still loads.
            s_log.error(e, e);
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
        return latest;
    }

    // ---- status and alerts

    /** "1" when the target is up, "0" when it is down, null when no status was collected. */
    public String getCurrentStatus()
    {
        return m_currentStatus;
    }

    public boolean getTargetDown()
    {
        // Only a collected "0" counts as down; with no status the target is treated as up, so
        // getShowNormal is true.
        return "0".equals(m_currentStatus);
    }

    /** Whether the page shows the instance's figures: it is up. */
    public boolean getShowNormal()
    {
        return !getTargetDown();
    }

    public String getTrafficImage()
    {
        // A missing status is passed as -1; otherwise the stored "1" or "0" is parsed back to a
        // number.
        return MetricUtil.getAvailTrafficIconSource(m_currentStatus == null ? -1 : Integer.parseInt(m_currentStatus));
    }

    /** The message of the open availability (response) alert, or null. */
    public String getResponseAlert()
    {
        // Reads all alerts, ignoring the alerts filter, and returns the message of the first
        // Response alert.
        for (int i = 0; i < m_alerts.m_rows.size(); i++)
        {
            Map row = (Map) m_alerts.m_rows.get(i);
            if (RESPONSE_METRIC.equals(row.get("metric_name")))
                return (String) row.get("message");
        }
        return null;
    }

    public static String getSeverityImage(int severity)
    {
        return MetricUtil.getSeverityIconDest(null, severity);
    }

    public String getClearImage()
    {
        return getSeverityImage(SEVERITY_CLEAR);
    }

    public AlertsUIDataSource getAlertsUIDataSource()
    {
        return m_alerts;
    }

    public AlertsUIDataSource getRelatedAlertsUIDataSource()
    {
        return m_relatedAlerts;
    }

    public TableDataSource getFindingsTableUI()
    {
        return m_findings;
    }

    public void setAlertsFilter(String filter)
    {
        m_alerts.setFilter(filter);
    }

    public int getCriticalAlertCount()
    {
        // Counts ignore the alerts filter.
        return m_alerts.getCount(SEVERITY_CRITICAL);
    }

    public int getWarningAlertCount()
    {
        return m_alerts.getCount(SEVERITY_WARNING);
    }

    public String getErrorMsg()
    {
        return m_errorMsg;
    }

    // ---- figures of the general information

    /** "true" while the figure is not a number (unavailable), else "false". */
    private String isStr(String name)
    {
        // For example "12.5" gives "false", while a missing entry or "n/a" gives "true".
        String value = info(name);
        if (value == null)
            return "true";
        try
        {
            Double.parseDouble(value);
            return "false";
        }
        catch (NumberFormatException e)
        {
            return "true";
        }
    }

    /** The image of the alert on the metric column: the highest open severity, else clear. */
    private String severity(String metricColumn)
    {
        // Falls back to the clear image when no alert is open on the column, so the page always
        // has an image.
        String image = m_alerts.getSeverity(metricColumn);
        return image == null ? getClearImage() : image;
    }

    public String getArchUsageIsStr()
    {
        return isStr("archUsage");
    }

    public String getArchAreaSeverity()
    {
        return severity("archive_area_used");
    }

    public String getDumpUsageIsStr()
    {
        return isStr("dumpUsage");
    }

    public String getDumpAreaSeverity()
    {
        return severity("dump_area_used");
    }

    /** "true" when the alert log count is a number: the home page shows the alert log's flag on "true". */
    public String getAlertLogCountIsStr()
    {
        return String.valueOf("false".equals(isStr("alertLogCount")));
    }

    public String getAlertLogSeverity()
    {
        return severity("alert_log_error");
    }

    /** "false" when a SQL response time was collected. */
    public String getAvgRespIsStr()
    {
        return m_sqlResponseTime == null ? "true" : "false";
    }

    public Double getAvgResp()
    {
        return m_sqlResponseTime;
    }

    public String getAveRespSeverity()
    {
        // The response figure's alerts are matched on its column name, time.
        return severity(SQL_RESPONSE_TIME);
    }

    public boolean getProblemSqlCountIsAvail()
    {
        return "false".equals(isStr("problemSqlCount"));
    }

    public String getProblemSqlSeverity()
    {
        return severity("problem_sql");
    }

    public boolean getDupSqlCountIsAvail()
    {
        return "false".equals(isStr("dupSqlCount"));
    }

    public String getDupSqlSeverity()
    {
        return severity("duplicate_sql");
    }

    public boolean getShowDGStatus()
    {
        return m_dgStatus != null;
    }

    /** The image of the Data Guard status: clear when it is normal, else critical. */
    public String getDGStatus()
    {
        // Normal in any letter case is clear; any other text is critical, and getShowDGStatus
        // hides the image when there is no status.
        return getSeverityImage("Normal".equalsIgnoreCase(m_dgStatus) ? SEVERITY_CLEAR : SEVERITY_CRITICAL);
    }

    public boolean getShowBackup()
    {
        return info("backupStatus") != null;
    }

    public String getBackupStatus()
    {
        // Only SUCCEEDED, in any letter case, is clear.
        return getSeverityImage("SUCCEEDED".equalsIgnoreCase(info("backupStatus")) ? SEVERITY_CLEAR : SEVERITY_CRITICAL);
    }

    public float getDBSize()
    {
        // An absent or non-numeric size reads as 0.
        return "false".equals(isStr("dbSize")) ? Float.parseFloat(info("dbSize")) : 0.0F;
    }

    /** The size in MB, with two decimals. */
    public String getDBSizeUI()
    {
        // Uses the default locale's separators; 1234.5 becomes 1,234.50 in an English locale.
        return new java.text.DecimalFormat("#,##0.00").format(getDBSize());
    }

    public boolean getProblemTbspCountIsAvail()
    {
        return "false".equals(isStr("problemTbspCount"));
    }

    public String getTbspSeverity()
    {
        return severity("pctUsed");
    }

    public String getStgPerfIsStr()
    {
        return isStr("segmentAdvice");
    }

    public String getStgPerfSeverity()
    {
        return severity("segment_advice");
    }

    public String getTimeZone()
    {
        return info("timeZone");
    }

    public String getOracleHome()
    {
        return info("oracleHome");
    }

    /** The host's name, as the host's link shows it. */
    public String getHostDetailsLinkLabel()
    {
        return m_hostName;
    }

    public String getListenerName()
    {
        return info("listenerName");
    }

    /** The listener target's name: the listener's name followed by its host's. */
    public String getListenerFullName()
    {
        // For example LISTENER on host db1 gives LISTENER_db1; a missing part shows as the text
        // null in the name.
        return getListenerName() + "_" + m_hostName;
    }

    public boolean getShowOsmUsage()
    {
        return info("osmTargetName") != null;
    }

    public String getFullOsmTargetName()
    {
        return info("osmTargetName");
    }

    public boolean getShowRacInterconnect()
    {
        return m_isRacInstance;
    }

    public String getClusterTargetName()
    {
        return info("clusterName");
    }

    public String getRacDBTargetName()
    {
        return info("racDatabase");
    }

    public String getRacIntrconnSeverity()
    {
        return severity("interconnect_rate");
    }

    public String getLatestHDMTaskID()
    {
        return m_latestHDMTaskID;
    }

    /** Whether the diagnostic pack is licensed for the target. */
    public boolean isDiagPackEnabled(PageInfo info)
    {
        // The license details of the request must contain the db_diag pack.
        return LicenseManager.getInstance(info.getServletContext())
            .getLicenseSetupDetails(info.getServletRequest()).contains(DIAG_PACK);
    }

    // ---- version and mode

    public String getVersion()
    {
        return m_instanceVersion;
    }

    public void setInstanceVersion(String version)
    {
        m_instanceVersion = version;
    }

    /** Whether the version is at least the given one, compared number by number ("10.2.0.5" is at least "10.2"). */
    boolean isVersionAtLeast(String minimum)
    {
        // Before the version is known every version check is false, so the 10.x features stay off.
        return m_instanceVersion != null && VersionUtil.compareVersion(m_instanceVersion, minimum) >= 0;
    }

    public boolean getInstanceVersion_gte10iR1()
    {
        return isVersionAtLeast("10.1");
    }

    public boolean getInstanceVersion_gte10iR2()
    {
        return isVersionAtLeast("10.2");
    }

    public boolean getInstanceVersion_gte10gR2()
    {
        // The same 10.2 check under a second name.
        return getInstanceVersion_gte10iR2();
    }

    public boolean getInstanceVersion_gte10gR205()
    {
        return isVersionAtLeast("10.2.0.5");
    }

    public boolean isVersion10iOrHigher()
    {
        return getInstanceVersion_gte10iR1();
    }

    public boolean getRunADDMSupported()
    {
        return getInstanceVersion_gte10iR1();
    }

    public void setMode(short mode)
    {
        m_mode = mode;
    }

    /** Whether the console manages the target as a server (not a standalone console). */
    public boolean isSvrMan()
    {
        // Both repository and embedded modes count as server mode.
        return m_mode != MODE_STANDALONE;
    }

    public String getHeader()
    {
        // The bundle's HOMEPAGE_HEADER text gets the target name as argument {0}; without a page
        // locale the JVM's default locale picks the bundle.
        return java.text.MessageFormat.format(java.util.ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.DBMsg",
            getLocale() == null ? java.util.Locale.getDefault() : getLocale()).getString("HOMEPAGE_HEADER"),
            new Object[] {getTargetName()});
    }

    public void setRateType(int rateType)
    {
        m_rateType = rateType;
    }

    /** The rate of the throughput charts: 0 per second, 1 per transaction. */
    public int getRateType()
    {
        return m_rateType;
    }

    public void setUseSVG(boolean useSVG)
    {
        m_useSVG = useSVG;
    }

    /** "SGA" when the figures come from the agent reading the instance's memory, else "SQL". */
    public String getDatasource()
    {
        return m_datasource;
    }

    public void setDatasource(String datasource)
    {
        m_datasource = datasource;
    }

    public void setShowLast(boolean showLast)
    {
        m_showLast = showLast;
    }

    /** The connection the login opened to the target itself, or null. */
    public void setTargetDBConnection(EMConnection connection)
    {
        m_targetDBConnection = connection;
    }

    // ---- performance charts

    /** The wait classes, the curves of the active sessions charts. */
    public String[] getWaitLegendItems()
    {
        // The list depends on m_isRacInstance, so it is right only after init has read the
        // information.
        List classes = PerfColorUtil.getWaitClasses(m_isRacInstance);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    /** The curves of the throughput chart (0) and of the I/O throughput chart (1). */
    public String[] getSystatLegendItems(int chart)
    {
        // Returns a copy, so callers cannot change the shared column constant; a chart number
        // other than 0 or 1 throws ArrayIndexOutOfBoundsException.
        return (String[]) SYSSTAT_COLUMNS[chart].clone();
    }

    public WaitsAreaChart getWaitsChart()
    {
        // Made once and cached; the wait class names serve as both the metric columns and their
        // labels, and initSVGCharts leaves this chart in place.
        if (m_waitsChart == null)
        {
            m_waitsChart = new WaitsAreaChart(this);
            String[] waitClasses = getWaitLegendItems();
            m_waitsChart.setMetric(WAITS_METRIC, waitClasses, waitClasses);
        }
        return m_waitsChart;
    }

    public GenericChart getSysstatChart()
    {
        if (m_sysstatChart == null)
            m_sysstatChart = chart("sysstatChart", THROUGHPUT_METRIC, SYSSTAT_COLUMNS[0]);
        return m_sysstatChart;
    }

    public GenericChart getSysstatBlocksChart()
    {
        if (m_sysstatBlocksChart == null)
            m_sysstatBlocksChart = chart("sysstatBlocksChart", THROUGHPUT_METRIC, SYSSTAT_COLUMNS[1]);
        return m_sysstatBlocksChart;
    }

    public GenericChart getIOReqChart()
    {
        if (m_ioReqChart == null)
            m_ioReqChart = chart("ioReqChart", THROUGHPUT_METRIC, IO_COLUMNS);
        return m_ioReqChart;
    }

    /** The host's load. */
    public GenericChart getHostChart()
    {
        if (m_hostChart == null)
        {
            m_hostChart = chart("hostChart", HOST_METRIC, HOST_COLUMNS);
            // The host chart reads the host target's figures, so m_hostName must be set by init
            // before the first call.
            m_hostChart.setTarget(m_hostName, "host");
        }
        return m_hostChart;
    }

    private GenericChart chart(String name, String metric, String[] columns)
    {
        GenericChart chart = new GenericChart(this, name);
        // Column names double as the curves' labels.
        chart.setMetric(metric, columns, columns);
        return chart;
    }

    /** Drops the throughput, I/O and host charts, so that they are made anew for the next drawing. */
    public void initSVGCharts()
    {
        // The next getter call makes each chart anew with the bean's current host and settings.
        m_sysstatChart = null;
        m_sysstatBlocksChart = null;
        m_ioReqChart = null;
        m_hostChart = null;
    }

    // ---- SQL web client

    public boolean isIsqlplusInit()
    {
        return m_isqlplusInit;
    }

    public void setIsqlplusInit(boolean init)
    {
        m_isqlplusInit = init;
    }

    public void setIsqlplusURL(String url)
    {
        m_isqlplusURL = url;
    }

    public void setIsqlplusDBAURL(String url)
    {
        m_isqlplusDBAURL = url;
    }

    public void setEMSecureMode(boolean secure)
    {
        m_emSecureMode = secure;
    }

    public void setIsqlplusUser(String user)
    {
        m_isqlplusUser = user;
    }

    public void setIsqlplusConnectID(String connectID)
    {
        m_isqlplusConnectID = connectID;
    }

    /** The address the SQL web client connects to: the target's connect descriptor. */
    public void setIsqlplusAddr(String targetName, String targetType, MetaConnection metaConnection)
    {
        m_isqlplusAddr = metaConnection.getDescriptor(targetName, false);
    }

    public void setIsqlplusRole(String role)
    {
        m_isqlplusRole = role;
    }

    public String toString()
    {
        // alertsShown counts only the rows the current alerts filter lets through, whereas
        // critical and warning count all alerts.
        return "target=" + getTargetName() + ", status=" + m_currentStatus + ", down=" + getTargetDown()
               + ", critical=" + getCriticalAlertCount() + ", warning=" + getWarningAlertCount()
               + ", sqlResponse=" + m_sqlResponseTime + ", dataGuard=" + m_dgStatus + ", alertsShown="
               + m_alerts.getRows().size() + ", isqlplusUser=" + m_isqlplusUser + ", isqlplusConnectID="
               + m_isqlplusConnectID + ", isqlplusRole=" + m_isqlplusRole + ", isqlplusURL=" + m_isqlplusURL;
    }
}
