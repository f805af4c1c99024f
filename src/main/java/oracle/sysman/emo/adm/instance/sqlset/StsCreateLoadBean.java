package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.perf.bean.BaseSQLSQLGenerator;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Abstract bean that creates a SQL tuning set and schedules the job that loads it. Subclasses
 * supply the job name prefix and may override createEmptySTS, getCreateStsCommand and
 * isCreateEmptySts, which do nothing or return null/false here.
 */
public abstract class StsCreateLoadBean extends DBHistoricalObject
{
 

  /**
   * STS name
   */
  protected String m_stsName = null;

  /**
   * Owner name
   */
  private String m_owner = null;

  /**
   * Description
   */
  private String m_description = null;

  /**
   * Logged in user name
   */
  private String m_loggedInUserName = null;

  /**
   * "Show SQL" flag
   */
  private boolean m_isShowSql = false;

  /**
   * Data source holder
   */
  private StsDataSources m_dataSource = null;

  /**
   * Scheduling options
   */
  private ScheduleBean m_schedule = null;

  /**
   * Filter option
   */
  StsFilterCondition m_condition = null;

  // Log
  private static Category s_log = Category.getInstance("em.database.instance.sqlset");

  /**
   * Error raised by the last getLoadStsSqlList call, or null
   */
  private SQLException m_loadSqlError = null;

  public String getStsName()
  {
    return m_stsName;
  }

  public void setStsName(String name)
  {
    m_stsName = name;
  }

  /**
   * getStsNameForSql
   * 
   * @return SQL formated STS name
   */
  public String getStsNameForSql()
  {
    return BeanUtils.prepForSQL(getStsName());
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String owner)
  {
    m_owner = owner;
  }

  /**
   * getOwnerForSql
   * 
   * @return SQL formated owner name
   */
  public String getOwnerForSql()
  {
    return BeanUtils.prepForSQL(getOwner());
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String d)
  {
    m_description = d;
  }

  /**
   * @return m_loggedInUserName
   */
  public String getLoggedInUserName()
  {
    return m_loggedInUserName;
  }

  public void setLoggedInUserName(String string)
  {
    m_loggedInUserName = string;
  }

  public String getDbid()
  {
    // Retrieve DBID of this DB
    EMConnection con = getConnection();
    // Stays -1 when the DBID lookup fails, so callers get "-1" rather than an exception. The error
    // is only logged.
    long dbid = -1;
    try
    {
      dbid = con.getDBID();
    }
    catch (SQLException ex)
    {
      s_log.error(ex, ex);
    }

    return dbid + "";
  }

  public void doGetData() throws Exception
  {
  }

  /**
   * Lazily creates and initializes the data source holder.
   */
  public StsDataSources getStsDataSources()
  {
    if (m_dataSource == null)
    {
      // Built once and reused. If initialize fails, the error is logged and the same partly
      // initialized instance is still returned on every later call.
      m_dataSource = new StsDataSources(getLocale(), getTargetName(), getTargetType(), getConnection(),
        getInstance());

      // Initialize target information
      try
      {
        m_dataSource.initialize();
      }
      catch (SQLException ex)
      {
        s_log.error(ex, ex);
      }

    }
    return m_dataSource;
  }

  public StsFilterCondition getFilterCondition()
  {
    if (m_condition == null)
    {
      m_condition = new StsFilterCondition(getLocale(), getTargetName(), getTargetType(),
        getConnection());
      // The filter is built once with the show-column option off. Later callers share this
      // instance.
      m_condition.setShowColumnRendered(false);
      m_condition.initialize();
    }

    return m_condition;
  }

  public ScheduleBean getScheduleBean()
  {
    if (m_schedule == null)
    {
      m_schedule = new ScheduleBean();
      m_schedule.setLocale(getLocale());
      m_schedule.setUseLocaleDateFormat(true);
      // Defaults to "now", "oneTimeOnly" and "indefinite", with both calendars set to the current
      // time.
      m_schedule
        .init("now", "oneTimeOnly", "indefinite", -1, new GregorianCalendar(), new GregorianCalendar(), -1, -1, true);

      m_schedule.setConnection(getConnection());

      // Job names come from the subclass prefix, so getJobName later reports a name with this
      // prefix.
      m_schedule.setJobNamePrefix(getJobNamePrefix());
    }

    return m_schedule;
  }

  abstract protected String getJobNamePrefix();
  
  /**
   * Only the first matching source contributes SQL. The four capture-once flags each test a
   * different selected source, and incremental capture applies only when capture-once is off, so
   * at most one branch runs. On a SQLException, or when no branch matches, the list is empty.
   */
  protected Vector getLoadStsSqlList()
  {
    Vector sqlList = new Vector();
    m_loadSqlError = null;
    try
    {
      // Set up which data to be loaded to STS
      if (getStsDataSources().getSearchCursorCache())
        sqlList.addAll(BaseSQLSQLGenerator.getCursorCacheLoadSTSSQLs(getStsNameForSql(), 
                                                                   getOwnerForSql(),
                                                                   getStsDataSources(),
                                                                   getFilterCondition()));
      else if (getStsDataSources().getSearchAWRSnapshots())
        sqlList.addAll(BaseSQLSQLGenerator.getAWRSnapshotsLoadSTSSQLs(getStsNameForSql(),
                                                                    getOwnerForSql(),
                                                                    getStsDataSources(),
                                                                    getFilterCondition()));
      else if (getStsDataSources().getSearchAWRBaseline())
        sqlList.addAll(BaseSQLSQLGenerator.getAWRBaselineLoadSTSSQLs(
          BeanUtils.prepForSQL(getStsDataSources().getAwrBaseline()), getStsNameForSql(),
          getOwnerForSql(),
          getStsDataSources(), getFilterCondition()));
      else if (getStsDataSources().getSearchUserWorkload())      
        sqlList.addAll(BaseSQLSQLGenerator.getUserWorkloadLoadSTSSQLs(getStsNameForSql(),
                                                                    getOwnerForSql(),
                                                                    getStsDataSources(),
                                                                    getFilterCondition()));
      else if (getStsDataSources().isIncrementalCapture())      
        sqlList.addAll(getIncrementalCapture(getStsNameForSql(), getOwnerForSql(),
          getStsDataSources(), getFilterCondition()));

    }
    catch (SQLException ex)
    {
      s_log.error(ex, ex);
      m_loadSqlError = ex;
    }

    return sqlList;
  }

  /**
   * Gets create SQLs that user wants to show SQL.
   */
  public Vector getSqlList()
  {
    Vector sqlList = new Vector();

    // A null command, the default here, adds nothing to the list.
    String createOnlySql = getCreateStsCommand();

    if (createOnlySql != null)
    {
      sqlList.add(createOnlySql);
    }

    if (!isCreateEmptySts())
    {

      // Now add load data, convert load method into ScheduleBean call
      sqlList.add(getScheduleLoadStsJobSql());
    }

    return sqlList;
  }

  protected void createEmptySTS(EMConnection con) throws SQLException
  {
    // No op
  }

  protected String getScheduleLoadStsJobAction()
  {
    // Only the first load statement becomes the job action. An empty list gives an empty action
    // string.
    Vector sqlList = getLoadStsSqlList();
    String action = "";
    if (sqlList.size() > 0)
    {
      action = (String) sqlList.get(0);
    }
    return action;
  }

  protected boolean isCreateEmptySts()
  {
    return false;
  }

  protected String getScheduleLoadStsJobSql()
  {
    String jobSql = null;

    // The result is null when an empty set is wanted.
    if (!isCreateEmptySts())
      jobSql = getScheduleBean().getJobDefinition(getScheduleLoadStsJobAction());

    return jobSql;
  }

  /**
   * @return String -- job name
   */
  protected String scheduleLoadStsJob() throws SQLException
  {
    // With an empty set requested, no statement runs and no job name is returned.
    if (isCreateEmptySts())
      return null;

    String jobSql = getScheduleLoadStsJobSql();
    if (m_loadSqlError != null)
      throw m_loadSqlError;
    Statement stmt = null;
    try
    {
      stmt = getConnection().createStatement();
      stmt.execute(jobSql);
    }

    finally
    {
      // The statement is closed even when execute throws. The SQLException still reaches the
      // caller.
      JDBCUtil.close(stmt);
    }
    // The job name is read from the schedule bean after the job SQL has run.
    return getScheduleBean().getJobName();
  }

  /**
   * This is the actual action method -- executeAndScheduleJob. The first part creates an empty
   * STS while the 2nd part schedules the load job unless an empty STS is wanted.
   * 
   * @return job name
   */
  public String executeAndScheduleJob() throws SQLException
  {
    /*
     * First step: Create an empty sts.
     */
    createEmptySTS(getConnection());

    /*
     * 2nd step: schedule the load job
     */
    return scheduleLoadStsJob();
  }

  /**
   * Show the Sort By field
   */
  public boolean getShowSortedBy()
  {
    // Sort By appears only for capture-once loads that also set a top-N filter.
    return getStsDataSources().isCaptureOnce() && getFilterCondition().getIsTopNSet();
  }

  public boolean getIsShowSql()
  {
    return m_isShowSql;
  }

  public void setIsShowSql(boolean b)
  {
    m_isShowSql = b;
  }

  protected String getCreateStsCommand()
  {
    return null;
  }

  /**
   * Turns an optionally owner-qualified name ("owner.object") to upper case. Each part that is
   * enclosed in double quotes is kept as is.
   * 
   * @param path original path
   * @return correctCase Path
   */
  protected String stringToUpperStringKeepQuote(String path)
  {
    // A null or blank path yields "", never null.
    String upperPath = (path != null) ? path.trim() : "";
    if (upperPath.length() > 0)
    {
      String owner = null;
      String objectName = upperPath;

      // Separate owner from object name for re-combine later
      int ownerIndex = upperPath.indexOf(".");
      // Splits at the first dot only. A leading dot (index 0) leaves the whole string as the
      // object name. Example: scott."MyTab" becomes SCOTT."MyTab".
      if (ownerIndex > 0)
      {
        owner = upperPath.substring(0, ownerIndex);
        objectName = upperPath.substring(ownerIndex + 1);
      }

      // Not starting and ending with a double quote -- must not be a quoted name
      if (objectName.indexOf("\"") != 0 || objectName.lastIndexOf("\"") != objectName.length() - 1)
        objectName = objectName.toUpperCase();

      if (owner != null)
      {
        if (owner.indexOf("\"") != 0 || owner.lastIndexOf("\"") != owner.length() - 1)
          owner = owner.toUpperCase();
      }
      upperPath = (owner != null) ? (owner + "." + objectName) : objectName;
    }

    return upperPath;
  }

  /*
   **********************************************************************************************************************
   *********************
   */
  /*
   * private methods
   */
  /*
   **********************************************************************************************************************
   *********************
   */
  private Vector getIncrementalCapture(String stsName, String owner, StsDataSources ds,
    StsFilterCondition condition) throws SQLException
  {
    Vector sql = new Vector();
    // Capture-once settings produce an empty list.
    if (ds.isIncrementalCapture())
    {
      String filter = BaseSQLSQLGenerator.getWhereConditions(condition, 4, true);
      // The literal adds two quotes and a trailing space. A 10-character escaped filter gives a
      // 13-character literal, so the buffer is declared VARCHAR2(13).
      String where = (filter != null && filter.length() > 0)
        ? "'" + BeanUtils.prepForSQL(filter) + " '" : "";
      String ddlSQL = new String();

      // Create buff
      if (where.length() > 0)
        ddlSQL += "DECLARE bf VARCHAR2(" + where.length() + "); ";
      ddlSQL += "BEGIN ";

      // Now fill in buff
      if (where.length() > 0)
        ddlSQL += "bf := " + where + "; ";

      // Example result with defaults and a filter: DECLARE bf VARCHAR2(n); BEGIN bf := '...';
      // dbms_sqltune.capture_cursor_cache_sqlset( sqlset_name=>'S', time_limit=>'86400',
      // repeat_interval=>'300', basic_filter=>bf, sqlset_owner=>'O'); END;
      ddlSQL += "dbms_sqltune.capture_cursor_cache_sqlset(";

      ddlSQL += " sqlset_name=>'" + getStsNameForSql() + "'";

      // limit capturing for interval duration
      if (ds.getTimeLimitInSeconds() > 0)
        ddlSQL += ", time_limit=>'" + ds.getTimeLimitInSeconds() + "'";

      // call this procedure every x seconds
      if (ds.getCollectionFrequencyInSeconds() > 0)
        ddlSQL += ", repeat_interval=>'" + ds.getCollectionFrequencyInSeconds() + "'";

      // Append filter option
      if (where.length() > 0)
      {
        // The filter is passed through the bf variable, not inline in the call.
        ddlSQL += ", basic_filter=>bf";
      }

      // With no owner, sqlset_owner is omitted and the procedure's default applies.
      if (getOwner() != null)
        ddlSQL += ", sqlset_owner=>'" + getOwnerForSql() + "'";

      ddlSQL += "); ";

      ddlSQL += "END;";
      sql.add(ddlSQL);
    }
    return sql;
  }
}
