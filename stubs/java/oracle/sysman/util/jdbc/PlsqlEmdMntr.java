package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Part of the stand-in database: the repository package emd_mntr, as the PL/SQL blocks of the
 * pages call it (PlsqlBlock).
 */
public class PlsqlEmdMntr
{
    /** (target, type, metric, column, key, ...): the key's current severity becomes cleared (code 15). */
    public static Object clear_metric_severity(PlsqlCall call) throws SQLException
    {
        PreparedStatement ps = call.getConnection().prepareStatement(
            "UPDATE mgmt_current_severity d SET severity_code = 15 WHERE EXISTS (SELECT 1 FROM mgmt_targets tgt,"
            + " mgmt_metrics met WHERE tgt.target_name = ? AND tgt.target_type = ? AND met.target_type = tgt.target_type"
            + " AND met.metric_name = ? AND met.metric_column = ? AND d.target_guid = tgt.target_guid"
            + " AND d.metric_guid = met.metric_guid) AND d.key_value = ?");
        ps.setObject(1, call.get("target_name", 1));
        ps.setObject(2, call.get("target_type", 2));
        ps.setObject(3, call.get("metric_name", 3));
        ps.setObject(4, call.get("metric_column", 4));
        String key = call.getString("key_value", 5);
        ps.setString(5, key == null || key.trim().length() == 0 ? " " : key);
        ps.executeUpdate();
        return null;
    }
}
