/*
 * Represents one existing database user, reading its grants through the shared GranteeInitializer
 * instance. The constructor installs a GranteeAttributes object. Each initialize variant copies
 * the user's name into that object before handing over to the superclass, which does the reading.
 */
package oracle.sysman.emo.adm.security.user;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.security.Grantee;
import oracle.sysman.emo.adm.security.GranteeAttributes;
import oracle.sysman.emo.adm.security.GranteeInitializer;

/**
 * A database user as the user pages show it: the roles and privileges granted to it, read from the
 * dictionary by GranteeInitializer.
 */
public class User extends Grantee
{
  public User()
  {
    // The casts in both initialize methods rely on this attributes object being installed here.
    setCurrentAttributes(new GranteeAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return GranteeInitializer.getInstance();
  }

  /**
   * The user pages here show and edit existing users only, so there is no creating SQL.
   */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return null;
  }

  /**
   * Gives the initializer the name of the user to read.
   */
  public void initialize() throws AdminObjectException
  {
    ((GranteeAttributes) getCurrentAttributes()).name = getName();
    super.initialize();
  }

  public void initialize(int flags) throws AdminObjectException
  {
    ((GranteeAttributes) getCurrentAttributes()).name = getName();
    super.initialize(flags);
  }
}
