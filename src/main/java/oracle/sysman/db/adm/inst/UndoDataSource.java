/*
 * Works out the points of the undo advice graph. populate runs the base class query over
 * v$undostat, and addRow keeps the highest undo blocks per second of any interval. populate then
 * reads db_block_size and undo_retention and adds POINTS points. Each point pairs a retention time
 * in minutes with the megabytes that the peak rate would fill in that time.
 */
package oracle.sysman.db.adm.inst;

import java.awt.geom.Point2D;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Undo advice: the undo tablespace size required to keep undo for a retention length, from the
 * highest undo generation rate of the undo statistics (v$undostat), for retention lengths up to
 * twice the current undo_retention.
 */
public class UndoDataSource extends AdviceDataSource
{
  private static final int POINTS = 10;

  /**
   * A value of -1 means no interval of positive length has been seen, and then no points are
   * drawn.
   */
  private double m_maxBlocksPerSecond = -1;

  public UndoDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT begin_time, end_time, undoblks FROM v$undostat";
  }

  protected String[] getQueryParameters()
  {
    return new String[0];
  }

  protected void addRow(ResultSet rs) throws SQLException
  {
    Timestamp begin = rs.getTimestamp(1);
    Timestamp end = rs.getTimestamp(2);
    // Timestamps are in milliseconds, so the difference is divided by 1000. For example, a
    // 600-second interval with 1200 blocks gives 2 blocks per second.
    double seconds = (end.getTime() - begin.getTime()) / 1000.0;
    // Intervals of zero or negative length are skipped, which avoids dividing by zero.
    if (seconds > 0)
      m_maxBlocksPerSecond = Math.max(m_maxBlocksPerSecond, rs.getDouble(3) / seconds);
  }

  public void populate(EMConnection conn)
  {
    // The peak is reset because populate may be called again on the same object.
    m_maxBlocksPerSecond = -1;
    super.populate(conn);
    try
    {
      double blockSize = Double.parseDouble(getParameter(conn, "db_block_size"));
      double retention = Double.parseDouble(getParameter(conn, "undo_retention"));
      // The loop does not run at all when no interval gave a rate, so the graph is then left
      // without these points.
      for (int i = 1; m_maxBlocksPerSecond >= 0 && i <= POINTS; i++)
      {
        // The retention times run in even steps up to twice undo_retention. With undo_retention
        // 900, i=1 gives 180 seconds (3 minutes) and i=10 gives 1800 seconds (30 minutes).
        double seconds = retention * 2 * i / POINTS;
        m_points.add(new Point2D.Double(seconds / 60,
                                        m_maxBlocksPerSecond * seconds * blockSize / MB));
      }
    }
    catch (SQLException ex)
    {
      // When a parameter cannot be read, every point is removed, including those the base populate
      // added, so no partial graph is shown.
      m_points.clear();
      AdviceChartFactory.logStackTrace(ex);
    }
  }

  private static String getParameter(EMConnection conn, String name) throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT value FROM v$parameter WHERE name = ?");
      stmt.setString(1, name);
      rs = stmt.executeQuery();
      // A parameter that is missing raises an SQLException instead of returning null, so populate
      // clears the graph.
      if (!rs.next())
        throw new SQLException("no parameter " + name);
      return rs.getString(1);
    }
    finally
    {
      close(stmt, rs);
    }
  }

  public String getXAxisTitle()
  {
    return "Undo Retention (minutes)";
  }

  public String getYAxisTitle()
  {
    return "Required Tablespace Size (MB)";
  }
}
