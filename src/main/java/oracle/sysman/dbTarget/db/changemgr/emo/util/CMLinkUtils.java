/*
 * Builds console links by putting named parameters into a map and letting URLUtil join them onto a
 * servlet path.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Links into the change management pages of the central console.
 */
public class CMLinkUtils
{
  /**
   * The URL of the list of change management specifications of a kind (such as "BASELINES" or
   * "COMPARISONS") for a target, at the level given (such as "instance"), opened with the event.
   */
  public static String getSpecListURL(ServletContext ctx, String targetName, String targetType,
                                      String level, String specType, String event)
  {
    // LinkedHashMap iterates in insertion order, so the parameters are given as target, type,
    // level, specType, event.
    Map params = new LinkedHashMap();
    params.put("target", targetName);
    params.put("type", targetType);
    params.put("level", level);
    params.put("specType", specType);
    params.put("event", event);
    // The path is prefixed with the console servlet path of the context, so the link resolves
    // within the same deployment.
    return URLUtil.getURL(EMServletUtil.getConsoleServletPath(ctx) + "/database/changemgr/specList", params);
  }
}
