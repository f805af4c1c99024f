/*
 * Holds one system privilege grant and its admin flag, keyed by the privilege name alone.
 */
package oracle.sysman.emo.adm.security;

/**
 * A system privilege granted to a grantee, with its admin option.
 */
public class SysPriv extends GranteeItem
{
  public String name;
  public boolean isAdmin;

  public String getKey()
  {
    return name;
  }
}
