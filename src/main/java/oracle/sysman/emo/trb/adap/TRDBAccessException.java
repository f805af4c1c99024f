/*
 * Wraps a failed database read with a message and its underlying cause.
 */
package oracle.sysman.emo.trb.adap;

/**
 * A reorganization could not read the database: the SQL call failed.
 */
public class TRDBAccessException extends Exception
{
  public TRDBAccessException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
