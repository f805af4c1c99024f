/*
 * Calls FeatureUsageUtils.logFeatureUsage with request and session proxies built on the fly, and
 * looks only at the session attribute it leaves. A call marks the session with Boolean.TRUE under
 * DBFeatureUsage_DBC for DB_CONTROL. That happens only when the request has a target and its type
 * is oracle_database, and no other feature's key is touched.
 */
package oracle.sysman.db.adm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/** Which requests log a feature's use: database targets only, once a session. */
public class FeatureUsageUtilsTest
{
    /**
     * This map backs every session proxy made by one test instance. JUnit makes a new instance for
     * each test, so each test starts with no attributes.
     */
    private final Map m_sessionAttributes = new HashMap();

    private HttpServletRequest request(final String target, final String type)
    {
        // Only getAttribute and setAttribute are backed by the map; every other session method
        // returns null. For a method with a primitive result, that null would throw
        // NullPointerException.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("getAttribute"))
                        return m_sessionAttributes.get(args[0]);
                    if (method.getName().equals("setAttribute"))
                        m_sessionAttributes.put(args[0], args[1]);
                    return null;
                }
            });
        // getSession, in either overload, returns the same session; getParameter answers only
        // "target" and "type", and every other call returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (method.getName().equals("getSession"))
                        return session;
                    if (method.getName().equals("getParameter"))
                        return "target".equals(args[0]) ? target : "type".equals(args[0]) ? type : null;
                    return null;
                }
            });
    }

    @Test
    public void onlyDatabaseTargetsAreLogged()
    {
        // A host target and a database type without a target both leave the session unmarked.
        FeatureUsageUtils.logFeatureUsage(request("h1", "host"), FeatureUsageUtils.DB_CONTROL);
        FeatureUsageUtils.logFeatureUsage(request(null, "oracle_database"), FeatureUsageUtils.DB_CONTROL);
        assertNull(m_sessionAttributes.get("DBFeatureUsage_DBC"));
    }

    @Test
    public void aLoggedFeatureIsMarkedInTheSession()
    {
        FeatureUsageUtils.logFeatureUsage(request("db1", "oracle_database"), FeatureUsageUtils.DB_CONTROL);
        assertEquals(Boolean.TRUE, m_sessionAttributes.get("DBFeatureUsage_DBC"));
        // Only the key of the logged feature is set; the key ending in _GC stays empty.
        assertNull(m_sessionAttributes.get("DBFeatureUsage_GC"));
    }
}
