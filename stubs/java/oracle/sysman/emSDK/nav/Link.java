package oracle.sysman.emSDK.nav;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Stand-in for the console framework's navigation link (a breadcrumb or a related link): its
 * text, name and destination.
 */
public class Link
{
    private String m_text;
    private String m_name;
    private String m_destination;
    private Locale m_locale;
    private final Map m_properties = new HashMap();

    public Link()
    {
    }

    public void setText(String text)
    {
        m_text = text;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void setDestination(String destination)
    {
        m_destination = destination;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    /** Properties "bundleClass" and "textKey" name the message that is the text of a link without one. */
    public void setProperty(String name, String value)
    {
        m_properties.put(name, value);
    }

    public String getText()
    {
        String bundleClass = (String)m_properties.get("bundleClass");
        if (m_text != null || bundleClass == null)
            return m_text;
        Locale locale = m_locale == null ? Locale.getDefault() : m_locale;
        return ResourceBundle.getBundle(bundleClass, locale).getString((String)m_properties.get("textKey"));
    }

    public String getDestination()
    {
        return m_destination;
    }

    public String toString()
    {
        return m_destination == null ? m_text : m_text + " -> " + m_destination;
    }
}
