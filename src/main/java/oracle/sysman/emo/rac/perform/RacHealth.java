/*
 * Page bean of the cluster cache coherency pages. It holds one data source per table: segment
 * statistics, cache transfers, four per-instance statistic sums for the table view and four
 * library and row cache lock queries for the advanced view. init chooses the sources from the
 * drill-down and the advanced flag and loads them. The topBy names map to the segment statistics'
 * sort columns starting at 3. toString reports the same sources init would load, which helps trace
 * a page's state.
 */
package oracle.sysman.emo.rac.perform;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.rt.DbFilter;
import oracle.sysman.emo.rac.RacDB;

/**
 * The cache coherency of a cluster database by instance, for its drill-down pages: the segment
 * statistics (segStats), the cache transfers between instances (cacheTransfer), the global cache
 * statistics of the table view and the library and row cache locks of the advanced view.
 */
public class RacHealth extends RacDB
{
  /** topBy names, in the order of SegStatsByInstDataSource.STATISTICS (sort columns 3 on). */
  static final String[] TOP_BY = {"CR_BLOCKS", "CURRENT_BLOCKS", "BUFFER_BUSY", "LOGICAL_READS", "PHYSICAL_READS"};
  /**
   * The sort column of TOP_BY[0]; TOP_BY[i] sorts by column 3 + i.
   */
  static final int FIRST_SORT_COLUMN = 3;

  /** The instances of the chart, best first. */
  public List m_topNInstsList;

  /**
   * "segStats" or "cacheTransfer"; any other value means the table or advanced view.
   */
  private String m_drillDown;
  private String m_viewChoice;
  private String m_topBy = TOP_BY[0];
  private boolean m_excludeSys = true;
  private boolean m_advanced;
  private String m_clusterName;
  private String m_customizeCancelUrl;
  private List m_selInsts;
  private List m_instanceFilterList;
  private List m_localInstanceFilterList;
  /**
   * Applied to the segment statistics only when init runs.
   */
  private DbFilter m_dbFilter;
  /**
   * Time of the last full load; null until one succeeds.
   */
  private Date m_lastUpdated;

  private final SegStatsByInstDataSource m_segStats = new SegStatsByInstDataSource();
  private final CacheTransferByInstDataSource m_cacheTransfer = new CacheTransferByInstDataSource();
  /**
   * Per-instance sums of these statistics in columns crBlocks and currentBlocks.
   */
  private final RacInstanceDataSource m_totalTransfer = statistics(new String[] {"gc cr blocks received", "gc current blocks received"},
                                                                 new String[] {"crBlocks", "currentBlocks"});
  private final RacInstanceDataSource m_cacheConvert = statistics(new String[] {"global enqueue gets sync", "global enqueue gets async", "global enqueue get time"},
                                                                new String[] {"syncGets", "asyncGets", "getTime"});
  private final RacInstanceDataSource m_curBlkRequest = statistics(new String[] {"gc current blocks received", "gc current block receive time"},
                                                                 new String[] {"blocks", "receiveTime"});
  private final RacInstanceDataSource m_crBlkRequest = statistics(new String[] {"gc cr blocks received", "gc cr block receive time"},
                                                                new String[] {"blocks", "receiveTime"});
  /**
   * All library cache namespaces of all instances, ordered by instance and namespace.
   */
  private final RacInstanceDataSource m_libCacheLock = new RacInstanceDataSource(
    "SELECT i.instance_name, l.namespace, l.gets, l.pins, l.reloads, l.invalidations FROM gv$librarycache l, gv$instance i"
    + " WHERE l.inst_id = i.inst_id ORDER BY 1, 2", new Object[0],
    new String[] {"instance", "namespace", "gets", "pins", "reloads", "invalidations"}, 0);
  /**
   * The same join ordered by gets, largest first, with a last argument of 5 instead of 0.
   */
  private final RacInstanceDataSource m_topLibCacheLock = new RacInstanceDataSource(
    "SELECT i.instance_name, l.namespace, l.gets FROM gv$librarycache l, gv$instance i"
    + " WHERE l.inst_id = i.inst_id ORDER BY 3 DESC", new Object[0], new String[] {"instance", "namespace", "gets"}, 5);
  /**
   * All row cache parameters of all instances, ordered by instance and parameter.
   */
  private final RacInstanceDataSource m_rowCacheLock = new RacInstanceDataSource(
    "SELECT i.instance_name, r.parameter, r.gets, r.getmisses, r.modifications FROM gv$rowcache r, gv$instance i"
    + " WHERE r.inst_id = i.inst_id ORDER BY 1, 2", new Object[0],
    new String[] {"instance", "parameter", "gets", "getMisses", "modifications"}, 0);
  /**
   * The same join ordered by gets, largest first, with a last argument of 5 instead of 0.
   */
  private final RacInstanceDataSource m_topRowCacheLock = new RacInstanceDataSource(
    "SELECT i.instance_name, r.parameter, r.gets FROM gv$rowcache r, gv$instance i"
    + " WHERE r.inst_id = i.inst_id ORDER BY 3 DESC", new Object[0], new String[] {"instance", "parameter", "gets"}, 5);
  private final RacTopNInstsDataSource m_topNInsts = new RacTopNInstsDataSource(this);

  /** The named system statistics of each instance, one column each. */
  private static RacInstanceDataSource statistics(String[] names, String[] columns)
  {
    // One SUM(CASE ...) column per statistic, each with a bind marker; the names are passed as
    // bind values in the same order, so column i + 1 sums names[i].
    StringBuffer sql = new StringBuffer("SELECT i.instance_name");
    for (int i = 0; i < names.length; i++)
      sql.append(", SUM(CASE WHEN s.name = ? THEN s.value ELSE 0 END)");
    sql.append(" FROM gv$sysstat s, gv$instance i WHERE s.inst_id = i.inst_id GROUP BY i.instance_name ORDER BY 1");
    // Column names are prefixed with "instance", the first select column, so there are
    // columns.length + 1 of them; names and columns must be the same length.
    String[] all = new String[columns.length + 1];
    all[0] = "instance";
    System.arraycopy(columns, 0, all, 1, columns.length);
    return new RacInstanceDataSource(sql.toString(), names, all, 0);
  }

  /**
   * Sets up the drill-down and, when doLoad is true, reads its data: the segment statistics (with
   * the filter of the last topBy), the cache transfers, the locks of the advanced view, or the
   * statistics of the table view.
   */
  public void init(boolean doLoad, String drillDown) throws Exception
  {
    m_drillDown = drillDown;
    // The filter is handed over even when nothing is loaded, so a filter set with setDbFilter
    // takes effect at the next init.
    if (m_dbFilter != null)
      m_segStats.setClientContext(m_dbFilter);
    if (!doLoad)
      return;
    DBMonitoringObject[] sources;
    // The drill-down name is checked before the advanced flag, and a null or unknown drill-down
    // falls to the table or advanced view.
    if ("segStats".equals(drillDown))
      sources = new DBMonitoringObject[] {m_segStats};
    else if ("cacheTransfer".equals(drillDown))
      sources = new DBMonitoringObject[] {m_cacheTransfer};
    else if (m_advanced)
      sources = new DBMonitoringObject[] {m_topLibCacheLock, m_topRowCacheLock, m_libCacheLock, m_rowCacheLock};
    else
      sources = new DBMonitoringObject[] {m_totalTransfer, m_cacheConvert, m_curBlkRequest, m_crBlkRequest};
    // Sources load in array order; an exception stops the rest.
    for (int i = 0; i < sources.length; i++)
      ((RacInstanceDataSource)sources[i]).load();
    // Set only after every load succeeds, so a failure keeps the previous time.
    m_lastUpdated = new Date();
  }

  /** The sort column of a topBy name (3 on); an unknown name sorts by the first statistic. */
  public int getSortBy(String topBy)
  {
    // Example: "BUFFER_BUSY" is index 2 and gives column 5; an unknown or null name gives 3.
    for (int i = 0; i < TOP_BY.length; i++)
      if (TOP_BY[i].equals(topBy))
        return FIRST_SORT_COLUMN + i;
    return FIRST_SORT_COLUMN;
  }

  /** The topBy name of a sort column; an unknown column gives the first. */
  public String getSortBy(int sortBy)
  {
    // Example: 7 gives index 4, PHYSICAL_READS; 2 or 8 fall outside and give CR_BLOCKS.
    int i = sortBy - FIRST_SORT_COLUMN;
    return i >= 0 && i < TOP_BY.length ? TOP_BY[i] : TOP_BY[0];
  }

  public String getTopBy()
  {
    return m_topBy;
  }

  public void setTopBy(String topBy)
  {
    m_topBy = topBy;
  }

  public boolean getExcludeSys()
  {
    return m_excludeSys;
  }

  public void setExcludeSys(boolean excludeSys)
  {
    m_excludeSys = excludeSys;
  }

  /** The filter of the segment statistics, used from the next init on. */
  public void setDbFilter(DbFilter filter)
  {
    // Only stored; init passes it on.
    m_dbFilter = filter;
  }

  /** Shows the segment statistics of one instance. */
  public void setInstanceFilter(String instance)
  {
    m_segStats.setFilter(0, instance);
  }

  /** Shows the cache transfers to one instance. */
  public void setLocalInstanceFilter(String instance)
  {
    m_cacheTransfer.setFilter(0, instance);
  }

  public void setInstanceFilterList(List instances)
  {
    m_instanceFilterList = instances;
  }

  public void setLocalInstanceFilterList(List instances)
  {
    m_localInstanceFilterList = instances;
  }

  public String getDrillDown()
  {
    return m_drillDown;
  }

  public void setDrillDown(String drillDown)
  {
    m_drillDown = drillDown;
  }

  public String getViewChoice()
  {
    return m_viewChoice;
  }

  public void setViewChoice(String viewChoice)
  {
    m_viewChoice = viewChoice;
  }

  public void setAdvanced(boolean advanced)
  {
    m_advanced = advanced;
  }

  public String getClusterName()
  {
    return m_clusterName;
  }

  public void setCustomizeCancelUrl(String url)
  {
    m_customizeCancelUrl = url;
  }

  public List getSelInsts()
  {
    return m_selInsts;
  }

  public void setSelInsts(List instances)
  {
    m_selInsts = instances;
  }

  public Date getLastUpdatedTime()
  {
    return m_lastUpdated;
  }

  public SegStatsByInstDataSource getSegStatsByInstDS()
  {
    return m_segStats;
  }

  public CacheTransferByInstDataSource getCacheTransferByInstDS()
  {
    return m_cacheTransfer;
  }

  public RacInstanceDataSource getTotalTransferByInstDS()
  {
    return m_totalTransfer;
  }

  public RacInstanceDataSource getCacheConvertByInstDS()
  {
    return m_cacheConvert;
  }

  public RacInstanceDataSource getCurBlkRequestByInstDS()
  {
    return m_curBlkRequest;
  }

  public RacInstanceDataSource getCRBlkRequestByInstDS()
  {
    return m_crBlkRequest;
  }

  public RacInstanceDataSource getTopLibCacheLockDS()
  {
    return m_topLibCacheLock;
  }

  public RacInstanceDataSource getTopRowCacheLockDS()
  {
    return m_topRowCacheLock;
  }

  public RacInstanceDataSource getLibCacheLockDataSource()
  {
    return m_libCacheLock;
  }

  public RacInstanceDataSource getRowCacheLockDataSource()
  {
    return m_rowCacheLock;
  }

  public RacTopNInstsDataSource getRacTopNInstsDS()
  {
    return m_topNInsts;
  }

  /** The drill-down, its settings and the rows of its data. */
  public String toString()
  {
    // Insertion order is kept, so the string always lists the settings before the rows.
    Map state = new LinkedHashMap();
    state.put("drillDown", m_drillDown);
    state.put("viewChoice", m_viewChoice);
    state.put("topBy", m_topBy);
    state.put("excludeSys", Boolean.valueOf(m_excludeSys));
    // Chooses the same sources as init, so the rows shown are those the last init loaded.
    if ("segStats".equals(m_drillDown))
    {
      state.put("instances", m_instanceFilterList);
      state.put("rows", m_segStats);
    }
    else if ("cacheTransfer".equals(m_drillDown))
    {
      state.put("localInstances", m_localInstanceFilterList);
      state.put("rows", m_cacheTransfer);
    }
    else
    {
      state.put("rows", Arrays.asList(m_advanced
        ? new Object[] {m_topLibCacheLock, m_topRowCacheLock, m_libCacheLock, m_rowCacheLock}
        : new Object[] {m_totalTransfer, m_cacheConvert, m_curBlkRequest, m_crBlkRequest}));
    }
    // Map.toString calls each value's own toString, data sources included.
    return state.toString();
  }
}
