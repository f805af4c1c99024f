package oracle.sysman.util.jdbc;

import java.sql.SQLException;

/**
 * Part of the stand-in database: the SQL tuning package dbms_sqltune, as the PL/SQL blocks of
 * the pages call it (PlsqlBlock). A tuning set is its row in dba_sqlset.
 */
public class PlsqlDbmsSqltune
{
    /** (sqlset_name, description, sqlset_owner): a new set, a row in dba_sqlset (owner: the user). */
    public static Object create_sqlset(PlsqlCall call) throws SQLException
    {
        call.update("INSERT INTO dba_sqlset (id, name, owner, description, created, last_modified)"
            + " SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP FROM dba_sqlset",
            new Object[] { call.get("sqlset_name", 1), owner(call, 3), call.get("description", 2) });
        return null;
    }

    /** (sqlset_name, sqlset_owner): the set's row in dba_sqlset goes; a set not there is an error. */
    public static Object drop_sqlset(PlsqlCall call) throws SQLException
    {
        int dropped = call.update("DELETE FROM dba_sqlset WHERE name = ? AND owner = ?",
            new Object[] { call.get("sqlset_name", 1), owner(call, 2) });
        if (dropped == 0)
            throw new SQLException("ORA-13754: \"SQL Tuning Set\" \"" + call.getString("sqlset_name", 1)
                + "\" does not exist for user \"" + owner(call, 2) + "\".", "99999", 13754);
        return null;
    }

    private static String owner(PlsqlCall call, int position) throws SQLException
    {
        String owner = call.getString("sqlset_owner", position);
        return owner == null ? call.getUser() : owner;
    }
}
