/*
 * Keeps a time interval for one instance's historical wait data and fills a WaitsChart from the
 * repository's hourly figures. Callers run init first; it stores the connection and builds the
 * OraInstance whose cached snapshots validateTimeInterval and scroll consult. doGetData reads the
 * chart through GenericChart. With no interval set, reading and scrolling fall back to a range of
 * m_rangeAmount units of m_rangeField ending at the current time. Scrolling replaces the interval
 * only after the moved window is found to contain a snapshot.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.hist.InstanceShutdownException;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.smap.DBInstanceSQLList;
import oracle.sysman.emo.smap.GenericChart;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The historical active sessions of an instance: the hourly figures of each wait class over a
 * time interval (by default the last week), shown as an area chart with a slider that selects
 * the part the page details. The interval scrolls by a share of its length.
 */
public class BaseWaitsBean extends DBHistoricalObject
{
    public static final String SCROLL_LEFT = "left";
    public static final String SCROLL_RIGHT = "right";

    private int m_rangeField = Calendar.DATE;
    private int m_rangeAmount = 7;
    private boolean m_intervalValid = true;
    /**
     * Transient, so a deserialized bean has no connection until init runs again.
     */
    private transient EMConnection m_connection;
    /**
     * Final and created once, so getWaitsChart always hands out the same object while setData
     * swaps its contents.
     */
    private final WaitsChart m_waitsChart = new WaitsChart();

    /** The chart of the figures read. */
    public static class WaitsChart extends BaseWaitsAreaChart implements java.io.Serializable
    {
        private String[] m_legends = new String[0];
        private long[] m_times = new long[0];
        /**
         * Indexed by curve, then point; getPointCount reports m_times.length for every series, so
         * each curve's row is read with that many points.
         */
        private double[][] m_values = new double[0][];

        void setData(String[] legends, long[] times, double[][] values)
        {
            m_legends = legends;
            m_times = times;
            m_values = values;
        }

        public int getCurveCount()
        {
            return m_legends.length;
        }

        public String getCurveLegend(int curve)
        {
            return m_legends[curve];
        }

        public double getValue(int curve, int point)
        {
            return m_values[curve][point];
        }

        public int getPointCount(int series)
        {
            return m_times.length;
        }

        /**
         * An empty chart reports 0 for both its begin and end time instead of failing.
         */
        public long getBeginTime()
        {
            return m_times.length == 0 ? 0 : m_times[0];
        }

        public long getEndTime()
        {
            return m_times.length == 0 ? 0 : m_times[m_times.length - 1];
        }
    }

    /** The length of the default interval, as a Calendar field and amount (Calendar.DATE, 7: a week). */
    public void setDefaultTimeRange(int field, int amount)
    {
        m_rangeField = field;
        m_rangeAmount = amount;
    }

    /** The default range, ending now. */
    private TimeInterval getDefaultInterval()
    {
        // One Calendar supplies both ends, so the end is exactly now and the start is that moment
        // minus the range; for example, DATE and 7 give the last week.
        Calendar start = Calendar.getInstance();
        Timestamp end = new Timestamp(start.getTimeInMillis());
        start.add(m_rangeField, -m_rangeAmount);
        return new TimeInterval(getLocale(), new Timestamp(start.getTimeInMillis()), end);
    }

    /** Keeps the connection to the instance and the instance it is of. */
    public void init(EMConnection connection) throws SQLException
    {
        m_connection = connection;
        setInstance(new OraInstance(connection, connection.getDBID(), connection.getInstanceNumber()));
    }

    public BaseWaitsAreaChart getWaitsChart()
    {
        return m_waitsChart;
    }

    /**
     * Checks the interval: it must end after it starts (InvalidIntervalException), and the
     * instance must have snapshots (NoSuchInstanceException).
     */
    public void validateTimeInterval()
        throws InvalidIntervalException, SQLException, NoSuchInstanceException, InstanceShutdownException
    {
        TimeInterval interval = getTimeInterval();
        // Rejects a missing interval and an empty or reversed one, because the start must be
        // strictly before the end; m_intervalValid is cleared first, so getIntervalValid returns
        // false afterwards.
        if (interval == null || !interval.getInterval().getStartTime().before(interval.getInterval().getEndTime()))
        {
            m_intervalValid = false;
            throw new InvalidIntervalException(null);
        }
        // Checks all of the instance's cached snapshots, not only those in the interval;
        // m_intervalValid keeps its previous value when this throws.
        if (getInstance().getSnapshotTimestamps().length == 0)
            throw new NoSuchInstanceException(getTargetName());
        m_intervalValid = true;
    }

    public boolean getIntervalValid()
    {
        return m_intervalValid;
    }

    public void setIntervalValid(boolean valid)
    {
        m_intervalValid = valid;
    }

    /** Reads the hourly figures of each wait class over the interval into the chart. */
    public void doGetData() throws SQLException
    {
        // The same legends array names the chart's curves and is passed to readSeries.
        List classes = PerfColorUtil.getWaitClasses(false);
        String[] legends = (String[]) classes.toArray(new String[classes.size()]);
        TimeInterval interval = getTimeInterval();
        // Falls back to the default range without storing it, so getBeginDate and getEndDate still
        // return null.
        if (interval == null)
            interval = getDefaultInterval();
        GenericChart.Series series = GenericChart.readSeries(m_connection, DBInstanceSQLList.get1HourRepositoryData,
            getTargetName(), getTargetType(), DBInstance.WAITS_METRIC, legends,
            interval.getInterval().getStartTime(), interval.getInterval().getEndTime());
        m_waitsChart.setData(legends, series.m_times, series.m_values);
    }

    /** The start of the interval, or null without one. */
    public Date getBeginDate()
    {
        return getTimeInterval() == null ? null : getTimeInterval().getInterval().getStartTime();
    }

    public Date getEndDate()
    {
        return getTimeInterval() == null ? null : getTimeInterval().getInterval().getEndTime();
    }

    /** Moves the interval back by the share of its length. */
    public void scrollLeft(double share) throws SQLException, InvalidIntervalException, NoSuchInstanceException
    {
        scroll(-share);
    }

    /** Moves the interval forward by the share of its length, not past now. */
    public void scrollRight(double share) throws SQLException, InvalidIntervalException, NoSuchInstanceException
    {
        scroll(share);
    }

    /**
     * Moves the interval (the default range ending now, without one). The interval stays where it
     * is when the instance has no snapshots (NoSuchInstanceException) or the moved one would
     * hold none (InvalidIntervalException).
     */
    private void scroll(double share) throws SQLException, InvalidIntervalException, NoSuchInstanceException
    {
        TimeInterval interval = getTimeInterval();
        if (interval == null)
            interval = getDefaultInterval();
        long end = interval.getInterval().getEndTime().getTime();
        // Keeps the window's length fixed and shifts only its end; for example, a 7-day window
        // scrolled with share 0.5 moves 3.5 days.
        long length = end - interval.getInterval().getStartTime().getTime();
        // Clamping to now shortens any shift that would pass the present; an interval already
        // ending now cannot move forward at all.
        end = Math.min(end + (long) (share * length), System.currentTimeMillis());
        TimeInterval moved = new TimeInterval(getLocale(), new Timestamp(end - length), new Timestamp(end));
        // The instance check comes first, so an instance with no snapshots reports
        // NoSuchInstanceException rather than an invalid interval.
        if (getInstance().getSnapshotTimestamps().length == 0)
            throw new NoSuchInstanceException(getTargetName());
        if (getInstance().getSnapshotTimestamps(moved.getInterval()).length == 0)
            throw new InvalidIntervalException(moved.getInterval().getStartTime() + " - " + moved.getInterval().getEndTime());
        setTimeInterval(moved);
    }
}
