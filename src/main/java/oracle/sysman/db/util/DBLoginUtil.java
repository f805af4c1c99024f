/*
 * Reads the current login from the login bean that LoginController keeps for the request. Every
 * method returns null when there is no bean. The connect string is the one exception to reading
 * from the bean: it comes from the console configuration.
 */
package oracle.sysman.db.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.conf.ConfigManager;

/**
 * The login of the request's database target, as the user gave it on the login page: user name,
 * password, role and the connect string of the database. Each is null before the login.
 */
public class DBLoginUtil
{
    public static String getUsername(HttpServletRequest request)
    {
        // The bean is looked up again on each call, so a login made later in the request is seen.
        LoginController.LoginBean bean = LoginController.getLoginBean(request);
        return bean == null ? null : bean.getUserName();
    }

    public static String getPassword(HttpServletRequest request)
    {
        LoginController.LoginBean bean = LoginController.getLoginBean(request);
        return bean == null ? null : bean.getPassword();
    }

    /** The role logged in with; NORMAL when the login chose none. */
    public static String getRole(HttpServletRequest request)
    {
        LoginController.LoginBean bean = LoginController.getLoginBean(request);
        if (bean == null)
            return null;
        // A null or empty role becomes "NORMAL"; any other role text is returned unchanged.
        return bean.getRole() == null || bean.getRole().length() == 0 ? "NORMAL" : bean.getRole();
    }

    /** The connect string the login page logs in with (setting db.url). */
    public static String getConnectString(HttpServletRequest request)
    {
        // The bean is checked only so that the result is null before login; its contents are not
        // read.
        if (LoginController.getLoginBean(request) == null)
            return null;
        // The value is the db.url property of the configuration for this servlet context, so every
        // login in the same application gets the same string.
        return ConfigManager.getInstance(request.getServletContext()).getProperty("db.url");
    }
}
