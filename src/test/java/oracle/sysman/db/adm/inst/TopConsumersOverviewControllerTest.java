/*
 * Loads the top consumers overview page and checks two things: that it ranks services, modules,
 * actions, clients and sessions by DB time, and that the refresh choice persists across requests.
 * The statistics are seeded once for the whole class, so any rows a test adds remain for later
 * tests.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class TopConsumersOverviewControllerTest
{
  private static final String PAGE = "/console/database/instance/topConsumersOverview?target=db1&type=oracle_database";

  @BeforeClass
  public static void setUpData() throws Exception
  {
    ConsoleClient.startConsole();
    // Only the DB time statistic counts; payroll's user calls and session 42's DB CPU are seeded
    // to show they are left out. Module rows and action rows are told apart by their first column.
    ConsoleClient.sql("DELETE FROM v$service_stats", "DELETE FROM v$serv_mod_act_stats", "DELETE FROM v$client_stats",
      "DELETE FROM v$sess_time_model", "DELETE FROM v$session WHERE sid IN (41, 42)",
      "INSERT INTO v$service_stats VALUES ('SYS$USERS', 'DB time', 300), ('payroll', 'DB time', 900), ('payroll', 'user calls', 5000)",
      "INSERT INTO v$serv_mod_act_stats VALUES ('SERVICE_MODULE', 'payroll', 'PAY', NULL, 'DB time', 700),"
        + " ('SERVICE_MODULE_ACTION', 'payroll', 'PAY', 'RUN', 'DB time', 650),"
        + " ('SERVICE_MODULE_ACTION', 'payroll', 'PAY', 'CHECK', 'DB time', 50)",
      "INSERT INTO v$client_stats VALUES ('clerk7', 'DB time', 120)",
      "INSERT INTO v$session (sid, username, service_name, module) VALUES (41, 'SCOTT', 'payroll', 'PAY'), (42, 'HR', 'SYS$USERS', NULL)",
      "INSERT INTO v$sess_time_model VALUES (41, 'DB time', 640), (42, 'DB time', 80), (42, 'DB CPU', 70)");
  }

  @Test
  public void overviewShowsTheTopConsumersByDatabaseTimeAndKeepsTheRefreshChoice() throws Exception
  {
    ConsoleClient browser = new ConsoleClient();
    browser.login();
    String page = browser.get(PAGE + "&event=doLoad");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/overview\n"));
    // Each list is ordered by DB time, highest first, as with payroll 900 before SYS$USERS 300 and
    // RUN 650 before CHECK 50.
    assertTrue(page, page.contains("overviewBean = {services=[{service=payroll, dbTime=900}, {service=SYS$USERS, dbTime=300}],"
      + " modules=[{service=payroll, module=PAY, dbTime=700}],"
      + " actions=[{service=payroll, module=PAY, action=RUN, dbTime=650}, {service=payroll, module=PAY, action=CHECK, dbTime=50}],"
      + " clients=[{client=clerk7, dbTime=120}],"
      + " sessions=[{sid=41, user=SCOTT, service=payroll, module=PAY, dbTime=640}, {sid=42, user=HR, service=SYS$USERS, module=null, dbTime=80}]}"));
    // RT_15 is the choice shown when none has been made yet.
    assertTrue(page, page.contains("refreshChoice = RT_15\n"));
    assertTrue(page, page.contains("topSMDest = /console/database/instance/topSM?event=doLoad&target=db1&type=oracle_database\n"));

    page = browser.get(PAGE + "&event=changeRefreshChoice&refreshChoice=RT_MAN");
    assertTrue(page, page.contains("refreshChoice = RT_MAN\n"));
    // The refresh link carries the chosen value, so a reload sends it back.
    assertTrue(page, page.contains("refreshDest = /console/database/instance/topConsumersOverview?event=reload&target=db1"
      + "&type=oracle_database&refreshChoice=RT_MAN\n"));

    // a new row shows on reload, and the choice the bean keeps stays without the parameter
    ConsoleClient.sql("INSERT INTO v$client_stats VALUES ('clerk9', 'DB time', 500)");
    // The unknown value bogus is ignored, and the RT_MAN kept from the earlier request stays;
    // clerk9 with 500 now ranks above clerk7 with 120.
    page = browser.get(PAGE + "&event=reload&refreshChoice=bogus");
    assertTrue(page, page.startsWith("forward: /database/instance/consumer/overview\n"));
    assertTrue(page, page.contains("clients=[{client=clerk9, dbTime=500}, {client=clerk7, dbTime=120}]"));
    assertTrue(page, page.contains("refreshChoice = RT_MAN\n"));
  }
}
