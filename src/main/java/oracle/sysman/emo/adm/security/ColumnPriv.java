/*
 * One column grant and the key it is matched by.
 */
package oracle.sysman.emo.adm.security;

/**
 * A privilege on a table column granted to a grantee, with its grant option.
 */
public class ColumnPriv extends GranteeItem
{
  public String name;
  public String schemaName;
  public String objectName;
  public String columnName;
  public boolean isGrantable;

  public String getKey()
  {
    // For example, "UPDATE ON HR.EMP.SAL". isGrantable is not part of the key, so grants that
    // differ only in it match.
    return name + " ON " + schemaName + "." + objectName + "." + columnName;
  }
}
