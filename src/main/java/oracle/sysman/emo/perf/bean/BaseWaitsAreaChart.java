/*
 * Leaves data access to subclasses and holds the slider state they all share. The slider ends are
 * stored as Object but are set only from Long values, so getSliderLeft and getSliderRight return a
 * Long or null. Both ends stay null until their setters run, and the availability flag starts
 * false.
 */
package oracle.sysman.emo.perf.bean;

/**
 * The base of the active sessions (waits) area charts: the chart's time range and data points,
 * and the slider that marks a time window on it (its left and right ends, as Long milliseconds).
 */
public abstract class BaseWaitsAreaChart
{
    private Object m_sliderLeft;
    private Object m_sliderRight;
    private boolean m_sliderAvailable;

    /** The number of data points of a series. */
    public abstract int getPointCount(int series);

    /** The number of series (curves). */
    public abstract int getCurveCount();

    /** The time of the first data point, in milliseconds. */
    public abstract long getBeginTime();

    /** The time of the last data point, in milliseconds. */
    public abstract long getEndTime();

    public Object getSliderLeft()
    {
        return m_sliderLeft;
    }

    public Object getSliderRight()
    {
        return m_sliderRight;
    }

    public void setSliderStartTime(Long startTime)
    {
        m_sliderLeft = startTime;
    }

    public void setSliderEndTime(Long endTime)
    {
        m_sliderRight = endTime;
    }

    /** Whether the chart shows the slider. */
    public boolean getSliderAvailable()
    {
        return m_sliderAvailable;
    }

    public void setSliderAvailable(boolean available)
    {
        m_sliderAvailable = available;
    }
}
