/*
 * Keeps the three values fixed from construction, since the class has no setters; the sorting code
 * reads them through the getters.
 */
package oracle.sysman.db.util;

import java.util.Comparator;

/**
 * One column of a sortable GenDataObjectList: its header text, the comparator that orders rows by
 * the column, and whether the column may be sorted.
 */
public class ColumnInfo
{
  private String m_name;
  private Comparator m_comparator;
  private boolean m_sortable;

  /**
   * Nothing here checks that a sortable column has a comparator.
   */
  public ColumnInfo(String name, Comparator comparator, boolean sortable)
  {
    m_name = name;
    m_comparator = comparator;
    m_sortable = sortable;
  }

  public String getName()
  {
    return m_name;
  }

  public Comparator getComparator()
  {
    return m_comparator;
  }

  public boolean isSortable()
  {
    return m_sortable;
  }
}
