package oracle.viz.iview.layout;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Node;

/**
 * Stand-in for the graph library's hierarchical layout: lays the topology out as a tree from its
 * root, top down, one row a level, each node sized to its label. A node sits centred over its
 * children; siblings are the node spacing apart, or the cluster spacing where one of them has
 * children of its own; levels are the between-level spacing apart. With constant node width in
 * level every node of a level is as wide as the widest. Nodes that the root doesn't reach (waits
 * in a cycle) make further trees to the right. The layout style, dummy nodes and leaf clustering
 * are kept but change nothing in a tree drawn top down.
 */
public class HierarchicalLayout
{
    private static final int PADDING = 4;

    private final TopologyDesc m_topologyDesc;
    private final HierarchicalLayoutDesc m_layoutDesc = new HierarchicalLayoutDesc();

    public HierarchicalLayout(TopologyDesc topologyDesc)
    {
        m_topologyDesc = topologyDesc;
    }

    public HierarchicalLayoutDesc getLayoutDesc()
    {
        return m_layoutDesc;
    }

    /** The settings of the layout. */
    public static class HierarchicalLayoutDesc
    {
        private int m_layoutStyle;
        private boolean m_constantNodeWidthInLevel;
        private boolean m_generateDummies;
        private int m_betweenLevelSpacing = 50;
        private int m_nodeSpacing = 10;
        private int m_clusterSpacing = 20;
        private boolean m_clusterLeafNodes;
        private int m_clusterLeafNodesMaxWidth;

        public void setLayoutStyle(int layoutStyle)
        {
            m_layoutStyle = layoutStyle;
        }

        public void setConstantNodeWidthInLevel(boolean constant)
        {
            m_constantNodeWidthInLevel = constant;
        }

        public void setGenerateDummies(boolean generateDummies)
        {
            m_generateDummies = generateDummies;
        }

        public void setBetweenLevelSpacing(int spacing)
        {
            m_betweenLevelSpacing = spacing;
        }

        public void setNodeSpacing(int spacing)
        {
            m_nodeSpacing = spacing;
        }

        public void setClusterSpacing(int spacing)
        {
            m_clusterSpacing = spacing;
        }

        public void setClusterLeafNodes(boolean cluster)
        {
            m_clusterLeafNodes = cluster;
        }

        public void setClusterLeafNodesMaxWidth(int maxWidth)
        {
            m_clusterLeafNodesMaxWidth = maxWidth;
        }
    }

    /**
     * Sizes each node of the data to its label in the font and places it (Node.getBounds).
     */
    public void layout(DataSource data, FontMetrics fontMetrics)
    {
        Map children = new HashMap();
        Map levels = new HashMap();
        List roots = new ArrayList();
        if (data.getRoot() != null)
            buildTree(data, data.getRoot(), roots, children, levels);
        List nodes = data.getNodes();
        for (int i = 0; i < nodes.size(); i++)
            if (!levels.containsKey(nodes.get(i)))
                buildTree(data, (Node) nodes.get(i), roots, children, levels);

        int height = fontMetrics.getHeight() + 2 * PADDING;
        Map levelWidths = new HashMap();
        for (int i = 0; i < nodes.size(); i++)
        {
            Node node = (Node) nodes.get(i);
            int width = fontMetrics.stringWidth(node.getLabel() == null ? "" : node.getLabel()) + 2 * PADDING;
            node.getBounds().setSize(width, height);
            Integer widest = (Integer) levelWidths.get(levels.get(node));
            if (widest == null || widest.intValue() < width)
                levelWidths.put(levels.get(node), new Integer(width));
        }
        if (m_layoutDesc.m_constantNodeWidthInLevel)
            for (int i = 0; i < nodes.size(); i++)
                ((Node) nodes.get(i)).getBounds().width = ((Integer) levelWidths.get(levels.get(nodes.get(i)))).intValue();

        int left = 0;
        for (int i = 0; i < roots.size(); i++)
        {
            if (i > 0)
                left += m_layoutDesc.m_clusterSpacing;
            Node root = (Node) roots.get(i);
            place(root, left, children, levels);
            left += width(root, children);
        }
    }

    /** Breadth first from start: each node not reached before becomes a child of the first node linking to it. */
    private void buildTree(DataSource data, Node start, List roots, Map children, Map levels)
    {
        roots.add(start);
        levels.put(start, new Integer(0));
        LinkedList queue = new LinkedList();
        queue.add(start);
        while (!queue.isEmpty())
        {
            Node node = (Node) queue.removeFirst();
            List kids = new ArrayList();
            children.put(node, kids);
            List linked = data.getChildren(node);
            for (int i = 0; i < linked.size(); i++)
            {
                Node child = (Node) linked.get(i);
                if (levels.containsKey(child))
                    continue;
                levels.put(child, new Integer(((Integer) levels.get(node)).intValue() + 1));
                kids.add(child);
                queue.add(child);
            }
        }
    }

    private int childrenWidth(List kids, Map children)
    {
        int width = 0;
        for (int i = 0; i < kids.size(); i++)
        {
            Node kid = (Node) kids.get(i);
            if (i > 0)
                width += gap((Node) kids.get(i - 1), kid, children);
            width += width(kid, children);
        }
        return width;
    }

    private int gap(Node previous, Node next, Map children)
    {
        boolean cluster = !((List) children.get(previous)).isEmpty() || !((List) children.get(next)).isEmpty();
        return cluster ? m_layoutDesc.m_clusterSpacing : m_layoutDesc.m_nodeSpacing;
    }

    /** The width of the node's subtree. */
    private int width(Node node, Map children)
    {
        return Math.max(node.getBounds().width, childrenWidth((List) children.get(node), children));
    }

    private void place(Node node, int left, Map children, Map levels)
    {
        Rectangle bounds = node.getBounds();
        int width = width(node, children);
        bounds.x = left + (width - bounds.width) / 2;
        bounds.y = ((Integer) levels.get(node)).intValue() * (bounds.height + m_layoutDesc.m_betweenLevelSpacing);
        List kids = (List) children.get(node);
        int x = left + (width - childrenWidth(kids, children)) / 2;
        for (int i = 0; i < kids.size(); i++)
        {
            Node kid = (Node) kids.get(i);
            if (i > 0)
                x += gap((Node) kids.get(i - 1), kid, children);
            place(kid, x, children, levels);
            x += width(kid, children);
        }
    }
}
