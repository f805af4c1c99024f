/*
 * Builds the undo advisor's line graph for the database of the request's connection and stores it
 * in the session cache under "undoGraph". handleRequest fills the graph's points with an
 * UndoDataSource and has MemoryAdviceController.createGraph draw them. Nothing is forwarded.
 * getUndoCatchedObject reads back any object the page cached, from the same CacheManager service
 * of the servlet context.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The undo advisor page: reads the undo statistics of the logged-in database and caches their
 * line graph as "undoGraph", where AdviceChartFactory draws it.
 */
public class UndoController extends PageHandler
{
  public PageForward handleRequest(String pageName,
                                   Map params,
                                   Map attrs,
                                   ServletContext servletCntxt,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
    throws IOException, ServletException
  {
    // With no connection nothing is cached, and any graph cached by an earlier request stays as it
    // was.
    EMConnection conn = DBController.getEMConnection(request);
    if (conn != null)
    {
      // The graph expires after RootController.CACHE_EXPIRATION_TIME, and getSession(true) makes a
      // session first when the request has none.
      getCacheManager(servletCntxt).setCachedObject(
        request.getSession(true),
        "undoGraph",
        MemoryAdviceController.createGraph(new UndoDataSource(request.getLocale()),
                                           conn, request, response),
        RootController.CACHE_EXPIRATION_TIME);
    }
    return null;
  }

  /** An object this page cached in the session of the request, or null. */
  public static Object getUndoCatchedObject(ServletContext servletCntxt,
                                            HttpServletRequest request,
                                            String name)
  {
    // getSession(true) creates a session when there is none, so a first request gets an empty
    // session to look in rather than a null one.
    return getCacheManager(servletCntxt).getCachedObject(request.getSession(true), name);
  }

  private static CacheManager getCacheManager(ServletContext servletCntxt)
  {
    // CacheManager is looked up by its class name as a service of the servlet context on each
    // call.
    return (CacheManager)ServiceUtil.getService(servletCntxt, CacheManager.class.getName());
  }
}
