/*
 * Compares rows by the natural order of one column's values and falls back on text when the two
 * values can't be compared directly.
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the value under one key, such as an Integer. Values of different kinds,
 * or that can't be compared, are ordered by their text; a missing value comes first.
 */
public class NamedValueComparator implements Comparator
{
  private String m_key;

  public NamedValueComparator(String key)
  {
    m_key = key;
  }

  public int compare(Object o1, Object o2)
  {
    Object v1 = ((DataObject) o1).selectValue(null, m_key);
    Object v2 = ((DataObject) o2).selectValue(null, m_key);
    if (v1 == null || v2 == null)
      return (v1 == null ? 0 : 1) - (v2 == null ? 0 : 1);
    // The classes must match, because an Integer compared to a Long would throw
    // ClassCastException. Such pairs fall to text order instead, where "10" precedes "9".
    if (v1 instanceof Comparable && v1.getClass() == v2.getClass())
      return ((Comparable) v1).compareTo(v2);
    return v1.toString().compareTo(v2.toString());
  }
}
