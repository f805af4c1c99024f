package oracle.viz.iview.types;

/**
 * Stand-in for the graph library's link attribute names: DRAWARROW (Boolean) and LINKCOLOR
 * (java.awt.Color).
 */
public class LinkAttribute
{
    public static final String DRAWARROW = "link.drawArrow";
    public static final String LINKCOLOR = "link.linkColor";
}
