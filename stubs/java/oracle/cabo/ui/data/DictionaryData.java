package oracle.cabo.ui.data;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's dictionary data object: holds values by key.
 */
public class DictionaryData implements DataObject
{
    private final Map m_values = new LinkedHashMap();

    public DictionaryData()
    {
    }

    public void put(Object key, Object value)
    {
        m_values.put(key, value);
    }

    /** The keys, in the order they were first put. */
    public Iterator keys()
    {
        return m_values.keySet().iterator();
    }

    public Object selectValue(RenderingContext context, Object select)
    {
        return m_values.get(select);
    }

    public String toString()
    {
        return m_values.toString();
    }
}
