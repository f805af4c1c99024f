/*
 * Holds the data source of one cluster database line chart with its drill-down and chart name, and
 * derives from the chart name the key it is stored under.
 */
package oracle.sysman.db.rac.util;

import oracle.sysman.emSDK.chart.SimpleChartDataSource;

/**
 * A line chart of a cluster database drill-down drawn as SVG: its data, kept in the session under
 * its key until the chart is drawn.
 */
public class RacLinesSVGChart
{
  private final SimpleChartDataSource m_data;
  private String m_drillDown;
  private String m_chartName;

  public RacLinesSVGChart(SimpleChartDataSource data)
  {
    m_data = data;
  }

  public void setDrillDown(String drillDown)
  {
    m_drillDown = drillDown;
  }

  public void setChartName(String chartName)
  {
    m_chartName = chartName;
  }

  /** The session key of the chart. */
  public String getKey()
  {
    // Only the chart name enters the key, so charts that differ only in drill-down share one key;
    // with no name set the key ends in "@null".
    return RacLinesSVGChart.class.getName() + "@" + m_chartName;
  }

  public String toString()
  {
    return m_data.toString();
  }
}
