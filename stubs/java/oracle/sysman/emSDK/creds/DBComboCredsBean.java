package oracle.sysman.emSDK.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * Stand-in for the console framework's host and database credentials of a database target. The
 * preferred credentials of the target are read from the repository table standin_pref_creds
 * (credential set DBHostCreds for the host, the set named for the database) and saved there by
 * CredsUtil.saveCreds when savePrefCreds is set. The host is checked against the host account of
 * the settings (host.user, host.password), the database by logging in to the stand-in database.
 * Passwords come back from the form as ten asterisks, which leave the stored password as it is.
 */
public class DBComboCredsBean
{
  public static final String HOST_CRED_SET = "DBHostCreds";
  private static final String MASK = "**********";

  private String m_targetName;
  private String m_targetType;
  private String m_credSet;
  private Connection m_repConn;
  private ConfigManager m_config;
  private String m_hostUserName;
  private String m_hostPassword;
  private String m_userName;
  private String m_password;
  private String m_role = "NORMAL";
  private boolean m_savePrefCreds = false;
  private boolean m_skipDBValidation = false;
  private boolean m_skipHostValidation = false;

  /** Reads the target's preferred host credentials and its database credentials of the set. */
  public void initCreds(PageInfo pageInfo, String targetName, String targetType, String credSet)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_credSet = credSet;
    m_config = ConfigManager.getInstance(pageInfo.getServletContext());
    try
    {
      m_repConn = ((ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
        ConnectionService.class.getName())).getConnection(pageInfo.getServletRequest());
      String[] host = readCreds(HOST_CRED_SET);
      if (host != null)
      {
        m_hostUserName = host[0];
        m_hostPassword = host[1];
      }
      String[] db = readCreds(credSet);
      if (db != null)
      {
        m_userName = db[0];
        m_password = db[1];
        m_role = db[2];
      }
    }
    catch (SQLException e)
    {
      // no preferred credentials to start from
    }
  }

  private String[] readCreds(String credSet) throws SQLException
  {
    PreparedStatement ps = m_repConn.prepareStatement("SELECT user_name, password, role FROM standin_pref_creds"
      + " WHERE target_name = ? AND target_type = ? AND cred_set = ?");
    try
    {
      ps.setString(1, m_targetName);
      ps.setString(2, m_targetType);
      ps.setString(3, credSet);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? new String[] {rs.getString(1), rs.getString(2), rs.getString(3)} : null;
    }
    finally
    {
      ps.close();
    }
  }

  /**
   * Checks the host and the database credentials, each unless its check is skipped.
   *
   * @return null when they are accepted, else the error text
   */
  public String validateCreds(PageInfo pageInfo)
  {
    m_config = ConfigManager.getInstance(pageInfo.getServletContext());
    try
    {
      if (!m_skipHostValidation)
        validateHostCreds(new String[] {m_hostUserName, m_hostPassword});
      if (!m_skipDBValidation)
        validateDBCreds(false);
    }
    catch (CredsException e)
    {
      return e.getMessage();
    }
    return null;
  }

  /** @param creds the host user name and password */
  public void validateHostCreds(String[] creds) throws CredsException
  {
    String user = m_config != null ? m_config.getProperty("host.user") : ConfigManager.getSetting("host.user");
    String password = m_config != null ? m_config.getProperty("host.password") : ConfigManager.getSetting("host.password");
    if (creds[0] == null || !creds[0].equals(user) || creds[1] == null || !creds[1].equals(password))
      throw new CredsException("The host of " + m_targetName + " (" + m_targetType + ") refused the user name or password.");
  }

  /**
   * Logs in to the database with the user name, password and role.
   *
   * @param keepConnection not used by this stand-in: the connection is always closed again
   */
  public void validateDBCreds(boolean keepConnection) throws CredsException
  {
    try
    {
      new ConnectionFactory().createConnection(null, m_userName, m_password, m_role).close();
    }
    catch (SQLException e)
    {
      throw new CredsException(e.getMessage());
    }
  }

  /** The repository connection the preferred credentials are kept with. */
  public Connection getRepositoryConnection()
  {
    return m_repConn;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public String getCredSet()
  {
    return m_credSet;
  }

  public void setCredSet(String credSet)
  {
    m_credSet = credSet;
  }

  public boolean getSavePrefCreds()
  {
    return m_savePrefCreds;
  }

  public void setSavePrefCreds(boolean savePrefCreds)
  {
    m_savePrefCreds = savePrefCreds;
  }

  public void setSkipDBValidation(boolean skip)
  {
    m_skipDBValidation = skip;
  }

  public void setSkipHostValidation(boolean skip)
  {
    m_skipHostValidation = skip;
  }

  public String getHostUserName()
  {
    return m_hostUserName;
  }

  public void setHostUserName(String hostUserName)
  {
    m_hostUserName = hostUserName;
  }

  public String getHostPassword()
  {
    return m_hostPassword;
  }

  public String getHostSecretPassword()
  {
    return m_hostPassword != null && m_hostPassword.length() > 0 ? MASK : m_hostPassword;
  }

  public void setHostSecretPassword(String password)
  {
    if (password != null && !password.equals(MASK))
      m_hostPassword = password;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public void setUserName(String userName)
  {
    m_userName = userName;
  }

  public String getPassword()
  {
    return m_password;
  }

  public String getSecretPassword()
  {
    return m_password != null && m_password.length() > 0 ? MASK : m_password;
  }

  public void setSecretPassword(String password)
  {
    if (password != null && !password.equals(MASK))
      m_password = password;
  }

  public String getRole()
  {
    return m_role;
  }

  public void setRole(String role)
  {
    m_role = role;
  }
}
