/*
 * Reads the MTTR advice curve of estimated total I/Os by mean time to recover target, restricted
 * to rows whose advice status is ON.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

/**
 * MTTR advice: the estimated total I/Os by mean time to recover target (v$mttr_target_advice).
 */
public class MttrAdviceDataSource extends AdviceDataSource
{
  public MttrAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT mttr_target_for_estimate, estd_total_ios FROM v$mttr_target_advice " +
      "WHERE advice_status = ? ORDER BY mttr_target_for_estimate";
  }

  protected String[] getQueryParameters()
  {
    // A single bind for advice_status.
    return new String[] { "ON" };
  }

  public String getXAxisTitle()
  {
    return "Mean Time To Recover (seconds)";
  }

  public String getYAxisTitle()
  {
    return "Estimated Total I/Os";
  }
}
