/*
 * Runs its reads in a fixed order over the single connection from getConnection. Each query either
 * joins target and metric by hand or goes through prepare, which joins one data table onto the
 * metric's rows through METRIC_ROWS. readRows keeps each result row as an array in a list. The
 * inner cursor classes later read those arrays by column index, so a select list and its getters
 * must change together. The order of calls is construct, then init, then populate, then the
 * getters, then close.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.emlOverride.mntr.metrics.MetricDetailUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Database bean of the metric detail page. populate() reads from the repository the
 * metric's column rows, its latest value and thresholds, the statistics or string values of
 * the time period, the alert history with its comment counts and the current alert; the
 * getters hand them on as iterators.
 */
public class DetailBaseDB extends DatabeanBase
{
  private static final Category m_log = Category.getInstance(DetailBaseDB.class);

  /** Selects the rows of one metric column of one key, from table d, after the select list. */
  private static final String METRIC_ROWS =
    " FROM mgmt_targets tgt, mgmt_metrics met, %s d" +
    " WHERE tgt.target_name = ? AND tgt.target_type = ?" +
    " AND met.target_type = tgt.target_type AND met.type_meta_ver = tgt.type_meta_ver" +
    " AND met.metric_name = ? AND met.metric_column = ?" +
    " AND d.target_guid = tgt.target_guid AND d.metric_guid = met.metric_guid AND d.key_value = ?";

  /**
   * populate appends to these lists. Each holds Object[] rows, except m_statistics, which holds
   * String[] of average, low and high.
   */
  private final List m_metricRows = new ArrayList();
  private final List m_statistics = new ArrayList();
  private final List m_strings = new ArrayList();
  private final List m_alerts = new ArrayList();
  private final List m_currentAlerts = new ArrayList();
  /**
   * The fields from here down stay null, or 0 for m_privilege, when the matching query finds no
   * row.
   */
  private String m_latestValue;
  private Timestamp m_latestTime;
  private String m_warningThreshold;
  private String m_criticalThreshold;
  private String m_occurences;
  private int m_privilege;

  public static DatabeanBase construct(ServletContext ctx, HttpServletRequest request,
                                       String targetName, String targetType, String metric,
                                       String column, int timePeriod, int mode)
  {
    // Only the mode is set here; init must run before populate, because it supplies the context,
    // request and metric.
    DetailBaseDB bean = new DetailBaseDB();
    bean.m_mode = mode;
    return bean;
  }

  public void init(ServletContext ctx, HttpServletRequest request, String targetName,
                   String targetType, String metric, String column, String keyValue,
                   int timePeriod, String pageType)
  {
    setUp(ctx, request, targetName, targetType, metric, column, keyValue, timePeriod);
  }

  public boolean populate()
  {
    try
    {
      // All reads share one connection. The first SQLException skips the remaining reads and
      // returns false, and lists already read keep their rows.
      readMetricRows();
      readLatestValue();
      readThresholds();
      readValues();
      readAlerts();
      readCurrentAlerts();
      readPrivilege();
      return true;
    }
    catch (SQLException e)
    {
      m_log.error(e.getMessage(), e);
      return false;
    }
  }

  private PreparedStatement prepare(String select, String table, String more) throws SQLException
  {
    // For example, table "mgmt_current_metrics" replaces %s, giving "... FROM mgmt_targets tgt,
    // mgmt_metrics met, mgmt_current_metrics d WHERE ...". Placeholders 1 to 5 are bound below;
    // any placeholder in more starts at 6.
    PreparedStatement ps = getConnection().prepareStatement(
      select + String.format(METRIC_ROWS, table) + more);
    ps.setString(1, m_targetName);
    ps.setString(2, m_targetType);
    ps.setString(3, m_metricName);
    ps.setString(4, m_metricColumn);
    // A blank key is sent as " ", to match the repository's key for a metric without key.
    ps.setString(5, repositoryKey(m_keyValue));
    return ps;
  }

  /** Reads every row of the query as an array of its columns' strings, or objects. */
  private static void readRows(PreparedStatement ps, List rows, boolean asStrings) throws SQLException
  {
    // The finally block closes the statement as well as the result set, so each prepared statement
    // serves a single query.
    ResultSet rs = null;
    try
    {
      rs = ps.executeQuery();
      // The row length follows the select list, so the cursor classes' column indexes must match
      // it.
      int count = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        Object[] row = new Object[count];
        for (int i = 0; i < count; i++)
          row[i] = asStrings ? rs.getString(i + 1) : rs.getObject(i + 1);
        rows.add(row);
      }
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }

  private void readMetricRows() throws SQLException
  {
    // The OR conditions keep the requested column, every key column (key_order > 0), and the row
    // whose column name is null or a space. Rows are ordered by key_order.
    PreparedStatement ps = getConnection().prepareStatement(
      "SELECT met.metric_column, met.column_label, met.column_label_nlsid, met.key_column," +
      " met.key_order, met.num_keys, met.metric_type, met.is_stateful" +
      " FROM mgmt_targets tgt, mgmt_metrics met" +
      " WHERE tgt.target_name = ? AND tgt.target_type = ?" +
      " AND met.target_type = tgt.target_type AND met.type_meta_ver = tgt.type_meta_ver" +
      " AND met.metric_name = ?" +
      " AND (met.metric_column = ? OR met.key_order > 0 OR met.metric_column IS NULL OR met.metric_column = ' ')" +
      " ORDER BY met.key_order");
    ps.setString(1, m_targetName);
    ps.setString(2, m_targetType);
    ps.setString(3, m_metricName);
    ps.setString(4, m_metricColumn);
    readRows(ps, m_metricRows, false);
  }

  private void readLatestValue() throws SQLException
  {
    List rows = new ArrayList();
    // The latest value comes from mgmt_current_metrics; only the first row found is used.
    readRows(prepare("SELECT d.value, d.string_value, d.collection_timestamp", "mgmt_current_metrics", ""),
             rows, false);
    if (rows.isEmpty())
      return;
    Object[] row = (Object[]) rows.get(0);
    // A numeric value is formatted by MetricDetailUtil; when it is null, the string value is used
    // instead.
    m_latestValue = row[0] != null ? MetricDetailUtil.formatValue(((Number) row[0]).doubleValue())
                                   : (String) row[1];
    m_latestTime = (Timestamp) row[2];
  }

  private void readThresholds() throws SQLException
  {
    List rows = new ArrayList();
    // Thresholds are read as text, so they keep the repository's form whatever the column type.
    readRows(prepare("SELECT d.warning_threshold, d.critical_threshold, d.num_occurences",
                     "mgmt_metric_thresholds", ""), rows, true);
    if (rows.isEmpty())
      return;
    Object[] row = (Object[]) rows.get(0);
    m_warningThreshold = (String) row[0];
    m_criticalThreshold = (String) row[1];
    m_occurences = (String) row[2];
  }

  /** The statistics of the period (no row when it has no number), and its string values. */
  private void readValues() throws SQLException
  {
    // Aggregates without GROUP BY give one row. HAVING COUNT(d.value) > 0 drops that row when the
    // period has no numeric value, so no null average reaches the Number cast below.
    PreparedStatement ps = prepare("SELECT AVG(d.value), MIN(d.value), MAX(d.value)", "mgmt_metrics_raw",
                                   " AND d.collection_timestamp >= ? HAVING COUNT(d.value) > 0");
    // Placeholder 6 is the period start from getPeriodStart.
    ps.setTimestamp(6, getPeriodStart());
    List rows = new ArrayList();
    readRows(ps, rows, false);
    for (int i = 0; i < rows.size(); i++)
    {
      Object[] row = (Object[]) rows.get(i);
      String[] stats = new String[3];
      for (int j = 0; j < 3; j++)
        stats[j] = MetricDetailUtil.formatValue(((Number) row[j]).doubleValue());
      m_statistics.add(stats);
    }
    // A new statement is prepared because readRows closed the previous one. String values are
    // listed newest first.
    ps = prepare("SELECT d.string_value, d.collection_timestamp", "mgmt_metrics_raw",
                 " AND d.collection_timestamp >= ? AND d.string_value IS NOT NULL" +
                 " ORDER BY d.collection_timestamp DESC");
    ps.setTimestamp(6, getPeriodStart());
    readRows(ps, m_strings, false);
  }

  private void readAlerts() throws SQLException
  {
    // RAWTOHEX gives the severity guid as hex text. The subquery counts the annotations of each
    // alert.
    PreparedStatement ps = prepare(
      "SELECT d.collection_timestamp, d.message, d.message_nlsid, d.message_params," +
      " RAWTOHEX(d.severity_guid), d.severity_code, d.user_name," +
      " (SELECT COUNT(*) FROM mgmt_severity_annotation a WHERE a.severity_guid = d.severity_guid)",
      "mgmt_severity", " AND d.collection_timestamp >= ? ORDER BY d.collection_timestamp DESC");
    ps.setTimestamp(6, getPeriodStart());
    readRows(ps, m_alerts, false);
  }

  private void readCurrentAlerts() throws SQLException
  {
    // Reads the current alert from mgmt_current_severity for the same metric column and key.
    readRows(prepare("SELECT d.severity_code, d.action_message, d.action_message_nlsid," +
                     " d.action_message_params, d.advisory_id", "mgmt_current_severity", ""),
             m_currentAlerts, false);
  }

  /** The current user may clear the metric's alerts with the OPERATOR privilege on the target. */
  private void readPrivilege() throws SQLException
  {
    // USER is the database user of the session, so the count is that user's OPERATOR grants on the
    // target.
    PreparedStatement ps = getConnection().prepareStatement(
      "SELECT COUNT(*) FROM mgmt_targets tgt, mgmt_priv_grants p" +
      " WHERE tgt.target_name = ? AND tgt.target_type = ? AND p.guid = tgt.target_guid" +
      " AND p.grantee = USER AND p.priv_name = 'OPERATOR'");
    ps.setString(1, m_targetName);
    ps.setString(2, m_targetType);
    List rows = new ArrayList();
    readRows(ps, rows, false);
    // COUNT(*) always returns one row, so row 0 exists; any count above zero gives 1.
    m_privilege = ((Number) ((Object[]) rows.get(0))[0]).intValue() > 0 ? 1 : 0;
  }

  /** 1 when the current user may clear the metric's alerts, else 0. */
  public int hasPrivilege()
  {
    return m_privilege;
  }

  /** The parts of a composite key value, which joins them with ";". */
  public String[] getCompKey()
  {
    // m_keyValue is never null after setUp. Example: "a;b" gives ["a", "b"] and "" gives [""].
    // split drops trailing empty parts, so "a;" gives ["a"].
    return m_keyValue.split(";");
  }

  public String getLatestValue()
  {
    return m_latestValue;
  }

  public Timestamp getLatestTime()
  {
    return m_latestTime;
  }

  public String getWarningThresholdValue()
  {
    return m_warningThreshold;
  }

  public String getCriticalThresholdValue()
  {
    return m_criticalThreshold;
  }

  public String getNumberOfThresholdOccurences()
  {
    return m_occurences;
  }

  public MetricInfo getMetricData()
  {
    // Each getter returns a new cursor placed before the first row, so a page can walk a list more
    // than once.
    return new MetricInfo();
  }

  public PointData getPointData()
  {
    return new PointData();
  }

  public AlertData getAlertData()
  {
    return new AlertData();
  }

  public CurrentAlertData getCurrentAlertData()
  {
    return new CurrentAlertData();
  }

  /** Walks the rows of a list; row() is the current one. */
  public static class Rows
  {
    private final List m_rows;
    /**
     * -1 is the position before the first row; next must return true before row() is called.
     */
    private int m_index = -1;

    Rows(List rows)
    {
      m_rows = rows;
    }

    public boolean next()
    {
      // The index keeps rising past the end, so calling row() after next returned false throws
      // IndexOutOfBoundsException.
      return ++m_index < m_rows.size();
    }

    Object[] row()
    {
      return (Object[]) m_rows.get(m_index);
    }

    String string(int column)
    {
      Object value = row()[column];
      // A null column gives null rather than the text "null".
      return value == null ? null : value.toString();
    }

    int number(int column)
    {
      Object value = row()[column];
      // A null column gives 0, so a missing number cannot be told apart from a real 0.
      return value == null ? 0 : ((Number) value).intValue();
    }
  }

  /**
   * The metric's column rows: one without column name that gives the metric's type id, the
   * requested column, and the key columns.
   */
  public class MetricInfo extends Rows
  {
    MetricInfo()
    {
      // The rows are walked in key_order, as read by readMetricRows.
      super(m_metricRows);
    }

    public String getMetricColumn() { return string(0); }

    public String getColumnLabel() { return string(1); }

    public String getColumnLabelNLSid() { return string(2); }

    public String getKeyColumn() { return string(3); }

    public int getKeyOrder() { return number(4); }

    public int getNumKeys() { return number(5); }

    public int getMetricTypeID() { return number(6); }

    /** "NUMBER" or "STRING" for a column of that type, else "". */
    public String getMetricType()
    {
      // Example: type id 0 gives "NUMBER" and 1 gives "STRING". A null metric_type reads as 0
      // through number, so it also gives "NUMBER".
      switch (getMetricTypeID())
      {
        case 0:
          return "NUMBER";
        case 1:
          return "STRING";
        default:
          return "";
      }
    }

    /**
     * is_stateful as an int; null reads as 0.
     */
    public int getStateful() { return number(7); }
  }

  /** The period's statistics (average, low, high) of a number, or the values of a string. */
  public class PointData
  {
    /**
     * The numeric and string cursors move independently of each other.
     */
    private final Rows m_numeric = new Rows(m_statistics);
    private final Rows m_string = new Rows(m_strings);

    public boolean nextNumeric()
    {
      return m_numeric.next();
    }

    /**
     * These getters index m_statistics with the numeric cursor, so nextNumeric must return true
     * first. The list holds at most one entry, because the aggregate query returns at most one
     * row.
     */
    public String getAvgValue() { return ((String[]) m_statistics.get(m_numeric.m_index))[0]; }

    public String getMinValue() { return ((String[]) m_statistics.get(m_numeric.m_index))[1]; }

    public String getMaxValue() { return ((String[]) m_statistics.get(m_numeric.m_index))[2]; }

    public boolean nextString()
    {
      return m_string.next();
    }

    /**
     * String rows are [string_value, collection_timestamp], from the second query in readValues.
     */
    public String getStringValue() { return m_string.string(0); }

    public Timestamp getStringTimestamp() { return (Timestamp) m_string.row()[1]; }
  }

  /** The alerts of the period, newest first. */
  public class AlertData extends Rows
  {
    AlertData()
    {
      super(m_alerts);
    }

    /**
     * Column indexes follow the select list of readAlerts.
     */
    public Timestamp getTimestampValue() { return (Timestamp) row()[0]; }

    public String getMessage() { return string(1); }

    public String getMessageNLSid() { return string(2); }

    public String getMessageParams() { return string(3); }

    public String getSeverityGuid() { return string(4); }

    public int getSeverityCode() { return number(5); }

    public String getUserName() { return string(6); }

    /**
     * The annotation count from the subquery; null reads as 0.
     */
    public int getAnnotCount() { return number(7); }
  }

  /** The current alert of the metric column and key, with its action and advisory. */
  public class CurrentAlertData extends Rows
  {
    CurrentAlertData()
    {
      super(m_currentAlerts);
    }

    /**
     * Column indexes follow the select list of readCurrentAlerts.
     */
    public int getSeverityCode() { return number(0); }

    public String getActionMessage() { return string(1); }

    public String getActionNLSid() { return string(2); }

    public String getActionMessageParams() { return string(3); }

    public String getAdvisoryID() { return string(4); }
  }
}
