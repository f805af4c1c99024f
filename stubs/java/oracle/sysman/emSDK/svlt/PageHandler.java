package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;

/**
 * Stand-in for the console framework's page handler, the base of every page controller. The
 * dispatcher (ConsoleServlet) calls handleRequest once per page request: the event
 * (handleEvent), then, when the page is shown, its data (prepareData) and its frame (render:
 * the header, the breadcrumbs and the related links, as request attributes pageHeader,
 * navigatorPath and relatedLinks). A request parameter svgVersion is the browser telling the
 * version of its SVG viewer; the session keeps it.
 */
public abstract class PageHandler
{
    private static final String RELATED_LINKS_ATTR = "relatedLinks";

    public PageForward handleRequest(String pageName, Map params, Map attrs, ServletContext ctx,
                                     HttpServletRequest req, HttpServletResponse resp)
        throws IOException, ServletException
    {
        if (req.getParameter("svgVersion") != null)
            req.getSession(true).setAttribute("svgVersion", req.getParameter("svgVersion"));
        PageInfo pageInfo = new PageInfo(params, ctx, req, resp);
        PageForward forward = handleEvent(pageInfo);
        if (forward == null && pageInfo.getFileName() != null)
        {
            forward = prepareData(pageInfo);
            if (forward != null)
                return forward;
            render(pageInfo);
            forward = new PageForward(pageInfo.getFileName(), false);
        }
        return forward;
    }

    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        return null;
    }

    /** Prepares the data of the page to show; a forward returned replaces the page. */
    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException
    {
        return null;
    }

    /** Renders the frame of the page: its header and breadcrumbs. */
    protected void render(PageInfo pageInfo) throws IOException, ServletException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String header = getPageHeader(pageInfo);
        if (header != null)
            request.setAttribute("pageHeader", header);
        Link[] path = getNavigatorPath(pageInfo);
        if (path != null)
            request.setAttribute("navigatorPath", Arrays.asList(path));
    }

    protected String getPageHeader(PageInfo pageInfo)
    {
        return null;
    }

    /** The breadcrumbs of the page, or null. */
    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        return null;
    }

    /** Adds a link to the related links of the page. */
    protected void addRelatedLink(PageInfo pageInfo, Link link)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        List links = (List) request.getAttribute(RELATED_LINKS_ATTR);
        if (links == null)
        {
            links = new ArrayList();
            request.setAttribute(RELATED_LINKS_ATTR, links);
        }
        links.add(link);
    }

    /** Adds the related links that other parts of the console registered for the page type. */
    protected void addIntegratedRelatedLinks(PageInfo pageInfo, String pageType)
    {
        Link[] links = IntegrationManager.getRelatedLinks(pageInfo.getServletContext(),
            pageInfo.getServletRequest(), pageType, pageInfo.getProperties());
        for (int i = 0; i < links.length; i++)
            addRelatedLink(pageInfo, links[i]);
    }

    /** Whether pages are shown for screen readers (setting accessibility.mode). */
    protected boolean isAccessibilityOn(PageInfo pageInfo)
    {
        return "true".equals(ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("accessibility.mode"));
    }
}
