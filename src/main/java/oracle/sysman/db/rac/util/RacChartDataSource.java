/*
 * Computes one value per cluster instance for a named coherency chart. read looks the chart up in
 * CHARTS, sums the listed statistics per instance from gv$sysstat joined to gv$instance, scales
 * the sums, optionally divides them, and stores the results largest first in m_values. The data
 * source, image map and SVG methods all work from that shared list, and
 * getCoherencyDetailDataSource always reads afresh, so m_values reflects the most recently
 * requested chart.
 */
package oracle.sysman.db.rac.util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The cache coherency charts of a cluster database by instance, from the instances' system
 * statistics: average block receive times in milliseconds (AVGCRTIME, AVGCURTIME, unit category
 * "5"), the share of logical reads received from other instances in percent (CRRATIO, CURRATIO,
 * category "3") and block counts (TOTAL, PHYSICAL, LOGICAL, category "4").
 */
public class RacChartDataSource
{
  /** Each chart: its unit category, the statistics summed over it, the statistic it is divided by, a factor. */
  private static final Object[][] CHARTS =
  {
    {"AVGCRTIME", "5", new String[] {"gc cr block receive time"}, "gc cr blocks received", new BigDecimal(10)},
    {"AVGCURTIME", "5", new String[] {"gc current block receive time"}, "gc current blocks received", new BigDecimal(10)},
    {"CRRATIO", "3", new String[] {"gc cr blocks received"}, "session logical reads", new BigDecimal(100)},
    {"CURRATIO", "3", new String[] {"gc current blocks received"}, "session logical reads", new BigDecimal(100)},
    {"TOTAL", "4", new String[] {"gc cr blocks received", "gc current blocks received"}, null, BigDecimal.ONE},
    {"PHYSICAL", "4", new String[] {"physical reads"}, null, BigDecimal.ONE},
    {"LOGICAL", "4", new String[] {"session logical reads"}, null, BigDecimal.ONE},
  };

  /**
   * The target name, target type and page info are fixed at construction. Only the page info is
   * used by the queries.
   */
  private final String m_targetName;
  private final String m_targetType;
  private final PageInfo m_pageInfo;
  private Locale m_locale;
  /**
   * A non-empty selection overrides m_instNum in getCoherencyDetailDataSource.
   */
  private List m_selInsts;
  /**
   * By default the four largest instances are shown.
   */
  private int m_instNum = 4;
  /** The instances and their values of the chart last read, best first. */
  private List m_values = new ArrayList();

  public RacChartDataSource(String targetName, String targetType, PageInfo pageInfo)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_pageInfo = pageInfo;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** The instances the chart shows; none: the top ones. */
  public void setSelInsts(ArrayList instances)
  {
    m_selInsts = instances;
  }

  /** How many top instances the chart shows. */
  public void setInstNum(int count)
  {
    m_instNum = count;
  }

  /**
   * A linear search by name over CHARTS; an unknown name returns null.
   */
  private static Object[] getChart(String drillDown)
  {
    for (int i = 0; i < CHARTS.length; i++)
      if (CHARTS[i][0].equals(drillDown))
        return CHARTS[i];
    return null;
  }

  /** The statistic the chart shows when it is of the unit category, else null. */
  public String mapCCCName(String category, String drillDown)
  {
    Object[] chart = getChart(drillDown);
    // Example: ("5", "AVGCRTIME") gives "gc cr block receive time", while ("3", "AVGCRTIME") gives
    // null because the categories differ. For TOTAL only the first summed statistic is returned.
    return chart != null && chart[1].equals(category) ? ((String[])chart[2])[0] : null;
  }

  /** Reads the chart's value of each instance. */
  private void read(String drillDown) throws SQLException
  {
    Object[] chart = getChart(drillDown);
    if (chart == null)
      throw new SQLException("no chart " + drillDown);
    List names = new ArrayList();
    // The divisor statistic, when the chart has one, is added last so that a single query fetches
    // both sums and divisors.
    names.addAll(java.util.Arrays.asList((String[])chart[2]));
    if (chart[3] != null)
      names.add(chart[3]);
    StringBuffer sql = new StringBuffer("SELECT i.instance_name, s.name, s.value FROM gv$sysstat s, gv$instance i"
                                        + " WHERE s.inst_id = i.inst_id AND s.name IN (");
    // One placeholder per statistic: TOTAL, with two names and no divisor, yields IN (?, ?).
    for (int i = 0; i < names.size(); i++)
      sql.append(i == 0 ? "?" : ", ?");
    // Ordering by instance name fixes the first-seen order of instances. Collections.sort is
    // stable, so instances with equal values stay in name order after sorting.
    sql.append(") ORDER BY 1");
    Map sums = new HashMap();
    Map divisors = new HashMap();
    List instances = new ArrayList();
    Connection conn = RootController.getEMConnection(m_pageInfo.getServletRequest());
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql.toString());
      for (int i = 0; i < names.size(); i++)
        stmt.setString(i + 1, (String)names.get(i));
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String instance = rs.getString(1);
        if (!instances.contains(instance))
          instances.add(instance);
        // When the chart has no divisor, chart[3] is null and equals never matches, so every row
        // goes into sums.
        Map into = rs.getString(2).equals(chart[3]) ? divisors : sums;
        BigDecimal old = (BigDecimal)into.get(instance);
        // Several rows per instance add up: for TOTAL an instance's cr and current received counts
        // are summed.
        into.put(instance, old == null ? rs.getBigDecimal(3) : old.add(rs.getBigDecimal(3)));
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    m_values = new ArrayList();
    for (int i = 0; i < instances.size(); i++)
    {
      Object instance = instances.get(i);
      // An instance with only divisor rows gets a sum of zero.
      BigDecimal value = sums.get(instance) == null ? BigDecimal.ZERO : (BigDecimal)sums.get(instance);
      // Multiplying before dividing keeps precision. For CRRATIO, 250 blocks received over 10000
      // logical reads gives 250 × 100 / 10000 = 2.50.
      value = value.multiply((BigDecimal)chart[4]);
      if (chart[3] != null)
      {
        BigDecimal divisor = (BigDecimal)divisors.get(instance);
        // The quotient is rounded half up to two decimals; a missing or zero divisor gives 0.
        // Charts without a divisor keep the scale the database returned.
        value = divisor == null || divisor.signum() == 0 ? BigDecimal.ZERO : value.divide(divisor, 2, BigDecimal.ROUND_HALF_UP);
      }
      m_values.add(new Object[] {instance, value});
    }
    Collections.sort(m_values, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        // b is compared to a, giving descending order, so "best" means largest value.
        return ((BigDecimal)((Object[])b)[1]).compareTo((BigDecimal)((Object[])a)[1]);
      }
    });
  }

  /** The instances of the chart last read, best first. */
  public List getTopInstsList()
  {
    List instances = new ArrayList();
    for (int i = 0; i < m_values.size(); i++)
      instances.add(((Object[])m_values.get(i))[0]);
    return instances;
  }

  /** The chart's rows (instance, chart, value) of the selected instances, or of the top ones. */
  public SimpleChartDataSource getCoherencyDetailDataSource(String drillDown) throws SQLException
  {
    read(drillDown);
    List rows = new ArrayList();
    for (int i = 0; i < m_values.size(); i++)
    {
      Object[] value = (Object[])m_values.get(i);
      // With a selection, exactly the selected instances appear whatever their rank. Without one,
      // the first m_instNum by rank appear: with 6 instances and the default 4, the top four.
      boolean shown = m_selInsts != null && !m_selInsts.isEmpty() ? m_selInsts.contains(value[0]) : i < m_instNum;
      if (shown)
        rows.add(new Object[] {value[0], drillDown, value[1]});
    }
    return new SimpleChartDataSource(rows);
  }

  /** The link of each instance of the chart: its instance's performance page. */
  public EmChartImageMapDataSource getCoherencyInstImgMapDataSource(ServletContext context, HttpServletRequest request,
                                                                    String drillDown) throws SQLException
  {
    // Reads only when nothing has been read yet, so calling getCoherencyDetailDataSource first
    // makes these links match the instances of that chart.
    if (m_values.isEmpty())
      read(drillDown);
    EmChartImageMapDataSource map = new EmChartImageMapDataSource();
    List instances = getTopInstsList();
    for (int i = 0; i < instances.size(); i++)
      map.setLink(instances.get(i),
                  LinkingUtil.getHomepageURL(2, request.getContextPath(), (String)instances.get(i), "oracle_database"));
    return map;
  }

  /** The chart as SVG lines. */
  public RacLinesSVGChart getCoherencyDetailSVGChart(ServletContext context, HttpServletRequest request, String drillDown)
    throws SQLException
  {
    // Each call queries again through getCoherencyDetailDataSource, which replaces m_values.
    return new RacLinesSVGChart(getCoherencyDetailDataSource(drillDown));
  }
}
