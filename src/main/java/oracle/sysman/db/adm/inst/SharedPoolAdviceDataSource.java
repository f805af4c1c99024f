/*
 * Reads the shared pool advice curve: library cache time saved factor by shared pool size, in
 * ascending size order.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

/**
 * Shared pool advice: the estimated change in parse time saved by shared pool size
 * (v$shared_pool_advice).
 */
public class SharedPoolAdviceDataSource extends AdviceDataSource
{
  public SharedPoolAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT shared_pool_size_for_estimate, estd_lc_time_saved_factor " +
      "FROM v$shared_pool_advice ORDER BY shared_pool_size_for_estimate";
  }

  protected String[] getQueryParameters()
  {
    // The query has no placeholders, so no values are bound.
    return new String[0];
  }

  public String getXAxisTitle()
  {
    return "Shared Pool Size (MB)";
  }

  public String getYAxisTitle()
  {
    return "Relative Change in Parse Time Savings";
  }
}
