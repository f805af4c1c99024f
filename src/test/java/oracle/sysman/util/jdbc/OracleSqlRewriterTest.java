package oracle.sysman.util.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.sysman.emSDK.conf.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OracleSqlRewriterTest
{
  private Connection m_conn;

  @Before
  public void setUp() throws Exception
  {
    m_conn = ConnectionFactory.openDatabase(ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"));
    String[] rows = {
      "DELETE FROM dba_tablespaces", "DELETE FROM dba_free_space", "DELETE FROM dba_advisor_findings",
      "DELETE FROM dba_advisor_recommendations", "DELETE FROM dba_advisor_rationale",
      "INSERT INTO dba_tablespaces VALUES ('USERS', 'ONLINE', 'PERMANENT')",
      "INSERT INTO dba_tablespaces VALUES ('TOOLS', 'ONLINE', 'PERMANENT')",
      "INSERT INTO dba_tablespaces VALUES ('OLD', 'OFFLINE', 'PERMANENT')",
      "INSERT INTO dba_free_space VALUES ('USERS', 50)",
      "INSERT INTO dba_free_space VALUES ('USERS', 500)",
      "INSERT INTO dba_free_space VALUES ('TOOLS', 10)",
      "INSERT INTO dba_advisor_findings (task_id, finding_id) VALUES (1, 1)",
      "INSERT INTO dba_advisor_findings (task_id, finding_id) VALUES (1, 2)",
      "INSERT INTO dba_advisor_findings (task_id, finding_id) VALUES (1, 3)",
      "INSERT INTO dba_advisor_recommendations (task_id, rec_id, finding_id) VALUES (1, 10, 1)",
      "INSERT INTO dba_advisor_recommendations (task_id, rec_id, finding_id) VALUES (1, 20, 2)",
      "INSERT INTO dba_advisor_rationale (task_id, rec_id, message) VALUES (1, 10, 'why')" };
    Statement stmt = m_conn.createStatement();
    for (int i = 0; i < rows.length; i++)
      stmt.execute(rows[i]);
    stmt.close();
  }

  @After
  public void tearDown() throws Exception
  {
    m_conn.close();
  }

  /** The rows of the rewritten query, one line each, columns separated by '|', numbers in plain notation. */
  private String rows(String sql) throws Exception
  {
    ResultSet rs = m_conn.createStatement().executeQuery(OracleSqlRewriter.rewrite(sql));
    StringBuffer out = new StringBuffer();
    while (rs.next())
    {
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
      {
        Object value = rs.getObject(i);
        out.append(i == 1 ? "" : "|").append(value instanceof BigDecimal ? ((BigDecimal)value).toPlainString() : rs.getString(i));
      }
      out.append('\n');
    }
    rs.close();
    return out.toString();
  }

  @Test
  public void aQueryWithoutOracleSyntaxIsLeftAsItIs()
  {
    String sql = "select d.tablespace_name from dba_tablespaces d where d.status = 'ONLINE'";
    assertSame(sql, OracleSqlRewriter.rewrite(sql));
    sql = "select d.tablespace_name from dba_tablespaces d where d.status = '(+)'";
    assertEquals(sql, OracleSqlRewriter.rewrite(sql));
  }

  @Test
  public void aConstantConditionOnTheOptionalTableJoinsInsteadOfFiltering() throws Exception
  {
    assertEquals("TOOLS|null\nUSERS|500\n", rows("select d.tablespace_name, f.bytes "
      + "from dba_tablespaces d, dba_free_space f where d.tablespace_name = f.tablespace_name(+) "
      + "and f.bytes(+) > 100 and d.status = 'ONLINE' order by 1"));
  }

  @Test
  public void anOuterJoinInASubqueryIsRewrittenThereAndItsNullTestStaysAFilter() throws Exception
  {
    assertEquals("OLD\n", rows("select t.tablespace_name from dba_tablespaces t where t.tablespace_name in "
      + "(select d.tablespace_name from dba_tablespaces d, dba_free_space f "
      + "where d.tablespace_name = f.tablespace_name (+) and f.tablespace_name is null)"));
  }

  @Test
  public void aChainJoinsEachOptionalTableAfterTheOneItHangsOn() throws Exception
  {
    assertEquals("1|10|why\n2|20|null\n3|null|null\n", rows("select f.finding_id, r.rec_id, a.message "
      + "from dba_advisor_rationale a, dba_advisor_recommendations r, dba_advisor_findings f "
      + "where f.task_id = 1 and r.task_id(+) = f.task_id and r.finding_id(+) = f.finding_id "
      + "and a.task_id(+) = r.task_id and a.rec_id(+) = r.rec_id order by 1"));
  }

  @Test
  public void theOracleFunctionsAnswerAsTheDatabaseWould() throws Exception
  {
    String ts = "TIMESTAMP WITH TIME ZONE '2020-01-01 10:00:00+02:00'";
    assertEquals("2020-01-01 08:00:00|UNKNOWN|a\\00E9\\005C|SCOTT|PROC|SYS|Mixed|null|SYSTEM\n",
      rows("select sys_extract_utc(" + ts + "), EXTRACT(TIMEZONE_REGION FROM " + ts + "), asciistr('a\u00e9\\'), "
        + "dbms_scheduler.resolve_name('scott.proc', 'SYS', 1), dbms_scheduler.resolve_name('scott.proc', 'SYS', 2), "
        + "dbms_scheduler.resolve_name('\"Mixed\"', 'SYS', 1), dbms_scheduler.resolve_name('\"Mixed\"', 'SYS', 2), "
        + "dbms_scheduler.resolve_name('begin null; end;', 'SYS', 2), mgmt_user.get_current_em_user() from dual"));
  }
}
