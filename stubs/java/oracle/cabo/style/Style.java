package oracle.cabo.style;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.bali.share.collection.ImmutableArray;

/**
 * Stand-in for the UI framework's style: CSS properties by name; the font-family property parses
 * to the list of family names.
 */
public class Style
{
    public static final String FONT_FAMILIES_KEY = "font-family";

    private final Map m_properties;

    public Style(Map properties)
    {
        m_properties = properties;
    }

    public Object getParsedProperty(Object key)
    {
        String value = (String)m_properties.get(key);
        if (value == null || !FONT_FAMILIES_KEY.equals(key))
            return value;

        ArrayList families = new ArrayList();
        StringTokenizer st = new StringTokenizer(value, ",");
        while (st.hasMoreTokens())
        {
            String family = st.nextToken().trim();
            if (family.startsWith("\"") || family.startsWith("'"))
                family = family.substring(1, family.length() - 1);
            families.add(family);
        }
        return new ImmutableArray(families.toArray());
    }
}
