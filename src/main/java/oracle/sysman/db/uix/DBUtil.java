/*
 * Fetches metric data and login details for the pages of a target. Each metric call finds the
 * target's collector through the factory of the servlet context, passing the session. It then asks
 * that collector for a metric through a new MetricCollectorSession wrapping the same session. The
 * login helpers answer only for the target the request names, reading the login through
 * LoginController.
 */
package oracle.sysman.db.uix;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorSession;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;

/**
 * The pages' way to the metric engine: the collector target of a target, made and started on
 * first use, and its metrics.
 */
public class DBUtil
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private DBUtil()
    {
    }

    public static MetricCollectorTarget getCollectorTarget(HttpServletRequest request, String targetName, String targetType)
        throws Exception
    {
        // getSession(true) creates a session if needed, so even a first request reaches the
        // factory with one.
        HttpSession session = request.getSession(true);
        return MetricCollectorTargetFactory.getFactory(session.getServletContext())
            .getTarget(session, targetName, targetType, null, true);
    }

    /** Seconds a page waits for a collector's first fill of a metric's history. */
    static final int FIRST_FILL_WAIT_SECS = 5;

    /**
     * The metric's history, oldest first; a collector that has not filled it yet is waited for,
     * up to FIRST_FILL_WAIT_SECS.
     */
    public static Vector getMetricHistory(HttpServletRequest request, String targetName, String targetType, String metricName)
        throws Exception
    {
        return getCollectorTarget(request, targetName, targetType)
            .getMetricHistory(new MetricCollectorSession(request.getSession(true)), metricName, null, FIRST_FILL_WAIT_SECS);
    }

    /**
     * The metric's current result for the context (null for the background one); null if there
     * is none yet.
     */
    public static MetricResult getMetricResult(HttpServletRequest request, String targetName, String targetType,
                                               String metricName, Object context) throws Exception
    {
        // Passes 0 as the last argument, where getMetricHistory passes FIRST_FILL_WAIT_SECS.
        return getCollectorTarget(request, targetName, targetType)
            .getMetricResult(new MetricCollectorSession(request.getSession(true)), metricName, context, 0);
    }

    /**
     * The credential (user name, password, role) the session logged in to the target with, or
     * null when the request is not for that target or there is no login.
     */
    public static String[] getCredential(HttpServletRequest request, String targetName, String targetType)
    {
        // targetName must not be null; it is compared with the request's target parameter, and a
        // mismatch gives null, e.g. "db1" asked while the page is for "db2".
        if (!targetName.equals(RootController.getTargetParam(request, "target")))
            return null;
        LoginController.LoginBean login = LoginController.getLoginBean(
            new PageInfo(null, request.getSession(true).getServletContext(), request, null));
        if (login.getUserName() == null)
            return null;
        return new String[] {login.getUserName(), login.getPassword(), login.getRole()};
    }

    /**
     * The connection the session's login opened to the target's database, or null when the
     * request is not for that target or there is no login.
     */
    public static Connection getDBConnection(HttpServletRequest request, String targetName)
    {
        if (!targetName.equals(RootController.getTargetParam(request, "target")))
            return null;
        // Makes the same target check as getCredential; the connection is whatever LoginController
        // holds for this request.
        return LoginController.getEMConnection(request);
    }
}
