/*
 * Reads a stacked column chart from the PGA histogram for one target factor. Each row with
 * executions becomes a column whose label is its low optimal size formatted by formatSize and
 * whose values are the optimal, one-pass and multi-pass counts. The labels and the value arrays
 * are parallel lists in the same ascending size order. A failed query clears both lists, so
 * isAdviceAvailable then reports false.
 */
package oracle.sysman.db.adm.inst;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.db.adm.util.StackedColumnChartDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * PGA details: for one PGA target factor, the estimated optimal, one-pass and multi-pass work
 * area executions by optimal work area size (v$pga_target_advice_histogram), one column for each
 * size range that has executions.
 */
public class PgaDetailsDataSource implements StackedColumnChartDataSource
{
  /**
   * The order matches the positions of the value array built in populate, where index 0 is
   * optimal, 1 is one-pass and 2 is multi-pass.
   */
  private static final String[] SERIES = { "Optimal", "One-pass", "Multi-pass" };
  /**
   * Each suffix steps by a factor of 1024; the empty first entry applies to sizes under 1024.
   */
  private static final String[] UNITS = { "", "K", "M", "G", "T" };

  private final Locale m_locale;
  private String m_font;
  /**
   * m_labels.get(i) and m_values.get(i) describe the same column, so both lists must always be
   * changed together.
   */
  private final ArrayList m_labels = new ArrayList();
  private final ArrayList m_values = new ArrayList();

  public PgaDetailsDataSource(Locale locale)
  {
    m_locale = locale;
  }

  /** Reads the histogram of the given PGA target factor; a failed query leaves it empty. */
  public void populate(EMConnection conn, String pgaTargetFactor)
  {
    m_labels.clear();
    m_values.clear();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(
        "SELECT low_optimal_size, estd_optimal_executions, estd_onepass_executions, " +
        "estd_multipasses_executions FROM v$pga_target_advice_histogram " +
        "WHERE pga_target_factor = ? AND estd_total_executions > 0 ORDER BY low_optimal_size");
      // The factor is bound as a string, just as the caller passes it.
      stmt.setString(1, pgaTargetFactor);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        m_labels.add(formatSize(rs.getDouble(1)));
        m_values.add(new double[] { rs.getDouble(2), rs.getDouble(3), rs.getDouble(4) });
      }
    }
    catch (SQLException ex)
    {
      // Both lists are cleared together, which keeps them parallel after a failure partway through
      // the rows.
      m_labels.clear();
      m_values.clear();
      AdviceChartFactory.logStackTrace(ex);
    }
    finally
    {
      AdviceDataSource.close(stmt, rs);
    }
  }

  /** A size in bytes as a whole number of the largest fitting unit: 2048 gives "2K". */
  private static String formatSize(double bytes)
  {
    int unit = 0;
    // Divides until the value drops below 1024 or the unit reaches T; 1572864 becomes 1536, then
    // 1.5, with unit M.
    while (bytes >= 1024 && unit < UNITS.length - 1)
    {
      bytes /= 1024;
      unit++;
    }
    // Math.round rounds half up, so 1.5 M gives "2M" and 512 gives "512"; values of 1024 T or more
    // stay in T.
    return Math.round(bytes) + UNITS[unit];
  }

  public boolean isAdviceAvailable()
  {
    return !m_values.isEmpty();
  }

  public int getColumnCount()
  {
    return m_values.size();
  }

  public String getColumnLabel(int column)
  {
    return (String)m_labels.get(column);
  }

  public int getSeriesCount()
  {
    return SERIES.length;
  }

  public String getSeriesName(int series)
  {
    return SERIES[series];
  }

  public double getValue(int series, int column)
  {
    // Looks up the column first and the series second; either index out of range throws.
    return ((double[])m_values.get(column))[series];
  }

  public String getXAxisTitle()
  {
    return "Work Area Size";
  }

  public String getYAxisTitle()
  {
    return "Executions";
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
}
