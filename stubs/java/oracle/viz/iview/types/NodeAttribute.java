package oracle.viz.iview.types;

/**
 * Stand-in for the graph library's node attribute names (values: java.awt.Color).
 */
public class NodeAttribute
{
    public static final String BACKGROUNDCOLOR = "node.backgroundColor";
    public static final String OUTLINECOLOR = "node.outlineColor";
}
