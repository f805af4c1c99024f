/*
 * Tests the database login. The first three go through a started console with a ConsoleClient
 * browser: a good login, a refused password, and the return to a page that needed a login. The
 * last calls LoginController.doLogin directly on a FakePage request that has no user name.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class LoginControllerTest
{
    @Test
    public void loginWithTheSettingsUserOpensTheConnection() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        // A good login redirects to the target's home page; a later page then shows the user name
        // in upper case.
        assertTrue(browser.login().startsWith("redirect: /console/database/home?target=db1&type=oracle_database\n"));
        String page = browser.get("/console/database/instance/repDown?event=doLoad&target=db1&type=oracle_database");
        assertTrue(page, page.contains("\nloggedInUserName = SYSTEM\n"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheMessage() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        String page = browser.get("/console/database/login?event=login&target=db1&type=oracle_database&userName=system&password=wrong");
        assertTrue(page, page.startsWith("forward: /database/dbLogon.jsp\n"));
        // The whole errors table is compared, so both mainText and titleText must match.
        assertTrue(page, page.contains("errors = {mainText=invalid username/password; logon denied, titleText=Error logging in to db1.}"));
    }

    /** A page that needs a login (the scheduler job page) redirects to the login page, which then returns to it. */
    @Test
    public void pageNeedingLoginRedirectsAndLoginReturnsToIt() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        String page = "/console/database/instance/schr/job?event=doLoad&target=db1&type=oracle_database";
        // The redirect to the login page carries only the target in its query; after login, the
        // browser is sent back to the full page URL.
        assertTrue(browser.get(page).startsWith("redirect: /console/database/login?target=db1&type=oracle_database\n"));
        assertTrue(browser.login().startsWith("redirect: " + page + "\n"));
        assertTrue(browser.get(page).startsWith("forward: /database/instance/schr/jobedit.jsp\n"));
    }

    @Test
    public void loginWithoutUserNameIsRefused() throws Exception
    {
        Hashtable errors = LoginController.doLogin(new FakePage().request("/database/login", "target=db1&type=oracle_database"));
        // doLogin returns its table of errors; only the title is checked here.
        assertEquals("Error logging in to db1.", errors.get("titleText"));
    }
}
