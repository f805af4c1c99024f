/*
 * Looks up a target's agent URL by name and type on a private repository connection; an SQL error
 * gives null, and the finally block closes everything through JDBCUtil.
 */
package oracle.sysman.eml.mntr.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Stand-in for the console's agent locator: the URL of the management agent that monitors a
 * target, read from the repository (mgmt_targets.emd_url); null for an unknown target.
 */
public class EMDLocator
{
    public static String locateEMD(ServletContext ctx, HttpServletRequest request, String targetName,
                                   String targetType)
    {
        return locateEMD((ConnectionService)ServiceUtil.getService(ctx, ConnectionService.class.getName()),
                         targetName, targetType);
    }

    public static String locateEMD(ConnectionService service, String targetName, String targetType)
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = service.getPrivateConnectionNoWait();
            ps = conn.prepareStatement("SELECT emd_url FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
            ps.setString(1, targetName);
            ps.setString(2, targetType);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            return null;
        }
        finally
        {
            JDBCUtil.close(conn, ps, rs);
        }
    }
}
