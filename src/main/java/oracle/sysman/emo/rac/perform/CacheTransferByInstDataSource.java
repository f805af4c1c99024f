/*
 * Supplies the query for the cache transfer table: for each pair of local and remote instance and
 * each block class, the blocks received and their average time. The transfer type picks current or
 * consistent read columns, so setTransferType must run before the query is built.
 */
package oracle.sysman.emo.rac.perform;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The blocks each instance of a cluster database received from each other instance, by block
 * class, with their average receive time in milliseconds: of current blocks (transfer type
 * AVGCURTIME) or of consistent read blocks (AVGCRTIME).
 */
public class CacheTransferByInstDataSource extends RacInstanceDataSource
{
  /**
   * The names of the query's five columns, in select order.
   */
  static final String[] COLUMNS = {"localInstance", "remoteInstance", "blockClass", "blocks", "avgTime"};

  private String m_transferType = "AVGCURTIME";
  private PageInfo m_pageInfo;

  public CacheTransferByInstDataSource()
  {
    // Passes a null query, no bind values and these columns; getQuery builds the SQL.
    super(null, new Object[0], COLUMNS, 0);
  }

  public void setTransferType(String transferType)
  {
    m_transferType = transferType;
  }

  protected String getQuery()
  {
    // Any value other than "AVGCURTIME", null included, selects the consistent read columns.
    String kind = "AVGCURTIME".equals(m_transferType) ? "current_block" : "cr_block";
    // Average time is time / blocks / 1000, and 0 when no blocks were received. Example: 500
    // blocks with a time of 1,000,000 give 2. Only the two column names are concatenated, and both
    // are fixed strings here.
    return "SELECT li.instance_name, ri.instance_name, t.class, t." + kind + ", CASE WHEN t." + kind
      + " = 0 THEN 0 ELSE t." + kind + "_time / t." + kind + " / 1000 END"
      + " FROM gv$instance_cache_transfer t, gv$instance li, gv$instance ri"
      + " WHERE t.inst_id = li.inst_id AND t.instance = ri.inst_id ORDER BY 1, 2, 3";
  }

  /** The page the table is shown on. */
  public void setPageInfo(PageInfo pageInfo)
  {
    // Only stored.
    m_pageInfo = pageInfo;
  }
}
