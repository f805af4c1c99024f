/*
 * Holds the connection that a reorganization's objects are read through, and maps object type
 * indexes to SQL type names.
 */
package oracle.sysman.emo.trb.eng;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * A reorganization run on one database: the connection its objects are read through, and the
 * names of the object type indexes.
 */
public class TREngTurboReorg
{
  /**
   * Indexes 0 to 24; slots not set in the static block stay null, so typeIndextoName gives null
   * for them.
   */
  private static final String[] TYPE_NAMES = new String[25];

  static
  {
    TYPE_NAMES[3] = "FUNCTION";
    TYPE_NAMES[5] = "PACKAGE";
    TYPE_NAMES[6] = "PACKAGE BODY";
    TYPE_NAMES[7] = "PROCEDURE";
    TYPE_NAMES[12] = "VIEW";
    TYPE_NAMES[15] = "TRIGGER";
    TYPE_NAMES[17] = "MATERIALIZED VIEW";
    TYPE_NAMES[22] = "DIMENSION";
    TYPE_NAMES[23] = "TYPE";
    TYPE_NAMES[24] = "TYPE BODY";
  }

  private EMConnection m_conn;

  public TREngTurboReorg(EMConnection conn)
  {
    m_conn = conn;
  }

  EMConnection getConnection()
  {
    return m_conn;
  }

  public static String typeIndextoName(int typeIndex)
  {
    // An index outside 0 to 24 throws ArrayIndexOutOfBoundsException.
    return TYPE_NAMES[typeIndex];
  }
}
