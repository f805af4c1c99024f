/*
 * Draws the data source's curves as connected line segments on a grid, with optional square
 * markers and one optional highlighted point. paint first finds the x and y extents across all
 * curves and gets rounded tick ranges from GridChart.getTicks. Every point, grid line and the
 * highlight are then mapped through those same ranges into the plot rectangle, which is the
 * dimension minus the borders. getCurvePointForX works on the raw data alone and does not depend
 * on painting.
 */
package oracle.sysman.db.adm.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * A line graph of a LineGraphDataSource's curves over numeric x and y axes, drawn with Java2D.
 */
public class LineGraph extends GridChart
{
  private final LineGraphDataSource m_dataSource;
  /**
   * The chart defaults to 300×300 pixels; the borders are subtracted from this size to get the
   * plot area.
   */
  private Dimension m_dimension = new Dimension(300, 300);
  private boolean m_drawMarkers = true;

  public LineGraph(LineGraphDataSource dataSource)
  {
    m_dataSource = dataSource;
  }

  public LineGraphDataSource getDataSource()
  {
    return m_dataSource;
  }

  public void setDimension(Dimension dimension)
  {
    m_dimension = dimension;
  }

  public void setDrawMarkers(boolean drawMarkers)
  {
    m_drawMarkers = drawMarkers;
  }

  /**
   * The point of a curve at the given x, interpolated between its neighbours; null when x is
   * outside the curve.
   */
  public Point2D getCurvePointForX(int curve, double x)
  {
    // The scan assumes the curve's points are in ascending x order. An exact x match returns the
    // stored point itself rather than a copy.
    Point2D[] points = m_dataSource.getCurve(curve);
    for (int i = 0; i < points.length; i++)
    {
      Point2D p = points[i];
      if (p.getX() == x)
        return p;
      if (i > 0 && points[i - 1].getX() < x && x < p.getX())
      {
        Point2D q = points[i - 1];
        // Linear interpolation: between (0,10) and (4,30), x = 1 gives 10 + 20 × 1/4 = 15.
        double y = q.getY() + (p.getY() - q.getY()) * (x - q.getX()) / (p.getX() - q.getX());
        return new Point2D.Double(x, y);
      }
    }
    return null;
  }

  public void paint(Graphics2D g)
  {
    LineGraphDataSource ds = m_dataSource;
    setLabelFont(g, ds.getFont());

    // The extremes start reversed, so any single point sets both ends.
    double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
    double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      Point2D[] points = ds.getCurve(c);
      for (int i = 0; i < points.length; i++)
      {
        minX = Math.min(minX, points[i].getX());
        maxX = Math.max(maxX, points[i].getX());
        minY = Math.min(minY, points[i].getY());
        maxY = Math.max(maxY, points[i].getY());
      }
    }
    // With no points at all, minX is still above maxX and nothing is drawn.
    if (minX > maxX)
      return;

    int x = m_leftBorder, y = m_topBorder;
    int w = m_dimension.width - m_leftBorder - m_rightBorder;
    int h = m_dimension.height - m_topBorder - m_bottomBorder;
    double[] xt = getTicks(minX, maxX, w, m_idealGridSpacingX);
    double[] yt = getTicks(minY, maxY, h, m_idealGridSpacingY);

    // x grid and tick labels
    FontMetrics fm = g.getFontMetrics();
    NumberFormat nf = getNumberFormat(ds.getLocale(), xt[2]);
    // Tick labels are centred under each grid line, one text line below the plot.
    for (double v = xt[0]; v <= xt[1] + xt[2] / 2; v += xt[2])
    {
      int px = x + (int)Math.round((v - xt[0]) * w / (xt[1] - xt[0]));
      g.setColor(GRID_COLOR);
      g.drawLine(px, y, px, y + h);
      g.setColor(Color.black);
      String label = nf.format(v);
      g.drawString(label, px - fm.stringWidth(label) / 2, y + h + fm.getHeight());
    }
    g.drawLine(x, y + h, x + w, y + h);
    drawYAxis(g, x, y, w, h, yt, ds.getLocale(), ds.getYAxisTitle());
    drawXAxisTitle(g, x, y, w, h, ds.getXAxisTitle());

    // curves
    g.setStroke(new BasicStroke(2));
    for (int c = 0; c < ds.getCurveCount(); c++)
    {
      Point2D[] points = ds.getCurve(c);
      g.setColor(SERIES_COLORS[c % SERIES_COLORS.length]);
      int lastX = 0, lastY = 0;
      for (int i = 0; i < points.length; i++)
      {
        // Points are mapped against the widened tick bounds, the same ones used for the grid
        // lines, so the curves line up with them.
        int px = x + (int)Math.round((points[i].getX() - xt[0]) * w / (xt[1] - xt[0]));
        int py = y + h - (int)Math.round((points[i].getY() - yt[0]) * h / (yt[1] - yt[0]));
        // Segments join points in array order, and each curve starts a new line, so separate
        // curves are never connected.
        if (i > 0)
          g.drawLine(lastX, lastY, px, py);
        if (m_drawMarkers)
          g.fillRect(px - 2, py - 2, 5, 5);
        lastX = px;
        lastY = py;
      }
    }
    // The stroke is set back to width 1, not to whatever it was before paint.
    g.setStroke(new BasicStroke(1));

    // The highlight uses the same mapping as the curves and is drawn last, so it appears on top of
    // them.
    Point2D hp = ds.getHighlightPoint();
    if (hp != null)
    {
      int px = x + (int)Math.round((hp.getX() - xt[0]) * w / (xt[1] - xt[0]));
      int py = y + h - (int)Math.round((hp.getY() - yt[0]) * h / (yt[1] - yt[0]));
      g.setColor(Color.red);
      g.fillOval(px - 4, py - 4, 9, 9);
    }
  }
}
