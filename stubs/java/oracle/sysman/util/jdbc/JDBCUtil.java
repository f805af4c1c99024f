package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the console's JDBC helpers: quiet closing of result sets, statements and
 * connections (any of them may be null).
 */
public class JDBCUtil
{
    public static void close(ResultSet rs)
    {
        try
        {
            if (rs != null)
                rs.close();
        }
        catch (SQLException e)
        {
            // closing is best effort
        }
    }

    public static void close(Statement stmt)
    {
        try
        {
            if (stmt != null)
                stmt.close();
        }
        catch (SQLException e)
        {
            // closing is best effort
        }
    }

    public static void close(Connection conn)
    {
        try
        {
            if (conn != null)
                conn.close();
        }
        catch (SQLException e)
        {
            // closing is best effort
        }
    }

    public static void close(Statement stmt, ResultSet rs)
    {
        close(rs);
        close(stmt);
    }

    public static void close(Connection conn, Statement stmt)
    {
        close(stmt);
        close(conn);
    }

    public static void close(Connection conn, Statement stmt, ResultSet rs)
    {
        close(rs);
        close(stmt);
        close(conn);
    }
}
