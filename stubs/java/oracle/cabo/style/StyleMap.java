package oracle.cabo.style;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UI framework's style map: named styles of the console's look and feel. It
 * holds the one named style the code reads, the server-side font family list.
 */
public class StyleMap
{
    private final Map m_styles = new HashMap();

    /**
     * This stub holds only the DefaultServerFontFamily style, so any other name gives null, unlike
     * UIX, whose style map is read from its look-and-feel style sheets.
     */
    public StyleMap()
    {
        m_styles.put("DefaultServerFontFamily",
                     new Style(Collections.singletonMap(Style.FONT_FAMILIES_KEY,
                                                        "Tahoma, Verdana, Helvetica, SansSerif")));
    }

    /**
     * The style context is ignored in this stub; in UIX the style found can depend on the browser
     * and locale that the context carries.
     */
    public Style getStyleByName(StyleContext context, String name)
    {
        return (Style)m_styles.get(name);
    }
}
