package oracle.sysman.db.adm.inst.schr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JobControllerTest
{
  private static final String PAGE = "/console/database/instance/schr/job?target=db1&type=oracle_database";

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    ConsoleClient.sql("DELETE FROM all_scheduler_jobs WHERE owner = 'HR'",
      "INSERT INTO all_scheduler_jobs (owner, job_name, job_action, job_type, flags, enabled, job_priority)"
      + " VALUES ('HR', 'J1', 'begin null; end;', 'PLSQL_BLOCK', 8192, 'TRUE', 3)");
  }

  @After
  public void tearDown() throws Exception
  {
    ConsoleClient.sql("UPDATE v$instance SET version = '10.2.0.1.0'");
  }

  @Test
  public void viewsAJobAndOnTenTwoEndsAtResolveName() throws Exception
  {
    ConsoleClient browser = new ConsoleClient();
    browser.login();
    String answer = browser.get(PAGE + "&event=doLoad&sname=HR&oname=J1");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobedit.jsp"));
    assertTrue(answer, answer.contains("errorBean = error: Schema \"DBMS_SCHEDULER\" not found"));
    assertTrue(answer, answer.contains("dbms_scheduler.resolve_name(job_action,owner,1)"));

    ConsoleClient.sql("UPDATE v$instance SET version = '10.1.0.1.0'");
    browser = new ConsoleClient();
    browser.login();
    answer = browser.get(PAGE + "&event=doLoad&sname=HR&oname=J1");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobedit.jsp"));
    assertFalse(answer, answer.contains("errorBean"));
  }

  @Test
  public void sortingTheHistoryEndsAtSysExtractUtc() throws Exception
  {
    ConsoleClient browser = new ConsoleClient();
    browser.login();
    browser.get(PAGE + "&event=doLoad&sname=HR&oname=J1");
    String answer = browser.get(PAGE + "&event=sort&pageName=history&value=1");
    assertTrue(answer, answer.contains("errors = {mainText=org.h2.jdbc.JdbcSQLSyntaxErrorException: Function \"SYS_EXTRACT_UTC\" not found"));
    assertTrue(answer, answer.contains("FROM all_scheduler_job_log WHERE  owner = ? AND job_name = ? ORDER by log_date desc"));
  }
}
