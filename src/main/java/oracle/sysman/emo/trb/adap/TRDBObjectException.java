/*
 * Checked exception that carries only a message, thrown when a reorganization's database object
 * can't be found or handled.
 */
package oracle.sysman.emo.trb.adap;

/**
 * A database object a reorganization works on is not there or can't be handled.
 */
public class TRDBObjectException extends Exception
{
  public TRDBObjectException(String message)
  {
    super(message);
  }
}
