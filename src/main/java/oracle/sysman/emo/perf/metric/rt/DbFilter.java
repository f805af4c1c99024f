/*
 * Holds the settings of a top-N query and the conditions added to it. Callers build the filter
 * once with its order column, row count and page size, which are fixed, then add named items and
 * look up their values by name.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of a top-N collection: the statistic the rows are ordered by (its index among the
 * collection's statistics), how many rows to get, how many rows a page shows (0: all), and
 * conditions on the rows (DbFilterItem).
 */
public class DbFilter
{
  private final int m_orderBy;
  private final int m_rowCount;
  private final int m_pageSize;
  /**
   * DbFilterItem objects, kept in the order they were added.
   */
  private final List m_items = new ArrayList();

  public DbFilter(int orderBy, int rowCount, int pageSize)
  {
    m_orderBy = orderBy;
    m_rowCount = rowCount;
    m_pageSize = pageSize;
  }

  public void addFilterItem(DbFilterItem item)
  {
    m_items.add(item);
  }

  public int getOrderBy()
  {
    return m_orderBy;
  }

  public int getRowCount()
  {
    return m_rowCount;
  }

  public int getPageSize()
  {
    return m_pageSize;
  }

  /** The value of the named condition, or null when the filter has none. */
  public Object getFilterValue(String name)
  {
    // Linear search, so when two items share a name the first one added wins.
    for (int i = 0; i < m_items.size(); i++)
    {
      DbFilterItem item = (DbFilterItem)m_items.get(i);
      if (item.getName().equals(name))
        return item.getValue();
    }
    return null;
  }
}
