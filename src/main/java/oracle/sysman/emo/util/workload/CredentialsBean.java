/*
 * Collects host and database user names and passwords, each with a confirmation copy, then checks,
 * verifies and saves them on top of DBComboCredsBean. initCreds must run first: it loads the base
 * credentials and seeds both confirmation fields from the loaded passwords, so an unchanged form
 * passes the match check. Form fields bind to the Secret accessors, which show a fixed mask for
 * any non-empty value and ignore that mask when it is posted back. validate and verifyCredentials
 * report problems by putting localized messages into the caller's Hashtable keyed by field label,
 * and savePreferredCredentials temporarily changes the inherited cred set and save flag.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.creds.DBComboCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.eml.creds.CredsUtil;

import org.apache.log4j.Category;

public class CredentialsBean extends DBComboCredsBean
{
  /**
   * log4j category used only by savePreferredCredentials to log save failures.
   */
  private static final Category s_logger = Category.getInstance("util.workload");
  
  /**
   * Confirmation copies of the host and database passwords, compared against the real passwords in
   * validate.
   */
  private String  m_hostPasswordConfirmed = null;
  private String  m_passwordConfirmed     = null;
  /**
   * Separate save-as-preferred flag for the host credentials; savePreferredCredentials swaps it
   * into the inherited flag for the host save only.
   */
  private boolean m_hostSavePrefCreds     = false;

  public void initCreds(PageInfo pageinfo, String arg1, String arg2, String arg3) 
  {
    super.initCreds(pageinfo, arg1, arg2, arg3);
    m_hostPasswordConfirmed = getHostPassword();
    m_passwordConfirmed     = getPassword();
  }
  
  // The masked placeholder coming back from the form leaves the stored value untouched
  public void setHostSecretPasswordConfirmed(String password) 
  {
    if(password != null && !password.equals("**********")) 
    {
      m_hostPasswordConfirmed = password;
    }
  }
  
  public String getHostSecretPasswordConfirmed() 
  {
    // Null or empty is returned as is so an empty field shows blank, while any real value is
    // replaced by the mask.
    if(m_hostPasswordConfirmed != null && !m_hostPasswordConfirmed.equals("")) 
    {
      return "**********";
    } else 
    {
      return m_hostPasswordConfirmed;
    }
  }
  
  public String getHostPasswordConfirmed() 
  {
    return m_hostPasswordConfirmed;
   }
  
  public void setHostSavePrefCreds(boolean hostSavePrefCreds) 
  {
    m_hostSavePrefCreds = hostSavePrefCreds;
  }

  public boolean getHostSavePrefCreds() 
  {
    return m_hostSavePrefCreds;
  }
  
  public void setSecretPasswordConfirmed(String password) 
  {
    if(password != null && !password.equals("**********")) 
    {
      m_passwordConfirmed = password;
    }
  }
  
  public String getSecretPasswordConfirmed() 
  {
    if(m_passwordConfirmed != null && !m_passwordConfirmed.equals("")) 
    {
      return "**********";
    } else 
    {
      return m_passwordConfirmed;
    }
  }
  
  public String getPasswordConfirmed() 
  {
    return m_passwordConfirmed;
  }
  
  /**
   * Each password is compared with its confirmation only when it is non-empty, so one label never
   * gets both messages. Example: host password "abc" with confirmation "abd" maps the
   * HOST_PASSWORD label to the MESSAGE_PASSWORD_MISMATCH text formatted with that label.
   */
  public void validate(PageInfo pageinfo, Hashtable hashtable) 
  {
    HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    ResourceBundle resourcebundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), httpservletrequest.getLocale());
    if(getHostUserName() == null || getHostUserName().length() == 0) 
    {
      String label = resourcebundle.getString("HOST_USER_NAME");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_EMPTY_VALUE", resourcebundle));
    }
    if(getHostPassword() == null || getHostPassword().length() == 0) 
    {
      String label = resourcebundle.getString("HOST_PASSWORD");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_EMPTY_VALUE", resourcebundle));
    } else if(!getHostPassword().equals(getHostPasswordConfirmed())) 
    {
      String label = resourcebundle.getString("HOST_PASSWORD");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_PASSWORD_MISMATCH", resourcebundle));
    }
    if(getUserName() == null || getUserName().length() == 0) 
    {
      String label = resourcebundle.getString("DATABASE_USER_NAME");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_EMPTY_VALUE", resourcebundle));
    }
    if(getPassword() == null || getPassword().length() == 0) 
    {
      String label = resourcebundle.getString("DATABASE_PASSWORD");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_EMPTY_VALUE", resourcebundle));
    } else if(!getPassword().equals(getPasswordConfirmed())) 
    {
      String label = resourcebundle.getString("DATABASE_PASSWORD");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_PASSWORD_MISMATCH", resourcebundle));
    }
  }
  
  /**
   * The host and database checks sit in separate try blocks, so a failed host check still lets the
   * database check run and both failures can be reported; only CredsException is caught, and its
   * detail is replaced by the generic MESSAGE_VERIFY_CREDENTIALS_FAILED text.
   */
  public void verifyCredentials(PageInfo pageinfo, Hashtable hashtable) 
  {
    setSkipDBValidation(true);
    setSkipHostValidation(true);
    validateCreds(pageinfo);
    try 
    {
      validateHostCreds(new String[] 
      {
        getHostUserName(), getHostPassword()
      });
    } catch(CredsException credsexception) 
    {
      HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
      ResourceBundle resourcebundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), httpservletrequest.getLocale());
      String label = resourcebundle.getString("HOST_CREDENTIALS");
      hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_VERIFY_CREDENTIALS_FAILED", resourcebundle));
    }
    try 
    {
      validateDBCreds(false);
    } catch(CredsException credsexception1) 
    {
    	HttpServletRequest httpservletrequest = pageinfo.getServletRequest();
    	ResourceBundle resourcebundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), httpservletrequest.getLocale());
    	String label = resourcebundle.getString("DATABASE_CREDENTIALS");
    	hashtable.put(label, getInvalidValueMessage(label, "MESSAGE_VERIFY_CREDENTIALS_FAILED", resourcebundle));
    }
  }

  // Saves the host credentials under the host cred set, then the database credentials
  public void savePreferredCredentials() 
  {
    // The caller's save flag and cred set are captured here and restored in the finally block, so
    // the database save below uses them even if the host save throws.
    boolean savePrefCreds = getSavePrefCreds();
    String credSet = getCredSet();
    try 
    {
      setCredSet("DBHostCreds");
      setSavePrefCreds(getHostSavePrefCreds());
      // Passes this bean to CredsUtil while the cred set is "DBHostCreds" and the host save flag
      // is in effect.
      CredsUtil.saveCreds(this);
    } catch(SQLException sqlexception) 
    {
      // SQL errors are logged and not rethrown, so the database save still runs after a failed
      // host save.
      s_logger.error((new StringBuffer()).append("CredentialsBean.validate(): Error saving host credentials: ").append(sqlexception.getMessage()).toString());
    } finally 
    {
      setSavePrefCreds(savePrefCreds);
      setCredSet(credSet);
    }
    try 
    {
      CredsUtil.saveCreds(this);
    } catch(SQLException sqlexception1) 
    {
      s_logger.error((new StringBuffer()).append("CredentialsBean.validate(): Error saving database credentials: ").append(sqlexception1.getMessage()).toString());
    }
  }

  /**
   * Looks up the pattern for messageKey and substitutes the field label as argument {0}.
   */
  private String getInvalidValueMessage(String fieldName, String messageKey, ResourceBundle resourcebundle) 
  {
    return MessageFormat.format(resourcebundle.getString(messageKey), new Object[] 
    {
      fieldName
    });
  }
  
}
