/*
 * Presents a list of String arrays as a read-only two-column table of tablespace name and
 * available space. Each row is one String[] taken from the list, and the column index picks the
 * element within it. Header labels come from the SQLMsg bundle, and per-column sort flags are kept
 * in an array.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

public class TablespaceDataSource extends AbstractTwoDDataSource
{

	/**
	 * Column type codes, one per column. getColumnCount uses this array's length while
	 * getColumnNames walks columnNames, so the three arrays must keep the same length.
	 */
	private int[] columnTypes = {
		0, 1
	};

	private int[] sortingStatus = {
		0, 0
	};

	private String[] columnNames = {
		"TABLESPACE_NAME", "AVAILABLE_SPACE"
	};

	private ArrayList m_objects;

	public TablespaceDataSource(ArrayList taskList)
	{
		m_objects = taskList;
	}

	public void setObjects(ArrayList taskList)
	{
		m_objects = taskList;
	}

	public ArrayList getObjects()
	{
		return m_objects;
	}

	public int getColumnCount()
	{
		return columnTypes.length;
	}

	public int getColumnType(int columnIndex)
	{
		return columnTypes[columnIndex];
	}

	public String[] getColumnNames()
	{
		// Header text is read from the bundle in this source's locale, using the column name as the key.
		ResourceBundle rb = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
		String names[] = new String[columnNames.length];
		int i = 0;
		do
		{
			if(i >= columnNames.length)
				break;
			// An empty column name yields an empty header instead of a bundle lookup.
			if(columnNames[i].equals(""))
				names[i] = "";
			else
				names[i] = rb.getString(columnNames[i]);
			i++;
		} while(true);
		return names;
	}

	public int getColumnSortingStatus(int columnIndex)
	{
		return sortingStatus[columnIndex];
	}

	public int getRowCount()
	{
		return m_objects != null ? m_objects.size() : 0;
	}

	public Object getDataAt(int rowIndex, int columnIndex)
	{
		return getObjectAt(rowIndex)[columnIndex];
	}

	public String[] getObjectAt(int index)
	{
		return (String[])m_objects.get(index);
	}

	public boolean isReadOnly(int rowIndex, int columnIndex)
	{
		return true;
	}

	public void setSortingStatus(int columnIndex, boolean isSortedAscending)
	{
		// Every column is reset to 1 first, so only the chosen column carries 2 for ascending or 3
		// for descending; for example, sorting column 1 descending leaves {1, 3}.
		for(int i = 0; i < sortingStatus.length; i++)
			sortingStatus[i] = 1;

		sortingStatus[columnIndex] = isSortedAscending ? 2 : 3;
	}
}
