/*
 * Orders Object[] table rows by the cell in one column, ascending or descending, and is used by
 * EnvironmentCheckDataSource.sort. Cells that are not Comparable are compared by their toString
 * form.
 */
package oracle.sysman.emo.util.workload;

import java.util.Comparator;

public class RowComparator
  implements Comparator
{
  private int m_columnIndex;
  private boolean m_ascending;

  public RowComparator(int columnIndex, boolean ascending)
  {
    m_columnIndex = columnIndex;
    m_ascending   = ascending;
  }

  @SuppressWarnings("unchecked")
  public int compare(Object o1, Object o2)
  {
    int result = 0;
    if(o1 != null && o2 != null)
    {
      Object[] row1[] = {(Object[])o1, (Object[])o2};
      Object[] cellObjs = new Object[2];
      // If the column index is out of range for either row, both cells stay null and the rows
      // compare equal.
      if(row1 != null && row1.length == 2 && 0 <= m_columnIndex && m_columnIndex < row1[0].length && m_columnIndex < row1[1].length)
      {
        cellObjs[0] = row1[0][m_columnIndex];
        cellObjs[1] = row1[1][m_columnIndex];
      }
      
      Object value1 = cellObjs[0];
      Object value2 = cellObjs[1];
      if(value1 != null && value2 != null)
      {
        // Non-comparable cells are compared by their string form
        if(!(value1 instanceof Comparable))
          value1 = value1.toString();
        if(!(value2 instanceof Comparable))
          value2 = value2.toString();
        if(m_ascending)
          result = ((Comparable)value1).compareTo(value2);
        else
          result = ((Comparable)value2).compareTo(value1);
      } else
      if(value1 == null)
        result = ((value2 != null) ? (m_ascending ? -1 : 1) : 0);
      else
        result = m_ascending ? 1 : -1;
    }
    return result;
  }
}
