/* Stand-in for the console framework's version utility: compares dotted version strings. */
package oracle.sysman.util.jdk;

import java.util.StringTokenizer;

public class VersionUtil
{
  /**
   * Compares dotted version v1 with v2 over the numbers that v2 names (a number v1 lacks counts as
   * 0): negative, 0 or positive as v1 is below, within or above v2; "8.0.5" is within "8.0".
   */
  public static int compareVersion(String v1, String v2)
  {
    StringTokenizer have = new StringTokenizer(v1 == null ? "" : v1, ".");
    StringTokenizer wanted = new StringTokenizer(v2, ".");
    while (wanted.hasMoreTokens())
    {
      int want = Integer.parseInt(wanted.nextToken().trim());
      int got = have.hasMoreTokens() ? Integer.parseInt(have.nextToken().trim()) : 0;
      if (got != want)
        return got < want ? -1 : 1;
    }
    return 0;
  }
}
