package oracle.viz.nodenet;

/**
 * Stand-in for the graph library's link: a directed edge from one node to another.
 */
public class Link
{
    private final Node m_from;
    private final Node m_to;

    public Link(Node from, Node to)
    {
        m_from = from;
        m_to = to;
    }

    public Node getFrom()
    {
        return m_from;
    }

    public Node getTo()
    {
        return m_to;
    }
}
