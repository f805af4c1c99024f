package oracle.sysman.eml.creds;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.creds.DBComboCredsBean;

/**
 * Stand-in for the console's credential helpers: the network address of a database target, its
 * target property ConnectDescriptor in the repository (null when it has none); saving a target's
 * preferred credentials (repository table standin_pref_creds).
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

    /**
     * Saves the credentials of the bean's credential set as the target's preferred ones, when the
     * bean asks for it (savePrefCreds): the host user and password for the set DBHostCreds, else the
     * database user, password and role.
     */
    public static void saveCreds(DBComboCredsBean bean) throws SQLException
    {
        Connection repConn = bean.getRepositoryConnection();
        if (!bean.getSavePrefCreds() || repConn == null)
            return;
        boolean host = DBComboCredsBean.HOST_CRED_SET.equals(bean.getCredSet());
        PreparedStatement ps = repConn.prepareStatement(
            "DELETE FROM standin_pref_creds WHERE target_name = ? AND target_type = ? AND cred_set = ?");
        try
        {
            ps.setString(1, bean.getTargetName());
            ps.setString(2, bean.getTargetType());
            ps.setString(3, bean.getCredSet());
            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
        ps = repConn.prepareStatement("INSERT INTO standin_pref_creds (target_name, target_type, cred_set, user_name,"
            + " password, role) VALUES (?, ?, ?, ?, ?, ?)");
        try
        {
            ps.setString(1, bean.getTargetName());
            ps.setString(2, bean.getTargetType());
            ps.setString(3, bean.getCredSet());
            ps.setString(4, host ? bean.getHostUserName() : bean.getUserName());
            ps.setString(5, host ? bean.getHostPassword() : bean.getPassword());
            ps.setString(6, host ? null : bean.getRole());
            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }
}
