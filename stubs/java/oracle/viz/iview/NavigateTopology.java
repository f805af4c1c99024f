package oracle.viz.iview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import oracle.viz.iview.types.TopologyDesc;

/**
 * Stand-in for the graph library's navigation box: the whole graph of a topology drawn small, with
 * a red frame round the part that the topology's view shows, over a grid of slots. The image map
 * has an area for each slot whose $PANX$ and $PANY$ are the view offset that centres the view on
 * that slot (never below 0).
 */
public class NavigateTopology
{
    private final ImageMapTopology m_topology;
    private final int m_width;
    private final int m_height;
    private final int m_widthSlots;
    private final int m_heightSlots;
    private boolean m_drawGrid = true;
    private InteractionProperties m_interaction;

    public NavigateTopology(ImageMapTopology topology, int width, int height, int widthSlots, int heightSlots)
    {
        m_topology = topology;
        m_width = width;
        m_height = height;
        m_widthSlots = widthSlots;
        m_heightSlots = heightSlots;
    }

    public void setDrawGrid(boolean drawGrid)
    {
        m_drawGrid = drawGrid;
    }

    public void setInteractionProperties(InteractionProperties properties)
    {
        m_interaction = properties;
    }

    /** The scale of the whole graph in the box. */
    private double getScale()
    {
        Dimension graph = m_topology.getGraphSize();
        return Math.min((double) m_width / graph.width, (double) m_height / graph.height);
    }

    public void drawBuffer(Graphics2D g)
    {
        m_topology.layout();
        double scale = getScale();
        g.setColor(m_topology.getBackground());
        g.fillRect(0, 0, m_width, m_height);
        AffineTransform saved = g.getTransform();
        g.scale(scale, scale);
        m_topology.paint(g);
        g.setTransform(saved);
        if (m_drawGrid)
        {
            g.setColor(Color.lightGray);
            for (int i = 1; i < m_widthSlots; i++)
                g.drawLine(i * m_width / m_widthSlots, 0, i * m_width / m_widthSlots, m_height);
            for (int j = 1; j < m_heightSlots; j++)
                g.drawLine(0, j * m_height / m_heightSlots, m_width, j * m_height / m_heightSlots);
        }
        TopologyDesc desc = m_topology.getTopologyDesc();
        double factor = scale / desc.getZoomFactor();
        g.setColor(Color.red);
        g.drawRect((int) Math.round(desc.getOffsetX() * factor), (int) Math.round(desc.getOffsetY() * factor),
                   (int) Math.round(m_topology.getWidth() * factor), (int) Math.round(m_topology.getHeight() * factor));
    }

    public String getImageMapCode(String name)
    {
        m_topology.layout();
        double factor = m_topology.getTopologyDesc().getZoomFactor() / getScale();
        StringBuffer buf = new StringBuffer("<map name=\"").append(ImageMapTopology.escape(name)).append("\">\n");
        for (int j = 0; j < m_heightSlots; j++)
        {
            for (int i = 0; i < m_widthSlots; i++)
            {
                int x = i * m_width / m_widthSlots;
                int y = j * m_height / m_heightSlots;
                Rectangle slot = new Rectangle(x, y, (i + 1) * m_width / m_widthSlots - x, (j + 1) * m_height / m_heightSlots - y);
                long panX = Math.max(0, Math.round(slot.getCenterX() * factor - m_topology.getWidth() / 2.0));
                long panY = Math.max(0, Math.round(slot.getCenterY() * factor - m_topology.getHeight() / 2.0));
                if (m_interaction != null)
                    ImageMapTopology.appendArea(buf, slot, m_interaction,
                                                new String[][] {{"$PANX$", "" + panX}, {"$PANY$", "" + panY}});
            }
        }
        return buf.append("</map>").toString();
    }
}
