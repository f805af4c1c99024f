package oracle.sysman.emSDK.sch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Stand-in for the console framework's schedule bean: whether a job runs now or later, its start
 * date and time zone, as the schedule form of a page sets them (properties scheduleTypeSB,
 * startDateSB as yyyy-MM-dd HH:mm, startTimeZoneSB).
 */
public class ScheduleBean
{
    private Locale m_locale = Locale.getDefault();
    private boolean m_useLocaleDateFormat = false;
    private EMConnection m_conn = null;
    private String m_scheduleType = "now";
    private String m_startTimeZone = TimeZone.getDefault().getID();
    private Calendar m_startDate = new GregorianCalendar();
    private Calendar m_endDate = null;
    private boolean m_showSeconds = false;

    /**
     * @param scheduleType now or later
     * @param startDate when a later schedule starts
     */
    public void init(String scheduleType, String repeatType, String repeatEndType, int repeatInterval,
                     Calendar startDate, Calendar endDate, int gracePeriodHours, int gracePeriodMinutes,
                     boolean showTimeZone)
    {
        m_scheduleType = scheduleType;
        m_startDate = startDate;
        m_endDate = endDate;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public void setUseLocaleDateFormat(boolean useLocaleDateFormat)
    {
        m_useLocaleDateFormat = useLocaleDateFormat;
    }

    /** Whether the page shows the seconds of the times. */
    public void setShowSeconds(boolean showSeconds)
    {
        m_showSeconds = showSeconds;
    }

    public void setStartDate(Calendar startDate)
    {
        m_startDate = startDate;
    }

    /** When a job given an end stops; null for none. */
    public Calendar getEndDate()
    {
        return m_endDate;
    }

    public void setConnection(EMConnection conn)
    {
        m_conn = conn;
    }

    public String getScheduleTypeSB()
    {
        return m_scheduleType;
    }

    public void setScheduleTypeSB(String scheduleType)
    {
        m_scheduleType = scheduleType;
    }

    public Calendar getStartDate()
    {
        return m_startDate;
    }

    /**
     * @throws IllegalArgumentException when the text is not yyyy-MM-dd HH:mm
     */
    public void setStartDateSB(String startDate)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone(m_startTimeZone));
        try
        {
            Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(m_startTimeZone));
            cal.setTime(format.parse(startDate.trim()));
            m_startDate = cal;
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String getStartTimeZoneSB()
    {
        return m_startTimeZone;
    }

    public void setStartTimeZoneSB(String timeZone)
    {
        m_startTimeZone = timeZone;
    }

    /**
     * The start as a SQL TIMESTAMP WITH TIME ZONE expression.
     */
    public String getStartTIMESTAMPTZStr()
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(m_startTimeZone));
        return "TO_TIMESTAMP_TZ('" + format.format(m_startDate.getTime()) + " " + m_startTimeZone
            + "', 'YYYY-MM-DD HH24:MI:SS TZR')";
    }
}
