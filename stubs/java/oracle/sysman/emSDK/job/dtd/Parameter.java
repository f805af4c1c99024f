package oracle.sysman.emSDK.job.dtd;

/**
 * Stand-in for the console job system's job parameter: a name and its value (none when the value
 * is filled in later).
 */
public class Parameter
{
    private final String m_name;
    private final String m_value;

    public Parameter(String name)
    {
        this(name, null);
    }

    public Parameter(String name, String value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    public String getValue()
    {
        return m_value;
    }
}
