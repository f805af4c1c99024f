/*
 * Adds transportable tablespace data to the database job base. init stores the connections and the
 * target, then reads the target's home, SID, host and port from the repository's target
 * properties. submitJob(TTSAttributes) stores the attributes before the base submission, so
 * subclasses building parameters can read m_ttsAttributes. The class also holds host and target
 * credentials for subclasses, and static helpers for connect descriptors, path trimming and debug
 * logging.
 */
package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * A transportable tablespace job on a database target: its attributes, the credentials it runs
 * with, and the target's software home, SID, host and port read from the repository.
 */
public abstract class TTSObject extends DBJobObject
{
  /**
   * One log4j category shared by every instance and subclass.
   */
  protected static Category m_logger = Category.getInstance(TTSObject.class);

  private static final String TARGET_PROPERTIES_SQL =
    "SELECT p.property_name, p.property_value FROM mgmt_targets t, mgmt_target_properties p "
    + "WHERE t.target_guid = p.target_guid AND t.target_name = ? AND t.target_type = ?";

  protected TTSAttributes m_ttsAttributes = null;
  protected String m_oracleHome = null;
  protected String m_sid = null;
  protected String m_host = null;
  protected String m_port = null;

  private String m_hostUserName = null;
  private String m_hostPassword = null;
  private String m_secretHostPassword = null;
  private String m_targetUserName = null;
  private String m_targetPassword = null;
  private String m_targetRole = null;

  /**
   * Keeps the connections and the target, and reads the target's properties from the repository.
   */
  public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
    throws SQLException
  {
    // Does what the base initialize does, then reads the properties; initialize alone leaves the
    // home, SID, host and port null.
    setTargetConnection(targetConn);
    setRepConnection(repConn);
    m_targetName = targetName;
    m_targetType = targetType;

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement(TARGET_PROPERTIES_SQL);
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      // Each property row is matched by name. Unknown names are ignored, a missing property leaves
      // its field null, and a repeated one keeps the last value read.
      while (rs.next())
      {
        String name = rs.getString(1);
        if ("OracleHome".equals(name))
          m_oracleHome = rs.getString(2);
        else if ("SID".equals(name))
          m_sid = rs.getString(2);
        else if ("MachineName".equals(name))
          m_host = rs.getString(2);
        else if ("Port".equals(name))
          m_port = rs.getString(2);
      }
    }
    finally
    {
      // Closed even when the query fails; the SQLException then reaches the caller.
      JDBCUtil.close(rs);
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Takes the attributes and submits the job.
   */
  public long submitJob(TTSAttributes ttsAttributes)
    throws Exception
  {
    // Set first, because submitJob calls getJobParameters, which in subclasses may read these
    // attributes.
    m_ttsAttributes = ttsAttributes;
    return submitJob();
  }

  public boolean isDB901orHigher()
  {
    // A target connection must have been set; without one this throws NullPointerException.
    return getTargetConnection().isVersionEqualOrHigher("9.0.1");
  }

  public boolean isDB10orHigher()
  {
    return getTargetConnection().isVersionEqualOrHigher("10.0");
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

  public void setHostPassword(String hostPassword)
  {
    m_hostPassword = hostPassword;
  }

  public void setSecretHostPassword(String secretHostPassword)
  {
    m_secretHostPassword = secretHostPassword;
  }

  public String getTargetUserName()
  {
    return m_targetUserName;
  }

  public void setTargetUserName(String targetUserName)
  {
    m_targetUserName = targetUserName;
  }

  public String getTargetPassword()
  {
    return m_targetPassword;
  }

  public void setTargetPassword(String targetPassword)
  {
    m_targetPassword = targetPassword;
  }

  public String getTargetRole()
  {
    return m_targetRole;
  }

  public void setTargetRole(String targetRole)
  {
    m_targetRole = targetRole;
  }

  /**
   * A connect descriptor for the database on host:port with the SID.
   */
  public static String getTNSDescriptor(String host, String port, String sid)
  {
    // Host "dbhost", port "1521" and SID "orcl" give
    // (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SID=orcl)));
    // values go in as given, and a null becomes the text "null".
    return "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port
      + "))(CONNECT_DATA=(SID=" + sid + ")))";
  }

  /**
   * "/u01/dmp/" gives "/u01/dmp"; a path without a trailing slash or backslash, or null, is kept.
   */
  public static String removeTrailingSlashForPerl(String path)
  {
    // Only one trailing separator is removed: "/a//" gives "/a/".
    if (path != null && (path.endsWith("/") || path.endsWith("\\")))
      return path.substring(0, path.length() - 1);
    return path;
  }

  /**
   * "/u01/log/exp.log" gives "exp.log".
   */
  public static String getFileNameFromDir(String path)
  {
    // Takes the later of the last slash and the last backslash, so either separator works; with
    // neither, the index is -1 and the whole path is returned. A null path throws
    // NullPointerException.
    int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(index + 1);
  }

  /** Prints a message of the command line. */
  public static void printTTSMesg(String message)
  {
    System.out.println(message);
  }

  public static void printTTSMesg(Category logger, Priority priority, String className, String method,
                                  String message)
  {
    // Class name and method are joined with nothing between them, so callers pass the method with
    // a leading space, as showTTSAttributes does.
    logger.log(priority, className + method + ": " + message);
  }

  protected void showTTSAttributes()
  {
    // m_ttsAttributes must have been set, as by submitJob(TTSAttributes); otherwise reading its
    // fields throws NullPointerException.
    TTSAttributes a = m_ttsAttributes;
    printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), " showTTSAttributes()",
      "tablespaces: " + a.tablespaces + ", dumpfileDir: " + a.dumpfileDir + ", dumpfileName: "
      + a.dumpfileName + ", expLogfile: " + a.expLogfile + ", jobName: " + a.jobName);
  }

  /**
   * Logs each parameter; password values are not written.
   */
  protected void printJobParameters(Parameter[] parameters)
  {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < parameters.length; i++)
    {
      String name = parameters[i].getName();
      buf.append(" ").append(name).append("=")
         .append(name.endsWith("password") ? "*" : parameters[i].getValue());
    }
    printTTSMesg(m_logger, Priority.DEBUG, getClass().getName(), " printJobParameters()", buf.toString());
  }
}
