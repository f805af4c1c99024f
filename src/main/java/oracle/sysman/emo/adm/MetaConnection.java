/*
 * Carries a target's network connect descriptor, fixed when the object is built.
 */
package oracle.sysman.emo.adm;

/**
 * How a database target is reached: its network connect descriptor.
 */
public class MetaConnection
{
    private final String m_descriptor;

    public MetaConnection(String descriptor)
    {
        m_descriptor = descriptor;
    }

    /** The connect descriptor of the target (null when the repository has none). */
    public String getDescriptor(String targetName, boolean full)
    {
        // The target name and the full flag play no part; every call returns the stored
        // descriptor.
        return m_descriptor;
    }
}
