package oracle.sysman.emSDK.util.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's browser detection from the User-Agent header: the
 * operating system ("WIN...", "LINUX", "MAC") and the browser name ("MSIE", "MOZILLA"), null when
 * the header does not tell; the browser's version, empty when it does not tell.
 */
public class UserAgentUtil
{
    private static String agent(HttpServletRequest request)
    {
        String agent = request.getHeader("User-Agent");
        return agent == null ? "" : agent.toUpperCase();
    }

    public static String getBrowserOS(HttpServletRequest request)
    {
        String agent = agent(request);
        int win = agent.indexOf("WIN");
        if (win != -1)
        {
            int end = win;
            while (end < agent.length() && agent.charAt(end) != ';' && agent.charAt(end) != ')')
                end++;
            return agent.substring(win, end).replace(" ", "");
        }
        if (agent.indexOf("LINUX") != -1)
            return "LINUX";
        if (agent.indexOf("MAC") != -1)
            return "MAC";
        return null;
    }

    public static String getBrowserName(HttpServletRequest request)
    {
        String agent = agent(request);
        if (agent.indexOf("MSIE") != -1)
            return "MSIE";
        if (agent.indexOf("MOZILLA") != -1)
            return "MOZILLA";
        return null;
    }

    /** The version after the browser's name ("MSIE 6.0" gives "6.0", "Mozilla/5.0" gives "5.0"), or "". */
    public static String getBrowserVersion(HttpServletRequest request)
    {
        String agent = agent(request);
        String name = getBrowserName(request);
        if (name == null)
            return "";
        int start = agent.indexOf(name) + name.length() + 1;
        int end = start;
        while (end < agent.length() && (Character.isDigit(agent.charAt(end)) || agent.charAt(end) == '.'))
            end++;
        return start < end ? agent.substring(start, end) : "";
    }
}
