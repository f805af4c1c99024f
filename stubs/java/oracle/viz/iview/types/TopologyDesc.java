package oracle.viz.iview.types;

import java.util.HashMap;
import java.util.Map;

import oracle.viz.iview.layout.HierarchicalLayout;

/**
 * Stand-in for the graph library's topology description: the attributes (TopologyAttribute), the
 * node description that nodes without their own attribute fall back to, the layout, and the view:
 * the zoom factor and the offset (pixels of the zoomed graph) of the view's top left corner.
 */
public class TopologyDesc
{
    private final Map m_attributes = new HashMap();
    private final NodeDesc m_defaultNodeDesc = new NodeDesc();
    private HierarchicalLayout m_layoutManager;
    private int m_offsetX;
    private int m_offsetY;
    private double m_zoomFactor = 1.0;

    public void setAttribute(String name, Object value)
    {
        m_attributes.put(name, value);
    }

    public Object getAttribute(String name)
    {
        return m_attributes.get(name);
    }

    public NodeDesc getDefaultNodeDesc()
    {
        return m_defaultNodeDesc;
    }

    public void setLayoutManager(HierarchicalLayout layoutManager)
    {
        m_layoutManager = layoutManager;
    }

    public HierarchicalLayout getLayoutManager()
    {
        return m_layoutManager;
    }

    public void setOffset(int x, int y)
    {
        m_offsetX = x;
        m_offsetY = y;
    }

    public int getOffsetX()
    {
        return m_offsetX;
    }

    public int getOffsetY()
    {
        return m_offsetY;
    }

    public void setZoomFactor(double zoomFactor)
    {
        m_zoomFactor = zoomFactor;
    }

    public double getZoomFactor()
    {
        return m_zoomFactor;
    }
}
