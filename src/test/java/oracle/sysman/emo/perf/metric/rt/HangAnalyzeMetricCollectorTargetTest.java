/*
 * Starts the console and loads the hang analysis page for a target whose agent values were
 * inserted beforehand. It then finds the collector thread the page started, by its name, and
 * checks that collector's history and drill-down result. The collector is reachable only through
 * that running thread, so the page request must come before the lookup.
 */
package oracle.sysman.emo.perf.metric.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.sysman.db.adm.inst.HangAnalysisControllerTest;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;

import org.junit.Test;

/**
 * The hang analysis collector that the hang analysis page registers with the console's metric
 * engine: it collects in the background and gives the waits of the sessions for the drill-down.
 */
public class HangAnalyzeMetricCollectorTargetTest
{
    @Test
    public void theCollectorOfThePageCollects() throws Exception
    {
        ConsoleClient.startConsole();
        // The target row, the waiting sessions and the WAITEVENTS sample are inserted before
        // login, so both the page and the collector read them on their first load.
        ConsoleClient.sql(
            "INSERT INTO mgmt_targets (target_guid, target_name, target_type, emd_url) VALUES"
                + " (X'0704', 'hang4', 'oracle_database', 'http://agent/emd/main/')",
            HangAnalysisControllerTest.agentValues("hang4", "waiting_sessions", "3", "[1,30,7,S1,none,9001,1]"),
            HangAnalysisControllerTest.agentValues("hang4", "sga_stats/WAITEVENTS", "2026-12-14 10:02:00\n"
                + "30,abc,111,enq: TX - row lock contention,4,W,102,5,sqlplus,8\n31,def,222,latch free,0,C,3,5,9\n"));
        HangAnalysisControllerTest.login("hang4")
            .get("/console/database/instance/hangAnalysis?event=doLoad&type=oracle_database&target=hang4");

        MetricCollectorThread thread = null;
        // Threads are matched by name; if none matches, thread stays null and the next assertion
        // throws.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("SGA_THREAD2 hang4 oracle_database_ha"))
                thread = (MetricCollectorThread) t;
        assertTrue(thread.isAlive());
        HangAnalyzeMetricCollectorTarget collector = (HangAnalyzeMetricCollectorTarget) thread.getTarget();
        // A non-empty HANG_ANALYSIS history shows the thread has already collected at least once.
        assertTrue(collector.getMetricHistory(null, "HANG_ANALYSIS", null, 10).size() > 0);

        ArrayList waits = (ArrayList) collector.getMetricResult(null, "HANG_DRILLDOWN",
            new HangDrilldownContext("local", null, null), 0).getDataObject();
        // Each WAITEVENTS row becomes one list; the state letter and the last field of the input
        // row are dropped, leaving the eight columns named below.
        assertEquals(2, waits.size());
        // sid, SQL address, SQL hash, file number, event, serial number, user id, program
        assertEquals(Arrays.asList("30", "abc", "111", "4", "enq: TX - row lock contention", "102", "5", "sqlplus"), waits.get(0));
        // The second input row has one field fewer, and its program comes back as an empty string.
        assertEquals("", ((ArrayList) waits.get(1)).get(7));
    }
}
