/*
 * Holds the rows of a two-column checklist table: each row is an Object[2] of a message key and a
 * Boolean acknowledgement. populate clears the list and adds the three fixed user checks, all
 * unacknowledged; the cell accessors read and write those arrays in place, sort reorders them with
 * RowComparator and records the sort in m_sortingStatus, and isAllSelected reports whether every
 * acknowledgement is set. Column names are localized from the CaptureMsg bundle using the data
 * source locale.
 */
package oracle.sysman.emo.util.workload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

public class EnvironmentCheckDataSource extends AbstractTwoDDataSource
{
  public static final int COLUMN_SIZE = 2;
  public static final int COLUMN_INDEX_CHECK_ITEM = 0;
  public static final int COLUMN_INDEX_ACKNOWLEDGE = 1;
  private static String s_columnNames[] = {
    "CHECK_ITEM", "ACKNOWLEDGE"
  };
  private static int s_columnTypes[] = {
    0, 0x6c
  };
  private static String s_userChecks[] = {
    "CHECK_USER_RESTART_DATABASE", "CHECK_USER_DISK_SPACE", "CHECK_USER_BACKUP"
  };
  /**
   * Per-column sort state: a column holding 0 is never sorted by sort(); sort() marks the sorted
   * column 2 for ascending or 3 for descending, and resetSortingStatus returns the others to 1.
   */
  private int m_sortingStatus[] = {
    1, 0
  };
  /**
   * Row arrays built by getRow; empty until populate is called.
   */
  private List m_dataSource;
  
  private class Check {
    String m_checkItem;
    boolean m_acknowledged;

    Check(String checkItem, boolean acknowledged)
    {
      m_checkItem = checkItem;
      m_acknowledged      = acknowledged;
    }
  }
  
  public EnvironmentCheckDataSource()
  {
    m_dataSource = new ArrayList();
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getColumnType(int column)
  {
    if(column >= 0 && column < s_columnTypes.length)
      return s_columnTypes[column];
    else
      return super.getColumnType(column);
  }

  public String[] getColumnNames()
  {
    ResourceBundle resourcebundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), getLocale());
    String names[] = new String[s_columnNames.length];
    // A null column name yields an empty header instead of a bundle lookup.
    for(int i = 0; i < names.length; i++)
      if(s_columnNames[i] == null)
        names[i] = "";
      else
        names[i] = resourcebundle.getString(s_columnNames[i]);

    return names;
  }

  public int getColumnSortingStatus(int column)
  {
    if(column >= 0 && column < m_sortingStatus.length)
      return m_sortingStatus[column];
    else
      return super.getColumnSortingStatus(column);
  }

  public int getRowCount()
  {
    return m_dataSource.size();
  }

  /**
   * Out-of-range rows or columns and null rows are ignored without error.
   */
  public void setDataAt(int row, int column, Object value)
  {
    if(row >= 0 && row < m_dataSource.size())
    {
      Object rowData[] = (Object[])m_dataSource.get(row);
      if(rowData != null)
      {
        if(column >= 0 && column < rowData.length)
          rowData[column] = value;
      } 
      else
      {
        return;
      }
    }
  }

  public Object getDataAt(int row, int column)
  {
    if(row >= 0 && row < m_dataSource.size())
    {
      Object rowData[] = (Object[])m_dataSource.get(row);
      if(column >= 0 && column < rowData.length)
        return rowData[column];
      else
        return null;
    }
    else
    {
      return null;
    }
  }

  /**
   * Example: sort(0, false) orders rows by key descending and leaves the status {3, 0}; sort(1,
   * true) changes nothing because column 1 holds 0.
   */
  @SuppressWarnings("unchecked")
  public void sort(int column, boolean ascending)
  {
    if(column >= 0 && column < m_sortingStatus.length && m_sortingStatus[column] != 0)
    {
      Collections.sort(m_dataSource, new RowComparator(column, ascending));
      resetSortingStatus();
      m_sortingStatus[column] = ascending ? 2 : 3;
    } else
    {
      return;
    }
  }

  public void resetSortingStatus()
  {
    for(int i = 0; i < m_sortingStatus.length; i++)
      if(m_sortingStatus[i] != 0)
        m_sortingStatus[i] = 1;

  }

  public ResourceBundle getResourceBundle(String bundleName)
  {
    return ResourceBundle.getBundle(bundleName, getLocale());
  }

  /**
   * An empty table counts as all selected, and cells that are not Boolean are skipped. Example:
   * acknowledgements FALSE then TRUE return false at the first row.
   */
  public boolean isAllSelected()
  {
    for(int i = 0; i < m_dataSource.size(); i++)
    {
      Object rowData[] = (Object[])m_dataSource.get(i);
      if(rowData.length > 1)
      {
        Object value = rowData[1];
        if(value instanceof Boolean && !((Boolean)value).booleanValue())
          return false;
      }
    }

    return true;
  }

  public void populate()
  {
    m_dataSource.clear();
    populateUserChecks();
  }

  @SuppressWarnings("unchecked")
  private void populateUserChecks()
  {
    for(int i = 0; i < s_userChecks.length; i++)
      m_dataSource.add(getRow(new Check(s_userChecks[i], false)));

  }

  private Object[] getRow(Check check)
  {
    Object rowData[] = new Object[2];
    rowData[COLUMN_INDEX_CHECK_ITEM] = check.m_checkItem;
    rowData[COLUMN_INDEX_ACKNOWLEDGE] = new Boolean(check.m_acknowledged);
    return rowData;
  }

}
