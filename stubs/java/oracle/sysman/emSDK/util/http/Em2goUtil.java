package oracle.sysman.emSDK.util.http;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's helpers of the handheld (em2go) pages, which live under a
 * path segment "em2go" after the area: /console/database/em2go/... for /console/database/....
 */
public class Em2goUtil
{
    /** The handheld page path of a console page path ("/console/database/login" gives "/console/database/em2go/login"). */
    public static String getEm2goPathForLink(String path)
    {
        int area = path.indexOf('/', path.indexOf('/', 1) + 1);
        if (area == -1)
            return path;
        return path.substring(0, area) + "/em2go" + path.substring(area);
    }

    public static String getParameterFromRequest(HttpServletRequest request, String name)
    {
        return request.getParameter(name);
    }
}
