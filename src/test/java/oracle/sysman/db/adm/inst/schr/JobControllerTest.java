/*
 * Drives the scheduler job page through one console client per test and checks the text each
 * answer prints: a "forward:" line naming the page, then "name = value" lines. setUp empties the
 * scheduler tables and seeds three jobs and the running chain of CHAIN_JOB, so every test starts
 * from the same rows. Tests add their own rows with ConsoleClient.sql before their first request.
 * Requests on one client share its session, so an edit, create or view event sets up the object
 * that the later apply, revert, sort, goto and step events work on.
 */
package oracle.sysman.db.adm.inst.schr;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

public class JobControllerTest
{
  /**
   * Every request goes to this address; get appends "&" and the event query, so target and type
   * stay the same throughout.
   */
  private static final String PAGE = "/console/database/instance/schr/job?target=db1&type=oracle_database";

  /**
   * J1 runs the program HR.P1 rather than inline code, so its view shows the action HR.P1 and
   * lists that program's arguments.
   */
  private static final String J1 = "INSERT INTO all_scheduler_jobs (owner, job_name, program_owner, program_name, job_type, flags,"
    + " start_date, schedule_limit, job_class, comments, job_priority, enabled, max_runs, logging_level, auto_drop)"
    + " VALUES ('HR', 'J1', 'HR', 'P1', NULL, 8192, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00',"
    + " INTERVAL '0 01:30:00' DAY TO SECOND, 'DEFAULT_JOB_CLASS', 'nightly', 2, 'TRUE', NULL, 'RUNS', 'FALSE')";

  /**
   * BLOCK_JOB carries its PL/SQL inline and starts at priority 3; the edit test changes its
   * priority, enabled flag and schedule limit.
   */
  private static final String BLOCK_JOB = "INSERT INTO all_scheduler_jobs (owner, job_name, job_type, job_action, flags,"
    + " job_priority, enabled, logging_level) VALUES ('HR', 'BLOCK_JOB', 'PLSQL_BLOCK', 'begin null; end;', 8192, 3, 'TRUE', 'RUNS')";

  /**
   * The action of CHAIN_JOB names the chain HR.C1, and the running-chain rows seeded in setUp
   * belong to this job.
   */
  private static final String CHAIN_JOB = "INSERT INTO all_scheduler_jobs (owner, job_name, job_type, job_action, flags, enabled)"
    + " VALUES ('HR', 'CHAIN_JOB', 'CHAIN', 'HR.C1', 8192, 'TRUE')";

  /**
   * A new client is made for each test, so session state never carries over from one test to the
   * next.
   */
  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // The deletes come first in the same call, so rows left by an earlier test are gone before the
    // inserts. The three running-chain rows are STEP_B of C1, running for 90 seconds with sub-job
    // S1; STEP_A of C1, not started; and INNER of chain C2 under S1. The step tests depend on
    // exactly these three rows.
    ConsoleClient.sql("DELETE FROM all_scheduler_jobs", "DELETE FROM all_scheduler_job_args", "DELETE FROM all_scheduler_program_args",
      "DELETE FROM all_scheduler_programs", "DELETE FROM all_scheduler_job_log", "DELETE FROM all_scheduler_job_run_details",
      "DELETE FROM all_scheduler_running_chains", J1, BLOCK_JOB, CHAIN_JOB,
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'CHAIN_JOB', NULL, 'HR', 'C1', 'STEP_B', 'RUNNING', NULL, NULL, INTERVAL '0 00:01:30' DAY TO SECOND, 'FALSE', 'FALSE', 'S1', NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'CHAIN_JOB', NULL, 'HR', 'C1', 'STEP_A', 'NOT_STARTED', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'CHAIN_JOB', 'S1', 'HR', 'C2', 'INNER', 'RUNNING', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)");
    m_browser = new ConsoleClient();
    // The client logs in before any page request is made.
    m_browser.login();
  }

  private String get(String query) throws Exception
  {
    // A query such as "event=view&sname=HR&oname=J1" becomes one request on the shared client.
    return m_browser.get(PAGE + "&" + query);
  }

  private static void assertHas(String answer, String text)
  {
    // The whole answer is the failure message, so a missing text shows what the page printed
    // instead.
    assertTrue(answer, answer.contains(text));
  }

  @Test
  public void viewsAJobWithItsProgramArgumentsAndHistory() throws Exception
  {
    // Program P1 defaults DAYS to 7 and MODE to FULL, and the job overrides only MODE with FAST.
    // So the list below marks DAYS use_default=TRUE, and MODE use_default=FALSE with argVal=FAST.
    ConsoleClient.sql("INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'DAYS', 1, 'NUMBER', '7')",
      "INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'MODE', 2, 'VARCHAR2', 'FULL')",
      "INSERT INTO all_scheduler_job_args VALUES ('HR', 'J1', 'MODE', 2, 'VARCHAR2', 'FAST')",
      "INSERT INTO all_scheduler_job_log VALUES (7, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00', 'HR', 'J1', NULL, 'RUN', 'FAILED', 'HR', 'ORA-1')");
    String answer = get("event=view&sname=HR&oname=J1");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobview.jsp"));
    assertHas(answer, "action = HR.P1\n");
    assertHas(answer, "jobExist = true\n");
    assertHas(answer, "scheduleType = 1\n");
    assertHas(answer, "progArgList = [{name=DAYS, order=1, type=NUMBER, defVal=7, use_default=TRUE}, "
      + "{name=MODE, order=2, type=VARCHAR2, defVal=FULL, use_default=FALSE, argVal=FAST}]");
    // Only the start of the history entry is checked, which leaves the log date format out of the
    // match.
    assertHas(answer, "histList = [{log_id=7, completion_status=FAILED, operation=RUN,");

    // An unknown job still gives a page, with jobExist false.
    assertHas(get("event=view&sname=HR&oname=NO_SUCH_JOB"), "jobExist = false\n");
  }

  @Test
  public void editCommitsTheChangedAttributesToTheJobAndRevertDropsThem() throws Exception
  {
    get("event=edit&sname=HR&oname=BLOCK_JOB");
    // An apply right after edit, with no changed fields, reports that nothing was changed. The
    // next apply commits priority 4, disabled, and a limit of 45.
    assertHas(get("event=apply"), "info = {mainText=Nothing was changed; the object keeps its original values.");
    get("event=apply&priority=4&enabled=FALSE&scheduleLimit=45");

    get("event=edit&sname=HR&oname=BLOCK_JOB");
    // Re-editing and sending the same values changes nothing, which shows the earlier apply was
    // saved to the job.
    assertHas(get("event=apply&priority=4&enabled=FALSE&scheduleLimit=45"), "info = {mainText=Nothing was changed");
    get("event=revert&priority=5");
    // revert discards the pending priority of 5, so the following apply again finds nothing to
    // change.
    assertHas(get("event=apply"), "info = {mainText=Nothing was changed");
  }

  @Test
  public void createValidatesTheFormAndTheCreatedJobShowsItsLaterStart() throws Exception
  {
    assertHas(get("event=create"), "header = Create Job\n");
    // An apply on an empty create form returns errors keyed by field name instead of creating a
    // job.
    String answer = get("event=apply");
    assertHas(answer, "jobName=Specify a job name.");
    assertHas(answer, "schemaName=Specify a schema.");

    get("event=apply&schemaName=HR&jobName=J2&cmdType=2&plsql=begin%0D%0A+null;%0D%0A+end;"
      + "&loggingLevel=DBMS_SCHEDULER.LOGGING_FULL&uiScheduleType=1&scheduleTypeSB=later&startDate=2027-05-06+07:08");
    // The create above sent cmdType=2 with a PL/SQL body and a later start given only to the
    // minute.
    answer = get("event=view&sname=HR&oname=J2");
    assertHas(answer, "jobExist = true\n");
    // The CR LF pairs sent in the form (%0D%0A) come back as plain \n line breaks in the action.
    assertHas(answer, "action = begin\n null;\n end;\n");
    // A start given to the minute, 07:08, is shown with 00 seconds.
    assertHas(answer, "startDate = 2027-05-06 07:08:00\n");
  }

  @Test
  public void searchesMatchTheSearchKeyAndKeepTheirResultUntilANewSearch() throws Exception
  {
    // Two HR programs and one SCOTT program share the name prefix; only the HR ones should match
    // the owner key.
    ConsoleClient.sql("DELETE FROM all_queues", "DELETE FROM all_queue_tables",
      "INSERT INTO all_queues VALUES ('HR', 'JOB_EVENTS', 'QT', 'NORMAL_QUEUE')", "INSERT INTO all_queue_tables VALUES ('HR', 'QT', 'NO')",
      "INSERT INTO all_queues VALUES ('HR', 'MAIL', 'QT', 'NORMAL_QUEUE')",
"INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_DAY', 'PLSQL_BLOCK')",
      "INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_WEEK', 'EXECUTABLE')",
      "INSERT INTO all_scheduler_programs VALUES ('SCOTT', 'LOAD_DAY', 'PLSQL_BLOCK')");
    get("event=create");
    String found = "programList = [{owner=HR, name=LOAD_DAY}, {owner=HR, name=LOAD_WEEK}]";
    // Lowercase keys "hr" and "load" match the upper-case owner and names.
    assertHas(get("event=selProgramName&state=create&programOwner=hr&programName=load"), found);
    // Without programSearch=true no new search runs, so the list from the previous search is still
    // shown.
    assertHas(get("event=selProgramName&state=create&programOwner=%22hr%22"), found);
    // With programSearch=true a new search runs on the quoted key, and it finds no program.
    assertHas(get("event=selProgramName&state=create&programOwner=%22hr%22&programSearch=true"), "programList = []");
    // The key "job" matches JOB_EVENTS but not MAIL; queues are printed as owner.name.
    assertHas(get("event=selectQueueName&state=create&queueSearchCriteria=job"), "queueNames = [HR.JOB_EVENTS]\n");
  }

  @Test
  public void eachViewShowsTheJobItsLinkNamesAndSortAndGotoAnswerWithTheirPage() throws Exception
  {
    // The log entry and the run details share log id 7, which the history and status events below
    // request.
    ConsoleClient.sql(
      "INSERT INTO all_scheduler_job_log VALUES (7, TIMESTAMP WITH TIME ZONE '2026-01-03 03:05:00+05:30', 'HR', 'CHAIN_JOB', NULL, 'RUN', 'FAILED', 'HR', 'ORA-1')",
      "INSERT INTO all_scheduler_job_run_details VALUES (7, NULL, 1, NULL, NULL, INTERVAL '0 00:02:00' DAY TO SECOND, 1, '12,3', '456',"
        + " INTERVAL '0 00:00:02.5' DAY TO SECOND, 'detail')");
    get("event=view&sname=HR&oname=J1");
    // After the J1 view, the header names CHAIN_JOB, so the job shown is the one this request
    // gives.
    String answer = get("event=viewHist&sname=HR&oname=CHAIN_JOB&log_id=7");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobhist.jsp"));
    assertHas(answer, "header = Edit Job: HR.CHAIN_JOB\n");
    assertHas(answer, "logStatus = FAILED\n");
    assertHas(answer, "runDetails = detail\n");

    get("event=view&sname=HR&oname=J1");
    answer = get("event=viewStatus&pageName=status&sname=HR&oname=CHAIN_JOB&log_id=7&fromPage=history");
    assertHas(answer, "completedStatus = FAILED\n");
    assertHas(answer, "statusList = [{log_id=7, step_name=, operation=RUN, run_duration=2.0,");
    // The log date keeps its +05:30 offset instead of being shifted to another zone.
    assertHas(answer, "log_date=Jan 3, 2026, 3:05:00 AM +05:30");

    get("event=view&sname=HR&oname=J1");
    answer = get("event=viewRun&sname=HR&oname=CHAIN_JOB");
    assertHas(answer, "runChainList = [{step_name=STEP_B");
    // The 90-second interval of STEP_B is shown as 1.5, so durations are in minutes.
    assertHas(answer, "duration=1.5,");
    // value=1 sorts the rows; the asserted order INNER, STEP_A fits ascending step names.
    answer = get("event=sort&pageName=run&value=1");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobrun.jsp"));
    assertHas(answer, "runChainList = [{step_name=INNER");
    assertHas(answer, "}, {step_name=STEP_A");
    // Page 26 is far past three rows, yet the answer still forwards to the run page.
    assertTrue(get("event=goto&pageName=run&value=26").startsWith("forward: /database/instance/schr/jobrun.jsp"));
  }

  @Test
  public void theStepActionsChangeTheRunningChainsSteps() throws Exception
  {
    get("event=viewRun&sname=HR&oname=CHAIN_JOB");
    get("event=sort&pageName=run&value=1");
    // After the sort, rows count from 0 as INNER, STEP_A, STEP_B, so selected=1 is STEP_A.
    String answer = get("event=skip&runChainList:selected=1");
    assertHas(answer, "mainText=The skip flag of step STEP_A has been changed.");
    // Only skip changes, to TRUE; pause stays FALSE, and the empty error, date and duration fields
    // print as blanks.
    assertHas(answer, "step_name=STEP_A, chain_owner=HR, chain_name=C1, state=NOT_STARTED, error_code=, start_date=, start_date_ts= ,"
      + " duration=, skip=TRUE, pause=FALSE");
    // Pausing the same row keeps skip=TRUE.
    assertHas(get("event=pause&runChainList:selected=1"), "skip=TRUE, pause=TRUE");
    // evaluate takes no selection; STEP_A then shows SUCCEEDED.
    assertHas(get("event=evaluate"), "step_name=STEP_A, chain_owner=HR, chain_name=C1, state=SUCCEEDED");
    // restartStep puts the selected step back to NOT_STARTED.
    assertHas(get("event=restartStep&runChainList:selected=1"), "step_name=STEP_A, chain_owner=HR, chain_name=C1, state=NOT_STARTED");
    // selected=2 is STEP_B, which carries sub-job S1. Stopping it also stops INNER of chain C2,
    // which runs under S1, and the message names the job "HR"."CHAIN_JOB"."S1".
    answer = get("event=stopStep&runChainList:selected=2");
    assertHas(answer, "mainText=Job \"HR\".\"CHAIN_JOB\".\"S1\" has been stopped.");
    assertHas(answer, "step_name=INNER, chain_owner=HR, chain_name=C2, state=STOPPED");
    assertHas(answer, "step_name=STEP_B, chain_owner=HR, chain_name=C1, state=STOPPED");
  }
}
