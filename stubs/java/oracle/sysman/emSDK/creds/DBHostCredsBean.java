package oracle.sysman.emSDK.creds;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the console framework's host credentials of a database target: the operating
 * system user and password typed in for the target's host, checked against the host account of
 * the settings (host.user, host.password).
 */
public class DBHostCredsBean
{
    private final String m_targetName;
    private final String m_targetType;
    private String m_userName;
    private String m_password;

    public DBHostCredsBean(PageInfo pageInfo, String targetName, String targetType)
    {
        m_targetName = targetName;
        m_targetType = targetType;
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }

    public void setSecretPassword(String password)
    {
        m_password = password;
    }

    /** Null when the host accepts the user and password, else the error text. */
    public String validateCreds(PageInfo pageInfo)
    {
        ConfigManager config = ConfigManager.getInstance(pageInfo.getServletContext());
        if (m_userName != null && m_userName.equals(config.getProperty("host.user"))
            && m_password != null && m_password.equals(config.getProperty("host.password")))
            return null;
        return "The host of " + m_targetName + " (" + m_targetType + ") refused the user name or password.";
    }
}
