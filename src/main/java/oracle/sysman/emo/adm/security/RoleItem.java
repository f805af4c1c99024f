/*
 * Holds one role grant with its default and admin flags, keyed by the role name alone.
 */
package oracle.sysman.emo.adm.security;

/**
 * A role granted to a grantee, with its default and admin options.
 */
public class RoleItem extends GranteeItem
{
  public String name;
  public boolean isDefault;
  public boolean isAdmin;

  public String getKey()
  {
    return name;
  }
}
