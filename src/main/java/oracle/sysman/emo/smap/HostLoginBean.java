/*
 * Keeps one login form's state, namely the host credentials bean, the SGA user and password, and
 * the referring URL, behind plain getters and setters with no checks.
 */
package oracle.sysman.emo.smap;

import oracle.sysman.emSDK.creds.DBHostCredsBean;

import org.apache.log4j.Category;

public class HostLoginBean
{
    private DBHostCredsBean m_dbHostCredsBean       = null;
    private String          m_sgaUser               = null;
    private String          m_sgaPasswd             = null;
    private String          m_refererURL            = null;

    public HostLoginBean()
    {
    }

    /**
     * Until init or reinit runs, getSgaUser and getSgaPasswd return null; afterwards they return
     * empty strings.
     */
    public void init()
    {
      m_sgaUser       = new String();
      m_sgaPasswd     = new String();
    }

    /**
     * Does the same as init; the referrer URL and credentials bean keep their values.
     */
    public void reinit()
    {
      m_sgaUser       = new String();
      m_sgaPasswd     = new String();
    }

    public void setHostCredsBean(DBHostCredsBean credsBean)
    {
      m_dbHostCredsBean = credsBean;
    }

    public void setRefererURL(String refererURL)
    {
      m_refererURL = refererURL;
    }


    public void setSgaPasswd(String sgaPasswd)
    {
      m_sgaPasswd = sgaPasswd;
    }

    public void setSgaUser(String sgaUser)
    {
      m_sgaUser = sgaUser;
    }

    public DBHostCredsBean getHostCredsBean()
    {
      return m_dbHostCredsBean;
    }

    public String getRefererURL()
    {
      return m_refererURL;
    }

    public String getSgaPasswd()
    {
      return m_sgaPasswd;
    }

    public String getSgaUser()
    {
      return m_sgaUser;
    }

    private static Category s_log = Category.getInstance("oracle.sysman.emo.smap");
}
