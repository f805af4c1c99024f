package oracle.sysman.emo.adm.security;

/**
 * ConsumerGroupPriv entries of a grantee.
 */
public class ConsumerGroupPrivList extends GranteeItemList
{
}
