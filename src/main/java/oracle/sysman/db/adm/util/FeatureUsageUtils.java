/*
 * Records, at most once per HTTP session for each feature, that a database feature was used, by
 * running a stored procedure on the target database's connection. The PageInfo overload hands its
 * servlet request to the version-checking overload. That overload may stop early when the EM
 * connection reports a version below the feature's minimum. Otherwise it delegates to the
 * two-argument method. The two-argument method filters on the request's type and target
 * parameters, skips features already flagged in the session, runs the procedure and then sets the
 * flag. The only shared state is the session attribute "DBFeatureUsage_" plus the feature name.
 */
package oracle.sysman.db.adm.util;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Utility class that supports feature usage logging.
 */
public class FeatureUsageUtils
{
    public static final String DB_CONTROL      = "DBC"; /// NLS-IGNORE
    public static final String GRID_CONTROL    = "GC"; /// NLS-IGNORE
    public static final String DIAGNOSTIC      = "Diagnostic"; /// NLS-IGNORE
    public static final String TUNING          = "Tuning"; /// NLS-IGNORE
    
    public static final String VER_10_2_0_5    = "10.2.0.5.0"; /// NLS-IGNORE
    
    public static final String updateLog       = "begin dbsnmp.mgmt_update_db_feature_log(?); end; "; /// NLS-IGNORE

    private static Category s_log = Category.getInstance("em.db.featureUsage"); /// NLS-IGNORE

    /**
     * Minimum database version per feature name; a feature absent from the map is logged with no
     * version check.
     */
    public static final Map FEATURE_VERSION_MAP = new HashMap()
    {{
        put(DB_CONTROL,     VER_10_2_0_5);
        put(GRID_CONTROL,   VER_10_2_0_5);
        put(DIAGNOSTIC,     VER_10_2_0_5);
        put(TUNING,         VER_10_2_0_5);
    }};
    
    /**
     * Logs usage of a feature.
     * @param pageInfo data holder
     * @param featureName name of the feature
     */
    public static void logFeatureUsage(PageInfo pageInfo, String featureName, boolean checkVersion)
    {
        logFeatureUsage(pageInfo.getServletRequest(), featureName, checkVersion);
    }

    /**
     * Logs usage of a feature.
     * @param request the servlet request
     * @param featureName name of the feature
     */
    public static void logFeatureUsage(HttpServletRequest request, String featureName, boolean checkVersion)
    {

        if (checkVersion)
        {
            // Check version
            EMConnection connection = LoginController.getEMConnection(request);
    
            // With no EM connection the version check is skipped and logging goes ahead.
            if (connection != null)
            {
                String minimumVersion = (String)FEATURE_VERSION_MAP.get(featureName);
                // Example: "Tuning" maps to 10.2.0.5.0, so an older connection returns here
                // without setting the session flag, and a later call checks again.
                if (minimumVersion != null && !connection.isVersionEqualOrHigher(minimumVersion))
                {
                    return;
                }
            }
        }
        logFeatureUsage(request, featureName);
    }
    
    /**
     * Logs usage of a feature.
     * @param request the servlet request
     * @param featureName name of the feature
     */
    public static void logFeatureUsage(HttpServletRequest request, String featureName)
    {

        // target type check
        String targetType  = request.getParameter("type");

        // Only requests whose type parameter is exactly oracle_database are logged; a missing type
        // returns here.
        if (!"oracle_database".equals(targetType))  // NLS-IGNORE
            return;
        
        
        // Passing true creates a session if none exists, so the flag set at the end has somewhere
        // to live.
        HttpSession session = request.getSession(true);
        String logAttrName = "DBFeatureUsage_" + featureName; // NLS-IGNORE
        // Only the presence of the attribute matters, not its value; once present, this feature is
        // never logged again in this session.
        if ((Boolean)session.getAttribute(logAttrName) != null)
        {
            return;
        }

        String targetName  = request.getParameter("target");    // NLS-IGNORE

        // Without a target name no connection can be looked up, and the flag stays unset.
        if (targetName == null)
        {
            return;
        }
        
        OracleCallableStatement cs = null;
        try
        {
            // Grab connection
            Connection con = DBUtil.getDBConnection(request, targetName);
            if (s_log.isDebugEnabled())
                s_log.debug("FeatureUsageUtils.logFeatureUsage: " + con); /// NLS-IGNORE
            // A null connection skips the procedure call, yet the flag is still set below.
            if (con != null)
            {
                // 2. Prepare the CallableStatement
                cs = (OracleCallableStatement)con.prepareCall(updateLog);
                cs.clearParameters();

                // 3. Set the feature name parameter
                cs.setString(1, featureName);

                cs.execute();
                
                if (s_log.isDebugEnabled())
                    s_log.debug("FeatureUsageUtils.logFeatureUsage: Done"); /// NLS-IGNORE
            }
        }
        catch(Exception e)
        {
            // Failures are logged and swallowed, so callers never see an error from usage logging.
            s_log.error(e, e);
        }
        finally
        {
            // Only the statement is closed here; the connection obtained from DBUtil is left open.
            JDBCUtil.close(cs);
        }
        // Set whether or not the call succeeded, so a failed or skipped call is not retried within
        // this session.
        session.setAttribute(logAttrName, new Boolean(true));
    }
}
