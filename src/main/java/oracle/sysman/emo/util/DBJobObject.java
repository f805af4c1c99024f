/*
 * Base class of database jobs. initialize stores the target and the connections, subclasses
 * override getJobType, getJobParameters and the large-parameter pair, and submitJob assembles
 * these and submits through JobSystem with the repository connection, job name and schedule bean.
 * The returned job id is also kept as the execution id. The repository connection has two getter
 * and setter pairs over the same field, so setting it through either pair changes what submitJob
 * uses.
 */
package oracle.sysman.emo.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import oracle.sysman.emSDK.job.JobSystem;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A job on a database target that is submitted to the console's job system: the subclass gives
 * the job type and parameters; one parameter may be too large to build with the others and is
 * filled in at submission.
 */
public abstract class DBJobObject
{
  protected String m_targetName = null;
  protected String m_targetType = null;
  private EMConnection m_targetConn = null;
  private EMConnection m_repConn = null;
  private String m_dbJobName = null;
  /**
   * Defaults to the JVM's default locale.
   */
  private Locale m_locale = Locale.getDefault();

  /**
   * Created with the object and never replaced, so getJobScheduleBean never returns null; the
   * schedule is set on this bean before submitJob.
   */
  private ScheduleBean m_jobScheduleBean = new ScheduleBean();
  private String m_emUserName = null;
  private String m_execId = null;

  /** The job type of the job system; the job beans give theirs. */
  public String getJobType()
  {
    // Null unless a subclass overrides it; submitJob passes it on as it is.
    return null;
  }

  /** The job's parameters; the job beans give theirs. */
  public Parameter[] getJobParameters() throws Exception
  {
    return new Parameter[0];
  }

  /** The name of the parameter whose value is filled in at submission, or null for none. */
  protected String getLargeJobParameterName()
  {
    return null;
  }

  protected String getLargeJobParameterValue()
  {
    // Called only by submitJob, after getJobParameters, and once for each parameter whose name
    // matches getLargeJobParameterName.
    return null;
  }

  /**
   * Keeps the target's and the repository's connections and the target the job runs on.
   */
  public void initialize(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
  {
    setTargetConnection(targetConn);
    setRepositoryConnection(repConn);
    m_targetName = targetName;
    m_targetType = targetType;
  }

  /**
   * Builds the parameters first, then the large one, whose value may depend on them, and stores
   * the job, with its schedule, with the repository's job system.
   *
   * @return the job id
   */
  public long submitJob()
    throws Exception
  {
    Parameter[] parameters = getJobParameters();
    String largeName = getLargeJobParameterName();
    // Null slots are skipped. Each slot whose name equals the large name is replaced by a new
    // Parameter carrying getLargeJobParameterValue; with a null large name, equals never matches,
    // so nothing is replaced.
    for (int i = 0; i < parameters.length; i++)
    {
      if (parameters[i] != null && parameters[i].getName().equals(largeName))
        parameters[i] = new Parameter(largeName, getLargeJobParameterValue());
    }
    // The job name is whatever setDBJobName last set, null if it was never set.
    long jobId = JobSystem.submitJob(m_repConn, m_dbJobName, getJobType(), m_targetName, m_targetType, parameters,
        m_jobScheduleBean);
    // The id is kept as text so that getExecId can give it out after submission.
    m_execId = String.valueOf(jobId);
    return jobId;
  }

  /** The execution of the job last submitted, or null before a submission. */
  public String getExecId()
  {
    return m_execId;
  }

  public EMConnection getTargetConnection()
  {
    return m_targetConn;
  }

  public void setTargetConnection(EMConnection conn)
  {
    m_targetConn = conn;
  }

  public EMConnection getRepConnection()
  {
    return m_repConn;
  }

  public void setRepConnection(EMConnection conn)
  {
    m_repConn = conn;
  }

  public String getDBJobName()
  {
    return m_dbJobName;
  }

  public void setDBJobName(String jobName)
  {
    m_dbJobName = jobName;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public EMConnection getRepositoryConnection()
  {
    return m_repConn;
  }

  public void setRepositoryConnection(EMConnection conn)
  {
    m_repConn = conn;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  /** When the job runs. */
  public ScheduleBean getJobScheduleBean()
  {
    return m_jobScheduleBean;
  }

  /** The console user who submits the job. */
  public String getEMUserName()
  {
    return m_emUserName;
  }

  public void setEMUserName(String userName)
  {
    m_emUserName = userName;
  }

  /** The target database's version, or null when it can't be read. */
  public String getDbVersion()
  {
    try
    {
      // A missing target connection, or any exception while reading the version, gives null.
      return m_targetConn == null ? null : m_targetConn.getDBVersion();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * @return whether the job system holds no job of the name
   */
  protected static boolean isJobNameUnique(Connection repConn, String jobName) throws SQLException
  {
    // Negation of JobSystem.jobExists; an SQLException from it passes on to the caller.
    return !JobSystem.jobExists(repConn, jobName);
  }
}
