package oracle.sysman.emSDK.data;

import java.util.Locale;

/**
 * Stand-in for the console framework's two-dimensional (rows and columns) table data of a page.
 * Unless a subclass says otherwise, its columns are text (type 0) and not sortable (status 0),
 * and it is read-only: setting a cell or adding rows is refused.
 */
public abstract class AbstractTwoDDataSource
{
    private Locale m_locale = Locale.getDefault();

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public abstract int getColumnCount();

    public abstract int getRowCount();

    public abstract Object getDataAt(int rowIndex, int columnIndex);

    /** One part of a cell that is drawn in parts; a plain cell is one part. */
    public Object getDataAt(int rowIndex, int columnIndex, int part)
    {
        return getDataAt(rowIndex, columnIndex);
    }

    public void setDataAt(int rowIndex, int columnIndex, Object value)
    {
        throw new UnsupportedOperationException(getClass().getName() + " is read-only");
    }

    public int getColumnType(int columnIndex)
    {
        return 0;
    }

    /** 0 not sortable, 1 not sorted, 2 ascending, 3 descending. */
    public int getColumnSortingStatus(int columnIndex)
    {
        return 0;
    }

    /** No column is sortable here, so nothing moves. */
    public void sort(int columnIndex, boolean ascending)
    {
    }

    public void addRows(int count)
    {
        throw new UnsupportedOperationException(getClass().getName() + " is read-only");
    }
}
