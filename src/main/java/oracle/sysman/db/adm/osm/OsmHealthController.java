/*
 * Shows the I/O health of a whole ASM instance. getBean builds an OsmHealth from the context path,
 * the locale and the target name and type of the request. onEvent initializes it over the
 * connection and passes its tree and error message to the page, whatever the event.
 */
package oracle.sysman.db.adm.osm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.osm.OsmHealth;

/**
 * The I/O health page of a storage target: all its disk groups and disks.
 */
public class OsmHealthController extends DBController
{
  protected String getDefaultPage()
  {
    return "/database/osm/osmHealth.jsp";
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    return new OsmHealth(request.getContextPath(), request.getLocale(), request.getParameter("target"),
      request.getParameter("type"));
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    OsmHealth health = (OsmHealth) getBean(pageInfo);
    // The health data is read again on every request; nothing is kept between requests.
    health.initialize(getEMConnection(pageInfo));
    request.setAttribute("nodeValue", health.getNodeValue());
    request.setAttribute("rootNode", health.getRootNode());
    request.setAttribute("errMsg", health.getErrMsg());
    return null;
  }
}
