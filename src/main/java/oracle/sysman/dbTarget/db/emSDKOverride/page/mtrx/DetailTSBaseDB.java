/*
 * Fills one list of points from a single statement that is re-bound and run once for each target
 * and key pair. Each point is an array of target, key, time and double[] {sum, low, high, count}.
 * The PointData cursor turns that into average, low and high text. Call order is construct, init,
 * populate, then getPointData.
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
 * Database bean of the metric detail chart: the values of a metric column in the time
 * period for the page's target and key, or for each of the compared targets and keys.
 * The last hour and the last day give each collected value; longer periods give one point an
 * hour with the hour's average, low and high.
 */
public class DetailTSBaseDB extends DatabeanBase
{
  private static final Category m_log = Category.getInstance(DetailTSBaseDB.class);
  /**
   * DatabeanBase's HOUR is private, so it is declared again here.
   */
  private static final long HOUR = 60L * 60L * 1000L;

  private String[] m_targetNames;
  private String[] m_keyValues;
  private final List m_points = new ArrayList();
  /**
   * Taken from the last row read, and 0 when no row was read.
   */
  private int m_numKeys;

  public static DatabeanBase construct(ServletContext ctx, HttpServletRequest request,
                                       String targetName, String targetType, String metric,
                                       String column, int timePeriod, int mode)
  {
    DetailTSBaseDB bean = new DetailTSBaseDB();
    bean.m_mode = mode;
    return bean;
  }

  /** targetNames and keyValues, when given, list the compared targets or keys. */
  public void init(ServletContext ctx, HttpServletRequest request, String targetName,
                   String targetType, String metric, String column, String keyValue,
                   int timePeriod, String[] targetNames, String[] keyValues)
  {
    setUp(ctx, request, targetName, targetType, metric, column, keyValue, timePeriod);
    // Without a list, only the page's target is charted.
    m_targetNames = targetNames != null ? targetNames : new String[] { targetName };
    // m_keyValue is already "" for a null key, and repositoryKey later turns it into " ".
    m_keyValues = keyValues != null ? keyValues : new String[] { m_keyValue };
  }

  public boolean populate()
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // Rows come in time order, which the hourly grouping relies on: a new point starts whenever
      // the hour changes. Example: 2 targets and 3 keys run this statement 6 times.
      ps = getConnection().prepareStatement(
        "SELECT d.collection_timestamp, d.value, met.num_keys" +
        " FROM mgmt_targets tgt, mgmt_metrics met, mgmt_metrics_raw d" +
        " WHERE tgt.target_name = ? AND tgt.target_type = ?" +
        " AND met.target_type = tgt.target_type AND met.type_meta_ver = tgt.type_meta_ver" +
        " AND met.metric_name = ? AND met.metric_column = ?" +
        " AND d.target_guid = tgt.target_guid AND d.metric_guid = met.metric_guid" +
        " AND d.key_value = ? AND d.collection_timestamp >= ? AND d.value IS NOT NULL" +
        " ORDER BY d.collection_timestamp");
      for (int t = 0; t < m_targetNames.length; t++)
      {
        for (int k = 0; k < m_keyValues.length; k++)
        {
          ps.setString(1, m_targetNames[t]);
          ps.setString(2, m_targetType);
          ps.setString(3, m_metricName);
          ps.setString(4, m_metricColumn);
          ps.setString(5, repositoryKey(m_keyValues[k]));
          // The period start is recomputed for each pair, so later pairs get a slightly later
          // bound.
          ps.setTimestamp(6, getPeriodStart());
          rs = ps.executeQuery();
          // hour is reset for each pair, so points of different targets or keys are never merged.
          Object[] hour = null;
          while (rs.next())
          {
            Timestamp time = rs.getTimestamp(1);
            double value = rs.getDouble(2);
            m_numKeys = rs.getInt(3);
            if (m_timePeriod == LAST_HOUR || m_timePeriod == LAST_DAY)
            {
              // Short periods get one point per row with count 1, so the average sum ÷ count
              // equals the value itself.
              m_points.add(new Object[] { m_targetNames[t], m_keyValues[k], time,
                                          new double[] { value, value, value, 1 } });
              continue;
            }
            // Truncates to the whole hour since the epoch. Example: 10,000,000 ms − (10,000,000 %
            // 3,600,000 = 2,800,000) = 7,200,000.
            Timestamp hourStart = new Timestamp(time.getTime() - time.getTime() % HOUR);
            if (hour == null || !hour[2].equals(hourStart))
            {
              // A new hour starts with sum 0 and count 0; the lines below then add this first
              // value. Example: values 4 and 6 in one hour give sum 10, low 4, high 6 and count 2,
              // so the average is 5.
              hour = new Object[] { m_targetNames[t], m_keyValues[k], hourStart,
                                    new double[] { 0, value, value, 0 } };
              m_points.add(hour);
            }
            // sum, low, high and count of the hour's values
            double[] stats = (double[]) hour[3];
            stats[0] += value;
            stats[1] = Math.min(stats[1], value);
            stats[2] = Math.max(stats[2], value);
            stats[3]++;
          }
          // The result set is closed before the next execute, and nulled so the finally block does
          // not close it again.
          rs.close();
          rs = null;
        }
      }
      return true;
    }
    catch (SQLException e)
    {
      m_log.error(e.getMessage(), e);
      return false;
    }
    finally
    {
      // Closes the statement, plus a result set left open when an exception stopped the loop.
      JDBCUtil.close(ps, rs);
    }
  }

  public PointData getPointData()
  {
    return new PointData();
  }

  /** The chart's points: target, key, time, and the average, low and high value. */
  public class PointData extends DetailBaseDB.Rows
  {
    PointData()
    {
      // Points are ordered by target, then key, then time, the order populate added them.
      super(m_points);
    }

    private double[] stats()
    {
      return (double[]) row()[3];
    }

    public String getTargetName() { return (String) row()[0]; }

    public String getKey() { return (String) row()[1]; }

    public Timestamp getTimestamp() { return (Timestamp) row()[2]; }

    /**
     * Average = sum ÷ count. For a short-period point this is just the value, since the count is
     * 1.
     */
    public String getValue() { return MetricDetailUtil.formatValue(stats()[0] / stats()[3]); }

    public String getMinValue() { return MetricDetailUtil.formatValue(stats()[1]); }

    public String getMaxValue() { return MetricDetailUtil.formatValue(stats()[2]); }

    /**
     * Every point returns the same number: the num_keys of the last row populate read.
     */
    public int getNumKeys() { return m_numKeys; }

    /** The parts of the point's composite key, which joins them with ";". */
    public String[] getCompKey() { return getKey().split(";"); }
  }
}
