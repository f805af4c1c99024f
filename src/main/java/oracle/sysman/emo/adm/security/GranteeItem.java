/*
 * Base of the grant items: Object.clone copies the fields, and toString shows the key.
 */
package oracle.sysman.emo.adm.security;

/**
 * A role or privilege held by a grantee. Two items with the same key stand for the same grant.
 */
public abstract class GranteeItem implements Cloneable
{
  public abstract String getKey();

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot happen, because the class implements Cloneable.
      throw new InternalError(e.toString());
    }
  }

  public String toString()
  {
    return getKey();
  }
}
