package oracle.sysman.emSDK.svc.conn;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * Stand-in for the console's connection service: hands out connections to the console's own
 * database (the stand-in database, as the user of the settings). Each call opens a new
 * connection (an EMConnection), which the caller closes.
 */
public class ConnectionService
{
    public ConnectionService()
    {
    }

    public Connection getConnection(HttpServletRequest request) throws SQLException
    {
        return open();
    }

    public Connection getPrivateConnectionNoWait() throws SQLException
    {
        return open();
    }

    public Connection getPrivateConnection() throws SQLException
    {
        return open();
    }

    private Connection open() throws SQLException
    {
        return new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
            ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
    }
}
