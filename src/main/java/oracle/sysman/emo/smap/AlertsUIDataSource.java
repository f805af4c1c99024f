/*
 * Filters and sums up the alert rows held in the inherited m_rows, each a map keyed as
 * DBInstance.readAlerts builds it, with an Integer severity. The filter affects getRows only;
 * getCount and getSeverity always scan every row.
 */
package oracle.sysman.emo.smap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.util.mtrx.MetricUtil;

/**
 * The open alerts of a target, each row a map of the alert query's columns (severity, message,
 * timestamp, value, metric_name, metric_column, key_value, ...). A filter "critical" or "warning"
 * keeps the alerts of that severity only.
 */
public class AlertsUIDataSource extends TableDataSource
{
    public static final String FILTER_CRITICAL = "critical";
    public static final String FILTER_WARNING = "warning";

    private String m_filter;

    public void setFilter(String filter)
    {
        m_filter = filter;
        // Starts the table at its first row again, since the filtered list may be shorter than the
        // old offset.
        setIndexOfFirstVisibleRow(0);
    }

    /** The alerts the filter keeps. */
    public List getRows()
    {
        // -1 stands for no filter: null or any other text returns m_rows itself, not a copy.
        int severity = FILTER_CRITICAL.equals(m_filter) ? DBInstance.SEVERITY_CRITICAL
                     : FILTER_WARNING.equals(m_filter) ? DBInstance.SEVERITY_WARNING : -1;
        if (severity == -1)
            return m_rows;
        List rows = new ArrayList();
        for (Iterator i = m_rows.iterator(); i.hasNext(); )
        {
            Map row = (Map) i.next();
            if (((Integer) row.get("severity")).intValue() == severity)
                rows.add(row);
        }
        return rows;
    }

    /** The number of alerts of the severity, whatever the filter. */
    public int getCount(int severity)
    {
        int count = 0;
        for (Iterator i = m_rows.iterator(); i.hasNext(); )
            if (((Integer) ((Map) i.next()).get("severity")).intValue() == severity)
                count++;
        return count;
    }

    /** The image of the highest severity of the alerts on the metric column, or null when none is open. */
    public String getSeverity(String metricColumn)
    {
        // -1 lies below every severity, so it marks that no row matched the column.
        int highest = -1;
        for (Iterator i = m_rows.iterator(); i.hasNext(); )
        {
            Map row = (Map) i.next();
            if (metricColumn.equals(row.get("metric_column")))
                highest = Math.max(highest, ((Integer) row.get("severity")).intValue());
        }
        // Severities rise from clear 15 to warning 20 to critical 25, so a warning and a critical
        // alert on one column give the critical image.
        return highest == -1 ? null : MetricUtil.getSeverityIconDest(null, highest);
    }

    /** The host's CPU utilization alert, as an image (the related alerts of the host). */
    public String getCpuUtilSeverity()
    {
        return getSeverity("cpu_util");
    }

    /** The host's paging alert, as an image. */
    public String getPagingSeverity()
    {
        return getSeverity("paging_rate");
    }
}
