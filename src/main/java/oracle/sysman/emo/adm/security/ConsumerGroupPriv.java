/*
 * One consumer group grant, keyed by the group name.
 */
package oracle.sysman.emo.adm.security;

/**
 * The right of a grantee to switch to a resource consumer group, with its grant option and
 * whether it is the grantee's initial group.
 */
public class ConsumerGroupPriv extends GranteeItem
{
  public String groupName;
  public boolean isGrantable;
  public boolean isInitialGroup;

  public String getKey()
  {
    // Only the group name, so the two flags never tell grants apart.
    return groupName;
  }
}
