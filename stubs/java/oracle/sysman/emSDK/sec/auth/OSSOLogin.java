package oracle.sysman.emSDK.sec.auth;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's single sign-on login: the name the console user logged on
 * with (the request's remote user; without one, the database user of the settings).
 */
public class OSSOLogin
{
    public static String getLogonUsername(HttpServletRequest request)
    {
        String user = request.getRemoteUser();
        return user != null ? user : oracle.sysman.emSDK.conf.ConfigManager.getSetting("db.user");
    }
}
