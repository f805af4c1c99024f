package oracle.cabo.servlet.util;

import oracle.cabo.servlet.Page;

/**
 * Stand-in for the UI framework's redirect helper: a page that stands for a redirect to a URL.
 */
public class RedirectUtils
{
  /** Name of the page that redirects; its property "url" holds the destination. */
  public static final String REDIRECT_PAGE = "redirect";

  public static Page getRedirectPage(String destination)
  {
    Page page = new Page(REDIRECT_PAGE);
    page.setProperty("url", destination);
    return page;
  }
}
