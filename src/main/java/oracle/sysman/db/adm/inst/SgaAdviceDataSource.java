/*
 * Reads the SGA advice curve of the relative change in DB time by total SGA size, in ascending
 * size order.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

/**
 * SGA advice: the estimated change in database time by total SGA size (v$sga_target_advice).
 */
public class SgaAdviceDataSource extends AdviceDataSource
{
  public SgaAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT sga_size, estd_db_time_factor FROM v$sga_target_advice ORDER BY sga_size";
  }

  protected String[] getQueryParameters()
  {
    // The query has no placeholders.
    return new String[0];
  }

  public String getXAxisTitle()
  {
    return "Total SGA Size (MB)";
  }

  public String getYAxisTitle()
  {
    return "Relative Change in DB Time";
  }
}
