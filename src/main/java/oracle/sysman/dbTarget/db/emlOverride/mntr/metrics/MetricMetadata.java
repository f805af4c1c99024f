/*
 * Collects the metadata of one metric of a named target. It holds the metric's label and type, and
 * its columns split into two maps: key columns by key order and other columns by name. The columns
 * themselves are MetricColumnMetadata objects built and added by the caller.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Metadata of a whole metric of a target, as read from the repository's metric table by
 * MetricDetailUtil: its label and type, and the metadata of its key columns (by key order)
 * and of its other columns (by column name).
 */
public class MetricMetadata
{
  private final String m_targetName;
  private final String m_targetType;
  private final String m_metricName;
  private int m_numKeys;
  private String m_keyColumn;
  private String m_metricLabel;
  private String m_metricLabelNLSId;
  /**
   * Starts at -1 rather than 0 until setMetricType is called, so an unread type differs from type
   * 0.
   */
  private int m_metricType = -1;
  /**
   * Maps boxed key order (1 for the first key) to a key column's metadata.
   */
  private final Map m_keyColumns = new HashMap();
  /**
   * Maps a column name to the metadata of a column that is not a key.
   */
  private final Map m_columns = new HashMap();

  public MetricMetadata(String targetName, String targetType, String metricName)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_metricName = metricName;
  }

  public void setNumKeys(int numKeys) { m_numKeys = numKeys; }

  public void setKeyColumn(String keyColumn) { m_keyColumn = keyColumn; }

  public void setMetricLabel(String metricLabel) { m_metricLabel = metricLabel; }

  public void setMetricLabelNLSId(String nlsId) { m_metricLabelNLSId = nlsId; }

  public void setMetricType(int metricType) { m_metricType = metricType; }

  /** Keeps the metadata of a key column under its key order (1 for the first key). */
  public void addKeyColumnMetadata(MetricColumnMetadata keyColumn, int keyOrder)
  {
    // The order is boxed for the raw map. A column added again under the same order replaces the
    // earlier one.
    m_keyColumns.put(new Integer(keyOrder), keyColumn);
  }

  /** Keeps the metadata of a column that is not a key under its column name. */
  public void addColumnMetadata(MetricColumnMetadata column, String columnName)
  {
    // The column name given, not one read from the column object, is the key. A repeated name
    // replaces the earlier entry.
    m_columns.put(columnName, column);
  }
}
