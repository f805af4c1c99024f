/*
 * Drives the SQL tuning set list page through a logged-in console client and checks the text it
 * answers with. Each test starts from the same seeded sets and statements, so the delete tests can
 * count on PEAK and NIGHT being present again.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

public class SqlSetControllerTest
{
  /**
   * Ends with an ampersand so each test appends only its event and its parameters.
   */
  private static final String PAGE = "/console/database/instance/sqlset?target=db1&type=oracle_database&";

  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // User 54 is SCOTT, so the first statement's parsing schema is shown by name; columns left out
    // of the other inserts come back as empty text, null or 0.0.
    ConsoleClient.sql("DELETE FROM dba_sqlset", "DELETE FROM dba_sqlset_statements", "DELETE FROM dba_users",
      "INSERT INTO dba_sqlset (id, name, owner, description, created) VALUES (1, 'PEAK', 'SYSTEM', 'peak hour', TIMESTAMP '2026-01-02 10:00:00')",
      "INSERT INTO dba_sqlset (id, name, owner) VALUES (2, 'NIGHT', 'SCOTT')",
      "INSERT INTO dba_users VALUES ('SCOTT', 54)",
      "INSERT INTO dba_sqlset_statements (sqlset_id, sql_id, sql_text, parsing_schema_id, module, elapsed_time, cpu_time,"
        + " buffer_gets, disk_reads, optimizer_cost, executions) VALUES (1, 'a1', 'select ename, sal, deptno from emp"
        + " where deptno = :1 order by sal desc, ename', 54, 'm1', 1500000, 500000, 40, 2, 7, 3)",
      "INSERT INTO dba_sqlset_statements (sqlset_id, sql_id, sql_text, executions) VALUES (1, 'a2', 'select 1 from dual', 1)",
      "INSERT INTO dba_sqlset_statements (sqlset_id, sql_id, sql_text) VALUES (2, 'b1', 'select 2 from dual')");
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  @Test
  public void theSetsPageListsTheSetsOfTheDatabase() throws Exception
  {
    String page = m_browser.get(PAGE + "event=doLoad");
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/sqlset\n"));
    // Each row reads name, owner, description, creation time, a column that is null here, and the
    // set id; NIGHT has neither description nor creation time.
    assertTrue(page, page.contains("sqlSets = [[PEAK, SYSTEM, peak hour, 2026-01-02 10:00:00.0, null, 1], [NIGHT, SCOTT, , null, null, 2]]\n"));
  }

  @Test
  public void viewShowsTheStatementsOfOneSet() throws Exception
  {
    String page = m_browser.get(PAGE + "event=view&stsId=1");
    // Elapsed 1500000 and CPU 500000 show as 1.5 and 0.5, a division by a million, while
    // executions, cost, gets and reads become doubles; the text is cut after 60 characters and
    // ends in three dots, which even the short second statement gets.
    assertTrue(page, page.contains("stsContent = [[select ename, sal, deptno from emp where deptno = :1 order b..., SCOTT,"
      + " 1.5, 0.5, 3.0, 7.0, 40.0, 2.0, m1, a1], [select 1 from dual..., , 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, , a2]]\n"));
  }

  @Test
  public void deleteDropsTheSelectedSet() throws Exception
  {
    String page = m_browser.get(PAGE + "event=delete&stsName=NIGHT&stsOwner=SCOTT");
    assertTrue(page, page.contains("sqlSets = [[PEAK, SYSTEM, peak hour, 2026-01-02 10:00:00.0, null, 1]]\n"));
    assertFalse(page, page.contains("errors = "));
  }

  @Test
  public void aDeleteTheDatabaseRefusesShowsItsMessage() throws Exception
  {
    // NIGHT belongs to SCOTT, so naming SYSTEM as its owner makes the database refuse the drop,
    // and the page still lists both sets next to the SQL error.
    String page = m_browser.get(PAGE + "event=delete&stsName=NIGHT&stsOwner=SYSTEM");
    assertTrue(page, page.contains("errors = {mainText=ORA-13754: \"SQL Tuning Set\" \"NIGHT\" does not exist for user \"SYSTEM\"."));
    assertTrue(page, page.contains("titleText=SQL Error}\n"));
    assertTrue(page, page.contains("sqlSets = [[PEAK, "));
    assertTrue(page, page.contains("[NIGHT, SCOTT, , null, null, 2]]\n"));
  }
}
