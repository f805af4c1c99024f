/*
 * Holds a grantee's five grant lists, each created empty, plus the values read alongside them.
 */
package oracle.sysman.emo.adm.security;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The roles and privileges a grantee holds, read by GranteeInitializer. A clone copies the lists, so the original set stays as
 * it was while the current one is edited.
 */
public class GranteeAttributes extends Attributes
{
  // the grantee's name as the dictionary holds it
  public String name;
  public RoleItemList roleList = new RoleItemList();
  public SysPrivList sysPrivList = new SysPrivList();
  public ObjPrivList objPrivList = new ObjPrivList();
  public ColumnPrivList columnPrivList = new ColumnPrivList();
  public ConsumerGroupPrivList consumerGroupPrivList = new ConsumerGroupPrivList();
  public Vector objPrivsGrantables = new Vector();
  public int granteeObjPrivEnabled;
  public double miscCode;

  public Object clone()
  {
    // Starts from super.clone; each list is then replaced by its own clone, and
    // GranteeItemList.clone also copies the items.
    GranteeAttributes copy = (GranteeAttributes) super.clone();
    copy.roleList = (RoleItemList) roleList.clone();
    copy.sysPrivList = (SysPrivList) sysPrivList.clone();
    copy.objPrivList = (ObjPrivList) objPrivList.clone();
    copy.columnPrivList = (ColumnPrivList) columnPrivList.clone();
    copy.consumerGroupPrivList = (ConsumerGroupPrivList) consumerGroupPrivList.clone();
    // Vector.clone copies only the vector, so the elements of objPrivsGrantables stay shared with
    // the original.
    copy.objPrivsGrantables = (Vector) objPrivsGrantables.clone();
    return copy;
  }
}
