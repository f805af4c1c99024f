/*
 * Gives the handheld-console form of a database page name when the request comes from the handheld
 * app. It resolves the name as a link under a console prefix, then strips that prefix off again.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.util;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.EMServletUtil;

/**
 * The database pages' helpers for the handheld (em2go) console.
 */
public class Em2goUtil
{
  /** The handheld variant of the page name for a request of the handheld console, else the name. */
  public static String getPageName(HttpServletRequest request, String pageName)
  {
    if (!EMServletUtil.isEm2goApp(request))
      return pageName;
    String console = "/console/";
    // The prefix is cut off by its length, 9 characters, so the resolved path must still start
    // with "/console/".
    return oracle.sysman.emSDK.util.http.Em2goUtil.getEm2goPathForLink(console + pageName)
      .substring(console.length());
  }
}
