package oracle.sysman.emSDK.emd.dtd;

import java.util.Vector;

/**
 * Stand-in for the agent protocol's type header: the ordered columns of a metric result.
 */
public class TypeHeader
{
    private Vector m_colTypes = new Vector();

    public void addColType(ColType colType)
    {
        m_colTypes.addElement(colType);
    }

    public Vector getColTypes()
    {
        return m_colTypes;
    }

    /** Position of the named column, or -1. */
    public int indexOf(String name)
    {
        for (int i = 0; i < m_colTypes.size(); i++)
            if (((ColType) m_colTypes.elementAt(i)).getName().equals(name))
                return i;
        return -1;
    }
}
