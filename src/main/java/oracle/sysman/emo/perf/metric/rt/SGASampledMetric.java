/*
 * Base of the SGA metrics. Subclasses supply getSamples, which returns {data, Date} pairs oldest
 * first, and addRows, which turns one sample's data into rows. prePopulate turns every stored
 * sample into the metric history. getData then adds a result only when the latest sample is newer
 * than the last one converted. toResult is the single place that converts a sample and advances
 * m_lastSampleTime, so prePopulate and getData share that mark.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;

/**
 * A metric of the memory access (SGA) collector made from the samples read from the agent:
 * {data, Date} pairs, oldest first. Its history is pre-populated with every sample read, and a
 * collection adds the latest sample when it is newer than the last one added. Its results have
 * rows (name, value), after which a metric may have more columns.
 */
abstract class SGASampledMetric extends MetricCached
{
  static final String NAME_COL = "name";
  static final String VALUE_COL = "value";

  /**
   * Default header with only name and value, built once.
   */
  private static final TypeHeader s_header = header(new String[0]);

  /**
   * Time in milliseconds of the last sample converted; 0 until the first one.
   */
  private long m_lastSampleTime = 0;

  private static Category s_log = Category.getInstance("em.db.perf.sitemap");

  /** The samples, oldest first; with history, the ones the agent stored too. */
  protected abstract ArrayList getSamples(Date refTime, boolean history) throws Exception;

  /** Adds the rows of one sample's data to the result. */
  protected abstract void addRows(MetricResult result, Object data);

  /** The header of the results: name, value, then the columns given. */
  protected TypeHeader getHeader()
  {
    return s_header;
  }

  static TypeHeader header(String[] moreColumns)
  {
    TypeHeader header = new TypeHeader();
    header.addColType(new ColType(NAME_COL, Metric.TYPES[1]));
    header.addColType(new MetricColType(VALUE_COL, Metric.TYPES[0], 0));
    for (int i = 0; i < moreColumns.length; i++)
      header.addColType(new ColType(moreColumns[i], Metric.TYPES[1]));
    return header;
  }

  protected boolean prePopulate()
  {
    try
    {
      // Each toResult advances m_lastSampleTime, so afterwards the mark is the newest stored
      // sample and the first getData does not add it again.
      ArrayList samples = getSamples(new Date(), true);
      Vector history = new Vector();
      for (int i = 0; samples != null && i < samples.size(); i++)
        history.addElement(toResult((Object[]) samples.get(i)));
      setMetricHistory(history);
      // True only when at least one sample was read.
      return !history.isEmpty();
    }
    catch (Exception e)
    {
      // On failure the error is logged, the history is left as it was and false is returned.
      s_log.error(e, e);
      return false;
    }
  }

  protected MetricResult getData(Date refTime, Object context) throws Exception
  {
    ArrayList samples = getSamples(refTime, false);
    // With no samples the current result is returned unchanged.
    if (samples == null || samples.isEmpty())
      return getMetricResult();
    Object[] latest = (Object[]) samples.get(samples.size() - 1);
    // Example: with a mark of 1000 ms, a latest sample at 1000 returns the current result, and one
    // at 1500 gives a new result.
    if (((Date) latest[1]).getTime() <= m_lastSampleTime)
      return getMetricResult();
    // Only the latest sample is converted; any older samples after the mark are skipped.
    MetricResult result = toResult(latest);
    setMetricResult(result);
    return result;
  }

  private MetricResult toResult(Object[] sample)
  {
    MetricResult result = new MetricResult();
    result.setTypeHdr(getHeader());
    addRows(result, sample[0]);
    // The compute time is the sample's time, not the collection time.
    m_lastSampleTime = ((Date) sample[1]).getTime();
    result.setComputeTime(m_lastSampleTime);
    return result;
  }

  protected ValueRow addRow(MetricResult result, String name, float value)
  {
    ValueRow row = addValueRow(result);
    row.setValue(NAME_COL, name);
    row.setValue(VALUE_COL, value);
    return row;
  }
}
