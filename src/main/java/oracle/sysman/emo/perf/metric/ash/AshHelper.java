/*
 * Maps a wait class name to the index of its slot in WAIT_STATES. The class can be given directly,
 * or found from an event number through v$event_name.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The wait states samples are counted in: 0 is on CPU, 1 to 11 the non-idle wait classes and
 * 12 Idle.
 */
public class AshHelper
{
    public static final String[] WAIT_STATES = {"CPU", "Other", "Application", "Configuration", "Administrative",
            "Concurrency", "Commit", "Network", "User I/O", "System I/O", "Scheduler", "Cluster", "Idle"};
    private static final int OTHER_IDX = 1;

    private AshHelper()
    {
    }

    /**
     * The wait state of a wait class; a class not listed counts as Other.
     */
    public static int getWaitStateIndexForClass(String waitClass)
    {
        // The search starts at 1, so 0 (CPU) is never returned. Matching is exact and
        // case-sensitive: User I/O gives 8, while null or an unknown class gives 1.
        for (int i = 1; i < WAIT_STATES.length; i++)
            if (WAIT_STATES[i].equals(waitClass))
                return i;
        return OTHER_IDX;
    }

    /**
     * The wait state of the class that v$event_name gives the event number.
     */
    public static int getWaitStateIndexForEvent(int eventNum, EMConnection conn) throws Exception
    {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = conn.prepareStatement("SELECT wait_class FROM v$event_name WHERE event# = ?");
            ps.setInt(1, eventNum);
            rs = ps.executeQuery();
            // When there is no row for the event number, null is passed, which yields Other. The
            // statement and result set are closed even when the query throws.
            return getWaitStateIndexForClass(rs.next() ? rs.getString(1) : null);
        }
        finally
        {
            JDBCUtil.close(ps, rs);
        }
    }
}
