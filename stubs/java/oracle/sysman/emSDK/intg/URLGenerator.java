package oracle.sysman.emSDK.intg;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's generator of a page type's URL.
 */
public interface URLGenerator
{
  public String getURL(ServletContext ctx, HttpServletRequest request, Map params);
}
