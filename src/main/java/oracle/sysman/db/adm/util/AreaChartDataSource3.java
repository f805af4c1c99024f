/*
 * Holds the data of one time-based area chart for AreaChartGraphicsSVG, which reads it only
 * through the getters here. A subclass names the chart and fills it in populate, usually by
 * calling setData with parallel arrays: one legend per curve, one time per point, and values
 * indexed [curve][point]. Every other getter has a default of null or a fixed value, which the
 * drawing takes to mean "draw nothing" or "use the standard look". A subclass overrides only the
 * getters for the extras it needs.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.Format;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The data of an area chart over time, as AreaChartGraphicsSVG draws it: curves (each a legend and
 * one value per point) sharing the points' times, and what the chart shows around them (header,
 * axis title and label format, a maximum level line, icons and links). The session keeps a chart
 * under its key; populate fills it anew for each drawing.
 */
public abstract class AreaChartDataSource3 implements Serializable
{
    /**
     * getCurveColor cycles through these six colours by curve index, so the seventh curve reuses
     * the first colour.
     */
    private static final Color[] DEFAULT_COLORS = {new Color(0x31, 0x6a, 0xc5), new Color(0xff, 0x99, 0x00),
        new Color(0x33, 0x99, 0x33), new Color(0xcc, 0x33, 0x33), new Color(0x99, 0x66, 0xcc), new Color(0x66, 0x99, 0x99)};

    /** The context path of the console, for the links the chart draws. */
    public String m_contextPath;

    /**
     * The three arrays start empty, so getCurveCount and getPointCount return zero until setData
     * is called.
     */
    protected String[] m_legends = new String[0];
    protected long[] m_times = new long[0];
    /** The values, [curve][point]. */
    protected double[][] m_values = new double[0][];

    public abstract String getChartName();

    /** Reads the chart's figures. */
    public abstract void populate(ServletContext sc, HttpServletRequest request) throws Exception;

    /** The name the session keeps the chart under. */
    public String getKey()
    {
        return getChartName();
    }

    /** Sets the curves' legends, the points' times and the values ([curve][point]). */
    public void setData(String[] legends, long[] times, double[][] values)
    {
        // The arrays are stored as given, not copied. The drawing takes the curve count from
        // legends and the point count from times, so values needs at least legends.length rows of
        // at least times.length entries each, or getValue throws.
        m_legends = legends;
        m_times = times;
        m_values = values;
    }

    public String getChartHeader()
    {
        return null;
    }

    public int getCurveCount()
    {
        return m_legends.length;
    }

    public String getCurveLegend(int curve)
    {
        return m_legends[curve];
    }

    public int getPointCount()
    {
        return m_times.length;
    }

    /** The time of the point, in milliseconds. */
    public long getTime(int point)
    {
        return m_times[point];
    }

    public double getValue(int curve, int point)
    {
        return m_values[curve][point];
    }

    public Color getCurveColor(int curve)
    {
        // The modulo wraps large indexes: with six colours, curve 7 gets DEFAULT_COLORS[1].
        return DEFAULT_COLORS[curve % DEFAULT_COLORS.length];
    }

    /** The link of a curve's legend, or null. */
    public String getCurveURL(int curve)
    {
        return null;
    }

    public String getYAxisTitle()
    {
        return null;
    }

    public Format getYAxisLabelFormat()
    {
        // A new format is made on each call. It shows at most two decimals and at least one
        // integer digit, so 3.14159 prints as "3.14" and 0.5 as "0.5".
        return new DecimalFormat("#0.##");
    }

    /** The value of the maximum level line (a Number), or null for none. */
    public Object getMaxLevelValue()
    {
        // The drawing uses this value only when it is a Number; anything else counts as no line.
        return null;
    }

    public String getMaxLevelLabel()
    {
        return null;
    }

    public Color getMaxLevelColor()
    {
        return Color.red;
    }

    /** The links of the icons drawn on the time axis, at getIconPositions (times), of getIconTypes; null for none. */
    public String[] getIconURLs()
    {
        return null;
    }

    public Object[] getIconPositions()
    {
        return null;
    }

    public String[] getIconTypes()
    {
        return null;
    }

    /** The links, images and tips of the action icons beside the chart; null for none. */
    public String[] getActionIconURLs()
    {
        return null;
    }

    public String[] getActionIconTypes()
    {
        return null;
    }

    public String[] getActionIconTips()
    {
        return null;
    }

    /** The text and link of the header at the right of the chart; null for none. */
    public String getRightSideHeaderText()
    {
        return null;
    }

    public String getRightSideHeaderURL()
    {
        return null;
    }
}
