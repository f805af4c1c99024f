/*
 * Reads the PGA advice curve: cache hit percentage by aggregate PGA target converted to MB. It
 * also records the target of the row whose pga_target_factor is 1 as the current size.
 */
package oracle.sysman.db.adm.inst;

import java.awt.geom.Point2D;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

/**
 * PGA advice: the estimated PGA cache hit percentage by aggregate PGA target
 * (v$pga_target_advice); the current target is the estimate of factor 1.
 */
public class PgaAdviceDataSource extends AdviceDataSource
{
  /**
   * Stays 0 when no row has factor 1 or the query fails, and is not reset between calls to
   * populate.
   */
  private double m_pgaSizeMB = 0;

  public PgaAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT pga_target_for_estimate, estd_pga_cache_hit_percentage, pga_target_factor " +
      "FROM v$pga_target_advice WHERE advice_status = ? ORDER BY pga_target_for_estimate";
  }

  protected String[] getQueryParameters()
  {
    return new String[] { "ON" };
  }

  protected void addRow(ResultSet rs) throws SQLException
  {
    // Converts bytes to MB: 104857600 / 1048576 gives 100.0.
    double sizeMB = rs.getDouble(1) / MB;
    m_points.add(new Point2D.Double(sizeMB, rs.getDouble(2)));
    // Exact comparison with 1; if several rows match, the last one read wins.
    if (rs.getDouble(3) == 1)
      m_pgaSizeMB = sizeMB;
  }

  /** The current aggregate PGA target in MB. */
  public double getPgaSizeMB()
  {
    return m_pgaSizeMB;
  }

  public String getXAxisTitle()
  {
    return "Target PGA (MB)";
  }

  public String getYAxisTitle()
  {
    return "Cache Hit Percentage (%)";
  }
}
