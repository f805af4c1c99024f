/*
 * Base of the database page controllers, keeping per-target state in the session and per-request
 * state in the request. Most session keys combine a name with the request's target and type from
 * getTargetParam, so one session can hold separate cache entries and connections for several
 * databases. Cached page objects are wrapped with their store time and dropped when read after
 * CACHE_EXPIRATION_TIME. The request carries the page forward and the first error bean set during
 * it. setEMConnection closes a replaced connection before storing the new one, and the login
 * helpers read the user name through it.
 */
package oracle.sysman.db.adm;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;

import javax.servlet.ServletException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The root of the database page controllers: the page cache kept in the session for the current
 * target, the page forward a controller sets up, the error bean it shows, and the database
 * connection a login opened for the target.
 */
public abstract class RootController extends PageHandler
{
    private static Category s_log = Category.getInstance(RootController.class);

    /** How long, in milliseconds, a cached page object is kept. */
    public static final long CACHE_EXPIRATION_TIME = 30 * 60 * 1000L;

    /**
     * Prefix of the session attribute holding a target's connection; connectionKey appends target
     * and type to it.
     */
    static final String EMCONNECTION_KEY = EMConnection.class.getName();
    /**
     * Session attribute for the page to return to after login, named after DBController but
     * written here by setPostLoginRedirect.
     */
    static final String LOGIN_REFERER_KEY = DBController.class.getName() + ".loginReferer";
    /**
     * Kept as a request attribute, so a forward set by an event lasts only for the current
     * request.
     */
    private static final String PAGE_FORWARD_ATTR = RootController.class.getName() + ".pageForward";
    /**
     * A plain attribute name, so the page reads the error bean under "errorBean".
     */
    private static final String ERRORBEAN_ATTR = "errorBean";

    public RootController()
    {
    }

    /**
     * The target of the request: its parameter, else the one the session remembers.
     */
    public static String getTargetParam(HttpServletRequest request, String name)
    {
        // A request parameter takes priority over the session value of the same name, and the
        // parameter is not copied into the session here.
        String value = request.getParameter(name);
        if (value == null)
            value = (String)request.getSession(true).getAttribute(name);
        return value;
    }

    private static String cacheKey(PageInfo pageInfo, String group, String key)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // For example group "X", target "db1", type "t" and key "k" give "X:db1:t:k"; a missing
        // target or type is concatenated as the text "null".
        return group + ":" + getTargetParam(request, "target") + ":" + getTargetParam(request, "type") + ":" + key;
    }

    /** A cached entry and the time it was stored. */
    private static class CacheEntry implements java.io.Serializable
    {
        final Object m_value;
        /**
         * Set when the entry is built, so storing a value again restarts its age.
         */
        final long m_time = System.currentTimeMillis();

        CacheEntry(Object value)
        {
            m_value = value;
        }
    }

    /**
     * An object of the group cached for the current target, or null when absent or expired.
     */
    protected static Object getCachedObject(PageInfo pageInfo, String group, String key)
    {
        HttpSession session = pageInfo.getServletRequest().getSession(true);
        String name = cacheKey(pageInfo, group, key);
        CacheEntry entry = (CacheEntry)session.getAttribute(name);
        if (entry == null)
            return null;
        // Entries older than 30 × 60 × 1000 = 1,800,000 ms are removed lazily, only when read; an
        // expired entry stays in the session until then.
        if (System.currentTimeMillis() - entry.m_time > CACHE_EXPIRATION_TIME)
        {
            session.removeAttribute(name);
            return null;
        }
        return entry.m_value;
    }

    /**
     * Caches an object of the group for the current target; null removes it.
     */
    protected static void setCachedObject(PageInfo pageInfo, String group, String key, Object value)
    {
        HttpSession session = pageInfo.getServletRequest().getSession(true);
        // Storing null removes the attribute, so a later getCachedObject returns null, as it does
        // for an absent entry.
        if (value == null)
            session.removeAttribute(cacheKey(pageInfo, group, key));
        else
            session.setAttribute(cacheKey(pageInfo, group, key), new CacheEntry(value));
    }

    protected static void removeCachedObject(PageInfo pageInfo, String group, String key)
    {
        setCachedObject(pageInfo, group, key, null);
    }

    /** An object this controller cached for the current target. */
    protected Object getCachedObject(PageInfo pageInfo, String key)
    {
        // The group is the runtime class name, so each subclass has its own cache while instances
        // of the same class share entries for a target.
        return getCachedObject(pageInfo, getClass().getName(), key);
    }

    protected void setCachedObject(PageInfo pageInfo, String key, Object value)
    {
        setCachedObject(pageInfo, getClass().getName(), key, value);
    }

    protected void removeCachedObject(PageInfo pageInfo, String key)
    {
        removeCachedObject(pageInfo, getClass().getName(), key);
    }

    /** The forward or redirect an event set up for this request, or null. */
    protected static PageForward getPageForward(PageInfo pageInfo)
    {
        return (PageForward)pageInfo.getServletRequest().getAttribute(PAGE_FORWARD_ATTR);
    }

    protected static void setPageForward(PageInfo pageInfo, PageForward pageForward)
    {
        pageInfo.getServletRequest().setAttribute(PAGE_FORWARD_ATTR, pageForward);
    }

    /**
     * Puts the error bean the page shows in the request, unless one is there already: the first
     * error of a request is the one shown.
     */
    protected static void setErrorBean(HttpServletRequest request, ErrorBean errorBean)
    {
        // Only the first call in a request stores its bean; later errors in the same request are
        // dropped.
        if (request.getAttribute(ERRORBEAN_ATTR) == null)
            request.setAttribute(ERRORBEAN_ATTR, errorBean);
    }

    /** Table navigation of the page's form bean; the pages with tables override it. */
    protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
    {
    }

    /**
     * Table sorting: sorts the table that the request's source names (getSourceObject) by the
     * column of its value. The state is the order the column shows now, and the sort turns it:
     * "ascending" sorts descending, any other state ascending.
     */
    protected void onSort(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String value = request.getParameter("value");
        // Returns silently when the source or the column value is missing or empty.
        if (request.getParameter("source") == null || value == null || value.equals(""))
            return;
        try
        {
            Object table = getSourceObject(pageInfo, request.getParameter("source"));
            if (table instanceof TableUIDataSource)
                ((TableUIDataSource)table).sort(Integer.parseInt(value), !"ascending".equals(request.getParameter("state")));
        }
        catch (Exception e)
        {
            s_log.error(e, e);
        }
    }

    /** The table (or other part) of the page by its source name; none here, the pages with tables give theirs. */
    protected Object getSourceObject(PageInfo pageInfo, String source)
        throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        // The base returns null, so onSort does nothing unless a subclass returns a
        // TableUIDataSource.
        return null;
    }

    /** Remembers the page to go back to once the login succeeds. */
    protected static void setPostLoginRedirect(PageInfo pageInfo, String url)
    {
        // Stored in the session so it survives the redirect to the login page.
        pageInfo.getServletRequest().getSession(true).setAttribute(LOGIN_REFERER_KEY, url);
    }

    /** Whether the login for this page must be as SYSDBA. */
    protected boolean useSYSDBACreds()
    {
        return false;
    }

    private static String connectionKey(HttpServletRequest request)
    {
        // Target and type are part of the key, so each target keeps its own login connection in
        // the same session.
        return EMCONNECTION_KEY + ":" + getTargetParam(request, "target") + ":" + getTargetParam(request, "type");
    }

    /**
     * The connection the login opened for the target of the request, or null when there is none.
     */
    public static EMConnection getEMConnection(HttpServletRequest request)
    {
        // Reads the connection of the current request's target only; there is no fallback to
        // another target.
        return (EMConnection)request.getSession(true).getAttribute(connectionKey(request));
    }

    static void setEMConnection(HttpServletRequest request, EMConnection emcon)
    {
        HttpSession session = request.getSession(true);
        EMConnection old = (EMConnection)session.getAttribute(connectionKey(request));
        // A different connection replacing a stored one closes the old one first; passing the same
        // instance again leaves it open.
        if (old != null && old != emcon)
        {
            try
            {
                old.close();
            }
            catch (SQLException e)
            {
                // A failed close is logged at debug level only, and the replacement still goes
                // ahead.
                s_log.debug(e, e);
            }
        }
        // Passing null closes and removes the stored connection, which amounts to logging out of
        // this target.
        if (emcon == null)
            session.removeAttribute(connectionKey(request));
        else
            session.setAttribute(connectionKey(request), emcon);
    }

    protected EMConnection getEMConnection(PageInfo pageInfo)
    {
        return getEMConnection(pageInfo.getServletRequest());
    }

    /** The database user of the login for the target, or null without a login. */
    protected String getLoggedInUserName(PageInfo pageInfo)
    {
        EMConnection emcon = getEMConnection(pageInfo);
        if (emcon == null)
            return null;
        try
        {
            // The user name comes from the JDBC metadata; a SQLException is logged and gives null,
            // like a missing login.
            return emcon.getMetaData().getUserName();
        }
        catch (SQLException e)
        {
            s_log.error(e, e);
            return null;
        }
    }

    protected void setLoggedInUserNameInRequest(PageInfo pageInfo)
    {
        // May store null when there is no login or the metadata call fails.
        pageInfo.getServletRequest().setAttribute("loggedInUserName", getLoggedInUserName(pageInfo));
    }

    /** Whether the console runs in accessibility mode (setting accessibility.mode = true). */
    protected boolean isAccessibilityOn(PageInfo pageInfo)
    {
        // Defaults to false when the property is not set.
        return ConfigManager.getInstance(pageInfo.getServletContext())
            .getBooleanProperty("accessibility.mode", Boolean.FALSE).booleanValue();
    }

    /** Whether the page's charts are drawn as SVG (the browser has a viewer for it). */
    protected boolean usingSVG(PageInfo pageInfo)
    {
        return oracle.sysman.db.adm.util.SVGController.usingSVG(pageInfo);
    }
}
