/*
 * Orders table rows by reading each row's "severityCode" value as an integer and comparing the two
 * numbers.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import java.util.Comparator;

import oracle.cabo.ui.data.DataObject;

/**
 * Orders the rows of the alert history table by their severity code ("severityCode"), lowest
 * first.
 */
public class SeverityComparator implements Comparator
{
  public int compare(Object first, Object second)
  {
    // The difference gives the sign Comparator expects. For example, codes 15 and 20 give -5, so
    // the first row sorts first.
    return code(first) - code(second);
  }

  private static int code(Object row)
  {
    // The value must be a decimal string. A null or non-numeric value makes parseInt throw
    // NumberFormatException and stops the sort.
    return Integer.parseInt((String) ((DataObject) row).selectValue(null, "severityCode"));
  }
}
