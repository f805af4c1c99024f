/*
 * The stacked column chart reads its data through this contract: it asks for the counts, then
 * reads values by (series, column), with both indexes starting at zero. Labels, names, titles,
 * font and locale annotate the chart.
 */
package oracle.sysman.db.adm.util;

import java.util.Locale;

/**
 * The data a StackedColumnChart draws: columns, each a stack of one value per series.
 */
public interface StackedColumnChartDataSource
{
  public int getColumnCount();

  public String getColumnLabel(int column);

  public int getSeriesCount();

  public String getSeriesName(int series);

  public double getValue(int series, int column);

  public String getXAxisTitle();

  public String getYAxisTitle();

  /** Font family name of the labels, null for the default font. */
  public String getFont();

  public Locale getLocale();
}
