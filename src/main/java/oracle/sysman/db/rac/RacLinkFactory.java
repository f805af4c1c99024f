/*
 * Appends breadcrumb Link objects to a caller's Vector, in the order they should appear. Instance
 * pages get their parent cluster database first, found with ClusterUtil, then the links
 * DBMonitoringLinkFactory adds. Cluster database pages get the cluster, the database home page and
 * optionally its performance page, built with RacLinkingUtil. Link texts for fixed pages come from
 * the request's localized message bundles.
 */
package oracle.sysman.db.rac;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * The breadcrumb links of the pages of an instance of a cluster database: the cluster database,
 * then the instance's home page (and its performance page for page 2).
 */
public class RacLinkFactory
{
    /**
     * Used for an instance page. Both the parent lookup and the links that follow depend on the
     * target name and type passed in, not on the request's parameters.
     */
    public static void addCompositeLinks(PageInfo pageInfo, String targetName, String targetType, int pageNum,
                                         Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // When the repository lists no parent cluster database, or the lookup fails, the
        // instance's own links are added with no cluster database crumb.
        String parent = ClusterUtil.getParent(pageInfo, targetName, targetType);
        if (parent != null)
        {
            // LinkedHashMap keeps the query parameters in insertion order: event, target, type.
            Map params = new LinkedHashMap();
            params.put("event", "doLoad");
            params.put("target", parent);
            params.put("type", "rac_database");
            Link link = new Link();
            link.setText(parent);
            link.setDestination(ParamUtil.appendParams(request.getContextPath() + "/console/database/instance/sitemap",
                params));
            links.addElement(link);
        }
        // Any page number other than 2 is passed on as 1.
        DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, pageNum == 2 ? 2 : 1);
    }

    /** The same, for the target and type of the request. */
    public static void addCompositeLinks(PageInfo pageInfo, Vector links, int pageNum)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // Reads target and type from the request; a missing parameter is passed on as null.
        addCompositeLinks(pageInfo, request.getParameter("target"), request.getParameter("type"), pageNum, links);
    }

    /**
     * Adds the links of a cluster database page: its cluster (when known), the cluster database's
     * home page and, for level 2, its performance page.
     */
    public static void addTargetLinks(ServletContext context, HttpServletRequest request, String clusterName,
                                      String targetName, int level, Vector links)
    {
        String contextPath = request.getContextPath();
        // A null cluster name drops the cluster crumb, so the database becomes the first link.
        if (clusterName != null)
        {
            Map params = new LinkedHashMap();
            params.put("event", "doLoad");
            params.put("target", clusterName);
            params.put("type", "cluster");
            Link link = new Link();
            link.setText(clusterName);
            link.setDestination(ParamUtil.appendParams(contextPath + "/console/rac/cluster/racClusterSitemap", params));
            links.addElement(link);
        }
        // The name is encoded once for the URLs, while the link text keeps the name as given.
        String target = URLUtil.encode(targetName);
        Link link = new Link();
        link.setText(targetName);
        // The final "1" and the "2" below select the home page and the performance page of the
        // same cluster database.
        link.setDestination(RacLinkingUtil.getHomepageURL(contextPath, "doLoad", target, "rac_database", "1"));
        links.addElement(link);
        // Any level other than 2 adds only the home page link.
        if (level == 2)
        {
            link = new Link();
            // The label comes from the DBMsg bundle for the request's locale, under the key
            // PERFORMANCE_HEADER.
            link.setText(NLSUtil.getBundle(DBMsg.class.getName(), request).getString("PERFORMANCE_HEADER"));
            link.setDestination(RacLinkingUtil.getHomepageURL(contextPath, "doLoad", target, "rac_database", "2"));
            links.addElement(link);
        }
    }

    /** Adds the link to the cluster database's top consumers page at dest (null: the current page). */
    public static void addRacTopConsumersLink(ServletContext context, HttpServletRequest request, String targetName,
                                              String dest, Vector links)
    {
        Link link = new Link();
        link.setText(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("TOP_CONSUMERS"));
        // dest is stored as given, so a null destination yields a link with text only.
        link.setDestination(dest);
        links.addElement(link);
    }

    /** Adds the link to the cluster cache coherency page of the cluster database, in the view chosen. */
    public static void addHealthOverviewLink(ServletContext context, HttpServletRequest request, String targetName,
                                             String viewChoice, Vector links)
    {
        Map params = new LinkedHashMap();
        params.put("target", targetName);
        params.put("type", "rac_database");
        params.put("viewChoice", viewChoice);
        Link link = new Link();
        link.setText(NLSUtil.getBundle(RacCommonMsg.class.getName(), request).getString("CLUSTER_CACHE_COHERENCY"));
        // The view choice goes into the link's parameters.
        link.setDestination(ParamUtil.appendParams(request.getContextPath() + "/console/rac/racHealth", params));
        links.addElement(link);
    }

    /** Adds the current drill-down page, as text. */
    public static void addDrillDownsLink(PageInfo pageInfo, String targetName, Vector links, String text)
    {
        // No destination is set, so this crumb carries only the caller's text.
        Link link = new Link();
        link.setText(text);
        links.addElement(link);
    }
}
