/*
 * Tests the SQL search conditions and tuning set lookup of the performance pages against a small
 * table, sts_test_sql, and the audit_actions and dba_sqlset views. These are loaded in setUp and
 * cleared in tearDown. A condition is built through BaseSQLFilterCondition, turned into a WHERE
 * clause by BaseSQLSQLGenerator.getWhereConditions and run against the test table, so each check
 * shows which rows the generated SQL selects.
 */
package oracle.sysman.emo.perf.bean;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseSQLSearchSourceTest
{
  private EMConnection m_conn;

  @Before
  public void setUp() throws Exception
  {
    // The three rows differ in schema case, null module, elapsed time and command type so each
    // condition kind separates them; audit_actions maps 3 to SELECT and 6 to UPDATE for conditions
    // that give a command name.
    ConsoleClient.sql("CREATE TABLE IF NOT EXISTS sts_test_sql (sql_id VARCHAR2(13), sql_text VARCHAR2(100),"
        + " parsing_schema_name VARCHAR2(30), module VARCHAR2(64), elapsed_time NUMBER, command_type NUMBER)",
      "DELETE FROM sts_test_sql", "DELETE FROM audit_actions", "DELETE FROM dba_sqlset",
      "INSERT INTO sts_test_sql VALUES ('a1', 'select * from emp', 'SCOTT', 'm1', 3000000, 3)",
      "INSERT INTO sts_test_sql VALUES ('a2', 'update emp set x = 1', 'SCOTT', NULL, 500000, 6)",
      "INSERT INTO sts_test_sql VALUES ('a3', 'select 1 from dual', 'hr', 'm2', 100, 3)",
      "INSERT INTO audit_actions VALUES (3, 'SELECT')", "INSERT INTO audit_actions VALUES (6, 'UPDATE')",
      "INSERT INTO dba_sqlset (owner, name) VALUES ('SYSTEM', 'S1')", "INSERT INTO dba_sqlset (owner, name) VALUES ('SYSTEM', 'S2')",
      "INSERT INTO dba_sqlset (owner, name) VALUES ('HR', 'S1')");
    // Connects to db1, the same target name handed to the condition and source objects below.
    m_conn = (EMConnection)new ConnectionFactory().createConnection("db1", "system", "manager", null);
  }

  @After
  public void tearDown() throws Exception
  {
    // The connection is closed before the table is dropped.
    m_conn.close();
    ConsoleClient.sql("DROP TABLE sts_test_sql", "DELETE FROM audit_actions", "DELETE FROM dba_sqlset");
  }

  /** The statements that the single condition on the attribute (display name) selects. */
  private String search(String attribute, String operator, String value) throws Exception
  {
    // With an empty attribute array, the list is expected to hold only the attribute added below,
    // which is then read as item 0.
    BaseSQLFilterCondition conditions = new BaseSQLFilterCondition(Locale.ENGLISH, "db1", "oracle_database", m_conn,
      new String[0]);
    conditions.initialize();
    conditions.setSelectedAttribute(attribute);
    conditions.addSelectedAttribute();
    DictionaryData row = (DictionaryData)conditions.getConditionsList().getItem(0);
    row.put("operator", operator);
    row.put("value", value);
    Statement stmt = m_conn.createStatement();
    // The generated clause is applied to sts_test_sql, so the column names it uses must match that
    // table.
    ResultSet rs = stmt.executeQuery("SELECT sql_id FROM sts_test_sql WHERE "
      + BaseSQLSQLGenerator.getWhereConditions(conditions, 4, true) + " ORDER BY sql_id");
    ArrayList ids = new ArrayList();
    while (rs.next())
      ids.add(rs.getString(1));
    stmt.close();
    return ids.toString();
  }

  @Test
  public void eachKindOfConditionSelectsItsStatements() throws Exception
  {
    // An unquoted name matches regardless of case (scott finds SCOTT), while a quoted name is
    // matched as written and finds the lowercase hr.
    assertEquals("[a1, a2]", search("Parsing Schema Name", "=", "scott"));
    assertEquals("[a3]", search("Parsing Schema Name", "=", "\"hr\""));
    // In LIKE values, * is the wildcard, and IN takes a parenthesised, comma-separated list.
    assertEquals("[a1, a3]", search("SQL Text", "LIKE", "select*"));
    assertEquals("[a1, a3]", search("SQL ID", "IN", "(a1, a3)"));
    // The value is in seconds against a stored time in microseconds: 2 seconds is 2000000, which
    // a1 (3000000) reaches and a2 (500000) does not.
    assertEquals("[a1]", search("Elapsed Time (sec)", ">=", "2"));
    assertEquals("[a2]", search("Module", "IS NULL", ""));
    // Command type accepts a name looked up in audit_actions, select giving 3, or the number
    // itself.
    assertEquals("[a1, a3]", search("Command Type", "IN", "select"));
    assertEquals("[a2]", search("Command Type", "=", "6"));
  }

  @Test
  public void aDeletedConditionCanBeAddedAgain() throws Exception
  {
    BaseSQLFilterCondition conditions = new BaseSQLFilterCondition(Locale.ENGLISH, "db1", "oracle_database", m_conn);
    conditions.initialize();
    // Without the attribute array, the list starts with four conditions.
    assertEquals(4, conditions.getConditionsList().getLength());
    conditions.removeAttribute("SQL Text");
    assertEquals(3, conditions.getConditionsList().getLength());
    String[] available = conditions.getAvailableAttributes();
    // The removed attribute goes back to the end of the available list, and the selection moves to
    // Plan Hash Value.
    assertEquals("SQL Text", available[available.length - 1]);
    assertEquals("Plan Hash Value", conditions.getSelectedAttribute());
    conditions.setSelectedAttribute("SQL Text");
    conditions.addSelectedAttribute();
    DataObjectList rows = conditions.getConditionsList();
    // SQL Text added again becomes the fourth row with its LIKE operator restored.
    assertEquals("LIKE", ((DictionaryData)rows.getItem(3)).selectValue(null, "operator"));
  }

  @Test
  public void tuningSetsAreListedByOwnerAndName() throws Exception
  {
    BaseSQLSearchSource source = new BaseSQLSearchSource(Locale.ENGLISH, "db1", "oracle_database", m_conn, null);
    source.initialize();
    // The lookup returns owner.name strings in an unasserted order, so the list is sorted before
    // comparing.
    assertEquals("[HR.S1, SYSTEM.S1, SYSTEM.S2]", sorted(source.getSQLTuningSetsForSearch()));
    // A pattern with an owner part matches owner and name; a bare name matches that name under
    // every owner.
    source.setFullSTSName("SYSTEM.S%");
    assertEquals("[SYSTEM.S1, SYSTEM.S2]", sorted(source.getSQLTuningSetsForSearch()));
    source.setFullSTSName("S1");
    assertEquals("[HR.S1, SYSTEM.S1]", sorted(source.getSQLTuningSetsForSearch()));
  }

  private static String sorted(ArrayList list)
  {
    // Sorts the caller's list in place before rendering it.
    java.util.Collections.sort(list);
    return list.toString();
  }
}
