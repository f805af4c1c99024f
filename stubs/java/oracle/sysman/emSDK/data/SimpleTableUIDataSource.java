package oracle.sysman.emSDK.data;

/**
 * Stand-in for the console framework's table of a page over a two-dimensional data source.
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
}
