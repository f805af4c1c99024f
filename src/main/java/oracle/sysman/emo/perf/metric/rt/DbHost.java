/*
 * Reads the host load payloads for the target from the agent, the stored ones when pre-populating
 * and the current ones otherwise, and puts them oldest first. Each payload's rows become (name,
 * value) rows of a result through SGASampledMetric.addRow.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import oracle.sysman.emSDK.emd.dtd.MetricResult;

/**
 * Metric DB_HOST of the memory access (SGA) collector: the load of the instance's host, as the
 * agent's HOST payloads (HOSTHISTORY for the stored ones) give it, rows "figure,value" such as
 * cpu_util and run_queue.
 */
public class DbHost extends SGASampledMetric
{
  protected ArrayList getSamples(Date refTime, boolean history) throws Exception
  {
    // The collector thread's target must be a DbMetricCollectorTarget, or the cast throws
    // ClassCastException.
    DbMetricCollectorTarget target = (DbMetricCollectorTarget) getCollectorThread().getTarget();
    // Payloads come newest first.
    ArrayList samples = SGASubMetricUtils.getPayloads(SGASubMetricUtils.getData(target.getEMDClient(),
      target.getTargetName(), "oracle_database", history ? "HOSTHISTORY" : "HOST"));
    // Null means the payloads could not be read and is passed on as no samples. The reverse is
    // done in place and gives the oldest-first order that SGASampledMetric expects.
    if (samples != null)
      Collections.reverse(samples);
    return samples;
  }

  protected void addRows(MetricResult result, Object data)
  {
    ArrayList rows = SGASubMetricUtils.getPayloadRows((String) data);
    for (int i = 0; i < rows.size(); i++)
    {
      ArrayList row = (ArrayList) rows.get(i);
      // Rows with fewer than two fields are skipped. A value that is not a number makes
      // Float.parseFloat throw, which ends addRows.
      if (row.size() > 1)
        addRow(result, (String) row.get(0), Float.parseFloat((String) row.get(1)));
    }
  }
}
