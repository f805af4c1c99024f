package oracle.sysman.eml.ecm.policy.util;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Stand-in for the policy (compliance) engine's helpers, which is not part of this console: no
 * policy is evaluated, so a target has no violations (count "0", no priority), and the rollup
 * page is named by its path under the console.
 */
public class PolicyUtil
{
    public static String getRollupViolationCount(PageInfo pageInfo, String targetName, String targetType)
    {
        return "0";
    }

    public static String getRollupViolationCount(PageInfo pageInfo, String targetName, String targetType, String category)
    {
        return "0";
    }

    public static String getRollupViolationPriority(PageInfo pageInfo, String targetName, String targetType)
    {
        return null;
    }

    public static String getRollupViolationPriority(PageInfo pageInfo, String targetName, String targetType, String category)
    {
        return null;
    }

    public static String getRollupURL(String targetName, String targetType)
    {
        return "ecm/policy/rollup?target=" + URLUtil.encode(targetName) + "&type=" + URLUtil.encode(targetType);
    }

    public static String getRollupURL(String targetName, String targetType, String category)
    {
        return getRollupURL(targetName, targetType) + "&category=" + URLUtil.encode(category);
    }
}
