/*
 * Holds the time span a historical page shows, together with the client's locale. It can be built
 * as a day or a week ending now, in a given time zone, or from explicit start and end times. The
 * start and end can later be replaced by millisecond values, and each change builds a new
 * Interval.
 */
package oracle.sysman.emo.adm;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import oracle.sysman.emo.perf.hist.Interval;

/**
 * The time interval a historical page shows, in the client's locale.
 */
public class TimeInterval
{
    private Locale m_locale;
    private Interval m_interval;

    /** A period that ends now: the last 24 hours. */
    public static final int LAST_DAY = 1;
    /** A period that ends now: the last 7 days. */
    public static final int LAST_WEEK = 2;

    /** The period (LAST_DAY or LAST_WEEK) that ends now, in the time zone given. */
    public TimeInterval(TimeZone timeZone, Locale locale, int period)
    {
        // The current time is taken once, so the end and the start are computed from the same
        // moment.
        Calendar now = Calendar.getInstance(timeZone, locale);
        // The end is taken before add, because add changes the calendar in place.
        Timestamp end = new Timestamp(now.getTimeInMillis());
        // Any period other than LAST_WEEK goes back one day. Calendar.DATE steps count in days of
        // the time zone, so a week across a daylight-saving change can span 167 or 169 hours.
        now.add(Calendar.DATE, period == LAST_WEEK ? -7 : -1);
        m_locale = locale;
        m_interval = new Interval(new Timestamp(now.getTimeInMillis()), end);
    }

    public TimeInterval(Locale locale, Timestamp startTime, Timestamp endTime)
    {
        m_locale = locale;
        m_interval = new Interval(startTime, endTime);
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public Interval getInterval()
    {
        return m_interval;
    }

    /** The start, in milliseconds, as the interval's links and the slider carry it (startLong). */
    public void setStartLong(long start)
    {
        // Both constructors always set m_interval, so the end can be read here. A new Interval
        // replaces the old one rather than changing it.
        m_interval = new Interval(new Timestamp(start), m_interval.getEndTime());
    }

    /** The end, in milliseconds (endLong). */
    public void setEndLong(long end)
    {
        // Keeps the current start and swaps in only the end.
        m_interval = new Interval(m_interval.getStartTime(), new Timestamp(end));
    }

    public String getParametersForLink()
    {
        // Gives an empty string when there is no interval, so a link can append the result without
        // a null check.
        return m_interval == null ? "" : m_interval.getParametersForLink();
    }
}
