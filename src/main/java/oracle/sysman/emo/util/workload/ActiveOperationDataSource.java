/*
 * Loads the workload captures and replays whose status is 'IN PROGRESS' from the database and
 * serves them as a sortable table of five-column Object rows held in memory. populate clears the
 * rows and runs one UNION ALL query. Each result row becomes an Operation and then a row built by
 * getRow, and after loading, resort applies the last chosen sort again. m_sortingStatus is shared
 * state: sort writes it and resort reads it, so the order the user picked survives a reload.
 * Header and type labels come from the WorkloadMsg bundle in the locale that populate takes from
 * the request.
 */
package oracle.sysman.emo.util.workload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/** This class provides access to the data for Active Capture and Replay operations. */
public class ActiveOperationDataSource extends AbstractTwoDDataSource
{
  /** Total number of columns */
  public static final int COLUMN_SIZE = 5;
  /** 0-based index of the Id column */
  public static final int COLUMN_INDEX_ID = 0;
  /** 0-based index of the Name column */
  public static final int COLUMN_INDEX_NAME = 1;
  /** 0-based index of the Type column */
  public static final int COLUMN_INDEX_TYPE = 2;
  /** 0-based index of the Directory column */
  public static final int COLUMN_INDEX_DIRECTORY = 3;
  /** 0-based index of the Start Time column */
  public static final int COLUMN_INDEX_START_TIME = 4;

  /** Capture type */
  public static final int TYPE_CAPTURE = 0;
  /** Replay type */
  public static final int TYPE_REPLAY = 1;

  /** Resource key and bundle name of each column header; null for a column without a header */
  private static final String[][] s_columnNames = {
    null,
    {"NAME", WorkloadMsg.class.getName()},
    {"TYPE", WorkloadMsg.class.getName()},
    {"DIRECTORY_OBJECT", WorkloadMsg.class.getName()},
    {"START_TIME", WorkloadMsg.class.getName()}
  };

  /**
   * Column type codes returned by getColumnType, indexed like the COLUMN_INDEX constants; the code
   * 2 on the start time column is the value ActiveOperationUIDataSource.getDataAt checks before
   * formatting a Timestamp.
   */
  private static final int[] s_columnTypes = {
    1,
    100,
    0,
    0,
    2
  };

  /** 0 = unsortable, 1 = not sorted, 2 = ascending, 3 = descending */
  private int[] m_sortingStatus = {
    0,
    1,
    1,
    1,
    1
  };

  /** Name of the time zone of the database. */
  private String m_targetTimeZone;

  /** Rows of the table */
  private List m_dataSource = new ArrayList();

  /**
   * A currently running operation. Its fields map to the row columns:
   * 0 Id
   * 1 Name
   * 2 Type
   * 3 Directory
   * 4 Start Time
   */
  private static class Operation
  {
    /**
     * Raw values of one query row, held only until getRow copies them into an Object array.
     */
    int       m_id;
    String    m_name;
    int    m_type;
    String    m_directory;
    Timestamp m_startTime;


    Operation(int id, String name, int type, String directory, Timestamp startTime)
    {
      m_id = id;
      m_name = name;
      m_type = type;
      m_directory = directory;
      m_startTime = startTime;
    }
  }

  public ActiveOperationDataSource()
  {}

  public int getColumnCount()
  {
    return COLUMN_SIZE;
  }

  /**
   * Indexes outside 0 to 4 are answered by the superclass instead of this table.
   */
  public int getColumnType(int columnIndex)
  {
    if (columnIndex >= 0 && columnIndex < s_columnTypes.length)
      return s_columnTypes[columnIndex];
    else
      return super.getColumnType(columnIndex);
  }

  /**
   * Bundles are looked up again on every call, so headers follow the current locale; the Id
   * column, whose entry is null, gets an empty header.
   */
  public String[] getColumnNames()
  {
    String[] names = new String[s_columnNames.length];
    for (int i = 0; i < names.length; i++)
    {
      if(s_columnNames[i] == null)
      {
        names[i] = "";
      }
      else
      {
        names[i] = ResourceBundle.getBundle(s_columnNames[i][1], getLocale()).getString(s_columnNames[i][0]);
      }        
    }
    return names;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    if (columnIndex >= 0 && columnIndex < m_sortingStatus.length)
      return m_sortingStatus[columnIndex];
    else
      return super.getColumnSortingStatus(columnIndex);
  }

  public int getRowCount()
  {
    return m_dataSource.size();
  }

  /**
   * Out-of-range rows or columns give null instead of throwing; cells hold what getRow stored, for
   * example an Integer for Id and Type and a Timestamp for Start Time.
   */
  public Object getDataAt(int row, int col)
  {
    if (row >= 0 && row < m_dataSource.size())
    {
      Object[] array = (Object[])m_dataSource.get(row);

      if (col >= 0 && col < array.length)
      {
        Object obj = array[col];
        return obj;
      }
    }

    return null;
  }

  /**
   * Calls for an out-of-range index or for the unsortable Id column (status 0) are ignored; the
   * row order is left as it was.
   */
  public void sort(int columnIndex, boolean ascending)
  {
    if (
      columnIndex >= 0 && columnIndex < m_sortingStatus.length &&
      m_sortingStatus[columnIndex] != 0
      )
    {
      Collections.sort(m_dataSource, new RowComparator(columnIndex, ascending));

      // Clearing every other sortable column first means at most one column ever holds 2 or 3,
      // which resort depends on.
      resetSortingStatus();
      m_sortingStatus[columnIndex] = ascending ?
                                     2 :
                                     3;
    }
  }

  /**
   * Finds the first column marked 2 or 3 and sorts on it again, so statuses {0,1,1,1,3} lead to
   * sort(4, false); if no column is marked, the rows keep the order the query returned.
   */
  public void resort()
  {
    int columnIndex = -1;
    boolean ascending = false;
    for (int i = 0; i < m_sortingStatus.length; i++ ){
      if ( m_sortingStatus[i] == 2 ) {
        columnIndex = i;
        ascending = true;
        break;
      } else if ( m_sortingStatus[i] == 3 ) {
        columnIndex = i;
        break;
      }
    }
    if ( columnIndex != -1 ) {
      sort(columnIndex, ascending);
    }
  }

  /**
   * Sets sortable columns back to 1 and leaves the Id column at 0, so it stays unsortable.
   */
  public void resetSortingStatus()
  {
    for (int i = 0; i < m_sortingStatus.length; i++ )
    {
      if (m_sortingStatus[i] != 0)
        m_sortingStatus[i] = 1;
    }
  }

  /** Fills the data source with rows representing currently running database operations */
  public void populate(PageInfo pageInfo) throws SQLException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection emConnection = LoginController.getEMConnection(request);

    // Without a connection, nothing is changed: the rows and locale from the previous call remain.
    if (emConnection == null)
      return;

    setLocale(request.getLocale());

    String timezone = emConnection.getDBTimeZone();

    // Falls back to the JVM default zone ID when the connection reports no database time zone.
    if (timezone == null)
      timezone = TimeZone.getDefault().getID();

    setTargetTimeZone(timezone);

    // Cleared before the query so a refresh replaces the rows; if the query throws partway, the
    // rows added so far stay and resort is skipped.
    m_dataSource.clear();

    PreparedStatement statement = null;
    ResultSet resultSet = null;

    try
    {
      // The literal selected as the third column is TYPE_CAPTURE (0) for captures and TYPE_REPLAY
      // (1) for replays.
      statement = emConnection.prepareStatement(
        "SELECT id, name, 0, directory, start_time FROM dba_workload_captures WHERE status = 'IN PROGRESS'" +
        " UNION ALL SELECT id, name, 1, directory, start_time FROM dba_workload_replays WHERE status = 'IN PROGRESS'");

      if (statement != null)
      {
        resultSet = statement.executeQuery();

        if (resultSet != null)
          while (resultSet.next())
            addOperation(
              new Operation(
                resultSet.getInt(1),
                resultSet.getString(2),
                resultSet.getInt(3),
                resultSet.getString(4),
                resultSet.getTimestamp(5)
              )
            );
      }
    }
    finally
    {
        // Runs on success and on failure, so the statement and result set are closed either way.
        JDBCUtil.close(statement, resultSet);
    }

    resort();
  }

  /** Sets the name of the time zone of the database. */
  public void setTargetTimeZone(String timeZone)
  {
    m_targetTimeZone = timeZone;
  }

  public String getTargetTimeZone()
  {
    return m_targetTimeZone;
  }

  /**
   * Any code other than TYPE_CAPTURE or TYPE_REPLAY, such as a code of 5, gets the UNKNOWN label.
   */
  public String getTypeFormatted(int type)
  {
    ResourceBundle resourceBundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());

    if (type == TYPE_CAPTURE)
      return resourceBundle.getString("CAPTURE");
    else if (type == TYPE_REPLAY)
      return resourceBundle.getString("REPLAY");
    else
      return resourceBundle.getString("UNKNOWN");
  }

  /**
   * Formatting is done by CaptureReplayBaseBean with this source's locale.
   */
  public String getStatusFormatted(String status)
  {
    return CaptureReplayBaseBean.getStatusFormatted(status, getLocale());
  }

  public String getTimeFormatted(Timestamp time)
  {
    return CaptureReplayBaseBean.formatDate(time, getLocale());
  }

  private void addOperation(Operation operation)
  {
    m_dataSource.add(getRow(operation));
  }

  /**
   * Id and type are boxed into Integers so they fit the Object row; each slot follows the
   * COLUMN_INDEX constants that getDataAt, sort and the UI wrapper read by.
   */
  private Object[] getRow(Operation operation)
  {
    Object[] row = new Object[ActiveOperationDataSource.COLUMN_SIZE];
    row[ActiveOperationDataSource.COLUMN_INDEX_ID] = new Integer(operation.m_id);
    row[ActiveOperationDataSource.COLUMN_INDEX_NAME] = operation.m_name;
    row[ActiveOperationDataSource.COLUMN_INDEX_TYPE] = new Integer(operation.m_type);
    row[ActiveOperationDataSource.COLUMN_INDEX_DIRECTORY] = operation.m_directory;
    row[ActiveOperationDataSource.COLUMN_INDEX_START_TIME] = operation.m_startTime;
    return row;
  }

}
