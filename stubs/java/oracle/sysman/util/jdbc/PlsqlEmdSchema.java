package oracle.sysman.util.jdbc;

import java.sql.SQLException;

/**
 * Part of the stand-in database: the repository package emd_schema, as the PL/SQL blocks of the
 * pages call it (PlsqlBlock).
 */
public class PlsqlEmdSchema
{
    /** (severity guid, comment, user, ...): the comment becomes an annotation of the severity. */
    public static Object add_severity_annotation_ttzr(PlsqlCall call) throws SQLException
    {
        call.update("INSERT INTO mgmt_severity_annotation (severity_guid, annotation_message) VALUES (?, ?)",
            new Object[] { call.get("severity_guid", 1), call.get("annotation_message", 2) });
        return null;
    }
}
