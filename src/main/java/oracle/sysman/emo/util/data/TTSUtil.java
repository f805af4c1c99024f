/*
 * Converts between comma separated text and vectors of strings: string2Vector trims items and
 * drops empty ones, and vector2String joins the items with commas and no spaces.
 */
package oracle.sysman.emo.util.data;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Turns file lists between their comma separated text and vectors.
 */
public class TTSUtil
{
  /**
   * "a,b" gives a vector of "a" and "b"; blanks around the names are dropped.
   */
  public static Vector string2Vector(String list)
  {
    Vector v = new Vector();
    // Null gives an empty vector; "a,,b" gives two items, because empty and blank items are
    // skipped.
    if (list == null)
      return v;
    StringTokenizer st = new StringTokenizer(list, ",");
    while (st.hasMoreTokens())
    {
      String item = st.nextToken().trim();
      if (item.length() > 0)
        v.addElement(item);
    }
    return v;
  }

  public static String vector2String(Vector v)
  {
    StringBuffer buf = new StringBuffer();
    // A null vector gives an empty string.
    for (int i = 0; v != null && i < v.size(); i++)
    {
      if (i > 0)
        buf.append(",");
      buf.append(v.elementAt(i));
    }
    return buf.toString();
  }
}
