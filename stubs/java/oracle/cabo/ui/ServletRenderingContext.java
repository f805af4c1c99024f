package oracle.cabo.ui;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.cabo.style.StyleConstants;
import oracle.cabo.style.StyleContext;
import oracle.cabo.style.StyleMap;

/**
 * Stand-in for the UI framework's rendering context of one servlet request: answers the style
 * map property of the style namespace and the style context.
 */
public class ServletRenderingContext implements RenderingContext
{
    private static final String STYLE_NAMESPACE = "http://xmlns.oracle.com/uix/style";

    /**
     * This stub ignores the request, response and servlet context and keeps no state. Every
     * instance answers the same style map and an empty style context, unlike UIX, whose rendering
     * context serves the request it was built for.
     */
    public ServletRenderingContext(HttpServletRequest request,
                                   HttpServletResponse response,
                                   ServletContext context)
    {
    }

    public Object getProperty(String namespace, Object key)
    {
        if (STYLE_NAMESPACE.equals(namespace) && StyleConstants.STYLE_MAP_PROPERTY.equals(key))
            return new StyleMap();
        return null;
    }

    public StyleContext getStyleContext()
    {
        return new StyleContext();
    }
}
