/*
 * Reports broken internal assumptions as a checked exception; the static assertException helper
 * lets one call replace an explicit if-throw.
 */
package oracle.sysman.emo.cmu;

/**
 * Thrown when an internal assumption of the change-management utilities does not hold.
 */
public class CMUtilAssertionException extends Exception
{
  public CMUtilAssertionException(String message)
  {
    super(message);
  }

  /**
   * Throws with the given message when the condition is false.
   */
  public static void assertException(boolean condition, String message)
    throws CMUtilAssertionException
  {
    if (!condition)
      throw new CMUtilAssertionException(message);
  }
}
