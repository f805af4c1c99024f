package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

/**
 * Stand-in for the agent protocol's value row: one value per column of its result's type header,
 * kept as text.
 */
public class ValueRow
{
    private MetricResult m_result;
    private Vector m_values = new Vector();

    ValueRow(MetricResult result, int size)
    {
        m_result = result;
        m_values.setSize(size);
    }

    public Vector getValues()
    {
        return m_values;
    }

    public String getValue(int index)
    {
        return (String) m_values.elementAt(index);
    }

    public String getValue(String colName)
    {
        return getValue(column(colName));
    }

    public float getNumValue(String colName)
    {
        String value = getValue(colName);
        return value == null ? 0 : Float.parseFloat(value);
    }

    public void setValue(int index, String value)
    {
        m_values.setElementAt(value, index);
    }

    public void setValue(String colName, String value)
    {
        setValue(column(colName), value);
    }

    public void setValue(String colName, float value)
    {
        setValue(column(colName), Float.toString(value));
    }

    private int column(String colName)
    {
        int index = m_result.getTypeHdr() == null ? -1 : m_result.getTypeHdr().indexOf(colName);
        if (index < 0)
            throw new IllegalArgumentException("no column " + colName);
        return index;
    }
}
