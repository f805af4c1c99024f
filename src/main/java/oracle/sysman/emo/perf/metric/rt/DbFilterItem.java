/*
 * Immutable holder of one filter condition. DbFilter looks items up by name, and the column index
 * and value are returned exactly as they were given.
 */
package oracle.sysman.emo.perf.metric.rt;

/**
 * A condition of a DbFilter: its name, the index of the column it applies to and its value.
 */
public class DbFilterItem
{
  private final String m_name;
  private final int m_column;
  private final Object m_value;

  public DbFilterItem(String name, int column, Object value)
  {
    m_name = name;
    m_column = column;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public int getColumn()
  {
    return m_column;
  }

  public Object getValue()
  {
    return m_value;
  }
}
