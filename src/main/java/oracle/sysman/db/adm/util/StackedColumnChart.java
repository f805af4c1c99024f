/*
 * Paints the chart in one pass. It sums each column's series values, takes the axis maximum (100
 * in hundred-percent mode), draws the y axis, then draws each column's bars from the bottom up
 * with a centred label. After that it draws the x axis line, its title and a one-line legend. The
 * borders, grid spacing, SERIES_COLORS and the axis helpers are inherited from GridChart. Series
 * colors cycle when there are more series than colors.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A chart of stacked columns, one stack of series values per column of a
 * StackedColumnChartDataSource, with a legend of the series; in hundred-percent mode each column
 * shows its values as shares of the column's total.
 */
public class StackedColumnChart extends GridChart
{
  private final StackedColumnChartDataSource m_dataSource;
  private boolean m_hundredPercent = false;

  public StackedColumnChart(StackedColumnChartDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  public void setHundredPercent(boolean hundredPercent)
  {
    m_hundredPercent = hundredPercent;
  }

  public void paint(Graphics2D g, Dimension size)
  {
    StackedColumnChartDataSource ds = m_dataSource;
    setLabelFont(g, ds.getFont());
    int columns = ds.getColumnCount();
    // With no columns only the label font is set and nothing is drawn, which also keeps the w /
    // columns division below from seeing zero.
    if (columns == 0)
      return;

    // Totals are needed before anything is drawn: the tallest stack sets the axis maximum, and
    // hundred-percent mode divides by each column's own total.
    double[] totals = new double[columns];
    double max = 0;
    for (int c = 0; c < columns; c++)
    {
      for (int s = 0; s < ds.getSeriesCount(); s++)
        totals[c] += ds.getValue(s, c);
      max = Math.max(max, totals[c]);
    }
    if (m_hundredPercent)
      max = 100;

    int x = m_leftBorder, y = m_topBorder;
    int w = size.width - m_leftBorder - m_rightBorder;
    int h = size.height - m_topBorder - m_bottomBorder;
    // Bars below are scaled so that a stack reaching yt[1] fills the whole plot height h.
    double[] yt = getTicks(0, max, h, m_idealGridSpacingY);
    drawYAxis(g, x, y, w, h, yt, ds.getLocale(), ds.getYAxisTitle());

    // columns, labelled where labels are at least the ideal x spacing apart
    FontMetrics fm = g.getFontMetrics();
    int slot = w / columns;
    // Ceiling of spacing / slot: with ideal spacing 50 and slot 20, (50 + 19) / 20 = 3, so every
    // third column is labelled. Math.max(1, slot) guards the case where there are more columns
    // than pixels.
    int labelEvery = Math.max(1, (m_idealGridSpacingX + slot - 1) / Math.max(1, slot));
    for (int c = 0; c < columns; c++)
    {
      // The bar starts a sixth into its slot and is two thirds wide, leaving a sixth on each side.
      // With slot 30 it begins 5 pixels in and is 20 wide.
      int px = x + c * slot + slot / 6;
      double base = 0;
      for (int s = 0; s < ds.getSeriesCount(); s++)
      {
        double v = ds.getValue(s, c);
        if (m_hundredPercent)
          v = totals[c] == 0 ? 0 : v * 100 / totals[c];
        // Both edges are rounded from cumulative sums rather than from each bar's own height, so
        // stacked bars meet without pixel gaps or overlaps.
        int top = y + h - (int)Math.round((base + v) * h / yt[1]);
        int bottom = y + h - (int)Math.round(base * h / yt[1]);
        g.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
        g.fillRect(px, top, Math.max(1, slot * 2 / 3), bottom - top);
        base += v;
      }
      if (c % labelEvery == 0)
      {
        String label = ds.getColumnLabel(c);
        g.setColor(Color.black);
        g.drawString(label, x + c * slot + (slot - fm.stringWidth(label)) / 2, y + h + fm.getHeight());
      }
    }
    g.setColor(Color.black);
    g.drawLine(x, y + h, x + w, y + h);
    drawXAxisTitle(g, x, y, w, h, ds.getXAxisTitle());

    // legend under the x axis title
    int lx = x, ly = y + h + 3 * fm.getHeight() + 10;
    for (int s = 0; s < ds.getSeriesCount(); s++)
    {
      g.setColor(SERIES_COLORS[s % SERIES_COLORS.length]);
      g.fillRect(lx, ly - fm.getAscent(), fm.getAscent(), fm.getAscent());
      g.setColor(Color.black);
      g.drawString(ds.getSeriesName(s), lx + fm.getAscent() + 4, ly);
      // Each entry takes a swatch as wide as the font ascent, a 4-pixel gap, the name and 8 more
      // pixels, so the entries run left to right on a single line.
      lx += fm.getAscent() + 12 + fm.stringWidth(ds.getSeriesName(s));
    }
  }
}
