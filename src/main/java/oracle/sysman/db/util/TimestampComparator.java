/*
 * Adds no behaviour: the constructor only passes the key to its superclass.
 */
package oracle.sysman.db.util;

/**
 * The comparator of oracle.sysman.db.adm.util under the name the table code of this package
 * uses: orders data objects by the date or timestamp under one key.
 */
public class TimestampComparator extends oracle.sysman.db.adm.util.TimestampComparator
{
  public TimestampComparator(String key)
  {
    super(key);
  }
}
