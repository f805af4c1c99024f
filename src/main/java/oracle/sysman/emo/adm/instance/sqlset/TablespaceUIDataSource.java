/*
 * Wraps a TablespaceDataSource for a paged table UI, keeping the selected row as an absolute index
 * into the data source and returning that row's tablespace name.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.Locale;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class TablespaceUIDataSource extends SimpleTableUIDataSource
{

	public void setLocale(Locale locale)
	{
		m_locale = locale;
	}

	public TablespaceUIDataSource(TablespaceDataSource dataSource, Locale locale)
	{
		super(dataSource);
		ds = dataSource;
		m_locale = locale;
		setIndexOfFirstVisibleRow(0);
		m_indexSelected = 0;
	}

	public void setSelectedIndex(int newIndex)
	{
		// Converts a page-relative index into an absolute one: with row 20 first visible,
		// selecting 3 stores 23.
		m_indexSelected = newIndex + getIndexOfFirstVisibleRow();
	}

	public int getSelectedIndex()
	{
		return m_indexSelected;
	}

	public String getSelectedTablespaceName()
	{
		String name = null;
		// A selection out of range, including a negative one, returns null.
		if(m_indexSelected >= 0 && m_indexSelected < getRowCount())
			name = (String)ds.getDataAt(m_indexSelected, 0);
		return name;
	}

	protected TablespaceDataSource ds;
	protected Locale m_locale;
	private int m_indexSelected;
}
