/*
 * Holds one target metric's identity, plus the GUID and observations that the package-private
 * underscore methods fill in; the public getters only read them. Each observation is stored as a
 * three-element Vector, so readers index 0 for the value, 1 for the compute time and 2 for the
 * subinterval code.
 */
package oracle.sysman.emo.bsln;

import java.sql.Timestamp;
import java.util.Vector;

/**
 * A registered baseline data source of a target: the metric it observes and, once
 * RegisteredDataSources has filled it, its GUID and the observations of the last hour, oldest
 * first, each a Vector {value (Double), compute time (Timestamp), subinterval code}.
 */
public class DataSource
{
  private String m_targetName;
  private String m_targetType;
  private int m_metricId;
  /**
   * Stays null until _setGuid runs, and toString prints null until then.
   */
  private String m_guid = null;
  private Vector m_observations = new Vector();

  public DataSource(String targetName, String targetType, int metricId)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_metricId = metricId;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public int getMetricId()
  {
    return m_metricId;
  }

  public String getGuid()
  {
    return m_guid;
  }

  public Vector getObservations()
  {
    // Returns the field itself, so callers see later _clearObservations and _addObservation
    // changes and share any change they make.
    return m_observations;
  }

  void _setGuid(String guid)
  {
    m_guid = guid;
  }

  void _clearObservations()
  {
    m_observations.clear();
  }

  /**
   * Boxes the value as a Double so it fits the untyped Vector.
   */
  void _addObservation(double value, Timestamp computeTime, String subintervalCode)
  {
    Vector observation = new Vector();
    observation.add(new Double(value));
    observation.add(computeTime);
    observation.add(subintervalCode);
    m_observations.add(observation);
  }

  public String toString()
  {
    return "metric " + m_metricId + " guid " + m_guid + " observations " + m_observations;
  }
}
