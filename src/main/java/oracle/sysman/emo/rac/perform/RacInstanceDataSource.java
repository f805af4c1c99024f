/*
 * Holds the rows of one query as a table that can be sorted, filtered and paged: load runs
 * whatever getQuery, getQueryParams and getMaxRows return, which subclasses override, and keys
 * each row by the column names in select order. Sorting reorders the stored rows in place, while
 * the filter and the page are applied anew on each read, so getRowCount counts every filtered row
 * and getLength and getItem see only the current page.
 */
package oracle.sysman.emo.rac.perform;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A table of the instances of a cluster database, read with one query whose first column is the
 * instance: its rows can be sorted, filtered on a column's value and shown a page at a time.
 */
public class RacInstanceDataSource extends DBMonitoringObject implements DataObjectList, TableUIDataSource
{
  private final String m_query;
  private final Object[] m_params;
  protected final String[] m_columns;
  private final int m_maxRows;
  private List m_rows = new ArrayList();
  /**
   * -1 keeps the query's own order after a load.
   */
  private int m_sortBy = -1;
  private int m_filterColumn = -1;
  private String m_filterValue;
  private int m_firstVisibleRow = 0;
  private int m_pageSize = 0;
  private Date m_loaded;

  /**
   * @param query    the query; its columns are named by columns, in order
   * @param params   the query's bind values
   * @param maxRows  the most rows read, 0 for all
   */
  public RacInstanceDataSource(String query, Object[] params, String[] columns, int maxRows)
  {
    m_query = query;
    m_params = params;
    m_columns = columns;
    m_maxRows = maxRows;
  }

  protected String getQuery()
  {
    return m_query;
  }

  protected Object[] getQueryParams()
  {
    return m_params;
  }

  protected int getMaxRows()
  {
    return m_maxRows;
  }

  /** Reads the rows with the connection of the login to the cluster database. */
  public void load() throws SQLException
  {
    Connection conn = RootController.getEMConnection(getServletRequest());
    if (conn == null)
      throw new SQLException("no connection to " + getTargetName());
    // Rows replace m_rows only once the whole result is read, so a failing query leaves the
    // earlier rows and load time in place.
    List rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(getQuery());
      // A max of 0 reads every row, as JDBC takes zero to mean no limit.
      stmt.setMaxRows(getMaxRows());
      Object[] params = getQueryParams();
      for (int i = 0; i < params.length; i++)
        stmt.setObject(i + 1, params[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        DictionaryData row = new DictionaryData();
        // The i-th name takes query column i+1; query columns past the last name are dropped.
        for (int i = 0; i < m_columns.length; i++)
          row.put(m_columns[i], TopConsumers.getText(rs, i + 1));
        rows.add(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    m_rows = rows;
    m_loaded = new Date();
    // A sort chosen with setSortBy is redone after each load, always descending.
    if (m_sortBy >= 0)
      sort(m_sortBy, false);
  }

  public Date getLoadTime()
  {
    return m_loaded;
  }

  public void setSortBy(int column)
  {
    m_sortBy = column;
  }

  /** Sorts the rows on the column, numbers by value. */
  public void sort(final int column, final boolean ascending)
  {
    // Collections.sort is stable, so rows with equal cells keep their earlier order.
    Collections.sort(m_rows, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int c = compareValues(((DataObject)a).selectValue(null, m_columns[column]),
                              ((DataObject)b).selectValue(null, m_columns[column]));
        return ascending ? c : -c;
      }
    });
  }

  /** Compares two cells: numbers by value, other text as text, null first. */
  public static int compareValues(Object a, Object b)
  {
    // Null sorts first, and two nulls are equal.
    if (a == null || b == null)
      return a == null ? (b == null ? 0 : -1) : 1;
    try
    {
      // When both parse as numbers "9" precedes "10" and "1.0" equals "1"; if either fails, both
      // compare as text, where "10" precedes "9".
      return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
    }
    catch (NumberFormatException e)
    {
      return a.toString().compareTo(b.toString());
    }
  }

  /** The values of the column, each once, in row order. */
  public List getFilterList(int column)
  {
    // Scans all loaded rows, not only those the filter or page shows.
    List values = new ArrayList();
    for (int i = 0; i < m_rows.size(); i++)
    {
      Object value = ((DataObject)m_rows.get(i)).selectValue(null, m_columns[column]);
      if (!values.contains(value))
        values.add(value);
    }
    return values;
  }

  /** Shows only the rows whose column has the value; a null value shows all. */
  public void setFilter(int column, String value)
  {
    m_filterColumn = column;
    m_filterValue = value;
    // Back to the first page, as the old offset may lie past the end of the new filtered rows.
    m_firstVisibleRow = 0;
  }

  public void setIndexOfFirstVisibleRow(int index)
  {
    m_firstVisibleRow = index;
  }

  public int getIndexOfFirstVisibleRow()
  {
    return m_firstVisibleRow;
  }

  public int getRowCount()
  {
    return getFilteredRows().size();
  }

  public void addRows(int count)
  {
    throw new UnsupportedOperationException(getClass().getName() + " is read-only");
  }

  /** Rows a page shows, 0 for all. */
  public void setPageSize(int pageSize)
  {
    m_pageSize = pageSize;
  }

  /** The rows the filter lets through. */
  private List getFilteredRows()
  {
    List rows = new ArrayList();
    for (int i = 0; i < m_rows.size(); i++)
    {
      DataObject row = (DataObject)m_rows.get(i);
      if (m_filterValue == null || m_filterValue.equals(row.selectValue(null, m_columns[m_filterColumn])))
        rows.add(row);
    }
    return rows;
  }

  private List getVisibleRows()
  {
    List rows = getFilteredRows();
    // With 12 filtered rows, first row 10 and page size 5 give rows 10 to 12, two rows; first row
    // 20 gives an empty page.
    int from = Math.min(m_firstVisibleRow, rows.size());
    int to = m_pageSize <= 0 ? rows.size() : Math.min(from + m_pageSize, rows.size());
    return rows.subList(from, to);
  }

  public int getLength()
  {
    return getVisibleRows().size();
  }

  public DataObject getItem(int index)
  {
    // The index counts from the start of the current page, not from the first loaded row.
    return (DataObject)getVisibleRows().get(index);
  }

  public String toString()
  {
    return getVisibleRows().toString();
  }
}
