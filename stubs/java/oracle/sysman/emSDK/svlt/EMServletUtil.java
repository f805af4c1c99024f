package oracle.sysman.emSDK.svlt;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.conf.ConfigManager;

/**
 * Stand-in for the console framework's servlet helpers. The console mode comes from the setting
 * console.mode ("dbconsole": the console embedded with one database; "enterprise": the central
 * console); the handheld (em2go) pages are those under a path segment "em2go".
 */
public class EMServletUtil
{
    public static boolean isEmbeddedDBConsoleMode(ServletContext ctx)
    {
        return "dbconsole".equals(ConfigManager.getInstance(ctx).getProperty("console.mode"));
    }

    public static boolean isEm2goApp(HttpServletRequest request)
    {
        String path = request.getPathInfo();
        return path != null && path.indexOf("/em2go/") != -1;
    }

    /** The path the console web application is deployed under ("" at the root). */
    public static String getContextPath(ServletContext ctx)
    {
        return ctx.getContextPath();
    }

    /** The path of the console servlet, under which the pages live. */
    public static String getConsoleServletPath(ServletContext ctx)
    {
        return ctx.getContextPath() + "/console";
    }

    /** The URL of the SQL web client (setting isqlplus.url), or null. */
    public static String getIsqlplusURL(ServletContext ctx)
    {
        return ConfigManager.getInstance(ctx).getProperty("isqlplus.url");
    }

    /** The URL of the SQL web client for administrators (setting isqlplus.dba.url), or null. */
    public static String getIsqlplusDBAURL(ServletContext ctx)
    {
        return ConfigManager.getInstance(ctx).getProperty("isqlplus.dba.url");
    }

    public static boolean isEnterpriseMode(ServletContext ctx)
    {
        return "enterprise".equals(ConfigManager.getInstance(ctx).getProperty("console.mode"));
    }
}
