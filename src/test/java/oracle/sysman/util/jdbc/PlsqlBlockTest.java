package oracle.sysman.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.sysman.emSDK.conf.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in database's PL/SQL blocks (arguments, variables, OUT values and the calls' record) and its values. */
public class PlsqlBlockTest
{
    private Connection m_conn;

    @Before
    public void open() throws Exception
    {
        m_conn = new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
            ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
    }

    @After
    public void close() throws Exception
    {
        m_conn.close();
    }

    private String lastCall() throws SQLException
    {
        ResultSet rs = m_conn.createStatement().executeQuery(
            "SELECT package_name || '.' || procedure_name || '(' || arguments || ')' FROM standin_calls ORDER BY call_id DESC");
        return rs.next() ? rs.getString(1) : null;
    }

    /** Named and positional arguments, a variable, an expression H2 evaluates, an OUT cursor and a function's value. */
    @Test
    public void callsTakeTheirArgumentsAndGiveTheirOutValues() throws Exception
    {
        m_conn.createStatement().execute("INSERT INTO mgmt_targets (target_guid, target_name, target_type) VALUES (X'0B01', 'blk1', 'oracle_database')");
        m_conn.createStatement().execute("INSERT INTO mgmt_target_properties VALUES (X'0B01', 'version', '10.2.0.1.0')");
        CallableStatement cs = m_conn.prepareCall("  declare c VARCHAR2(10); BEGIN c := UPPER(?);"
            + " dbsnmp.mgmt_update_db_feature_log(client => c); sys.emd_database.getDBSiteMapInfo(?, 'oracle_database', ?); END;");
        cs.setString(1, "blk");
        cs.setString(2, "blk1");
        cs.registerOutParameter(3, Types.REF_CURSOR);
        cs.execute();
        ResultSet rs = (ResultSet)cs.getObject(3);
        assertTrue(rs.next());
        assertEquals("version=10.2.0.1.0", rs.getString(1) + "=" + rs.getString(2));
        assertFalse(rs.next());
        assertEquals("emd_database.getdbsitemapinfo(blk1, oracle_database, null)", lastCall());
        assertTrue(m_conn.createStatement().executeQuery(
            "SELECT 1 FROM standin_calls WHERE arguments = 'client => BLK'").next());
        assertFalse(m_conn.prepareStatement("BEGIN NULL; END;").executeQuery().next());

        m_conn.createStatement().execute("INSERT INTO dba_workload_captures (id, directory) VALUES (77, 'BLKDIR')");
        cs = m_conn.prepareCall("BEGIN ? := dbms_workload_capture.get_capture_info(?); END;");
        cs.registerOutParameter(1, Types.NUMERIC);
        cs.setString(2, "BLKDIR");
        cs.execute();
        assertEquals(77, cs.getInt(1));
    }

    /** A block that names an unknown procedure runs none of its calls, as the database compiles it first. */
    @Test
    public void unknownProcedureFailsBeforeAnyCallRuns() throws Exception
    {
        Statement stmt = m_conn.createStatement();
        try
        {
            stmt.execute("BEGIN dbsnmp.mgmt_update_db_feature_log('before'); no_such.proc(1); END;");
            fail();
        }
        catch (SQLException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("PLS-00201: identifier 'NO_SUCH.PROC' must be declared"));
        }
        assertFalse("dbsnmp.mgmt_update_db_feature_log(before)".equals(lastCall()));
    }

    /** Read as strings, RAW columns give upper-case hex and numbers their plain digits, as the vendor's driver. */
    @Test
    public void rawAndNumberColumnsReadAsTheVendorsDriverGivesThem() throws Exception
    {
        ResultSet rs = m_conn.createStatement().executeQuery(
            "SELECT CAST(X'0b1f' AS RAW(2)), CAST(100 AS NUMBER), CAST(2.50 AS NUMBER(5,2)) FROM dual");
        rs.next();
        assertEquals("0B1F 100 2.5", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
    }
}
