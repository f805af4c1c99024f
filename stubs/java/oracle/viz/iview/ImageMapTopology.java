package oracle.viz.iview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.LinkAttribute;
import oracle.viz.iview.types.LinkDesc;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyAttribute;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.iview.layout.HierarchicalLayout;
import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

/**
 * Stand-in for the graph library's topology bean that draws into an image and writes the image's
 * HTML map: the nodes and links of its data source, placed by the topology description's layout
 * and drawn with Java2D on a canvas of its size, at the description's zoom factor and offset. A
 * node is a box (background and outline colour, falling back to the default node description's,
 * then white and black) with its label; a link is a line (grey unless coloured) from the bottom of
 * one node to the top of the other, with an arrow head unless DRAWARROW is false. Each node whose
 * description (or the default one) has interaction properties gets an area in the map.
 */
public class ImageMapTopology
{
    static final Font FONT = new Font("Dialog", Font.PLAIN, 11);
    static final int MARGIN = 20;

    private final DataSource m_dataSource = new DataSource();
    private final TopologyDesc m_topologyDesc = new TopologyDesc();
    private final Map m_nodeDescs = new HashMap();
    private final Map m_linkDescs = new HashMap();
    private final Map m_interactions = new HashMap();
    private int m_width = 400;
    private int m_height = 300;

    public void setSize(int width, int height)
    {
        m_width = width;
        m_height = height;
    }

    int getWidth()
    {
        return m_width;
    }

    int getHeight()
    {
        return m_height;
    }

    public DataSource getDataSource()
    {
        return m_dataSource;
    }

    public TopologyDesc getTopologyDesc()
    {
        return m_topologyDesc;
    }

    public NodeDesc getNodeDesc(Node node)
    {
        NodeDesc desc = (NodeDesc) m_nodeDescs.get(node);
        if (desc == null)
            m_nodeDescs.put(node, desc = new NodeDesc());
        return desc;
    }

    public LinkDesc getLinkDesc(Link link)
    {
        LinkDesc desc = (LinkDesc) m_linkDescs.get(link);
        if (desc == null)
            m_linkDescs.put(link, desc = new LinkDesc());
        return desc;
    }

    /** The interaction of the nodes of that description; a later call replaces an earlier one. */
    public void setInteractionProperties(NodeDesc desc, InteractionProperties properties)
    {
        m_interactions.put(desc, properties);
    }

    /** Places the nodes with the layout, measuring the labels in the font. */
    void layout()
    {
        HierarchicalLayout layout = m_topologyDesc.getLayoutManager();
        if (layout == null)
            return;
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        layout.layout(m_dataSource, g.getFontMetrics(FONT));
        g.dispose();
    }

    private int getMarginTop()
    {
        Object margin = m_topologyDesc.getAttribute(TopologyAttribute.MARGIN_TOP);
        return margin instanceof Integer ? ((Integer) margin).intValue() : MARGIN;
    }

    /** The size of the placed graph with its margins, unzoomed. */
    Dimension getGraphSize()
    {
        int width = 0;
        int height = 0;
        List nodes = m_dataSource.getNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            Rectangle bounds = ((Node) nodes.get(i)).getBounds();
            width = Math.max(width, bounds.x + bounds.width);
            height = Math.max(height, bounds.y + bounds.height);
        }
        return new Dimension(width + 2 * MARGIN, height + getMarginTop() + MARGIN);
    }

    Color getBackground()
    {
        Object color = m_topologyDesc.getAttribute(TopologyAttribute.BACKGROUNDCOLOR);
        return color instanceof Color ? (Color) color : Color.white;
    }

    private Color getNodeColor(Node node, String attribute, Color fallback)
    {
        Object color = getNodeDesc(node).getAttribute(attribute);
        if (color == null)
            color = m_topologyDesc.getDefaultNodeDesc().getAttribute(attribute);
        return color instanceof Color ? (Color) color : fallback;
    }

    public void drawBuffer(Graphics2D g)
    {
        layout();
        g.setColor(getBackground());
        g.fillRect(0, 0, m_width, m_height);
        AffineTransform saved = g.getTransform();
        g.translate(-m_topologyDesc.getOffsetX(), -m_topologyDesc.getOffsetY());
        g.scale(m_topologyDesc.getZoomFactor(), m_topologyDesc.getZoomFactor());
        paint(g);
        g.setTransform(saved);
    }

    /** Draws the links, then the nodes, in graph coordinates with the margins. */
    void paint(Graphics2D g)
    {
        AffineTransform saved = g.getTransform();
        g.translate(MARGIN, getMarginTop());
        g.setFont(FONT);
        List links = m_dataSource.getLinks();
        for (int i = 0; i < links.size(); i++)
        {
            Link link = (Link) links.get(i);
            LinkDesc desc = getLinkDesc(link);
            Rectangle from = link.getFrom().getBounds();
            Rectangle to = link.getTo().getBounds();
            int x1 = from.x + from.width / 2;
            int y1 = from.y + from.height;
            int x2 = to.x + to.width / 2;
            int y2 = to.y;
            Object color = desc.getAttribute(LinkAttribute.LINKCOLOR);
            g.setColor(color instanceof Color ? (Color) color : Color.gray);
            g.drawLine(x1, y1, x2, y2);
            if (!Boolean.FALSE.equals(desc.getAttribute(LinkAttribute.DRAWARROW)))
                drawArrowHead(g, x1, y1, x2, y2);
        }
        List nodes = m_dataSource.getNodes();
        FontMetrics metrics = g.getFontMetrics();
        for (int i = 0; i < nodes.size(); i++)
        {
            Node node = (Node) nodes.get(i);
            Rectangle bounds = node.getBounds();
            g.setColor(getNodeColor(node, NodeAttribute.BACKGROUNDCOLOR, Color.white));
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            g.setColor(getNodeColor(node, NodeAttribute.OUTLINECOLOR, Color.black));
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            if (node.getLabel() != null)
            {
                g.setColor(Color.black);
                g.drawString(node.getLabel(), bounds.x + (bounds.width - metrics.stringWidth(node.getLabel())) / 2,
                             bounds.y + (bounds.height - metrics.getHeight()) / 2 + metrics.getAscent());
            }
        }
        g.setTransform(saved);
    }

    private static void drawArrowHead(Graphics2D g, int x1, int y1, int x2, int y2)
    {
        double angle = Math.atan2(y2 - y1, x2 - x1);
        for (int side = -1; side <= 1; side += 2)
        {
            double a = angle + Math.PI - side * Math.PI / 7;
            g.drawLine(x2, y2, x2 + (int) Math.round(8 * Math.cos(a)), y2 + (int) Math.round(8 * Math.sin(a)));
        }
    }

    /**
     * The HTML map of the drawn image, named name: an area for each node in view that has
     * interaction properties.
     */
    public String getImageMapCode(String name)
    {
        layout();
        StringBuffer buf = new StringBuffer("<map name=\"").append(escape(name)).append("\">\n");
        double zoom = m_topologyDesc.getZoomFactor();
        Rectangle canvas = new Rectangle(0, 0, m_width, m_height);
        List nodes = m_dataSource.getNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            Node node = (Node) nodes.get(i);
            InteractionProperties properties = (InteractionProperties) m_interactions.get(getNodeDesc(node));
            if (properties == null)
                properties = (InteractionProperties) m_interactions.get(m_topologyDesc.getDefaultNodeDesc());
            Rectangle bounds = node.getBounds();
            Rectangle area = new Rectangle(
                (int) Math.round((bounds.x + MARGIN) * zoom) - m_topologyDesc.getOffsetX(),
                (int) Math.round((bounds.y + getMarginTop()) * zoom) - m_topologyDesc.getOffsetY(),
                (int) Math.round(bounds.width * zoom), (int) Math.round(bounds.height * zoom));
            if (properties != null && area.intersects(canvas))
                appendArea(buf, area, properties, new String[][] {{"$LABEL$", node.getLabel()}, {"$DATAID$", node.getId()}});
        }
        return buf.append("</map>").toString();
    }

    /** Appends an area of the map, its attributes with the placeholders replaced by their values. */
    static void appendArea(StringBuffer buf, Rectangle area, InteractionProperties properties, String[][] values)
    {
        buf.append("<area shape=\"rect\" coords=\"").append(area.x).append(',').append(area.y).append(',')
           .append(area.x + area.width).append(',').append(area.y + area.height).append('"');
        String[][] attributes = {{"href", properties.hRef}, {"onclick", properties.onClick},
                                 {"onmouseover", properties.onMouseOver}, {"onmouseout", properties.onMouseOut},
                                 {"alt", properties.alt}};
        for (int i = 0; i < attributes.length; i++)
        {
            String value = attributes[i][1];
            if (value == null)
                continue;
            for (int v = 0; v < values.length; v++)
                value = value.replace(values[v][0], values[v][1] == null ? "" : values[v][1]);
            buf.append(' ').append(attributes[i][0]).append("=\"").append(escape(value)).append('"');
        }
        buf.append(">\n");
    }

    static String escape(String s)
    {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
