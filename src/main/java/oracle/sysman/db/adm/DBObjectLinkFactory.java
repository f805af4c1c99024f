/*
 * Breadcrumb helpers for the object administration pages. They delegate the target crumbs to
 * DBMonitoringLinkFactory and build only the resource monitors link themselves.
 */
package oracle.sysman.db.adm;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The breadcrumb links of the database object administration pages.
 */
public class DBObjectLinkFactory
{
  /** Adds the link to the target's home page. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links)
  {
    // Level 1 gives only the home link, without the performance crumb.
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 1);
  }

  /** Adds the links to the target's home page, as the monitoring pages of the level do. */
  public static void addTargetLinks(PageInfo pageInfo, Vector links, int level)
  {
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, level);
  }

  /** Adds the link to the resource monitors page of the target, with the text given. */
  public static void addRsrcmonLink(PageInfo pageInfo, Vector links, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // Unlike the monitoring links, this one sends no event parameter, only target and type in that
    // order.
    Map params = new LinkedHashMap();
    params.put("target", RootController.getTargetParam(request, "target"));
    params.put("type", RootController.getTargetParam(request, "type"));
    Link link = new Link();
    link.setText(text);
    link.setDestination(ParamUtil.appendParams(request.getContextPath() + "/console/database/instance/rsrcmon", params));
    links.addElement(link);
  }

  /** Adds the link to the target's home page, whose tabs the page belongs to. */
  public static void addTabsInfo(PageInfo pageInfo, Vector links)
  {
    // Gives the same result as addTargetLinks(pageInfo, links): the single home link.
    DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 1);
  }
}
