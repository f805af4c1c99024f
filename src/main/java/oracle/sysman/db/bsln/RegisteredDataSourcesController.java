/*
 * Builds one DataSource per requested metric id, all for the same target and type, and has
 * RegisteredDataSources fill in their current state. It then forwards to the data sources page,
 * even when the lookup failed.
 */
package oracle.sysman.db.bsln;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.bsln.DataSource;
import oracle.sysman.emo.bsln.RegisteredDataSources;

/**
 * The registered baseline data sources of a target (parameters target, type and one metricId per
 * source) with their observations of the last hour, as the metric engine's collector has them:
 * request attribute "dataSources".
 */
public class RegisteredDataSourcesController extends RootController
{
  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String[] metricIds = request.getParameterValues("metricId");
    // With no metricId parameter the array is empty rather than null, so the page always receives
    // an array.
    DataSource[] sources = new DataSource[metricIds == null ? 0 : metricIds.length];
    for (int i = 0; i < sources.length; i++)
      sources[i] = new DataSource(request.getParameter("target"), request.getParameter("type"), Integer.parseInt(metricIds[i]));
    try
    {
      RegisteredDataSources.getCurrentDataSources(request, sources);
    }
    catch (Exception e)
    {
      // On failure the error is recorded for display and the sources are still published below.
      setErrorBean(request, new ErrorBean(request.getLocale(), e));
    }
    request.setAttribute("dataSources", sources);
    return new PageForward("/database/baseline/dataSources", false);
  }
}
