/*
 * Drives one request of a job page through fixed steps. handleEvent checks the login, caches a new
 * cancelURL and dispatches the event; prepareData then fills the request and render picks the
 * file. The next page's name travels between those steps as a request attribute. The compartment
 * key combines the controller class, target name and type, so pages for two targets in one session
 * keep separate objects. Subclasses supply the default page, the header and onEvent, and set up
 * new beans with initializeBean.
 */
package oracle.sysman.db.util;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The base of the controllers of pages that submit a job (a DBJobObject bean) to the console's
 * job system: the page's objects are kept in a compartment of the session for the target, an
 * event is handled (goto, sort, or onEvent), then the page's data is prepared (prepareData) and
 * the page is rendered (render).
 */
public abstract class DBJobController extends DBController
{
    private static Category s_log = Category.getInstance(DBJobController.class);

    /**
     * Request attribute that carries the chosen page from handleEvent to render.
     */
    private static final String NEW_PAGE_ATTR = "newPage";

    /** The job bean of the page, as the page's controller cached it (key defaultBean). */
    protected Object getBean(PageInfo pageInfo)
    {
        return getCachedObject(pageInfo, "defaultBean");
    }

    /** Drops the page's job bean (key defaultBean), so that the next request makes a new one. */
    protected void resetBean(PageInfo pageInfo)
    {
        setCachedObject(pageInfo, "defaultBean", null);
    }

    /** The page shown when an event names none; the job pages give theirs. */
    protected String getDefaultPage()
    {
        return null;
    }

    /** The bean of a table (or other part) of the page by its source name; none here. */
    protected Object getSourceObject(PageInfo pageInfo, String sourceName)
    {
        return null;
    }

    /** The request attribute the schedule of the job is shown under. */
    protected String getScheduleBeanName()
    {
        return "scheduleBean";
    }

    /** The page's header; the job pages give theirs. */
    protected String getPageHeader(PageInfo pageInfo)
    {
        return null;
    }

    /** The page the cancel button goes back to: the cancelURL the page was opened with. */
    protected String getCancelURL(PageInfo pageInfo)
    {
        // Null until a request carries a cancelURL parameter, which handleEvent caches.
        return (String)getCachedObject(pageInfo, "cancelURL");
    }

    /** The connection to the console's repository, where the job system keeps the jobs. */
    protected EMConnection getRepositoryConnection(PageInfo pageInfo)
    {
        try
        {
            return (EMConnection)((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
                ConnectionService.class.getName())).getConnection(pageInfo.getServletRequest());
        }
        catch (SQLException e)
        {
            // The failure is logged and null returned, so initializeBean may hand the bean a null
            // repository connection.
            s_log.error(e, e);
            return null;
        }
    }

    /**
     * Gives a new job bean the target of the request, its connection, the repository connection
     * and the console user.
     */
    protected void initializeBean(DBJobObject bean, PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String user = request.getRemoteUser();
        // The container's authenticated user comes first; only without one is getLoggedInUserName
        // used.
        bean.setEMUserName(user != null ? user : getLoggedInUserName(pageInfo));
        bean.initialize(getEMConnection(pageInfo), getRepositoryConnection(pageInfo),
            getTargetParam(request, "target"), getTargetParam(request, "type"));
    }

    /** The key of the session compartment of the page's objects: the controller and the target. */
    protected Object getCompartmentKey(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // Example: controller class a.b.JobCtl with target db1 and type rac_database gives
        // "a.b.JobCtl:db1:rac_database"; getClass() is the runtime subclass, so each job
        // controller gets its own key.
        return getClass().getName() + ":" + getTargetParam(request, "target") + ":"
            + getTargetParam(request, "type");
    }

    /** The map of the session compartment of the key, created when absent. */
    protected Map getCompartment(PageInfo pageInfo, Object compartmentKey)
    {
        HttpSession session = pageInfo.getServletRequest().getSession(true);
        // The attribute name puts DBJobController's class name and a colon before the key; the map
        // is stored on first use, so later requests of the session get the same map.
        String name = DBJobController.class.getName() + ":" + compartmentKey;
        Map compartment = (Map)session.getAttribute(name);
        if (compartment == null)
        {
            compartment = new HashMap();
            session.setAttribute(name, compartment);
        }
        return compartment;
    }

    protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
    {
        // Returning null lets handleEvent fall back to getDefaultPage after sorting.
        onSort(pageInfo);
        return null;
    }

    /** Puts the page's objects in the request; a forward returned goes instead of the page. */
    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
    {
        setRequestAttributes(pageInfo);
        pageInfo.getServletRequest().setAttribute("pageHeader", getPageHeader(pageInfo));
        return null;
    }

    /** Shows the page the event chose. */
    protected void render(PageInfo pageInfo) throws IOException, ServletException
    {
        // Reads the page handleEvent stored; if neither the event nor getDefaultPage named one,
        // the file name is null.
        pageInfo.setFileName((String)pageInfo.getServletRequest().getAttribute(NEW_PAGE_ATTR));
    }

    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // The login check runs first, so a request that is sent elsewhere caches nothing and
        // handles no event.
        PageForward forward = rememberTargetAndCheckLogin(pageInfo);
        if (forward != null)
            return forward;
        // cancelURL is cached only when the request carries it, so later requests without it keep
        // the earlier one.
        if (request.getParameter("cancelURL") != null)
            setCachedObject(pageInfo, "cancelURL", request.getParameter("cancelURL"));

        String event = request.getParameter("event");
        String nextPage;
        // Any event other than goto and sort, including a missing one (null), goes to onEvent.
        if ("goto".equals(event))
            nextPage = handleGoto(pageInfo);
        else if ("sort".equals(event))
            nextPage = handleSort(pageInfo);
        else
            nextPage = onEvent(event, pageInfo);

        // A forward found here, after the event was handled, skips preparing and rendering the
        // page.
        forward = getPageForward(pageInfo);
        if (forward != null)
            return forward;
        request.setAttribute(NEW_PAGE_ATTR, nextPage != null ? nextPage : getDefaultPage());
        // prepareData may still redirect; only when it returns null is the page rendered and null
        // returned.
        forward = prepareData(pageInfo);
        if (forward != null)
            return forward;
        render(pageInfo);
        return null;
    }
}
