/*
 * Carries one entry of a job's run log, with the details of the run, to the history page as text.
 * Every text field starts as "", so a getter returns "" for anything never set. Setters store what
 * they get unchanged, including null, and no value is checked, parsed or converted. m_showDetails
 * is a separate flag that stays false until it is set.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.ResourceBundle;

/**
 * One entry of a job's log, with the details of its run when there was one, as the job's history
 * page shows it.
 */
public class JobHist
{
  private ResourceBundle m_bundle;
  private String m_logID = "";
  private String m_name = "";
  private String m_owner = "";
  private String m_logDate = "";
  private String m_operation = "";
  private String m_status = "";
  private String m_userName = "";
  private String m_logInfo = "";
  /**
   * Kept as text; it stays "" when no error number was set for the entry.
   */
  private String m_errorNo = "";
  private String m_reqStartDate = "";
  private String m_actualStartDate = "";
  /**
   * Held as whatever text the caller gives, not as a number or interval, so the page shows it
   * exactly as it came.
   */
  private String m_runDuration = "";
  private String m_instID = "";
  private String m_sessionID = "";
  private String m_processID = "";
  private String m_cpuUsed = "";
  private String m_details = "";
  /**
   * Independent of m_details: it can be true while m_details is still "", and false while it holds
   * text.
   */
  private boolean m_showDetails = false;

  /**
   * Only the bundle is stored; every other field keeps its initial value until a setter is called.
   */
  public JobHist(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  public void setLogID(String value)
  {
    m_logID = value;
  }

  public String getLogID()
  {
    return m_logID;
  }

  public void setName(String value)
  {
    m_name = value;
  }

  public String getName()
  {
    return m_name;
  }

  public void setOwner(String value)
  {
    m_owner = value;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setLogDate(String value)
  {
    m_logDate = value;
  }

  public String getLogDate()
  {
    return m_logDate;
  }

  public void setOperation(String value)
  {
    m_operation = value;
  }

  public String getOperation()
  {
    return m_operation;
  }

  public void setStatus(String value)
  {
    m_status = value;
  }

  public String getStatus()
  {
    return m_status;
  }

  public void setUserName(String value)
  {
    m_userName = value;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public void setLogInfo(String value)
  {
    m_logInfo = value;
  }

  public String getLogInfo()
  {
    return m_logInfo;
  }

  public void setErrorNo(String value)
  {
    m_errorNo = value;
  }

  public String getErrorNo()
  {
    return m_errorNo;
  }

  public void setReqStartDate(String value)
  {
    m_reqStartDate = value;
  }

  public String getReqStartDate()
  {
    return m_reqStartDate;
  }

  public void setActualStartDate(String value)
  {
    m_actualStartDate = value;
  }

  public String getActualStartDate()
  {
    return m_actualStartDate;
  }

  public void setRunDuration(String value)
  {
    m_runDuration = value;
  }

  public String getRunDuration()
  {
    return m_runDuration;
  }

  public void setInstID(String value)
  {
    m_instID = value;
  }

  public String getInstID()
  {
    return m_instID;
  }

  public void setSessionID(String value)
  {
    m_sessionID = value;
  }

  public String getSessionID()
  {
    return m_sessionID;
  }

  public void setProcessID(String value)
  {
    m_processID = value;
  }

  public String getProcessID()
  {
    return m_processID;
  }

  public void setCpuUsed(String value)
  {
    m_cpuUsed = value;
  }

  public String getCpuUsed()
  {
    return m_cpuUsed;
  }

  public void setDetails(String value)
  {
    m_details = value;
  }

  public String getDetails()
  {
    return m_details;
  }

  public void setShowDetails(boolean showDetails)
  {
    m_showDetails = showDetails;
  }

  public boolean getShowDetails()
  {
    return m_showDetails;
  }
}
