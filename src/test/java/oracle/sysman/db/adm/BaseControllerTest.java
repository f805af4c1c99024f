/*
 * Tests of the base page controller. Two run through a started console and a ConsoleClient
 * browser: the host login of memory access (SGA) mode, and the performance page's SGA collector.
 * The others call controllers directly on FakePage requests: the background process page, the
 * cached instance of the logged-in database, and the cache for each controller and target. The
 * console tests set v$instance to MOUNTED and set it back to OPEN in a finally block, so a failing
 * test never leaves a mounted instance for the tests after it.
 */
package oracle.sysman.db.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.inst.SimpleProcessThread;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.model.OraInstance;

import org.junit.Test;

public class BaseControllerTest
{
    /**
     * Query part naming the db9 target, shared by the FakePage tests.
     */
    private static final String TARGET = "target=db9&type=oracle_database";

    /**
     * In memory access (SGA) mode, with the repository down, a page asks for the host credentials;
     * wrong ones show the error, right ones return to the page.
     */
    @Test
    public void sgaLoginAsksForHostCredentials() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient browser = new ConsoleClient();
        String page = "/console/database/instance/hangAnalysis?event=doLoad&datasource=SGA&target=db1&type=oracle_database";
        String login = "/console/database/instance/hangAnalysis?event=hostLogin&datasource=SGA&target=db1&type=oracle_database";
        // The instance is marked MOUNTED before the first request; the finally block restores OPEN
        // even if an assertion fails.
        ConsoleClient.sql("UPDATE v$instance SET status = 'MOUNTED'");
        try
        {
            String answer = browser.get(page);
            // The first load, before any credentials, forwards to the host login page with an info
            // message.
            assertTrue(answer, answer.startsWith("forward: /database/instance/hostLogin.jsp\n"));
            assertTrue(answer, answer.contains("\nmessageType = info\n"));
            // A wrong password stays on the login page, now with an error message.
            answer = browser.get(login + "&sgaUser=oracle&sgaPasswd=bad");
            assertTrue(answer, answer.startsWith("forward: /database/instance/hostLogin.jsp\n"));
            assertTrue(answer, answer.contains("\nmessageType = error\n"));
            // The right credentials redirect back to the page first asked for, after which that
            // page itself is shown.
            assertTrue(browser.get(login + "&sgaUser=oracle&sgaPasswd=oracle").startsWith("redirect: " + page + "\n"));
            assertTrue(browser.get(page).startsWith("forward: /database/instance/session/hangAnalysis\n"));
        }
        finally
        {
            ConsoleClient.sql("UPDATE v$instance SET status = 'OPEN'");
        }
    }

    /**
     * In memory access (SGA) mode, with the repository down, the performance page asks for the host
     * credentials, then reads the target's SGA collector, which the agent feeds: the collection's
     * status, and what its wait events collection failed on.
     */
    @Test
    public void sgaModePerformancePageReadsTheSgaCollector() throws Exception
    {
        ConsoleClient.startConsole();
        // Rows as the agent would write them: the SGA status is "enable", and the WAITEVENTS value
        // is a time stamp line followed by one data line whose fields include "x".
        String agent = "INSERT INTO standin_metric_values (target_name, target_type, metric_name, metric_key, column_name,"
            + " column_value) VALUES ('sgapage', 'oracle_database', ";
        ConsoleClient.sql(agent + "'sga_status', 'k', 'value', 'enable')",
            agent + "'sga_stats/WAITEVENTS', 'k', 'value', '2026-12-14 10:02:00\nx,abc,111,latch free,0,C,3,5,x,0\n')");
        ConsoleClient browser = new ConsoleClient();
        String page = "/console/database/instance/sitemap?event=doLoad&pageNum=2&datasource=SGA&target=sgapage&type=oracle_database";
        ConsoleClient.sql("UPDATE v$instance SET status = 'MOUNTED'");
        try
        {
            assertTrue(browser.get(page).startsWith("forward: /database/instance/hostLogin.jsp\n"));
            String login = "/console/database/instance/sitemap?event=hostLogin&datasource=SGA&target=sgapage&type=oracle_database";
            assertTrue(browser.get(login + "&sgaUser=oracle&sgaPasswd=oracle").startsWith("redirect: " + page + "\n"));
            String answer = browser.get(page);
            assertTrue(answer, answer.startsWith("forward: /database/instance/sitemap/healthgif\n"));
            assertTrue(answer, answer.contains("\nisSGAEnable = true\n"));
            // The collector works in the background, so the page is reloaded up to 50 times, 100
            // ms apart (about 5 seconds), until an errorBean appears.
            for (int i = 0; i < 50 && !answer.contains("\nerrorBean = "); i++)
            {
                Thread.sleep(100);
                answer = browser.get(page);
            }
            // The text is that of a Java NumberFormatException, raised when the "x" field of the
            // data line is read as a number.
            assertTrue(answer, answer.contains("For input string: \"x\""));
        }
        finally
        {
            ConsoleClient.sql("UPDATE v$instance SET status = 'OPEN'");
        }
    }

    /**
     * Background work that blocks on a latch until finish is called, then returns its error text;
     * a null error means success.
     */
    private static class Work extends SimpleProcessThread
    {
        final CountDownLatch m_go = new CountDownLatch(1);
        final String m_error;

        Work(String error)
        {
            m_error = error;
        }

        protected String doRun()
        {
            try
            {
                m_go.await();
            }
            catch (InterruptedException e)
            {
                // If interrupted, the interrupt's message becomes the error.
                return e.getMessage();
            }
            return m_error;
        }

        void finish() throws InterruptedException
        {
            m_go.countDown();
            // Waits at most 10 seconds for the thread to end, so that the next refresh sees the
            // finished state.
            join(10000);
        }
    }

    /** The process page shows a running process, then goes to its success or error page. */
    @Test
    public void processRefreshFollowsTheProcess() throws Exception
    {
        FakePage browser = new FakePage();
        new LoginController().handleEvent(browser.request("/database/login", "event=login&userName=system&password=manager&" + TARGET));
        // Runs once with a null error, for success, and once with an Oracle error text.
        for (String error : new String[] { null, "ORA-1: failed" })
        {
            Work work = new Work(error);
            SimpleProcessBean process = new SimpleProcessBean(Locale.ENGLISH, work);
            process.setSuccessURL("/done");
            process.setErrorURL("/failed");
            PageInfo page = browser.request("/database/instance/test", TARGET);
            assertEquals("/database/instance/simpleProcessPage.jsp", new TestPageController().startProcessing(page, process));

            String refresh = "event=processRefresh&processId=" + process.getProcessId() + "&" + TARGET;
            page = browser.request("/database/instance/test", refresh);
            // While the work still waits on its latch, a refresh gives no forward and leaves the
            // process page as the page's file.
            assertEquals(null, new TestPageController().handleEvent(page));
            assertEquals("/database/instance/simpleProcessPage.jsp", page.getFileName());

            work.finish();
            page = browser.request("/database/instance/test", refresh);
            PageForward forward = new TestPageController().handleEvent(page);
            // After the work ends, the refresh redirects to the success URL, or to the error URL
            // with the error text stored in the session under pageForwardErrors as mainText.
            assertTrue(forward.isRedirect());
            if (error == null)
            {
                assertEquals("/done", forward.getPath());
            }
            else
            {
                assertEquals("/failed", forward.getPath());
                assertEquals(error, ((Hashtable)browser.sessionAttrs.get("pageForwardErrors")).get("mainText"));
            }
        }
    }

    /** The instance of the logged-in database is cached per browser and reads its snapshots in order. */
    @Test
    public void instanceOfTheLoginIsCachedWithItsSnapshots() throws Exception
    {
        // The delete makes reruns repeatable. Snapshots 8 and 7 of instance 1 go in out of order,
        // and 9 belongs to instance 2, so the instance should list [7, 8] in order, with 8 as the
        // latest.
        ConsoleClient.sql("DELETE FROM dba_hist_snapshot WHERE dbid = 1234567890",
            "INSERT INTO dba_hist_snapshot VALUES (8, 1234567890, 1, TIMESTAMP '2026-12-14 11:00:00')",
            "INSERT INTO dba_hist_snapshot VALUES (7, 1234567890, 1, TIMESTAMP '2026-12-14 10:00:00')",
            "INSERT INTO dba_hist_snapshot VALUES (9, 1234567890, 2, TIMESTAMP '2026-12-14 12:00:00')");
        FakePage browser = new FakePage();
        new LoginController().handleEvent(browser.request("/database/login", "event=login&userName=system&password=manager&" + TARGET));
        OraInstance instance = BaseController.getInstance(browser.request("/database/instance/test", TARGET), true);
        assertEquals(1234567890L, instance.getDbId());
        assertEquals(1, instance.getInstanceNumber());
        assertEquals("[7, 8]", Arrays.toString(instance.getSnapshotIDs()));
        assertEquals(8, instance.getLatestSnapshotId());
        // Another page of the same browser gets the very same object, since the instance is cached
        // in the browser's session.
        assertSame(instance, BaseController.getInstance(browser.request("/database/instance/other", TARGET), true));
    }

    /** Each controller caches its own objects, for each target apart. */
    @Test
    public void cacheIsPerControllerAndTarget() throws Exception
    {
        FakePage browser = new FakePage();
        PageInfo page = browser.request("/database/instance/test", TARGET);
        TestPageController controller = new TestPageController();
        // Stored for db9 by this controller; the same target reads it back, while another target
        // or another controller reads null.
        controller.setCachedObject(page, "defaultBean", "bean of db9");
        assertEquals("bean of db9", controller.getCachedObject(browser.request("/database/instance/test", TARGET), "defaultBean"));
        assertEquals(null, controller.getCachedObject(browser.request("/database/instance/test", "target=db8&type=oracle_database"), "defaultBean"));
        assertEquals(null, new LoginController().getCachedObject(browser.request("/database/instance/test", TARGET), "defaultBean"));
        // Setting null clears the entry.
        controller.setCachedObject(page, "defaultBean", null);
        assertEquals(null, controller.getCachedObject(browser.request("/database/instance/test", TARGET), "defaultBean"));
    }
}
