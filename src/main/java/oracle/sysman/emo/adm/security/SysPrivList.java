package oracle.sysman.emo.adm.security;

/**
 * SysPriv entries of a grantee.
 */
public class SysPrivList extends GranteeItemList
{
}
