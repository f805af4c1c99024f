package oracle.sysman.db.adm.inst.schr;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JobControllerTest
{
  private static final String PAGE = "/console/database/instance/schr/job?target=db1&type=oracle_database";

  private static final String J1 = "INSERT INTO all_scheduler_jobs (owner, job_name, program_owner, program_name, job_type, flags,"
    + " start_date, schedule_limit, job_class, comments, job_priority, enabled, max_runs, logging_level, auto_drop)"
    + " VALUES ('HR', 'J1', 'HR', 'P1', NULL, 8192, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00',"
    + " INTERVAL '0 01:30:00' DAY TO SECOND, 'DEFAULT_JOB_CLASS', 'nightly', 2, 'TRUE', NULL, 'RUNS', 'FALSE')";

  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    ConsoleClient.sql("UPDATE v$instance SET version = '10.1.0.1.0'",
      "DELETE FROM all_scheduler_jobs", "DELETE FROM all_scheduler_job_args", "DELETE FROM all_scheduler_program_args",
      "DELETE FROM all_scheduler_programs", "DELETE FROM all_scheduler_job_log", "DELETE FROM all_scheduler_job_run_details",
      "DELETE FROM all_scheduler_running_chains", J1);
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  @After
  public void tearDown() throws Exception
  {
    ConsoleClient.sql("UPDATE v$instance SET version = '10.2.0.1.0'");
  }

  private String get(String query) throws Exception
  {
    return m_browser.get(PAGE + "&" + query);
  }

  private static void assertHas(String answer, String text)
  {
    assertTrue(answer, answer.contains(text));
  }

  @Test
  public void viewsAJobWithItsProgramArgumentsAndHistory() throws Exception
  {
    ConsoleClient.sql("INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'DAYS', 1, 'NUMBER', '7')",
      "INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'MODE', 2, 'VARCHAR2', 'FULL')",
      "INSERT INTO all_scheduler_job_args VALUES ('HR', 'J1', 'MODE', 2, 'VARCHAR2', 'FAST')");
    String answer = get("event=view&sname=HR&oname=J1");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobview.jsp"));
    assertHas(answer, "action = HR.P1\n");
    assertHas(answer, "jobExist = true\n");
    assertHas(answer, "scheduleType = 1\n");
    assertHas(answer, "progArgList = [{name=DAYS, order=1, type=NUMBER, defVal=7, use_default=TRUE}, "
      + "{name=MODE, order=2, type=VARCHAR2, defVal=FULL, use_default=FALSE, argVal=FAST}]");
    assertHas(answer, "Function \"SYS_EXTRACT_UTC\" not found");
    assertHas(answer, "FROM all_scheduler_job_log WHERE  owner = ? AND job_name = ? ORDER by log_date desc");

    assertHas(get("event=view&sname=HR&oname=NO_SUCH_JOB"), "jobExist = false\n");

    ConsoleClient.sql("UPDATE v$instance SET version = '10.2.0.1.0'");
    m_browser = new ConsoleClient();
    m_browser.login();
    answer = get("event=view&sname=HR&oname=J1");
    assertHas(answer, "errorBean = error: Schema \"DBMS_SCHEDULER\" not found");
    assertHas(answer, "dbms_scheduler.resolve_name(job_action,owner,1)");
  }

  @Test
  public void editCommitsTheChangedAttributesAndRevertDropsThem() throws Exception
  {
    get("event=edit&sname=HR&oname=J1");
    assertHas(get("event=apply"), "info = {mainText=Nothing was changed; the object keeps its original values.");

    String answer = get("event=apply&priority=4&comment=weekly&enabled=FALSE");
    assertHas(answer, "BEGIN\n  sys.dbms_scheduler.disable('\"HR\".\"J1\"');"
      + "   sys.dbms_scheduler.set_attribute(name =>'\"HR\".\"J1\"', attribute=>'comments', value=> ?);"
      + "   sys.dbms_scheduler.set_attribute(name =>'\"HR\".\"J1\"', attribute=>'job_priority', value=> ?); END;");

    get("event=revert");
    assertHas(get("event=apply"), "info = {mainText=Nothing was changed");
  }

  @Test
  public void createValidatesTheFormAndEndsAtCreateJob() throws Exception
  {
    assertHas(get("event=create"), "header = Create Job\n");
    String answer = get("event=apply");
    assertHas(answer, "jobName=Specify a job name.");
    assertHas(answer, "schemaName=Specify a schema.");

    answer = get("event=apply&schemaName=HR&jobName=J2&cmdType=2&plsql=begin%0D%0A+null;%0D%0A+end;"
      + "&loggingLevel=DBMS_SCHEDULER.LOGGING_FULL&uiScheduleType=7&scheduleTypeSB=now&icalExpr=FREQ%3DDAILY");
    assertHas(answer, "action = begin\n null;\n end;\n");
    assertHas(answer, "BEGIN\n  sys.dbms_scheduler.create_job(job_name => ?, job_type => ?, job_action => ?,"
      + " start_date => SYSTIMESTAMP, repeat_interval => ?, enabled => FALSE); \n");
    assertHas(answer, "  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"J2\"', attribute => 'logging_level',"
      + " value => DBMS_SCHEDULER.LOGGING_FULL); \n");
  }

  @Test
  public void searchesMatchTheSearchKeyAndKeepTheirResultUntilANewSearch() throws Exception
  {
    ConsoleClient.sql("DELETE FROM all_queues", "DELETE FROM all_queue_tables",
      "INSERT INTO all_queues VALUES ('HR', 'JOB_EVENTS', 'QT', 'NORMAL_QUEUE')", "INSERT INTO all_queue_tables VALUES ('HR', 'QT', 'NO')",
      "INSERT INTO all_queues VALUES ('HR', 'MAIL', 'QT', 'NORMAL_QUEUE')",
"INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_DAY', 'PLSQL_BLOCK')",
      "INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_WEEK', 'EXECUTABLE')",
      "INSERT INTO all_scheduler_programs VALUES ('SCOTT', 'LOAD_DAY', 'PLSQL_BLOCK')");
    get("event=create");
    String found = "programList = [{owner=HR, name=LOAD_DAY}, {owner=HR, name=LOAD_WEEK}]";
    assertHas(get("event=selProgramName&state=create&programOwner=hr&programName=load"), found);
    assertHas(get("event=selProgramName&state=create&programOwner=%22hr%22"), found);
    assertHas(get("event=selProgramName&state=create&programOwner=%22hr%22&programSearch=true"), "programList = []");
    assertHas(get("event=selectQueueName&state=create&queueSearchCriteria=job"), "queueNames = [HR.JOB_EVENTS]\n");
  }

  @Test
  public void showsALogEntryARunsStatusAndChangesTheRunningChainsSteps() throws Exception
  {
    ConsoleClient.sql(
      "INSERT INTO all_scheduler_job_log VALUES (7, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00', 'HR', 'J1', NULL, 'RUN', 'FAILED', 'HR', 'ORA-1')",
      "INSERT INTO all_scheduler_job_run_details VALUES (7, NULL, 1, NULL, NULL, INTERVAL '0 00:02:00' DAY TO SECOND, 1, '12,3', '456', 250, 'detail')",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', NULL, 'HR', 'C1', 'STEP_B', 'RUNNING', NULL, NULL, NULL, 'FALSE', 'FALSE', 'S1', NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', NULL, 'HR', 'C1', 'STEP_A', 'SUCCEEDED', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', 'S1', 'HR', 'C2', 'INNER', 'NOT_STARTED', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)");
    String answer = get("event=viewHist&sname=HR&oname=J1&log_id=7");
    assertTrue(answer, answer.startsWith("forward: /database/instance/schr/jobhist.jsp"));
    assertHas(answer, "logStatus = FAILED\n");
    assertHas(answer, "logInfo = ORA-1\n");
    assertHas(answer, "runDetails = detail\n");

    answer = get("event=viewStatus&pageName=status&sname=HR&oname=J1&log_id=7&fromPage=history");
    assertHas(answer, "completedStatus = FAILED\n");
    assertHas(answer, " AND  l.log_id = r.log_id(+)  AND (instr(l.additional_info, 'CHAIN_LOG_ID=\"'||?||'\"')!=0 OR l.log_id=?) ");

    get("event=viewRun&sname=HR&oname=J1");
    answer = get("event=sort&pageName=run&value=1");
    assertHas(answer, "runChainList = [{step_name=INNER");
    assertHas(answer, "}, {step_name=STEP_A");
    answer = get("event=skip&runChainList:selected=1");
    assertHas(answer, "dbms_scheduler.alter_running_chain( job_name => ?, step_name => ?, attribute => ?, value => TRUE)");
    answer = get("event=restartStep&runChainList:selected=1");
    assertHas(answer, "DBMS_SCHEDULER.ALTER_RUNNING_CHAIN( job_name  => ?, step_name => ?, attribute => 'STATE', value => 'NOT_STARTED' )");
    assertHas(get("event=stopStep"), "dbms_scheduler.stop_job( job_name => ?, force => TRUE)");
    assertHas(get("event=evaluate"), "dbms_scheduler.evaluate_running_chain( job_name => ?)");
  }
}
