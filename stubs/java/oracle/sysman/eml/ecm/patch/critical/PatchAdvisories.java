package oracle.sysman.eml.ecm.patch.critical;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the critical patch advisory service, which is not part of this console: no
 * advisory is known, so no software home has one.
 */
public class PatchAdvisories
{
    public static boolean hasCriticalPatchAdvisory(PageInfo pageInfo, String hostName, String oracleHome)
    {
        return false;
    }
}
