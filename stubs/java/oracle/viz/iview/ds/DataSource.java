package oracle.viz.iview.ds;

import java.util.ArrayList;
import java.util.List;

import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

/**
 * Stand-in for the graph library's topology data: the nodes and links of a topology, in the order
 * created, and its root. A node's children are the nodes its links lead to; every node is shown
 * expanded.
 */
public class DataSource
{
    private final List m_nodes = new ArrayList();
    private final List m_links = new ArrayList();
    private Node m_root;

    public void clearAllData()
    {
        m_nodes.clear();
        m_links.clear();
        m_root = null;
    }

    /** Nodes are always shown expanded here. */
    public void setDefaultExpandNode(boolean expand)
    {
    }

    public Node createNode(String id, String label)
    {
        Node node = new Node(id, label);
        m_nodes.add(node);
        return node;
    }

    public Link createLink(Node from, Node to)
    {
        Link link = new Link(from, to);
        m_links.add(link);
        return link;
    }

    public void setRoot(Node root)
    {
        m_root = root;
    }

    public Node getRoot()
    {
        return m_root;
    }

    public List getNodes()
    {
        return m_nodes;
    }

    public List getLinks()
    {
        return m_links;
    }

    /** The nodes that the node's links lead to, in the order linked. */
    public List getChildren(Node node)
    {
        List children = new ArrayList();
        for (int i = 0; i < m_links.size(); i++)
        {
            Link link = (Link) m_links.get(i);
            if (link.getFrom() == node)
                children.add(link.getTo());
        }
        return children;
    }
}
