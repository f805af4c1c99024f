/*
 * Compares rows by a Date value under one key. Anything that isn't a Date, including null, counts
 * as missing.
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;
import java.util.Date;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the date or timestamp under one key; a row without one comes first.
 */
public class TimestampComparator implements Comparator
{
  private String m_key;

  public TimestampComparator(String key)
  {
    m_key = key;
  }

  public int compare(Object o1, Object o2)
  {
    Object v1 = ((DataObject) o1).selectValue(null, m_key);
    Object v2 = ((DataObject) o2).selectValue(null, m_key);
    boolean d1 = v1 instanceof Date;
    boolean d2 = v2 instanceof Date;
    if (d1 && d2)
      return ((Date) v1).compareTo((Date) v2);
    // A dated row against a missing one gives 1 - 0 = 1, so the dated row sorts after; two missing
    // rows compare equal.
    return (d1 ? 1 : 0) - (d2 ? 1 : 0);
  }
}
