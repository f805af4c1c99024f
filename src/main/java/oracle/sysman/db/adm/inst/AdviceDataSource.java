/*
 * Base for advisor charts that read one curve of (x, y) points from an advice query. populate runs
 * getQuery with the string bind values from getQueryParameters, and addRow turns each row into a
 * point; subclasses may override addRow to scale values or to capture extra columns. A failed
 * query clears the points, so isAdviceAvailable then reports false. getCurve hands the points to
 * the line graph together with the font, locale and highlight point the chart uses.
 */
package oracle.sysman.db.adm.inst;

import java.awt.geom.Point2D;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.db.adm.util.LineGraphDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the advisor data sources drawn as line graphs: one curve of (x, y) rows of an advice
 * view, read in ascending x. The advice is available once a row was read.
 */
public abstract class AdviceDataSource implements LineGraphDataSource
{
  /**
   * Bytes per megabyte, kept as a double so that dividing by it yields fractional megabytes.
   */
  protected static final double MB = 1024 * 1024;

  private final Locale m_locale;
  private String m_font;
  private Point2D m_highlightPoint;
  /**
   * Holds Point2D objects in query order; protected so subclasses can add points in their own
   * addRow.
   */
  protected final ArrayList m_points = new ArrayList();

  protected AdviceDataSource(Locale locale)
  {
    m_locale = locale;
  }

  /** The query: x and y in its first two columns, ascending x. */
  protected abstract String getQuery();

  /** The query's bind values, in order. */
  protected abstract String[] getQueryParameters();

  /** Adds the point of the current row. */
  protected void addRow(ResultSet rs) throws SQLException
  {
    // Default: x from column 1 and y from column 2, read as doubles and unscaled.
    m_points.add(new Point2D.Double(rs.getDouble(1), rs.getDouble(2)));
  }

  /** Reads the advice rows; a failed query leaves the advice unavailable. */
  public void populate(EMConnection conn)
  {
    // Cleared first, so calling populate again replaces the points instead of appending to them.
    m_points.clear();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(getQuery());
      String[] values = getQueryParameters();
      for (int i = 0; i < values.length; i++)
        stmt.setString(i + 1, values[i]);
      rs = stmt.executeQuery();
      while (rs.next())
        addRow(rs);
    }
    catch (SQLException ex)
    {
      // Points read before the failure are discarded, so a failed read shows no advice rather than
      // a partial curve.
      m_points.clear();
      AdviceChartFactory.logStackTrace(ex);
    }
    finally
    {
      // Runs on success and on failure, releasing the statement and result set either way.
      close(stmt, rs);
    }
  }

  static void close(PreparedStatement stmt, ResultSet rs)
  {
    try
    {
      if (rs != null)
        rs.close();
      if (stmt != null)
        stmt.close();
    }
    catch (SQLException ex)
    {
      AdviceChartFactory.logStackTrace(ex);
    }
  }

  public boolean isAdviceAvailable()
  {
    return !m_points.isEmpty();
  }

  public int getCurveCount()
  {
    // There is always exactly one curve, and getCurve ignores the index it is given.
    return 1;
  }

  public Point2D[] getCurve(int curve)
  {
    // Returns a new array on each call, so callers cannot change the stored list through it.
    return (Point2D[])m_points.toArray(new Point2D[m_points.size()]);
  }

  public void setFont(String font)
  {
    m_font = font;
  }

  public String getFont()
  {
    return m_font;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setHighlightPoint(float x, float y)
  {
    // Stored as float coordinates, whatever the precision of the curve points.
    m_highlightPoint = new Point2D.Float(x, y);
  }

  public Point2D getHighlightPoint()
  {
    return m_highlightPoint;
  }
}
