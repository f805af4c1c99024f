/*
 * Drives the workload capture page through browser requests and checks the replies. A reply starts
 * with a forward or redirect line, followed by name = value lines for its beans. Before each test
 * the capture tables are reset to one completed capture with one filter, and a fresh browser logs
 * in. Wizard state builds up across a test's requests, so events must come in order: capture
 * first, then the goto steps, then submit. Some checks read the job and capture tables after a
 * request, to see what the page wrote.
 */
package oracle.sysman.db.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.Before;
import org.junit.Test;

/**
 * The workload capture page (/database/workload/capture) from the console start. No diagnostic pack
 * is licensed; the stand-in database plays dbms_workload_capture on the capture rows.
 */
public class CaptureControllerTest
{
  /**
   * Column list for a capture row; each use appends its own VALUES tuple.
   */
  private static final String CAPTURES = "INSERT INTO dba_workload_captures (id, name, dbid, dbname, status, directory,"
    + " start_time, end_time, duration_secs, awr_dbid, awr_exported, default_action, user_calls, user_calls_total,"
    + " transactions, transactions_total, connects, connects_total, errors) VALUES ";
  /**
   * Made again in setUp, so no wizard or selection state carries from one test to another.
   */
  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // Every test starts from capture 3 (CAP_A, COMPLETED, in WORK_DIR) with filter F1, and with
    // v$option empty. With no option row the pages open normally; only the last test adds a FALSE
    // row.
    ConsoleClient.sql("DELETE FROM dba_workload_captures", "DELETE FROM dba_workload_filters", "DELETE FROM v$option",
      CAPTURES + "(3, 'CAP_A', 1234567890, 'DB1', 'COMPLETED', 'WORK_DIR', TIMESTAMP '2026-12-01 10:00:00',"
        + " TIMESTAMP '2026-12-01 11:00:00', 3600, 1234567890, 'NO', 'INCLUDE', 10, 20, 5, 10, 2, 4, 0)",
      "INSERT INTO dba_workload_filters VALUES (3, 'CAPTURE', 'F1', 'USER', 'SCOTT')");
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  private String get(String query) throws Exception
  {
    // Every request targets db1 of type oracle_database; callers pass only the event and its
    // parameters.
    return m_browser.get("/console/database/workload/capture?target=db1&type=oracle_database&" + query);
  }

  private static void assertStarts(String start, String page)
  {
    assertTrue(page, page.startsWith(start));
  }

  private static void assertHas(String part, String page)
  {
    assertTrue(page, page.contains(part));
  }

  private void startCapture() throws Exception
  {
    // Capture 4 is IN PROGRESS, with no end_time or duration, which is what the monitor treats as
    // a running capture.
    ConsoleClient.sql(CAPTURES + "(4, 'CAP_B', 1234567890, 'DB1', 'IN PROGRESS', 'WORK_DIR', TIMESTAMP '2026-12-14 10:00:00',"
      + " NULL, NULL, 1234567890, NULL, 'INCLUDE', 1, 2, 1, 2, 1, 2, 0)");
  }

  @Test
  public void historyListsTheCapturesAndOpensTheirDetails() throws Exception
  {
    // The history is opened from the capture and replay home, named by pageName.
    String page = get("event=viewCaptureHistory&pageName=/database/workload/captureReplay");
    assertStarts("forward: /database/workload/captureHistory\n", page);
    assertHas("captureHistoryBean = [link[CAP_A, submitForm('form', 1, { event: 'viewCaptureHistoryDetails', fromHistory: 'true',"
      + " captureId: '3',", page);
    // Status COMPLETED is shown as Completed, and duration_secs 3600 is shown as 01:00:00.
    assertHas("| Completed | WORK_DIR | -1 | 01:00:00 |", page);

    // Picking row 0 of the table resolves to capture 3 and redirects. The parameters it adds are
    // the same ones the next request sends directly.
    page = get("event=viewCaptureHistoryDetails&capturesUIDataSource:selected=0&pageName=/database/workload/captureHistory");
    assertStarts("redirect: /console/database/workload/capture?", page);
    assertHas("captureId=3", page);
    assertHas("fromHistory=true", page);

    // The details page pairs each of the database's totals with the capture's own count: user
    // calls 20 with 10, transactions 10 with 5, and connects 4 with 2.
    page = get("event=viewCaptureHistoryDetails&captureId=3&fromHistory=true");
    assertStarts("forward: /database/workload/captureDetails\n", page);
    // Under the capture's default_action INCLUDE, its filter F1 is listed as Excluded.
    assertHas("workloadFiltersBean = [F1 | Excluded | User | SCOTT]", page);
    // user calls, transactions and logins of the capture against the database's totals
    assertHas("[20 | 10 | null][10 | 5 | null][4 | 2 | null]", page);

    assertStarts("forward: /database/workload/captureDetails\n", get("event=viewCaptureDetails"));
    // A refresh of the details sends the browser to the monitor event rather than rendering the
    // page again.
    assertStarts("redirect: /console/database/workload/capture?event=monitor&target=db1&type=oracle_database\n",
      get("event=refreshCaptureDetails"));
  }

  @Test
  public void historyListsACaptureWithoutAwrDbid() throws Exception
  {
    // awr_dbid is NULL here, and the row must still get its details link.
    ConsoleClient.sql(CAPTURES + "(5, 'CAP_C', 1234567890, 'DB1', 'COMPLETED', 'WORK_DIR', TIMESTAMP '2026-12-02 10:00:00',"
      + " TIMESTAMP '2026-12-02 11:00:00', 3600, NULL, 'NO', 'INCLUDE', 1, 2, 1, 2, 1, 2, 0)");
    String page = get("event=viewCaptureHistory&pageName=/database/workload/captureReplay");
    assertHas("[link[CAP_C, submitForm('form', 1, { event: 'viewCaptureHistoryDetails', fromHistory: 'true', captureId: '5',", page);
  }

  @Test
  public void theEnvironmentCheckWarnsOnceWhenNotAllAreAcknowledged() throws Exception
  {
    // The capture event opens the wizard at its first step, the environment check.
    assertStarts("forward: /database/workload/captureEnvironmentCheck\n", get("event=capture"));
    String step = "event=goto&source=tableNav&value=2&pageName=/database/workload/captureEnvironmentCheck";
    // Only box 1:0 is ticked, so the step to page 2 is held back with a warning, and the tick is
    // kept on the page.
    String page = get(step + "&environmentCheckUIDataSource:1:0=on");
    assertStarts("forward: /database/workload/captureEnvironmentCheck\n", page);
    assertHas("errors = {mainText=Not all prerequisites have been acknowledged.", page);
    assertHas("messageType = warning", page);
    assertHas("checkBox[1, Acknowledge, checked]", page);
    // The warning is given once: the same step sent again, with no box ticked, now moves on to the
    // options page.
    assertStarts("forward: /database/workload/captureOptions\n", get(step));
  }

  @Test
  public void filtersAreAddedDeletedAndSwitched() throws Exception
  {
    get("event=capture");
    // The added row starts empty, with type Excluded and Program.
    String page = get("event=addRows&source=workloadFiltersUIDataSource&size=1&pageName=/database/workload/captureOptions");
    assertHas("[null | Excluded | Program | null |", page);
    // The posted cells fill the added row, which is third after the two default filters. Row 0,
    // the OMS default, is deleted, so the OMA default comes first and F9 follows.
    page = get("event=deleteFilter&value=0&pageName=/database/workload/captureOptions"
      + "&workloadFiltersUIDataSource:0:2=F9&workloadFiltersUIDataSource:2:2=User&workloadFiltersUIDataSource:3:2=BOB");
    assertHas("workloadFiltersBean = [OMA (default) | Excluded | Program | OMA |", page);
    assertHas("][F9 | Excluded | User | BOB |", page);

    // Switching the include type empties the filter list.
    page = get("event=switchFilterIncludeType&includeType=EXCLUDE&pageName=/database/workload/captureOptions");
    assertHas("workloadFiltersBean = \n", page);
    page = get("event=goto&source=tableNav&value=3&pageName=/database/workload/captureOptions");
    assertStarts("forward: /database/workload/captureOptions\n", page);
    // With sessions excluded by default and no filter left to include any, the next step is
    // refused.
    assertHas("Workload Filters=At least one filter is needed to include sessions.", page);
  }

  @Test
  public void aNewFilterWithoutNameIsReportedEmpty() throws Exception
  {
    get("event=capture");
    get("event=addRows&source=workloadFiltersUIDataSource&size=1&pageName=/database/workload/captureOptions");
    String page = get("event=goto&source=tableNav&value=3&pageName=/database/workload/captureOptions");
    assertStarts("forward: /database/workload/captureOptions\n", page);
    // The added row still has no name, so the options step refuses to move on.
    assertHas("Workload Filters=Filter Name must have a value in every row.", page);
  }

  @Test
  public void parametersWithoutCaptureNameOrDirectoryAreRefused() throws Exception
  {
    get("event=capture");
    // Both fields are empty, and each gets its own message on the same validation error.
    String page = get("event=goto&source=tableNav&value=4&pageName=/database/workload/captureParameters"
      + "&captureName=&captureDirectory=");
    assertStarts("forward: /database/workload/captureParameters\n", page);
    assertHas("Capture Name=Capture Name must have a value.", page);
    assertHas("Directory Object=Directory Object must have a value.", page);
    assertHas("titleText=Validation Error", page);
  }

  /**
   * Walks from the start to the review page: parameters at step 4, then schedule at step 5 with
   * host credentials oracle/oracle. The given strings are appended to those two requests, and the
   * walk asserts that it ends on review.
   */
  private void fillWizard(String parameters, String schedule) throws Exception
  {
    get("event=capture");
    get("event=goto&source=tableNav&value=4&pageName=/database/workload/captureParameters&" + parameters);
    String page = get("event=goto&source=tableNav&value=5&pageName=/database/workload/captureSchedule&hostUserName=oracle"
      + "&hostSecretPassword=oracle&hostSecretPasswordConfirmed=oracle&" + schedule);
    assertStarts("forward: /database/workload/captureReview\n", page);
  }

  @Test
  public void submitStoresTheCaptureJobAndGoesHomeWithIt() throws Exception
  {
    fillWizard("captureName=C1&captureDirectory=WORK_DIR&restartOption=NO_RESTART", "jobName=CAPJOB1");
    // A submit with no restart runs as a background process page.
    String page = get("event=submit&pageName=/database/workload/captureReview");
    assertStarts("forward: /database/workload/processing.jsp\n", page);
    assertHas("processBean = process ", page);

    // The stored job is read straight from the job tables, using the console's own database
    // settings.
    Connection conn = new ConnectionFactory().createConnection(null, ConfigManager.getSetting("db.user"),
      ConfigManager.getSetting("db.password"), null);
    try
    {
      ResultSet rs = conn.createStatement().executeQuery("SELECT j.job_type, p.param_value FROM standin_jobs j,"
        + " standin_job_parameters p WHERE j.job_id = p.job_id AND j.job_name = 'CAPJOB1' AND p.name = 'capture_command'");
      assertTrue(rs.next());
      assertEquals("WorkloadCapture", rs.getString(1));
      // The command carries the capture name, the directory, "NULL", INCLUDE and a last argument
      // of 0. In the middle come the two default filters, each as name:PROGRAM:value:STRING,
      // joined by a comma.
      assertEquals("set_db_parameters($oracle_home, $oracle_sid, $db_name, $username, $password, $role, $target_type,"
        + " $is_rac);\nexit capture_workload(\"C1\",\"WORK_DIR\",\"NULL\",\"INCLUDE\","
        + "\"OMS (default):PROGRAM:OMS:STRING,OMA (default):PROGRAM:OMA:STRING\",0);\n", rs.getString(2));
    }
    finally
    {
      conn.close();
    }

    // no capture is running yet: the monitor goes home with the job
    page = get("event=monitor");
    // No capture row is IN PROGRESS, so the monitor redirects home with the job name, the type and
    // an execution id.
    assertStarts("redirect: /console/database/workload/captureReplay?event=callback&target=db1&type=oracle_database&jobName=CAPJOB1"
      + "&opType=CAPTURE&execId=", page);
  }

  @Test
  public void aNewCaptureStartsFromAFreshWizard() throws Exception
  {
    fillWizard("captureName=C4&captureDirectory=WORK_DIR&restartOption=NO_RESTART", "jobName=CAPJOB4");
    get("event=submit&pageName=/database/workload/captureReview");
    // back home the wizard starts over: the second capture takes a new default job name
    assertStarts("forward: /database/workload/captureEnvironmentCheck\n", get(""));
    // No jobName is given, so the job gets a generated name.
    fillWizard("captureName=C5&captureDirectory=WORK_DIR&restartOption=NO_RESTART", "");
    assertStarts("forward: /database/workload/processing.jsp\n", get("event=submit&pageName=/database/workload/captureReview"));
    // The second job is found by the capture name in its command, because its name is not known in
    // advance.
    String job = ConsoleClient.query("SELECT j.job_name FROM standin_jobs j, standin_job_parameters p WHERE j.job_id = p.job_id"
      + " AND p.name = 'capture_command' AND p.param_value LIKE '%capture_workload(\"C5\"%'");
    assertTrue(job, job.startsWith("CAPTURE-DB1-"));
  }

  @Test
  public void aCaptureScheduledForLaterIsSubmittedWithThatStart() throws Exception
  {
    // The name is sent percent-encoded, and the schedule asks to start later at a given time.
    fillWizard("captureName=C%C3%A96&captureDirectory=WORK_DIR&restartOption=NO_RESTART",
      "jobName=CAPJOB6&scheduleTypeSB=later&startDateSB=2027-01-15%2010%3A30");
    String page = get("event=submit&pageName=/database/workload/captureReview");
    // A job scheduled for later skips the processing page and redirects home.
    assertStarts("redirect: /console/database/workload/captureReplay?jobName=CAPJOB6&event=callback&opType=CAPTURE&execId=", page);
    // The minute-precision start from the form is stored with seconds :00.
    assertEquals("2027-01-15 10:30:00", ConsoleClient.query("SELECT start_time FROM standin_jobs WHERE job_name = 'CAPJOB6'"));
    // the capture name goes to the job through ASCIISTR
    String command = ConsoleClient.query("SELECT p.param_value FROM standin_jobs j, standin_job_parameters p WHERE j.job_id = p.job_id"
      + " AND j.job_name = 'CAPJOB6' AND p.name = 'capture_command'");
    // In Java the literal "\\\\" is two backslash characters, so the stored command holds the
    // escape with its backslash doubled.
    assertTrue(command, command.contains("capture_workload(\"C\\\\00E96\","));
  }

  @Test
  public void wrongHostCredentialsStopTheSchedule() throws Exception
  {
    get("event=capture");
    get("event=goto&source=tableNav&value=4&pageName=/database/workload/captureParameters&captureName=C2&captureDirectory=D"
      + "&restartOption=NO_RESTART");
    // With a wrong host password the schedule step stays put and reports the credentials.
    String page = get("event=goto&source=tableNav&value=5&pageName=/database/workload/captureSchedule&hostUserName=oracle"
      + "&hostSecretPassword=wrong&hostSecretPasswordConfirmed=wrong");
    assertStarts("forward: /database/workload/captureSchedule\n", page);
    assertHas("Host Credentials=Host Credentials could not be verified.", page);
  }

  @Test
  public void aRestartIsConfirmedBeforeTheJobIsSubmitted() throws Exception
  {
    // RESTART needs database credentials and a role, given here with the schedule.
    fillWizard("captureName=C3&captureDirectory=WORK_DIR&restartOption=RESTART",
      "jobName=CAPJOB3&userName=system&secretPassword=manager&secretPasswordConfirmed=manager&role=SYSDBA");
    // A restart is confirmed first, and canceling goes back to review with nothing submitted.
    assertStarts("forward: /database/workload/captureConfirmRestart\n", get("event=submit&pageName=/database/workload/captureReview"));
    assertStarts("forward: /database/workload/captureReview\n", get("event=cancelRestart"));
    String page = get("event=confirmRestart&pageName=/database/workload/captureConfirmRestart");
    // Confirming creates the job and shows its progress page with the creation message.
    assertStarts("forward: /database/workload/captureRestartProgress\n", page);
    assertHas("jobStatusMessage = The job 'CAPJOB3' to capture the workload has been created successfully.", page);
    page = get("event=refreshRestart&pageName=/database/workload/captureRestartProgress");
    // Refreshing the progress page leads to the monitor.
    assertStarts("redirect: /console/database/workload/capture?", page);
    assertHas("event=monitor", page);
  }

  @Test
  public void directoriesArePickedAndCreated() throws Exception
  {
    assertStarts("forward: /database/workload/captureSummary\n", get("event=pickDirectory"));
    // WORK_DIR holds capture 3, so its details, with filter F1, are shown.
    String page = get("event=pickedDirectory&pageName=/database/workload/captureSummary&pickDirectory=WORK_DIR");
    assertStarts("forward: /database/workload/captureSummary\n", page);
    // the directory's capture is shown
    assertHas("workloadFiltersBean = [F1 | Excluded | User | SCOTT]", page);
    page = get("event=pickedDirectory&pageName=/database/workload/captureSummary&pickDirectory=EMPTY_DIR");
    // A directory with no capture keeps the summary page and shows the error.
    assertHas("errors = {mainText=stand-in database: no workload capture in directory EMPTY_DIR}", page);

    page = get("event=createDirObject&pageName=/database/workload/captureParameters");
    // Without createOK, the browser is sent to the directory object create page, with a cancelURL
    // back here.
    assertStarts("redirect: /console/database/schema/directoryObject?cancelURL=", page);
    assertHas("&otype=DIRECTORY_OBJECT&event=create&target=db1&type=oracle_database\n", page);
    // Coming back with createOK=true and the new name gives a confirmation on the parameters page.
    page = get("event=createDirObject&pageName=/database/workload/captureParameters&createOK=true&oname=NEW_DIR");
    assertHas("errors = {mainText=The directory object has been created., titleText=Confirmation}", page);
  }

  @Test
  public void aRunningCaptureIsMonitoredAndStopped() throws Exception
  {
    startCapture();
    // The monitor finds the IN PROGRESS capture 4 and shows its details.
    String page = get("event=monitor");
    assertStarts("forward: /database/workload/captureDetails\n", page);
    assertHas("captureId=4", page);
    // Hiding and then showing the summary section both stay on the details page.
    assertStarts("forward: /database/workload/captureDetails\n",
      get("event=hide&source=captureSummary&pageName=/database/workload/captureDetails"));
    assertStarts("forward: /database/workload/captureDetails\n",
      get("event=show&source=captureSummary&pageName=/database/workload/captureDetails"));
    // back on the details page of a running capture, the monitor reloads it
    assertStarts("redirect: /console/database/workload/capture?event=monitor&target=db1&type=oracle_database\n",
      get("event=callback&pageName=/database/workload/captureDetails"));

    // Without callback the stop only asks for confirmation; the second request, carrying
    // callback=stopCapture, does the stop.
    page = get("event=stopCapture&returnURL=/console/database/workload/captureReplay");
    assertStarts("forward: /database/confirmation\n", page);
    assertHas("msgText=Are you sure you want to stop the current capture?", page);
    page = get("event=stopCapture&callback=stopCapture");
    assertStarts("forward: /database/workload/processing.jsp\n", page);
    // (?s) lets .* cross line ends, so only the digits after "processId = " remain.
    String processId = page.replaceAll("(?s).*processId = (\\d+).*", "$1");
    String refresh = "event=refresh&pageName=/database/workload/captureDetails&processId=" + processId;
    // Polls up to 50 times, 100 ms apart, while the processing page is still returned. When the
    // loop ends, page holds the first other reply.
    for (int i = 0; i < 50 && (page = get(refresh)).startsWith("forward: /database/workload/processing.jsp"); i++)
      Thread.sleep(100);
    // without the diagnostic pack no AWR export is offered: the stop goes to the monitor page
    assertStarts("redirect: /console/database/workload/capture?event=monitor", page);
    assertTrue(page, !page.contains("errors ="));
    // The stop has to leave capture 4 COMPLETED with an end_time set.
    assertEquals("COMPLETED", ConsoleClient.query("SELECT status FROM dba_workload_captures WHERE id = 4 AND end_time IS NOT NULL"));

    page = get("event=postStopCapture&captureId=4");
    // After a stop, the browser is sent on to the export for the same capture.
    assertStarts("redirect: /console/database/workload/capture?event=exportAwr&target=db1&type=oracle_database&captureId=4\n", page);
  }

  @Test
  public void aDeletedCaptureIsGone() throws Exception
  {
    get("event=viewCaptureHistory&pageName=/database/workload/captureReplay");
    // Like the stop, the delete confirms first and acts only on the request with
    // callback=deleteCapture.
    String page = get("event=deleteCapture&capturesUIDataSource:selected=0&source=capturesUIDataSource");
    assertStarts("forward: /database/confirmation\n", page);
    assertHas("msgText=Are you sure you want to delete Capture \"CAP_A\"?", page);
    page = get("event=deleteCapture&capturesUIDataSource:selected=0&source=capturesUIDataSource&callback=deleteCapture");
    // The message id in the redirect carries the deletion message to the next page.
    assertStarts("redirect: /console/database/workload/capture?event=viewCaptureHistory&target=db1&type=oracle_database&emMsgId=", page);
    // the confirmation travels to the history page, which no longer lists the capture
    page = m_browser.get(page.substring("redirect: ".length(), page.indexOf('\n')));
    assertStarts("forward: /database/workload/captureHistory\n", page);
    assertHas("errors = {mainText=Capture \"CAP_A\" has been deleted.}", page);
    assertHas("captureHistoryBean = \n", page);
    // The sum of both counts is 0 only if the capture and its filter rows are both gone.
    assertEquals("0", ConsoleClient.query("SELECT (SELECT COUNT(*) FROM dba_workload_captures) + (SELECT COUNT(*) FROM dba_workload_filters)"));
  }

  @Test
  public void theAwrExportIsConfirmedThenScheduled() throws Exception
  {
    String page = get("event=exportAwr&captureId=3");
    // The confirmation page points back to this event with callback=exportAwr added.
    assertStarts("forward: /database/workload/confirmExportAwr\n", page);
    assertHas("forwardURL = /console/database/workload/capture?callback=exportAwr&target=db1&type=oracle_database&event=exportAwr&captureId=3", page);
    page = get("event=exportAwr&captureId=3&callback=exportAwr");
    assertStarts("redirect: /console/database/workload/captureReplay?event=callback&target=db1&type=oracle_database&emMsgId=", page);
    assertHas("errors = {View Job=, mainText=The job EXPORT_AWR-", page);
    // The job must be enabled and must call the export for capture 3.
    assertEquals("TRUE", ConsoleClient.query("SELECT enabled FROM all_scheduler_jobs WHERE job_name LIKE 'EXPORT_AWR-%'"
      + " AND job_action = 'BEGIN dbms_workload_capture.export_awr(3); END;'"));
  }

  @Test
  public void aWorkloadReportIsShownAndSavedAsAnAttachment() throws Exception
  {
    // Running the report only returns the URL that builds it.
    String page = get("event=runWorkloadReport&captureId=3&pageName=/database/workload/captureDetails");
    assertHas("reportURL = /console/database/workload/capture?captureId=3&event=processCaptureReport&target=db1&type=oracle_database", page);
    page = get("event=processCaptureReport&captureId=3");
    assertStarts("forward: /database/instance/popupSimpleProcessPage\n", page);
    assertHas("pageHeader = Workload Report", page);
    // The report is built as a background process and polled as in the stop test, until the page
    // redirects to the view.
    String refresh = "event=refresh&pageName=/database/instance/popupSimpleProcessPage&processId="
      + page.replaceAll("(?s).*processId = (\\d+).*", "$1");
    for (int i = 0; i < 50 && (page = get(refresh)).startsWith("forward: /database/instance/popupSimpleProcessPage"); i++)
      Thread.sleep(100);
    assertStarts("redirect: /console/database/workload/capture?captureId=3&event=viewWorkloadReport&target=db1", page);
    assertTrue(page, !page.contains("errors ="));
    assertStarts("forward: /database/workload/viewWorkloadReport\n", get("event=viewWorkloadReport&captureId=3"));
    page = get("event=saveWorkloadReport&captureId=3&pageName=/database/workload/captureDetails");
    // Saving sends the report as an attachment, and the body holds an HTML table row with the
    // capture name.
    assertTrue(m_browser.header("Content-Disposition"), m_browser.header("Content-Disposition").startsWith("attachment;filename=workload_report_"));
    assertHas("<tr><th>NAME</th><td>CAP_A</td></tr>", page);
  }

  @Test
  public void withoutRealApplicationTestingThePagesGoToTheSiteMap() throws Exception
  {
    // With this option row set to FALSE, the pages send the user to the site map instead.
    ConsoleClient.sql("INSERT INTO v$option VALUES ('Real Application Testing', 'FALSE')");
    String page = get("event=viewCaptureHistory");
    assertStarts("redirect: /console/database/instance/sitemap?", page);
    assertHas("pageNum=3", page);
  }
}
