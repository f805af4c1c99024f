/*
 * Base for the top consumer pages, where subclasses provide the refresh choice, the table
 * selection and the SQL trace data source. onChangeRefreshChoice stores a valid choice and then
 * reloads the page through onDoLoad. handleConsumerEvent deals only with the two trace events: it
 * takes the selection first, stops with a NO_SELECTION error when nothing is selected, and
 * otherwise puts the data source and the return URI in the request before choosing the enable or
 * file page.
 */
package oracle.sysman.db.adm.inst;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;

/**
 * Base controller of the consumer pages: the auto refresh choice and the SQL trace events of the
 * consumers selected in the page's table.
 */
public abstract class ConsumerController extends BaseController
{
  /** The refresh choice of the request if it is a valid one, else null. */
  protected abstract String getRefreshChoiceParam(PageInfo pageInfo);

  protected abstract void setRefreshChoice(PageInfo pageInfo, String newChoice);

  /** Takes the table's selection from the request; returns how many rows are selected. */
  protected abstract int updateSelection(PageInfo pageInfo);

  protected abstract SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo);

  /** Keeps a valid refresh choice of the request and reloads the page. */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    String choice = getRefreshChoiceParam(pageInfo);
    // An invalid or missing choice keeps the current setting, but the page is still reloaded.
    if (choice != null)
      setRefreshChoice(pageInfo, choice);
    return onDoLoad(pageInfo);
  }

  /**
   * The SQL trace events: enableSQLTrace shows the page that enables tracing of the selected
   * consumers, viewSQLTraceFile their sessions' trace files. Without a selection the page stays,
   * with an error. Other events: null.
   */
  protected String handleConsumerEvent(String eventName, PageInfo pageInfo)
  {
    boolean enable = eventName.equals("enableSQLTrace");
    // Returns null for any other event, so callers can try other handlers.
    if (!enable && !eventName.equals("viewSQLTraceFile"))
      return null;
    HttpServletRequest request = pageInfo.getServletRequest();
    // updateSelection must run before getSQLTraceEnableDataSource so that the data source reflects
    // the current selection.
    if (updateSelection(pageInfo) == 0)
    {
      // The message text comes from the TopConsumersMsg bundle in the request's locale.
      setErrorBean(request, new ErrorBean(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request)
                                          .getString("NO_SELECTION"), null));
      return getDefaultPage(pageInfo);
    }
    SQLTraceEnableDataSource dataSource = getSQLTraceEnableDataSource(pageInfo);
    request.setAttribute("SQLTraceDataSourceBean", dataSource);
    // The current request URI is stored so that the trace pages can link back to this page.
    request.setAttribute("topDest", request.getRequestURI());
    if (enable)
    {
      // Enabling trace needs no database read here; it only shows the enable page with its help
      // topic.
      Help.setHelpTopic(request, "oemdba_consens_top_consumers_enable_sql_trace_page");
      return "/database/instance/consumer/SQLTraceEnable";
    }
    try
    {
      // Trace files are loaded through the target's login connection, and any exception becomes an
      // error bean, sending the user back to the default page.
      dataSource.loadTraceFiles(getEMConnection(pageInfo));
    }
    catch (Exception e)
    {
      setErrorBean(request, new ErrorBean(request.getLocale(), e));
      return getDefaultPage(pageInfo);
    }
    return "/database/instance/consumer/SQLTraceFile";
  }
}
