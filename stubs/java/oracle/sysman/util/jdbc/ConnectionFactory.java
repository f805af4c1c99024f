package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.sysman.emSDK.conf.ConfigManager;

/**
 * Stand-in for the console's connection factory: opens the stand-in database (settings db.url,
 * by default an in-memory H2 in its Oracle mode) for the user and password of the settings
 * (db.user, db.password) and refuses any other. On the first open it runs the schema script
 * standin-schema.sql from the class path.
 */
public class ConnectionFactory
{
    private static boolean s_schemaLoaded = false;

    public ConnectionFactory()
    {
    }

    /**
     * The connect string names the managed database, which the stand-in database plays; any role
     * is accepted.
     */
    public Connection createConnection(String connectString, String user, String password, String role)
        throws SQLException
    {
        return new EMConnection(openDatabase(user, password), user, password);
    }

    static synchronized Connection openDatabase(String user, String password) throws SQLException
    {
        String dbUser = setting("db.user", "system");
        String dbPassword = setting("db.password", "manager");
        if (user == null || password == null || !user.equalsIgnoreCase(dbUser) || !password.equals(dbPassword))
            throw new SQLException("invalid username/password; logon denied", "28000", 1017);
        Connection conn = DriverManager.getConnection(
            setting("db.url", "jdbc:h2:mem:console;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE"), dbUser, dbPassword);
        if (!s_schemaLoaded)
        {
            Statement stmt = conn.createStatement();
            try
            {
                stmt.execute("RUNSCRIPT FROM 'classpath:/standin-schema.sql'");
            }
            finally
            {
                stmt.close();
            }
            s_schemaLoaded = true;
        }
        return conn;
    }

    private static String setting(String key, String defaultValue)
    {
        String value = ConfigManager.getSetting(key);
        return value == null ? defaultValue : value;
    }
}
