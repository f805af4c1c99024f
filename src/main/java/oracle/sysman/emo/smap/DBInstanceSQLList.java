/*
 * Holds, as string constants, the SQL text that callers run either against the management
 * repository (mgmt_ tables and mgmt$ views) or directly against a monitored database (v$ views,
 * dba_advisor views, DBMS_XDB). Alongside the queries it keeps the 1-based bind and column
 * positions that go with some of them. A caller prepares a statement from one of these strings,
 * binds values in the order its ? marks appear, and reads the result set by position. The PARAM_
 * and COLUMN_ numbers therefore must stay in step with the placeholders and select lists they
 * index. Nothing here holds state or runs SQL itself.
 */
package oracle.sysman.emo.smap;

/**
 * Repository queries that join a metric definition to a target keep only definitions with the
 * target's type_meta_ver. For each of category_prop_1 to category_prop_5, the definition must have
 * the same value as the target or a single space, which matches any target value.
 * getRawRepositoryData, get1HourRepositoryData and get1DayRepositoryData bind target name, target
 * type, metric name, metric column, start time and end time in that order, and sort by target
 * name, key value and timestamp. checkMetric binds the first four only and yields at most one row.
 */
public class DBInstanceSQLList
{
    /////////////////////////////////////////////////////////////////
    // Parameter number used by getDBSiteMapInfo()
    public static final int PARAM_TARGETNAME                        = 1;
    /**
     * Together with PARAM_TARGETNAME, these are the JDBC indexes of the first two ? marks in the
     * getDBSiteMapInfo call; the third ? of that call has no constant here.
     */
    public static final int PARAM_TARGETTYPE                        = 2;

    /////////////////////////////////////////////////////////////////
    /** Column number of getAlertEntries(). */
    public static final int COLUMN_SEVERITY                         = 1;
    /**
     * Positions follow the getAlertEntries select list, starting at 1 as JDBC getters expect.
     * getListenerAlertEntries selects the same columns in the same order, so these numbers read
     * its rows too. Position 1, severity_code, is also the sort key, highest first.
     */
    public static final int COLUMN_MESSAGE                          = 2;
    /**
     * Time the current severity row was recorded (b.collection_timestamp), not the time of the
     * metric value at position 4.
     */
    public static final int COLUMN_TIMESTAMP                        = 3;
    /**
     * d.value comes from mgmt_current_metrics through an outer join, so it reads as null when no
     * current value matches the alert's metric, target and key.
     */
    public static final int COLUMN_VALUE                            = 4;
    /**
     * d.collection_timestamp, the time of that current value; it is null in the same outer-join
     * case as COLUMN_VALUE.
     */
    public static final int COLUMN_LOAD_TIME                        = 5;
    /**
     * Internal metric name of the alert; its display label is at COLUMN_METRIC_LABEL.
     */
    public static final int COLUMN_METRIC_NAME                      = 6;
    /**
     * Internal metric column; its display label is at COLUMN_COLUMN_LABEL.
     */
    public static final int COLUMN_METRIC_COL                       = 7;
    /**
     * b.key_value of the severity row. It is also part of the outer-join condition, so the value
     * at COLUMN_VALUE belongs to this same key, and it tells apart alerts on one metric column
     * with different keys.
     */
    public static final int COLUMN_KEY_VAL                          = 8;
    /**
     * Display label of the metric, from mgmt_metrics.
     */
    public static final int COLUMN_METRIC_LABEL                     = 9;
    /**
     * Display label of the metric column, from mgmt_metrics.
     */
    public static final int COLUMN_COLUMN_LABEL                     = 10;
    /**
     * For getAlertEntries this repeats the bound target name; for getListenerAlertEntries it tells
     * which listener on the bound host the alert belongs to.
     */
    public static final int COLUMN_TARGET_NAME                      = 11;
    /**
     * COLUMN_SIZE is 11, so a loop from 1 to COLUMN_SIZE reads positions 1 through 11 and does not
     * reach positions 12 and 13, although both alert queries return 13 columns.
     */
    public static final int COLUMN_SIZE                             = COLUMN_TARGET_NAME;

    /**
     * Position 12, b.message_nlsid of the severity row; it lies past COLUMN_SIZE, so code sized by
     * that constant has to read it on its own.
     */
    public static final int COLUMN_MESSAGE_NLSID                    = 12;
    /**
     * Position 13, b.message_params, the last column of both alert queries. A new select column
     * must go at position 14 or later, or the numbers above must move with it.
     */
    public static final int COLUMN_MESSAGE_PARAMS                   = 13;

    /** PARAMETER NUMBER */
    public static final int TYPE_PLACE                               = 11;

    /////////////////////////////////////////////////////////////////
    /** Parameter1: TARGET_NAME, Parameter2: TARGET_TYPE*/
    public static final String getDBSiteMapInfo =
        "begin emd_database.getDBSiteMapInfo(?,?,?); end;";

    /** Get the generic target information. */
    public static final String getDBSiteMapCommonInfo =
        "begin emd_database.getDBSiteMapCommonInfo(?,?,?); end;";

    /** Get OS bits info of a host. */
    public static final String getOSBits =
      "select a.address_length_in_bits from mgmt_hc_os_summary a, "
      + "mgmt_ecm_snapshot b "
      + "where a.snapshot_guid = b.snapshot_guid "
      + "and b.target_name = ? "
      + "and b.target_type = 'host' "
      + "and b.snapshot_type = 'host_configuration'";

    /**
      * DataGuard Status
      */
    public static final String getDGInfo =
      "select value from mgmt$metric_current where target_name  = ? and target_type = ? and metric_name like 'dataguard%' and metric_column = 'dg_status' ";


    //////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    //////////////////////// OMS QUERIES ////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    /**
     * The query below will provide all alerts for a target currently open.
     */
    public static final String getAlertEntries =
        "select severity_code, message, b.collection_timestamp, d.value, "
      + "d.collection_timestamp, "
      + "metric_name, metric_column, b.key_value, c.metric_label, "
      + "c.column_label, a.target_name, b.message_nlsid, b.message_params "
      + "from mgmt_targets a, mgmt_current_severity b, mgmt_metrics c, "
      + "mgmt_current_metrics d "
      + "where a.target_guid = b.target_guid and b.metric_guid = c.metric_guid "
      + "and c.target_type = a.target_type "
      + "and b.metric_guid = d.metric_guid(+) and b.target_guid = d.target_guid(+) "
      + "and b.key_value = d.key_value(+) "
      + "and a.target_name = ? and a.target_type = ? "
      + "and c.type_meta_ver = a.type_meta_ver AND (c.category_prop_1 = a.category_prop_1 OR "
      + "          c.category_prop_1 = ' ') "
      + "     AND (c.category_prop_2 = a.category_prop_2 OR "
      + "           c.category_prop_2 = ' ') "
      + "     AND (c.category_prop_3 = a.category_prop_3 OR "
      + "           c.category_prop_3 = ' ') "
      + "     AND (c.category_prop_4 = a.category_prop_4 OR "
      + "           c.category_prop_4 = ' ') "
      + "     AND (c.category_prop_5 = a.category_prop_5 OR "
      + "           c.category_prop_5 = ' ') "
      + "ORDER BY 1 desc";

    /**
     * The query below will provide all alerts for the listeners on a host.
     */
    public static final String getListenerAlertEntries =
        "select severity_code, message, b.collection_timestamp, d.value, "
      + "d.collection_timestamp, "
      + "metric_name, metric_column, b.key_value, c.metric_label, "
      + "c.column_label, a.target_name, b.message_nlsid, b.message_params "
      + "from mgmt_targets a, mgmt_current_severity b, mgmt_metrics c, "
      + "mgmt_current_metrics d "
      + "where a.target_guid = b.target_guid and b.metric_guid = c.metric_guid "
      + "and c.target_type = a.target_type "
      + "and b.metric_guid = d.metric_guid(+) and b.target_guid = d.target_guid(+) "
      + "and b.key_value = d.key_value(+) "
      + "and a.host_name = ? and a.target_type = 'oracle_listener' "
      + "and c.type_meta_ver = a.type_meta_ver AND (c.category_prop_1 = a.category_prop_1 OR "
      + "          c.category_prop_1 = ' ') "
      + "     AND (c.category_prop_2 = a.category_prop_2 OR "
      + "           c.category_prop_2 = ' ') "
      + "     AND (c.category_prop_3 = a.category_prop_3 OR "
      + "           c.category_prop_3 = ' ') "
      + "     AND (c.category_prop_4 = a.category_prop_4 OR "
      + "           c.category_prop_4 = ' ') "
      + "     AND (c.category_prop_5 = a.category_prop_5 OR "
      + "           c.category_prop_5 = ' ') "
      + "ORDER BY 1 desc";


    /**
      * Returns latest value/date from any metric.
      */
    static final String checkMetric =
        "select data.collection_timestamp, data.value "
      + "from mgmt_targets tgt, mgmt_metrics met, mgmt_metrics_raw data "
      + "where tgt.target_name = ? and tgt.target_type = ? and "
      + "tgt.target_type = met.target_type "
      + "and met.metric_name = ? and met.metric_column = ? "
      + "and met.metric_guid = data.metric_guid "
      + "and tgt.target_guid = data.target_guid "
      + "  AND met.type_meta_ver = tgt.type_meta_ver "
      + "  AND (met.category_prop_1 = tgt.category_prop_1 OR "
      + "          met.category_prop_1 = ' ') "
      + "  AND (met.category_prop_2 = tgt.category_prop_2 OR "
      + "           met.category_prop_2 = ' ') "
      + "  AND (met.category_prop_3 = tgt.category_prop_3 OR "
      + "           met.category_prop_3 = ' ') "
      + "  AND (met.category_prop_4 = tgt.category_prop_4 OR "
      + "           met.category_prop_4 = ' ') "
      + "  AND (met.category_prop_5 = tgt.category_prop_5 OR "
      + "           met.category_prop_5 = ' ') "
      + "  AND rownum = 1";

    /**
     * The query below obtains raw repository data.
     */
    public static final String getRawRepositoryData =
        "select data.collection_timestamp, data.value "
      + "from mgmt_targets tgt, mgmt_metrics met, mgmt_metrics_raw data "
      + "where tgt.target_name = ? and tgt.target_type = ? and "
      + "tgt.target_type = met.target_type "
      + "and met.metric_name = ? and met.metric_column = ? "
      + "and met.metric_guid = data.metric_guid "
      + "and tgt.target_guid = data.target_guid and "
      + "data.collection_timestamp >= ? and data.collection_timestamp <= ? "
      + "  AND met.type_meta_ver = tgt.type_meta_ver "
      + "  AND (met.category_prop_1 = tgt.category_prop_1 OR "
      + "          met.category_prop_1 = ' ') "
      + "  AND (met.category_prop_2 = tgt.category_prop_2 OR "
      + "           met.category_prop_2 = ' ') "
      + "  AND (met.category_prop_3 = tgt.category_prop_3 OR "
      + "           met.category_prop_3 = ' ') "
      + "  AND (met.category_prop_4 = tgt.category_prop_4 OR "
      + "           met.category_prop_4 = ' ') "
      + "  AND (met.category_prop_5 = tgt.category_prop_5 OR "
      + "           met.category_prop_5 = ' ') "
      + "order by tgt.target_name, data.key_value, data.collection_timestamp";

     /**
      * The query below obtains required 1 hour average repository data.
      */
    public static final String get1HourRepositoryData =
         "select data.rollup_timestamp, data.value_average "
       + "from mgmt_targets tgt, mgmt_metrics met, mgmt_metrics_1hour data "
       + "where tgt.target_name = ? and tgt.target_type = ? and "
       + "tgt.target_type = met.target_type "
       + "and met.metric_name = ? and met.metric_column = ? "
       + "and met.metric_guid = data.metric_guid "
       + "and tgt.target_guid = data.target_guid and "
       + "data.rollup_timestamp >= ? and data.rollup_timestamp <= ? "
       + "  AND met.type_meta_ver = tgt.type_meta_ver "
       + "  AND (met.category_prop_1 = tgt.category_prop_1 OR "
       + "          met.category_prop_1 = ' ') "
       + "  AND (met.category_prop_2 = tgt.category_prop_2 OR "
       + "           met.category_prop_2 = ' ') "
       + "  AND (met.category_prop_3 = tgt.category_prop_3 OR "
       + "           met.category_prop_3 = ' ') "
       + "  AND (met.category_prop_4 = tgt.category_prop_4 OR "
       + "           met.category_prop_4 = ' ') "
       + "  AND (met.category_prop_5 = tgt.category_prop_5 OR "
       + "           met.category_prop_5 = ' ') "
       + "order by tgt.target_name, data.key_value, data.rollup_timestamp";

     /**
      * The query below obtains required 1 day average repository data.
      */
    public static final String  get1DayRepositoryData =
         "select data.rollup_timestamp, data.value_average "
       + "from mgmt_targets tgt, mgmt_metrics met, mgmt_metrics_1day data "
       + "where tgt.target_name = ? and tgt.target_type = ? and "
       + "tgt.target_type = met.target_type "
       + "and met.metric_name = ? and met.metric_column = ? "
       + "and met.metric_guid = data.metric_guid "
       + "and tgt.target_guid = data.target_guid and "
       + "data.rollup_timestamp >= ? and data.rollup_timestamp <= ? "
       + "  AND met.type_meta_ver = tgt.type_meta_ver "
       + "  AND (met.category_prop_1 = tgt.category_prop_1 OR "
       + "          met.category_prop_1 = ' ') "
       + "  AND (met.category_prop_2 = tgt.category_prop_2 OR "
       + "           met.category_prop_2 = ' ') "
       + "  AND (met.category_prop_3 = tgt.category_prop_3 OR "
       + "           met.category_prop_3 = ' ') "
       + "  AND (met.category_prop_4 = tgt.category_prop_4 OR "
       + "           met.category_prop_4 = ' ') "
       + "  AND (met.category_prop_5 = tgt.category_prop_5 OR "
       + "           met.category_prop_5 = ' ') "
       + "order by tgt.target_name, data.key_value, data.rollup_timestamp";

    //////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    //////////////// END OF OMS QUERIES ////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    /** Get runs of ADDM for an DBInstance between given interval*/
    public static final String getAddmRuns =
      "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */ "
    + "       t.task_id, "
    + "       to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS') "
    + "FROM   (SELECT task_id "
    + "         FROM   dba_advisor_tasks "
    + "        WHERE  advisor_id = 1 "
    + "       AND execution_start>= ?"
    + "       ) t, "
    + "       dba_advisor_parameters_proj p, "
    + "       dba_advisor_parameters_proj p1, "
    + "       dba_advisor_parameters_proj p2 "
    + "WHERE  p.task_id = t.task_id "
    + "  AND  p.parameter_name = 'END_TIME' "
    + "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "
    + "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "
    + "              >= ? "
    + "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "
    + "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "
    + "              <= ? "
    + "  AND  p1.task_id = t.task_id "
    + "  AND  p1.parameter_name = 'INSTANCE' "
    + "  AND  p1.parameter_value = to_char(?) "
    + "  AND  p2.task_id = t.task_id "
    + "  AND  p2.parameter_name = 'DB_ID' "
    + "  AND  p2.parameter_value = to_char(?)";

    /** Get runs of ADDM for an DBInstance between given interval*/
    public static final String getAddmRunsBeta =
      "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED */ "
    + "       t.task_id, "
    + "       to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS') "
    + "FROM   (SELECT task_id "
    + "        FROM   dba_advisor_tasks "
    + "        WHERE  advisor_name = 'ADDM' "
    + "       ) t, "
    + "       dba_advisor_parameters p, "
    + "       dba_advisor_parameters p1, "
    + "       dba_advisor_parameters p2 "
    + "WHERE  p.task_id = t.task_id "
    + "  AND  p.parameter_name = 'END_TIME' "
    + "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "
    + "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "
    + "              >= ? "
    + "  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, "
    + "              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') "
    + "              <= ? "
    + "  AND  p1.task_id = t.task_id "
    + "  AND  p1.parameter_name = 'INSTANCE' "
    + "  AND  p1.parameter_value = to_char(?) "
    + "  AND  p2.task_id = t.task_id "
    + "  AND  p2.parameter_name = 'DB_ID' "
    + "  AND  p2.parameter_value = to_char(?)";


  /**
   * Reads log mode and flashback setting from the repository view for one target, bound by target
   * GUID at position 1. getLogModeAndFlashbackFromTarget returns the same two columns in the same
   * order, so one reader can handle either result.
   */
  public static final String getLogModeAndFlashback =
    "select log_mode, flashback_on from MGMT$HA_INFO where target_guid = ?";

  /**
   * Runs over a connection to the monitored database itself and needs no binds; v$database holds a
   * single row for the database.
   */
  public static final String getLogModeAndFlashbackFromTarget =
    "select log_mode, flashback_on from v$database";

  /**
   * Binds member target name, then member target type. The inner select finds the rac_database
   * composite that has this member, and the outer select lists every member name of that
   * composite, the given one included. Because the subquery is compared with =, it must yield at
   * most one row: with none the result is empty, and with several Oracle raises an error.
   */
  public final static String getRacInstanceList =
     "SELECT member_target_name FROM mgmt_target_memberships WHERE " +
     "composite_target_guid =  (SELECT composite_target_guid FROM " +
     "mgmt_target_memberships WHERE  composite_target_type = 'rac_database' " +
     "AND member_target_name = ? AND  member_target_type = ?)";

  /**
   * Binds member target type first, then member target name, the reverse of getRacInstanceList.
   * The inner select pairs each interconnect row (ic_ip) of the member's current ha_rac_intrconn
   * snapshot with the ClusterName property of its rac_database composite. The outer select puts
   * the member's DBName property first, giving one row per interconnect row.
   */
  public static final String getRacInstInterConn =
     "SELECT t2.property_value, cluster_name, ic_ip FROM ( SELECT " +
     "member_target_guid , property_value cluster_name, ic_ip FROM " +
     "mgmt_target_memberships a, mgmt_target_properties b, " +
     "mgmt_ha_rac_intr_conn c, mgmt$ecm_current_snapshots d WHERE " +
     "member_target_type=? AND member_target_name=? AND " +
     "composite_target_type='rac_database' AND " +
     "composite_target_guid = b.target_guid AND property_name = " +
     "'ClusterName' AND member_target_type = d.target_type AND " +
     "member_target_name = d.target_name and snapshot_type = " +
     "'ha_rac_intrconn' AND d.ecm_snapshot_id = c.ecm_snapshot_id) t1, " +
     "mgmt_target_properties t2 WHERE t1.member_target_guid = " +
     "t2.target_guid AND t2.property_name='DBName'";

  /**
   * Binds target type, then target name. As an aggregate with no GROUP BY, it always returns
   * exactly one row. That row holds the highest current severity code over the interconnect
   * traffic rate and interface type metrics with thresholds on the target, or 0 when nothing
   * matches, and the count of matching threshold and severity rows.
   */
  public final static String getRacInstIntrconnSeverity =
     "SELECT NVL(MAX(sev.severity_code),0) severity_code, " +
     "count(*) " +
     "FROM mgmt_metric_thresholds thr, " +
     "mgmt_current_severity sev, " +
     "( select metric_guid " +
     "from mgmt_metrics " +
     "where (metric_name, metric_column) in ( " +
     "('ha_rac_intrconn_traffic', 'interconnect_rate'), " +
     "('ha_rac_intrconn_type', 'if_type') ) " +
     ") t1, " +
     "mgmt_targets t2 " +
     "where thr.target_guid = sev.target_guid AND thr.metric_guid = sev.metric_guid " +
     "AND thr.metric_guid = t1.metric_guid AND thr.target_guid = t2.target_guid " +
     "AND target_type = ? AND target_name = ?";

   /**
    * Package-private like checkMetric; returns every column of v$osstat for the rows named LOAD on
    * the monitored database.
    */
   static final String testLoad = "select * from v$osstat where stat_name = 'LOAD'";

  // Checks the read privilege on /xdbconfig.xml
  public final static String xdbConfigReadPermission = "SELECT DBMS_XDB.CheckPrivileges("+
      " '/xdbconfig.xml',"+
      " XMLType("+
      " '<privilege"+
      " xmlns=\"http://xmlns.oracle.com/xdb/acl.xsd\""+
      " xmlns:dav=\"DAV:\""+
      " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""+
      " xsi:schemaLocation=\"http://xmlns.oracle.com/xdb/acl.xsd http://xmlns.oracle.com/xdb/acl.xsd\">"+
      " <read-properties/><read-contents/></privilege>')"+
      " ) FROM DUAL";
}
