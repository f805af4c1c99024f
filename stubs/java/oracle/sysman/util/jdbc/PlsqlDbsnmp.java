package oracle.sysman.util.jdbc;

/**
 * Part of the stand-in database: the monitoring user's package dbsnmp, as the PL/SQL blocks of
 * the pages call it (PlsqlBlock).
 */
public class PlsqlDbsnmp
{
    /** (client): logs that a client used the database's features; the call's record is the log. */
    public static Object mgmt_update_db_feature_log(PlsqlCall call)
    {
        return null;
    }
}
