/*
 * Supplies the English text for each key the database instance pages look up: titles, labels,
 * errors and tips. ResourceBundle.getBundle creates it through its public constructor, and
 * ListResourceBundle builds its key table from the array getContents returns. Adding a message
 * therefore means adding one key and text row to contents. A key absent both here and in the
 * chosen translation makes getString throw MissingResourceException.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * The English messages of the database pages: the root bundle that the translations
 * (DBMsg_pt_BR ...) fall back to.
 */
public class DBMsg extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle calls this public no-argument constructor to create the bundle by
   * class name; it does nothing else.
   */
  public DBMsg()
  {
  }

  /**
   * Returns the static table itself, not a copy; ListResourceBundle reads it to build its lookup,
   * and a null key or value there throws NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is {key, text}. Keys are case-sensitive and need not be words ("0001",
   * "database/instance/topSessions"); a repeated key keeps only one of its texts. Texts holding
   * {0} or {1} are patterns whose arguments the caller supplies, e.g. METRICGET_AGENT_ERR takes
   * the view name as {0} and the error text as {1}. Keys such as CONFIRMATION and VALIDATION_ERROR
   * also appear in other bundles, but each bundle keeps its own copy, and CORRECT_ERROR reads
   * differently here than in DBObjectMsg.
   */
  static final Object[][] contents =
  {
    {"0001","An unexpected exception occurred. See the error logs for details."},
    {"0006","Error logging in to {0}."},
    {"ACTIVE_SESSIONS","Active Sessions"},
    {"ACTIVITY_DETAILS","Top Activity"},
    {"ADDITIONAL_MON_LINKS","Additional Monitoring Links"},
    {"ADDM_REPORT","Run Diagnostic Monitor Now"},
    {"ADMIN_TIP","Use the desktop console to manage advanced replication and workspaces."},
    {"ADVICE","Advice"},
    {"ADVISORY_CENTRAL","Advisor Central"},
    {"ALERT_HISTORY_FOR_LAST_HOUR","Alert History for the Last Hour"},
    {"ALERT_LOG_CONTENT","Alert Log Contents"},
    {"ASH_REPORT","Run Active Session History Report"},
    {"AVERAGE_ACTIVE_SESSIONS","Average Active Sessions"},
    {"BACKUP","Schedule Backup"},
    {"BASELINE_TIP_TEXT","The alert thresholds of this metric are set dynamically from metric baselines and are not shown in the chart. The current baseline threshold settings of this metric can be seen"},
    {"BASELINE_TIP_TEXT2","here"},
    {"CHANGE_STATE","Startup/Shutdown"},
    {"CLUSTER_DATABASE","Cluster Database"},
    {"COMM_AGENT_ERR","The agent is unreachable. Make sure it has been started and reload the page."},
    {"CONFIRMATION","Confirmation"},
    {"CORRECT_ERROR","Correct the following error:"},
    {"CREATING_REPORT","Creating Report."},
    {"DATA_OBJECT","Data Object"},
    {"DETAILS","Details"},
    {"EM_SQL_HISTORY","SQL History"},
    {"ENTER_VALID_NAME","Enter a valid name"},
    {"ERROR_VALIDATION_TEXT","Review and correct the following errors, then retry the operation:"},
    {"ERROR_VALIDATION_TITLE","Validation Error"},
    {"HANG_ANALYZE_GLOBAL","Global Analysis"},
    {"HANG_ANALYZE_HEADER","Hang Analysis"},
    {"HANG_ANALYZE_LOCAL","Local Analysis"},
    {"HANG_ANALYZE_NOSTR","No Waiting Sessions Found"},
    {"HANG_DRILL1","SID"},
    {"HANG_DRILLDOWN_HEADER","Session Summary"},
    {"HOMEPAGE_HEADER","Database Instance: {0}"},
    {"HOMEPAGE_HEADER_RAC","Database Instance: {0}"},
    {"HOST_CREDENTIALS","Host Credentials"},
    {"HOST_LOGIN_ERROR","Incorrect user name or password."},
    {"HOST_LOGIN_INFO","The console cannot connect to the database. Give the host credentials to continue."},
    {"INFORMATION","Information"},
    {"INSTANCE_NUMBER","Instance Number"},
    {"INTERVAL_INVALID_SNAP_NUM","Not enough data in the interval. This page needs two history snapshots: make sure the target database instance has two snapshots, and change the interval so that it lies within two available snapshots"},
    {"ISQLPLUS","SQL Web Client"},
    {"JOBS","Jobs"},
    {"LAST_HOUR","Last Hour"},
    {"LOGON_HEADER","Database Login: {0}"},
    {"MAX_CPU","Maximum CPU"},
    {"MESSAGE","Message"},
    {"METRICGET_AGENT_ERR","The agent got the following error while fetching the data of the {0} view: {1}."},
    {"METRICNOTREADY_WARN","The data is not available yet. Refresh the page in a moment."},
    {"NAME","Name"},
    {"NO_DATA_1_HOUR","No data was found for the period (Last Hour)."},
    {"NO_STATSPACK_FOUND","Data not available. The statistics package data is not available for this database instance. Make sure the statistics package is installed in the target instance."},
    {"N_A","n/a"},
    {"PERFORMANCE_HEADER","Performance"},
    {"PERIOD_SQL","Period SQL"},
    {"QUOTA","Quota"},
    {"RECOVERY_SETTINGS","Recovery Settings"},
    {"REPDOWN_INTRO_TEXT","The console cannot connect to the database instance. The state of its components is listed below."},
    {"REPDOWN_INTRO_TEXT_RAC","The status of the database is not available at the moment. The database may be mounted or not mounted. Click 'Startup' to get the current status and open the database. If the database cannot be opened, click 'Perform Recovery' to run a suitable recovery."},
    {"ROLLBACK_SEGMENT","Rollback Segment"},
    {"RESOURCE_MONITORS","Resource Monitors"},
    {"SECONDS","Seconds"},
    {"SERVICE_DETAILS","Service: {0}"},
    {"SET_STATS_LEVEL_TYP","Set STATISTICS_LEVEL to TYPICAL."},
    {"SET_TIMED_STATS_TRUE","Set TIMED_STATISTICS to TRUE."},
    {"SEVERITY","Severity"},
    {"SGA_DISABLE_CONFIRM","You are about to disable performance monitoring in memory access mode. Are you sure you want to disable it for this target?"},
    {"SGA_ENABLE_CONFIRM","You are about to enable performance monitoring in memory access mode. Are you sure you want to enable it for this target?"},
    {"SGA_SETMETRICGETERR","The agent got the following error while changing the state of the {0} view: {1}."},
    {"SGA_STATMETRICGETERR","The agent got the following error while fetching the state of the {0} view: {1}."},
    {"SHUTDOWN","Shutdown"},
    {"SITEMAP_LW","Monitor in Memory Access Mode"},
    {"SOFTWARE_ASSURANCE","Workload Testing"},
    {"SP_RTF_HOURS","Hours"},
    {"SP_RTF_MINUTES","Minutes"},
    {"SQL_ERROR","SQL Error"},
    {"SQL_TUNING_SETS","SQL Tuning Sets"},
    {"STARTUP","Startup"},
    {"STATISTICS_FOR_LAST_HOUR","Statistics for the Last Hour"},
    {"STATISTICS_LEVEL_BASIC","STATISTICS_LEVEL is set to BASIC."},
    {"TABLESPACE","Tablespace"},
    {"TIMED_STATISTICS_FALSE","TIMED_STATISTICS is set to FALSE."},
    {"TS_OFF_SL_BASIC","STATISTICS_LEVEL is set to BASIC and TIMED_STATISTICS is set to FALSE."},
    {"UNAVAILABLE","Unavailable"},
    {"UNDO_TABLESPACE","Undo Tablespace"},
    {"UPDATE_MESSAGE","Update Message"},
    {"USER_DEFINED_METRICS","User-Defined Metrics"},
    {"VALIDATION_ERROR","Validation Error"},
    {"VALUE","Value"},
    {"VIEW_REPORT","View Report"},
    {"VIEW_TOP_SQL","Top SQL"},
    {"WARN_PERF_PAGE_DATA_INVALID","Any data of the Performance page and its drill-downs may be invalid."},
    {"WORKFLOW_MANAGER","Workflow Manager"},
    {"database/instance/topSessions","Top Sessions"}
  };
}
