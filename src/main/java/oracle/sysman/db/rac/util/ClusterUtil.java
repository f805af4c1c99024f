/*
 * Answers cluster membership questions with single SQL queries against the repository's target
 * memberships. Both public lookups share query, which takes a connection from the console's
 * ConnectionService for the current request, binds the name and type, and collects the first
 * column of every row. SQL errors are logged and produce an empty or partial result instead of an
 * exception.
 */
package oracle.sysman.db.rac.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Cluster membership of targets, as the console's repository records it.
 */
public class ClusterUtil
{
    private static Category s_log = Category.getInstance(ClusterUtil.class);

    /**
     * The cluster database that the target is a member of, or null.
     */
    public static String getParent(PageInfo pageInfo, String targetName, String targetType)
    {
        // Only rac_database composites are matched. If several rows come back, the first one wins,
        // and without an ORDER BY the database decides which is first.
        Vector names = query(pageInfo, "SELECT composite_target_name FROM mgmt_target_memberships"
            + " WHERE member_target_name = ? AND member_target_type = ? AND composite_target_type = 'rac_database'",
            targetName, targetType);
        return names.isEmpty() ? null : (String)names.elementAt(0);
    }

    /**
     * The names of the database instances that are members of the cluster database.
     */
    public static Vector getMembers(PageInfo pageInfo, String targetName, String targetType)
    {
        // Results are sorted by name, so callers get instances in a stable alphabetical order.
        return query(pageInfo, "SELECT member_target_name FROM mgmt_target_memberships"
            + " WHERE composite_target_name = ? AND composite_target_type = ? AND member_target_type = 'oracle_database'"
            + " ORDER BY member_target_name", targetName, targetType);
    }

    /**
     * The SQL must contain exactly two placeholders: the first is bound to name and the second to
     * type.
     */
    static Vector query(PageInfo pageInfo, String sql, String name, String type)
    {
        Vector result = new Vector();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            ConnectionService service = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                ConnectionService.class.getName());
            conn = service.getConnection(pageInfo.getServletRequest());
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, name);
            stmt.setString(2, type);
            rs = stmt.executeQuery();
            while (rs.next())
                result.addElement(rs.getString(1));
        }
        catch (SQLException e)
        {
            // The error is logged and not rethrown, so the caller gets whatever rows were read
            // before it. For getParent that usually means null, as if the target had no cluster.
            s_log.error(e, e);
        }
        finally
        {
            // Called on every path, with null for any resource that was never opened.
            JDBCUtil.close(conn, stmt, rs);
        }
        return result;
    }
}
