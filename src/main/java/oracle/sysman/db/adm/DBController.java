/*
 * Runs one request of an object administration page along a fixed path. handleEvent first stores
 * the target and type, and returns a login redirect when there is no connection. It then sends the
 * event parameter to handleApply, handleRevert, onCancel, handleGoto or onEvent. Each of these
 * returns the next page name or null, and null falls back to getDefaultPage. A forward from
 * getPageForward takes precedence over that page name. handleApply fills the form bean from the
 * request before onApply runs, so the apply step sees the submitted values; cached objects live in
 * the HTTP session under the caller's keys and last across the session's requests.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The base of the controllers of the database object administration pages: a form bean that the
 * request's parameters fill, and the events apply, revert, cancel and goto; other events go to
 * onEvent. The page's cached objects are session attributes of the key's name.
 */
public abstract class DBController extends RootController
{
    public DBController()
    {
    }

    /** The page shown when an event names no other. */
    protected abstract String getDefaultPage();

    /** The form bean of the page. */
    protected abstract Object getBean(PageInfo pageInfo);

    protected String getHelpTopic(PageInfo pageInfo)
    {
        return null;
    }

    protected Object getCachedObject(PageInfo pageInfo, String key)
    {
        // Passing true creates a session when there is none, so the lookup itself never fails for
        // lack of a session. It returns null when nothing is stored under key.
        return pageInfo.getServletRequest().getSession(true).getAttribute(key);
    }

    protected void setCachedObject(PageInfo pageInfo, String key, Object value)
    {
        HttpSession session = pageInfo.getServletRequest().getSession(true);
        // A null value removes the attribute, which is how removeCachedObject clears an entry. The
        // session is created even in that case.
        if (value == null)
            session.removeAttribute(key);
        else
            session.setAttribute(key, value);
    }

    protected void removeCachedObject(PageInfo pageInfo, String key)
    {
        setCachedObject(pageInfo, key, null);
    }

    /** A message of the database messages bundle, in the client's language. */
    protected String getString(String key, PageInfo pageInfo)
    {
        return NLSUtil.getBundle(DBMsg.class.getName(), pageInfo.getServletRequest()).getString(key);
    }

    /** The URL of a console page (path from the page map) in this web application. */
    protected String resolveURLPrefix(PageInfo pageInfo, String path)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        return request.getContextPath() + request.getServletPath() + path;
    }

    /**
     * A commit that only informs: its message goes to the request as information (attribute
     * info); there are no errors.
     */
    protected Hashtable catchAdminObjectInfoException(AdminObjectInfoException e, PageInfo pageInfo)
    {
        Hashtable info = new Hashtable();
        info.put("titleText", getString("INFORMATION", pageInfo));
        info.put("mainText", e.getMessage());
        pageInfo.getServletRequest().setAttribute("info", info);
        // The informational message goes only to the info attribute. The returned table is a fresh
        // empty one, so a caller that treats it as the commit's errors finds none.
        return new Hashtable();
    }

    /** Copies the request's parameters into the form bean; returns the conversion errors. */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
    {
        Hashtable errors = new Hashtable();
        // The table starts empty and is handed to BeanUtils to collect problems with the
        // parameters. handleApply treats an empty result as a form without errors.
        BeanUtils.setPropertiesFromRequest(getBean(pageInfo), pageInfo.getServletRequest(), errors);
        return errors;
    }

    protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
    {
        // Null means no errors, and handleApply treats it the same as an empty table.
        return null;
    }

    protected void onRevert(PageInfo pageInfo) throws ServletException, IOException
    {
    }

    protected String onCancel(PageInfo pageInfo)
    {
        return null;
    }

    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
    {
        return null;
    }

    protected void resetBean(PageInfo pageInfo)
    {
    }

    /**
     * Takes the form, and applies it when it has no errors; the errors of either step go to the
     * request (attribute errors).
     */
    protected String handleApply(PageInfo pageInfo) throws ServletException, IOException
    {
        Hashtable errors = onSubmitForm(pageInfo);
        // onApply runs only when the form gave no errors (null counts as none), so a bad parameter
        // blocks the commit.
        if (errors == null || errors.isEmpty())
            errors = onApply(pageInfo);
        // The request gets either the form's errors or the apply's errors, never both, because
        // errors is reassigned only when the form had none.
        if (errors != null && !errors.isEmpty())
            pageInfo.getServletRequest().setAttribute("errors", errors);
        // Null makes handleEvent fall back to the default page, which shows the form again with
        // any errors.
        return null;
    }

    protected String handleRevert(PageInfo pageInfo) throws ServletException, IOException
    {
        onRevert(pageInfo);
        return null;
    }

    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
    {
        // The form is copied into the bean before onGoto, but its errors are ignored, so
        // navigation goes ahead even with bad input.
        onSubmitForm(pageInfo);
        onGoto(pageInfo);
        return null;
    }

    protected void setRequestAttributes(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        setLoggedInUserNameInRequest(pageInfo);
        String helpTopic = getHelpTopic(pageInfo);
        // A null topic leaves the help topic unset.
        if (helpTopic != null)
            Help.setHelpTopic(request, helpTopic);
    }

    /**
     * Without a database connection for the target, redirects to the login page, which comes
     * back here.
     */
    protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // A connection exists, so there is no redirect, and null tells handleEvent to go on.
        if (getEMConnection(pageInfo) != null)
            return null;
        String requestURI = request.getRequestURI();
        // The query string is kept so the page comes back with the same parameters after the
        // login. For example, URI /em/console/database/x with query target=db1 gives
        // /em/console/database/x?target=db1.
        if (request.getQueryString() != null)
            requestURI = requestURI + "?" + request.getQueryString();
        setPostLoginRedirect(pageInfo, requestURI);
        // The login URL passes on the target and type parameters of this request.
        return new PageForward(request.getContextPath()
            + ParamUtil.appendParams("/console/database/login", "target,type", request), true);
    }

    /**
     * Remembers the request's target and type in the session, then gives the login redirect when
     * there is no connection for them (null when there is one).
     */
    protected PageForward rememberTargetAndCheckLogin(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        // The pair is stored only when both parameters are present, so a request that has just one
        // of them leaves the session's earlier pair unchanged.
        if (request.getParameter("target") != null && request.getParameter("type") != null)
        {
            session.setAttribute("target", request.getParameter("target"));
            session.setAttribute("type", request.getParameter("type"));
        }
        return redirectIfNotLoggedIn(pageInfo);
    }

    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // The login check comes before any event handling, so no handler runs without a
        // connection.
        PageForward forward = rememberTargetAndCheckLogin(pageInfo);
        if (forward != null)
            return forward;

        String event = request.getParameter("event");
        String nextPage;
        // Calling equals on the constant keeps a missing (null) event from throwing, and such an
        // event ends up in onEvent.
        if ("apply".equals(event))
            nextPage = handleApply(pageInfo);
        else if ("revert".equals(event))
            nextPage = handleRevert(pageInfo);
        else if ("cancel".equals(event))
            nextPage = onCancel(pageInfo);
        else if ("goto".equals(event))
            nextPage = handleGoto(pageInfo);
        else
            nextPage = onEvent(event, pageInfo);

        // A forward set during handling is returned in place of the page name the handler gave.
        forward = getPageForward(pageInfo);
        if (forward != null)
            return forward;
        if (nextPage == null)
            nextPage = getDefaultPage();
        // Request attributes and the file name are set only when a page is rendered, not when a
        // forward is returned.
        setRequestAttributes(pageInfo);
        pageInfo.setFileName(nextPage);
        return null;
    }
}
