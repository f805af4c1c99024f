/*
 * Wraps a JDBC connection through OracleProxy and passes each standard JDBC call straight to that
 * wrapped connection held in m_conn. The user and password are kept so that refresh can open a new
 * connection through ConnectionFactory.openDatabase, swap it into m_conn and close the old one,
 * ignoring a failed close; later calls then use the new connection. The database facts come from
 * single-value queries through queryValue, which gives null when there is no row, so getDBID and
 * getInstanceNumber then fail when parsing. getDBVersion turns an SQL error into null, while
 * isCompatibleVersionEqualOrHigher turns one into false. executeQuery prints decimals plainly, so
 * 2E+1 becomes "20". getDBTimeZone signs the hours and takes the absolute value of the minutes:
 * hours -5 and minutes -30 give "-05:30", and hours 5 with minutes 0 give "+05:00".
 */
package oracle.sysman.util.jdbc;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import oracle.jdbc.OracleConnection;
import oracle.sysman.util.jdk.VersionUtil;

/**
 * Stand-in for the console's database connection: a connection to the stand-in database (H2,
 * opened by ConnectionFactory) with the vendor's JDBC extensions, and the facts about the
 * database that the pages ask for (DBID, instance number, version), read from v$database and
 * v$instance.
 */
public class EMConnection implements OracleConnection
{
    private OracleConnection m_conn;
    private final String m_user;
    private final String m_password;

    EMConnection(Connection conn, String user, String password)
    {
        m_conn = OracleProxy.wrap(conn);
        m_user = user;
        m_password = password;
    }

    public long getDBID() throws SQLException
    {
        return Long.parseLong(queryValue("SELECT dbid FROM v$database"));
    }

    public int getInstanceNumber() throws SQLException
    {
        return Integer.parseInt(queryValue("SELECT instance_number FROM v$instance"));
    }

    public String getDBVersion()
    {
        try { return queryValue("SELECT version FROM v$instance"); } catch (SQLException e) { return null; }
    }

    /** True when the database's version is the given dotted version or a later one. */
    public boolean isVersionEqualOrHigher(String version)
    {
        return VersionUtil.compareVersion(getDBVersion(), version) >= 0;
    }

    /** True when the database's compatible parameter is the given dotted version or a later one. */
    public boolean isCompatibleVersionEqualOrHigher(String version)
    {
        String compatible;
        try
        {
            compatible = queryValue("SELECT value FROM v$parameter WHERE name = 'compatible'");
        }
        catch (SQLException e)
        {
            return false;
        }
        return VersionUtil.compareVersion(compatible, version) >= 0;
    }

    /**
     * Runs a query, binding the strings given in order, and returns each row as a String[] of its
     * first columnCount values; numbers come in plain notation (20, not 2E+1).
     */
    public List executeQuery(String sql, String[] args, int columnCount) throws SQLException
    {
        PreparedStatement stmt = m_conn.prepareStatement(sql);
        try
        {
            for (int i = 0; args != null && i < args.length; i++)
                stmt.setString(i + 1, args[i]);
            ResultSet rs = stmt.executeQuery();
            List rows = new ArrayList();
            while (rs.next())
            {
                String[] row = new String[columnCount];
                for (int i = 0; i < columnCount; i++)
                {
                    Object value = rs.getObject(i + 1);
                    row[i] = value instanceof BigDecimal
                        ? ((BigDecimal)value).stripTrailingZeros().toPlainString()
                        : rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
        finally
        {
            stmt.close();
        }
    }

    /**
     * Database features by number; 0 is the database's own sampling of active sessions, there
     * from release 10.
     */
    public boolean isFeatureEnabled(int feature)
    {
        return feature == 0 && isVersionEqualOrHigher("10");
    }

    /** Database options by number (20: workspace manager); the stand-in database has none installed. */
    public boolean isOptionSupported(short option)
    {
        return false;
    }

    public void executeDDL(String ddl) throws SQLException
    {
        Statement stmt = m_conn.createStatement();
        try
        {
            stmt.execute(ddl);
        }
        finally
        {
            stmt.close();
        }
    }

    /** Opens the connection again, after the database was restarted. */
    public void refresh() throws SQLException
    {
        Connection old = m_conn;
        m_conn = OracleProxy.wrap(ConnectionFactory.openDatabase(m_user, m_password));
        try
        {
            old.close();
        }
        catch (SQLException e)
        {
            // the old connection is gone already
        }
    }

    /** The database's time zone as an offset, +hh:mm. */
    public String getDBTimeZone() throws SQLException
    {
        String hours = queryValue("SELECT EXTRACT(TIMEZONE_HOUR FROM CURRENT_TIMESTAMP) FROM dual");
        String minutes = queryValue("SELECT EXTRACT(TIMEZONE_MINUTE FROM CURRENT_TIMESTAMP) FROM dual");
        return String.format("%+03d:%02d", new Object[] {Integer.valueOf(hours), Integer.valueOf(Math.abs(Integer.parseInt(minutes)))});
    }

    /** How far (in milliseconds) the console's clock runs ahead of the database's. */
    public long getDeltaTime() throws SQLException
    {
        Statement stmt = m_conn.createStatement();
        try
        {
            ResultSet rs = stmt.executeQuery("SELECT CURRENT_TIMESTAMP FROM dual");
            rs.next();
            return System.currentTimeMillis() - rs.getTimestamp(1).getTime();
        }
        finally
        {
            stmt.close();
        }
    }

    private String queryValue(String sql) throws SQLException
    {
        Statement stmt = m_conn.createStatement();
        try
        {
            ResultSet rs = stmt.executeQuery(sql);
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            stmt.close();
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return m_conn.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return m_conn.isWrapperFor(iface);
    }

    public Statement createStatement() throws SQLException
    {
        return m_conn.createStatement();
    }

    public PreparedStatement prepareStatement(String p0) throws SQLException
    {
        return m_conn.prepareStatement(p0);
    }

    public CallableStatement prepareCall(String p0) throws SQLException
    {
        return m_conn.prepareCall(p0);
    }

    public String nativeSQL(String p0) throws SQLException
    {
        return m_conn.nativeSQL(p0);
    }

    public void setAutoCommit(boolean p0) throws SQLException
    {
        m_conn.setAutoCommit(p0);
    }

    public boolean getAutoCommit() throws SQLException
    {
        return m_conn.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        m_conn.commit();
    }

    public void rollback() throws SQLException
    {
        m_conn.rollback();
    }

    public void close() throws SQLException
    {
        m_conn.close();
    }

    public boolean isClosed() throws SQLException
    {
        return m_conn.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return m_conn.getMetaData();
    }

    public void setReadOnly(boolean p0) throws SQLException
    {
        m_conn.setReadOnly(p0);
    }

    public boolean isReadOnly() throws SQLException
    {
        return m_conn.isReadOnly();
    }

    public void setCatalog(String p0) throws SQLException
    {
        m_conn.setCatalog(p0);
    }

    public String getCatalog() throws SQLException
    {
        return m_conn.getCatalog();
    }

    public void setTransactionIsolation(int p0) throws SQLException
    {
        m_conn.setTransactionIsolation(p0);
    }

    public int getTransactionIsolation() throws SQLException
    {
        return m_conn.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return m_conn.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        m_conn.clearWarnings();
    }

    public Statement createStatement(int p0, int p1) throws SQLException
    {
        return m_conn.createStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2) throws SQLException
    {
        return m_conn.prepareStatement(p0, p1, p2);
    }

    public CallableStatement prepareCall(String p0, int p1, int p2) throws SQLException
    {
        return m_conn.prepareCall(p0, p1, p2);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        return m_conn.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> p0) throws SQLException
    {
        m_conn.setTypeMap(p0);
    }

    public void setHoldability(int p0) throws SQLException
    {
        m_conn.setHoldability(p0);
    }

    public int getHoldability() throws SQLException
    {
        return m_conn.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        return m_conn.setSavepoint();
    }

    public Savepoint setSavepoint(String p0) throws SQLException
    {
        return m_conn.setSavepoint(p0);
    }

    public void rollback(Savepoint p0) throws SQLException
    {
        m_conn.rollback(p0);
    }

    public void releaseSavepoint(Savepoint p0) throws SQLException
    {
        m_conn.releaseSavepoint(p0);
    }

    public Statement createStatement(int p0, int p1, int p2) throws SQLException
    {
        return m_conn.createStatement(p0, p1, p2);
    }

    public PreparedStatement prepareStatement(String p0, int p1, int p2, int p3) throws SQLException
    {
        return m_conn.prepareStatement(p0, p1, p2, p3);
    }

    public CallableStatement prepareCall(String p0, int p1, int p2, int p3) throws SQLException
    {
        return m_conn.prepareCall(p0, p1, p2, p3);
    }

    public PreparedStatement prepareStatement(String p0, int p1) throws SQLException
    {
        return m_conn.prepareStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, int[] p1) throws SQLException
    {
        return m_conn.prepareStatement(p0, p1);
    }

    public PreparedStatement prepareStatement(String p0, String[] p1) throws SQLException
    {
        return m_conn.prepareStatement(p0, p1);
    }

    public Clob createClob() throws SQLException
    {
        return m_conn.createClob();
    }

    public Blob createBlob() throws SQLException
    {
        return m_conn.createBlob();
    }

    public NClob createNClob() throws SQLException
    {
        return m_conn.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        return m_conn.createSQLXML();
    }

    public boolean isValid(int p0) throws SQLException
    {
        return m_conn.isValid(p0);
    }

    public void setClientInfo(String p0, String p1) throws SQLClientInfoException
    {
        m_conn.setClientInfo(p0, p1);
    }

    public void setClientInfo(Properties p0) throws SQLClientInfoException
    {
        m_conn.setClientInfo(p0);
    }

    public String getClientInfo(String p0) throws SQLException
    {
        return m_conn.getClientInfo(p0);
    }

    public Properties getClientInfo() throws SQLException
    {
        return m_conn.getClientInfo();
    }

    public Array createArrayOf(String p0, Object[] p1) throws SQLException
    {
        return m_conn.createArrayOf(p0, p1);
    }

    public Struct createStruct(String p0, Object[] p1) throws SQLException
    {
        return m_conn.createStruct(p0, p1);
    }

    public void setSchema(String p0) throws SQLException
    {
        m_conn.setSchema(p0);
    }

    public String getSchema() throws SQLException
    {
        return m_conn.getSchema();
    }

    public void abort(Executor p0) throws SQLException
    {
        m_conn.abort(p0);
    }

    public void setNetworkTimeout(Executor p0, int p1) throws SQLException
    {
        m_conn.setNetworkTimeout(p0, p1);
    }

    public int getNetworkTimeout() throws SQLException
    {
        return m_conn.getNetworkTimeout();
    }

}
