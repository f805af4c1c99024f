package oracle.sysman.util.jdbc;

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
        String key = call.getString("key_value", 5);
        call.update("UPDATE mgmt_current_severity d SET severity_code = 15 WHERE EXISTS (SELECT 1 FROM mgmt_targets tgt,"
            + " mgmt_metrics met WHERE tgt.target_name = ? AND tgt.target_type = ? AND met.target_type = tgt.target_type"
            + " AND met.metric_name = ? AND met.metric_column = ? AND d.target_guid = tgt.target_guid"
            + " AND d.metric_guid = met.metric_guid) AND d.key_value = ?",
            new Object[] { call.get("target_name", 1), call.get("target_type", 2), call.get("metric_name", 3),
                call.get("metric_column", 4), key == null || key.trim().length() == 0 ? " " : key });
        return null;
    }
}
