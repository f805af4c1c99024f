/*
 * Holds one object privilege grant and keys it as privilege ON schema.object, for example SELECT
 * ON HR.EMP.
 */
package oracle.sysman.emo.adm.security;

/**
 * A privilege on a schema object granted to a grantee, with its grant option.
 */
public class ObjPriv extends GranteeItem
{
  public String name;
  public String schemaName;
  public String objectName;
  public boolean isGrantable;

  public String getKey()
  {
    return name + " ON " + schemaName + "." + objectName;
  }
}
