/*
 * Runs one prepared query and keeps its rows as DictionaryData keyed by the given column names,
 * with every value turned into text. A parallel selection list, one map per row, marks the
 * selected rows; refresh resets it, and sort reorders it together with the rows. The SQL trace
 * data source is built lazily from the selected rows and dropped whenever the selection is
 * replaced. The static read helper is shared with SQLTraceEnableDataSource for its own queries.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.rac.perform.RacInstanceDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A table of the database's consumers (services, modules, actions, clients or sessions) and their
 * statistics, read with one query; its rows can be selected, for SQL tracing, and sorted by a column.
 */
public class TopConsumers extends DBMonitoringObject implements DataObjectList, TableUIDataSource
{
  private final String m_query;
  private final Object[] m_params;
  private final String[] m_columns;
  private final int m_maxRows;
  private List m_rows = new ArrayList();
  /**
   * Entry i describes row i; the list may be shorter than m_rows, and both getSelectedItems and
   * sort handle that.
   */
  private List m_selection = new ArrayList();
  private SQLTraceEnableDataSource m_sqlTraceEnableDS;
  private Date m_dateCollected;

  /**
   * @param query     the query; its columns are named by columns, in order
   * @param params    the query's bind values
   * @param maxRows   the most rows kept, 0 for all
   */
  public TopConsumers(String query, Object[] params, String[] columns, int maxRows)
  {
    m_query = query;
    m_params = params;
    m_columns = columns;
    m_maxRows = maxRows;
  }

  protected void init(EMConnection connection) throws Exception
  {
    refresh();
  }

  /** Reads the rows again; the selection is cleared. */
  public void refresh() throws SQLException
  {
    m_rows = read(getConnection(), m_query, m_params, m_columns, m_maxRows);
    m_dateCollected = new Date();
    // Clears the selection and the cached trace data source, since old indexes would point at the
    // new rows.
    setSelection(new ArrayList());
  }

  /** The rows of the query, each a DictionaryData of the named columns. */
  static List read(Connection conn, String query, Object[] params, String[] columns, int maxRows)
    throws SQLException
  {
    List rows = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(query);
      // Under JDBC, 0 means no limit; otherwise only the first maxRows rows of the ordered query
      // are kept, for example 5 for a top five.
      stmt.setMaxRows(maxRows);
      // JDBC binds are 1-based, so params[0] goes to the first placeholder.
      for (int i = 0; i < params.length; i++)
        stmt.setObject(i + 1, params[i]);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        DictionaryData row = new DictionaryData();
        // Columns are read by position, so the names must follow the SELECT list; extra result
        // columns are ignored.
        for (int i = 0; i < columns.length; i++)
          row.put(columns[i], getText(rs, i + 1));
        rows.add(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return rows;
  }

  /** A column's value as text, numbers in plain notation. */
  public static String getText(ResultSet rs, int column) throws SQLException
  {
    Object value = rs.getObject(column);
    // Numbers that come back as BigDecimal use toPlainString, which avoids exponent notation, so
    // 1E+3 becomes 1000.
    return value instanceof BigDecimal ? ((BigDecimal)value).toPlainString() : rs.getString(column);
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }

  public int getLength()
  {
    return m_rows.size();
  }

  public DataObject getItem(int index)
  {
    return (DataObject)m_rows.get(index);
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  /** The table shows all its rows, from the first. */
  public int getIndexOfFirstVisibleRow()
  {
    return 0;
  }

  /**
   * Ignored, since the table always starts at row 0.
   */
  public void setIndexOfFirstVisibleRow(int index)
  {
  }

  /** Sorts the rows on the column, numbers by value; the selection follows its rows. */
  public void sort(final int column, final boolean ascending)
  {
    // Sorts row indexes rather than rows, so the same permutation can be applied to the selection.
    final List rows = m_rows;
    List order = new ArrayList();
    for (int i = 0; i < rows.size(); i++)
      order.add(new Integer(i));
    Collections.sort(order, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        DataObject rowA = (DataObject)rows.get(((Integer)a).intValue());
        DataObject rowB = (DataObject)rows.get(((Integer)b).intValue());
        int c = RacInstanceDataSource.compareValues(rowA.selectValue(null, m_columns[column]),
                                                    rowB.selectValue(null, m_columns[column]));
        return ascending ? c : -c;
      }
    });
    List sortedRows = new ArrayList();
    List sortedSelection = new ArrayList();
    for (int i = 0; i < order.size(); i++)
    {
      int index = ((Integer)order.get(i)).intValue();
      sortedRows.add(rows.get(index));
      // A row without a selection entry gets an empty map, which means unselected, so the sorted
      // selection covers every row.
      sortedSelection.add(index < m_selection.size() ? m_selection.get(index) : new HashMap());
    }
    m_rows = sortedRows;
    m_selection = sortedSelection;
  }

  public void addRows(int count)
  {
    // Rows come only from the query, so adding rows always fails.
    throw new UnsupportedOperationException(getClass().getName() + " is read-only");
  }

  /**
   * The selection of the table: one map a row, in row order, whose "selected" entry is a Boolean.
   */
  public void setSelection(List selection)
  {
    m_selection = selection;
    m_sqlTraceEnableDS = null;
  }

  /** The rows the selection marks as selected. */
  public List getSelectedItems()
  {
    List items = new ArrayList();
    // Stops at the shorter of the two lists; for example, 3 rows with a 2-entry selection check
    // only the first two rows.
    for (int i = 0; i < m_selection.size() && i < m_rows.size(); i++)
      if (Boolean.TRUE.equals(((Map)m_selection.get(i)).get("selected")))
        items.add(m_rows.get(i));
    return items;
  }

  /**
   * The data source of the SQL trace pages for the selected rows: made again when refresh is true
   * or the selection changed since it was made.
   */
  public SQLTraceEnableDataSource getSQLTraceEnableDataSource(boolean refresh)
  {
    if (refresh || m_sqlTraceEnableDS == null)
      m_sqlTraceEnableDS = new SQLTraceEnableDataSource(getSelectedItems());
    return m_sqlTraceEnableDS;
  }

  public String toString()
  {
    return m_rows.toString();
  }
}
