package oracle.sysman.emSDK.chart;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the console framework's chart data source: the chart's rows, each an array of
 * its series name, position (a time or label) and values.
 */
public class SimpleChartDataSource
{
  private final Object[][] m_rows;

  /** Rows given as a list of arrays. */
  public SimpleChartDataSource(List rows)
  {
    this((Object[][]) rows.toArray(new Object[rows.size()][]));
  }

  public SimpleChartDataSource(Object[][] rows)
  {
    m_rows = rows;
  }

  public String toString()
  {
    return Arrays.deepToString(m_rows);
  }
}
