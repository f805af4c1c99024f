package oracle.sysman.eml.ecm.cloneHome.repaccess;

import java.util.HashMap;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * Stand-in for the software home cloning pages' repository access, which are not part of this
 * console: no home is recorded for a target (null), and no home is clonable.
 */
public class CloneHomeSql
{
    /** The host ("HostName") and home ("Location") of the target, or null. */
    public static HashMap getHostHomeforTarget(EMConnection connection, String targetName, String targetType)
    {
        return null;
    }

    public static boolean isHomeClonable(EMConnection connection, String homeLocation, String hostName)
    {
        return false;
    }
}
