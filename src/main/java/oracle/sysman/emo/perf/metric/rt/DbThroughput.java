/*
 * Builds throughput rows from the rate history of the thread's shared SGAThroughputSubMetric. Each
 * column per second is the sum of the rates of its statistics. Each is also divided by the
 * transaction rate to give the matching per-transaction column.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * Metric DB_THROUGHPUT of the memory access (SGA) collector: the instance's throughput from the
 * rates of the agent's statistics (SGAThroughputSubMetric), rows (column, value) named as the
 * repository's throughput columns, per second (_ps) and per transaction (_pt).
 */
public class DbThroughput extends SGASampledMetric
{
  /** {column per second, the statistics it adds up}; the first is the transactions. */
  private static final String[][] COLUMNS = {
    {"transactions_ps", "user commits", "user rollbacks"},
    {"logons_ps", "logons cumulative"},
    {"executions_ps", "execute count"},
    {"physreads_ps", "physical reads"},
    {"physwrites_ps", "physical writes"},
    {"redosize_ps", "redo size"},
    {"iorequests_ps", "physical read total IO requests", "physical write total IO requests"}};

  protected ArrayList getSamples(Date refTime, boolean history) throws Exception
  {
    // Sampling happens through getThreadState at refTime. The history flag is ignored, so
    // pre-population and each collection both read the whole rate history.
    return ((SGAThroughputSubMetric) getCollectorThread().getThreadState(SGAThroughputSubMetric.class, refTime))
      .getRatesHistoricalData();
  }

  protected void addRows(MetricResult result, Object data)
  {
    Map rates = (Map) data;
    float transactions = 0;
    for (int c = 0; c < COLUMNS.length; c++)
    {
      float rate = 0;
      for (int s = 1; s < COLUMNS[c].length; s++)
        rate += rates.containsKey(COLUMNS[c][s]) ? ((Float) rates.get(COLUMNS[c][s])).floatValue() : 0;
      // Transactions come first, so every later column, and transactions itself, divides by them.
      // Example: commits 1.5/s and rollbacks 0.5/s give transactions_ps 2, and executions_ps 10
      // gives executions_pt 5.
      if (c == 0)
        transactions = rate;
      addRow(result, COLUMNS[c][0], rate);
      // "executions_ps" becomes "executions_pt". With no transactions the per-transaction value is
      // 0 instead of a division by zero.
      addRow(result, COLUMNS[c][0].replaceAll("_ps$", "_pt"), transactions == 0 ? 0 : rate / transactions);
    }
  }
}
