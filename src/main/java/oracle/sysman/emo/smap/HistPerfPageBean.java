/*
 * Backs the historical performance page for an instance over a chosen time interval. init sets the
 * instance from a connection. validateTimeInterval checks the interval and that snapshots exist,
 * doGetData finds the snapshots inside the interval, and getShowData combines both results.
 * initFromRepository reads the target's details and then fills five charts with hourly repository
 * figures over the interval. All the charts share one lazily built DBInstance, which carries this
 * bean's target, locale and rate type. The charts themselves are built lazily on first use.
 */
package oracle.sysman.emo.smap;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The historical performance page's bean: a time interval of the instance's history, the
 * snapshots taken in it and the charts of the repository's hourly figures over it (throughput,
 * I/O, active sessions, the host's run queue).
 */
public class HistPerfPageBean extends DBHistoricalObject
{
    private boolean m_useSVG;
    private boolean m_repositoryMode;
    private boolean m_intervalValid = true;
    private boolean m_showData;
    private Date m_collectionStartTime;
    private Date m_collectionEndTime;
    private transient ConnectionService m_connectionService;
    private DBInstance m_chartInstance;
    private GenericChart m_sysstatChart;
    private GenericChart m_sysstatBlocksChart;
    private GenericChart m_waitsChart;
    private GenericChart m_ioChart;
    private GenericChart m_hostRunqueueChart;

    /** The rate the charts show (DBInstance.getRateType). */
    public void setRateType(int rateType)
    {
        // The rate type is stored on the shared chart instance, so it applies to every chart at
        // its next populate, through the columns it reads.
        chartInstance().setRateType(rateType);
    }

    public void setUseSVG(boolean useSVG)
    {
        m_useSVG = useSVG;
    }

    /** Whether the console has a repository to read the figures from (not a standalone console). */
    public void setRepositoryMode(boolean repositoryMode)
    {
        m_repositoryMode = repositoryMode;
    }

    public void setConnectionService(ConnectionService service)
    {
        m_connectionService = service;
    }

    /** Takes the instance the connection is to. */
    public void init(EMConnection connection) throws SQLException
    {
        setInstance(new OraInstance(connection, connection.getDBID(), connection.getInstanceNumber()));
    }

    public String getHeader()
    {
        // Falls back to the JVM's default locale when the bean has none, then puts the target name
        // into the header message.
        return java.text.MessageFormat.format(java.util.ResourceBundle.getBundle("oracle.sysman.db.rsc.inst.DBMsg",
            getLocale() == null ? java.util.Locale.getDefault() : getLocale()).getString("HOMEPAGE_HEADER"),
            new Object[] {getTargetName()});
    }

    public String[] getWaitLegendItems()
    {
        // The wait classes serve as both the legend and the columns of the waits chart.
        List classes = PerfColorUtil.getWaitClasses(false);
        return (String[]) classes.toArray(new String[classes.size()]);
    }

    /**
     * Checks the interval: it must end after it starts (InvalidIntervalException), and the
     * instance must have snapshots (NoSuchInstanceException).
     */
    public void validateTimeInterval() throws InvalidIntervalException, SQLException, NoSuchInstanceException
    {
        TimeInterval interval = getTimeInterval();
        // A null interval, or one whose start is not strictly before its end, is rejected; equal
        // start and end times count as invalid.
        if (interval == null || !interval.getInterval().getStartTime().before(interval.getInterval().getEndTime()))
        {
            m_intervalValid = false;
            throw new InvalidIntervalException(null);
        }
        if (getInstance().getSnapshotTimestamps().length == 0)
            throw new NoSuchInstanceException(getTargetName());
        m_intervalValid = true;
    }

    public void setIntervalValid(boolean valid)
    {
        m_intervalValid = valid;
    }

    /** Takes the first and last snapshot of the interval as the collection's times. */
    public void doGetData() throws SQLException
    {
        // Needs a time interval to be set first; getTimeInterval returning null would make this
        // throw.
        Timestamp[] snapshots = getInstance().getSnapshotTimestamps(getTimeInterval().getInterval());
        m_showData = snapshots.length > 0;
        // Takes the first and last elements of the returned array; with no snapshots both times
        // become null and nothing is shown.
        m_collectionStartTime = m_showData ? snapshots[0] : null;
        m_collectionEndTime = m_showData ? snapshots[snapshots.length - 1] : null;
    }

    /** Whether the interval has figures to show. */
    public boolean getShowData()
    {
        // Both doGetData and the interval check must have succeeded; an invalid interval hides
        // figures found before.
        return m_showData && m_intervalValid;
    }

    public Date getCollectionStartTime()
    {
        return m_collectionStartTime;
    }

    public Date getCollectionEndTime()
    {
        return m_collectionEndTime;
    }

    /** Reads the charts' hourly figures over the interval from the repository. */
    public void initFromRepository(EMConnection repConn) throws SQLException
    {
        // Must come first: it fills the chart instance's host name, which the host run queue chart
        // needs as its target.
        chartInstance().readTarget(repConn);
        getHostHistoricRunqueueChart().setTarget(chartInstance().m_hostName, "host");
        GenericChart[] charts = {getSysstatChart(), getSysstatBlocksChart(), getHistoricWaitsChart(), getIOChart(),
                                 getHostHistoricRunqueueChart()};
        for (int i = 0; i < charts.length; i++)
        {
            // Setting a start makes populate pick the hourly query instead of the last hour's raw
            // figures.
            charts[i].setInterval(getTimeInterval().getInterval().getStartTime(), getTimeInterval().getInterval().getEndTime());
            charts[i].populate(repConn);
        }
    }

    /** The instance the charts are of: this bean's target and locale. */
    private DBInstance chartInstance()
    {
        // Built once, so the target name, type and locale are copied on the first call; later
        // changes to the bean do not reach the charts.
        if (m_chartInstance == null)
        {
            m_chartInstance = new DBInstance();
            m_chartInstance.setTargetName(getTargetName());
            m_chartInstance.setTargetType(getTargetType());
            m_chartInstance.setLocale(getLocale());
        }
        return m_chartInstance;
    }

    private GenericChart chart(String name, String metric, String[] columns)
    {
        GenericChart chart = new GenericChart(chartInstance(), name);
        // The columns double as the legends, so each curve is labelled with its column name.
        chart.setMetric(metric, columns, columns);
        return chart;
    }

    public GenericChart getSysstatChart()
    {
        if (m_sysstatChart == null)
            m_sysstatChart = chart("sysstatHistoricChart", DBInstance.THROUGHPUT_METRIC, DBInstance.SYSSTAT_COLUMNS[0]);
        return m_sysstatChart;
    }

    public GenericChart getSysstatBlocksChart()
    {
        if (m_sysstatBlocksChart == null)
            m_sysstatBlocksChart = chart("sysstatHistoricBlocksChart", DBInstance.THROUGHPUT_METRIC, DBInstance.SYSSTAT_COLUMNS[1]);
        return m_sysstatBlocksChart;
    }

    public GenericChart getHistoricWaitsChart()
    {
        if (m_waitsChart == null)
            m_waitsChart = chart("waitsHistoricChart", DBInstance.WAITS_METRIC, getWaitLegendItems());
        return m_waitsChart;
    }

    public GenericChart getIOChart()
    {
        if (m_ioChart == null)
            m_ioChart = chart("ioHistoricChart", DBInstance.THROUGHPUT_METRIC, DBInstance.IO_COLUMNS);
        return m_ioChart;
    }

    /** The run queue of the instance's host. */
    public GenericChart getHostHistoricRunqueueChart()
    {
        // Its target is set to the host only in initFromRepository; until then it would read the
        // instance's own target.
        if (m_hostRunqueueChart == null)
            m_hostRunqueueChart = chart("hostHistoricRunqueueChart", DBInstance.HOST_METRIC, new String[] {"run_queue"});
        return m_hostRunqueueChart;
    }

    public String toString()
    {
        return "target=" + getTargetName() + ", interval=" + (getTimeInterval() == null ? null : getTimeInterval().getParametersForLink())
               + ", showData=" + getShowData() + ", collected=" + m_collectionStartTime + ".." + m_collectionEndTime;
    }
}
