package oracle.sysman.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import oracle.sysman.emSDK.conf.ConfigManager;

import org.junit.Test;

public class ConnectionFactoryTest
{
    @Test
    public void wrongPasswordIsRefused() throws Exception
    {
        String user = ConfigManager.getSetting("db.user");
        try
        {
            new ConnectionFactory().createConnection(null, user, ConfigManager.getSetting("db.password") + "x", null);
            fail("logged in with a wrong password");
        }
        catch (SQLException e)
        {
            assertEquals(1017, e.getErrorCode());
        }
        EMConnection conn = (EMConnection)new ConnectionFactory().createConnection(null, user.toUpperCase(),
            ConfigManager.getSetting("db.password"), null);
        assertEquals(1, conn.getInstanceNumber());
        conn.close();
    }
}
