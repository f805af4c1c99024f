/*
 * Loads the finished workload captures of the connected database into an in-memory table of
 * Object[] rows, one row per capture, and answers column, row and sort queries against it.
 * populate reads the connection from the servlet request and runs one query. Each result row
 * becomes a Capture and then an Object[] through addCapture and getRow, and at the end populate
 * reapplies the last sort or orders the rows by start time, newest first. sort, isSorted, resort
 * and resetSortingStatus all share the sort state in m_sortingStatus. Row indexes given to
 * getDataAt, setDataAt and removeRowAt point into the current order, so sorting changes which
 * capture an index names.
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

public class CapturesDataSource extends AbstractTwoDDataSource
{
	/**
	 * Number of columns.
	 */
	public static final int COLUMN_SIZE = 12;

	public static final int COLUMN_INDEX_CAPTURE_ID = 0;

	public static final int COLUMN_INDEX_CAPTURE_NAME = 1;

	public static final int COLUMN_INDEX_STATUS = 2;

	public static final int COLUMN_INDEX_DIRECTORY = 3;

	public static final int COLUMN_INDEX_START_SCN = 4;

	public static final int COLUMN_INDEX_DURATION = 5;

	public static final int COLUMN_INDEX_START_TIME = 6;

	public static final int COLUMN_INDEX_AWR_EXPORTED = 7;

	public static final int COLUMN_INDEX_AWR_DBID = 8;

	public static final int COLUMN_INDEX_AWR_BEGIN_SNAP = 9;

	public static final int COLUMN_INDEX_AWR_END_SNAP = 10;

	/**
	 * Holds the same awr_exported string as COLUMN_INDEX_AWR_EXPORTED, because getRow copies it
	 * into both cells.
	 */
	public static final int COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE = 11;

	/**
	 * Each non-null entry pairs a message key with the class name of the bundle that holds it. A
	 * null entry marks a column with no header, and getColumnNames turns it into an empty string.
	 */
	private static final String[][] s_columnNames;
	private static final int[] s_columnTypes;
	static {
		s_columnNames = new String[][] {
			// COLUMN_CAPTURE_ID
			null,
			// COLUMN_CAPTURE_NAME
			{ "CAPTURE_NAME", getWorkloadMsgClassName() },
			// COLUMN_STATUS
			{ "STATUS", getWorkloadMsgClassName() },
			// COLUMN_DIRECTORY
			{ "DIRECTORY_OBJECT", getWorkloadMsgClassName() },
			// COLUMN_START_SCN
			{ "START_SCN", getWorkloadMsgClassName() },
			// COLUMN_DURATION
			{ "DURATION", getWorkloadMsgClassName() },
			// COLUMN_START_TIME
			{ "START_TIME", getWorkloadMsgClassName() },
			// COLUMN_AWR_EXPORTED
			{ "AWR_DATA_EXPORTED", getWorkloadMsgClassName() },
			// COLUMN_AWR_DBID
			null,
			// COLUMN_AWR_BEGIN_SNAP
			null,
			// COLUMN_AWR_END_SNAP
			null,
			// COLUMN_AWR_EXPORTED Form Value
			null };

		// getColumnType returns these codes unchanged for indexes 0 to 11 and asks the superclass
		// for any other index.
		s_columnTypes = new int[] {
			// COLUMN_CAPTURE_ID
			1,
			// COLUMN_CAPTURE_NAME
			108,
			// COLUMN_STATUS
			0,
			// COLUMN_DIRECTORY
			0,
			// COLUMN_START_SCN
			1,
			// COLUMN_DURATION
			1,
			// COLUMN_START_TIME
			2,
			// COLUMN_AWR_EXPORTED
			108,
			// COLUMN_AWR_DBID
			1,
			// COLUMN_AWR_BEGIN_SNAP
			1,
			// COLUMN_AWR_END_SNAP
			1,
			// COLUMN_AWR_EXPORTED Form Value
			105
		};
	}

	/**
	 * Sorting status of columns, 0 means disabled, 1 means enabled, 2 means ascended, 3 means descended.
	 */
	private int[] m_sortingStatus = { 0, // COLUMN_CAPTURE_ID
			1, // COLUMN_CAPTURE_NAME
			1, // COLUMN_STATUS
			1, // COLUMN_DIRECTORY
			1, // COLUMN_START_SCN
			1, // COLUMN_DURATION
			1, // COLUMN_START_TIME
			0, // COLUMN_AWR_EXPORTED
			0, // COLUMN_AWR_DBID
			0, // COLUMN_AWR_BEGIN_SNAP
			0, // COLUMN_AWR_END_SNAP
			0 }; // COLUMN_AWR_EXPORTED FORM VALUE

	/**
	 * populate sets this to the database time zone, or to the JVM default when the connection
	 * reports none.
	 */
	private String m_targetTimeZone;

	/**
	 * Each element is an Object[] of COLUMN_SIZE cells built by getRow. populate clears and
	 * refills the list.
	 */
	private List m_dataSource = new ArrayList();

	/**
	 * Constructor.
	 */
	public CapturesDataSource()
	{
		super();
	}

	public int getColumnCount()
	{
		return CapturesDataSource.COLUMN_SIZE;
	}

	public int getColumnType(int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < CapturesDataSource.s_columnTypes.length)
		{
			return CapturesDataSource.s_columnTypes[columnIndex];
		}

		return super.getColumnType(columnIndex);
	}

	public String[] getColumnNames()
	{
		String[] columnNames = new String[CapturesDataSource.s_columnNames.length];

		for (int i = 0; i < columnNames.length; i++)
		{
			if (CapturesDataSource.s_columnNames[i] == null)
			{
				columnNames[i] = "";
			}
			else
			{
				// The bundle is looked up on every call with the current locale, so headers follow
				// the locale of the last populate. ResourceBundle.getString throws
				// MissingResourceException if a key is absent.
				columnNames[i] = ResourceBundle.getBundle(CapturesDataSource.s_columnNames[i][1], this.getLocale()).getString(CapturesDataSource.s_columnNames[i][0]);
			}
		}

		return columnNames;
	}

	public int getColumnSortingStatus(int columnIndex)
	{
		if (columnIndex >= 0 && columnIndex < this.m_sortingStatus.length)
		{
			return this.m_sortingStatus[columnIndex];
		}

		return super.getColumnSortingStatus(columnIndex);
	}

	public int getRowCount()
	{
		return this.m_dataSource.size();
	}

	/**
	 * A row or column index out of range returns null instead of throwing.
	 */
	public Object getDataAt(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0 || rowIndex >= this.m_dataSource.size())
		{
			return null;
		}

		Object[] row = (Object[]) this.m_dataSource.get(rowIndex);

		if (columnIndex >= 0 && columnIndex < row.length)
		{
			return row[columnIndex];
		}
		else
		{
			return null;
		}
	}

	/**
	 * Columns whose status is 0 are ignored, so sort(COLUMN_INDEX_AWR_DBID, true) leaves both the
	 * order and the status unchanged.
	 */
	public void sort(int columnIndex, boolean ascend)
	{
		if (columnIndex >= 0 && columnIndex < this.m_sortingStatus.length && this.m_sortingStatus[columnIndex] != 0)
		{
			Collections.sort(this.m_dataSource, new RowComparator(columnIndex, ascend));
			// Sort marks are reset before the new column is marked, so only one column ever holds
			// 2 or 3. For example, sort(5, false) sets status[5] to 3 and turns an earlier 2 on
			// column 1 back into 1.
			this.resetSortingStatus();
			this.m_sortingStatus[columnIndex] = ascend ? 2 : 3;
		}
	}

	public boolean isSorted()
	{
		for (int i = 0; i < this.m_sortingStatus.length; i++)
		{
			int status = this.m_sortingStatus[i];

			if (status == 2 || status == 3)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds the first column marked 2 or 3 and sorts by it again in the same direction. populate
	 * uses this so that freshly loaded rows, which come back in query order, keep the user's sort.
	 * If no column is marked, nothing happens.
	 */
	public void resort()
	{
		int columnIndex = -1;
		boolean ascend = false;
		
		for (int i = 0; i < this.m_sortingStatus.length; i++)
		{
			if (this.m_sortingStatus[i] == 2)
			{
				columnIndex = i;
				ascend = true;
				break;
			}
			else if (this.m_sortingStatus[i] == 3)
			{
				columnIndex = i;
				break;
			}
		}
		
		if(columnIndex != -1)
		{
			this.sort(columnIndex, ascend);
		}
	}

	/**
	 * Columns with status 0 stay disabled. Every other column becomes sortable but unsorted.
	 */
	public void resetSortingStatus()
	{
		for (int i = 0; i < this.m_sortingStatus.length; i++)
		{
			if (this.m_sortingStatus[i] != 0)
			{
				this.m_sortingStatus[i] = 1;
			}
		}
	}

	/**
	 * A bad row or column index, or a null row, is ignored without any error.
	 */
	public void setDataAt(int rowIndex, int columnIndex, Object datum)
	{
		if (rowIndex < 0 || rowIndex >= this.m_dataSource.size())
		{
			return;
		}

		Object[] row = (Object[]) this.m_dataSource.get(rowIndex);

		if (row != null)
		{
			if (columnIndex < 0 || columnIndex >= row.length)
			{
				return;
			}

			row[columnIndex] = datum;
		}
	}

	public void removeRowAt(int rowIndex)
	{
		// Unlike getDataAt, this passes the index straight to List.remove, which throws
		// IndexOutOfBoundsException when the index is out of range.
		this.m_dataSource.remove(rowIndex);
	}

	public void removeRowAt(int rowIndex, PageInfo info) throws SQLException
	{
		HttpServletRequest servletReq = info.getServletRequest();
		EMConnection conn = LoginController.getEMConnection(servletReq);
		
		// The id is read before the row is removed, because removing the row first would shift
		// every later row down by one.
		Integer captureId = (Integer) this.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_CAPTURE_ID);
		
		if(captureId != null)
		{
			// The database delete runs before the in-memory removal, so if it throws SQLException
			// the row stays in the list.
			CaptureBean.deleteCaptureInfo(conn, captureId);
		}
		
		this.removeRowAt(rowIndex);
	}
	
	public void populate(PageInfo info) throws SQLException
	{		
		HttpServletRequest servletRequest = info.getServletRequest();
		EMConnection conn = LoginController.getEMConnection(servletRequest);
		
		// Without a connection the method returns early and keeps the locale, time zone and rows
		// from the previous call.
		if(conn == null)
			return;
		
		this.setLocale(servletRequest.getLocale());

		String timeZone = conn.getDBTimeZone();
		
		if(timeZone == null)
		{
			// Fall back to the default time zone
			timeZone = TimeZone.getDefault().getID(); 
		}

		this.setTargetTimeZone(timeZone);

		// clear the rows
		this.m_dataSource.clear();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// nvl turns SQL NULL into -1, so missing numbers read as -1 instead of 0; callers test
			// for >= 0 or > -1. Captures still in progress are left out. Captures whose awr_dbid
			// differs from their dbid are also left out, but those where it is NULL are kept.
			stmt = conn.prepareStatement("SELECT c.id, c.name, c.status, c.directory," 
					+" nvl(c.start_scn, -1), nvl(c.duration_secs, -1), c.start_time,"
					+" c.awr_exported, nvl(c.awr_dbid, -1), nvl(c.awr_begin_snap, -1)," 
					+" nvl(c.awr_end_snap, -1)"
					+" FROM dba_workload_captures c, v$database vd"
					+" WHERE c.dbid = vd.dbid"
					+" AND (c.awr_dbid IS NULL OR c.dbid = c.awr_dbid)"
					+" AND NOT c.status = 'IN PROGRESS'");
			if(stmt != null)
			{
				rs = stmt.executeQuery();
    		
				if(rs != null)
				{
					while(rs.next())
					{
						// Arguments follow the SELECT column order. Values wrapped in nvl arrive
						// as -1 when NULL, awr_dbid is read as a long and the two snapshot ids as
						// ints.
						Capture capture = new Capture(rs.getInt(1),
																				 rs.getString(2),
																				 rs.getString(3),
																				 rs.getString(4),
																				 rs.getLong(5),
																				 rs.getLong(6),
																				 rs.getTimestamp(7),
																				 rs.getString(8),
																				 rs.getLong(9),
																				 rs.getInt(10),
																				 rs.getInt(11));
						
						addCapture(capture);
					}
				}
			}    		
		}
		finally
		{
			// Runs even when prepareStatement, executeQuery or rs.next throws, so the statement
			// and result set are released on every path.
			JDBCUtil.close(stmt, rs);
		}

		// On the first load no column is marked, so the rows are sorted by start time descending,
		// which marks column 6 with 3. From then on isSorted is true and resort keeps whatever
		// order the user last chose.
		if (this.m_dataSource.size() > 0)
		{
			if (this.isSorted())
			{
				this.resort();
			}
			else
			{
				this.sort(COLUMN_INDEX_START_TIME, false);
			}
		}
	}
	
	/**
	 * @param targetTimeZone
	 */
	public void setTargetTimeZone(String targetTimeZone)
	{
		this.m_targetTimeZone = targetTimeZone;
	}

	/**
	 * @return Returns the targetTimeZone.
	 */
	public String getTargetTimeZone()
	{
		return this.m_targetTimeZone;
	}

	/**
	 * Formatting is delegated with this data source's locale, which populate takes from the
	 * request.
	 */
	public String getStatusFormatted(String status)
	{
		return CaptureReplayBaseBean.getStatusFormatted(status, this.getLocale());
	}

	public String getTimeFormatted(Timestamp time)
	{
		return CaptureReplayBaseBean.formatDate(time, this.getLocale());
	}
	
	public ResourceBundle getResourceBundle(String bundleName)
	{
		return ResourceBundle.getBundle(bundleName, this.getLocale());
	}

	private void addCapture(Capture capture)
	{
		this.m_dataSource.add(this.getRow(capture));
	}

	/**
	 * Primitive fields are boxed so the cells can be stored as Objects. Numeric columns therefore
	 * keep the -1 markers from the query.
	 */
	private Object[] getRow(Capture capture)
	{
		Object[] row = new Object[CapturesDataSource.COLUMN_SIZE];

		row[CapturesDataSource.COLUMN_INDEX_CAPTURE_ID] = new Integer(capture.m_captureId);
		row[CapturesDataSource.COLUMN_INDEX_CAPTURE_NAME] = capture.m_captureName;
		row[CapturesDataSource.COLUMN_INDEX_STATUS] = capture.m_status;
		row[CapturesDataSource.COLUMN_INDEX_DIRECTORY] = capture.m_directory;
		row[CapturesDataSource.COLUMN_INDEX_START_SCN] = new Long(capture.m_startSCN);
		row[CapturesDataSource.COLUMN_INDEX_DURATION] = new Long(capture.m_duration);
		row[CapturesDataSource.COLUMN_INDEX_START_TIME] = capture.m_startTime;
		row[CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED] = capture.m_awrExported;
		row[CapturesDataSource.COLUMN_INDEX_AWR_DBID] = new Long(capture.m_awrDbId);
		row[CapturesDataSource.COLUMN_INDEX_AWR_BEGIN_SNAP] = new Integer(capture.m_awrBeginSnap);
		row[CapturesDataSource.COLUMN_INDEX_AWR_END_SNAP] = new Integer(capture.m_awrEndSnap);
		row[CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE] = capture.m_awrExported;

		return row;
	}

	/**
	 * Carries one result row from the query loop to getRow. It is not kept after the row array is
	 * built.
	 */
	private static class Capture
	{
		int m_captureId;
		String m_captureName;
		String m_status;
		String m_directory;
		long m_startSCN;
		long m_duration;
		Timestamp m_startTime;
		String m_awrExported;
		long m_awrDbId;
		int m_awrBeginSnap;
		int m_awrEndSnap;
		
		Capture(int captureId,
						String captureName, String status, String directory, 
						long startSCN, long duration, Timestamp startTime,
						String awrExported, long awrDbId, int awrBeginSnap, int awrEndSnap)
		{
			m_captureId = captureId;
			m_captureName = captureName;
			m_status = status;
			m_directory = directory;
			m_startSCN = startSCN;
			m_duration = duration;
			m_startTime = startTime;
			m_awrExported = awrExported;
			m_awrDbId = awrDbId;
			m_awrBeginSnap = awrBeginSnap;
			m_awrEndSnap = awrEndSnap;
		}
	} //end Capture

	// Returns the name of the message bundle class.
	private static String getWorkloadMsgClassName()
	{
		return WorkloadMsg.class.getName();
	}
}
