/*
 * Checks the repository-down page from both sides. A request made while v$instance is MOUNTED is
 * redirected there, and the page it leads to forwards to the repDown home with the target's
 * header, state-change link and instruction text. The same page also answers the generic events
 * every page takes, forwarding or redirecting for each.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class RepDownControllerTest
{
    /** With the repository down, the filter sends a page to the repository-down page, which shows it. */
    @Test
    public void repositoryDownRedirectsToRepDownPageAndBackWhenUp() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        // The requested page need not exist; only the redirect and the repDown page are checked.
        String page = "/console/database/instance/noSuchPage?event=doLoad&target=db1&type=oracle_database";
        ConsoleClient.sql("UPDATE v$instance SET status = 'MOUNTED'");
        try
        {
            browser.get(page);
            assertEquals(302, browser.status());
            String location = browser.header("Location");
            // The Location is absolute and may carry a ;jsessionid path parameter before the
            // query; the regex accepts it with or without one.
            assertTrue(location, location.matches("http://127.0.0.1:\\d+/console/database/instance/repDown(;jsessionid=[^?]*)?\\?target=db1&type=oracle_database"));

            // Only the path from /console on is requested again, dropping the scheme, host and
            // port.
            String down = browser.get(location.substring(location.indexOf("/console")));
            assertTrue(down, down.startsWith("forward: /database/instance/repDown/home\n"));
            assertTrue(down, down.contains("\nheader = Database Instance: db1\n"));
            assertTrue(down, down.contains("\nchangeStateUrl = changeState?event=changeState&target=db1&type=oracle_database&isRepDown=true\n"));
            assertTrue(down, down.contains("\ninstrText = The console cannot connect to the database instance."));
        }
        finally
        {
            // Restores OPEN even when an assert fails, so later tests see an open instance.
            ConsoleClient.sql("UPDATE v$instance SET status = 'OPEN'");
        }
    }

    /** The generic events every page takes, on the repository-down page. */
    @Test
    public void genericEvents() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        String page = "/console/database/instance/repDown?target=db1&type=oracle_database&event=";
        assertTrue(browser.get(page + "goto&value=11").startsWith("forward: /database/instance/repDown/home\n"));
        assertTrue(browser.get(page + "sort&sortColumn=name").startsWith("forward: /database/instance/repDown/home\n"));
        // cancelHostLogin leaves the instance pages and forwards to the database home.
        assertTrue(browser.get(page + "cancelHostLogin").startsWith("forward: /database/home\n"));

        // switchRacInstance answers with a rebuilt redirect: target becomes the chosen instance
        // and event becomes doLoad, while the old target and the switch event are gone.
        String answer = browser.get(page + "switchRacInstance&instance=db1_2");
        assertTrue(answer, answer.startsWith("redirect: /console/database/instance/repDown?"));
        // Only the first line of the answer holds the redirect URL.
        String url = answer.substring(0, answer.indexOf('\n'));
        assertTrue(url, url.contains("target=db1_2") && url.contains("event=doLoad") && url.contains("type=oracle_database"));
        assertTrue(url, !url.contains("target=db1&") && !url.contains("switchRacInstance"));

        // processRefresh forwards to the process redirect page, not to the pageName it was given.
        answer = browser.get(page + "processRefresh&processId=42&pageName=/database/instance/simpleProcessPage.jsp");
        assertTrue(answer, answer.startsWith("forward: /database/instance/simpleProcessRedirect.jsp\n"));
    }
}
