/*
 * Tests the database home page and its performance pages against repository rows seeded per test.
 * Each test uses its own target name and guid, so one test does not see another's figures. Answers
 * are text renderings: the first line names the forward or redirect, and each following line is
 * name = value, which line() extracts. Charts come back as gzipped SVG that gunzip unpacks. One
 * test feeds its figures through agent rows instead of the repository.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

/**
 * The database home page (sitemap), its performance pages and charts, from the console start;
 * figures are repository rows (mgmt_metrics_raw, mgmt_metrics_1hour) of targets home1..home4.
 */
public class SitemapControllerTest
{
    private static final String PAGE = "/console/database/instance/sitemap?type=oracle_database&target=";

    /** A target, a metric column and a figure of it collected minutesAgo minutes ago, as repository rows. */
    private static void figure(String guid, String target, String metricGuid, String metric, String column,
                               String value, int minutesAgo) throws Exception
    {
        // MERGE on the key lets several figures share one target row or metric row without a
        // duplicate key, while each call adds a new raw value. The timestamp is minutesAgo minutes
        // before the database clock, so 1 gives a value collected a minute ago.
        ConsoleClient.sql(
            "MERGE INTO mgmt_targets (target_guid, target_name, target_type, host_name, emd_url) KEY (target_guid) VALUES (X'"
                + guid + "', '" + target + "', 'oracle_database', 'hosta', 'http://hosta:3938/emd/main/')",
            "MERGE INTO mgmt_metrics (metric_guid, target_type, metric_name, metric_column) KEY (metric_guid) VALUES (X'"
                + metricGuid + "', 'oracle_database', '" + metric + "', '" + column + "')",
            "INSERT INTO mgmt_metrics_raw (target_guid, metric_guid, value, collection_timestamp) VALUES (X'" + guid
                + "', X'" + metricGuid + "', " + value + ", DATEADD(MINUTE, -" + minutesAgo + ", LOCALTIMESTAMP))");
    }

    private static String line(String page, String name)
    {
        // The name is searched after a newline, so the forward line and names that merely end in
        // name do not match. The 4 skipped characters are the newline plus " = ". A value on the
        // last line runs to the end of the answer.
        int start = page.indexOf("\n" + name + " = ");
        assertTrue(name + " in " + page, start != -1);
        int end = page.indexOf('\n', start + 1);
        return page.substring(start + name.length() + 4, end == -1 ? page.length() : end);
    }

    /** Status, response time, Data Guard, the active sessions, the alerts and the general information come from the repository. */
    @Test
    public void homePageShowsTheTargetsStatusAndFigures() throws Exception
    {
        ConsoleClient.startConsole();
        // home1 gets availability status 1, a 2.5 response time and 1500 CPU active sessions, the
        // CPU figure being 5 minutes old.
        figure("0301", "home1", "0391", "Response", "Status", "1", 1);
        figure("0301", "home1", "0392", "sql_response", "time", "2.5", 1);
        figure("0301", "home1", "0393", "active_sessions", "CPU", "1500", 5);
        // The only current severity is code 20 on the Load cpu metric, and the bean counts it as
        // warning=1 and critical=0. dataGuard comes from metric_current, not from the raw rows.
        ConsoleClient.sql("INSERT INTO mgmt$metric_current VALUES ('home1', 'oracle_database', 'dataguard_status', 'dg_status', 'Normal')",
                          "INSERT INTO mgmt_target_properties VALUES (X'0301', 'version', '10.1.0.4.0')",
                          "INSERT INTO mgmt_target_properties VALUES (X'0301', 'oracleHome', '/u01/db')",
                          "INSERT INTO mgmt_target_properties VALUES (X'0301', 'timeZone', 'UTC')",
                          "INSERT INTO mgmt_metrics (metric_guid, target_type, metric_name, metric_column) VALUES (X'03A1', 'oracle_database', 'Load', 'cpu')",
                          "INSERT INTO mgmt_current_severity (target_guid, metric_guid, severity_code, collection_timestamp) VALUES (X'0301', X'03A1', 20, LOCALTIMESTAMP)");

        // A new client without a login loads the home page.
        String page = new ConsoleClient().get(PAGE + "home1&event=doLoad");
        assertTrue(page, page.startsWith("forward: /database/instance/sitemap/sitemap\n"));
        // An up target offers Shutdown and the availability1 image; the down test expects Startup
        // and availability0 instead.
        assertEquals("Shutdown", line(page, "changeStateButtonLabel"));
        assertEquals("/images/availability1.gif", line(page, "trafficImage"));
        assertEquals("true", line(page, "showGeneral"));
        assertEquals("/images/clear.gif", line(page, "dgStatusFlag"));
        assertEquals("/images/clear.gif", line(page, "avgRespFlag"));
        assertTrue(page, line(page, "defaultBean").startsWith("target=home1, status=1, down=false, critical=0, warning=1, sqlResponse=2.5, dataGuard=Normal"));
        // 1500 is shown as 1.5K; User I/O has no row and shows 0.
        assertTrue(page, line(page, "perfChart").startsWith("perfChart: CPU=1.5K, User I/O=0"));
        assertEquals("UTC", line(page, "timeZone"));
        assertFalse(page, page.contains("\nerrorBean = "));
        assertFalse(page, page.contains("\ntargetDownBean = "));
    }

    /** A counted alert log gets its flag beside the count. */
    @Test
    public void countedAlertLogHasItsFlag() throws Exception
    {
        ConsoleClient.startConsole();
        figure("0308", "home8", "0391", "Response", "Status", "1", 1);
        // alertLogCount is a target property, not a metric figure.
        ConsoleClient.sql("INSERT INTO mgmt_target_properties VALUES (X'0308', 'alertLogCount', '2')");

        String page = new ConsoleClient().get(PAGE + "home8&event=doLoad");
        assertEquals("/images/availability1.gif", line(page, "trafficImage"));
        assertEquals("/images/clear.gif", line(page, "alertLogFlag"));
    }

    /** A target whose status is down gets the down section: the agent that monitors it and no figures. */
    @Test
    public void downTargetShowsTheDownPage() throws Exception
    {
        ConsoleClient.startConsole();
        // Status 0 marks home2 as down.
        figure("0302", "home2", "0391", "Response", "Status", "0", 1);

        String page = new ConsoleClient().get(PAGE + "home2&event=doLoad");
        assertTrue(page, page.startsWith("forward: /database/instance/sitemap/sitemap\n"));
        // The down bean names the agent from the emd_url that figure wrote for the target.
        assertEquals("TargetDownBean target=home2 agent=http://hosta:3938/emd/main/", line(page, "targetDownBean"));
        assertEquals("false", line(page, "showGeneral"));
        assertEquals("false", line(page, "renderListenerStartURL"));
        assertEquals("Startup", line(page, "changeStateButtonLabel"));
        assertEquals("/images/availability0.gif", line(page, "trafficImage"));
        // While the target is down, even the instance properties link points at the repDown page.
        assertTrue(page, line(page, "instancePropertiesDest").endsWith("/database/instance/repDown?event=showInstanceProperties&target=home2&type=oracle_database"));
    }

    /** The home page's events, after the page was loaded. */
    @Test
    public void homePageEvents() throws Exception
    {
        ConsoleClient.startConsole();
        figure("0303", "home3", "0391", "Response", "Status", "1", 1);
        ConsoleClient browser = new ConsoleClient();
        // The events below all follow a doLoad in the same client.
        browser.get(PAGE + "home3&event=doLoad");

        assertTrue(browser.get(PAGE + "home3&event=filterAlerts&alertsFilter=critical").startsWith("forward: /database/instance/sitemap/sitemap\n"));
        assertTrue(browser.get(PAGE + "home3&event=hide&source=hideShowAlertsTableHeader").startsWith("forward: /database/instance/sitemap/sitemap\n"));
        assertTrue(browser.get(PAGE + "home3&event=show&source=relatedAlerts").startsWith("forward: /database/instance/sitemap/sitemap\n"));

        // switchTo redirects to the sitemap of newTarget with event doLoad and keeps pageNum.
        String answer = browser.get(PAGE + "home3&event=switchTo&newTarget=home4&pageNum=1");
        String url = answer.substring(0, answer.indexOf('\n'));
        assertTrue(url, url.startsWith("redirect: /console/database/instance/sitemap?") && url.contains("target=home4")
                        && url.contains("event=doLoad") && url.contains("pageNum=1") && url.contains("type=oracle_database"));

        String conf = browser.get(PAGE + "home3&event=isqlplusConf&isqlplusRole=SYSDBA");
        assertTrue(conf, conf.startsWith("forward: /database/instance/sitemap/isqlplusConf\n"));
        // The role comes from the request; the user is system and the connect id null here.
        assertTrue(conf, line(conf, "defaultBean").contains("isqlplusUser=system, isqlplusConnectID=null, isqlplusRole=SYSDBA"));
        assertEquals("oemdba_consens_isql_plus_error_page", line(conf, "helpTopic"));
        assertTrue(browser.get(PAGE + "home3&event=isqlplusLaunch").startsWith("forward: /database/instance/sitemap/isqlplusLaunch\n"));

        // The plain database home URL redirects to the sitemap doLoad of the same target.
        answer = browser.get("/console/database/home?target=home3&type=oracle_database");
        assertTrue(answer, answer.startsWith("redirect: /console/database/instance/sitemap?event=doLoad&target=home3&type=oracle_database\n"));
    }

    /** The historical performance page: its interval, snapshots and the events that move it. */
    @Test
    public void historicalPerformanceEvents() throws Exception
    {
        ConsoleClient.startConsole();
        figure("0304", "home4", "0393", "active_sessions", "CPU", "1", 1);
        // Adds three snapshots an hour apart over the last three hours. They are deleted in
        // finally even if an assert fails.
        ConsoleClient.sql("INSERT INTO dba_hist_snapshot VALUES (901, 1234567890, 1, DATEADD(HOUR, -3, LOCALTIMESTAMP))",
                          "INSERT INTO dba_hist_snapshot VALUES (902, 1234567890, 1, DATEADD(HOUR, -2, LOCALTIMESTAMP))",
                          "INSERT INTO dba_hist_snapshot VALUES (903, 1234567890, 1, DATEADD(HOUR, -1, LOCALTIMESTAMP))");
        try
        {
            ConsoleClient browser = new ConsoleClient();
            browser.get("/console/database/login?event=login&target=home4&type=oracle_database&userName=system&password=manager");
            String hist = PAGE + "home4&pageNum=2&refreshChoice=HIST_CUST&event=";

            String page = browser.get(hist + "doLoad");
            assertTrue(page, page.startsWith("forward: /database/instance/sitemap/healthHist\n"));
            assertTrue(page, line(page, "historicBean").contains("showData=true"));
            // Before setTimes the interval is 604800 seconds, that is 7 * 24 * 3600, or seven
            // days.
            assertEquals("604800", line(page, "intervalTimeSec"));

            // Sets a four-hour window ending now, in epoch milliseconds: 4 * 3600000 = 14400000.
            long end = System.currentTimeMillis(), start = end - 4 * 3600000L;
            page = browser.get(hist + "setTimes&startLong=" + start + "&endLong=" + end);
            assertTrue(page, page.startsWith("forward: /database/instance/sitemap/healthHist\n"));
            // After setTimes the interval is empty, and the given start and end are echoed back
            // unchanged.
            assertTrue(page, line(page, "historicBean").contains("interval=&startLong=" + start + "&endLong=" + end + ", showData=true"));
            assertTrue(browser.get(hist + "switchChart").startsWith("forward: /database/instance/sitemap/healthHist\n"));

            page = browser.get(hist + "scrollChart&direction=left");
            // Scrolling left ends in the not-enough-data warning as the title text.
            assertTrue(page, line(page, "intervalWarning").contains("titleText=Not enough data in the interval."));

            // 1000 and 2000 are milliseconds just after the epoch, long before any snapshot. The
            // start is kept, and the warning comes as exception text.
            page = browser.get(hist + "sliderChanged&startLong=1000&endLong=2000");
            assertTrue(page, line(page, "historicBean").contains("interval=&startLong=1000&endLong="));
            assertTrue(page, line(page, "intervalWarning").contains("exceptionText=Not enough data"));
        }
        finally
        {
            ConsoleClient.sql("DELETE FROM dba_hist_snapshot WHERE snap_id IN (901, 902, 903)");
        }
    }

    /** With an SVG viewer the performance page keeps its charts, which the SVG chart page draws from the collected figures. */
    @Test
    public void svgChartsDrawTheCollectedFigures() throws Exception
    {
        ConsoleClient.startConsole();
        // Two CPU figures, 3 and 5, a minute apart, plus 2500 throughput. The chart text must show
        // 5.0 and, for throughput, labels of 2.5K and 1.25K.
        figure("0305", "home5", "0393", "active_sessions", "CPU", "3", 2);
        figure("0305", "home5", "0393", "active_sessions", "CPU", "5", 1);
        figure("0305", "home5", "0394", "instance_throughput", "transactions_ps", "2500", 1);
        ConsoleClient browser = new ConsoleClient();
        browser.get("/console/database/login?event=login&target=home5&type=oracle_database&userName=system&password=manager");

        // svgVersion=3 makes the page list the keys of its five charts, each suffixed with the
        // target.
        String page = browser.get(PAGE + "home5&pageNum=2&event=doLoad&svgVersion=3");
        assertTrue(page, page.startsWith("forward: /database/instance/sitemap/health\n"));
        assertEquals("hostChart_home5,waitMetricsChart_home5,ioReqChart_home5,sysstatChart_home5,sysstatBlocksChart_home5",
                     line(page, "svgKeys"));

        // dataSrc, height and stacked are passed as parallel comma lists, one entry per chart.
        byte[] gz = browser.getBytes("/console/database/svgChart?dataSrc=waitMetricsChart_home5,sysstatChart_home5&height=200,150&stacked=true,false");
        assertEquals(200, browser.status());
        // The body is gzip encoded, so it is unpacked before any text check.
        assertEquals("gzip", browser.header("Content-Encoding"));
        String svg = new String(gunzip(gz), "UTF-8");
        assertTrue(svg, svg.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg "));
        assertTrue(svg, svg.contains(">Average Active Sessions</text>"));
        assertTrue(svg, svg.contains(">5.0</text>"));
        // The CPU series is wrapped in a link whose query ends in waitClass=CPU.
        assertTrue(svg, svg.contains("waitClass=CPU\"><text"));
        assertTrue(svg, svg.contains(">1.25K</text>") && svg.contains(">2.5K</text>"));
    }

    /** The throughput chart reads the rate type the page was given: per second (0) or per transaction (1). */
    @Test
    public void throughputChartTakesTheRateType() throws Exception
    {
        ConsoleClient.startConsole();
        // The per-second column holds 40 and the per-transaction column 0.5. Each rate type's
        // chart must show only its own value.
        figure("0306", "home6", "0395", "instance_throughput", "logons_ps", "40", 1);
        figure("0306", "home6", "0396", "instance_throughput", "logons_pt", "0.5", 1);
        ConsoleClient browser = new ConsoleClient();
        browser.get("/console/database/login?event=login&target=home6&type=oracle_database&userName=system&password=manager");
        String[] svg = new String[2];
        for (int rateType = 0; rateType < 2; rateType++)
        {
            // The rate type is given on the page load, and the chart request right after it reads
            // the choice made there.
            browser.get(PAGE + "home6&pageNum=2&event=doLoad&svgVersion=3&rateType=" + rateType);
            svg[rateType] = new String(gunzip(browser.getBytes("/console/database/svgChart?dataSrc=sysstatChart_home6&height=200&stacked=false")), "UTF-8");
        }
        assertTrue(svg[0], svg[0].contains(">40</text>") && !svg[0].contains(">0.5</text>"));
        assertTrue(svg[1], svg[1].contains(">0.5</text>") && !svg[1].contains(">40</text>"));
    }

    /** In memory access (SGA) mode the home page's figures come from the target's SGA collector, which the agent feeds. */
    @Test
    public void sgaModeFiguresComeFromTheCollector() throws Exception
    {
        ConsoleClient.startConsole();
        // The figures come from another test class's array of pairs: even entries are metric names
        // and odd entries their values.
        String[] agent = oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTargetTest.SGA_FIGURES;
        ConsoleClient.sql("INSERT INTO mgmt_targets (target_guid, target_name, target_type, emd_url) VALUES (X'0307', 'home7',"
            + " 'oracle_database', 'http://agent/emd/main/')");
        // Steps by two over the pairs and writes each pair as one agent row under column 'value'.
        for (int i = 0; i < agent.length; i += 2)
            ConsoleClient.sql("INSERT INTO standin_metric_values (target_name, target_type, metric_name, metric_key, column_name,"
                + " column_value) VALUES ('home7', 'oracle_database', '" + agent[i] + "', 'k', 'value', '" + agent[i + 1] + "')");
        ConsoleClient browser = new ConsoleClient();
        String page = PAGE + "home7&event=doLoad&datasource=SGA";
        // The page is loaded once before the host login and once after it; only the answer after
        // hostLogin is checked.
        browser.get(page);
        browser.get(PAGE + "home7&event=hostLogin&datasource=SGA&sgaUser=oracle&sgaPasswd=oracle");
        String answer = browser.get(page);
        // The CPU and User I/O figures of 2 come from those agent rows, not from repository rows.
        assertTrue(answer, line(answer, "perfChart").startsWith("perfChart: CPU=2, User I/O=2, System I/O=0"));
    }

    private static byte[] gunzip(byte[] gz) throws Exception
    {
        // Copies the decompressed bytes 4096 at a time until read reports the end.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(gz));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
