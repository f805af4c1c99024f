/*
 * Builds each request from dynamic proxies: the request, session and servlet context are
 * java.lang.reflect.Proxy instances whose handlers answer from this object's maps. Parameters,
 * request attributes and the URI are replaced on every request() call, while the session and
 * context maps last across calls, which is how one FakePage keeps a login between requests.
 */
package oracle.sysman.db.adm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Test support: a page request without a servlet container, for calling controller code
 * directly. The session and context attributes live in maps, so one FakePage plays one browser;
 * request() starts the next request of that browser.
 */
public class FakePage
{
    public final Map sessionAttrs = new HashMap();
    public final Map contextAttrs = new HashMap();
    Map params;
    public Map requestAttrs;
    String uri;

    /** A new request of this browser for the page path with the query ("a=1&b=2"). */
    public PageInfo request(String path, String query)
    {
        // Parameters keep the query's order, and a repeated name keeps its last value. Values are
        // kept raw, not URL-decoded. An empty pair, as from a trailing "&", is skipped, and a pair
        // without "=" throws ArrayIndexOutOfBoundsException.
        params = new LinkedHashMap();
        requestAttrs = new HashMap();
        uri = "/console" + path;
        for (String pair : query.split("&"))
            if (pair.length() > 0)
                params.put(pair.split("=", 2)[0], pair.split("=", 2)[1]);
        final String queryString = query;
        final HttpSession session = (HttpSession)proxy(HttpSession.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return attributes(sessionAttrs, m, a, null);
            }
        });
        final ServletContext ctx = (ServletContext)proxy(ServletContext.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return attributes(contextAttrs, m, a, null);
            }
        });
        // Only the methods named here are answered from the request itself. Path info is the URI
        // without "/console", so "/database/login" gives "/database/login" as path info, with
        // "/console" as servlet path and an empty context path.
        HttpServletRequest request = (HttpServletRequest)proxy(HttpServletRequest.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                String n = m.getName();
                if (n.equals("getParameter"))
                    return params.get(a[0]);
                if (n.equals("getParameterNames"))
                    return Collections.enumeration(params.keySet());
                if (n.equals("getSession"))
                    return session;
                if (n.equals("getRequestURI"))
                    return uri;
                if (n.equals("getQueryString"))
                    return queryString;
                if (n.equals("getContextPath"))
                    return "";
                if (n.equals("getServletPath"))
                    return "/console";
                if (n.equals("getPathInfo"))
                    return uri.substring("/console".length());
                if (n.equals("getLocale"))
                    return Locale.ENGLISH;
                return attributes(requestAttrs, m, a, null);
            }
        });
        return new PageInfo(new HashMap(), ctx, request, null);
    }

    /**
     * Attribute methods work on the given map, and setting null removes the entry. Any other
     * method returns FALSE when its return type is boolean, and otherwise the otherwise argument,
     * which is null in every call here, so other calls on the proxies do nothing.
     */
    private static Object attributes(Map attrs, Method m, Object[] a, Object otherwise)
    {
        String n = m.getName();
        if (n.equals("getAttribute"))
            return attrs.get(a[0]);
        if (n.equals("setAttribute"))
        {
            if (a[1] == null)
                attrs.remove(a[0]);
            else
                attrs.put(a[0], a[1]);
            return null;
        }
        if (n.equals("removeAttribute"))
            return attrs.remove(a[0]);
        if (n.equals("getAttributeNames"))
            return Collections.enumeration(attrs.keySet());
        return m.getReturnType() == boolean.class ? Boolean.FALSE : otherwise;
    }

    private static Object proxy(Class type, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(FakePage.class.getClassLoader(), new Class[] { type }, handler);
    }
}
