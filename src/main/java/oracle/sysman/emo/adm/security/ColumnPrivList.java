package oracle.sysman.emo.adm.security;

/**
 * ColumnPriv entries of a grantee.
 */
public class ColumnPrivList extends GranteeItemList
{
}
