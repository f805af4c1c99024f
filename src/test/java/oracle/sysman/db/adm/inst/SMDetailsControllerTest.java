/*
 * Loads the details page for service payroll and module PAY in a new logged-in client per test,
 * and reads the data the page hands its view from the text answer. The class data puts the actions
 * RUN and CHECK under PAY, and a BILL action the page must leave out. It also holds module-level
 * totals, two sessions with their processes, and a dump directory. pageNum 1 shows the actions and
 * pageNum 2 the module statistics. The sort and trace tests load pageNum 1 before sending their
 * events.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SMDetailsControllerTest
{
  private static final String PAGE =
    "/console/database/instance/smDetails?target=db1&type=oracle_database&service=payroll&module=PAY";

  private ConsoleClient m_browser;

  @BeforeClass
  public static void setUpData() throws Exception
  {
    ConsoleClient.startConsole();
    // Clears the same keys it then inserts, so the pages see only these rows: sids 51 and 52,
    // addresses A51 and A52, and the one parameter.
    ConsoleClient.sql("DELETE FROM v$serv_mod_act_stats", "DELETE FROM v$session WHERE sid IN (51, 52)",
      "DELETE FROM v$process WHERE addr IN ('A51', 'A52')", "DELETE FROM v$parameter WHERE name = 'user_dump_dest'",
      "INSERT INTO v$serv_mod_act_stats VALUES ('SERVICE_MODULE_ACTION', 'payroll', 'PAY', 'RUN', 'DB time', 650),"
        + " ('SERVICE_MODULE_ACTION', 'payroll', 'PAY', 'RUN', 'user calls', 30),"
        + " ('SERVICE_MODULE_ACTION', 'payroll', 'PAY', 'CHECK', 'DB time', 50),"
        + " ('SERVICE_MODULE_ACTION', 'payroll', 'BILL', 'SEND', 'DB time', 999),"
        + " ('SERVICE_MODULE', 'payroll', 'PAY', NULL, 'DB time', 700), ('SERVICE_MODULE', 'payroll', 'PAY', NULL, 'user calls', 30)",
      "INSERT INTO v$session (sid, service_name, module, action, paddr) VALUES (51, 'payroll', 'PAY', 'RUN', 'A51'),"
        + " (52, 'payroll', 'PAY', 'CHECK', 'A52')",
      "INSERT INTO v$process VALUES ('A51', '4711'), ('A52', '4712')",
      "INSERT INTO v$parameter VALUES ('user_dump_dest', '/u01/udump')");
  }

  @Before
  public void setUp() throws Exception
  {
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  @Test
  public void moduleDetailsShowItsActionsAndStatistics() throws Exception
  {
    // RUN is listed before CHECK, the larger DB time first. CHECK has no user calls row and shows
    // 0, and cpuTime is 0 for both because no CPU rows exist. The BILL row of another module is
    // left out.
    String page = m_browser.get(PAGE + "&event=doLoad&pageNum=1");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SMGeneral\n"));
    assertTrue(page, page.contains("dataSourceBean = [{service=payroll, module=PAY, action=RUN, dbTime=650, cpuTime=0, userCalls=30},"
      + " {service=payroll, module=PAY, action=CHECK, dbTime=50, cpuTime=0, userCalls=0}]\n"));
    assertTrue(page, page.contains("pageHeader = Module: PAY\n"));

    page = m_browser.get(PAGE + "&event=doLoad&pageNum=2");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SMStatistics\n"));
    // The statistics are the SERVICE_MODULE rows, 700 and 30, listed by statistic name.
    assertTrue(page, page.contains("dataSourceBean = [{statistic=DB time, value=700}, {statistic=user calls, value=30}]\n"));
  }

  /** The sort turns the order the column shows (state): descending dbTime sorts ascending, and back. */
  @Test
  public void sortingTheActionsReordersThem() throws Exception
  {
    m_browser.get(PAGE + "&event=doLoad&pageNum=1");
    // With state=descending, CHECK's 50 now comes before RUN's 650; sending state=ascending puts
    // RUN first again.
    String page = m_browser.get(PAGE + "&event=sort&pageNum=1&source=actionsTable&value=3&state=descending");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SMGeneral\n"));
    assertTrue(page, page.contains("dataSourceBean = [{service=payroll, module=PAY, action=CHECK,"));
    page = m_browser.get(PAGE + "&event=sort&pageNum=1&source=actionsTable&value=3&state=ascending");
    assertTrue(page, page.contains("dataSourceBean = [{service=payroll, module=PAY, action=RUN,"));
  }

  @Test
  public void sqlTraceEventsWorkOnTheSelectedActions() throws Exception
  {
    m_browser.get(PAGE + "&event=doLoad&pageNum=1");
    // A selection arrives as actionsTable:length plus one actionsTable:selected:i=on per ticked
    // row. Index 1 is CHECK, the second row of the loaded table.
    String page = m_browser.get(PAGE + "&event=enableSQLTrace&pageNum=1&actionsTable:length=2&actionsTable:selected:1=on");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SQLTraceEnable\n"));
    assertTrue(page, page.contains("SQLTraceDataSourceBean = [{service=payroll, module=PAY, action=CHECK}]\n"));
    assertTrue(page, page.contains("pageHeader = Enable SQL Trace\n"));

    // Index 0 is RUN. Its session 51 has paddr A51, whose process row holds 4711. The trace file
    // joins user_dump_dest, the target db1 and that value: /u01/udump/db1_ora_4711.trc.
    page = m_browser.get(PAGE + "&event=viewSQLTraceFile&pageNum=1&actionsTable:length=2&actionsTable:selected:0=on");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SQLTraceFile\n"));
    assertTrue(page, page.contains("SQLTraceDataSourceBean = [{service=payroll, module=PAY, action=RUN,"
      + " traceFiles=[/u01/udump/db1_ora_4711.trc]}]\n"));
    assertTrue(page, page.contains("pageHeader = View SQL Trace File\n"));

    // nothing selected: the page stays, with an error
    page = m_browser.get(PAGE + "&event=enableSQLTrace&pageNum=1&actionsTable:length=2");
    // With no selected parameter, the page forwards back to SMGeneral with the module header
    // instead of to a trace page.
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/SMGeneral\n"));
    assertTrue(page, page.contains("Select at least one item."));
    assertTrue(page, page.contains("pageHeader = Module: PAY\n"));
  }
}
