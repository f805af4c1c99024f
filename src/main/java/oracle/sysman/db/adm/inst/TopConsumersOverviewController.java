package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.cnsmr.Overview;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * <div class="doc">
 * 
 *     This class handles client operations for
 *     Top Consumers Overview Page.
 * </div>
 */
public class TopConsumersOverviewController
  extends BaseController
{
  // Logging category
  protected static final Category m_log = 
    Category.getInstance("em.db.perf.cnsmr"); 
  
  /**
   * Returns the path to the default page for the Overview page
   * 
   * @return          String            path to the default page
   * @param    PageInfo  pageInfo  the PageInfo object
   * 
   * @see             oracle.sysman.emSDK.svlt.Controller#getDefaultPage(PageInfo)
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
    return "/database/instance/consumer/overview";
  }

  /**
   * <p>Returns the bean class</p>
   * 
   * @param    pageInfo       The PageInfo object
   * @return   The bean class
   * 
   * @see        oracle.sysman.emSDK.svlt.Controller#getBeanClass(PageInfo)
   */
  public Class getBeanClass(PageInfo pageInfo)
  {
    return Overview.class;
  }

  /**
   * <p>
   * This method constructs a default bean name specific to a particular type of bean
   * as opposed to a bean name passed in as a control parameter (which is global)
   * </p>
   * 
   * @param pageInfo       the <code>pageInfo</code> object
   * @return default bean name
   */
  public String getDefaultBeanName(PageInfo pageInfo) 
  {
    return "overviewBean";
  }
  
  /**
   * <p>
   * Gets the attributes required and sets them to the request
   * </p>
   * @param pageInfo       the <code>pageInfo</code> object
   * 
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo); 
    
    String dest;
    HttpServletRequest request = pageInfo.getServletRequest();
    
    Help.setHelpTopic(request, "oemdba_consens_top_consumers_overview_page");
   
    // Any exception stops attribute setup at that point and is only logged. Attributes already set
    // stay on the request, and later ones are missing.
    try 
    {
      // Set DBMsg Bundle 
      request.setAttribute("DBMsgBundle", 
        new BundleDataObject(
          NLSUtil.getBundle(DBMsg.class.getName(), request)));
      // Set TopConsumersMsg Bundle 
      request.setAttribute("TopConsumersMsgBundle",
        new BundleDataObject(
            NLSUtil.getBundle(TopConsumersMsg.class.getName(), request)));

      Overview overviewBean = getOverviewBean(pageInfo);
      setupMonitoringLinks(pageInfo, overviewBean, null);
      // The following block of codes uses refreshChoice specified
      // by the user if it is not null; otherwise, it uses what
      // is currently set in the bean. 
      String userSetRefreshChoice = getRefreshChoiceParam(pageInfo);
      // A null here means the parameter was absent or not recognised. The bean's stored choice is
      // shown and left unchanged.
      if (userSetRefreshChoice == null)
      {
        request.setAttribute("refreshChoice", overviewBean.getRefreshChoice());
      }
      else
      {
        request.setAttribute("refreshChoice", userSetRefreshChoice);
        // A valid user choice is written back to the bean so that later requests without the
        // parameter keep it.
        overviewBean.setRefreshChoice(userSetRefreshChoice);
      } 
      
      // Top Consumers Overview Destinations
      String contextPath = request.getContextPath();
      String target = request.getParameter("target");
      String type = request.getParameter("type");
      // The navigation URLs carry only a validated choice. When the request value was invalid they
      // receive null, not the raw parameter.
      request.setAttribute("overviewDest",
          LinkingUtil.getTopConsumersOverviewURL(contextPath, "doLoad", 
              target, type, userSetRefreshChoice));
      request.setAttribute("topServicesDest",
          LinkingUtil.getTopServicesURL(contextPath, "doLoad", target, 
              type, userSetRefreshChoice));
      request.setAttribute("topSMDest", 
          LinkingUtil.getTopSMURL(contextPath, "doLoad", target, type,
              userSetRefreshChoice));
      request.setAttribute("topSMADest",
          LinkingUtil.getTopSMAURL(contextPath, "doLoad", target, type,
              userSetRefreshChoice));
      request.setAttribute("topClientsDest", 
          LinkingUtil.getTopClientsURL(contextPath, "doLoad", target, type,
              userSetRefreshChoice));
      request.setAttribute("topSessionsDest", 
          LinkingUtil.getTopSessionsURL(contextPath, "doLoad", target, type,
              userSetRefreshChoice));
      
      // Refresh Now button's destination is set as well
      dest = LinkingUtil.getTopConsumersOverviewURL(contextPath,
          "reload", target, type, userSetRefreshChoice);
      // The Refresh Now URL uses the "reload" event, which onEvent routes to onReload. The same
      // URL is also passed to the collected-time display below.
      request.setAttribute("refreshDest", dest);
      
      if(overviewBean != null)
      {
        TimeUtil.setCollectedFromTarget(request, overviewBean.getDateCollected(), dest);
      }
    }
    catch (Exception e)
    {
      if(m_log.isEnabledFor(Priority.ERROR))
      {
        m_log.error("TopConsumersOverviewControlloer.setRequestAttributes() failed.", e);
      }
    }
    
  } 
  
  /**
   * Returns the bean being serviced by this controller
   * 
   * @param  pageInfo        The <code>PageInfo</code> object
   * @return bean            Overview
   */
  protected Object getBean(PageInfo pageInfo)
  {
    // Delegates to the typed accessor. That accessor calls super.getBean, so the two overrides do
    // not recurse into each other.
    return getOverviewBean(pageInfo);
  }
  
  /**
   * Returns the Overview bean being serviced by this controller
   * @param pageInfo     The <code>PageInfo</code> object
   * @return  bean       Overview
   */
  protected Overview getOverviewBean(PageInfo pageInfo)
  {
    // The cast assumes the base controller supplies an instance of the Overview class named in
    // getBeanClass.
    return (Overview)super.getBean(pageInfo);
  }
    
  /**
   * <p>
   * Handles events for this page. 
   * <p>
   * 
   * @param event The event
   * @param pageInfo The PageInfo object
   * 
   * @return the destination. Null if all events from this page are to be
   *         ignored.
   */
  protected String onEvent(String event, PageInfo pageInfo) 
    throws ServletException, IOException
  {
    /* Refresh Now button clicked. */
    if (event.equals("reload"))  
    {
      // The event must be non-null. Any name other than these two, including the "doLoad" used in
      // the links, returns null.
      return onReload(pageInfo);
    }
    /* Auto Refresh drop-down choice is changed. */
    else if (event.equals("changeRefreshChoice"))
    { 
      return onChangeRefreshChoice(pageInfo);
    }
    else
    {
      // No handler will be called
      return null;
    }
  }
  
  /**
   * Reload the page.
   *  
   * @param pageInfo The PageInfo object
   * @return  Top Consumers Overview page
   */
  protected String onReload(PageInfo pageInfo)
  {
    pageInfo.getServletRequest();
    try
    {
      Overview overviewBean = getOverviewBean(pageInfo);
      // A failure in getting or refreshing the bean is discarded, so the default page is still
      // returned.
      overviewBean.refresh();
    } 
    catch (Exception e)
    {
      // Refresh failures are ignored; the page is shown anyway.
    }
    return getDefaultPage(pageInfo);
  }
  
  /**
   * This method is used to generate the navigator links and also the page title
   * in the UI. 
   * 
   * @param pageInfo the <code>pageInfo</code> object
   * @return The navigator links
   */
  public Link[] getNavigatorPath(PageInfo pageInfo) 
  {
    pageInfo.getServletRequest();
    
    Vector links = new Vector();
    
    // Add the target link.
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo, links, 2);

    // Top Consumers Overview link
    DBMonitoringLinkFactory.addTopConsumersOverviewLink
      (pageInfo, links);
    
    // The array is sized exactly to the collected links before copying, so it has no trailing
    // nulls.
    Link[] result = new Link[links.size()];
    links.copyInto(result);
    return result;
  } 
  
  /**
   * Refresh the page when auto refresh choice is changed. 
   *  
   * 
   * @param pageInfo The PageInfo object
   * 
   * @return   Top Consumers Overview page
   */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // This applies the same validation and write-back rule as setRequestAttributes before the bean
    // is refreshed.
    String userSetRefreshChoice = getRefreshChoiceParam(pageInfo);
    if (userSetRefreshChoice == null)
    {
      request.setAttribute("refreshChoice", 
                           getOverviewBean(pageInfo).getRefreshChoice());
    }
    else
    {
      request.setAttribute("refreshChoice", userSetRefreshChoice);
      getOverviewBean(pageInfo).setRefreshChoice(userSetRefreshChoice);
    }

    // Storing the choice is followed by a reload, so the page reflects fresh data under the new
    // setting.
    return onReload(pageInfo);
  }
     
  protected String getPageHeader(PageInfo pageInfo)
  {
    return getOverviewBean(pageInfo).getHeader();
  }
  
  /**
   * Gets the "refreshChoice" parameter and returns it.
   * @param pageInfo The PageInfo object
   * @return the refresh choice parameter
   */
  protected String getRefreshChoiceParam(PageInfo pageInfo)
  {
    String param = pageInfo.getServletRequest().getParameter("refreshChoice");
    // Only these three values are accepted. Any other value, or no parameter at all, yields null,
    // so callers keep the refresh choice already stored in the bean.
    if ("RT_15".equals(param) ||
        "RT_MAN".equals(param) ||
        "-1".equals(param))
    {
      return param;
    }
    else
    {
      // User's parameter is invalid. Or there is no such
      // parameter, so we will just be using whatever is
      // already in the bean.
      return null;
    }
  }
}
