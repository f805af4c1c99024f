package oracle.viz.iview.types;

/**
 * Stand-in for the graph library's topology attribute names: MARGIN_TOP (Integer, pixels) and
 * BACKGROUNDCOLOR (java.awt.Color).
 */
public class TopologyAttribute
{
    public static final String MARGIN_TOP = "topology.marginTop";
    public static final String BACKGROUNDCOLOR = "topology.backgroundColor";
}
