/*
 * Extends the SDK schedule bean with a job name, name prefix and description. It builds the PL/SQL
 * block that creates a DBMS_SCHEDULER job, and the start-time text shown to the user. Single
 * quotes in the name and action are doubled before they go into string literals.
 */
package oracle.sysman.emo.perf.bean;

import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class ScheduleBean extends oracle.sysman.emSDK.sch.ScheduleBean
{
  private String  m_jobName = null;
  /**
   * The default prefix for generated job names.
   */
  private String  m_jobNamePrefix = "JOB_";
  private String  m_jobDesc = null;
  
  /**
   * Get the user supplied job name 
   * 
   * @return
   */
  public String getJobName()
  {
    // With no name set, one is generated from the prefix and the current time in milliseconds; it
    // is stored, so later calls return the same name.
    if (m_jobName == null || m_jobName.length() == 0)
    {
      Date date =  new Date();
      m_jobName = getJobNamePrefix() + date.getTime();
    }
    return m_jobName;
  }

  /**
   * Set the user supplied job name prefix
   * 
   * @param jobNamePrefix
   */
  public void setJobNamePrefix(String jobNamePrefix)
  {
    // A blank or all-space prefix is ignored, keeping the previous one.
    String tmpJobNamePrefix = jobNamePrefix.trim();
    if (tmpJobNamePrefix != null && tmpJobNamePrefix.length() > 0)
      m_jobNamePrefix = tmpJobNamePrefix;
  }

  public String getJobNamePrefix()
  {
    return m_jobNamePrefix;
  }

  /**
   * Set the user supplied job name 
   * 
   * @param jobName
   */
  public void setJobName(String jobName)
  {
    // A blank or all-space name is ignored, so getJobName may still generate one.
    String tmpJobName = jobName.trim();
    if (tmpJobName != null && tmpJobName.length() > 0)
      m_jobName = tmpJobName;
  }

  public String getJobDesc()
  {
    return m_jobDesc;
  }

  public void setJobDesc(String jobDesc)
  {
    m_jobDesc = jobDesc.trim();
  }

  public boolean getIsJobDescSet()
  {
    return (m_jobDesc != null && m_jobDesc.length() > 0);
  }
  
  /**
   * Construct a calendar string to pass onto DBMS_SCHEDULER.CREATE_JOB function
   * 
   * @return
   */
  private String calcStartDate()
  {
    String startDate = null;

    // The "now" schedule type maps to the sysdate marker; any other type uses the formatted start
    // timestamp.
    if (this.getScheduleTypeSB().equals("now"))
    {
      startDate = "sysdate";
    }
    else
    {
      startDate = this.getStartTIMESTAMPTZStr();
    }

    return startDate;
  }

  /**
   * Return the PL/SQL block that creates the job with DBMS_SCHEDULER.CREATE_JOB
   * 
   * @param jobAction
   * @return
   */
  public String getJobDefinition(String jobAction)
  {
    String startDate = calcStartDate();
    StringBuffer buff = new StringBuffer();
    buff.append("begin ");

    buff.append("DBMS_SCHEDULER.CREATE_JOB(");
    buff.append("job_name => '");
    buff.append(escapeSingleQuote(getJobName()));

    buff.append("', ");
    buff.append("job_type => 'PLSQL_BLOCK', ");
    // The action is quote-escaped because it is embedded in a single-quoted literal.
    buff.append("job_action => '").append(escapeSingleQuote(jobAction)).append("', ");

    // start_date is left out for an immediate run, so the job starts when it is enabled.
    if (!startDate.equals("sysdate"))
    {
      buff.append("start_date => ").append(startDate).append(", ");
    }
    buff.append("enabled => TRUE); ");
    buff.append("end;");

    return buff.toString();
  }

  public String getStartTimeOnDisplay()
  {
    String displayStartTime = null;
    
    if (this.getScheduleTypeSB().equals("now"))
    {
      ResourceBundle bundle = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
      displayStartTime = bundle.getString("RUN_IMMEDIATELY");
    }
    else
    {
      // Combines the locale's medium date format with the selected time zone.
      displayStartTime = NLSUtil.getFormattedDate(getLocale(), this.getStartDate().getTime(), DateFormat.MEDIUM) + " " + this.getStartTimeZoneSB();
    }

    return displayStartTime;
  }

  /**
   * Add an extra ' before each '
   * 
   * @param inputString
   * @return
   */
  protected String escapeSingleQuote(String inputString)
  {
    StringBuffer buff = new StringBuffer(inputString);
    
    // Walking backward keeps each insertion from shifting characters not yet visited; for example,
    // "it's" becomes "it''s".
    for ( int i = buff.length()-1; i>=0; --i )
    {
      if ( buff.charAt(i) ==  '\'' )
      {
        buff.insert(i, '\'');
      }
    }
    
    return buff.toString();
  }
}
