/*
 * Holds the metadata of one metric column, filled in through its setters. For the requested column
 * it also holds the key columns' metadata, keyed by key order, so callers can read each key's
 * label and type by position. The target type, metric name and column name are fixed when the
 * object is built. Everything else stays at its default until a setter is called.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata of one column of a metric, as read from the repository's metric table by
 * MetricDetailUtil: its labels, types, key position and, for the requested column, the
 * metadata of the metric's key columns by their key order.
 */
public class MetricColumnMetadata
{
  private final String m_targetType;
  private final String m_metricName;
  private final String m_columnName;
  private int m_numKeys;
  private String m_keyColumn;
  private String m_metricLabel;
  private String m_metricLabelNLSId;
  /**
   * Starts at -1 rather than 0, so a metric type that was never set differs from type 0.
   */
  private int m_metricType = -1;
  /**
   * Also starts at -1 until setType is called; getType returns -1 for a column whose type was
   * never read.
   */
  private int m_type = -1;
  private int m_keyOrder;
  private String m_shortName;
  private String m_shortNameNLSId;
  private int m_isForSummary;
  private String m_label;
  private String m_labelNLSId;
  /**
   * A raw map from boxed key order to column metadata, filled only through addKeyColumnMetadata.
   */
  private final Map m_keyColumns = new HashMap();

  public MetricColumnMetadata(String targetType, String metricName, String columnName)
  {
    m_targetType = targetType;
    m_metricName = metricName;
    m_columnName = columnName;
  }

  public void setNumKeys(int numKeys) { m_numKeys = numKeys; }

  public int getNumKeys() { return m_numKeys; }

  public void setKeyColumn(String keyColumn) { m_keyColumn = keyColumn; }

  public void setMetricLabel(String metricLabel) { m_metricLabel = metricLabel; }

  public void setMetricLabelNLSId(String nlsId) { m_metricLabelNLSId = nlsId; }

  public void setMetricType(int metricType) { m_metricType = metricType; }

  public void setType(int type) { m_type = type; }

  public int getType() { return m_type; }

  public void setKeyOrder(int keyOrder) { m_keyOrder = keyOrder; }

  public void setShortName(String shortName) { m_shortName = shortName; }

  public void setShortNameNLSId(String nlsId) { m_shortNameNLSId = nlsId; }

  public void setIsForSummary(int isForSummary) { m_isForSummary = isForSummary; }

  public void setLabel(String label) { m_label = label; }

  public String getLabel() { return m_label; }

  public void setLabelNLSId(String nlsId) { m_labelNLSId = nlsId; }

  public String getLabelNLSId() { return m_labelNLSId; }

  /** Keeps the metadata of a key column under its key order (1 for the first key). */
  public void addKeyColumnMetadata(MetricColumnMetadata keyColumn, int keyOrder)
  {
    // The order is boxed because the map needs object keys. Adding a second column under the same
    // order replaces the first.
    m_keyColumns.put(new Integer(keyOrder), keyColumn);
  }

  /** The key column of the given key order, or null when the metric has none there. */
  public MetricColumnMetadata getKeyColumnMetadata(int keyOrder)
  {
    // A new Integer equals the stored key by value, so the lookup finds it. An order that was
    // never added gives null, for example 3 on a metric with two keys.
    return (MetricColumnMetadata) m_keyColumns.get(new Integer(keyOrder));
  }
}
