/*
 * Holds a job schedule's page fields and turns them into SQL fragments. Dates are parsed from the
 * form's text into Timestamps and written back as TO_TIMESTAMP or TO_TIMESTAMP_TZ expressions in
 * the set time zone, and the repeat choice becomes a FREQ and INTERVAL string. getDefaultTimeZone
 * is the only member that touches the database, and it needs setConnection first. The timestamp
 * expressions use the zone that is set when they are built.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The schedule of a scheduler job as its page edits it: when it starts ("now" or "later" at a
 * start date), how it repeats ("oneTimeOnly", or a frequency with an interval, or a calendar
 * expression), until when ("indefinite" or "later" at an end date), in which time zone, and for
 * an event schedule the queue, agent and condition. It turns the dates into the timestamp
 * expressions that the job's attributes are set to.
 */
public class SchedulerScheduleBean implements Cloneable
{
  private EMConnection m_conn = null;
  private Locale m_locale = null;
  /**
   * "" means no zone, and timestamps are then written with TO_TIMESTAMP, without a zone.
   */
  private String m_timeZone = "";
  private String m_scheduleTypeSB = "now";
  private Timestamp m_startDate = null;
  private String m_repeatTypeSB = "oneTimeOnly";
  /**
   * Read only by getScheduleExpr, as the INTERVAL count.
   */
  private int m_repeatIntervalSB = 1;
  private String m_icalExpr = "";
  private String m_repeatUntilTypeSB = "indefinite";
  private Timestamp m_endDate = null;
  private String m_scheduleQueueSpecExpr = "";
  private String m_scheduleEventAgent = "";
  private String m_scheduleEventConditionExpr = "";
  private boolean m_isSecure = false;

  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /**
   * The scheduler's default time zone, or "" when the database names none.
   */
  public String getDefaultTimeZone()
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      // Needs setConnection first. Any SQLException, and a missing or null value, gives "".
      ps = m_conn.prepareStatement("SELECT value FROM all_scheduler_global_attribute WHERE attribute_name = ?");
      ps.setString(1, "DEFAULT_TIMEZONE");
      rs = ps.executeQuery();
      if (rs.next() && rs.getString(1) != null)
        return rs.getString(1);
    }
    catch (SQLException e)
    {
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    return "";
  }

  public void setTimeZone(String timeZone)
  {
    m_timeZone = (timeZone == null) ? "" : timeZone;
  }

  public void setScheduleTypeSB(String scheduleTypeSB)
  {
    m_scheduleTypeSB = scheduleTypeSB;
  }

  public String getScheduleTypeSB()
  {
    return m_scheduleTypeSB;
  }

  /**
   * The start date as the form sends it, yyyy-MM-dd HH:mm[:ss], in the schedule's time zone; ""
   * for none.
   */
  public void setStartDate(String startDate)
  {
    m_startDate = toTimestamp(startDate);
  }

  public String getStartDate()
  {
    return format(m_startDate);
  }

  public void setRepeatTypeSB(String repeatTypeSB)
  {
    m_repeatTypeSB = repeatTypeSB;
  }

  public String getRepeatTypeSB()
  {
    return m_repeatTypeSB;
  }

  public void setRepeatIntervalSB(int repeatIntervalSB)
  {
    m_repeatIntervalSB = repeatIntervalSB;
  }

  public void setIcalExpr(String icalExpr)
  {
    m_icalExpr = icalExpr;
  }

  public String getIcalExpr()
  {
    return m_icalExpr;
  }

  public void setRepeatUntilTypeSB(String repeatUntilTypeSB)
  {
    m_repeatUntilTypeSB = repeatUntilTypeSB;
  }

  public String getRepeatUntilTypeSB()
  {
    return m_repeatUntilTypeSB;
  }

  public void setEndDate(String endDate)
  {
    m_endDate = toTimestamp(endDate);
  }

  private static Timestamp toTimestamp(String date)
  {
    if (date == null || date.trim().equals(""))
      return null;
    // A 16-character value in the yyyy-MM-dd HH:mm form gets ":00" added, because
    // Timestamp.valueOf needs seconds; text in another layout makes valueOf throw
    // IllegalArgumentException.
    return Timestamp.valueOf(date.trim().length() == 16 ? date.trim() + ":00" : date.trim());
  }

  private static String format(Timestamp date)
  {
    // A new formatter is made on each call; fractions of a second are dropped from the output.
    return (date == null) ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
  }

  /**
   * The calendar expression of the repeat, such as FREQ=HOURLY;INTERVAL=2 for the repeat type
   * HOURLY and the interval 2; "" for a job that runs once.
   */
  public String getScheduleExpr() throws SQLException
  {
    if (m_repeatTypeSB == null || "oneTimeOnly".equals(m_repeatTypeSB))
      return "";
    // The repeat type is written as given, so it must already be a FREQ value the scheduler
    // accepts; the interval defaults to 1.
    return "FREQ=" + m_repeatTypeSB + ";INTERVAL=" + m_repeatIntervalSB;
  }

  /**
   * The start date as a timestamp expression in the schedule's time zone, or "" when there is none.
   */
  public String getStartTIMESTAMPTZStr()
  {
    return getTIMESTAMPTZStr(m_startDate);
  }

  public String getEndTIMESTAMPTZStr()
  {
    return getTIMESTAMPTZStr(m_endDate);
  }

  /**
   * The start date of a job that starts now.
   */
  public String getImmediateStartDate()
  {
    // Written into the SQL as it stands, so the database clock at run time sets the start.
    return "SYSTIMESTAMP";
  }

  private String getTIMESTAMPTZStr(Timestamp date)
  {
    if (date == null)
      return "";
    String text = format(date);
    if (m_timeZone.equals(""))
      return "TO_TIMESTAMP('" + text + "', 'YYYY-MM-DD HH24:MI:SS')";
    // Single quotes in the zone are doubled so the zone stays inside the SQL literal; a zone of
    // +05:00 gives the date text followed by " +05:00", read with the TZR mask.
    return "TO_TIMESTAMP_TZ('" + text + " " + m_timeZone.replace("'", "''") + "', 'YYYY-MM-DD HH24:MI:SS TZR')";
  }

  public void setScheduleQueueSpecExpr(String scheduleQueueSpecExpr)
  {
    m_scheduleQueueSpecExpr = scheduleQueueSpecExpr;
  }

  public String getScheduleQueueSpecExpr()
  {
    return m_scheduleQueueSpecExpr;
  }

  public void setScheduleEventAgent(String scheduleEventAgent)
  {
    m_scheduleEventAgent = scheduleEventAgent;
  }

  public String getScheduleEventAgent()
  {
    return m_scheduleEventAgent;
  }

  public void setScheduleEventConditionExpr(String scheduleEventConditionExpr)
  {
    m_scheduleEventConditionExpr = scheduleEventConditionExpr;
  }

  public String getScheduleEventConditionExpr()
  {
    return m_scheduleEventConditionExpr;
  }

  public void setIsSecure(boolean isSecure)
  {
    m_isSecure = isSecure;
  }

  public boolean getIsSecure()
  {
    return m_isSecure;
  }

  public Object clone()
  {
    try
    {
      // Every field is copied as a reference, so the copy shares the connection, locale and
      // Timestamp objects with the original.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
