package oracle.sysman.emSDK.intg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Stand-in for the console framework's integration registry, which names the pages of other
 * parts of the console by page type. A page type is registered by the setting
 * integration.page.TYPE (its path under the web application, e.g. /console/database/x); the
 * related links of a page type by integration.links.TYPE (comma separated page types).
 */
public class IntegrationManager
{
  private static final IntegrationManager s_instance = new IntegrationManager();

  public static IntegrationManager getInstance(ServletContext ctx)
  {
    return s_instance;
  }

  /** The generator of the page type's URL, or null when the type is not registered. */
  public URLGenerator getPageURLGenerator(ServletContext ctx, HttpServletRequest request,
                                          final String pageType, Map params)
  {
    final String path = ConfigManager.getInstance(ctx).getProperty("integration.page." + pageType);
    if (path == null)
      return null;
    return new URLGenerator()
    {
      public String getURL(ServletContext ctx, HttpServletRequest request, Map params)
      {
        return URLUtil.getURL(request.getContextPath() + path, params);
      }
    };
  }

  /** The generator of the page type's URL, or null when the type is not registered. */
  public URLGenerator getPageURLGenerator(String pageType)
  {
    return getPageURLGenerator(null, null, pageType, null);
  }

  /**
   * The URL of the home page of a target of the type (registered as the page type
   * TARGET_HOME_type), with the parameters; null when the type is not registered.
   */
  public static String getTargetHomepageURL(ServletContext ctx, HttpServletRequest request, String targetType,
                                            Map params)
  {
    return getPageURL(ctx, request, "TARGET_HOME_" + targetType, params);
  }

  /** The URL of the page type with the parameters, or null when the type is not registered. */
  public static String getPageURL(ServletContext ctx, HttpServletRequest request, String pageType,
                                  Map params)
  {
    URLGenerator generator = s_instance.getPageURLGenerator(ctx, request, pageType, params);
    return generator == null ? null : generator.getURL(ctx, request, params);
  }

  /** A link (text: the page type) to each registered related page of the page type. */
  public static Link[] getRelatedLinks(ServletContext ctx, HttpServletRequest request,
                                       String pageType, Map params)
  {
    String related = ConfigManager.getInstance(ctx).getProperty("integration.links." + pageType);
    List links = new ArrayList();
    for (StringTokenizer st = new StringTokenizer(related == null ? "" : related, ","); st.hasMoreTokens(); )
    {
      String type = st.nextToken().trim();
      String url = getPageURL(ctx, request, type, params);
      if (url == null)
        continue;
      Link link = new Link();
      link.setName(type);
      link.setText(type);
      link.setDestination(url);
      links.add(link);
    }
    return (Link[]) links.toArray(new Link[links.size()]);
  }

  /** Orders the links by their text. */
  public static void sortRelatedLinks(ServletContext ctx, HttpServletRequest request, Link[] links)
  {
    Arrays.sort(links, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return String.valueOf(((Link) a).getText()).compareTo(String.valueOf(((Link) b).getText()));
      }
    });
  }
}
