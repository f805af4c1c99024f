/*
 * Builds a six-row, three-column table and a time-series chart that compare a captured workload
 * with the whole database. The table reads formatted totals and captured values from a
 * CapturedWorkloadBean set by initialize. Its third column is a captured-to-total ratio, drawn as
 * a bar (part 0) or shown as percent text (part 1). populate takes the locale and license state
 * from the request, queries active session history into per-slot rows for a captured series and an
 * others series, and records the earliest slot and the axis maximum. The chart getters read that
 * shared state, so initialize must come before populate, and populate before them.
 */
package oracle.sysman.emo.util.workload;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.layout.FlowLayoutBean;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.chart.ChartColorTable;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.chart.StackedCigar;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Cells are addressed by the ROW_INDEX and COLUMN_INDEX constants; the percent column is served
 * only by the three-argument getDataAt, since the two-argument form returns null for it.
 */
public class CaptureStatisticsComparisonDataSource extends AbstractTwoDDataSource
{
    // class constants
    protected static final Category s_logger = Category.getInstance("util.workload");

    /**
     * Must equal the length of s_columnNames and s_columnTypes, because getColumnNames sizes its
     * result from the array while getDataAt checks bounds against this value.
     */
    public static final int COLUMN_SIZE = 3;
    /**
     * Must match the six items added in getRowNames and the switch cases in getDataAt and
     * getPercentAt.
     */
    public static final int ROW_SIZE = 6;

    public static final int COLUMN_INDEX_TOTAL_VALUE = 0;
    public static final int COLUMN_INDEX_CAPTURE_VALUE = 1;
    public static final int COLUMN_INDEX_TOTAL_PERCENT = 2;

    public static final int ROW_INDEX_DBTIME = 0;
    public static final int ROW_INDEX_AVG_LOAD = 1;
    public static final int ROW_INDEX_USER_CALLS = 2;
    public static final int ROW_INDEX_TRANSACTIONS = 3;
    public static final int ROW_INDEX_CONNECTS = 4;
    public static final int ROW_INDEX_ERRORS = 5;

    /**
     * Fill colour of the single segment in each percent bar.
     */
    public static final Color PERCENT_COLOR = new Color(0, 0, 255);

    /**
     * Target upper limit on slots per series; populate divides the capture duration by it to get
     * the slot width.
     */
    public static final int CHART_LINE_POINTS = 240;
    /**
     * Lower bound on a slot, in seconds, so short captures still group samples into slots of at
     * least this size.
     */
    public static final int CHART_MIN_SLOT_WIDTH = 15;

    /**
     * Resource keys looked up in the WorkloadMsg bundle; a null entry would render as an empty
     * header.
     */
    private static final String[] s_columnNames =
        {"TOTAL", "CAPTURE", "TOTAL_PERCENT"};

    private static final int[] s_columnTypes =
        {1, 1, 103};

    /**
     * Set by initialize; while null, table cells come back null and populate builds no chart rows.
     */
    private CapturedWorkloadBean m_capturedWorkloadBean;

    /**
     * Rows of Object[3] holding series label, slot timestamp and value, two rows per slot, rebuilt
     * by populate and wrapped by getChartDataSource.
     */
    private ArrayList m_chartDataSource = new ArrayList();

    /**
     * Localized labels for the captured and others series, filled on the first populate call that
     * reaches the chart query and kept for later calls.
     */
    private String[] m_chartLineKeys = new String[2];
    /**
     * Stays 1 until populate reads rows.
     */
    private double m_chartAxisMax = 1;
    /**
     * Timestamp of the first slot read by populate; null until a query returns at least one row.
     */
    private Timestamp m_chartMinDate = null;

    /**
     * Set by populate from the page context; it gates both the chart query and getChartDataSource.
     */
    private boolean m_diagnosticPackLicensed = false;

    /**
     * Returns column size
     */
    public int getColumnCount()
    {
        return COLUMN_SIZE;
    }

  /**
   * Get column type.
   * @param pv_column column index
   * @return column type.
   */
    public int getColumnType(int pv_column)
    {
        // Indexes inside the local type table use it; any other index falls back to the base
        // class.
        if (pv_column >= 0 && pv_column < s_columnTypes.length)
        {
            return s_columnTypes[pv_column];
        }
    
        return super.getColumnType(pv_column);
    }

  /**
   * Get Column Names.
   * @return array of column names
   */
    public String[] getColumnNames()
    {
        // Headers come from WorkloadMsg in the current locale, in the same order as the
        // COLUMN_INDEX constants.
        ResourceBundle resource =
            getResourceBundle(WorkloadMsg.class.getName());

        String[] retVal = new String[s_columnNames.length];

        for (int i = 0; i < retVal.length; i++)
        {
            // A null key becomes an empty string instead of a bundle lookup.
            if (s_columnNames[i] == null)
            {
                retVal[i] = "";
            }
            else
            {
                retVal[i] = resource.getString(s_columnNames[i]);
            }
        }

        return retVal;
    }

  /**
   * Get Row Names.
   * @return DataObjectList of row names
   */
    public DataObjectList getRowNames()
    {
        // Two bundles are needed because the average active sessions label comes from DBMsg and
        // the rest from WorkloadMsg.
        ResourceBundle wlMsg =
            getResourceBundle(WorkloadMsg.class.getName());
        ResourceBundle instMsg =
            getResourceBundle(DBMsg.class.getName());

        // Items are added in ROW_INDEX order (DB time, average load, user calls, transactions,
        // connects, errors), so reordering them without the constants misaligns labels and data.
        GenDataObjectList retVal = new GenDataObjectList(false);
        DictionaryData addItem;

        addItem = new DictionaryData();
        addItem.put("text",
                    wlMsg.getString("DATABASE_TIME"));
        retVal.addItem(addItem);

        addItem = new DictionaryData();
        addItem.put("text",
                    instMsg.getString("AVERAGE_ACTIVE_SESSIONS"));
        retVal.addItem(addItem);

        addItem = new DictionaryData();
        addItem.put("text",
                    wlMsg.getString("USER_CALLS"));
        retVal.addItem(addItem);

        addItem = new DictionaryData();
        addItem.put("text",
                    wlMsg.getString("TRANSACTIONS"));
        retVal.addItem(addItem);

        addItem = new DictionaryData();
        addItem.put("text",
                    wlMsg.getString("CONNECTS"));
        retVal.addItem(addItem);

        addItem = new DictionaryData();
        addItem.put("text",
                    wlMsg.getString("APPLICATION_ERRORS"));
        retVal.addItem(addItem);

        return retVal;
    }

  /**
   * Get Row count.
   * @return count of rows
   */
    public int getRowCount()
    {
        return ROW_SIZE;
    }

    /**
     * Get data object at (row, column)
     * @param pv_row row index
     * @param pv_column column index
     * @return data object
     */
    //Implements TwoDDataSource
    public Object getDataAt(int pv_row, int pv_column)
    {
        // Out-of-range indexes or a missing bean give null instead of an exception.
        if (pv_column < 0 || pv_column >= COLUMN_SIZE || pv_row < 0 ||
            pv_row >= ROW_SIZE || m_capturedWorkloadBean == null)
        {
            return null;
        }

        // The total column shows database-wide figures; application errors have no total, so that
        // cell shows the not-applicable text.
        if (pv_column == COLUMN_INDEX_TOTAL_VALUE)
        {
            switch (pv_row)
            {
                // DB time.
                case ROW_INDEX_DBTIME:
                    return m_capturedWorkloadBean.getDbTimeTotalFormatted();

                // Average load.
                case ROW_INDEX_AVG_LOAD:
                    return m_capturedWorkloadBean.getAverageLoadTotalFormatted();

                // User calls.
                case ROW_INDEX_USER_CALLS:
                    return m_capturedWorkloadBean.getUserCallsTotalFormatted();

                // Transactions.
                case ROW_INDEX_TRANSACTIONS:
                    return m_capturedWorkloadBean.getTransactionsTotalFormatted();

                // Connects.
                case ROW_INDEX_CONNECTS:
                    return m_capturedWorkloadBean.getConnectsTotalFormatted();

                // Application errors.
                case ROW_INDEX_ERRORS:
                    return getUnavailableValue();
            }
        }
        else if (pv_column == COLUMN_INDEX_CAPTURE_VALUE)
        {
            // Every row of the capture column has a value from the bean, including errors.
            switch (pv_row)
            {
                // DB time.
                case ROW_INDEX_DBTIME:
                    return m_capturedWorkloadBean.getDbTimeFormatted();

                // Average load.
                case ROW_INDEX_AVG_LOAD:
                    return m_capturedWorkloadBean.getAverageLoadFormatted();

                // User calls.
                case ROW_INDEX_USER_CALLS:
                    return m_capturedWorkloadBean.getUserCallsFormatted();

                // Transactions.
                case ROW_INDEX_TRANSACTIONS:
                    return m_capturedWorkloadBean.getTransactionsFormatted();

                // Connects.
                case ROW_INDEX_CONNECTS:
                    return m_capturedWorkloadBean.getConnectsFormatted();

                // Application errors.
                case ROW_INDEX_ERRORS:
                    return m_capturedWorkloadBean.getErrorsFormatted();
            }
        }

        // Reached for the percent column, which the three-argument form handles.
        return null;
    }

    /**
     * Get data object at (row, column, part)
     * @param pv_row row index
     * @param pv_column column index
     * @param pv_part part index
     * @return data object
     */
    //Implements TwoDDataSource
    public Object getDataAt(int pv_row, int pv_column, int pv_part)
    {
        double[] cigarData;
        Double totalPercent;
        ArrayList cigarList;
        EmChartImageMapItem[][] mapEntries;
        int cigarWidth;
        StackedCigar cigar;
        String[] stackChips;

        // Get the value for the column.
        totalPercent = getPercentAt(pv_row, pv_column);

        // Cigar part to return.
        if (pv_part == 0)
        {
            // The ratio is null when it can't be computed, is zero, or the column isn't the
            // percent column; an empty layout bean then leaves the cell blank.
            if (totalPercent == null)
            {
                return new FlowLayoutBean();
            }

            // Convert to a percent.
            cigarData = new double[] { totalPercent.doubleValue() * 100D };
            // The one-entry list holds a single value scaled to percent, e.g. a ratio of 0.25
            // becomes 25.0.
            cigarList = new ArrayList(1);
            cigarList.add(cigarData);

            // Generate the map.
            stackChips = new String[cigarData.length];
            // One colour chip per segment; there is only one segment.
            stackChips[0] =
                    ChartColorTable.getDefault().getColorChip(PERCENT_COLOR);

            mapEntries = new EmChartImageMapItem[1][cigarData.length];
            // The segment descriptor carries the ratio formatted as a percent with the request
            // locale.
            mapEntries[0][0] =
                    new EmChartImageMapItem(CaptureReplayBaseBean.formatPercent(totalPercent.doubleValue(), 2, 2,
                                            getLocale()), null);

            // Construct the cigar.
            cigarWidth =
                    Math.min((int)(150D *
                    totalPercent.doubleValue()),
                    200);
            cigar = new StackedCigar(cigarList);
            cigar.setSegmentColorChips(stackChips);
            // Width is 150 times the ratio, truncated, capped at 200: 0.5 gives 75, 1.0 gives 150,
            // and any ratio above about 1.33 gives 200.
            cigar.setColumnWidth(cigarWidth);
            cigar.setSegmentDescriptors(mapEntries);

            // Only the first cigar from the one-entry list exists, so index 0 is returned.
            return cigar.getCigar(0);
        }

        // Row value for percent.
        else if (pv_part == 1)
        {
            if (totalPercent == null)
            {
                // Text shows the not-applicable value in the same cases where the bar is blank.
                return getUnavailableValue();
            }

            // The same ratio is scaled by 100 and formatted as a number in the request locale.
            return CaptureReplayBaseBean.formatNumber(totalPercent.doubleValue() *
                                                      100D, 2, 2, getLocale());
        }

        // Unknown part.
        return null;
    }

    /**
     * Get percent at specified row and column
     * @param pv_row row index
     * @param pv_column column index
     * @return percentage Double object
     */
    public Double getPercentAt(int pv_row, int pv_column)
    {
        double retVal = 0;

        // Only the percent column has a ratio; any other column, a row out of range or a missing
        // bean gives null.
        if ((pv_column != COLUMN_INDEX_TOTAL_PERCENT) || (pv_row < 0) ||
            (pv_row >= ROW_SIZE) || (m_capturedWorkloadBean == null))
        {
            return null;
        }

        // Calculate the appropriate percent.
        switch (pv_row)
        {
            // DB time.
            case ROW_INDEX_DBTIME:
            {
                // Check that the database time was collected during the overall period.
                if ((m_capturedWorkloadBean.getDbTimeTotalSecs() <= 0) ||
                    (m_capturedWorkloadBean.getDbTimeSecs() < 0))
                {
                    // A non-positive total or a negative captured time gives null; otherwise, e.g.
                    // 120 captured seconds over 480 total gives 0.25.
                    return null;
                }

                // Simple as dividing the DB time by the total time.
                retVal =
                        (double)m_capturedWorkloadBean.getDbTimeSecs() / (double)m_capturedWorkloadBean.getDbTimeTotalSecs();
            } break;

            // Average load.
            case ROW_INDEX_AVG_LOAD:
            {
                // Both loads divide by the same duration, so once both pass the checks their ratio
                // equals captured DB time over total DB time.
                double capActiveLoad;
                double totalActiveLoad;

                // Check that the duration and both database times are at least one second.
                if ((m_capturedWorkloadBean.getDuration() < 1) ||
                    (m_capturedWorkloadBean.getDbTimeTotalSecs() < 1) ||
                    (m_capturedWorkloadBean.getDbTimeSecs() < 1))
                {
                    // Returns null if the duration or either DB time is under one second.
                    return null;
                }

                // The active load is the database time relative to the duration,
                // so need to be sure the total active load was not too small.
                totalActiveLoad =
                        (double)m_capturedWorkloadBean.getDbTimeTotalSecs() / m_capturedWorkloadBean.getDuration();

                // Example: a total DB time of 360 s over 3600 s gives 0.1, which passes.
                if (totalActiveLoad < 0.005D)
                {
                    return null;
                }

                // Similarly, need to ensure the capture active load is not too small.
                capActiveLoad =
                        (double)m_capturedWorkloadBean.getDbTimeSecs() / m_capturedWorkloadBean.getDuration();

                // Continuing, 90 captured seconds gives 0.025 and a ratio of 0.25, while 10
                // seconds gives about 0.0028, under the threshold, so null.
                if (capActiveLoad < 0.005D)
                {
                    return null;
                }

                // The final metric is the ratio between the two.
                retVal = capActiveLoad / totalActiveLoad;
            } break;

            // User calls.
            case ROW_INDEX_USER_CALLS:
            {
                // Same rule as DB time: the total must be positive and the captured count
                // non-negative, e.g. 300 of 1200 calls gives 0.25.
                if ((m_capturedWorkloadBean.getUserCallsTotal() <= 0) ||
                    (m_capturedWorkloadBean.getUserCalls() < 0))
                {
                    return null;
                }

                retVal =
                        (double)m_capturedWorkloadBean.getUserCalls() / (double)m_capturedWorkloadBean.getUserCallsTotal();
            } break;

            // Transactions.
            case ROW_INDEX_TRANSACTIONS:
            {
                // Same rule applied to transaction counts.
                if ((m_capturedWorkloadBean.getTransactionsTotal() <= 0) ||
                    (m_capturedWorkloadBean.getTransactions() < 0))
                {
                    return null;
                }

                retVal =
                        (double)m_capturedWorkloadBean.getTransactions() / (double)m_capturedWorkloadBean.getTransactionsTotal();
            } break;

            // Connects.
            case ROW_INDEX_CONNECTS:
            {
                // Same rule applied to connection counts.
                if ((m_capturedWorkloadBean.getConnectsTotal() <= 0) ||
                    (m_capturedWorkloadBean.getConnects() < 0))
                {
                    return null;
                }

                retVal =
                        (double)m_capturedWorkloadBean.getConnects() / (double)m_capturedWorkloadBean.getConnectsTotal();
            } break;

            // Application errors.
            case ROW_INDEX_ERRORS:
            {
                // Not yet implemented.
                return null;
            }
        }

        // Sanity check.
        if (retVal == 0)
        {
            // A zero ratio, such as no captured calls against a positive total, shows as
            // unavailable rather than as zero percent.
            return null;
        }

        // A plain fraction; callers multiply by 100 for display.
        return new Double(retVal);
    }

    /**
     * Get chart data source
     * @return SimpleChartDataSource
     */
    public SimpleChartDataSource getChartDataSource()
    {
        // Without the license, or when wrapping the rows throws, the exception is logged and an
        // empty source is returned, so the chart has no series.
        if (isDiagnosticPackLicensed())
        {
            try
            {
                // Wraps the rows from the latest populate that got as far as reading results;
                // earlier exits leave older rows in place.
                return new SimpleChartDataSource(m_chartDataSource);
            }
            catch (Exception e)
            {
                s_logger.error(e);
            }
        }

        // An empty two-dimensional array gives a source with no rows.
        return new SimpleChartDataSource(new Object[0][0]);
    }

    /**
     * Get MaxDate for time line
     * @return Date object
     */
    public Date getChartMaxDate()
    {
        // Copies the minimum date into a new Date, so advancing it leaves the Timestamp held by
        // the bean or by this source unchanged.
        Date retVal = new Date(getChartMinDate().getTime());

        if (m_capturedWorkloadBean != null && retVal != null)
        {
            // Show at least one hour.
            long actualDuration = Math.max(3600, m_capturedWorkloadBean.getDuration());
            // The window spans the capture duration but at least an hour: 1800 s becomes 3600 s,
            // while 7200 s stays two hours.
            retVal.setTime(retVal.getTime() + (actualDuration * 1000));
        }
        else
        {
            if (retVal == null)
            {
                retVal = new Date();
            }

            // With no bean the window is one hour from the minimum date.
            retVal.setTime(retVal.getTime() + (3600 * 1000));
        }

        return retVal;
    }

    /**
     * Get MinDate for time line
     * @return Date object
     */
    public Date getChartMinDate()
    {
        Timestamp startTime = null;

        // Without a bean only the chart's first slot or the current time can be used.
        if (m_capturedWorkloadBean != null)
        {
            startTime = m_capturedWorkloadBean.getStartTime();
        }

        // Returns the earlier of the first chart slot and the capture start; e.g. a slot rounded
        // down to 10:00 before a 10:02 start gives 10:00.
        if (m_chartMinDate != null)
        {
            if (startTime != null)
            {
                if (m_chartMinDate.before(startTime))
                {
                    return m_chartMinDate;
                }

                return startTime;
            }

            return m_chartMinDate;
        }
        else if (startTime != null)
        {
            return startTime;
        }

        // With neither value the current time is used, so the result is never null.
        return new Date();
    }

    /**
     * Get Max value for y axis.
     * @return max value as a String
     */
    public String getChartAxisMax()
    {
        // The double becomes text, so an axis of 4 reads as "4.0".
        return String.valueOf(m_chartAxisMax);
    }

    /** Return the number format used for the chart.
      * 
      */
    public NumberFormat getChartNumberFormat()
    {
        // Chart values show exactly one fraction digit in the current locale, e.g. 3 as 3.0 in
        // English.
        int minimum = 1;
        NumberFormat retVal =
            NumberFormat.getInstance(getLocale());

        retVal.setMinimumFractionDigits(minimum);
        retVal.setMaximumFractionDigits(minimum);

        return retVal;
    }

    /**
     * Initialize DataSource with a CapturedWorkloadBean
     * @param pv_capturedWorkloadBean CapturedWorkloadBean object
     */
    public void initialize(CapturedWorkloadBean pv_capturedWorkloadBean)
    {
        // Must come before populate and the table getters; a null argument makes them return null
        // or leave the chart empty.
        m_capturedWorkloadBean = pv_capturedWorkloadBean;
    }

    /**
     * Perform any initialization required for the data source.
     * @param pv_pageInfo page event context object
     * @exception SQLException exceptions if there is a problem with populate
     */
    public void populate(PageInfo pv_pageInfo) throws SQLException
    {
        EMConnection con;
        ResultSet rset = null;
        PreparedStatement pstmt = null;
        int si;
        Timestamp curTimestamp;
        Timestamp ashActiveBeginCutoff = null;
        double tot_active_sessions;
        double run_active_sessions;
        Object[] data;
        double max_active_sessions;
        int slotWidth;
        long actualDuration;
        HttpServletRequest request = pv_pageInfo.getServletRequest();

        // Locale and license flag are set before the early exits, so table text and
        // getChartDataSource reflect this request even when no query runs.
        setLocale(request.getLocale());
        setDiagnosticPackLicensed(CaptureReplayBaseBean.isDiagnosticPackLicensed(pv_pageInfo));

        // Without a license, bean, start time, or a duration of at least one second, the chart
        // rows are left as they were.
        if (!isDiagnosticPackLicensed() || m_capturedWorkloadBean == null ||
            m_capturedWorkloadBean.getStartTime() == null ||
            m_capturedWorkloadBean.getDuration() < 1)
        {
            return;
        }

        // With no connection, populate returns without an error.
        con = LoginController.getEMConnection(request);

        if (con == null)
        {
            return;
        }

        // Slot width in seconds, so that the chart has at most CHART_LINE_POINTS points.
        actualDuration = m_capturedWorkloadBean.getDuration();
        // Example: 7200 s / 240 gives 30 s slots; 1800 s / 240 is 7 after integer division, raised
        // to 15 s.
        slotWidth = Math.max(CHART_MIN_SLOT_WIDTH, (int)(actualDuration / CHART_LINE_POINTS));

        // Get the time from which the in-memory ASH data is complete.
        try
        {
            // Slot ids are seconds since the Unix epoch divided by the slot width and truncated.
            // For each instance the earliest in-memory slot is found, and the latest of those plus
            // one is turned back into a date. That date is the start of the first slot in which
            // every instance has in-memory samples; e.g. with 30 s slots, 95 s gives slot 3 and a
            // cutoff at 120 s.
            String sql =
                "SELECT (((SELECT MAX(MIN(TRUNC((CAST(sample_time AS DATE) - TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')) " +
                "* 86400 / ?))) AS max_slot_id FROM gv$active_session_history GROUP BY inst_id) + 1) * ? / 86400) + " +
                "TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY') AS ash_memory_cutoff FROM dual";

            pstmt = con.prepareStatement(sql);

            if (pstmt != null)
            {
                // Both placeholders take the slot width: once to divide into slot ids, once to
                // multiply back into seconds.
                pstmt.setInt(1, slotWidth);
                pstmt.setInt(2, slotWidth);
                rset = pstmt.executeQuery();

                if (rset != null && rset.next())
                {
                    // One row is expected; a null value, as when the view has no rows, ends
                    // populate below.
                    ashActiveBeginCutoff = rset.getTimestamp(1);
                }
            }
        }
        finally
        {
            JDBCUtil.close(pstmt, rset);
        }

        // Sanity check.
        if (ashActiveBeginCutoff == null)
        {
            // Without a cutoff the two sources can't be split, so the chart rows stay unchanged.
            return;
        }

        // Now get the chart content.
        if (m_chartLineKeys[0] == null)
        {
            // Labels become the series keys in every chart row, so they must be set before any row
            // is built.
            ResourceBundle workloadMessages =
                getResourceBundle(WorkloadMsg.class.getName());

            m_chartLineKeys[0] = workloadMessages.getString("CAPTURE");
        }
        
        if (m_chartLineKeys[1] == null)
        {
            ResourceBundle sdkMessages =
                getResourceBundle(SDKUIMsg.class.getName());

            m_chartLineKeys[1] = sdkMessages.getString("OTHERS");
        }

        try
        {
            // Two branches are joined by UNION ALL and sorted by slot start. One reads foreground
            // samples from the in-memory view at or after the cutoff. The other reads foreground
            // samples from dba_hist before the cutoff, in snapshots after the capture's begin
            // snapshot and up to the last one that begins before the oldest in-memory sample. Each
            // groups by slot: total is the sample count over the slot width, and capture counts
            // only samples whose flags have the low bit set. The history branch multiplies both
            // counts by 10.
            String sql =
                "SELECT ((TRUNC((CAST(MIN(sample_time) AS DATE) - TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')) * " +
                "86400 / ?)) * ? / 86400) + TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY') AS slot_time, COUNT(*) / ? AS " +
                "total, SUM(DECODE(BITAND(NVL(flags, 0), 1), 0, 0, 1) / ?) AS capture FROM gv$active_session_history WHERE " +
                "session_type = 'FOREGROUND' AND sample_time >= ? AND sample_time <= ? AND sample_time >= ? GROUP BY " +
                "TRUNC((CAST(sample_time AS DATE) - TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')) * 86400 / ?) UNION ALL " +
                "SELECT ((TRUNC((CAST(MIN(dhash.sample_time) AS DATE) - " +
                "TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')) * 86400 / ?)) * ? / 86400) + " +
                "TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY') AS slot_time, COUNT(*) * 10 / ? AS total, " +
                "SUM(DECODE(BITAND(NVL(dhash.flags, 0), 1), 0, 0, 1) * 10 / ?) AS capture FROM dba_hist_active_sess_history dhash, " +
                "v$database vd WHERE dhash.dbid = vd.dbid AND dhash.snap_id > ? AND " +
                "dhash.snap_id <= (SELECT MAX(snap_id) FROM dba_hist_snapshot WHERE begin_interval_time < " +
                "(SELECT MIN(sample_time) FROM gv$active_session_history)) AND dhash.session_type = 'FOREGROUND' AND " +
                "dhash.sample_time >= ? AND dhash.sample_time <= ? AND dhash.sample_time < ? GROUP BY TRUNC((CAST(dhash.sample_time AS " +
                "DATE) - TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')) * 86400 / ?) ORDER BY slot_time";
            pstmt = con.prepareStatement(sql);

            // Sanity check.
            if (pstmt == null)
            {
                // With no statement, the chart rows stay unchanged.
                return;
            }

            // Set bind variables.
            // Manage the end time range.
            Timestamp startTime =
                m_capturedWorkloadBean.getStartTime();
            Timestamp endTime =
                m_capturedWorkloadBean.getEndTime();

            // A capture with no end time gets a window of start plus duration.
            if (endTime == null)
            {
                endTime =
                        new Timestamp(startTime.getTime() + (actualDuration * 1000));
            }

            // Binds follow placeholder order: 1 to 8 fill the in-memory branch (four slot widths,
            // start, end, cutoff, GROUP BY slot width) and 9 to 17 the history branch (four slot
            // widths, begin snapshot, start, end, cutoff, slot width); editing the SQL means
            // renumbering these.
            pstmt.setInt(1, slotWidth);
            pstmt.setInt(2, slotWidth);
            pstmt.setInt(3, slotWidth);
            pstmt.setInt(4, slotWidth);
            pstmt.setTimestamp(5, startTime);
            pstmt.setTimestamp(6, endTime);
            pstmt.setTimestamp(7, ashActiveBeginCutoff);
            pstmt.setInt(8, slotWidth);

            pstmt.setInt(9, slotWidth);
            pstmt.setInt(10, slotWidth);
            pstmt.setInt(11, slotWidth);
            pstmt.setInt(12, slotWidth);
            pstmt.setInt(13, m_capturedWorkloadBean.getAwrBeginSnap());
            pstmt.setTimestamp(14, startTime);
            pstmt.setTimestamp(15, endTime);
            pstmt.setTimestamp(16, ashActiveBeginCutoff);
            pstmt.setInt(17, slotWidth);

            // Execute and read the data set.
            rset = pstmt.executeQuery();

            // Sanity check.
            if (rset == null)
            {
                // With no result set, the chart rows stay unchanged.
                return;
            }

            // Old rows are dropped only once a result set exists, so failures before this point
            // keep the previous chart.
            m_chartDataSource.clear();

            // Read the results.
            max_active_sessions = 0F;
            // Counts slots read; the first one also sets the minimum chart date.
            si = 0;

            while (rset.next())
            {
                curTimestamp = rset.getTimestamp(1);
                tot_active_sessions = rset.getDouble(2);
                run_active_sessions = rset.getDouble(3);

                // The capture series.
                data = new Object[3];
                // Captured series value for this slot.
                data[0] = m_chartLineKeys[0];
                data[1] = curTimestamp;
                data[2] = new Double(run_active_sessions);

                m_chartDataSource.add(data);

                // Now the others series.
                data = new Object[3];
                data[0] = m_chartLineKeys[1];
                data[1] = curTimestamp;
                // Others is what remains of the total, so the two series stack to the total active
                // sessions.
                data[2] =
                    new Double(tot_active_sessions - run_active_sessions);

                m_chartDataSource.add(data);

                // Track the max points in the time range.
                max_active_sessions = Math.max(max_active_sessions, tot_active_sessions);

                // Track the min time value.
                if (si++ == 0)
                {
                    // ORDER BY slot_time makes the first row the earliest slot.
                    m_chartMinDate = curTimestamp;
                }
            }

            // One more than the peak, truncated to a whole number: a peak of 3.4 gives 4, and no
            // rows give 1.
            m_chartAxisMax = (int)(max_active_sessions + 1D);

            // Fewer than two points can't make a line, so drop them.
            if (si < 2)
            {
                // With zero or one slot no line can be drawn; m_chartMinDate keeps the value from
                // this or an earlier call.
                m_chartDataSource.clear();

                // Only need to flag the data source if the workload is still running.
                if (m_capturedWorkloadBean != null)
                {
                    // Only a capture whose status is "IN PROGRESS" gets placeholder lines; any
                    // other ends with an empty chart.
                    if ("IN PROGRESS".equals(m_capturedWorkloadBean.getStatus()))
                    {
                        // The window runs from getChartMinDate to getChartMaxDate, so the flat
                        // lines cover at least an hour.
                        Date minWindow =
                            getChartMinDate();
                        Date maxWindow =
                            getChartMaxDate();
                        Double zeroValue = new Double(0);

                        // Zero line for the capture series.
                        data = new Object[3];
                        data[0] = m_chartLineKeys[0];
                        data[1] = minWindow;
                        data[2] = zeroValue;

                        // Each series gets two zero points, at the window's start and end, so it
                        // draws as a flat line.
                        m_chartDataSource.add(data);

                        data = new Object[3];
                        data[0] = m_chartLineKeys[0];
                        data[1] = maxWindow;
                        data[2] = zeroValue;

                        m_chartDataSource.add(data);

                        // Zero line for the others series.
                        data = new Object[3];
                        data[0] = m_chartLineKeys[1];
                        data[1] = minWindow;
                        data[2] = zeroValue;

                        m_chartDataSource.add(data);

                        data = new Object[3];
                        data[0] = m_chartLineKeys[1];
                        data[1] = maxWindow;
                        data[2] = zeroValue;

                        m_chartDataSource.add(data);
                    }
                }
            }
        }
        finally
        {
            // Closes the second statement and result set even when a SQLException is thrown, which
            // still propagates.
            JDBCUtil.close(pstmt, rset);
        }
    }

    /** Set whether diagnostic pack is licensed
      * 
      * @param diagnosticPackLicensed
      */
    public void setDiagnosticPackLicensed(boolean diagnosticPackLicensed)
    {
        m_diagnosticPackLicensed = diagnosticPackLicensed;
    }

    /**
     * Return status of diagnostic pack license
     * @return true if the diagnostics pack is currently licensed
     */
    public boolean isDiagnosticPackLicensed()
    {
        return m_diagnosticPackLicensed;
    }

    /**
     * Get resource bundle for the current locale
     * @param pv_resource_name resource bundle name
     * @return ResourceBundle
     */
    public ResourceBundle getResourceBundle(String pv_resource_name)
    {
        // Bundles resolve for the locale held by this source, which populate sets from the
        // request.
        return ResourceBundle.getBundle(pv_resource_name, getLocale());
    }

    /**
     * Provide default value for data which is currently
     * unavailable
     */
    private String getUnavailableValue()
    {
        ResourceBundle workloadMessages =
            getResourceBundle(WorkloadMsg.class.getName());
        // Shown for cells with no value: the application errors total and the percent text when no
        // ratio exists.
        return workloadMessages.getString("NOT_APPLICABLE");
    }
}
