package oracle.sysman.util.cabo;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;

/**
 * Stand-in for the console framework's UI helpers: the URL path of a page of the console
 * servlet.
 */
public class BajaUtil
{
  /** The context path and servlet path of the request followed by the page, e.g. /console/a/b. */
  public static String getServletContextPath(BajaContext context, String page)
  {
    HttpServletRequest request = context.getServletRequest();
    return request.getContextPath() + request.getServletPath() + "/" + page;
  }
}
