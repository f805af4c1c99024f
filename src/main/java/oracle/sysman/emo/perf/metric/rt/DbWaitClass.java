/*
 * Turns the wait-class history of the thread's shared SGAWaitSubMetric into (class, active
 * sessions) rows. Each sample's data is itself a MetricResult whose first column is the class and
 * whose second is the value.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

/**
 * Metric DB_WAIT_CLASS of the memory access (SGA) collector: the active sessions of each wait
 * class and on CPU (SGAWaitSubMetric), rows (wait class, active sessions); CPU is named "CPU" as
 * the charts' classes are.
 */
public class DbWaitClass extends SGASampledMetric
{
  private static final String CPU_USED = "CPU Used";
  private static final String CPU_CLASS = "CPU";

  protected ArrayList getSamples(Date refTime, boolean history) throws Exception
  {
    return ((SGAWaitSubMetric) getCollectorThread().getThreadState(SGAWaitSubMetric.class, refTime)).getCHistoricalData();
  }

  protected void addRows(MetricResult result, Object data)
  {
    MetricResult classes = (MetricResult) data;
    for (int i = 0; classes != null && i < classes.getValueRows().size(); i++)
    {
      ValueRow row = (ValueRow) classes.getValueRows().get(i);
      // Only the exact name "CPU Used" is renamed, to "CPU", which matches the first class of
      // PerfColorUtil; every other name is kept.
      String name = CPU_USED.equals(row.getValue(0)) ? CPU_CLASS : row.getValue(0);
      // The value column is parsed from its string, and a non-numeric value throws
      // NumberFormatException.
      addRow(result, name, Float.parseFloat(row.getValue(1)));
    }
  }
}
