/*
 * Exercises the resource manager monitor page. It covers listing plans and per-group counters,
 * refreshing, resetting counters to a baseline, activating a plan and switching it off, and the
 * pages its other events open. setUp reseeds the plan and group tables before every test, so a
 * test may change them freely. The monitor bean is kept between requests of one client, so several
 * tests load the page once to fill it before sending the event under test.
 */
package oracle.sysman.db.adm.inst.rsrcmgr;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

public class RsrcmgrMonControllerTest
{
  private static final String PAGE = "/console/database/instance/rsrcmon?target=db1&type=oracle_database";
  private static final String GENERAL = "&pageName=/database/instance/rsrcmon/rsrcmonGeneral";

  private ConsoleClient browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // DAY_PLAN is the row marked TRUE and is reported as the active plan; DAY_SUBPLAN is not in
    // dba_rsrc_plans, so it does not appear among the plan choices.
    ConsoleClient.sql("DELETE FROM v$rsrc_plan", "DELETE FROM dba_rsrc_plans", "DELETE FROM v$rsrc_consumer_group",
      "INSERT INTO v$rsrc_plan VALUES ('DAY_PLAN', 'TRUE')", "INSERT INTO v$rsrc_plan VALUES ('DAY_SUBPLAN', 'FALSE')",
      "INSERT INTO dba_rsrc_plans VALUES ('NIGHT_PLAN')", "INSERT INTO dba_rsrc_plans VALUES ('DAY_PLAN')",
      "INSERT INTO v$rsrc_consumer_group VALUES ('OLTP', 3, 1, 100, 50, 10, 2000, 7)",
      "INSERT INTO v$rsrc_consumer_group VALUES ('OTHER_GROUPS', 1, 0, 20, 5, 2, 300, 1)");
    browser = new ConsoleClient();
    browser.login();
  }

  @Test
  public void showsTheFiguresPerConsumerGroup() throws Exception
  {
    String answer = browser.get(PAGE);
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    // Plans are listed sorted by name, and each group's figures are keyed by column name in
    // alphabetical order; no reset has happened yet, so resetTime is null.
    assertTrue(answer, answer.contains("rsrcmonMonitorBean = activePlan=DAY_PLAN, selectedPlan=DAY_PLAN,"
      + " plans=[DAY_PLAN, NIGHT_PLAN], resetTime=null, groups=[{active_sessions=3, consumed_cpu_time=2000,"
      + " cpu_wait_time=50, cpu_waits=10, execution_waiters=1, name=OLTP, requests=100, yields=7},"
      + " {active_sessions=1, consumed_cpu_time=300, cpu_wait_time=5, cpu_waits=2, execution_waiters=0,"
      + " name=OTHER_GROUPS, requests=20, yields=1}]"));

    ConsoleClient.sql("UPDATE v$rsrc_consumer_group SET requests = 130 WHERE name = 'OLTP'");
    // 30 is a refresh choice the page offers, so it is kept, and the fresh requests value of 130
    // shows.
    answer = browser.get(PAGE + "&event=showElapsed&refreshChoice=30" + GENERAL);
    assertTrue(answer, answer.contains("name=OLTP, requests=130"));
    assertTrue(answer, answer.contains("autoSelected = true\n"));
    assertTrue(answer, answer.contains("refreshChoice = 30\n"));
  }

  @Test
  public void aRefreshChoiceThePageHasNotIsRefused() throws Exception
  {
    // 5 is not among the page's choices, so the request is refused and the choice stays at its
    // starting value.
    String answer = browser.get(PAGE + "&event=showElapsed&refreshChoice=5" + GENERAL);
    assertTrue(answer, answer.contains("errors = {mainText=The refresh choice of the request is not one of the choices"
      + " of the page., titleText=Invalid Request}"));
    assertTrue(answer, answer.contains("refreshChoice = 100000000\n"));
  }

  @Test
  public void resetCountsTheFiguresFromTheReset() throws Exception
  {
    browser.get(PAGE);
    String answer = browser.get(PAGE + "&event=reset" + GENERAL);
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    // Reset takes the current figures as a baseline, so the counters read 0, while active sessions
    // and execution waiters, which are current levels, keep their values.
    assertTrue(answer, answer.contains("{active_sessions=3, consumed_cpu_time=0, cpu_wait_time=0, cpu_waits=0,"
      + " execution_waiters=1, name=OLTP, requests=0, yields=0}"));
    assertTrue(answer, !answer.contains("resetTime=null"));

    ConsoleClient.sql("UPDATE v$rsrc_consumer_group SET requests = 104, consumed_cpu_time = 2500, active_sessions = 2"
      + " WHERE name = 'OLTP'", "INSERT INTO v$rsrc_consumer_group VALUES ('BATCH', 1, 0, 9, 0, 0, 40, 0)");
    // Counters now show the change since the reset: requests 104 - 100 = 4 and CPU 2500 - 2000 =
    // 500, while active sessions shows the new level of 2. BATCH had no baseline, so its requests
    // show the full 9.
    answer = browser.get(PAGE + "&event=showElapsed" + GENERAL);
    assertTrue(answer, answer.contains("{active_sessions=2, consumed_cpu_time=500, cpu_wait_time=0, cpu_waits=0,"
      + " execution_waiters=1, name=OLTP, requests=4, yields=0}"));
    assertTrue(answer, answer.contains("name=BATCH, requests=9"));
  }

  @Test
  public void activateSwitchesThePlan() throws Exception
  {
    // Activation answers with an update message, and a fresh load then shows NIGHT_PLAN as both
    // active and selected.
    String answer = browser.get(PAGE + "&event=activate&selectedPlan=NIGHT_PLAN" + GENERAL);
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    assertTrue(answer, answer.contains("info = {mainText=The resource plan has been activated., titleText=Update Message}"));
    assertTrue(answer, browser.get(PAGE).contains("rsrcmonMonitorBean = activePlan=NIGHT_PLAN, selectedPlan=NIGHT_PLAN,"));
  }

  @Test
  public void editOpensTheActivePlansEditPage() throws Exception
  {
    // The first load fills the bean with the active plan, which edit then passes as oname in its
    // redirect to the plan editor.
    browser.get(PAGE);
    String answer = browser.get(PAGE + "&event=edit");
    assertTrue(answer, answer.startsWith("redirect: /console/database/instance/rsrcpln"
      + "?oname=DAY_PLAN&originParam=fromRsrcMonitors&otype=RESOURCE_PLAN&event=edit&target=db1&type=oracle_database\n"));

    // Coming from a group edit, the page tells that OTHER_GROUPS belongs to every plan.
    answer = browser.get(PAGE + "&event=edit&originParam=fromRsrcMonitorsGroupEdit");
    assertTrue(answer, answer.contains("info = {mainText=The group OTHER_GROUPS belongs to every plan"));
  }

  @Test
  public void editWithoutAnActivePlanIsAValidationError() throws Exception
  {
    // With no plan rows there is no active plan, so edit stays on the monitor page with a
    // validation error keyed by activePlan.
    ConsoleClient.sql("DELETE FROM v$rsrc_plan");
    browser.get(PAGE);
    String answer = browser.get(PAGE + "&event=edit");
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    assertTrue(answer, answer.contains("errors = {activePlan=No resource plan is active: there is no plan to edit.,"
      + " mainText="));
    assertTrue(answer, answer.contains("titleText=Validation Error}"));
  }

  @Test
  public void createDeleteAndFinishShowSqlOpenTheirPages() throws Exception
  {
    assertTrue(browser.get(PAGE + "&event=create").startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    assertTrue(browser.get(PAGE + "&event=delete").startsWith("forward: /database/instance/rsrcmon/deleteRsrcmonConfirmation"));
    assertTrue(browser.get(PAGE + "&event=finishShowSql").startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
  }

  @Test
  public void doDeleteSwitchesThePlanOff() throws Exception
  {
    String answer = browser.get(PAGE + "&event=doDelete");
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    // After doDelete, no plan is active or selected.
    assertTrue(answer, browser.get(PAGE).contains("rsrcmonMonitorBean = activePlan=null, selectedPlan=null,"));
  }

  @Test
  public void doDeleteThatTheDatabaseRefusesShowsTheError() throws Exception
  {
    // Renaming the plan table makes doDelete's statement fail; the finally block renames it back
    // so later tests' setUp still finds the table.
    ConsoleClient.sql("ALTER TABLE v$rsrc_plan RENAME TO v$rsrc_plan_away");
    String answer;
    try
    {
      answer = browser.get(PAGE + "&event=doDelete");
    }
    finally
    {
      ConsoleClient.sql("ALTER TABLE v$rsrc_plan_away RENAME TO v$rsrc_plan");
    }
    assertTrue(answer, answer.startsWith("forward: /database/instance/rsrcmon/rsrcmonGeneral"));
    // The database's message, including the failed DELETE statement, is shown as the main text of
    // a SQL error.
    assertTrue(answer, answer.contains("errors = {mainText=Table \"V$RSRC_PLAN\" not found; SQL statement:\nDELETE FROM v$rsrc_plan"));
    assertTrue(answer, answer.contains("titleText=SQL Error}"));
  }
}
