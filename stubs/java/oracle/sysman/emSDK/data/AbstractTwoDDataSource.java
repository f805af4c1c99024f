package oracle.sysman.emSDK.data;

import java.util.Locale;

/**
 * Stand-in for the console framework's two-dimensional (rows and columns) table data of a page.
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
}
