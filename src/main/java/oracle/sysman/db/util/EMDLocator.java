/*
 * Forwards agent URL lookups to the metric monitoring locator, so callers in this package need
 * only this class.
 */
package oracle.sysman.db.util;

import oracle.sysman.emSDK.svc.conn.ConnectionService;

/**
 * Finds the URL of the agent that monitors a target: the console's agent locator under the name
 * the metric collectors use.
 */
public class EMDLocator
{
    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private EMDLocator()
    {
    }

    /**
     * The target's agent URL; null if the repository doesn't know the target or can't be read.
     */
    public static String locateEMD(ConnectionService connectionService, String targetName, String targetType)
    {
        // The fully qualified name is needed because this class has the same simple name.
        return oracle.sysman.eml.mntr.util.EMDLocator.locateEMD(connectionService, targetName, targetType);
    }
}
