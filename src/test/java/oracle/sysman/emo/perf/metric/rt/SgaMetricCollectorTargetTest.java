/*
 * Tests the SGA collector target that MetricCollectorTargetFactory creates for the type
 * oracle_database_sga. The start helper inserts the target and, for each name and value pair, a
 * metric value row that the collector reads as the agent's answer, and then asks the factory for
 * the target. Collection runs in the background, so tests poll getMetricHistory or getError for up
 * to about ten seconds before asserting.
 */
package oracle.sysman.emo.perf.metric.rt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.perf.metric.ash.AshDimensionData;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;

import org.junit.Test;

/**
 * The SGA collector target started through the metric engine, reading the agent stand-in's rows.
 */
public class SgaMetricCollectorTargetTest
{
    /**
     * A history sample row, laid out like a WAITEVENTS row but without its program field; both
     * stored samples reuse it.
     */
    private static final String USER_IO_ROW = "12,abc,111,db file sequential read,4,W,7,5,8\n";

    private static SgaMetricCollectorTarget start(String target, String... agentRows) throws Exception
    {
        // agentRows alternates metric names and values, so for example six strings give three
        // value rows plus the target row, four statements in all.
        String[] sql = new String[agentRows.length / 2 + 1];
        sql[0] = "INSERT INTO mgmt_targets (target_name, target_type, emd_url) VALUES ('" + target
            + "', 'oracle_database', 'http://agent/emd/main/')";
        for (int i = 0; i < agentRows.length; i += 2)
            sql[i / 2 + 1] = "INSERT INTO standin_metric_values (target_name, target_type, metric_name, metric_key, column_name,"
                + " column_value) VALUES ('" + target + "', 'oracle_database', '" + agentRows[i] + "', 'k', 'value', '"
                + agentRows[i + 1] + "')";
        ConsoleClient.sql(sql);
        // The later polling relies on the factory starting collection for the target it returns.
        return (SgaMetricCollectorTarget) MetricCollectorTargetFactory.getFactory(null)
            .getTarget(null, target, "oracle_database_sga", null, true);
    }

    @Test
    public void collectsTheWaitRollupFromTheAgent() throws Exception
    {
        SgaMetricCollectorTarget collector = start("sga1",
            "sga_status", "enable",
            "sga_physicalcpu", "4",
            "sga_stats/WAITEVENTSHISTORY", "2026-12-14 10:01:00\n" + USER_IO_ROW + "$2026-12-14 10:00:00\n" + USER_IO_ROW,
            "sga_stats/WAITEVENTS", "2026-12-14 10:02:00\n12,abc,111,db file sequential read,4,W,7,5,sqlplus,8\n"
                + "13,def,222,SQL*Net message from client,0,W,9,5,sqlplus,6\n14,abc,111,latch free,0,C,3,5,x,0\n");
        Vector history = collector.getMetricHistory(null, "WAIT_ROLLUP", null, 10);
        // Polls every 100 ms, at most 100 times, until three results exist; if they never arrive,
        // the assertion below fails.
        for (int i = 0; i < 100 && history.size() < 3; i++)
        {
            Thread.sleep(100);
            history = collector.getMetricHistory(null, "WAIT_ROLLUP", null, 0);
        }
        // two stored samples, oldest first, then the current one, which counts every buffered sample
        assertEquals(3, history.size());
        assertTrue(((MetricResult) history.get(0)).getComputeTime() < ((MetricResult) history.get(1)).getComputeTime());
        AshProcessedData data = (AshProcessedData) ((MetricResult) history.get(2)).getDataObject();
        // Counts are arrays indexed by wait class; for abc, the current latch free row in class C
        // gives CPU 1, and the db file sequential read rows in both stored samples and the current
        // one give User I/O 3.
        long[] sqlCounts = (long[]) ((AshDimensionData) data.getDimensionData(0)).getCounts().get("abc");
        assertEquals(1, sqlCounts[0]); // on CPU
        assertEquals(3, sqlCounts[8]); // User I/O
        Map sessions = ((AshDimensionData) data.getDimensionData(1)).getCounts();
        // Session keys are Long values, so containsKey must be given a Long; an int key would
        // never match.
        assertEquals(2, sessions.size()); // the idle session 13 is left out
        assertFalse(sessions.containsKey(new Long(13)));
        // The CPU count is the sga_physicalcpu value, returned as the agent's text.
        assertEquals("4", collector.getCpuCount());
    }

    @Test
    public void unknownOrMissingMetricsAreWarnings() throws Exception
    {
        SgaMetricCollectorTarget collector = start("sga2", "sga_status", "enable");
        // An unknown metric name raises a warning exception rather than a failure.
        assertThrows(MetricCollectorWarningException.class,
            () -> collector.getMetricResult(null, "NO_SUCH_METRIC", null, 0));
    }

    /** The agent's rows as SitemapControllerTest gives them (cumulative statistics and wait times), and the host's load. */
    public static final String[] SGA_FIGURES = {
        "sga_status", "enable",
        "sga_stats/THROUGHPUTHISTORY", "2026-12-14 10:01:00\nCPU used by this session,180\nuser commits,180\nexecute count,1200\n"
            + "$2026-12-14 10:00:00\nCPU used by this session,60\nuser commits,60\nexecute count,600\n"
            + "$2026-12-14 09:59:00\nCPU used by this session,0\nuser commits,0\nexecute count,0\n",
        "sga_stats/THROUGHPUT", "2026-12-14 10:02:00\nCPU used by this session,300\nuser commits,300\nexecute count,1800\n",
        "sga_stats/TOTALWAITSHISTORY", "2026-12-14 10:01:00\ndb file sequential read,8,0,0,90\n"
            + "$2026-12-14 10:00:00\ndb file sequential read,8,0,0,30\n",
        "sga_stats/TOTALWAITS", "2026-12-14 10:02:00\ndb file sequential read,8,0,0,210\n",
        "sga_stats/HOSTHISTORY", "2026-12-14 10:01:00\ncpu_util,35\nrun_queue,2\n",
        "sga_stats/HOST", "2026-12-14 10:02:00\ncpu_util,40\nrun_queue,3\n"};

    /** The latest result of the metric's history, as rows "name=value[,more]", once it has at least size entries. */
    private static String latest(SgaMetricCollectorTarget collector, String metric, int size) throws Exception
    {
        // Asking for 10 on the first call and 0 afterwards, it polls every 100 ms until the
        // history holds size results.
        Vector history = collector.getMetricHistory(null, metric, null, 10);
        for (int i = 0; i < 100 && history.size() < size; i++)
        {
            Thread.sleep(100);
            history = collector.getMetricHistory(null, metric, null, 0);
        }
        // The metric name is the assertion message, so a timeout shows which metric never filled.
        assertEquals(metric, size, history.size());
        StringBuffer rows = new StringBuffer();
        Vector valueRows = ((MetricResult) history.lastElement()).getValueRows();
        for (int i = 0; i < valueRows.size(); i++)
        {
            Vector values = ((ValueRow) valueRows.get(i)).getValues();
            rows.append(i == 0 ? "" : " ").append(values.get(0)).append('=').append(values.get(1));
            for (int j = 2; j < values.size(); j++)
                rows.append(',').append(values.get(j));
        }
        return rows.toString();
    }

    /** The five figures of the memory access mode, from the agent's samples: the stored ones, then the latest. */
    @Test
    public void collectsTheFiguresFromTheAgentsSamples() throws Exception
    {
        SgaMetricCollectorTarget collector = start("sga6", SGA_FIGURES);
        // 10:00 seeds the wait totals; User I/O 60 s in 60 s at 10:01, 120 s in 60 s at 10:02
        String classes = latest(collector, "DB_WAIT_CLASS", 3);
        assertTrue(classes, classes.startsWith("CPU=2.0 Other=0.0 Application=0.0") && classes.contains(" User I/O=2.0 "));
        // Rates come from the last two cumulative samples: commits rise by 120 and executions by
        // 600 over 60 seconds, giving 2.0 and 10.0 per second; divided by those 120 commits they
        // give 1.0 and 5.0 per transaction. Statistics absent from the samples give 0.0.
        assertEquals("transactions_ps=2.0 transactions_pt=1.0 logons_ps=0.0 logons_pt=0.0 executions_ps=10.0 executions_pt=5.0"
            + " physreads_ps=0.0 physreads_pt=0.0 physwrites_ps=0.0 physwrites_pt=0.0 redosize_ps=0.0 redosize_pt=0.0"
            + " iorequests_ps=0.0 iorequests_pt=0.0", latest(collector, "DB_THROUGHPUT", 3));
        // Host figures are the latest sample's values, not differences, hence 40.0 and 3.0.
        assertEquals("cpu_util=40.0 run_queue=3.0", latest(collector, "DB_HOST", 2));
        // DB_WAIT starts with the latest sample; the events by class have the stored ones too
        assertEquals("db file sequential read=120.0", latest(collector, "DB_WAIT", 1));
        // This metric appends the event's wait class as a third value.
        assertEquals("db file sequential read=120.0,User I/O", latest(collector, "WAIT_EVENTS_BY_CLASS", 3));
    }

    @Test
    public void disabledCollectionHasNoHistory() throws Exception
    {
        SgaMetricCollectorTarget collector = start("sga3", "sga_status", "disable");
        // When the agent reports disable, nothing is collected and the history is null rather than
        // empty.
        assertNull(collector.getMetricHistory(null, "WAIT_ROLLUP", null, 0));
    }

    @Test
    public void targetUnknownToTheAgentFailsTheStatus() throws Exception
    {
        // No agent rows are given, so sga_status has no value for this target.
        SgaMetricCollectorTarget collector = start("sga4");
        assertThrows(MetricGetException.class,
            () -> SgaMetricCollectorTarget.getStatus().isEnableForTarget(collector, "sga4", "oracle_database_sga"));
        // nothing was cached: a later answer from the agent is read
        ConsoleClient.sql("INSERT INTO standin_metric_values (target_name, target_type, metric_name, metric_key, column_name,"
            + " column_value) VALUES ('sga4', 'oracle_database', 'sga_status', 'k', 'value', 'enable')");
        assertTrue(SgaMetricCollectorTarget.getStatus().isEnableForTarget(collector, "sga4", "oracle_database_sga"));
    }

    @Test
    public void failedCollectionIsKeptAsTheCollectorsError() throws Exception
    {
        // The session field is x, not a number, so collection fails while parsing the row.
        SgaMetricCollectorTarget collector = start("sga5", "sga_status", "enable",
            "sga_stats/WAITEVENTS", "2026-12-14 10:02:00\nx,abc,111,latch free,0,C,3,5,x,0\n");
        Exception error = null;
        // Polls until the background collection has recorded its error.
        for (int i = 0; i < 100 && error == null; i++)
        {
            Thread.sleep(100);
            error = collector.getError();
        }
        assertTrue(error instanceof NumberFormatException);
        // clearError resets the kept error, so getError returns null again.
        collector.clearError();
        assertNull(collector.getError());
    }
}
