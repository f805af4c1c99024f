/*
 * The line graph reads its data through this contract: it asks for the number of curves, fetches
 * each curve by index, then reads the titles, label font, locale and highlight point to label and
 * mark the plot.
 */
package oracle.sysman.db.adm.util;

import java.awt.geom.Point2D;
import java.util.Locale;

/**
 * The data a LineGraph draws: curves of points in ascending x, axis titles, the font and locale
 * of the labels, and an optional point to highlight.
 */
public interface LineGraphDataSource
{
  public int getCurveCount();

  /**
   * The curve index runs from 0 to getCurveCount() - 1.
   */
  public Point2D[] getCurve(int curve);

  public String getXAxisTitle();

  public String getYAxisTitle();

  /** Font family name of the labels, null for the default font. */
  public String getFont();

  public Locale getLocale();

  /** The point to mark on the graph, null for none. */
  public Point2D getHighlightPoint();
}
