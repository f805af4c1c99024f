/*
 * Drives pages through the filter by switching v$instance.status between OPEN and MOUNTED. While
 * the status is MOUNTED, a page request must answer 302 to repDown for the same target and type.
 * Once it is OPEN again, the same client reaches the page. Every status change is undone in a
 * finally block, so a failing assert cannot leave later tests with a mounted instance.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class HandleRepDownFilterTest
{
    private static final String PAGE = "/console/database/instance/topSessions?target=db1&type=oracle_database";

    @Test
    public void repositoryDownSendsPagesToRepDownUntilItIsUp() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        browser.get(PAGE);
        // This is the baseline: with the instance open, the page is not redirected.
        assertTrue(browser.status() != 302);
        ConsoleClient.sql("UPDATE v$instance SET status = 'MOUNTED'");
        try
        {
            browser.get(PAGE);
            assertEquals(302, browser.status());
            assertTrue(browser.header("Location"),
                browser.header("Location").endsWith("/console/database/instance/repDown?target=db1&type=oracle_database"));
        }
        finally
        {
            ConsoleClient.sql("UPDATE v$instance SET status = 'OPEN'");
        }
        browser.get(PAGE);
        assertTrue(browser.status() != 302);
    }

    @Test
    public void aRedirectedPageDoesNotRun() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient.sql("DELETE FROM v$rsrc_plan", "INSERT INTO v$rsrc_plan VALUES ('DAY_PLAN', 'TRUE')");
        ConsoleClient browser = new ConsoleClient();
        browser.login();
        ConsoleClient.sql("UPDATE v$instance SET status = 'MOUNTED'");
        try
        {
            // The doDelete event on the resource plan page would remove plan rows. The check after
            // the finally block, that DAY_PLAN is still there, shows that the redirected request
            // never ran the page's handler.
            browser.get("/console/database/instance/rsrcmon?target=db1&type=oracle_database&event=doDelete");
            assertEquals(302, browser.status());
        }
        finally
        {
            ConsoleClient.sql("UPDATE v$instance SET status = 'OPEN'");
        }
        assertEquals("DAY_PLAN", ConsoleClient.query("SELECT name FROM v$rsrc_plan"));
    }
}
