/*
 * Seeds the cluster views once, then drives the RAC drill-down page with one logged-in client per
 * test. Each event's forwarded bean or redirect is checked. Segment statistics can be ranked by a
 * chosen figure, sorted, filtered by instance, and set to show or hide SYS segments. Cache
 * transfers and coherency charts turn the raw counts into averages and ratios. Session settings
 * such as topBy carry from one event to the next within a test.
 */
package oracle.sysman.db.rac;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class RacDrillDownsControllerTest
{
  private static final String PAGE = "/console/rac/racDrillDowns?target=racdb1&type=rac_database";

  private ConsoleClient m_browser;

  /**
   * The rows are loaded once for all tests; the events only read them and change session settings.
   */
  @BeforeClass
  public static void setUpData() throws Exception
  {
    ConsoleClient.startConsole();
    // OBJ$ of SYS has the most CR blocks (500) and is hidden while excludeSys is true. The
    // transfer rows give the average time as time / blocks / 1000: 20000 / 10 / 1000 = 2 and 15000
    // / 30 / 1000 = 0.5.
    ConsoleClient.sql("DELETE FROM gv$instance", "DELETE FROM gv$segment_statistics", "DELETE FROM gv$instance_cache_transfer",
      "INSERT INTO gv$instance VALUES (1, 'racdb11'), (2, 'racdb12')",
      "INSERT INTO gv$segment_statistics VALUES (1, 'SCOTT', 'EMP', 'gc cr blocks received', 40),"
        + " (1, 'SCOTT', 'EMP', 'physical reads', 5), (2, 'SCOTT', 'DEPT', 'gc cr blocks received', 10),"
        + " (2, 'SCOTT', 'DEPT', 'physical reads', 90), (1, 'SYS', 'OBJ$', 'gc cr blocks received', 500)",
      "DELETE FROM gv$sysstat",
      "INSERT INTO gv$sysstat VALUES (1, 'gc cr block receive time', 50), (1, 'gc cr blocks received', 100),"
        + " (2, 'gc cr block receive time', 90), (2, 'gc cr blocks received', 60), (1, 'session logical reads', 1000)",
      "INSERT INTO gv$instance_cache_transfer VALUES (1, 2, 'data block', 10, 20000, 4, 6000),"
        + " (2, 1, 'data block', 30, 15000, 8, 4000)");
  }

  @Before
  public void setUp() throws Exception
  {
    m_browser = new ConsoleClient();
    // Each test logs in again through the login event with the cluster target, on a new client.
    m_browser.get("/console/database/login?event=login&target=racdb1&type=rac_database&userName=system&password=manager");
  }

  private String get(String query) throws Exception
  {
    return m_browser.get(PAGE + "&" + query);
  }

  @Test
  public void segmentStatisticsByTopByInstanceAndSystemSegments() throws Exception
  {
    String page = get("event=doLoad&drillDown=segStats");
    assertTrue(page, page.startsWith("forward: /rac/perform/drillDown\n"));
    // With SYS excluded and ranked by CR blocks, EMP on racdb11 (40) comes first.
    assertTrue(page, page.contains("racHealthBean = {drillDown=segStats, viewChoice=CHART, topBy=CR_BLOCKS, excludeSys=true,"
      + " instances=[racdb11, racdb12], rows=[{instance=racdb11, owner=SCOTT, objectName=EMP, crBlocks=40,"));
    assertTrue(page, page.contains("drillDownTitle = Segment Statistics by Instance\n"));

    page = get("event=topBy&drillDown=segStats&topBy=PHYSICAL_READS");
    assertTrue(page, page.startsWith("forward: /rac/perform/drillDown\n"));
    // Ranked by physical reads, DEPT on racdb12 (90) moves ahead of EMP (5).
    assertTrue(page, page.contains("topBy=PHYSICAL_READS, excludeSys=true, instances=[racdb11, racdb12],"
      + " rows=[{instance=racdb12, owner=SCOTT, objectName=DEPT,"));

    page = get("event=sort&drillDown=segStats");
    // A sort with no source or column keeps the current order.
    assertTrue(page, page.contains("rows=[{instance=racdb12, owner=SCOTT, objectName=DEPT,"));

    page = get("event=filterInstance&drillDown=segStats&instanceFilter=racdb11");
    // On racdb11, EMP's CR blocks and physical reads merge into one row, and the figures with no
    // rows print as 0.
    assertTrue(page, page.contains("rows=[{instance=racdb11, owner=SCOTT, objectName=EMP, crBlocks=40, currentBlocks=0,"
      + " bufferBusy=0, logicalReads=0, physicalReads=5}]}\n"));

    page = get("event=filterInstance&drillDown=segStats&instanceFilter=ALL");
    // The filter value ALL redirects to the segment statistics page, and the redirect keeps the
    // topBy chosen earlier in the session.
    assertTrue(page, page.startsWith("redirect: /console/rac/racSegStats?"));
    assertTrue(page, page.contains("topBy=PHYSICAL_READS"));

    // the event toggles the setting for the page it redirects to
    page = get("event=excludeSys&drillDown=segStats");
    assertTrue(page, page.startsWith("redirect: /console/rac/racDrillDowns?"));
    assertTrue(page, page.split("\n")[0].contains("excludeSys=false"));
    page = get("event=doLoad&drillDown=segStats&excludeSys=false");
    // With SYS shown, OBJ$ (500 CR blocks) takes the first row.
    assertTrue(page, page.contains("excludeSys=false, instances=[racdb11, racdb12], rows=[{instance=racdb11, owner=SYS, objectName=OBJ$,"));

    page = get("event=cancel&drillDown=segStats");
    assertTrue(page, page.startsWith("redirect: /console/rac/racHealth?"));
  }

  /** A sort names the bean's table and the column; the state is the order the column shows now. */
  @Test
  public void sortingTheSegmentsReordersThem() throws Exception
  {
    get("event=doLoad&drillDown=segStats");
    // state=descending is the order column 3 shows now, so the sort turns it ascending and DEPT
    // (10) comes before EMP (40).
    String page = get("event=sort&drillDown=segStats&source=segStatsByInstDS&value=3&state=descending");
    assertTrue(page, page.contains("rows=[{instance=racdb12, owner=SCOTT, objectName=DEPT, crBlocks=10,"));
  }

  @Test
  public void cacheTransfersFilteredByLocalInstance() throws Exception
  {
    String page = get("event=doLoad&drillDown=cacheTransfer&transferType=AVGCRTIME");
    // Only CR transfers are shown: racdb11 to racdb12 averages 2, and racdb12 to racdb11 averages
    // 0.5.
    assertTrue(page, page.contains("localInstances=[racdb11, racdb12], rows=[{localInstance=racdb11, remoteInstance=racdb12,"
      + " blockClass=data block, blocks=10, avgTime=2}, {localInstance=racdb12, remoteInstance=racdb11, blockClass=data block,"
      + " blocks=30, avgTime=0.5}]}\n"));
    assertTrue(page, page.contains("drillDownTitle = CR Block Transfers by Instance\n"));

    page = get("event=filterLocalInstance&drillDown=cacheTransfer&transferType=AVGCRTIME&localInstance=racdb12");
    // Filtering on local instance racdb12 keeps only the row that starts on that instance.
    assertTrue(page, page.contains("rows=[{localInstance=racdb12, remoteInstance=racdb11, blockClass=data block,"
      + " blocks=30, avgTime=0.5}]}\n"));
  }

  @Test
  public void chartsShowTheTopInstancesInTheUnitOfTheirDrillDown() throws Exception
  {
    String page = get("event=doLoad&drillDown=AVGCRTIME&instNum=1");
    // racdb12 gives 90 × 10 / 60 = 15.00 and racdb11 gives 50 × 10 / 100 = 5; instNum=1 keeps only
    // the top one.
    assertTrue(page, page.contains("coherencyDetailChart = [[racdb12, AVGCRTIME, 15.00]]\n"));
    assertTrue(page, page.contains("yaxislabel = Milliseconds\n"));

    // an instance without logical reads has a ratio of 0
    page = get("event=doLoad&drillDown=CRRATIO");
    // racdb11 gives 100 / 1000 × 100 = 10.00.
    assertTrue(page, page.contains("coherencyDetailChart = [[racdb11, CRRATIO, 10.00], [racdb12, CRRATIO, 0]]\n"));
    assertTrue(page, page.contains("yaxislabel = Percent\n"));
  }
}
