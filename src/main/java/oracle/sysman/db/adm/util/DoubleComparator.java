/*
 * Sorts data objects by the number stored under one key, which may be a Number or numeric text. A
 * missing or non-numeric value, including null, maps to negative infinity, so it sorts first.
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the number under one key, held as a Number or as its text; a value that
 * is no number comes first.
 */
public class DoubleComparator implements Comparator
{
  private String m_key;

  public DoubleComparator(String key)
  {
    m_key = key;
  }

  public int compare(Object o1, Object o2)
  {
    return Double.compare(number(o1), number(o2));
  }

  private double number(Object o)
  {
    // A null value throws NullPointerException on toString, which the RuntimeException catch turns
    // into negative infinity.
    Object value = ((DataObject) o).selectValue(null, m_key);
    if (value instanceof Number)
      return ((Number) value).doubleValue();
    try
    {
      return Double.parseDouble(value.toString().trim());
    }
    catch (RuntimeException e)
    {
      return Double.NEGATIVE_INFINITY;
    }
  }
}
