package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.beans.nav.LinkBean;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Presents CapturesDataSource cells as UI beans and formatted strings, and tracks paging, row
 * selection and licensing.
 */
public class CapturesUIDataSource extends SimpleTableUIDataSource
{
	public static final String SOURCE_NAME = "capturesUIDataSource";

	// *****************************
	// Form Field Name Constants
	public static final String SELECTED_KEY = SOURCE_NAME + ":selected";

	public static final String AWR_EXPORTED_FORM_VALUE = "awrExported";

	// *****************************
	public static final int MAX_COLUMN_LENGTH = 50;

	// The Rows to show per page
	public static final int BLOCK_SIZE = 25;

	// CapturesDataSource contains all captures.
	private CapturesDataSource m_dataSource = null;
	/**
	 * One bean instance is reused for every cell of its column. Each getDataAt call overwrites the
	 * bean, so a returned bean must be rendered before the next call.
	 */
	private ImageBean m_awrExportedImage = new ImageBean();
	
	private String m_contextPath = null;
	
	private String m_cancelURL = null;

	// The selected row
	private int m_selectedIndex = 0;

	// A LinkBean holding link information 
	private LinkBean m_link = new LinkBean();

	// a boolean to indicate if the user has diagnostic pack license
	private boolean m_diagnosticPackLicensed = false;
	
	public CapturesUIDataSource(CapturesDataSource dataSource)
	{
		super(dataSource);

		this.m_dataSource = dataSource;
		this.setIndexOfFirstVisibleRow(0);
	}

	public CapturesUIDataSource getCapturesUIDataSource()
	{
		return this;
	}

	/**
	 * @see oracle.sysman.emSDK.data.SimpleTableUIDataSource#getColumnAlignment(int)
	 */
	public int getColumnAlignment(int columnIndex)
	{
		// Special alignment for the AWR Export image column.
		if(columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED)
		{
			return 203;
		}

		return super.getColumnAlignment(columnIndex);
	}

	/**
	 * @see oracle.sysman.emSDK.data.SimpleTableUIDataSource#getDataAt(int, int)
	 */
	public Object getDataAt(int rowIndex, int columnIndex)
	{
		Object requiredCell = m_dataSource.getDataAt(rowIndex, columnIndex);

		if (columnIndex == CapturesDataSource.COLUMN_INDEX_CAPTURE_NAME)
		{
			if (requiredCell instanceof String)
			{
				String text = (String) requiredCell;

				this.m_link.setText(text);
				this.m_link.setShortDesc(text);
			}

			// Every row built by populate holds an Integer id. A null id here throws
			// NullPointerException.
			Integer captureId = (Integer) m_dataSource.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_CAPTURE_ID);
			
			// String.valueOf avoids MessageFormat number grouping, which would turn 1234 into
			// "1,234".
			Object[] arg2 = { String.valueOf(captureId.intValue()), this.getCancelURL()};
			
			// '' yields a literal quote and '{' '}' yield literal braces. With id 42 and cancelURL
			// x the result is: submitForm('form', 1, { event: 'viewCaptureHistoryDetails',
			// fromHistory: 'true', captureId: '42', cancelURL: 'x' }).
			this.m_link.setOnClick(MessageFormat.format("submitForm(''form'', 1, '{' event: ''viewCaptureHistoryDetails'', fromHistory: ''true'', captureId: ''{0}'', cancelURL: ''{1}'' '}')", arg2));

			return this.m_link;
		}
		else if (columnIndex == CapturesDataSource.COLUMN_INDEX_STATUS)
		{	
			if (requiredCell instanceof String)
			{
				requiredCell = m_dataSource.getStatusFormatted((String) requiredCell);
			}
		}
		else if (columnIndex == CapturesDataSource.COLUMN_INDEX_DURATION)
		{	
			if (requiredCell instanceof Long)
			{
				long duration = ((Long) requiredCell).longValue();
				
				// -1 is the nvl placeholder for an unknown duration, which is shown as an empty
				// cell.
				if(duration > -1)
				{
					requiredCell = CaptureReplayBaseBean.formatDuration(duration);
				}
				else
				{
					requiredCell = null;
				}
			}
		}
		else if (columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED)
		{
			ResourceBundle messages = m_dataSource.getResourceBundle(WorkloadMsg.class.getName());
			
			// substitute the cell value with a predefined gif.
			String src;
			if ("YES".equals(requiredCell))
			{
				src = "/images/database/workload/ok.gif";
				this.m_awrExportedImage.setShortDesc(messages.getString("YES"));
			}
			else if("NO".equals(requiredCell))
			{
				src = "/images/database/workload/no.gif";
				this.m_awrExportedImage.setShortDesc(messages.getString("NO"));
			}
			else
			{
				// Any value other than YES or NO, including null, is shown as not possible.
				src = "/images/database/workload/unavailableind_status.gif";
				this.m_awrExportedImage.setShortDesc(messages.getString("NOT_POSSIBLE"));
			}
			
			// The context path is prefixed only when it is non-empty.
			this.m_awrExportedImage.setSource((this.getContextPath() == null || "".equals(this.getContextPath())) ? src : this.getContextPath() + src);
			
			return this.m_awrExportedImage;
		}
		else if (columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE)
		{
			// mark the row as not exportable if exporting is not possible
			if(!this.isAwrExportPossible(rowIndex))
			{				
				// Exportable rows keep the raw awr_exported value.
				return "NOT POSSIBLE";
			}
		}
		// The value type of date columns is java.sql.Timestamp
		else if (this.getColumnType(columnIndex) == 2
				&& requiredCell instanceof Timestamp)
		{
			requiredCell = m_dataSource.getTimeFormatted((Timestamp) requiredCell);
		}

		return requiredCell;
	}

	public String getFormValueName(int columnIndex)
	{
		if (columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED_FORM_VALUE)
		{
			return CapturesUIDataSource.AWR_EXPORTED_FORM_VALUE;
		}

		return super.getFormValueName(columnIndex);
	}

	public String getCaptureName(int rowIndex, int columnIndex)
	{
		return (String) m_dataSource.getDataAt(rowIndex, columnIndex);
	}

	/**
	 * Capture is exportable only if the user has the diagnostic pack license,
	 * the AWR dbid and snapshots are known and the AWR data is not marked as not possible.
	 * @return whether the AWR data of the row can be exported
	 */
	public boolean isAwrExportPossible(int rowIndex)
	{
		// The caller must pass a valid row index: an out-of-range row makes the casts below throw
		// NullPointerException. A -1 placeholder in any AWR field makes export impossible.
		if(!this.isDiagnosticPackLicensed())
		{
			return false;
		}
		
		long awrDbId = ((Long)m_dataSource.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_AWR_DBID)).longValue();
		int snap1 = ((Integer)m_dataSource.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_AWR_BEGIN_SNAP)).intValue();
		int snap2 = ((Integer)m_dataSource.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_AWR_END_SNAP)).intValue();

		if(awrDbId >= 0 && snap1 >= 0 && snap2 >= 0)
		{
			return !"NOT POSSIBLE".equals((String)m_dataSource.getDataAt(rowIndex, CapturesDataSource.COLUMN_INDEX_AWR_EXPORTED));
		}
		
		return false;		
	}

	public int getMaximumLength(int columnIndex)
	{
		return MAX_COLUMN_LENGTH;
	}

	public int getBlockSize()
	{
		return BLOCK_SIZE;
	}

	/**
	 * @see oracle.sysman.emSDK.data.SimpleTableUIDataSource#isColumnHidden(int)
	 */
	public boolean isColumnHidden(int columnIndex)
	{
		// Make CaptureId, AWR_DBID, AWR_BEGIN_SNAP
		//     AWR_END_SNAP columns hidden.
		if (columnIndex == CapturesDataSource.COLUMN_INDEX_CAPTURE_ID
				|| columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_DBID
				|| columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_BEGIN_SNAP
				|| columnIndex == CapturesDataSource.COLUMN_INDEX_AWR_END_SNAP)
		{
			return true;
		}

		return super.isColumnHidden(columnIndex);
	}

	public void resort()
	{
		m_dataSource.resort();
	}

	public void resetSortingStatus()
	{
		this.m_dataSource.resetSortingStatus();
	}

	/**
	 * The license flag is set first so that rendering after the reload sees the current value.
	 */
	public void populate(PageInfo info) throws SQLException
	{
		//determine whether the user is licensed for the Diagnostic Package
		this.setDiagnosticPackLicensed(CaptureReplayBaseBean.isDiagnosticPackLicensed(info));
		
		m_dataSource.populate(info);
	}

	public void removeRowAt(int rowIndex, PageInfo info) throws SQLException
	{
		boolean flag = false;
		
		//	If the selected row point to the last row
		if (rowIndex != 0
				&& rowIndex == this.getRowCount() - 1
        && rowIndex == this.getIndexOfFirstVisibleRow())	
		{
			flag = true;
		}

		m_dataSource.removeRowAt(rowIndex, info);
		
		if(flag)
		{
			this.setIndexOfFirstVisibleRow(this.getRowCount() - this.getBlockSize());
		}
	}
	
	public boolean isEmpty()
	{
		return this.getRowCount() < 1;
	}
	public void setContextPath(String contextPath)
	{
		this.m_contextPath = contextPath;
	}
	
	public String getContextPath()
	{
		return this.m_contextPath;
	}

	/**
	 * @param cancelURL
	 */
	public void setCancelURL(String cancelURL)
	{
		m_cancelURL = cancelURL;
	}
	
	/**
	 * @return Returns the cancelURL.
	 */
	public String getCancelURL()
	{
		return m_cancelURL;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.m_selectedIndex = selectedIndex;
	}

	public int getSelectedIndex()
	{
		// The selection is relative to the first visible row. For example, with 30 rows and the
		// first visible row at 25, lastIndex is 4.
		int lastIndex = this.getRowCount() - this.getIndexOfFirstVisibleRow() - 1;
		
		if(this.m_selectedIndex > lastIndex)
		{
			// shift the selected index to the last one of the current visible rows.
			this.setSelectedIndex(lastIndex);
		}
			
		return this.m_selectedIndex;
	}

	/**
	 * Changing the page always resets the selection to the page's first row.
	 */
	public void setIndexOfFirstVisibleRow(int index)
	{
		super.setIndexOfFirstVisibleRow(index);
		
		this.setSelectedIndex(0);
	}
	
	public void setDiagnosticPackLicensed(boolean diagnosticPackLicensed)
	{
		this.m_diagnosticPackLicensed = diagnosticPackLicensed;
	}

	public boolean isDiagnosticPackLicensed()
	{
		return m_diagnosticPackLicensed;
	}
}
