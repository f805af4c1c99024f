/*
 * Populates a wait-class active-sessions chart for the home page in its constructor. If reading
 * fails the error is logged, and the chart is kept without the new figures, so building the page
 * does not fail.
 */
package oracle.sysman.emo.smap;

import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

/**
 * The home page's performance summary: the instance's active sessions by wait class over the
 * last hour, read from the repository when the page is built.
 */
public class PerfChart extends GenericChart
{
    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

    public PerfChart(DBInstance instance, PageInfo info)
    {
        super(instance, "perfChart");
        String[] waitClasses = instance.getWaitLegendItems();
        setMetric(DBInstance.WAITS_METRIC, waitClasses, waitClasses);
        try
        {
            populate(info.getServletContext(), info.getServletRequest());
        }
        catch (Exception e)
        {
            s_log.error(e, e);
        }
    }
}
