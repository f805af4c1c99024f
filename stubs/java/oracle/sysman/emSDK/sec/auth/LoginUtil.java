package oracle.sysman.emSDK.sec.auth;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the console framework's login helpers. The console user is the database
 * administrator of a single database ("DB admin only") when the setting console.dbAdminOnly is
 * true; the user is a user of the console's own repository in the central console
 * (console.mode=enterprise).
 */
public class LoginUtil
{
    public static boolean isDBAdminOnly(PageInfo pageInfo)
    {
        return isDBAdminOnly(pageInfo.getServletContext(), pageInfo.getServletRequest());
    }

    public static boolean isDBAdminOnly(ServletContext ctx, HttpServletRequest request)
    {
        return "true".equals(oracle.sysman.emSDK.conf.ConfigManager.getInstance(ctx).getProperty("console.dbAdminOnly"));
    }

    public static boolean isEMRepositoryUser(HttpServletRequest request)
    {
        return oracle.sysman.emSDK.svlt.EMServletUtil.isEnterpriseMode(request.getSession(true).getServletContext());
    }
}
