package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Part of the stand-in database: the workload capture package dbms_workload_capture, as the
 * PL/SQL blocks of the pages call it (PlsqlBlock). A capture is its row in dba_workload_captures,
 * its filters are its rows in dba_workload_filters.
 */
public class PlsqlDbmsWorkloadCapture
{
    /** (dir): the id of the capture in the directory, the latest when there are several. */
    public static Object get_capture_info(PlsqlCall call) throws SQLException
    {
        String dir = call.getString("dir", 1);
        // Only looks up a row already in dba_workload_captures, unlike the real function, which
        // reads the capture files in the directory and loads them into the workload views before
        // returning the id.
        PreparedStatement ps = call.getConnection().prepareStatement(
            "SELECT id FROM dba_workload_captures WHERE directory = ? ORDER BY id DESC");
        try
        {
            ps.setString(1, dir);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                throw new SQLException("stand-in database: no workload capture in directory " + dir, "42000");
            return rs.getBigDecimal(1);
        }
        finally
        {
            ps.close();
        }
    }

    /** (capture_id, format): the report of the capture's row, TEXT as lines, else HTML. */
    public static Object report(PlsqlCall call) throws SQLException
    {
        Object id = call.get("capture_id", 1);
        boolean text = "TEXT".equalsIgnoreCase(call.getString("format", 2));
        PreparedStatement ps = call.getConnection().prepareStatement("SELECT * FROM dba_workload_captures WHERE id = ?");
        try
        {
            ps.setObject(1, id);
            ResultSet rs = ps.executeQuery();
            if (!rs.next())
                throw new SQLException("stand-in database: no workload capture of id " + id, "42000");
            ResultSetMetaData meta = rs.getMetaData();
            StringBuffer report = new StringBuffer(text ? "Workload Capture Report\n"
                : "<html><body><h1>Workload Capture Report</h1><table>");
            for (int i = 1; i <= meta.getColumnCount(); i++)
            {
                String value = rs.getString(i);
                if (text)
                    report.append(meta.getColumnName(i)).append(": ").append(value).append('\n');
                else
                    report.append("<tr><th>").append(meta.getColumnName(i)).append("</th><td>")
                          .append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;"))
                          .append("</td></tr>");
            }
            return text ? report.toString() : report.append("</table></body></html>").toString();
        }
        finally
        {
            ps.close();
        }
    }

    /** (): the capture in progress is completed, ending now. */
    public static Object finish_capture(PlsqlCall call) throws SQLException
    {
        // Takes no arguments and only marks the row completed, unlike the real procedure, which
        // also accepts a timeout and a reason.
        call.update("UPDATE dba_workload_captures SET status = 'COMPLETED', end_time = CURRENT_TIMESTAMP,"
            + " duration_secs = DATEDIFF(SECOND, start_time, CURRENT_TIMESTAMP) WHERE status = ?", new Object[] { "IN PROGRESS" });
        return null;
    }

    /** (capture_id): the capture's row and its filters are deleted. */
    public static Object delete_capture_info(PlsqlCall call) throws SQLException
    {
        Object id = call.get("capture_id", 1);
        call.update("DELETE FROM dba_workload_filters WHERE type = 'CAPTURE' AND id = ?", new Object[] { id });
        call.update("DELETE FROM dba_workload_captures WHERE id = ?", new Object[] { id });
        return null;
    }
}
