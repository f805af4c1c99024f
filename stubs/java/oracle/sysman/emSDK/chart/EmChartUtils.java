package oracle.sysman.emSDK.chart;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the console framework's chart helpers: whether the browser of the session has an
 * SVG viewer, as the browser reported its version (session attribute svgVersion; "0" or empty:
 * none).
 */
public class EmChartUtils
{
    public static boolean hasSvgPlugin(HttpSession session)
    {
        Object version = session.getAttribute("svgVersion");
        return version != null && !"".equals(version) && !"0".equals(version);
    }
}
