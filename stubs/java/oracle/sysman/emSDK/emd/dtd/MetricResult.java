package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

/**
 * Stand-in for the agent protocol's metric result: a type header, value rows, the time it was
 * computed and an optional data object that a collector attaches.
 */
public class MetricResult
{
    private TypeHeader m_typeHdr;
    private Vector m_valueRows = new Vector();
    private long m_computeTime;
    private Object m_dataObject;

    public TypeHeader getTypeHdr()
    {
        return m_typeHdr;
    }

    public void setTypeHdr(TypeHeader typeHdr)
    {
        m_typeHdr = typeHdr;
    }

    public Vector getValueRows()
    {
        return m_valueRows;
    }

    /** Adds and returns an empty row of the given number of values. */
    public ValueRow addValueRow(int size)
    {
        ValueRow row = new ValueRow(this, size);
        m_valueRows.addElement(row);
        return row;
    }

    public long getComputeTime()
    {
        return m_computeTime;
    }

    public void setComputeTime(long computeTime)
    {
        m_computeTime = computeTime;
    }

    public Object getDataObject()
    {
        return m_dataObject;
    }

    public void setDataObject(Object dataObject)
    {
        m_dataObject = dataObject;
    }
}
