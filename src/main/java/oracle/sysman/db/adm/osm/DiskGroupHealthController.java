/*
 * Shows the I/O health of one disk group. getBean builds a DiskGroupHealth from the context path,
 * the locale, the disk group name (oname) and a map holding the type and target parameters.
 * onEvent initializes it over the connection and passes its tree (root node and node value) and
 * its error message to the page.
 */
package oracle.sysman.db.adm.osm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.osm.DiskGroupHealth;

/**
 * The I/O health page of one disk group (request parameter oname) of the storage target.
 */
public class DiskGroupHealthController extends DBController
{
  protected String getDefaultPage()
  {
    return "/database/osm/diskGroupHealth.jsp";
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The map carries the type and target of the request, presumably for the links the tree
    // builds.
    Map pageProperties = new HashMap();
    pageProperties.put("type", request.getParameter("type"));
    pageProperties.put("target", request.getParameter("target"));
    return new DiskGroupHealth(request.getContextPath(), request.getLocale(), request.getParameter("oname"),
      pageProperties);
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DiskGroupHealth health = (DiskGroupHealth) getBean(pageInfo);
    // Initializing is done on every event, so the tree is read afresh for each request.
    health.initialize(getEMConnection(pageInfo));
    request.setAttribute("nodeValue", health.getNodeValue());
    request.setAttribute("rootNode", health.getRootNode());
    // errMsg is set even when it is null, so the page tests that value rather than whether the
    // attribute exists.
    request.setAttribute("errMsg", health.getErrMsg());
    return null;
  }
}
