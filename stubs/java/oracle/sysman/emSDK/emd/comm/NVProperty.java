package oracle.sysman.emSDK.emd.comm;

/**
 * Stand-in for the agent client's name/value property of a metric query.
 */
public class NVProperty
{
    private String m_name;
    private String m_value;

    public NVProperty(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getValue()
    {
        return m_value;
    }
}
