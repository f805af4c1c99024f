/*
 * Writes one SVG document in which several area charts are stacked top to bottom, each in its own
 * horizontal band of the given height. Per-chart options live in arrays indexed by the source's
 * position, and a missing entry means off or the default. The draw method writes the SVG root and,
 * when an update interval and URL are both set, a script that polls the URL. That script replaces
 * the "contents" group with the response, so the URL should return what drawContents writes.
 * drawChart works out the plot rectangle and the value and time scales once, then draws the areas,
 * level line, axes, icons and legend against them.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.Locale;

/**
 * Draws area charts as SVG, one below the other: for each data source its header, the curves (as
 * filled areas, stacked or overlapping), the y axis with three labels in the chart's format, the
 * time axis, the maximum level line, the icons and the legend with the curves' links.
 */
public class AreaChartGraphicsSVG
{
    /**
     * These pixel sizes are fixed and do not scale with the chart. The plot area is what remains
     * of each band after the header, axis and legend rows are taken out.
     */
    private static final int MARGIN_LEFT = 50;
    private static final int MARGIN_RIGHT = 10;
    private static final int HEADER_HEIGHT = 20;
    private static final int AXIS_HEIGHT = 20;
    private static final int LEGEND_ROW_HEIGHT = 16;

    /**
     * Used only to format the two time labels on the x axis.
     */
    private final Locale m_locale;
    private String m_chartName = "";
    /**
     * These per-chart arrays are read through flag or a length check, so an array shorter than the
     * source list leaves the remaining charts at their defaults.
     */
    private boolean[] m_stacked = new boolean[0];
    private boolean[] m_hideXAxisLabels = new boolean[0];
    private boolean[] m_timeClick = new boolean[0];
    private int[] m_legendColumns = new int[0];
    private boolean m_preserveAspectRatio = true;
    /**
     * A value of zero or less, or a null update URL, means no refresh script is written.
     */
    private int m_updateIntervalSeconds = -1;
    private String m_legendPosition = "bottom";
    private String m_updateUrl;

    public AreaChartGraphicsSVG(Locale locale)
    {
        m_locale = locale;
    }

    public void setChartName(String chartName)
    {
        m_chartName = chartName;
    }

    public void setStacked(boolean[] stacked)
    {
        m_stacked = stacked;
    }

    public void setHideXAxisLabels(boolean[] hide)
    {
        m_hideXAxisLabels = hide;
    }

    public void setPreserveAspectRatio(boolean preserve)
    {
        m_preserveAspectRatio = preserve;
    }

    public void setUpdateIntervalSeconds(int seconds)
    {
        m_updateIntervalSeconds = seconds;
    }

    public void setLegendColumns(int[] columns)
    {
        m_legendColumns = columns;
    }

    public void setTimeClick(boolean[] timeClick)
    {
        m_timeClick = timeClick;
    }

    /** "bottom" (the default) or "right". */
    public void setLegendPosition(String position)
    {
        m_legendPosition = position;
    }

    public void setUpdateUrl(String url)
    {
        m_updateUrl = url;
    }

    /** Draws the whole SVG document: the charts and, with an update interval, the script that redraws them. */
    public void draw(AreaChartDataSource3[] sources, PrintWriter pw, int width, int[] heights, boolean standalone)
    {
        // The document is as tall as the sum of all bands. heights needs an entry for every
        // source, because drawContents reads heights[i] for each one.
        int total = 0;
        for (int i = 0; i < heights.length; i++)
            total += heights[i];
        pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        pw.println("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" id=\""
                   + esc(m_chartName) + "\" width=\"" + width + "\" height=\"" + total + "\" viewBox=\"0 0 " + width + " "
                   + total + "\"" + (m_preserveAspectRatio ? "" : " preserveAspectRatio=\"none\"") + ">");
        // Single quotes in the URL are backslash-escaped because the URL sits inside a
        // single-quoted script string. The interval is converted from seconds to milliseconds for
        // setInterval.
        if (m_updateIntervalSeconds > 0 && m_updateUrl != null)
            pw.println("<script type=\"text/ecmascript\"><![CDATA[setInterval(function(){var r=new XMLHttpRequest();"
                       + "r.open('GET','" + m_updateUrl.replace("'", "\\'") + "');r.onload=function(){document.getElementById('"
                       + "contents').outerHTML=r.responseText;};r.send();}," + (m_updateIntervalSeconds * 1000) + ");]]></script>");
        drawContents(sources, pw, width, heights);
        pw.println("</svg>");
    }

    /** Draws the charts only, as one group (what an update replaces). */
    public void drawContents(AreaChartDataSource3[] sources, PrintWriter pw, int width, int[] heights)
    {
        // This id is the one the update script looks up, so the refreshed response must keep it.
        pw.println("<g id=\"contents\" font-family=\"sans-serif\" font-size=\"10\">");
        int y = 0;
        for (int i = 0; i < sources.length; i++)
        {
            // A null source leaves its band blank, but y still moves down by its height so later
            // charts stay in their places.
            if (sources[i] != null)
                drawChart(sources[i], i, pw, y, width, heights[i]);
            y += heights[i];
        }
        pw.println("</g>");
    }

    private static boolean flag(boolean[] flags, int i)
    {
        // An index past the end of the array counts as false.
        return i < flags.length && flags[i];
    }

    private void drawChart(AreaChartDataSource3 ds, int index, PrintWriter pw, int top, int width, int height)
    {
        boolean stacked = flag(m_stacked, index);
        // A missing or non-positive column count falls back to four legend columns.
        int columns = index < m_legendColumns.length && m_legendColumns[index] > 0 ? m_legendColumns[index] : 4;
        int curves = ds.getCurveCount();
        int points = ds.getPointCount();
        boolean legendRight = "right".equals(m_legendPosition);
        // Bottom legend rows are rounded up: 5 curves in 4 columns give (5+3)/4 = 2 rows. A
        // right-side legend uses no rows and instead takes a 120-pixel strip from the plot width.
        int legendRows = legendRight ? 0 : (curves + columns - 1) / columns;
        int legendWidth = legendRight ? 120 : 0;
        int plotLeft = MARGIN_LEFT;
        int plotRight = width - MARGIN_RIGHT - legendWidth;
        int plotTop = top + HEADER_HEIGHT;
        int plotBottom = top + height - AXIS_HEIGHT - legendRows * LEGEND_ROW_HEIGHT;
        // When the band is too short for its header, axis and legend, the plot is kept one pixel
        // tall so the scale arithmetic never divides by zero.
        if (plotBottom <= plotTop)
            plotBottom = plotTop + 1;

        pw.println("<g id=\"" + esc(ds.getChartName()) + "\">");
        if (ds.getChartHeader() != null)
            pw.println("<text x=\"" + plotLeft + "\" y=\"" + (top + 14) + "\" font-weight=\"bold\">" + esc(ds.getChartHeader()) + "</text>");
        if (ds.getRightSideHeaderText() != null)
            pw.println(link(ds.getRightSideHeaderURL(), "<text x=\"" + plotRight + "\" y=\"" + (top + 14)
                            + "\" text-anchor=\"end\">" + esc(ds.getRightSideHeaderText()) + "</text>"));

        // the scale: the highest (stacked: summed) value, or the maximum level when higher
        double max = 0;
        // For each point, a stacked chart adds the curves' values and an overlapping chart takes
        // the largest. For example, values 2 and 3 give 5 when stacked and 3 when not. The highest
        // such figure over all points becomes the top of the scale.
        for (int p = 0; p < points; p++)
        {
            double sum = 0;
            for (int c = 0; c < curves; c++)
            {
                sum = stacked ? sum + ds.getValue(c, p) : Math.max(sum, ds.getValue(c, p));
            }
            max = Math.max(max, sum);
        }
        Object maxLevel = ds.getMaxLevelValue();
        if (maxLevel instanceof Number)
            max = Math.max(max, ((Number) maxLevel).doubleValue());
        // When everything is zero or negative, the scale is set to 1 so that yOf never divides by
        // zero.
        if (max <= 0)
            max = 1;
        // The time scale runs from the first to the last point, so times must be in ascending
        // order. With no points, or a single point, the span is forced to at least 1 ms so the x
        // division stays finite.
        long begin = points > 0 ? ds.getTime(0) : 0;
        long end = points > 0 ? ds.getTime(points - 1) : 1;
        if (end <= begin)
            end = begin + 1;

        pw.println("<rect x=\"" + plotLeft + "\" y=\"" + plotTop + "\" width=\"" + (plotRight - plotLeft) + "\" height=\""
                   + (plotBottom - plotTop) + "\" fill=\"white\" stroke=\"#999999\""
                   + (flag(m_timeClick, index) ? " onclick=\"timeClick(evt, " + begin + ", " + end + ")\"" : "") + "/>");

        // base holds the top of the curves drawn so far at each point, so each stacked curve
        // starts where the one before it ended.
        double[] base = new double[points];
        for (int c = 0; c < curves; c++)
        {
            StringBuffer area = new StringBuffer();
            StringBuffer bottom = new StringBuffer();
            for (int p = 0; p < points; p++)
            {
                double low = stacked ? base[p] : 0;
                double high = low + ds.getValue(c, p);
                // Time is mapped linearly onto the plot width. With begin 0, end 1000, time 250
                // and a 400-pixel plot, x = plotLeft + 100.
                int x = plotLeft + (int) Math.round((double) (ds.getTime(p) - begin) / (end - begin) * (plotRight - plotLeft));
                area.append(x).append(',').append(yOf(high, max, plotTop, plotBottom)).append(' ');
                // The lower edge is built in reverse, so the polygon runs left to right along the
                // top and back right to left along the bottom, closing the area without crossing
                // itself.
                bottom.insert(0, x + "," + yOf(low, max, plotTop, plotBottom) + " ");
                if (stacked)
                    base[p] = high;
            }
            // Overlapping areas are drawn at 60% opacity so that earlier curves show through later
            // ones. Stacked areas do not overlap, so they stay opaque.
            pw.println("<polygon points=\"" + area + bottom + "\" fill=\"" + rgb(ds.getCurveColor(c)) + "\""
                       + (stacked ? "" : " fill-opacity=\"0.6\"") + "/>");
        }

        if (maxLevel instanceof Number)
        {
            // The line uses the same scale as the curves. Because max includes the level, the line
            // always fits inside the plot.
            int ly = yOf(((Number) maxLevel).doubleValue(), max, plotTop, plotBottom);
            pw.println("<line x1=\"" + plotLeft + "\" y1=\"" + ly + "\" x2=\"" + plotRight + "\" y2=\"" + ly + "\" stroke=\""
                       + rgb(ds.getMaxLevelColor()) + "\" stroke-dasharray=\"4,2\"/>");
            if (ds.getMaxLevelLabel() != null)
                pw.println("<text x=\"" + (plotRight - 2) + "\" y=\"" + (ly - 2) + "\" text-anchor=\"end\" fill=\""
                           + rgb(ds.getMaxLevelColor()) + "\">" + esc(ds.getMaxLevelLabel()) + "</text>");
        }

        Format format = ds.getYAxisLabelFormat();
        // Labels are drawn at 0, max/2 and max. They are shifted down 3 pixels to sit roughly
        // centred on their height.
        for (int i = 0; i <= 2; i++)
        {
            double value = max * i / 2;
            pw.println("<text x=\"" + (plotLeft - 4) + "\" y=\"" + (yOf(value, max, plotTop, plotBottom) + 3)
                       + "\" text-anchor=\"end\">" + esc(format.format(new Double(value))) + "</text>");
        }
        if (ds.getYAxisTitle() != null)
            pw.println("<text transform=\"translate(10," + ((plotTop + plotBottom) / 2) + ") rotate(-90)\" text-anchor=\"middle\">"
                       + esc(ds.getYAxisTitle()) + "</text>");
        // Only the first and last times are labelled, in the locale's short time format.
        if (!flag(m_hideXAxisLabels, index) && points > 0)
        {
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT, m_locale);
            pw.println("<text x=\"" + plotLeft + "\" y=\"" + (plotBottom + 12) + "\">" + esc(time.format(new Date(begin))) + "</text>");
            pw.println("<text x=\"" + plotRight + "\" y=\"" + (plotBottom + 12) + "\" text-anchor=\"end\">"
                       + esc(time.format(new Date(end))) + "</text>");
        }

        Object[] iconPositions = ds.getIconPositions();
        if (iconPositions != null)
        {
            String[] types = ds.getIconTypes();
            String[] urls = ds.getIconURLs();
            for (int i = 0; i < iconPositions.length; i++)
            {
                // Each icon position must be a Number holding a time on the same scale as getTime.
                // getIconTypes needs at least as many entries as there are positions; the URL
                // array is optional.
                long t = ((Number) iconPositions[i]).longValue();
                int x = plotLeft + (int) Math.round((double) (t - begin) / (end - begin) * (plotRight - plotLeft));
                pw.println(link(urls == null ? null : urls[i], image(ds, types[i], x - 6, plotBottom, null)));
            }
        }
        String[] actionUrls = ds.getActionIconURLs();
        if (actionUrls != null)
        {
            String[] types = ds.getActionIconTypes();
            String[] tips = ds.getActionIconTips();
            for (int i = 0; i < actionUrls.length; i++)
                pw.println(link(actionUrls[i], image(ds, types[i], plotRight - 16 * (actionUrls.length - i), top + 2,
                                                     tips == null ? null : tips[i])));
        }

        for (int c = 0; c < curves; c++)
        {
            // At the bottom, curve c goes in column c % columns and row c / columns. On the right,
            // curves are listed one per row, starting at the plot's top.
            int lx = legendRight ? plotRight + 8 : plotLeft + (c % columns) * ((plotRight - plotLeft) / columns);
            int ly = legendRight ? plotTop + c * LEGEND_ROW_HEIGHT : plotBottom + AXIS_HEIGHT + (c / columns) * LEGEND_ROW_HEIGHT;
            pw.println("<rect x=\"" + lx + "\" y=\"" + ly + "\" width=\"10\" height=\"10\" fill=\"" + rgb(ds.getCurveColor(c)) + "\"/>");
            pw.println(link(ds.getCurveURL(c), "<text x=\"" + (lx + 14) + "\" y=\"" + (ly + 9) + "\">"
                            + esc(ds.getCurveLegend(c)) + "</text>"));
        }
        pw.println("</g>");
    }

    private static int yOf(double value, double max, int plotTop, int plotBottom)
    {
        // The value is scaled against max and measured up from the bottom. With a 100-pixel-tall
        // plot and max 10, the value 5 maps to plotBottom-50.
        return plotBottom - (int) Math.round(value / max * (plotBottom - plotTop));
    }

    private static String image(AreaChartDataSource3 ds, String type, int x, int y, String tip)
    {
        // The image path is the type string with the context path, if any, put in front of it.
        String path = (ds.m_contextPath == null ? "" : ds.m_contextPath) + type;
        return "<image x=\"" + x + "\" y=\"" + y + "\" width=\"12\" height=\"12\" xlink:href=\"" + esc(path) + "\">"
               + (tip == null ? "" : "<title>" + esc(tip) + "</title>") + "</image>";
    }

    private static String link(String url, String content)
    {
        // Content with a null URL is returned unchanged, so optional links need no special
        // handling by the caller.
        return url == null ? content : "<a xlink:href=\"" + esc(url) + "\">" + content + "</a>";
    }

    private static String rgb(Color color)
    {
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * Null becomes the empty string. The four characters replaced cover both text and the
     * double-quoted attribute values this class writes.
     */
    static String esc(String text)
    {
        if (text == null)
            return "";
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);
            switch (ch)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(ch);
            }
        }
        return buf.toString();
    }
}
