/*
 * Holds a start and an end Timestamp, tests whether another interval fits inside this one, and
 * writes itself as link parameters in milliseconds.
 */
package oracle.sysman.emo.perf.hist;

import java.sql.Timestamp;

/**
 * A time interval between two instants.
 */
public class Interval
{
    private Timestamp m_startTime;
    private Timestamp m_endTime;

    public Interval(Timestamp startTime, Timestamp endTime)
    {
        m_startTime = startTime;
        m_endTime = endTime;
    }

    public Timestamp getStartTime()
    {
        return m_startTime;
    }

    public Timestamp getEndTime()
    {
        return m_endTime;
    }

    /**
     * True when the other interval lies wholly inside this one.
     */
    public boolean includes(Interval other)
    {
        // Both ends are inclusive: an interval with the same start and end as this one is
        // included, but one starting a millisecond earlier is not.
        return !other.getStartTime().before(m_startTime) && !other.getEndTime().after(m_endTime);
    }

    /**
     * The interval as the link parameters that BaseController.getIntervalFromRequest reads.
     */
    public String getParametersForLink()
    {
        // Each end is written as getTime(), in milliseconds since the epoch.
        return "&startLong=" + m_startTime.getTime() + "&endLong=" + m_endTime.getTime();
    }
}
