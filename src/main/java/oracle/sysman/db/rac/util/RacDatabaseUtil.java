/*
 * Answers cluster questions about a database target by delegation: isRac depends only on whether
 * ClusterUtil finds a parent cluster database, and getDynPropValue passes straight through to
 * RacTargetUtil.
 */
package oracle.sysman.db.rac.util;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Whether a database target is part of a cluster database.
 */
public class RacDatabaseUtil
{
    /**
     * True when the repository records the database instance as a member of a cluster database.
     * The answer is read from the repository on each call, whatever refresh says.
     */
    public static boolean isRac(PageInfo pageInfo, String targetName, String targetType, boolean refresh)
    {
        // A null name returns false without a query. A query error before any row is read also
        // returns false, because getParent then finds nothing.
        return targetName != null && ClusterUtil.getParent(pageInfo, targetName, targetType) != null;
    }

    /** A property of the target that its agent finds out at run time (such as DBName), as the repository records it. */
    public static String getDynPropValue(PageInfo pageInfo, String targetName, String targetType, String propName)
    {
        return RacTargetUtil.getPropValue(pageInfo, targetName, targetType, propName);
    }
}
