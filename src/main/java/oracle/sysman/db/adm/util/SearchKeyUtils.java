/*
 * Static helpers that build a prefix LIKE pattern from search text. convertSearchKey is the entry
 * point and uses the other two.
 */
package oracle.sysman.db.adm.util;

/**
 * Turns the text a user types into a search field into a LIKE pattern. Text in double quotes is
 * matched as written; other text is matched in upper case, as the dictionary stores names. The
 * pattern matches names that begin with the text, and % inside it stays a wildcard.
 */
public class SearchKeyUtils
{
  public static boolean isDoubleQuoted(String key)
  {
    return key != null && key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"");
  }

  public static String stripDoubleQuotes(String key)
  {
    // Expects at least two characters, which isDoubleQuoted checks; a shorter key makes substring
    // throw.
    return key.substring(1, key.length() - 1);
  }

  public static String convertSearchKey(String key)
  {
    // The text is trimmed first, so surrounding blanks neither break the quote test nor become
    // part of the pattern.
    String pattern = key.trim();
    if (isDoubleQuoted(pattern))
      pattern = stripDoubleQuotes(pattern);
    else
      pattern = pattern.toUpperCase();
    // Example: emp becomes EMP%, "Emp" becomes Emp%, and EMP% stays unchanged because it already
    // ends with the wildcard.
    if (!pattern.endsWith("%"))
      pattern = pattern + "%";
    return pattern;
  }
}
