package oracle.sysman.emSDK.emd.dtd;

import java.util.Properties;

/**
 * Stand-in for the agent protocol's target instance: the properties of a target.
 */
public class TargetInstance
{
    private Properties m_properties;

    public TargetInstance(Properties properties)
    {
        m_properties = properties;
    }

    public String getProperty(String name)
    {
        return m_properties.getProperty(name);
    }
}
