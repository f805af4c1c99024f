package oracle.sysman.emSDK.emd.dtd;

/**
 * Stand-in for the agent protocol's column type: a column's name and data type.
 */
public class ColType
{
    private String m_name;
    private String m_type;

    public ColType(String name, String type)
    {
        m_name = name;
        m_type = type;
    }

    public String getName()
    {
        return m_name;
    }

}
