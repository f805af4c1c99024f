/*
 * Looks up wait events by name in the database's event table through the caller's connection, with
 * a bound parameter and one short-lived statement.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The database's list of wait events (v$event_name).
 */
public class WaitsList
{
    /**
     * Only static methods; no instances.
     */
    private WaitsList()
    {
    }

    /**
     * The event number of the named wait event, -1 if the database has no such event.
     */
    public static int getEventNumFromName(String eventName, EMConnection conn) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = conn.prepareStatement("SELECT event# FROM v$event_name WHERE name = ?");
            ps.setString(1, eventName);
            rs = ps.executeQuery();
            // Reads only the first row; -1 when there is none.
            return rs.next() ? rs.getInt(1) : -1;
        }
        finally
        {
            // The statement and result set are closed whether the query succeeds or throws; the
            // connection is left open for the caller.
            JDBCUtil.close(ps, rs);
        }
    }
}
