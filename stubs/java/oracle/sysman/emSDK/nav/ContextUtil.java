package oracle.sysman.emSDK.nav;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.cabo.servlet.Page;

/**
 * Stand-in for the console framework's navigation context: the page's properties, carried on
 * to the pages it links to.
 */
public class ContextUtil
{
  public static Map getContext(Page page)
  {
    return new LinkedHashMap(page.getProperties());
  }

  public static void setContext(Map params, Map context)
  {
    params.putAll(context);
  }
}
