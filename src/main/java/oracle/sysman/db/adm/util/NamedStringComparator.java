/*
 * Compares rows by text only, so numbers under the key sort as strings: "10" comes before "9".
 */
package oracle.sysman.db.adm.util;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders data objects by the text of the value under one key; a missing value counts as "".
 */
public class NamedStringComparator implements Comparator
{
  private String m_key;

  public NamedStringComparator(String key)
  {
    m_key = key;
  }

  public int compare(Object o1, Object o2)
  {
    // String order is case-sensitive, so "B" sorts before "a", and rows without the value sort
    // among empty strings, ahead of any non-empty text.
    return text(o1).compareTo(text(o2));
  }

  private String text(Object o)
  {
    Object value = ((DataObject) o).selectValue(null, m_key);
    return (value == null) ? "" : value.toString();
  }
}
