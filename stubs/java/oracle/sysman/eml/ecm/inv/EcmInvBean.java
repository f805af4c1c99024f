package oracle.sysman.eml.ecm.inv;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the software inventory bean of the configuration management pages, which are not
 * part of this console: it keeps the home it is asked about; the inventory has no patch data, so
 * there is no critical patch warning.
 */
public class EcmInvBean
{
    private String m_name;
    private String m_formName;
    private String m_hostName;
    private String m_oracleHomeLocation;

    public void register(String name)
    {
        m_name = name;
    }

    public void setFormName(String formName)
    {
        m_formName = formName;
    }

    public void setHostName(String hostName)
    {
        m_hostName = hostName;
    }

    public void setOracleHomeLocation(String location)
    {
        m_oracleHomeLocation = location;
    }

    public void createInventoryTable(PageInfo pageInfo)
    {
    }

    /** The warning text about missing critical patches of the home, or null when there is none. */
    public String getCriticalPatchWarning(PageInfo pageInfo)
    {
        return null;
    }
}
