/*
 * Reads the buffer cache advice curve of the DEFAULT pool for the block size that v$parameter
 * reports for db_block_size, restricted to rows whose advice status is ON.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;

/**
 * Buffer cache advice: the estimated change in physical reads by size of the default buffer
 * cache of the database's standard block size (v$db_cache_advice).
 */
public class BufferCacheAdviceDataSource extends AdviceDataSource
{
  public BufferCacheAdviceDataSource(Locale locale)
  {
    super(locale);
  }

  protected String getQuery()
  {
    return "SELECT size_for_estimate, estd_physical_read_factor FROM v$db_cache_advice " +
      "WHERE name = ? AND advice_status = ? AND block_size = " +
      "(SELECT value FROM v$parameter WHERE name = ?) ORDER BY size_for_estimate";
  }

  protected String[] getQueryParameters()
  {
    // The binds follow the placeholders in order: name, advice_status, then the parameter name
    // used in the subquery.
    return new String[] { "DEFAULT", "ON", "db_block_size" };
  }

  public String getXAxisTitle()
  {
    return "Cache Size (MB)";
  }

  public String getYAxisTitle()
  {
    return "Relative Change in Physical Reads";
  }
}
