package oracle.viz.nodenet;

import java.awt.Rectangle;

/**
 * Stand-in for the graph library's node: a data id and a label, and the place in the graph that
 * the layout gives it.
 */
public class Node
{
    private final String m_id;
    private final String m_label;
    private final Rectangle m_bounds = new Rectangle();

    public Node(String id, String label)
    {
        m_id = id;
        m_label = label;
    }

    public String getId()
    {
        return m_id;
    }

    public String getLabel()
    {
        return m_label;
    }

    /** The node's box in graph coordinates, set by the layout. */
    public Rectangle getBounds()
    {
        return m_bounds;
    }

    public String toString()
    {
        return m_id;
    }
}
