/*
 * Drives the hang analysis pages through a console client over HTTP. Target rows and
 * per-collection metric values are seeded in SQL once, before all tests. Each test then logs in
 * and checks the forwarded page, the GIF graph and the bean held in the session. Graph checks
 * decode the GIF, find session boxes by flood-filling green pixels, and compare their positions
 * with the rectangles of the bean's image map. The bean is reached from the metric collector
 * thread for the target, through its servlet context and the Jetty session handler, to the cached
 * object keyed by target and type.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyze;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hang analysis and its drill-down as a browser gets them, from the waiting sessions that the
 * agent stand-in reports: hang1 has session 23 blocking 24 and 25, hang2 no waiting session, and
 * the agent knows no hang analysis of hang3.
 */
public class HangAnalysisControllerTest
{
    /**
     * The target name is appended last, so callers add it, and any further parameters such as
     * analysisArea, after this prefix.
     */
    private static final String PAGE = "/console/database/instance/hangAnalysis?event=doLoad&type=oracle_database&target=";

    /**
     * Runs once for the class, so every test shares these rows. hang3 gets a target row but no
     * metric values, and the tests expect its page to carry the agent error. hang2 gets a single
     * waiting_sessions value and no session rows, and the tests expect that to read as zero
     * waiting sessions.
     */
    @BeforeClass
    public static void setUp() throws Exception
    {
        ConsoleClient.startConsole();
        ConsoleClient.sql(
            "INSERT INTO mgmt_targets (target_guid, target_name, target_type, emd_url) VALUES"
                + " (X'0701', 'hang1', 'oracle_database', 'http://agent/emd/main/'),"
                + " (X'0702', 'hang2', 'oracle_database', 'http://agent/emd/main/'),"
                + " (X'0703', 'hang3', 'oracle_database', 'http://agent/emd/main/')",
            agentValues("hang1", "waiting_sessions",
                        "5", "[1,23,101,S1,none,9001,1]", "[2,24,102,S2,1,9002,1]", "[3,25,103,S3,1,9003,1]"),
            agentValues("hang1", "sga_stats/WAITEVENTS",
                        "2026-12-14 10:02:00\n24,abc,111,enq: TX - row lock contention,4,W,102,5,sqlplus,8\n"),
            agentValues("hang1", "waiting_sessions/global", "5", "[1,23,101,S1,none,9001,1]", "[2,24,102,S2,1,9002,2]"),
            agentValues("hang2", "waiting_sessions", "4"));
    }

    /** One collection of the agent's metric, one column a value. */
    public static String agentValues(String target, String metric, String... values)
    {
        // Builds one multi-row INSERT that puts every value under metric key 'k', with column
        // names c0, c1 and so on in argument order. For example, agentValues("hang2",
        // "waiting_sessions", "4") yields the single row ('hang2', 'oracle_database',
        // 'waiting_sessions', 'k', 'c0', '4'). Values are pasted between single quotes without
        // escaping.
        StringBuffer sql = new StringBuffer("INSERT INTO standin_metric_values (target_name, target_type, metric_name,"
            + " metric_key, column_name, column_value) VALUES ");
        for (int i = 0; i < values.length; i++)
            sql.append(i == 0 ? "" : ", ").append("('").append(target).append("', 'oracle_database', '").append(metric)
               .append("', 'k', 'c").append(i).append("', '").append(values[i]).append("')");
        return sql.toString();
    }

    /** A browser logged in to the target. */
    public static ConsoleClient login(String target) throws Exception
    {
        ConsoleClient browser = new ConsoleClient();
        // The tests read the Set-Cookie header right after this call to get the session id that
        // sessionBean needs.
        browser.get("/console/database/login?event=login&type=oracle_database&userName=system&password=manager&target=" + target);
        return browser;
    }

    private static BufferedImage graph(ConsoleClient browser, String target, String graphid) throws Exception
    {
        // Asserts an HTTP 200 GIF answer before decoding, so a failed graph request fails here
        // rather than as a null image.
        byte[] gif = browser.getBytes("/image/HangAnalyzeGraph?type=oracle_database&target=" + target + "&graphid=" + graphid);
        assertEquals(200, browser.status());
        assertEquals("image/gif", browser.header("Content-Type"));
        return ImageIO.read(new ByteArrayInputStream(gif));
    }

    /** The bounds of the green session boxes of the graph, top down, then left to right. */
    private static List greenBoxes(BufferedImage image)
    {
        // seen marks pixels already joined to a box, so each green region is filled only once.
        // Because rows are scanned from the top and each row from the left, boxes come out ordered
        // by their first pixel in that scan.
        boolean[][] seen = new boolean[image.getWidth()][image.getHeight()];
        List boxes = new ArrayList();
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
            {
                if (seen[x][y] || !isGreen(image, x, y))
                    continue;
                Rectangle box = new Rectangle(x, y, 1, 1);
                List todo = new ArrayList();
                todo.add(new int[] {x, y});
                seen[x][y] = true;
                // Depth-first fill that uses the list as a stack. It follows only the four
                // straight neighbours, so green areas that touch only diagonally count as separate
                // regions.
                while (!todo.isEmpty())
                {
                    int[] p = (int[]) todo.remove(todo.size() - 1);
                    // Adding each pixel's far corner makes the box cover whole pixels. A run of
                    // pixels at x=5, 6 and 7 grows the box to x=5 with width 3.
                    box.add(p[0] + 1, p[1] + 1);
                    int[][] next = {{p[0] + 1, p[1]}, {p[0] - 1, p[1]}, {p[0], p[1] + 1}, {p[0], p[1] - 1}};
                    for (int i = 0; i < next.length; i++)
                    {
                        int nx = next[i][0], ny = next[i][1];
                        // The bounds are checked before indexing seen, because neighbours of edge
                        // pixels fall outside the image.
                        if (nx >= 0 && ny >= 0 && nx < image.getWidth() && ny < image.getHeight() && !seen[nx][ny]
                            && isGreen(image, nx, ny))
                        {
                            seen[nx][ny] = true;
                            todo.add(new int[] {nx, ny});
                        }
                    }
                }
                if (box.width > 10) // not the inside of a letter
                    boxes.add(box);
            }
        return boxes;
    }

    private static boolean isGreen(BufferedImage image, int x, int y)
    {
        // Splits the packed int into red, green and blue bytes and ignores alpha. 0x33DD44 passes
        // as (51, 221, 68), while white 0xFFFFFF fails on red.
        int rgb = image.getRGB(x, y);
        return (rgb >> 16 & 0xff) < 100 && (rgb >> 8 & 0xff) > 200 && (rgb & 0xff) < 100;
    }

    /** The hang analysis bean of the browser's session (cookie), as the page's view gets it. */
    private static HangAnalyze sessionBean(String cookie, String target) throws Exception
    {
        // If no thread has this name, collector stays null and the next line throws
        // NullPointerException. When several threads match, the last one found is used.
        MetricCollectorThread collector = null;
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("SGA_THREAD2 " + target + " oracle_database_ha"))
                collector = (MetricCollectorThread) thread;
        ServletContext ctx = collector.getTarget().getTargetFactory().getServletContext();
        // The regex strips the cookie header down to the session id. For
        // "JSESSIONID=abc.node0;Path=/" it keeps "abc", dropping anything after a dot or a
        // semicolon.
        HttpSession session = ((ServletContextHandler) ((ContextHandler.Context) ctx).getContextHandler())
            .getSessionHandler().getSession(cookie.replaceAll("^JSESSIONID=([^.;]*).*$", "$1"));
        // The cache key joins target name and type, for example
        // hangAnalyzeBean@hang1&oracle_database.
        return (HangAnalyze) ((CacheManager) ServiceUtil.getService(ctx, CacheManager.class.getName()))
            .getCachedObject(session, "hangAnalyzeBean@" + target + "&oracle_database");
    }

    /** The area of the session's node in the image map. */
    private static Rectangle area(String map, String sid)
    {
        // Takes the first rect area whose alt is exactly "SID:" plus the sid, and fails with the
        // whole map as the message when none matches. The coords are read as left, top, right and
        // bottom. Coords 10,20,60,40 give a rectangle at (10,20), 50 wide and 20 high.
        Matcher m = Pattern.compile("<area shape=\"rect\" coords=\"(\\d+),(\\d+),(\\d+),(\\d+)\"[^>]* alt=\"SID:" + sid + "\">")
            .matcher(map);
        assertTrue(map, m.find());
        int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
        return new Rectangle(x, y, Integer.parseInt(m.group(3)) - x, Integer.parseInt(m.group(4)) - y);
    }

    @Test
    public void theBlockerIsDrawnAboveItsTwoWaitersWithTheirMap() throws Exception
    {
        ConsoleClient browser = login("hang1");
        String cookie = browser.header("Set-Cookie");
        String page = browser.get(PAGE + "hang1");
        // A forward line followed by model lines, with no errorBean line among them, means the
        // load succeeded.
        assertTrue(page, page.startsWith("forward: /database/instance/session/hangAnalysis\n"));
        assertFalse(page, page.contains("\nerrorBean = "));

        List boxes = greenBoxes(graph(browser, "hang1", "1"));
        // The blocker is drawn highest, so it comes first in scan order. The two waiters share a
        // row below it, one on each side of its centre.
        assertEquals(3, boxes.size());
        Rectangle blocker = (Rectangle) boxes.get(0);
        Rectangle first = (Rectangle) boxes.get(1);
        Rectangle second = (Rectangle) boxes.get(2);
        assertEquals(first.y, second.y);
        assertTrue(blocker.y + blocker.height < first.y);
        assertTrue(first.x + first.width < blocker.getCenterX() && blocker.getCenterX() < second.x);
        assertEquals(250, graph(browser, "hang1", "2").getWidth());

        HangAnalyze bean = sessionBean(cookie, "hang1");
        String map = bean.getTopologyImageMapCode();
        assertTrue(map, map.startsWith("<map name=\"nodeMap\">"));
        // Each map area must contain the centre of the box drawn for the same session, which ties
        // the clickable map to the drawn graph.
        assertTrue(area(map, "23").contains(blocker.getCenterX(), blocker.getCenterY()));
        assertTrue(area(map, "24").contains(first.getCenterX(), first.getCenterY()));
        assertTrue(area(map, "25").contains(second.getCenterX(), second.getCenterY()));
        // The node for SID 24 passes index 2 to clickedNode, the same clickid that the drilldown
        // test resolves to sid 24.
        assertTrue(map, map.contains(" onclick=\"javascript:clickedNode('2', 'hang1', ' oracle_database');\" alt=\"SID:24\">"));
        // The counts come back as strings: 5 sessions, one blocker (23) and two blocked (24 and
        // 25). The empty-sessions message stays empty because there are waiters.
        assertEquals("5", bean.getTotalSessions());
        assertEquals("1", bean.getBlockers());
        assertEquals("2", bean.getBlocked());
        assertEquals("", bean.getEmptyString());
    }

    /** The graph's image tag names the target, and its image request answers with the graph. */
    @Test
    public void theGraphsImageTagAnswersWithTheGraph() throws Exception
    {
        ConsoleClient browser = login("hang1");
        String cookie = browser.header("Set-Cookie");
        browser.get(PAGE + "hang1");
        // The bean builds the image tag itself. Its src is fetched through the same browser
        // session that loaded the page.
        String tag = sessionBean(cookie, "hang1").getTopologyGraphURL();
        Matcher src = Pattern.compile("<img src=\"([^\"]*)\"").matcher(tag);
        assertTrue(tag, src.find() && src.group(1).endsWith("?graphid=1&target=hang1&type=oracle_database"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(browser.getBytes(src.group(1))));
        assertEquals(200, browser.status());
        assertEquals(3, greenBoxes(image).size());
    }

    @Test
    public void zoomAndPanRedrawTheGraph() throws Exception
    {
        ConsoleClient browser = login("hang1");
        browser.get(PAGE + "hang1");
        Rectangle before = (Rectangle) greenBoxes(graph(browser, "hang1", "1")).get(0);
        // zoomFactor=160 is expected to double the blocker's width, within 2 pixels. A box 40 wide
        // before zooming must be 78 to 82 wide after.
        browser.get("/console/database/instance/hangAnalysis?event=zoom&zoomFactor=160&type=oracle_database&target=hang1");
        Rectangle zoomed = (Rectangle) greenBoxes(graph(browser, "hang1", "1")).get(0);
        assertEquals(before.width * 2, zoomed.width, 2);
        // The pan offsets travel URL-encoded inside the event name as navPanX=0Y=100. The box must
        // move up by 100 pixels and keep its x.
        browser.get("/console/database/instance/hangAnalysis?event=navPanX%3D0Y%3D100&type=oracle_database&target=hang1");
        Rectangle panned = (Rectangle) greenBoxes(graph(browser, "hang1", "1")).get(0);
        assertEquals(zoomed.x, panned.x);
        assertEquals(zoomed.y - 100, panned.y);
    }

    @Test
    public void noWaitingSessionDrawsNoSession() throws Exception
    {
        ConsoleClient browser = login("hang2");
        String cookie = browser.header("Set-Cookie");
        String page = browser.get(PAGE + "hang2");
        assertTrue(page, page.startsWith("forward: /database/instance/session/hangAnalysis\n"));
        assertFalse(page, page.contains("\nerrorBean = "));
        // With no waiting sessions the graph is still served with status 200, but it has no green
        // box.
        assertEquals(0, greenBoxes(graph(browser, "hang2", "1")).size());
        HangAnalyze bean = sessionBean(cookie, "hang2");
        assertEquals("0", bean.getTotalWaitingSessions());
        assertEquals("No Waiting Sessions Found", bean.getEmptyString());
    }

    @Test
    public void anAgentWithoutTheHangAnalysisGivesItsError() throws Exception
    {
        ConsoleClient browser = login("hang3");
        String page = browser.get(PAGE + "hang3");
        // hang3 has no metric values, so its page carries the agent's error as an errorBean line,
        // and the graph request for it gets 404.
        assertTrue(page, page.contains("\nerrorBean = error: The agent got the following error while fetching the data of the"
            + " Hang Analysis view: no target hang3 (oracle_database).\n"));
        browser.getBytes("/image/HangAnalyzeGraph?type=oracle_database&target=hang3&graphid=1");
        assertEquals(404, browser.status());
    }

    @Test
    public void theDrilldownShowsTheClickedSession() throws Exception
    {
        ConsoleClient browser = login("hang1");
        // No hangAnalysis load comes first in this browser. clickid 2 resolves to sid 24 with
        // serial 102, and both appear in the session details link.
        String page = browser.get("/console/database/instance/hangDrilldown?event=doLoad&type=oracle_database&target=hang1&clickid=2");
        assertTrue(page, page.startsWith("forward: /database/instance/session/hangDrilldown\n"));
        assertTrue(page, page.contains("\nsessPageLink = /console/database/instance/sessionDetails?event=doLoad&target=hang1"
            + "&type=oracle_database&sid=24&serial=102\n"));
    }

    @Test
    public void aGlobalDrilldownInTheEmbeddedConsoleWarnsThatItIsUnavailable() throws Exception
    {
        ConsoleClient browser = login("hang1");
        // Loading with analysisArea=global comes first, and the drilldown after it is expected to
        // give a warning rather than an error.
        browser.get(PAGE + "hang1&analysisArea=global");
        String page = browser.get("/console/database/instance/hangDrilldown?event=doLoad&type=oracle_database&target=hang1&clickid=2");
        assertTrue(page, page.contains("\nerrorBean = warning: HangDrilldown Unavailable : Can not access to Repository DB on DBConsoleMode\n"));
    }
}
