/*
 * Turns the wait-event history of the thread's shared SGAWaitSubMetric into (event, time) rows.
 * Each sample's data is an array of lists, one per wait class. Each event row passes through
 * addEvent, which a subclass can override to add columns.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * Metric DB_WAIT of the memory access (SGA) collector: the time each wait event waited since
 * the agent's previous sample (SGAWaitSubMetric), rows (event, time).
 */
public class DbWait extends SGASampledMetric
{
  protected ArrayList getSamples(Date refTime, boolean history) throws Exception
  {
    // Sampling happens through getThreadState at refTime; the history flag is ignored.
    return ((SGAWaitSubMetric) getCollectorThread().getThreadState(SGAWaitSubMetric.class, refTime)).getEHistoricalData();
  }

  /** The events of each class: {event, Float time} pairs. */
  protected void addRows(MetricResult result, Object data)
  {
    ArrayList[] classes = (ArrayList[]) data;
    // Null data adds no rows. Index c of the array must match the order of
    // SGAWaitSubMetric.CLASSNAMES, since that name is passed as the event's class.
    for (int c = 0; classes != null && c < classes.length; c++)
      for (int e = 0; e < classes[c].size(); e++)
      {
        Object[] event = (Object[]) classes[c].get(e);
        addEvent(result, (String) event[0], ((Float) event[1]).floatValue(), SGAWaitSubMetric.CLASSNAMES[c]);
      }
  }

  /**
   * Hook for subclasses; here the wait class is dropped.
   */
  protected void addEvent(MetricResult result, String event, float time, String waitClass)
  {
    addRow(result, event, time);
  }
}
