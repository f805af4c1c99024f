package oracle.viz.iview.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the graph library's link description: the attributes (LinkAttribute) that a link
 * is drawn with.
 */
public class LinkDesc
{
    private final Map m_attributes = new HashMap();

    public void setAttribute(String name, Object value)
    {
        m_attributes.put(name, value);
    }

    public Object getAttribute(String name)
    {
        return m_attributes.get(name);
    }
}
