package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Part of the stand-in database: the repository package emd_database, as the PL/SQL blocks of
 * the pages call it (PlsqlBlock).
 */
public class PlsqlEmdDatabase
{
    /**
     * (target name, target type, OUT cursor): the cursor's rows are the name and value of each
     * property of the target (mgmt_target_properties of its mgmt_targets row).
     */
    public static Object getDBSiteMapInfo(PlsqlCall call) throws SQLException
    {
        PreparedStatement ps = call.getConnection().prepareStatement(
            "SELECT p.property_name, p.property_value FROM mgmt_targets t JOIN mgmt_target_properties p"
            + " ON p.target_guid = t.target_guid WHERE t.target_name = ? AND t.target_type = ?");
        ps.setObject(1, call.get("target_name", 1));
        ps.setObject(2, call.get("target_type", 2));
        call.setOut("cursor", 3, ps.executeQuery());
        return null;
    }
}
