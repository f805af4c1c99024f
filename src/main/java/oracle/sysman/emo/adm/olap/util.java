/*
 * Replaces every occurrence of a pattern in a string, scanning from left to right.
 */
package oracle.sysman.emo.adm.olap;

/**
 * String helpers of the pages.
 */
public class util
{
  /** The source with each occurrence of pattern replaced by replacement. */
  public static String stringSubstitute(String source, String pattern, String replacement)
  {
    StringBuffer buf = new StringBuffer();
    int start = 0;
    int found;
    while ((found = source.indexOf(pattern, start)) >= 0)
    {
      buf.append(source.substring(start, found)).append(replacement);
      // Scanning resumes after each match, so replaced text is never scanned again: "aaa" with
      // "aa" replaced by "b" gives "ba".
      start = found + pattern.length();
    }
    return buf.append(source.substring(start)).toString();
  }
}
