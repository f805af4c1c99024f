/*
 * Builds and runs the PL/SQL block that creates one job from its JobAttributes and schedule. For
 * each ? it writes, getCreateSQL adds the value to bind to a list in the same order, and create
 * then binds that list by position, so the text and the list must always grow together. The job is
 * created disabled, then its other attributes and argument values are set, and enable comes last,
 * so the job is not enabled before it is fully set up. Numbers go into the list as NUMBER and
 * everything else as String.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.NUMBER;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Creates a scheduler job in one PL/SQL block: create_job with what the job runs and its
 * schedule, disabled; then the attributes that were given, the argument values, and enable when
 * the job is to be enabled. Values are bound, except the start and end timestamps and the
 * constants (logging level, TRUE and FALSE), which are written in.
 */
public class JobSQLGenerator extends EMObjectSQLGenerator
{
  private static JobSQLGenerator s_instance = null;

  /**
   * Returns one shared generator, creating it on the first call.
   */
  public static JobSQLGenerator getSQLGenerator()
  {
    if (s_instance == null)
      s_instance = new JobSQLGenerator();
    return s_instance;
  }

  public void create(DBObject object, EMConnection conn) throws SQLException
  {
    Job job = (Job) object;
    List values = new ArrayList();
    String sql = getCreateSQL(job, values);
    PreparedStatement ps = null;
    try
    {
      ps = conn.prepareStatement(sql);
      for (int i = 0; i < values.size(); i++)
      {
        Object value = values.get(i);
        // A NUMBER needs the Oracle statement's setNUMBER, hence the cast; every other entry must
        // be a String, or its cast fails.
        if (value instanceof NUMBER)
          ((OraclePreparedStatement) ps).setNUMBER(i + 1, (NUMBER) value);
        else
          ps.setString(i + 1, (String) value);
      }
      ps.execute();
    }
    finally
    {
      JDBCUtil.close(ps);
    }
  }

  /**
   * The block that creates the job; values gets the values to bind, in order.
   */
  String getCreateSQL(Job job, List values) throws SQLException
  {
    JobAttributes attrs = (JobAttributes) job.getCurrentAttributes();
    ScheduleTypeAttributes schedule = attrs.m_scheduleTypeAttributes;
    SchedulerScheduleBean bean = schedule.m_scheduleBean;
    // The same schema.name text is bound for create_job and written into each attribute call
    // below.
    String jobName = BeanUtils.addQuotes(job.getSchemaName()) + "." + BeanUtils.addQuotes(job.getName());

    StringBuffer sql = new StringBuffer("BEGIN\n  sys.dbms_scheduler.create_job(job_name => ?");
    values.add(jobName);
    if ("1".equals(attrs.m_programType))
    {
      sql.append(", program_name => ?");
      values.add(BeanUtils.addQuotes(attrs.m_program));
    }
    else
    {
      sql.append(", job_type => ?, job_action => ?");
      values.add(attrs.m_actionType);
      values.add(job.getAction());
      // Only action jobs declare number_of_arguments, counted from the argument list; a program
      // job does not pass it.
      if (attrs.m_progArgList.getMax() > 0)
      {
        sql.append(", number_of_arguments => ?");
        values.add(new NUMBER(attrs.m_progArgList.getMax()));
      }
    }
    String uiScheduleType = schedule.m_uiScheduleType;
    if ("3".equals(uiScheduleType) || "4".equals(uiScheduleType))
    {
      sql.append(", schedule_name => ?");
      // A window or window group is passed as schedule_name, just like a named schedule, and
      // neither one gets a start, repeat or end date.
      values.add(BeanUtils.addQuotes("3".equals(uiScheduleType) ? schedule.m_scheduleName : schedule.m_windowName));
    }
    else
    {
      // A start of now writes SYSTIMESTAMP; a later start writes the bean's timestamp expression,
      // or nothing when no date is set. These expressions go into the text, not into the bind
      // list.
      String start = "now".equals(bean.getScheduleTypeSB()) ? bean.getImmediateStartDate() : bean.getStartTIMESTAMPTZStr();
      if (!start.equals(""))
        sql.append(", start_date => ").append(start);
      String repeat = null;
      if ("2".equals(uiScheduleType))
        repeat = schedule.m_repeatInterval;
      else if ("7".equals(uiScheduleType))
        repeat = bean.getIcalExpr();
      else if ("1".equals(uiScheduleType))
        repeat = bean.getScheduleExpr();
      // Type "1" with a repeat of oneTimeOnly gives "" and so no repeat_interval. Type "6" has no
      // repeat; the event condition and queue below take its place.
      if (repeat != null && !repeat.equals(""))
      {
        sql.append(", repeat_interval => ?");
        values.add(repeat);
      }
      if ("6".equals(uiScheduleType))
      {
        sql.append(", event_condition => ?, queue_spec => ?");
        values.add(bean.getScheduleEventConditionExpr());
        values.add(bean.getScheduleQueueSpecExpr());
      }
      // An indefinite repeat writes no end_date, even if the bean still holds an end date.
      String end = "indefinite".equals(bean.getRepeatUntilTypeSB()) ? "" : bean.getEndTIMESTAMPTZStr();
      if (!end.equals(""))
        sql.append(", end_date => ").append(end);
    }
    if (set(attrs.m_jobClass))
    {
      sql.append(", job_class => ?");
      values.add(BeanUtils.addQuotes(attrs.m_jobClass));
    }
    // The job is always created disabled, so the attribute and argument calls below can run first.
    sql.append(", enabled => FALSE");
    if (set(attrs.m_jobComment))
    {
      sql.append(", comments => ?");
      values.add(attrs.m_jobComment);
    }
    sql.append("); \n");

    appendNumber(sql, values, jobName, "job_priority", attrs.m_priority);
    appendNumber(sql, values, jobName, "max_runs", attrs.m_maxRuns);
    appendNumber(sql, values, jobName, "max_failures", attrs.m_maxFailues);
    appendNumber(sql, values, jobName, "job_weight", attrs.m_jobWeight);
    if (set(attrs.m_scheduleLimit))
    {
      // schedule_limit is given in minutes: a value of 30 binds NUMBER 30 and becomes a 30-minute
      // interval.
      sql.append(String.format(JobSQLList.setJobAttr, new Object[] {jobName, "schedule_limit", "numtodsinterval(?, 'minute')"}));
      values.add(new NUMBER(attrs.m_scheduleLimit));
    }
    // Only these three constants are written into the text; "" or any other value leaves the
    // logging level as create_job set it.
    if ("DBMS_SCHEDULER.LOGGING_FULL".equals(attrs.m_loggingLevel) || "DBMS_SCHEDULER.LOGGING_RUNS".equals(attrs.m_loggingLevel)
        || "DBMS_SCHEDULER.LOGGING_OFF".equals(attrs.m_loggingLevel))
      sql.append(String.format(JobSQLList.setJobAttr, new Object[] {jobName, "logging_level", attrs.m_loggingLevel}));
    appendBoolean(sql, jobName, "instance_stickiness", attrs.m_instStick);
    appendBoolean(sql, jobName, "auto_drop", attrs.m_persistent);
    appendBoolean(sql, jobName, "restartable", attrs.m_restartable);
    // stop_on_window_close is set only for window schedules, and only to TRUE.
    if ("4".equals(uiScheduleType) && schedule.m_stopWinExit)
      appendBoolean(sql, jobName, "stop_on_window_close", "TRUE");

    // Argument values come after the attributes and still before enable.
    for (int i = 0; i < attrs.m_progArgList.getMax(); i++)
      sql.append(job.getArgValSQL((DictionaryData) attrs.m_progArgList.getActualItem(i)));
    if ("TRUE".equals(attrs.m_enabled))
      sql.append(String.format(JobSQLList.enableJob, new Object[] {jobName}));
    sql.append("END;\n");
    return sql.toString();
  }

  private static boolean set(String value)
  {
    return value != null && !value.equals("");
  }

  /**
   * Writes an attribute call with a ? and binds the value as NUMBER; a null or "" value skips the
   * attribute.
   */
  private static void appendNumber(StringBuffer sql, List values, String jobName, String attribute, String value)
  {
    if (!set(value))
      return;
    sql.append(String.format(JobSQLList.setJobAttr, new Object[] {jobName, attribute, "?"}));
    values.add(new NUMBER(value));
  }

  private static void appendBoolean(StringBuffer sql, String jobName, String attribute, String value)
  {
    // Only the literal TRUE or FALSE is written into the text; anything else, such as "", skips
    // the call.
    if ("TRUE".equals(value) || "FALSE".equals(value))
      sql.append(String.format(JobSQLList.setJobAttr, new Object[] {jobName, attribute, value}));
  }
}
