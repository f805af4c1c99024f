/*
 * Defines how a database object's attributes are read into its attribute set over a connection.
 * Subclasses must supply the full read. The flagged read falls back to it unless overridden.
 */
package oracle.sysman.emo.adm;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Reads the attributes of a database object from the database into its attribute set.
 */
public abstract class EMObjectInitializer
{
  public abstract void initialize(Attributes attrs, EMConnection conn)
    throws AdminObjectException;

  /**
   * Reads the parts of the attributes named by flags; an initializer that reads all of them at
   * once ignores the flags.
   */
  public void initialize(Attributes attrs, EMConnection conn, int flags)
    throws AdminObjectException
  {
    // Delegates to the full read, so an initializer that does not override this form reads every
    // attribute whatever the flags say.
    initialize(attrs, conn);
  }
}
