/*
 * Checks that the top consumers overview adds up each service's DB time across the instances of a
 * clustered database and lists its sessions. It also checks that a refresh choice the user picks
 * is kept across later reloads. One browser logs in first and then sends the load, refresh-choice
 * and reload events in turn. The tables are seeded directly, and one client row is added halfway,
 * so the reload is shown to query again.
 */
package oracle.sysman.db.rac;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class RacTopConsumersOverviewControllerTest
{
  private static final String PAGE = "/console/rac/racTopConsumersOverview?target=racdb1&type=rac_database";

  @Test
  public void overviewSumsTheConsumersOfAllInstances() throws Exception
  {
    ConsoleClient.startConsole();
    // Empties the views the page reads and seeds target racdb1, its ClusterName property crs1, and
    // DB time per instance for services and sessions.
    ConsoleClient.sql("DELETE FROM gv$service_stats", "DELETE FROM gv$serv_mod_act_stats", "DELETE FROM gv$client_stats",
      "DELETE FROM gv$session", "DELETE FROM gv$sess_time_model",
      "DELETE FROM mgmt_target_properties WHERE target_guid = X'0505'", "DELETE FROM mgmt_targets WHERE target_guid = X'0505'",
      "INSERT INTO mgmt_targets (target_guid, target_name, target_type) VALUES (X'0505', 'racdb1', 'rac_database')",
      "INSERT INTO mgmt_target_properties VALUES (X'0505', 'ClusterName', 'crs1')",
      "INSERT INTO gv$service_stats VALUES (1, 'payroll', 'DB time', 400), (2, 'payroll', 'DB time', 500), (2, 'hr', 'DB time', 600)",
      "INSERT INTO gv$session VALUES (1, 7, 'SCOTT', 'payroll', 'PAY'), (2, 7, 'HR', 'hr', 'HRM')",
      "INSERT INTO gv$sess_time_model VALUES (1, 7, 'DB time', 30), (2, 7, 'DB time', 60)");
    ConsoleClient browser = new ConsoleClient();
    // Every later request goes through this same browser, after this login for the target.
    browser.get("/console/database/login?event=login&target=racdb1&type=rac_database&userName=system&password=manager");

    String page = browser.get(PAGE + "&event=doLoad");
    assertTrue(page, page.startsWith("forward: /rac/perform/consumer/overview\n"));
    // payroll runs on instances 1 and 2, so its DB time is 400 + 500 = 900, while hr has only 600.
    // The sessions come with the larger DB time first: 60 for HR before 30 for SCOTT.
    assertTrue(page, page.contains("racOverviewBean = {services=[{service=payroll, dbTime=900}, {service=hr, dbTime=600}],"
      + " modules=[], actions=[], clients=[], sessions=[{instance=2, sid=7, user=HR, service=hr, module=HRM, dbTime=60},"
      + " {instance=1, sid=7, user=SCOTT, service=payroll, module=PAY, dbTime=30}]}\n"));
    // No refresh choice has been made yet, so the link carries refreshChoice=null.
    assertTrue(page, page.contains("topSMDest = /console/rac/racTopConsumers?event=doLoad&target=racdb1&type=rac_database&pageKey=1&refreshChoice=null\n"));
    // The navigator path begins with the ClusterName property seeded above.
    assertTrue(page, page.contains("navigatorPath = [crs1 -> "));

    page = browser.get(PAGE + "&event=changeRefreshChoice&refreshChoice=RT_MAN");
    assertTrue(page, page.contains("refreshChoice = RT_MAN\n"));
    // The row is added only after the choice is made. It shows up only because the reload queries
    // again, and the choice stays RT_MAN.
    ConsoleClient.sql("INSERT INTO gv$client_stats VALUES (1, 'clerk7', 'DB time', 120)");
    page = browser.get(PAGE + "&event=reload");
    assertTrue(page, page.contains("clients=[{client=clerk7, dbTime=120}]"));
    assertTrue(page, page.contains("refreshChoice = RT_MAN\n"));
  }
}
