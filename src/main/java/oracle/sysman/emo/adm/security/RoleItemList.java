package oracle.sysman.emo.adm.security;

/**
 * RoleItem entries of a grantee.
 */
public class RoleItemList extends GranteeItemList
{
}
