package oracle.viz.iview;

/**
 * Stand-in for the graph library's interaction properties: the attributes that an image map area
 * gets (href, onclick, onmouseover, onmouseout, alt). In a node's area $LABEL$ and $DATAID$ stand
 * for the node's label and id; in a navigation area $PANX$ and $PANY$ for the view offset it pans to.
 */
public class InteractionProperties
{
    public String hRef;
    public String onClick;
    public String onMouseOver;
    public String onMouseOut;
    public String alt;
}
