package oracle.cabo.servlet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the UI framework's page: a page name and its string properties.
 */
public class Page
{
  private final String m_name;
  private final Map m_properties = new LinkedHashMap();

  public Page(String name)
  {
    m_name = name;
  }

  /** A page with a copy of the given properties. */
  public Page(String name, Map properties)
  {
    m_name = name;
    if (properties != null)
      m_properties.putAll(properties);
  }

  public String getName()
  {
    return m_name;
  }

  public String getProperty(String name)
  {
    Object value = m_properties.get(name);
    return value == null ? null : value.toString();
  }

  public void setProperty(String name, String value)
  {
    if (value == null)
      m_properties.remove(name);
    else
      m_properties.put(name, value);
  }

  public Map getProperties()
  {
    return m_properties;
  }
}
