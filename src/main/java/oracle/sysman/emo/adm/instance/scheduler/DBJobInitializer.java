/*
 * Loads an existing scheduler job into the JobAttributes a page edits, so the page opens with the
 * job's current settings. initialize checks for a connection and has readJob fill the job and
 * schedule fields from one row. Only when that row was found does readArguments build the argument
 * list. readJob walks the row with a single column counter and passes the raw values to setAction
 * and setSchedule, which turn the scheduler's type names into the page's codes. text and number
 * turn null and -1 into "", so none of the fields read is left null. SQL errors are logged and
 * rethrown as AdminObjectException with the cause kept.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Reads a scheduler job from all_scheduler_jobs (JobSQLList.jobDetail102 from 10.2 on, jobDetail
 * from 10.1.0.2, jobDetailBeta before) and its arguments into JobAttributes. A job that is not
 * there leaves m_jobExist false.
 */
public class DBJobInitializer extends EMObjectInitializer
{
  private static Category s_log = Category.getInstance(DBJobInitializer.class);
  private static DBJobInitializer s_instance = null;

  private Locale m_locale = null;

  /**
   * Returns one shared instance, creating it on the first call; every caller gets the same object
   * and so shares its m_locale.
   */
  public static DBJobInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBJobInitializer();
    return s_instance;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public void initialize(Attributes attrs, EMConnection conn)
    throws AdminObjectException
  {
    // The cast requires a JobAttributes; any other Attributes type fails with ClassCastException
    // before the connection is checked.
    JobAttributes jobAttrs = (JobAttributes) attrs;
    if (conn == null)
      throw new AdminObjectException("There is no existing database connection");
    try
    {
      readJob(jobAttrs, conn);
      // Arguments are read only after the job row was found, so a missing job reads no arguments
      // and keeps its default empty list.
      if (jobAttrs.m_jobExist)
        readArguments(jobAttrs, conn);
    }
    catch (SQLException e)
    {
      s_log.error(e, e);
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  private void readJob(JobAttributes attrs, EMConnection conn) throws SQLException
  {
    // From 10.2 on, the row has two procedure columns after the action and four event columns at
    // the end, which is why later reads branch on is102.
    boolean is102 = conn.isVersionEqualOrHigher("10.2");
    String sql = is102 ? JobSQLList.jobDetail102
      : conn.isVersionEqualOrHigher("10.1.0.2") ? JobSQLList.jobDetail : JobSQLList.jobDetailBeta;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = conn.prepareStatement(sql);
      // All three queries take the schema as their first parameter and the job name as their
      // second.
      ps.setString(1, attrs.schemaName);
      ps.setString(2, attrs.name);
      rs = ps.executeQuery();
      // No row means the job does not exist: m_jobExist stays false and every other field keeps
      // its default.
      if (!rs.next())
        return;
      attrs.m_jobExist = true;
      // Columns are read strictly in query order through col; adding, removing or moving one read
      // here shifts every read after it.
      int col = 1;
      String programOwner = rs.getString(col++);
      String programName = rs.getString(col++);
      String action = text(rs.getString(col++));
      // procedure starts as the action text, which is what a stored-procedure job gets unless the
      // 10.2 columns name the procedure.
      String procedure = action;
      if (is102)
      {
        String procOwner = rs.getString(col++);
        String procName = rs.getString(col++);
        if (procName != null)
          procedure = (procOwner == null) ? procName : procOwner + "." + procName;
      }
      String jobType = text(rs.getString(col++));
      // A null or -1 argument count is stored as "".
      attrs.m_argNum = number(rs.getString(col++));
      setAction(attrs, programOwner, programName, jobType, action, procedure);

      ScheduleTypeAttributes schedule = attrs.m_scheduleTypeAttributes;
      SchedulerScheduleBean bean = schedule.m_scheduleBean;
      String scheduleType = text(rs.getString(col++));
      String scheduleOwner = rs.getString(col++);
      String scheduleName = text(rs.getString(col++));
      String repeatInterval = text(rs.getString(col++));
      bean.setStartDate(rs.getString(col++));
      String startZone = rs.getString(col++);
      bean.setEndDate(rs.getString(col++));
      // Two columns are read past unused; the counter must still step over them so the columns
      // after them line up.
      col++;
      col++;
      // The zone is set before the timestamp expressions are built below, so those expressions
      // carry the start zone; a null zone leaves the bean's zone unchanged.
      if (startZone != null)
        bean.setTimeZone(startZone);
      setSchedule(schedule, scheduleType, scheduleOwner, scheduleName, repeatInterval);
      schedule.m_startDateExpr = bean.getStartTIMESTAMPTZStr();
      schedule.m_endDateExpr = bean.getEndTIMESTAMPTZStr();
      // An end date expression of "" means there is no end date, so the page shows the repeat as
      // indefinite; any end date shows as later.
      bean.setRepeatUntilTypeSB(schedule.m_endDateExpr.equals("") ? "indefinite" : "later");

      attrs.m_scheduleLimit = number(rs.getString(col++));
      attrs.m_jobClass = text(rs.getString(col++));
      attrs.m_jobComment = text(rs.getString(col++));
      attrs.m_priority = number(rs.getString(col++));
      attrs.m_enabled = text(rs.getString(col++));
      attrs.m_maxRuns = number(rs.getString(col++));
      attrs.m_maxFailues = number(rs.getString(col++));
      String logging = rs.getString(col++);
      // A level such as FULL is kept as DBMS_SCHEDULER.LOGGING_FULL, the form the SQL generator
      // writes straight into its block; a null level gives "".
      attrs.m_loggingLevel = (logging == null) ? "" : "DBMS_SCHEDULER.LOGGING_" + logging;
      attrs.m_jobWeight = number(rs.getString(col++));
      attrs.m_instStick = text(rs.getString(col++));
      // Only the exact text TRUE sets the flag; FALSE, null or any other value clears it.
      schedule.m_stopWinExit = "TRUE".equals(rs.getString(col++));
      attrs.m_persistent = text(rs.getString(col++));
      attrs.m_restartable = text(rs.getString(col++));
      if (is102)
      {
        String queueOwner = rs.getString(col++);
        String queueName = rs.getString(col++);
        String agent = rs.getString(col++);
        String condition = rs.getString(col++);
        // A queue name makes this an event job. Type "6" is set after setSchedule ran, so it
        // overrides whatever setSchedule chose. Without a queue name, the event columns are read
        // but ignored.
        if (queueName != null)
        {
          schedule.m_uiScheduleType = "6";
          bean.setScheduleQueueSpecExpr((queueOwner == null) ? queueName : queueOwner + "." + queueName);
          bean.setScheduleEventAgent(text(agent));
          bean.setScheduleEventConditionExpr(text(condition));
        }
      }
    }
    finally
    {
      // Closes the statement and the result set on every path, including the early return for a
      // missing job.
      JDBCUtil.close(ps, rs);
    }
  }

  /**
   * A job runs a program (command type "1") when it names one, else the action of its job type:
   * "2" PL/SQL block, "3" stored procedure, "4" executable, "5" chain.
   */
  private void setAction(JobAttributes attrs, String programOwner, String programName, String jobType,
                         String action, String procedure)
  {
    // m_action always keeps the stored action text, even when the job runs a program or its type
    // matches no branch below.
    attrs.m_action = action;
    if (programName != null)
    {
      attrs.m_cmdType = "1";
      attrs.m_programType = "1";
      // A program job has no action type, so the generator names the program instead of a job type
      // and action.
      attrs.m_actionType = "";
      // Owner HR and program P give HR.P, which readArguments later splits at the first dot.
      attrs.m_program = (programOwner == null) ? programName : programOwner + "." + programName;
      return;
    }
    attrs.m_programType = "2";
    // A job type that none of the branches below knows keeps m_cmdType as it was and fills none of
    // the per-type fields.
    attrs.m_actionType = jobType;
    if ("PLSQL_BLOCK".equals(jobType))
    {
      attrs.m_cmdType = "2";
      attrs.m_plsql = action;
    }
    else if ("STORED_PROCEDURE".equals(jobType))
    {
      attrs.m_cmdType = "3";
      attrs.m_sp = procedure;
    }
    else if ("EXECUTABLE".equals(jobType))
    {
      attrs.m_cmdType = "4";
      attrs.m_exe = action;
    }
    else if ("CHAIN".equals(jobType))
    {
      attrs.m_cmdType = "5";
      attrs.m_chain = action;
    }
  }

  /**
   * The page's schedule type from the scheduler's: a PL/SQL expression "2", a named schedule "3",
   * a window or window group "4", a calendar expression "7", once or now "1".
   */
  private void setSchedule(ScheduleTypeAttributes schedule, String scheduleType, String scheduleOwner,
                           String scheduleName, String repeatInterval)
  {
    SchedulerScheduleBean bean = schedule.m_scheduleBean;
    if ("PLSQL_EXPR".equals(scheduleType))
    {
      schedule.m_uiScheduleType = "2";
      schedule.m_repeatInterval = repeatInterval;
    }
    else if ("NAMED".equals(scheduleType))
    {
      schedule.m_uiScheduleType = "3";
      schedule.m_scheduleName = (scheduleOwner == null) ? scheduleName : scheduleOwner + "." + scheduleName;
    }
    else if ("WINDOW".equals(scheduleType) || "WINDOW_GROUP".equals(scheduleType))
    {
      schedule.m_uiScheduleType = "4";
      schedule.m_windowName = scheduleName;
    }
    else if ("CALENDAR_STRING".equals(scheduleType))
    {
      schedule.m_uiScheduleType = "7";
      // The calendar string goes into the bean, not into m_repeatInterval, because the generator
      // reads the repeat of type "7" from the bean.
      bean.setIcalExpr(repeatInterval);
    }
    else
    {
      // Any other type, including null, is shown as a one-time schedule; only NOW starts now, and
      // every other type starts later at the stored start date.
      schedule.m_uiScheduleType = "1";
      bean.setRepeatTypeSB("oneTimeOnly");
      bean.setScheduleTypeSB("NOW".equals(scheduleType) ? "now" : "later");
    }
  }

  /**
   * The job's arguments. A program's arguments come from the program, each using its default
   * unless the job sets its value; other jobs list the values they set.
   */
  private void readArguments(JobAttributes attrs, EMConnection conn) throws SQLException
  {
    // The program's arguments are read first, so a job value can be merged onto the matching
    // program argument instead of being added beside it.
    GenDataObjectList args = new GenDataObjectList();
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      if ("1".equals(attrs.m_programType))
      {
        // An m_program of HR.P gives dot 2, name P and owner HR; with no dot, substring(dot + 1)
        // is the whole text and the owner is the job's schema.
        int dot = attrs.m_program.indexOf(".");
        ps = conn.prepareStatement(JobSQLList.progArg);
        ps.setString(1, attrs.m_program.substring(dot + 1));
        // The program argument query takes the program name as its first parameter and the owner
        // as its second.
        ps.setString(2, (dot == -1) ? attrs.schemaName : attrs.m_program.substring(0, dot));
        rs = ps.executeQuery();
        while (rs.next())
        {
          DictionaryData arg = argument(rs.getString(1), rs.getInt(2), rs.getString(3));
          arg.put("defVal", text(rs.getString(4)));
          arg.put("use_default", "TRUE");
          args.addItem(arg);
        }
        // Closed here because ps and rs are reused for the job's values, and the finally block
        // closes only the last pair.
        JDBCUtil.close(ps, rs);
      }
      ps = conn.prepareStatement(JobSQLList.jobArg);
      ps.setString(1, attrs.schemaName);
      ps.setString(2, attrs.name);
      rs = ps.executeQuery();
      while (rs.next())
      {
        DictionaryData value = argument(rs.getString(1), rs.getInt(2), rs.getString(3));
        // A job value that matches no program argument, or any value of a job without a program,
        // is added as its own entry.
        DictionaryData arg = find(args, value);
        if (arg == null)
        {
          arg = value;
          args.addItem(arg);
        }
        arg.put("argVal", text(rs.getString(4)));
        // Setting a value marks the argument as not using its default, whichever query the entry
        // came from.
        arg.put("use_default", "FALSE");
      }
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    // The list is stored only after both queries succeed, so an SQL error leaves the previous list
    // in place.
    attrs.m_progArgList = args;
    attrs.m_progArgVal = 1;
  }

  private DictionaryData argument(String name, int position, String type)
  {
    DictionaryData arg = new DictionaryData();
    arg.put("name", text(name));
    // A position of -1 is stored as "", so find matches such an argument by its name instead.
    arg.put("order", (position == -1) ? "" : String.valueOf(position));
    arg.put("type", text(type));
    return arg;
  }

  /** The argument of the list with the same order, else with the same name. */
  private DictionaryData find(GenDataObjectList args, DictionaryData arg)
  {
    for (int i = 0; i < args.getMax(); i++)
    {
      DictionaryData item = (DictionaryData) args.getActualItem(i);
      String order = (String) arg.selectValue(null, "order");
      String name = (String) arg.selectValue(null, "name");
      // Order 2 matches an item of order 2 whatever its name. With no order, a non-empty name must
      // match, and an argument with neither never matches. order and name are never null, because
      // argument always stores strings.
      if (!order.equals("") ? order.equals(item.selectValue(null, "order"))
                            : !name.equals("") && name.equals(item.selectValue(null, "name")))
        return item;
    }
    return null;
  }

  private static String text(String value)
  {
    return (value == null) ? "" : value;
  }

  /** A number read as text; the queries give -1 for none, which is "". */
  private static String number(String value)
  {
    if (value == null || value.equals("-1"))
      return "";
    return value;
  }
}
