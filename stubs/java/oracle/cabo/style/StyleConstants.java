package oracle.cabo.style;

/**
 * Stand-in for the UI framework's style constants.
 */
public interface StyleConstants
{
    /** Rendering context property (style namespace) that holds the StyleMap. */
    public static final String STYLE_MAP_PROPERTY = "styleMap";
}
