/*
 * Holds one chart's curves of a database instance's metric and fills them from one of two sources.
 * The public populate checks the instance's data source: in SGA mode it maps the metric to its SGA
 * collector counterpart and reads that history; otherwise it takes a repository connection and
 * runs the raw or hourly query. Both paths end in setData with the curve legends, one shared time
 * axis and one value array per column. setMetric must be called before populating, and setTarget
 * and setInterval are optional. The static readSeries is shared with other callers and merges
 * per-column query results onto one sorted time axis.
 */
package oracle.sysman.emo.smap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.AreaChartDataSource3;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emo.util.BigNumDecimalFormat;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A performance chart of a database instance: one curve per column of a metric that the
 * repository collected for the target (or for another target, such as its host): the raw figures
 * of the last hour, or the hourly figures of the interval set; in memory access (SGA) mode, the
 * figures the target's SGA collector keeps. Per-second columns (_ps) are read per transaction
 * (_pt) when the instance's rate type is 1. Its y axis labels large figures with K, M, G and T.
 */
public class GenericChart extends AreaChartDataSource3
{
    public static final String ICON_HDM_RUN = "/images/hdmRun.gif";

    /** How far back a real-time chart looks, in milliseconds. */
    public static final long REAL_TIME_WINDOW = 60 * 60 * 1000L;

    /** {repository metric, the SGA collector's metric of the same figures}. */
    private static final String[][] SGA_METRICS = {{DBInstance.WAITS_METRIC, "DB_WAIT_CLASS"},
        {DBInstance.THROUGHPUT_METRIC, "DB_THROUGHPUT"}, {DBInstance.HOST_METRIC, "DB_HOST"}};

    protected DBInstance m_instance;
    private String m_chartName;
    private String m_targetName;
    private String m_targetType;
    private String m_metricName;
    private String[] m_metricColumns = new String[0];
    private String[] m_curveLegends = new String[0];
    private Timestamp m_start;
    private Timestamp m_end;

    public GenericChart()
    {
    }

    public GenericChart(DBInstance instance, String chartName)
    {
        m_instance = instance;
        m_chartName = chartName;
    }

    /** The metric and columns the curves show, and the curves' legends. */
    public void setMetric(String metricName, String[] metricColumns, String[] curveLegends)
    {
        m_metricName = metricName;
        m_metricColumns = metricColumns;
        m_curveLegends = curveLegends;
    }

    /** The target the figures are of, when it is not the instance (such as its host). */
    public void setTarget(String targetName, String targetType)
    {
        m_targetName = targetName;
        m_targetType = targetType;
    }

    /** The interval shown, by hourly figures; null for the last hour's raw figures. */
    public void setInterval(Timestamp start, Timestamp end)
    {
        m_start = start;
        m_end = end;
    }

    public String getChartName()
    {
        return m_chartName;
    }

    public String getKey()
    {
        // Combines chart name and instance, so the same chart of two instances gets two keys:
        // "perfChart" for target "db1" gives "perfChart_db1".
        return getChartName() + "_" + m_instance.getTargetName();
    }

    public void populate(ServletContext sc, HttpServletRequest request) throws Exception
    {
        // In SGA mode, if the metric matches none of SGA_METRICS' first entries, nothing is read
        // and the chart keeps whatever data it had.
        if ("SGA".equals(m_instance.getDatasource()))
        {
            for (int i = 0; i < SGA_METRICS.length; i++)
                if (SGA_METRICS[i][0].equals(m_metricName))
                    populate(DBUtil.getMetricHistory(request, m_instance.getTargetName(), "oracle_database_sga", SGA_METRICS[i][1]));
            return;
        }
        ConnectionService service = (ConnectionService) ServiceUtil.getService(sc, ConnectionService.class.getName());
        populate(service.getConnection(request));
    }

    /** Reads the curves from the repository. */
    public void populate(Connection repConn) throws SQLException
    {
        // The defaults give the last hour: with no end the end is now, say 10:00, and with no
        // start the start is REAL_TIME_WINDOW earlier, 09:00.
        Timestamp end = m_end != null ? m_end : new Timestamp(System.currentTimeMillis());
        Timestamp start = m_start != null ? m_start : new Timestamp(end.getTime() - REAL_TIME_WINDOW);
        String targetName = m_targetName != null ? m_targetName : m_instance.getTargetName();
        String targetType = m_targetType != null ? m_targetType : m_instance.getTargetType();
        // The query is picked by m_start alone: with a start set the hourly figures are read,
        // otherwise the raw ones.
        String sql = m_start != null ? DBInstanceSQLList.get1HourRepositoryData : DBInstanceSQLList.getRawRepositoryData;
        Series series = readSeries(repConn, sql, targetName, targetType,
                                   m_metricName, getColumns(), start, end);
        // The legends are passed in setMetric's order, which is also the column order of
        // series.m_values.
        setData(m_curveLegends, series.m_times, series.m_values);
    }

    /** Reads the curves from the SGA collector's results, oldest first, whose rows are (column, value). */
    private void populate(Vector history)
    {
        // Matching uses the columns after the rate-type substitution, so per-transaction rows are
        // found when the rate type is 1.
        List columns = java.util.Arrays.asList(getColumns());
        int points = history == null ? 0 : history.size();
        long[] times = new long[points];
        double[][] values = new double[columns.size()][points];
        for (int p = 0; p < points; p++)
        {
            MetricResult result = (MetricResult) history.get(p);
            times[p] = result.getComputeTime();
            // Rows whose first value is not one of the columns are skipped, and a column with no
            // row at a point stays 0 there.
            for (int r = 0; r < result.getValueRows().size(); r++)
            {
                ValueRow row = (ValueRow) result.getValueRows().get(r);
                int c = columns.indexOf(row.getValue(0));
                if (c >= 0)
                    values[c][p] = Double.parseDouble(row.getValue(1));
            }
        }
        setData(m_curveLegends, times, values);
    }

    /** The columns read: the per-second ones per transaction when the rate type is 1. */
    private String[] getColumns()
    {
        // Cloning leaves m_metricColumns unchanged, so repeated calls never substitute twice and a
        // later change of rate type still takes effect.
        String[] columns = (String[]) m_metricColumns.clone();
        for (int c = 0; c < columns.length && m_instance.getRateType() == 1; c++)
            columns[c] = columns[c].replaceAll("_ps$", "_pt");
        return columns;
    }

    public Format getYAxisLabelFormat()
    {
        // Uses the instance's locale, so the K, M, G and T labels and the decimal separators
        // follow the user's language.
        return BigNumDecimalFormat.getBigNumInstance(m_instance.getLocale());
    }

    /** The points of some columns of a metric: the times of all columns, and each column's value at them (0 where it has none). */
    public static class Series
    {
        /**
         * Ascending and without duplicates, because they come from a TreeSet of the union of all
         * columns' times.
         */
        public long[] m_times;
        /** [column][point] */
        public double[][] m_values;
    }

    /**
     * Reads the columns of the metric with one of the repository queries of DBInstanceSQLList
     * (raw, hourly or daily figures), which bind the target name and type, the metric, the
     * column and the interval.
     */
    public static Series readSeries(Connection repConn, String sql, String targetName, String targetType,
                                    String metricName, String[] columns, Timestamp start, Timestamp end)
        throws SQLException
    {
        List perColumn = new ArrayList();
        TreeSet times = new TreeSet();
        // One statement serves all columns; all six parameters are bound again before each
        // execution, and only the column changes.
        PreparedStatement ps = repConn.prepareStatement(sql);
        try
        {
            for (int c = 0; c < columns.length; c++)
            {
                ps.setString(1, targetName);
                ps.setString(2, targetType);
                ps.setString(3, metricName);
                ps.setString(4, columns[c]);
                ps.setTimestamp(5, start);
                ps.setTimestamp(6, end);
                Map points = new HashMap();
                ResultSet rs = ps.executeQuery();
                while (rs.next())
                {
                    Long time = new Long(rs.getTimestamp(1).getTime());
                    // If one column returns the same time twice, the later row's value replaces
                    // the earlier one.
                    points.put(time, new Double(rs.getDouble(2)));
                    // The shared set collects every column's times, so one curve's gaps still get
                    // a point on the common axis.
                    times.add(time);
                }
                JDBCUtil.close(rs);
                perColumn.add(points);
            }
        }
        finally
        {
            JDBCUtil.close(ps);
        }
        Series series = new Series();
        series.m_times = new long[times.size()];
        int p = 0;
        for (java.util.Iterator i = times.iterator(); i.hasNext(); )
            series.m_times[p++] = ((Long) i.next()).longValue();
        series.m_values = new double[columns.length][series.m_times.length];
        // Worked case: column A has points at t1 and t2 and column B at t2 and t3, so the times
        // are [t1, t2, t3], A is [a1, a2, 0] and B is [0, b2, b3].
        for (int c = 0; c < columns.length; c++)
        {
            Map points = (Map) perColumn.get(c);
            for (p = 0; p < series.m_times.length; p++)
            {
                Double value = (Double) points.get(new Long(series.m_times[p]));
                series.m_values[c][p] = value == null ? 0 : value.doubleValue();
            }
        }
        return series;
    }

    /** The chart's key, then each curve's legend and latest value. */
    public String toString()
    {
        StringBuffer buf = new StringBuffer(getChartName()).append(':');
        for (int c = 0; c < getCurveCount(); c++)
        {
            buf.append(c == 0 ? " " : ", ").append(getCurveLegend(c)).append('=');
            // Shows the value at the last point, the latest time, formatted with the y axis
            // format; with no points every curve shows "none".
            buf.append(getPointCount() == 0 ? "none" : getYAxisLabelFormat().format(new Double(getValue(c, getPointCount() - 1))));
        }
        return buf.toString();
    }
}
