package oracle.sysman.emSDK.data;

import java.sql.SQLException;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the console framework's table of a page over a two-dimensional data source: cells,
 * column types, sorting and new rows come from the data source; alignment 200 (start), item type 0
 * (text), no hidden column, no form value and no length limit unless a subclass says otherwise.
 */
public class SimpleTableUIDataSource implements TableUIDataSource
{
    private AbstractTwoDDataSource m_dataSource;
    private int m_indexOfFirstVisibleRow = 0;

    public SimpleTableUIDataSource(AbstractTwoDDataSource dataSource)
    {
        m_dataSource = dataSource;
    }

    public int getRowCount()
    {
        return m_dataSource.getRowCount();
    }

    public int getIndexOfFirstVisibleRow()
    {
        return m_indexOfFirstVisibleRow;
    }

    public void setIndexOfFirstVisibleRow(int index)
    {
        m_indexOfFirstVisibleRow = index;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        return m_dataSource.getDataAt(rowIndex, columnIndex);
    }

    /** One part of a cell that is drawn in parts. */
    public Object getDataAt(int rowIndex, int columnIndex, int part)
    {
        return m_dataSource.getDataAt(rowIndex, columnIndex, part);
    }

    public void setDataAt(int rowIndex, int columnIndex, Object value)
    {
        m_dataSource.setDataAt(rowIndex, columnIndex, value);
    }

    public int getColumnType(int columnIndex)
    {
        return m_dataSource.getColumnType(columnIndex);
    }

    public int getColumnAlignment(int columnIndex)
    {
        return 200;
    }

    public int getItemType(int rowIndex, int columnIndex)
    {
        return 0;
    }

    public boolean isColumnHidden(int columnIndex)
    {
        return false;
    }

    /** The name a column's cells are submitted under; null for a column without form values. */
    public String getFormValueName(int columnIndex)
    {
        return null;
    }

    /** The most characters a cell shows; 0 for no limit. */
    public int getMaximumLength(int columnIndex)
    {
        return 0;
    }

    public void sort(int columnIndex, boolean ascending)
    {
        m_dataSource.sort(columnIndex, ascending);
    }

    public void addRows(int count)
    {
        m_dataSource.addRows(count);
    }

    /** Reads the rows again; the plain table keeps the rows it was given. */
    public void populate(PageInfo pageInfo) throws SQLException
    {
    }

    /** The table as a page shows it: each row's cells that are not hidden, rows in brackets. */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        for (int row = 0; row < getRowCount(); row++)
        {
            sb.append('[');
            String separator = "";
            for (int column = 0; column < m_dataSource.getColumnCount(); column++)
            {
                if (isColumnHidden(column))
                    continue;
                sb.append(separator).append(getDataAt(row, column));
                separator = " | ";
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
