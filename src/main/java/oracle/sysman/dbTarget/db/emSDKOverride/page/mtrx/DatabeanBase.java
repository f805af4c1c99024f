/*
 * Shared base for the metric beans. A subclass's construct sets m_mode, its init calls setUp,
 * populate reads through the connection from getConnection, and close releases it. qualify is
 * static and independent of any bean: it opens and closes its own connection and may keep its
 * answer in a request attribute. getPeriodStart turns m_timePeriod into the lower time bound that
 * the subclasses' queries bind.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Base of the database beans behind the metric detail pages. It holds the metric the bean
 * reads (target, metric, column, key and time period), opens the repository connection of
 * the request, and tells which data sources qualify for a metric.
 */
public abstract class DatabeanBase
{
  /** Modes of the console: a console of one database, or the central console. */
  public static final int DBCONTROL_MODE = 0;
  public static final int CENTRAL_MODE = 1;

  /** Time periods of the views, in the order the view choices list them. */
  public static final int LAST_HOUR = 2;
  public static final int LAST_DAY = 3;
  public static final int LAST_WEEK = 4;
  public static final int LAST_MONTH = 5;

  /**
   * One hour in milliseconds: 3,600,000.
   */
  private static final long HOUR = 60L * 60L * 1000L;
  private static final Category m_log = Category.getInstance(DatabeanBase.class);

  /**
   * These fields are set by setUp; m_mode is set by the subclasses' construct, and m_con is opened
   * lazily by getConnection.
   */
  protected ServletContext m_servletContext;
  protected HttpServletRequest m_request;
  protected String m_targetName;
  protected String m_targetType;
  protected String m_metricName;
  protected String m_metricColumn;
  protected String m_keyValue;
  protected int m_timePeriod;
  protected int m_mode;
  protected Connection m_con;

  public static int getMode(ServletContext ctx)
  {
    // Enterprise mode maps to CENTRAL_MODE; any other mode maps to DBCONTROL_MODE.
    return EMServletUtil.isEnterpriseMode(ctx) ? CENTRAL_MODE : DBCONTROL_MODE;
  }

  /**
   * Whether the data source qualifies for the metric column in the time period. "AWR"
   * qualifies for the last hour when the database keeps the column as one of its own
   * metrics (a row of v$alert_types names its metric and column). With useCache the answer
   * is kept in the request, as one page asks it several times.
   */
  public static boolean qualify(String source, ServletContext ctx, HttpServletRequest request,
                                String targetType, String targetName, String metric,
                                String metricColumn, int timePeriod, int mode, boolean useCache)
  {
    // Any other source or period returns false at once, with no query and no cache entry.
    if (!"AWR".equals(source) || timePeriod != LAST_HOUR)
      return false;
    // The time period is not part of the key, because only LAST_HOUR gets this far. One key is
    // kept per source, target, metric and column.
    String key = "qualify|" + source + "|" + targetType + "|" + targetName + "|" + metric + "|" + metricColumn;
    // A cached answer is returned without touching the database.
    if (useCache && request.getAttribute(key) != null)
      return ((Boolean) request.getAttribute(key)).booleanValue();
    boolean qualifies = false;
    ConnectionService cs = (ConnectionService) ServiceUtil.getService(ctx, ConnectionService.class.getName());
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      con = cs.getConnection(request);
      // The metric is bound to internal_metric_category and the column to internal_metric_name.
      ps = con.prepareStatement("SELECT COUNT(*) FROM v$alert_types " +
                                "WHERE internal_metric_category = ? AND internal_metric_name = ?");
      ps.setString(1, metric);
      ps.setString(2, metricColumn);
      rs = ps.executeQuery();
      // COUNT(*) always returns one row, so the result is true exactly when at least one match
      // exists.
      qualifies = rs.next() && rs.getInt(1) > 0;
    }
    catch (Exception e)
    {
      // Any failure is logged and leaves qualifies false. With useCache, that false is still
      // stored, so later calls in the same request also get false.
      m_log.error(e.getMessage(), e);
    }
    finally
    {
      // This connection is separate from any bean's m_con and is always closed here.
      JDBCUtil.close(con, ps, rs);
    }
    if (useCache)
      request.setAttribute(key, Boolean.valueOf(qualifies));
    return qualifies;
  }

  protected void setUp(ServletContext ctx, HttpServletRequest request, String targetName,
                       String targetType, String metric, String column, String keyValue,
                       int timePeriod)
  {
    m_servletContext = ctx;
    m_request = request;
    m_targetName = targetName;
    m_targetType = targetType;
    m_metricName = metric;
    m_metricColumn = column;
    // A null key is stored as "", so m_keyValue is never null after setUp.
    m_keyValue = keyValue == null ? "" : keyValue;
    m_timePeriod = timePeriod;
  }

  /** Opens the repository connection of the request, once. */
  protected Connection getConnection() throws SQLException
  {
    // Only the first call opens a connection; later calls return the same one until close clears
    // it.
    if (m_con == null)
    {
      ConnectionService cs = (ConnectionService) ServiceUtil.getService(m_servletContext,
          ConnectionService.class.getName());
      m_con = cs.getConnection(m_request);
    }
    return m_con;
  }

  /** The repository stores a metric without key under the key value " ". */
  protected static String repositoryKey(String keyValue)
  {
    // A null, empty or all-space key becomes a single space, for example "" → " " and "   " → " ".
    // Any other key is returned unchanged.
    return (keyValue == null || keyValue.trim().length() == 0) ? " " : keyValue;
  }

  /** The earliest collection time of the time period, counted back from now. */
  protected Timestamp getPeriodStart()
  {
    // For example, LAST_WEEK is 7 × 24 × 3,600,000 = 604,800,000 ms. LAST_MONTH is a fixed 31
    // days.
    long length;
    switch (m_timePeriod)
    {
      case LAST_HOUR:
        length = HOUR;
        break;
      case LAST_WEEK:
        length = 7 * 24 * HOUR;
        break;
      case LAST_MONTH:
        length = 31 * 24 * HOUR;
        break;
      // Covers LAST_DAY and any unknown value, both giving 24 hours.
      default:
        length = 24 * HOUR;
    }
    // The bound is taken from the clock at each call, so two calls in one populate can differ
    // slightly.
    return new Timestamp(System.currentTimeMillis() - length);
  }

  /**
   * Returns true when all reads succeeded, false when a read failed.
   */
  public abstract boolean populate();

  public void close()
  {
    JDBCUtil.close(m_con);
    // Clearing the field lets a later getConnection open a new connection.
    m_con = null;
  }
}
