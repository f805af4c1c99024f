/*
 * Keeps the schedule fields of one job, which DBJobInitializer fills and JobSQLGenerator reads.
 * Which fields matter depends on m_uiScheduleType, and the dates and repeat steps live in the
 * schedule bean.
 */
package oracle.sysman.emo.adm.instance.scheduler;

/**
 * The schedule of a job. m_uiScheduleType is the kind the page shows: "1" a start date with an
 * optional repeat built in the schedule bean, "2" a PL/SQL repeat expression, "3" a named
 * schedule, "4" a window, "6" an event on a queue, "7" a calendar expression.
 */
public class ScheduleTypeAttributes implements Cloneable
{
  public String m_uiScheduleType = "1";
  public String m_repeatInterval = "";
  public String m_repeatIntervalCal = "";
  public String m_scheduleName = "";
  public String m_windowName = "";
  public String m_startDateExpr = "";
  public String m_endDateExpr = "";
  /**
   * Used only for window schedules, type "4".
   */
  public boolean m_stopWinExit = false;
  public SchedulerScheduleBean m_scheduleBean = new SchedulerScheduleBean();

  /**
   * The copy has its own schedule bean, so edits of one set do not reach the other.
   */
  public Object clone()
  {
    try
    {
      // super.clone copies the strings and the flag; only the bean needs its own copy.
      ScheduleTypeAttributes copy = (ScheduleTypeAttributes) super.clone();
      copy.m_scheduleBean = (SchedulerScheduleBean) m_scheduleBean.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.toString());
    }
  }
}
