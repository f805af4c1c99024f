/*
 * An exception whose message DBController.catchAdminObjectInfoException shows the user as
 * information, not as an error.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.admObj.AdminObjectException;

/**
 * Raised by a commit that has nothing to do: its message is information for the user, not an
 * error.
 */
public class AdminObjectInfoException extends AdminObjectException
{
  public AdminObjectInfoException(String message)
  {
    super(message);
  }
}
