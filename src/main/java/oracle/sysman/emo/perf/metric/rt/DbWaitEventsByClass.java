/*
 * Reuses DbWait's walk over the event history but overrides the header and addEvent, so each event
 * row also carries its wait class as a third column.
 */
package oracle.sysman.emo.perf.metric.rt;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;

/**
 * Metric WAIT_EVENTS_BY_CLASS of the memory access (SGA) collector: the wait events of DB_WAIT
 * with their wait class, rows (event, time, waitClass).
 */
public class DbWaitEventsByClass extends DbWait
{
  static final String CLASS_COL = "waitClass";

  /**
   * Header of name, value and waitClass, built once for all instances.
   */
  private static final TypeHeader s_header = header(new String[] {CLASS_COL});

  protected TypeHeader getHeader()
  {
    return s_header;
  }

  protected void addEvent(MetricResult result, String event, float time, String waitClass)
  {
    // addRow returns the new row, so the class is set on that same row.
    addRow(result, event, time).setValue(CLASS_COL, waitClass);
  }
}
