/*
 * Builds the memory advisor graphs for the logged-in target. Using the login connection, it reads
 * five advice data sources, wraps each in a LineGraph with fixed borders and grid spacing, and
 * stores it in the session under its own name. It does nothing without a connection. The graphs
 * are read again on every request, replacing those from the previous one.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.LineGraph;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The memory advisor page: reads the buffer cache, shared pool, Java pool, SGA and PGA advice of
 * the logged-in database and keeps each as a line graph in the session, where AdviceChartFactory
 * draws it (bufferCacheGraph, sharedPoolGraph, javaPoolGraph, sgaGraph, pgaAdviceGraph).
 */
public class MemoryAdviceController extends PageHandler
{
  public PageForward handleRequest(String pageName,
                                   Map params,
                                   Map attrs,
                                   ServletContext servletCntxt,
                                   HttpServletRequest request,
                                   HttpServletResponse response)
    throws IOException, ServletException
  {
    // Uses the connection of the request's target; with none, no graphs are stored and any graphs
    // left from an earlier request stay in the session.
    EMConnection conn = DBController.getEMConnection(request);
    if (conn != null)
    {
      HttpSession session = request.getSession(true);
      // Each advice view is queried here, one after another on the same connection, before the
      // request returns.
      session.setAttribute("bufferCacheGraph", createGraph(
        new BufferCacheAdviceDataSource(request.getLocale()), conn, request, response));
      session.setAttribute("sharedPoolGraph", createGraph(
        new SharedPoolAdviceDataSource(request.getLocale()), conn, request, response));
      session.setAttribute("javaPoolGraph", createGraph(
        new JavaPoolAdviceDataSource(request.getLocale()), conn, request, response));
      session.setAttribute("sgaGraph", createGraph(
        new SgaAdviceDataSource(request.getLocale()), conn, request, response));
      session.setAttribute("pgaAdviceGraph", createGraph(
        new PgaAdviceDataSource(request.getLocale()), conn, request, response));
    }
    return null;
  }

  /** A line graph of the advice read from the connection, in the browser's font. */
  static LineGraph createGraph(AdviceDataSource ds,
                               EMConnection conn,
                               HttpServletRequest request,
                               HttpServletResponse response)
  {
    // Reads the data first; a failed read still produces a graph whose source reports no advice.
    ds.populate(conn);
    // The font comes from the browser through AdviceChartFactory, so it depends on this request
    // and response.
    ds.setFont(AdviceChartFactory.getBrowserSpecifiedFont(request, response));

    LineGraph g = new LineGraph(ds);
    // The border and grid spacing values are the same for all five graphs.
    g.setTopBorder(30);
    g.setLeftBorder(75);
    g.setRightBorder(20);
    g.setBottomBorder(85);
    g.setIdealGridSpacingX(40);
    g.setIdealGridSpacingY(30);
    return g;
  }
}
