/*
 * Appends breadcrumb Link objects to a caller's Vector, in the order the crumbs appear. Each
 * method reads the target and type through RootController.getTargetParam and takes its link texts
 * from the DBMsg or TopConsumersMsg bundle in the client's language. Destinations are built with
 * ParamUtil or LinkingUtil. Callers add the target links first, then the deeper pages, and can end
 * with addPlainTextLink for the current page.
 */
package oracle.sysman.db.adm;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * The breadcrumb links of the database monitoring pages.
 */
public class DBMonitoringLinkFactory
{
    /**
     * Adds the links to the target's home page and, for level 2, to its performance page.
     */
    public static void addTargetLinks(PageInfo pageInfo, Vector links, int level)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);
        String targetName = RootController.getTargetParam(request, "target");
        String targetType = RootController.getTargetParam(request, "type");
        String home = request.getContextPath() + "/console/database/instance/sitemap";

        // LinkedHashMap keeps insertion order, so the URL's parameters read event, target, type
        // and then pageNum.
        Map params = new LinkedHashMap();
        params.put("event", "doLoad");
        params.put("target", targetName);
        params.put("type", targetType);
        Link link = new Link();
        // The header text is a pattern whose placeholder takes the target name.
        link.setText(MessageFormat.format(rcb.getString("HOMEPAGE_HEADER"), new Object[] { targetName }));
        link.setDestination(ParamUtil.appendParams(home, params));
        links.addElement(link);

        // Any level other than 2 gives only the home link. The level 2 link reuses the same map
        // with pageNum=2 added after the other parameters.
        if (level == 2)
        {
            params.put("pageNum", "2");
            link = new Link();
            link.setText(rcb.getString("PERFORMANCE_HEADER"));
            link.setDestination(ParamUtil.appendParams(home, params));
            links.addElement(link);
        }
    }

    /**
     * Adds the link to the SQL tuning sets page of the target.
     */
    public static void addSqlTuningSetsPage(PageInfo pageInfo, Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Link link = new Link();
        // The text comes from the DBMsg bundle and the URL from LinkingUtil, with the doLoad
        // event.
        link.setText(NLSUtil.getBundle(DBMsg.class.getName(), request).getString("SQL_TUNING_SETS"));
        link.setDestination(LinkingUtil.getSqlTuningSetsURL(request.getContextPath(),
            RootController.getTargetParam(request, "target"), RootController.getTargetParam(request, "type")));
        links.addElement(link);
    }

    /**
     * Adds the current page, as text that links nowhere.
     */
    public static void addPlainTextLink(PageInfo pageInfo, Vector links, String text)
    {
        Link link = new Link();
        // No destination is set, so the crumb is plain text and the last element of the trail.
        link.setText(text);
        links.addElement(link);
    }

    /**
     * Adds the target links of a page about the database's consumers (its services and their
     * modules): the target's home page and, for level 2, its performance page.
     */
    public static void addServiceTargetLinks(PageInfo pageInfo, Vector links, int level)
    {
        // Gives exactly the links of addTargetLinks, and adds no crumb of its own for services.
        addTargetLinks(pageInfo, links, level);
    }

    /** Adds the link to the top consumers overview page of the target. */
    public static void addTopConsumersOverviewLink(PageInfo pageInfo, Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Link link = new Link();
        link.setText(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("TOP_CONSUMERS"));
        // refreshChoice is passed on from this request, so the linked page keeps the request's
        // value. When the parameter is absent it is null.
        link.setDestination(LinkingUtil.getTopConsumersOverviewURL(request.getContextPath(), "doLoad",
            RootController.getTargetParam(request, "target"), RootController.getTargetParam(request, "type"),
            request.getParameter("refreshChoice")));
        links.addElement(link);
    }

    /** Adds the link to the top modules page of the target. */
    public static void addTopSMLink(PageInfo pageInfo, Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Link link = new Link();
        link.setText(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("TOP_MODULES"));
        // Built the same way as the overview link, but it points at the top modules page and uses
        // the TOP_MODULES text.
        link.setDestination(LinkingUtil.getTopSMURL(request.getContextPath(), "doLoad",
            RootController.getTargetParam(request, "target"), RootController.getTargetParam(request, "type"),
            request.getParameter("refreshChoice")));
        links.addElement(link);
    }
}
