/*
 * Keeps every row in one list; the view state (paged flag, start, block size) changes only what
 * getLength and getItem expose. getActualItem, getMax and sort always work on all rows. Sort order
 * and the header marking are separate: sort reorders rows, while setSortState only changes which
 * column getColumnData marks as sorted.
 */
package oracle.sysman.db.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;

/**
 * A list of data objects for a table. A paged list (the default) shows one block of rows starting
 * at the record set with setStart; a list made with false shows all its rows. The columns' headers
 * and comparators come from setColumnInfo, and sort orders the rows by one column.
 */
public class GenDataObjectList implements DataObjectList
{
  private List m_items = new ArrayList();
  /**
   * true limits getLength and getItem to the block at m_start, but only when m_blockSize is
   * positive.
   */
  private boolean m_paged;
  private int m_start = 0;
  /**
   * Zero or less turns paging off even when m_paged is true.
   */
  private int m_blockSize = 0;
  private ColumnInfo[] m_columnInfo = null;
  /**
   * -1 means no column header carries a sort state.
   */
  private int m_sortColumn = -1;
  private boolean m_sortAscending = true;

  public GenDataObjectList()
  {
    this(true);
  }

  public GenDataObjectList(boolean paged)
  {
    m_paged = paged;
  }

  public GenDataObjectList(boolean paged, int blockSize)
  {
    m_paged = paged;
    m_blockSize = blockSize;
  }

  public void addItem(DataObject item)
  {
    m_items.add(item);
  }

  public void removeItem(int index)
  {
    m_items.remove(index);
  }

  /**
   * The number of rows shown: all rows, or those of the current block of a paged list.
   */
  public int getLength()
  {
    int max = m_items.size();
    if (!m_paged || m_blockSize <= 0)
      return max;
    // Example with 25 rows and a block size of 10: start 20 gives min(10, 5) = 5 rows. Start 30
    // gives min(10, -5) = -5, which is raised to 0.
    return Math.max(0, Math.min(m_blockSize, max - m_start));
  }

  /**
   * Row index of the rows shown, or null when there is no such row.
   */
  public DataObject getItem(int index)
  {
    // The offset is applied under the same condition getLength uses, so index 0 is the block's
    // first row. For example, start 20 and index 3 read row 23.
    if (m_paged && m_blockSize > 0)
      index += m_start;
    return getActualItem(index);
  }

  /**
   * Row index of all rows, whatever block is shown, or null when there is no such row.
   */
  public DataObject getActualItem(int index)
  {
    if (index < 0 || index >= m_items.size())
      return null;
    return (DataObject) m_items.get(index);
  }

  /**
   * The number of all rows.
   */
  public int getMax()
  {
    return m_items.size();
  }

  public void setStart(int start)
  {
    // Negative starts become 0. There is no upper bound, so a start past the end leaves getLength
    // at 0 and getItem returning null.
    m_start = Math.max(0, start);
  }

  public int getStart()
  {
    return m_start;
  }

  /**
   * true shows one block of rows at a time.
   */
  public void setPieceMeal(boolean pieceMeal)
  {
    m_paged = pieceMeal;
  }

  /**
   * true shows all rows at once.
   */
  public void setShowAll(boolean showAll)
  {
    m_paged = !showAll;
  }

  public void setBlockSize(int blockSize)
  {
    m_blockSize = blockSize;
  }

  public int getBlockSize()
  {
    return m_blockSize;
  }

  public void setColumnInfo(ColumnInfo[] columnInfo)
  {
    m_columnInfo = columnInfo;
  }

  /**
   * The column headers: one row a column, holding its text, whether it sorts and, for the sorted
   * column, its sort order.
   */
  public DataObjectList getColumnData()
  {
    // The header list is unpaged, so getLength returns one row for every column.
    GenDataObjectList headers = new GenDataObjectList(false);
    // With no column info, the loop does not run and the list is empty.
    for (int i = 0; m_columnInfo != null && i < m_columnInfo.length; i++)
    {
      DictionaryData header = new DictionaryData();
      header.put("text", m_columnInfo[i].getName());
      header.put("sortable", m_columnInfo[i].isSortable() ? "yes" : "no");
      // Only the column named by setSortState gets a sortState entry; sort itself does not set it.
      if (i == m_sortColumn)
        header.put("sortState", m_sortAscending ? "ascending" : "descending");
      headers.addItem(header);
    }
    return headers;
  }

  public void setSortState(int column, boolean ascending)
  {
    m_sortColumn = column;
    m_sortAscending = ascending;
  }

  public void sort(int column)
  {
    sort(column, true);
  }

  /**
   * Orders all rows by the comparator of the column; a column without one, or out of range, leaves
   * the order as it is.
   */
  public void sort(int column, boolean ascending)
  {
    if (m_columnInfo == null || column < 0 || column >= m_columnInfo.length)
      return;
    Comparator comparator = m_columnInfo[column].getComparator();
    if (comparator == null)
      return;
    // Descending order wraps the column's comparator in the reversed comparator, rather than
    // reversing the list afterward.
    if (!ascending)
      comparator = Collections.reverseOrder(comparator);
    // All rows are reordered, not just the visible block, and m_start is left unchanged.
    // Collections.sort is stable, so rows the comparator counts as equal keep their earlier order.
    Collections.sort(m_items, comparator);
  }
}
