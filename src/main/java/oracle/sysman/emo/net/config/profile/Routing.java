/*
 * Loads the routing, timeout, node-access and signal settings from the network profile of a
 * context's configuration into plain fields, and writes them back on save. initialize stores the
 * context and parses the profile parameters into the fields. The getters and setters only read and
 * change those fields, so nothing reaches the profile until save. save rewrites the profile
 * parameters from the fields and saves the profile to the given Config. initialize must run before
 * save: without a loaded profile, save throws an AdminObjectException carrying the stored load
 * error, which is null if no load was tried.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.StringTokenizer;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

public class Routing extends NetworkObjectAttributes implements Cloneable
{
  /**
   * Used only for the debug traces in save and loadRoutingInfo.
   */
  static final private Category s_log = Category.getInstance("emo.net");   

  /**
   * m_profile stays null until loadRoutingInfo builds it; m_loadError holds the message of a
   * failed build so that save can report it later.
   */
  private Profile m_profile      = null;
  private String m_loadError     = null;
  private ConfigContext m_context= null;
  
  /**
   * These booleans start false, and loading only turns most of them on, so an absent or
   * unrecognised parameter leaves them false.
   */
  private boolean m_usecman    = false;
  private boolean m_useDedicatedServer = false;
  private boolean m_tcpValidNodeCheck = false;
  /**
   * Node lists are held as comma-separated names without the enclosing parentheses that the
   * profile value carries; save adds the parentheses back.
   */
  private String  m_invitedNodes = null;
  private String  m_excludedNodes = null;
  /**
   * The string settings hold the raw profile values and are null when the parameter is absent.
   */
  private String m_sendTimeout = null;
  private String m_receiveTimeout = null;
  private String m_logonVersion = null;
  private String m_clientReg = null;
  private String m_sendBufSize = null;
  private String m_receiveBufSize = null;
  private String m_inboundConnectTimeout = null;
  private String m_expireTime = null;
  private boolean m_signalHandle = false;
  private boolean m_disableOob = false;

  /**
   * Loads the profile into the fields; this has to run before save.
   */
  public void initialize(ConfigContext ctx)
  {
    m_context = ctx;
    loadRoutingInfo();   
  }

  public boolean getUseCman()
  {
    return m_usecman;
  }
  
  public void setUseCman(boolean useCman)
  {
    m_usecman = useCman;
  }

  public boolean getUseDedicatedServer()
  {
    return m_useDedicatedServer;
  }
  
  public void setUseDedicatedServer(boolean dedicated)
  {
    m_useDedicatedServer = dedicated;
  }

  public boolean getTcpValidNodeCheck()
  {
    return m_tcpValidNodeCheck;
  }
  
  public void setTcpValidNodeCheck(boolean checkValidNode)
  {
    m_tcpValidNodeCheck = checkValidNode;
  }

  public String getInvitedNodes()
  {
    return m_invitedNodes;
  }
  
  public void setInvitedNodes(String invNodes)
  {
    m_invitedNodes = invNodes;
  }

  public String getExcludedNodes()
  {
    return m_excludedNodes;
  }
  
  public void setExcludedNodes(String exNodes)
  {
    m_excludedNodes = exNodes;
  }

  public boolean getDisableOob()
  {
    return m_disableOob;
  }
  
  public void setDisableOob(boolean disableOob)
  {
    m_disableOob = disableOob;
  }

  public String getSendTimeout()
  {
    return m_sendTimeout;
  }
  
  public void setSendTimeout(String sndTimeout)
  {
    m_sendTimeout = sndTimeout;
  }

  public String getReceiveTimeout()
  {
    return m_receiveTimeout;
  }
  
  public void setReceiveTimeout(String recvTimeout)
  {
    m_receiveTimeout = recvTimeout;
  }

  public String getLogonVersion()
  {
    return m_logonVersion;
  }
  
  public void setLogonVersion(String logonVersion)
  {
    m_logonVersion = logonVersion;
  }

  public String getClientRegistration()
  {
    return m_clientReg;
  }
  
  public void setClientRegistration(String clientRegis)
  {
    m_clientReg = clientRegis;
  }

  public String getSendBufferSize()
  {
    return m_sendBufSize;
  }
  
  public void setSendBufferSize(String size)
  {
    m_sendBufSize = size;
  }

  public String getReceiveBufferSize()
  {
    return m_receiveBufSize;
  }
  
  public void setReceiveBufferSize(String size)
  {
    m_receiveBufSize = size;
  }

  public String getConnectTimeout()
  {
    return m_inboundConnectTimeout;
  }
  
  public void setConnectTimeout(String timeout)
  {
    m_inboundConnectTimeout = timeout;
  }

  public String getExpireTime()
  {
    return m_expireTime;
  }
  
  public void setExpireTime(String expTime)
  {
    m_expireTime = expTime;
  }

  public boolean getSignalHandling()
  {
    return m_signalHandle;
  }
  
  public void setSignalHandling(boolean signalHandle)
  {
    m_signalHandle = signalHandle;
  }

  public void save(Config  cfg) throws AdminObjectException
  {
    if (s_log.isDebugEnabled()) s_log.debug("Routing : save : IN");

    // When the profile could not be loaded, save writes nothing and reports the load's error.
    if(m_profile == null)
      throw new AdminObjectException(m_loadError);

    // Clearing these parameters first means a string setting left null or blank stays removed,
    // rather than keeping its old value in the profile.
    m_profile.remParameter("USE_CMAN");
    m_profile.remParameter("USE_DEDICATED_SERVER");
    m_profile.remParameter("SQLNET.SEND_TIMEOUT");
    m_profile.remParameter("SQLNET.RECV_TIMEOUT");
    m_profile.remParameter("SQLNET_ALLOWED_LOGON_VERSIONS");
    m_profile.remParameter("SQLNET.CLIENT_REGISTRATION");
    m_profile.remParameter("SQLNET.SEND_BUF_SIZE");
    m_profile.remParameter("SQLNET.RECV_BUF_SIZE");
    m_profile.remParameter("SQLNET.INBOUND_CONNECT_TIMEOUT");
    m_profile.remParameter("SQLNET.EXPIRE_TIME");
    m_profile.remParameter("BEQUEATH_DETACH");
    m_profile.remParameter("DISABLE_OOB");

    // Written as "true"/"false" because loading parses USE_CMAN with Boolean.valueOf.
    if (m_usecman)
      m_profile.setParameter("USE_CMAN","true");
    else
      m_profile.setParameter("USE_CMAN","false");
    
    if (m_useDedicatedServer)
      m_profile.setParameter("USE_DEDICATED_SERVER","on");
    else
      m_profile.setParameter("USE_DEDICATED_SERVER","off");

    // TCP.VALIDNODE_CHECKING is not among the parameters cleared above. When the check is off, it
    // is rewritten as "no" only if the profile already had a non-blank value; an absent parameter
    // stays absent.
    if (m_tcpValidNodeCheck)
      m_profile.setParameter("TCP.VALIDNODE_CHECKING","YES");
    else if((m_profile.getParameter("TCP.VALIDNODE_CHECKING")!= null) && (m_profile.getParameter("TCP.VALIDNODE_CHECKING").trim().length()>0))
    {
      m_profile.remParameter("TCP.VALIDNODE_CHECKING");
      m_profile.setParameter("TCP.VALIDNODE_CHECKING","no");
    }

    // The list is wrapped in parentheses, so "host1,host2" is written as "(host1,host2)". An empty
    // list removes an existing non-blank parameter instead.
    if(m_invitedNodes!= null && m_invitedNodes.length() > 0)
    {
      m_profile.setParameter("TCP.INVITED_NODES", "(" + m_invitedNodes + ")");
    }
    else if((m_profile.getParameter("TCP.INVITED_NODES")!= null) && (m_profile.getParameter("TCP.INVITED_NODES").trim().length()>0))
    {
      m_profile.remParameter("TCP.INVITED_NODES");
    }

    if(m_excludedNodes!= null && m_excludedNodes.length() > 0)
      m_profile.setParameter("TCP.EXCLUDED_NODES", "(" + m_excludedNodes + ")");
    else if((m_profile.getParameter("TCP.EXCLUDED_NODES")!= null) && (m_profile.getParameter("TCP.EXCLUDED_NODES").trim().length()>0))
    {
      m_profile.remParameter("TCP.EXCLUDED_NODES");
    }

    // Each string setting is written only when non-blank; otherwise the removal above leaves the
    // parameter out.
    if((m_sendTimeout != null) && (m_sendTimeout.trim().length() > 0))
      m_profile.setParameter("SQLNET.SEND_TIMEOUT", m_sendTimeout);
    if((m_receiveTimeout != null) && (m_receiveTimeout.trim().length() > 0))
      m_profile.setParameter("SQLNET.RECV_TIMEOUT", m_receiveTimeout);
    if((m_logonVersion != null) && (m_logonVersion.trim().length() > 0))
      m_profile.setParameter("SQLNET_ALLOWED_LOGON_VERSIONS", m_logonVersion);
    if((m_clientReg != null) && (m_clientReg.trim().length() > 0))
      m_profile.setParameter("SQLNET.CLIENT_REGISTRATION", m_clientReg);
    if((m_sendBufSize != null) && (m_sendBufSize.trim().length() > 0))
      m_profile.setParameter("SQLNET.SEND_BUF_SIZE", m_sendBufSize);
    if((m_receiveBufSize != null) && (m_receiveBufSize.trim().length() > 0))
      m_profile.setParameter("SQLNET.RECV_BUF_SIZE", m_receiveBufSize);
    if((m_inboundConnectTimeout != null) && (m_inboundConnectTimeout.trim().length() > 0))
      m_profile.setParameter("SQLNET.INBOUND_CONNECT_TIMEOUT", m_inboundConnectTimeout);
    if((m_expireTime != null) && (m_expireTime.trim().length() > 0))
      m_profile.setParameter("SQLNET.EXPIRE_TIME", m_expireTime);
    // Signal handling maps to BEQUEATH_DETACH yes/no, the same values that loading checks for.
    if (m_signalHandle)
      m_profile.setParameter("BEQUEATH_DETACH","yes");
    else
      m_profile.setParameter("BEQUEATH_DETACH","no");
    if (m_disableOob)
      m_profile.setParameter("DISABLE_OOB","on");
    else
      m_profile.setParameter("DISABLE_OOB","off");

    // Any ProfileException raised while saving is rethrown as an AdminObjectException with the
    // cleaned message.
    try
    {
      m_profile.save(cfg, true);
    }
    catch (ProfileException pe)
    {
      String msg = pe.getMessage();
      int xIndex = -1;
      // strip the exception class name from the message
      if (msg != null && (xIndex = msg.indexOf("java.io.FileNotFoundException")) >= 0)
      {
        if (xIndex > 0) xIndex--;    // Catch the space separating the old and new content.
        // This cuts 31 characters starting at the space before the class name. For example, "Error
        // java.io.FileNotFoundException: x" gives xIndex 6, then 5. The space, the 29-character
        // class name and the colon are removed, which leaves "Error x".
        msg = msg.substring(0, xIndex) + msg.substring(xIndex+31);
      }
      throw new AdminObjectException(msg);
    }

    if (s_log.isDebugEnabled()) s_log.debug("Routing : save : OUT");
  }

  /**
   * Builds the profile from the context's Config and copies its parameters into the fields. On
   * failure it keeps only the error message.
   */
  private void loadRoutingInfo()
  {
    if (s_log.isDebugEnabled()) s_log.debug("Routing  : loadRoutingInfo : IN");

    Config cfg = m_context.getConfig();
    try
    {
      m_profile = new Profile(cfg);
    }
    catch (ProfileException ex) 
    {
      if (s_log.isDebugEnabled()) s_log.debug("ProfileException error num = " + ex.errno);
      ex.printStackTrace();
      // the fields keep their defaults, and save reports the error
      m_loadError = ex.getMessage();
      return;
    }

    if (s_log.isDebugEnabled()) s_log.debug("Routing : Profile created : " + m_profile);

    String objValue = null;
    objValue = m_profile.getParameter("USE_CMAN");
    // Boolean.valueOf gives true only for "true" in any letter case; any other non-empty value
    // sets the field to false.
    if((objValue != null) && (objValue.length() > 0))
      m_usecman = Boolean.valueOf(objValue).booleanValue();

    objValue = m_profile.getParameter("USE_DEDICATED_SERVER");
    if((objValue != null) && (objValue.trim().length() > 0))
    {
      // Only "ON" in any case turns dedicated server on. The value is compared untrimmed, so
      // surrounding spaces make it fail.
      if("ON".equalsIgnoreCase(objValue))
        m_useDedicatedServer = true;
    }

    objValue = m_profile.getParameter("TCP.VALIDNODE_CHECKING");
    if((objValue != null) && (objValue.length() > 0))
    {
      if("YES".equalsIgnoreCase(objValue))
        m_tcpValidNodeCheck = true;
    }

    objValue = m_profile.getParameter("TCP.INVITED_NODES");
    if((objValue != null) && (objValue.length() > 0))
    {
      // Drops the first and last characters, taken to be the parentheses, then trims each
      // comma-separated name and joins them again. For example, "(a, b ,c)" becomes "a,b,c". A
      // one-character value gives an empty list.
      String tmpValue = objValue.trim();
      String nodeList = (tmpValue.length() > 1) ? tmpValue.substring(1, tmpValue.length()-1) : "";
      StringTokenizer tokenizer = new StringTokenizer(nodeList, ",");
      StringBuffer invitedNodes = new StringBuffer();
      while(tokenizer.hasMoreTokens())
      {
        invitedNodes.append(tokenizer.nextToken().trim());
        invitedNodes.append(",");
      }
      m_invitedNodes = invitedNodes.toString();
      // Removes the trailing comma that the loop appends after the last name.
      if (m_invitedNodes.length() > 0)
        m_invitedNodes = m_invitedNodes.substring(0, m_invitedNodes.length()-1);
    }

    // Parsed the same way as the invited nodes.
    objValue = m_profile.getParameter("TCP.EXCLUDED_NODES");
    if((objValue != null) && (objValue.length() > 0))
    {
      String tmpValue = objValue.trim();
      String nodeList = (tmpValue.length() > 1) ? tmpValue.substring(1, tmpValue.length()-1) : "";
      StringTokenizer tokenizer = new StringTokenizer(nodeList, ",");
      StringBuffer excludedNodes = new StringBuffer();
      while(tokenizer.hasMoreTokens())
      {
        excludedNodes.append(tokenizer.nextToken().trim());
        excludedNodes.append(",");
      }
      m_excludedNodes = excludedNodes.toString();
      if (m_excludedNodes.length() > 0)
        m_excludedNodes = m_excludedNodes.substring(0, m_excludedNodes.length()-1);
    }
    // The string parameters are copied as they are, so absent parameters leave these fields null.
    m_sendTimeout = m_profile.getParameter("SQLNET.SEND_TIMEOUT");
    m_receiveTimeout = m_profile.getParameter("SQLNET.RECV_TIMEOUT");
    m_logonVersion = m_profile.getParameter("SQLNET_ALLOWED_LOGON_VERSIONS");
    m_clientReg = m_profile.getParameter("SQLNET.CLIENT_REGISTRATION");
    m_sendBufSize = m_profile.getParameter("SQLNET.SEND_BUF_SIZE");
    m_receiveBufSize = m_profile.getParameter("SQLNET.RECV_BUF_SIZE");
    m_inboundConnectTimeout = m_profile.getParameter("SQLNET.INBOUND_CONNECT_TIMEOUT");
    m_expireTime = m_profile.getParameter("SQLNET.EXPIRE_TIME");

    // Only "YES" in any case turns signal handling on.
    objValue = m_profile.getParameter("BEQUEATH_DETACH");
    if((objValue != null) && (objValue.trim().length() > 0))
    {
      if("YES".equalsIgnoreCase(objValue))
        m_signalHandle = true;
    }

    // Only "ON" in any case sets disableOob; other values leave it false.
    objValue = m_profile.getParameter("DISABLE_OOB");
    if((objValue != null) && (objValue.trim().length() > 0))
    {
      if("ON".equalsIgnoreCase(objValue))
        m_disableOob = true;
    }

    if (s_log.isDebugEnabled()) s_log.debug("Routing  : loadRoutingInfo : OUT");
  }
}
