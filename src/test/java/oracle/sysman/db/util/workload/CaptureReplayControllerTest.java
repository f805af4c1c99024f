/*
 * Checks the capture and replay home page, which lists the capture or replay in progress and
 * routes its actions to the capture page. Before each test, the capture, replay and option tables
 * are emptied and a fresh browser logs in. Each test seeds only the active rows it needs, then
 * checks the forward or redirect line and the listed beans.
 */
package oracle.sysman.db.util.workload;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

/**
 * The capture and replay home (/database/workload/captureReplay) from the console start.
 */
public class CaptureReplayControllerTest
{
  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    ConsoleClient.sql("DELETE FROM dba_workload_captures", "DELETE FROM dba_workload_replays", "DELETE FROM v$option");
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  private String get(String query) throws Exception
  {
    return m_browser.get("/console/database/workload/captureReplay?target=db1&type=oracle_database&" + query);
  }

  private static void assertHas(String part, String page)
  {
    assertTrue(page, page.contains(part));
  }

  @Test
  public void theActiveCaptureIsShownMonitoredAndStopped() throws Exception
  {
    // An IN PROGRESS capture, with no end, is what the home lists as active.
    ConsoleClient.sql("INSERT INTO dba_workload_captures (id, name, dbid, status, directory, start_time) VALUES"
      + " (4, 'CAP_B', 1234567890, 'IN PROGRESS', 'WORK_DIR', TIMESTAMP '2026-12-14 10:00:00')");
    String page = get("");
    assertTrue(page, page.startsWith("forward: /database/workload/captureReplay\n"));
    // The row shows the name, the type Capture, the directory and the start time.
    assertHas("activeOperationBean = [CAP_B | Capture | WORK_DIR | Dec 14, 2026", page);

    page = get("event=viewActiveOperation&activeOperationUIDataSource:selected=0");
    // Viewing the active capture hands over to the monitor event of the capture page.
    assertTrue(page, page.startsWith("redirect: /console/database/workload/capture?event=monitor&target=db1&type=oracle_database\n"));
    page = get("event=stopOperation&activeOperationUIDataSource:selected=0");
    // Stopping passes this home, URL-encoded, as returnURL, so the capture page can come back
    // here.
    assertTrue(page, page.startsWith("redirect: /console/database/workload/capture?event=stopCapture&returnURL="
      + "%2Fconsole%2Fdatabase%2Fworkload%2FcaptureReplay%3Ftarget%3Ddb1%26type%3Doracle_database&target=db1"));
    page = get("event=changeRefreshChoice&pageName=/database/workload/captureReplay&refreshChoice=RT_30");
    assertTrue(page, page.startsWith("forward: /database/workload/captureReplay\n"));
  }

  /** A replay in progress is listed beside the capture, as a replay. */
  @Test
  public void theActiveReplayIsListed() throws Exception
  {
    // A replay row alone, with no capture, must still show as active.
    ConsoleClient.sql("INSERT INTO dba_workload_replays (id, name, status, directory, start_time) VALUES"
      + " (7, 'REP_A', 'IN PROGRESS', 'WORK_DIR', TIMESTAMP '2026-12-14 11:00:00')");
    assertHas("activeOperationBean = [REP_A | Replay | WORK_DIR | Dec 14, 2026", get(""));
  }

  @Test
  public void withoutActiveCaptureNothingIsSelectedAndTheTasksOpen() throws Exception
  {
    // With no active row, selecting row 0 just shows the home again with an empty list.
    String page = get("event=viewActiveOperation&activeOperationUIDataSource:selected=0");
    assertTrue(page, page.startsWith("forward: /database/workload/captureReplay\n"));
    assertHas("activeOperationBean = \n", page);

    page = get("event=goto&operationType=VIEW_CAPTURE_HISTORY");
    assertTrue(page, page.startsWith("redirect: /console/database/workload/capture?event=viewCaptureHistory"
      + "&pageName=%2Fdatabase%2Fworkload%2FcaptureReplay&target=db1&type=oracle_database\n"));
    page = get("event=goto&operationType=CAPTURE");
    assertTrue(page, page.startsWith("redirect: /console/database/workload/capture?target=db1&type=oracle_database\n"));

    // The job callback shows a message with the job name and a summary link built from execId.
    page = get("event=callback&jobName=CAPJOB1&opType=CAPTURE&execId=7");
    assertHas("jobStatusMessage = The job 'CAPJOB1' to capture the workload has been created successfully.", page);
    assertHas("jobSummaryDest = /console/jobs/results$ctxType=ctxSummary$execId=7", page);
  }
}
