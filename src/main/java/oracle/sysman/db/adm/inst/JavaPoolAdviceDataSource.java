/*
 * Reads the Java pool advice curve: class load time saved factor by Java pool size, in ascending
 * size order.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

/**
 * Java pool advice: the estimated change in class load time saved by Java pool size
 * (v$java_pool_advice).
 */
public class JavaPoolAdviceDataSource extends AdviceDataSource
{
  public JavaPoolAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT java_pool_size_for_estimate, estd_lc_time_saved_factor " +
      "FROM v$java_pool_advice ORDER BY java_pool_size_for_estimate";
  }

  protected String[] getQueryParameters()
  {
    // The query has no placeholders, so no values are bound.
    return new String[0];
  }

  public String getXAxisTitle()
  {
    return "Java Pool Size (MB)";
  }

  public String getYAxisTitle()
  {
    return "Relative Change in Load Time Savings";
  }
}
