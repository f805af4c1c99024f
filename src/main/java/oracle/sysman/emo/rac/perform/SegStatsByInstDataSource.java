/*
 * Supplies the query, bind values and row limit that RacInstanceDataSource.load reads, all derived
 * from the DbFilter given to setClientContext, which also sets the page size. The query pivots
 * each segment's statistic rows into one column per statistic, grouped by instance, owner and
 * object.
 */
package oracle.sysman.emo.rac.perform;

import oracle.sysman.emo.perf.metric.rt.DbFilter;

/**
 * The segments of a cluster database by instance with their cache transfer and read statistics:
 * the top rows by the statistic of its filter (DbFilter), without the SYS and SYSTEM segments when
 * the filter's excludeSys item is true.
 */
public class SegStatsByInstDataSource extends RacInstanceDataSource
{
  /** The statistics, in column order from column 3 on. */
  public static final String[] STATISTICS =
    {"gc cr blocks received", "gc current blocks received", "gc buffer busy", "logical reads", "physical reads"};

  static final String[] COLUMNS =
    {"instance", "owner", "objectName", "crBlocks", "currentBlocks", "bufferBusy", "logicalReads", "physicalReads"};

  static final String[] SYSTEM_SCHEMAS = {"SYS", "SYSTEM"};

  private DbFilter m_filter = new DbFilter(0, 25, 0);
  private String m_cancelURL;

  public SegStatsByInstDataSource()
  {
    super(null, null, COLUMNS, 0);
  }

  /** The filter of the rows read. */
  public void setClientContext(DbFilter filter)
  {
    m_filter = filter;
    setPageSize(filter.getPageSize());
  }

  protected String getQuery()
  {
    StringBuffer sql = new StringBuffer("SELECT i.instance_name, s.owner, s.object_name");
    for (int i = 0; i < STATISTICS.length; i++)
      sql.append(", SUM(CASE WHEN s.statistic_name = ? THEN s.value ELSE 0 END)");
    sql.append(" FROM gv$segment_statistics s, gv$instance i WHERE s.inst_id = i.inst_id");
    if (isExcludeSys())
      sql.append(" AND s.owner NOT IN (?, ?)");
    // Statistic columns start at select column 4, so an order-by of 0 sorts on gc cr blocks
    // received and 2 on gc buffer busy, column 6.
    sql.append(" GROUP BY i.instance_name, s.owner, s.object_name ORDER BY ").append(4 + m_filter.getOrderBy())
       .append(" DESC");
    return sql.toString();
  }

  private boolean isExcludeSys()
  {
    // Only a Boolean true counts; any other value, or none, keeps the system schemas.
    return Boolean.TRUE.equals(m_filter.getFilterValue("excludeSys"));
  }

  /** The statistics, then the system schemas when they are left out. */
  protected Object[] getQueryParams()
  {
    // The statistic names come first because their placeholders precede the NOT IN ones in the
    // query.
    if (!isExcludeSys())
      return STATISTICS;
    Object[] params = new Object[STATISTICS.length + SYSTEM_SCHEMAS.length];
    System.arraycopy(STATISTICS, 0, params, 0, STATISTICS.length);
    System.arraycopy(SYSTEM_SCHEMAS, 0, params, STATISTICS.length, SYSTEM_SCHEMAS.length);
    return params;
  }

  protected int getMaxRows()
  {
    return m_filter.getRowCount();
  }

  /** The page a customize page goes back to. */
  public void setCancelURL(String cancelURL)
  {
    m_cancelURL = cancelURL;
  }
}
