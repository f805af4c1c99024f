/*
 * Lets a subclass produce the SQL that recreates an object.
 */
package oracle.sysman.emo.trb.adap;

/**
 * What a reorganization read of one database object, enough to create it again.
 */
public abstract class TRDBObjectAdapter
{
  public abstract String getCreateSQL();
}
