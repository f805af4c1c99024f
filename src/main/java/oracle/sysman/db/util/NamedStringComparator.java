/*
 * Adds no behaviour: the constructor only passes the key to its superclass.
 */
package oracle.sysman.db.util;

/**
 * The comparator of oracle.sysman.db.adm.util under the name the table code of this package
 * uses: orders data objects by the text of the value under one key.
 */
public class NamedStringComparator extends oracle.sysman.db.adm.util.NamedStringComparator
{
  public NamedStringComparator(String key)
  {
    super(key);
  }
}
