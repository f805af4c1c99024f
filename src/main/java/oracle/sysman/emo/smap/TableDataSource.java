/*
 * Holds the rows of a home page table and the index of the first row on screen, so it can be
 * paged. The servlet context and request are transient and are not kept when the object is
 * serialized.
 */
package oracle.sysman.emo.smap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The rows of a table of the database home page and the first row its page shows.
 */
public class TableDataSource implements Serializable
{
    protected List m_rows = new ArrayList();
    private int m_indexOfFirstVisibleRow;
    private transient ServletContext m_servletContext;
    private transient HttpServletRequest m_servletRequest;

    public void setRows(List rows)
    {
        m_rows = rows;
        // Resets paging whenever the rows change, so an offset from a longer list never points
        // past the new rows.
        m_indexOfFirstVisibleRow = 0;
    }

    /** The rows the table shows. */
    public List getRows()
    {
        return m_rows;
    }

    public int getIndexOfFirstVisibleRow()
    {
        return m_indexOfFirstVisibleRow;
    }

    public void setIndexOfFirstVisibleRow(int index)
    {
        m_indexOfFirstVisibleRow = index;
    }

    public void setServletContext(ServletContext servletContext)
    {
        m_servletContext = servletContext;
    }

    public void setServletRequest(HttpServletRequest servletRequest)
    {
        m_servletRequest = servletRequest;
    }

    public String toString()
    {
        // Prints the rows through the list's own toString, so every row's text goes into the
        // result.
        return "rows=" + getRows() + ", first=" + m_indexOfFirstVisibleRow;
    }
}
