package oracle.sysman.emo.adm;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Writes the SQL that creates a database object from its attributes, and runs it.
 */
public abstract class EMObjectSQLGenerator
{
  /**
   * Creates the object in the database over the connection.
   */
  public abstract void create(DBObject object, EMConnection conn) throws SQLException;
}
