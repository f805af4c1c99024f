package oracle.sysman.util.gui;

import java.text.DateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's time display helpers: the "page refreshed" time of a page,
 * in the client's locale, and the URL that refreshes it, as request attributes.
 */
public class TimeUtil
{
    public static void setRefreshTime(HttpServletRequest request, Date time, String refreshURL)
    {
        request.setAttribute("refreshTime",
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()).format(time));
        request.setAttribute("refreshURL", refreshURL);
    }

    /** The time the page's data was collected from the target, and the URL that collects it again. */
    public static void setCollectedFromTarget(HttpServletRequest request, Date time, String refreshURL)
    {
        request.setAttribute("collectedTime", time == null ? null
            : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()).format(time));
        request.setAttribute("refreshURL", refreshURL);
    }

    /** The time of the latest data the page shows from the target, and the URL that refreshes it. */
    public static void setLatestFromTarget(HttpServletRequest request, Date time, String refreshURL)
    {
        request.setAttribute("latestTime", time == null ? null
            : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale()).format(time));
        request.setAttribute("refreshURL", refreshURL);
    }

    /** The times the data the page shows was collected from and to, and the URL that refreshes it. */
    public static void setCollectedFromTo(HttpServletRequest request, Date from, Date to, String refreshURL)
    {
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, request.getLocale());
        request.setAttribute("collectedFrom", format.format(from));
        request.setAttribute("collectedTo", format.format(to));
        request.setAttribute("refreshURL", refreshURL);
    }
}
