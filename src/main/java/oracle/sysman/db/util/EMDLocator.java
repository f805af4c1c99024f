package oracle.sysman.db.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Finds the URL of the agent that monitors a target, from the repository's mgmt_targets.
 */
public class EMDLocator
{
    private static Category s_log = Category.getInstance("em.db.util");

    private EMDLocator()
    {
    }

    /**
     * The target's agent URL, through the context's connection service.
     */
    public static String locateEMD(ServletContext context, HttpServletRequest request, String targetName, String targetType)
    {
        return locateEMD((ConnectionService) ServiceUtil.getService(context, ConnectionService.class.getName()),
                         targetName, targetType);
    }

    /**
     * The target's agent URL; null if the repository doesn't know the target or can't be read.
     */
    public static String locateEMD(ConnectionService connectionService, String targetName, String targetType)
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = connectionService.getPrivateConnectionNoWait();
            ps = conn.prepareStatement("SELECT emd_url FROM mgmt_targets WHERE target_name = ? AND target_type = ?");
            ps.setString(1, targetName);
            ps.setString(2, targetType);
            rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        catch (Exception e)
        {
            s_log.error("cannot locate the agent of " + targetName + " (" + targetType + ")", e);
            return null;
        }
        finally
        {
            JDBCUtil.close(conn, ps, rs);
        }
    }
}
