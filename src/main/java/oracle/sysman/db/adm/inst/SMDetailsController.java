/*
 * Controller for a module-details page that shows one of two tabs chosen by the pageNum request
 * parameter: "1" is the actions table and "2" is the statistics table. One SMDetails bean is
 * cached under "SMDetailsBean" and reused on later requests. getBean refreshes the credentials of
 * the bean and of the current tab's data source, and onDoLoad reloads only that tab's data. URLs,
 * breadcrumbs and the header are rebuilt from the target, type, service and module parameters,
 * falling back to the bean's stored service and module when the request omits them. Row selections
 * from the actions table go into the actions data source, which also supplies the SQL trace data
 * source.
 */
package oracle.sysman.db.adm.inst;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.cnsmr.Actions;
import oracle.sysman.emo.perf.bean.cnsmr.SMDetails;
import oracle.sysman.emo.perf.bean.cnsmr.SQLTraceEnableDataSource;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Priority;

public class SMDetailsController extends ConsumerDetailsController
{

  /**
   * The actions tab is the default page; getGeneralPage also sets that tab's help topic as a side
   * effect.
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
    return getGeneralPage(pageInfo);
  }

  public Class getBeanClass(PageInfo pageInfo)
  {
    return SMDetails.class;
  }

  /**
   * Key under which getBean stores and looks up the cached bean, so later requests reuse the same
   * SMDetails instance.
   */
  public String getDefaultBeanName(PageInfo pageInfo)
  {
    return "SMDetailsBean";
  }

  /**
   * The refreshDest URL keeps the current tab. genDest and statDest always use event doLoad with
   * pageNum 1 or 2, so following them makes onDoLoad reload that tab.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    SMDetails smDetailsBean = getSMDetailsBean(pageInfo);
    String ctxPath = request.getContextPath();
    String target = request.getParameter("target");
    String targType = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    // A missing pageNum means the actions tab, the same default that getNavigatorPath applies.
    if(pageNum == null)
      pageNum = "1";
    String service = request.getParameter("service");
    // The request value wins, and the bean's stored value is used otherwise; setBeanProperties
    // keeps that stored value current.
    if(service == null)
      service = smDetailsBean.getService();
    String module = request.getParameter("module");
    if(module == null)
      module = smDetailsBean.getModule();
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    String refreshDest = LinkingUtil.getSMDetailsURL(ctxPath, "reload", target, targType, service, module, pageNum, refreshChoice);
    request.setAttribute("refreshDest", refreshDest);
    request.setAttribute("genDest", LinkingUtil.getSMDetailsURL(ctxPath, "doLoad", target, targType, service, module, "1", refreshChoice));
    request.setAttribute("statDest", LinkingUtil.getSMDetailsURL(ctxPath, "doLoad", target, targType, service, module, "2", refreshChoice));
    TimeUtil.setCollectedFromTarget(request, smDetailsBean.getDateCollected(), refreshDest);
    // Any pageNum other than "1", for example "3", falls through to the statistics data source. A
    // failing getter is ignored and leaves dataSourceBean unset.
    if(pageNum == null || pageNum.equals("1"))
      try
      {
        request.setAttribute("dataSourceBean", smDetailsBean.getActionsDataSource());
      }
      catch(Exception exception) { }
    else
      try
      {
        request.setAttribute("dataSourceBean", smDetailsBean.getStatisticsDataSource());
      }
      catch(Exception exception1) { }
  }

  /**
   * Row count comes from "actionsTable:length", and row i counts as selected when
   * "actionsTable:selected:i" is present, whatever its value. For example, length 3 with only
   * selected:1 present gives [false, true, false] and returns 1. A missing or non-numeric length
   * makes Integer.parseInt throw NumberFormatException.
   */
  protected int updateSelection(PageInfo pageInfo)
  {
    int numSelected = 0;
    HttpServletRequest request = pageInfo.getServletRequest();
    String rowsParam = request.getParameter("actionsTable:length");
    int numRows = Integer.parseInt(rowsParam);
    ArrayList selectionList = new ArrayList();
    for(int i = 0; i < numRows; i++)
    {
      HashMap rowSelMap = new HashMap();
      String tmpParam = request.getParameter((new StringBuffer("actionsTable:selected:")).append(i).toString());
      if(tmpParam == null)
      {
        rowSelMap.put("selected", new Boolean(false));
      } else
      {
        numSelected++;
        rowSelMap.put("selected", new Boolean(true));
      }
      selectionList.add(rowSelMap);
    }

    // The list, in row order, is set as the selection of the actions data source.
    getConsumerDS(pageInfo).setSelection(selectionList);
    return numSelected;
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // A session is created if none exists before the cached bean is looked up.
    request.getSession(true);
    Object bean = getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
    // On first use the bean is built from the event parameter and cached only when non-null, so a
    // failed creation is tried again on the next request.
    if(bean == null)
    {
      String event = request.getParameter("event");
      bean = getNewBean(pageInfo, event);
      if(bean != null)
        setCachedObject(pageInfo, getDefaultBeanName(pageInfo), bean);
    } else
    if(bean instanceof SMDetails)
    {
      SMDetails smDetailsBean =  (SMDetails)bean;
      setCredentials(pageInfo, smDetailsBean);
      String pageNum = request.getParameter("pageNum");
      if(pageNum != null)
        try
        {
          if(pageNum.equals("1"))
            setCredentials(pageInfo, smDetailsBean.getActionsDataSource());
          else
          if(pageNum.equals("2"))
            setCredentials(pageInfo, smDetailsBean.getStatisticsDataSource());
        }
        catch(Exception exception) { }
    }
    return bean;
  }

  /**
   * Uses the superclass lookup directly and casts the result, so a bean that is not an SMDetails
   * causes a ClassCastException.
   */
  protected SMDetails getSMDetailsBean(PageInfo pageInfo)
  {
    return (SMDetails)super.getBean(pageInfo);
  }

  /**
   * The actions data source serves as the consumer data source for the superclass logic. If
   * fetching it fails, the error is logged at ERROR level and null is returned.
   */
  protected TopConsumers getConsumerDS(PageInfo pageInfo)
  {
    Actions actionsDS = null;
    try
    {
      actionsDS = getSMDetailsBean(pageInfo).getActionsDataSource();
    }
    catch(Exception e)
    {
      if(m_log.isEnabledFor(Priority.ERROR))
        m_log.error((new StringBuffer()).append("SMDetailsController.getConsumerDS: exception retrieving data source: ").append(e).toString());
    }
    return actionsDS;
  }

  /**
   * Taken from the actions data source with argument false, the same call that getSourceObject and
   * handleSort use.
   */
  protected SQLTraceEnableDataSource getSQLTraceEnableDataSource(PageInfo pageInfo)
  {
    return getConsumerDS(pageInfo).getSQLTraceEnableDataSource(false);
  }

  protected void addTopLink(PageInfo pageInfo, Vector navPath)
  {
    DBMonitoringLinkFactory.addTopSMLink(pageInfo, navPath);
  }

  /**
   * Refreshes only the tab named by pageNum and returns that tab's page. A missing or unrecognised
   * pageNum is handed to the superclass.
   */
  protected String onDoLoad(PageInfo pageInfo)
  {
    String page = pageInfo.getServletRequest().getParameter("pageNum");
    if(page == null)
      return super.onDoLoad(pageInfo);
    if(page.equals("1"))
    {
      getSMDetailsBean(pageInfo).refreshActions();
      return getGeneralPage(pageInfo);
    }
    if(page.equals("2"))
    {
      getSMDetailsBean(pageInfo).refreshStatistics();
      return getStatisticsPage(pageInfo);
    } else
    {
      return super.onDoLoad(pageInfo);
    }
  }

  private String getGeneralPage(PageInfo pageInfo)
  {
    Help.setHelpTopic(pageInfo.getServletRequest(), "oemdba_consens_top_consumers_top_modules_detail_actions_page");
    return "/database/instance/consumer/SMGeneral";
  }

  private String getStatisticsPage(PageInfo pageInfo)
  {
    Help.setHelpTopic(pageInfo.getServletRequest(), "oemdba_consens_top_consumers_top_modules_detail_statistics_page");
    return "/database/instance/consumer/SMStatistics";
  }

  /**
   * Runs after the superclass properties are set. Service and module are overwritten only when
   * present in the request, so absent parameters keep the bean's earlier values.
   */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject dbMonitoringBean)
  {
    super.setBeanProperties(pageInfo, dbMonitoringBean);
    SMDetails smDetailsBean = (SMDetails)dbMonitoringBean;
    HttpServletRequest request = pageInfo.getServletRequest();
    String service = request.getParameter("service");
    if(service != null)
      smDetailsBean.setService(service);
    String module = request.getParameter("module");
    if(module != null)
      smDetailsBean.setModule(module);
  }

  /**
   * Maps a table name to its data source. An unknown name, or any exception while fetching, yields
   * null.
   */
  protected Object getSourceObject(PageInfo pageInfo, String tableName)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    Object source = null;
    try
    {
      if(tableName.equals("actionsTable"))
        source = getSMDetailsBean(pageInfo).getActionsDataSource();
      else
      if(tableName.equals("statisticsTable"))
        source = getSMDetailsBean(pageInfo).getStatisticsDataSource();
      else
      if(tableName.equals("SQLTraceEnableDataSource"))
        source = getSMDetailsBean(pageInfo).getActionsDataSource().getSQLTraceEnableDataSource(false);
    }
    catch(Exception exception) { }
    return source;
  }

  /**
   * After the superclass handles the goto, a missing pageNum or "1" shows the actions tab and "2"
   * the statistics tab; any other value returns null.
   */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    super.handleGoto(pageInfo);
    String page = pageInfo.getServletRequest().getParameter("pageNum");
    if(page == null)
      return getGeneralPage(pageInfo);
    if(page.equals("1"))
      return getGeneralPage(pageInfo);
    if(page.equals("2"))
      return getStatisticsPage(pageInfo);
    else
      return null;
  }

  /**
   * Without pageNum the sort result is the SQL trace enable page. Its data source and the current
   * request URI are published as attributes; if fetching fails, both attributes are skipped but
   * the page is still shown.
   */
  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    super.handleSort(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String page = request.getParameter("pageNum");
    if(page == null)
    {
      try
      {
        request.setAttribute("SQLTraceDataSourceBean", getSMDetailsBean(pageInfo).getActionsDataSource().getSQLTraceEnableDataSource(false));
        request.setAttribute("topDest", request.getRequestURI());
      }
      catch(Exception exception) { }
      Help.setHelpTopic(request, "oemdba_consens_top_consumers_enable_sql_trace_page");
      return "/database/instance/consumer/SQLTraceEnable";
    }
    if(page.equals("1"))
      return getGeneralPage(pageInfo);
    if(page.equals("2"))
      return getStatisticsPage(pageInfo);
    else
      return null;
  }

  /**
   * Unlike setRequestAttributes, raw parameters are passed with no defaults, so a missing pageNum,
   * service or module reaches the URL builder as null.
   */
  protected String getRefreshDest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String ctxPath = request.getContextPath();
    String target = request.getParameter("target");
    String targType = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    String service = request.getParameter("service");
    String module = request.getParameter("module");
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    return LinkingUtil.getSMDetailsURL(ctxPath, "reload", target, targType, service, module, pageNum, refreshChoice);
  }

  /**
   * The fixed literal "moduleDetails" matches MODULE_DETAILS_SOURCE, and service and module come
   * straight from the request without falling back to the bean.
   */
  protected String getStatAggrAdminURL(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String ctxPath = request.getContextPath();
    String target = request.getParameter("target");
    String targType = request.getParameter("type");
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    String service = request.getParameter("service");
    String module = request.getParameter("module");
    return LinkingUtil.getActionAggregationAdminURL(ctxPath, "doLoad", target, targType, refreshChoice, "moduleDetails", service, module);
  }

  /**
   * The breadcrumb is built in order: service target links at level 2, the top SM link, Service
   * Details, Module Details, and then at most one SQL trace entry.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector navPath = new Vector();
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo, navPath, 2);
    addTopLink(pageInfo, navPath);
    Link serviceDetailsLink = new Link();
    serviceDetailsLink.setName("Service Details");
    HttpServletRequest request = pageInfo.getServletRequest();
    String ctxPath = request.getContextPath();
    String target = request.getParameter("target");
    String targType = request.getParameter("type");
    String pageNum = request.getParameter("pageNum");
    if(pageNum == null)
      pageNum = "1";
    String service = request.getParameter("service");
    if(service == null)
      service = getSMDetailsBean(pageInfo).getService();
    String module = request.getParameter("module");
    if(module == null)
      module = getSMDetailsBean(pageInfo).getModule();
    String refreshChoice = getRefreshChoiceParam(pageInfo);
    String dest = LinkingUtil.getServiceDetailsURL(ctxPath, "reload", target, targType, service, pageNum, refreshChoice);
    serviceDetailsLink.setDestination(dest);
    ResourceBundle dbMsg = ResourceBundle.getBundle(DBMsg.class.getName(), request.getLocale());
    MessageFormat format = new MessageFormat(dbMsg.getString("SERVICE_DETAILS"));
    // A null or blank service name is displayed as the localized UNNAMED text in the
    // SERVICE_DETAILS pattern, while the destination URL keeps the raw service value.
    String serviceName = service;
    if(serviceName == null || serviceName.trim().equals(""))
      serviceName = NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("UNNAMED");
    serviceDetailsLink.setText(format.format(new String[] {
      serviceName
    }));
    navPath.addElement(serviceDetailsLink);
    dest = LinkingUtil.getSMDetailsURL(ctxPath, "reload", target, targType, service, module, pageNum, refreshChoice);
    Link smDetailsLink = new Link();
    smDetailsLink.setName("Module Details");
    smDetailsLink.setDestination(dest);
    smDetailsLink.setText(getSMDetailsBean(pageInfo).getHeader());
    navPath.addElement(smDetailsLink);
    // An extra crumb is added only for the enableSQLTrace or viewSQLTraceFile event when at least
    // one action row is selected. It has an empty destination, and exceptions drop it silently.
    String event = request.getParameter("event");
    if(event != null)
    {
      if(event.equals("enableSQLTrace"))
        try
        {
          TopConsumers actions = getSMDetailsBean(pageInfo).getActionsDataSource();
          if(actions != null && !actions.getSelectedItems().isEmpty())
          {
            Link enableSQLTraceLink = new Link();
            enableSQLTraceLink.setName("Enable SQL Trace");
            enableSQLTraceLink.setDestination("");
            enableSQLTraceLink.setText(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("ENABLE_SQL_TRACE"));
            navPath.addElement(enableSQLTraceLink);
          }
        }
        catch(Exception exception) { }
      else
      if(event.equals("viewSQLTraceFile"))
        try
        {
          TopConsumers actions = getSMDetailsBean(pageInfo).getActionsDataSource();
          if(actions != null && !actions.getSelectedItems().isEmpty())
          {
            // This crumb uses the same name as the enable crumb; only its text differs.
            Link viewSQLTraceFileLink = new Link();
            viewSQLTraceFileLink.setName("Enable SQL Trace");
            viewSQLTraceFileLink.setDestination("");
            viewSQLTraceFileLink.setText(NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("VIEW_SQL_TRACE_FILE"));
            navPath.addElement(viewSQLTraceFileLink);
          }
        }
        catch(Exception exception1) { }
    }
    // The Vector is copied into an array in insertion order, so the crumbs appear in the order
    // they were added above.
    Link path[] = new Link[navPath.size()];
    navPath.copyInto(path);
    return path;
  }

  /**
   * Follows the same rule as the SQL trace crumb: the trace title is used when the event matches
   * and the selection is non-empty. Otherwise, or on any exception, the bean's own header is
   * returned.
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    if(event != null)
    {
      if(event.equals("enableSQLTrace"))
        try
        {
          TopConsumers actions = getSMDetailsBean(pageInfo).getActionsDataSource();
          if(actions != null && !actions.getSelectedItems().isEmpty())
            return NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("ENABLE_SQL_TRACE");
        }
        catch(Exception exception) { }
      else
      if(event.equals("viewSQLTraceFile"))
        try
        {
          TopConsumers actions = getSMDetailsBean(pageInfo).getActionsDataSource();
          if(actions != null && !actions.getSelectedItems().isEmpty())
            return NLSUtil.getBundle(TopConsumersMsg.class.getName(), request).getString("VIEW_SQL_TRACE_FILE");
        }
        catch(Exception exception1) { }
    }
    return getSMDetailsBean(pageInfo).getHeader();
  }

  /**
   * Same literal that getStatAggrAdminURL passes to the aggregation admin URL.
   */
  public static final String MODULE_DETAILS_SOURCE = "moduleDetails";

  public SMDetailsController()
  {
  }

}
