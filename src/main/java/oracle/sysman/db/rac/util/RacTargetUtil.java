/*
 * Answers, for the console's pages, whether a target belongs to a cluster database, reading the
 * target from request parameters, the session, or the repository's membership and property tables.
 * It also rewrites page URLs with new parameter values, turns cache coherency chart names into
 * text in the client's language through RacCommonMsg, and logs errors with their traces. No state
 * is shared between calls.
 */
package oracle.sysman.db.rac.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Helpers of the pages that switch between the instances of a cluster database.
 */
public class RacTargetUtil
{
    /**
     * The URL with each of the given parameters set to its new value: the old values of those
     * parameters are dropped and the new ones appended.
     */
    public static String replaceUrl(String url, Map params)
    {
        // Everything before the first '?' is the base; a URL with no '?' goes to appendParams
        // unchanged.
        int q = url.indexOf('?');
        String base = q == -1 ? url : url.substring(0, q);
        StringBuffer kept = new StringBuffer(base);
        if (q != -1)
        {
            // Example: "page?a=1&b=2&&c" with params holding b keeps a=1 and c, drops b=2 and the
            // empty pair, and builds "page?a=1&c".
            String[] pairs = url.substring(q + 1).split("&");
            for (int i = 0; i < pairs.length; i++)
            {
                // A pair's name is its text before the first '=', compared as written and not
                // URL-decoded; a pair with no '=' is all name.
                String name = pairs[i].split("=", 2)[0];
                if (pairs[i].length() == 0 || params.containsKey(name))
                    continue;
                // The first kept pair opens the query with '?', since the base never contains one;
                // later pairs join with '&'.
                kept.append(kept.indexOf("?") == -1 ? '?' : '&').append(pairs[i]);
            }
        }
        // ParamUtil.appendParams then adds the entries of params, so the dropped parameters come
        // back with their new values.
        return ParamUtil.appendParams(kept.toString(), params);
    }

    /**
     * Binds the member's name and type; the composite type is fixed, so only cluster database
     * memberships match.
     */
    private static final String RAC_DATABASE_SQL =
        "SELECT composite_target_name FROM mgmt_target_memberships "
        + "WHERE member_target_name = ? AND member_target_type = ? AND composite_target_type = 'rac_database'";

    /**
     * The name of the cluster database the target is an instance of, from the repository's target
     * memberships, or "" when it is none.
     */
    public static String isRacInstance(Connection repConn, String targetName, String targetType)
        throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = repConn.prepareStatement(RAC_DATABASE_SQL);
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            rs = stmt.executeQuery();
            // Only the first row is read; with no membership row the result is "", never null.
            return rs.next() ? rs.getString(1) : "";
        }
        finally
        {
            // The caller owns repConn and it stays open; only the statement and result set made
            // here are closed.
            JDBCUtil.close(rs);
            JDBCUtil.close(stmt);
        }
    }

    /**
     * The name of the cluster database the target is an instance of, or "" when it is none.
     */
    public static String isRacInstance(PageInfo pageInfo, String targetName, String targetType)
    {
        // A null parent means no cluster database and becomes "", so both overloads answer the
        // same way.
        String parent = ClusterUtil.getParent(pageInfo, targetName, targetType);
        return parent == null ? "" : parent;
    }

    /** Whether the target is an instance of a cluster database. */
    public static boolean isRac(PageInfo pageInfo, String targetName, String targetType)
    {
        return RacDatabaseUtil.isRac(pageInfo, targetName, targetType, false);
    }

    /** Whether the page was opened for an instance of a cluster database (its target and type parameters). */
    public static boolean isLaunchedFromRacInstance(PageInfo pageInfo)
    {
        return isLaunchedFromRacInstance(pageInfo.getServletContext(), pageInfo.getServletRequest());
    }

    public static boolean isLaunchedFromRacInstance(ServletContext context, HttpServletRequest request)
    {
        // The PageInfo is built around the context and request alone, and only the target and type
        // parameters are read, never the session, unlike isRac(PageInfo).
        return isRac(new PageInfo(null, context, request, null), request.getParameter("target"), request.getParameter("type"));
    }

    /** Whether the target of the page (its target and type) is a cluster database or an instance of one. */
    public static boolean isRac(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String targetName = request.getParameter("target");
        String targetType = request.getParameter("type");
        // Request parameters win; the session's target and type attributes fill in only the
        // missing ones, and getSession(true) creates a session if there is none.
        if (targetName == null)
            targetName = (String)request.getSession(true).getAttribute("target");
        if (targetType == null)
            targetType = (String)request.getSession(true).getAttribute("type");
        // A cluster database type answers true without the instance lookup, e.g. type
        // "rac_database" from the session gives true even with no target name.
        return "rac_database".equals(targetType) || isRac(pageInfo, targetName, targetType);
    }

    private static final String PROPERTY_SQL =
        "SELECT p.property_value FROM mgmt_targets t, mgmt_target_properties p"
        + " WHERE t.target_guid = p.target_guid AND t.target_name = ? AND t.target_type = ? AND p.property_name = ?";

    /** A property of the target as the repository records it, or null. */
    public static String getPropValue(PageInfo pageInfo, String targetName, String targetType, String propName)
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // The connection comes from the context's ConnectionService for this request, and the
            // finally block closes it along with the statement and result set.
            conn = ((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                ConnectionService.class.getName())).getConnection(pageInfo.getServletRequest());
            stmt = conn.prepareStatement(PROPERTY_SQL);
            stmt.setString(1, targetName);
            stmt.setString(2, targetType);
            stmt.setString(3, propName);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            // The SQLException is logged, not thrown, so callers see null both for a missing
            // property and for a failed query.
            Category.getInstance(RacTargetUtil.class).error(e, e);
            return null;
        }
        finally
        {
            JDBCUtil.close(conn, stmt, rs);
        }
    }

    /** The name, in the client's language, of a cache coherency chart (AVGCRTIME, CRRATIO, TOTAL...). */
    public static String getNLSCCC(HttpServletRequest request, String chart)
    {
        ResourceBundle bundle = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
        try
        {
            // The key is the chart name with the prefix CCC_, e.g. "AVGCRTIME" gives
            // CCC_AVGCRTIME, which is "Average CR Block Receive Time" in the English bundle.
            return bundle.getString("CCC_" + chart);
        }
        catch (MissingResourceException e)
        {
            // A chart name with no entry is shown as given rather than failing the page.
            return chart;
        }
    }

    /** Logs the message and the stack trace of the error. */
    public static void logStackTrace(Category log, String message, Throwable error)
    {
        // The trace is written to a string so that the message and the trace go out as one error
        // entry, separated by a newline.
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        log.error(message + "\n" + trace);
    }
}
