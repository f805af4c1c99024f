package oracle.sysman.emo.adm.security;

/**
 * ObjPriv entries of a grantee.
 */
public class ObjPrivList extends GranteeItemList
{
}
