package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the console's credential helpers: the network address of a database target, its
 * target property ConnectDescriptor in the repository (null when it has none).
 */
public class CredsUtil
{
    public static String getTNSAddr(Connection repConn, String targetName, String targetType) throws SQLException
    {
        PreparedStatement ps = repConn.prepareStatement(
            "SELECT p.property_value FROM mgmt_targets t, mgmt_target_properties p WHERE t.target_guid = p.target_guid"
            + " AND t.target_name = ? AND t.target_type = ? AND p.property_name = 'ConnectDescriptor'");
        try
        {
            ps.setString(1, targetName);
            ps.setString(2, targetType);
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            ps.close();
        }
    }
}
