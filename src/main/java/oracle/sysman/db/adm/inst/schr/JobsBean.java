/*
 * Builds links to the scheduler job page. getEventURL puts the event, the schema (sname) and the
 * job name (oname) into the query and adds the target and type parameters of the current request.
 * getViewRunURL is the same link for the viewRun event.
 */
package oracle.sysman.db.adm.inst.schr;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * The scheduler jobs of a database: the links to one job's page.
 */
public class JobsBean
{
  /** The path of the job page, below the console servlet. */
  public static final String JOB_PAGE = "database/instance/schr/job";

  /**
   * The job page for the event on the job, carrying the target of the request.
   */
  public static String getEventURL(PageInfo pageInfo, String schemaName, String jobName, String event)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap params = new HashMap(3);
    params.put("event", event);
    params.put("sname", schemaName);
    params.put("oname", jobName);
    // The path is built from the request's context and servlet paths, so the link reaches the job
    // page through the same servlet as the current page.
    String url = URLUtil.getURL(request.getContextPath() + request.getServletPath() + "/" + JOB_PAGE, params, null, true);
    // Copying target and type keeps the link on the same target as the page that makes it.
    return ParamUtil.appendParams(url, "target,type", request);
  }

  /**
   * The job page showing the job's running chain.
   */
  public static String getViewRunURL(PageInfo pageInfo, String schemaName, String jobName)
  {
    return getEventURL(pageInfo, schemaName, jobName, "viewRun");
  }
}
