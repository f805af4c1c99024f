/*
 * Controls the consumer details page: setRequestAttributes fills the request with message bundles,
 * the refresh choice, the page number and RAC flags, while onEvent handles reload and
 * refresh-choice events and passes every other event to the inherited consumer handler. The
 * refresh choice lives in the ConsumerDetails bean from getBean, so a choice submitted once stays
 * in effect on later requests. Subclasses supply the breadcrumb link placed between the service
 * links and the details link.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.perf.bean.cnsmr.ConsumerDetails;
import oracle.sysman.emo.rac.perform.cnsmr.SQLTraceDisableDataSource;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Base controller for the consumer details page.
 */
public abstract class ConsumerDetailsController extends ConsumerController
{
  /**
   * Set attributes in the HTTP request object needed for the current page.
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // The parent's attributes are set first; the code below adds to them.
    super.setRequestAttributes(pageInfo);

    HttpServletRequest req = pageInfo.getServletRequest();
    ConsumerDetails bean = (ConsumerDetails) getBean(pageInfo);
    // Any exception in this block is only logged, so attributes after the failing step are left
    // unset.
    try
    {
      // Database message bundle
      BundleDataObject msgBundle = new BundleDataObject(NLSUtil.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), req));
      req.setAttribute("DBMsgBundle", msgBundle);

      // Database Object message bundle
      msgBundle = new BundleDataObject(NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), req));
      req.setAttribute("DBObjectMsgBundle", msgBundle);

      msgBundle = new BundleDataObject(NLSUtil.getBundle(oracle.sysman.db.rsc.inst.TopConsumersMsg.class.getName(), req));
      req.setAttribute("TopConsumersMsgBundle", msgBundle);

      // Set destination for ConsumerDetails page
      req.setAttribute("consumerDetailsDest", req.getRequestURI());

      // Set refresh choice
      String userRefreshChoice = getRefreshChoiceParam(pageInfo);
      // A valid submitted choice wins and is also saved to the bean; without one, the bean's saved
      // choice is shown.
      if (userRefreshChoice == null)
      {
        req.setAttribute("refreshChoice", bean.getRefreshChoice());
      }
      else
      {
        req.setAttribute("refreshChoice", userRefreshChoice);
        bean.setRefreshChoice(userRefreshChoice);
      }

      // Set Page Number
      String pgNum = req.getParameter("pageNum");
      // pageNum is published only when a valid refresh choice came with the request:
      // refreshChoice=RT_15&pageNum=3 sets "3", but pageNum=3 alone sets nothing.
      if (userRefreshChoice != null)
        req.setAttribute("pageNum", pgNum);

      // Whether the target is a RAC database
      if (RacTargetUtil.isRac(pageInfo))
      {
        // The same fact is published twice, as a string and as the inverse Boolean, so pages can
        // test either form.
        req.setAttribute("isRac", "true");
        req.setAttribute("isNonRac", Boolean.FALSE);
      }
      else
      {
        req.setAttribute("isRac", "false");
        req.setAttribute("isNonRac", Boolean.TRUE);
      }
    }
    catch(Exception e)
    {
      if( m_log.isEnabledFor(Priority.ERROR) )
      {
        m_log.error("ConsumerStatisticsController.setRequestAttributes() failed.", e);
      }
    }
  }

  /**
   * Event handling method.
   * @return
   *  destination page URL.
   */
  protected String onEvent(String eventName, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // eventName must not be null, since equals is called on it.
    if(eventName.equals("reload"))
    {
      return onReload(pageInfo);
    }

    else if (eventName.equals("changeRefreshChoice"))
    {
      return onChangeRefreshChoice(pageInfo);
    }

    // Any other event name is handled by the inherited consumer handler.
    return super.handleConsumerEvent(eventName, pageInfo);
  }

  /**
   * Reload the current page by calling onDoLoad().
   */
  protected String onReload(PageInfo pageInfo)
  {
    return onDoLoad(pageInfo);
  }

  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    Vector navigatorElements = new Vector();

    // Database Console page
    DBMonitoringLinkFactory.addServiceTargetLinks(pageInfo, navigatorElements, 2);

    // "Top Resource Consumers" link
    addTopLink(pageInfo, navigatorElements);

    // Consumer details link
    Link link = new Link();
    link.setName("Consumer Details");
    // An empty destination marks this link as the current page at the end of the path.
    link.setDestination("");
    link.setText(((ConsumerDetails) getBean(pageInfo)).getHeader());
    navigatorElements.addElement(link);

    // Convert the vector to array and return
    Link[] navigatorLinks = new Link[navigatorElements.size()];
    navigatorElements.copyInto(navigatorLinks);
    return navigatorLinks;
  }

  /**
   * Subclasses add the top consumers link here; it lands between the service links and the details
   * link.
   */
  protected abstract void addTopLink(PageInfo pageInfo, Vector navigatorElements);

  protected String getRefreshChoice(PageInfo pageInfo)
  {
    ConsumerDetails bean = (ConsumerDetails) getBean(pageInfo);
    return bean.getRefreshChoice();
  }

  protected void setRefreshChoice(PageInfo pageInfo, String newChoice)
  {
    ConsumerDetails bean = (ConsumerDetails) getBean(pageInfo);
    bean.setRefreshChoice(newChoice);
  }

  /**
   * Get the header of the current page.
   */
  protected String getPageHeader(PageInfo pageInfo)
  {
    ConsumerDetails bean = (ConsumerDetails) getBean(pageInfo);
    return bean.getHeader();
  }

  protected SQLTraceDisableDataSource getSQLTraceDisableDataSource(PageInfo pageInfo)
  {
    // This default supplies no trace-disable data source.
    return null;
  }

  protected String getRefreshChoiceParam(PageInfo pageInfo)
  {
    String result;
    HttpServletRequest req = pageInfo.getServletRequest();
    String param = req.getParameter("refreshChoice");

    // Only these three values pass; anything else, such as "RT_30" or a missing parameter, yields
    // null, and the bean's stored choice is used instead.
    if("RT_15".equals(param))
      result = param;
    else if("RT_MAN".equals(param))
      result = param;
    else if("-1".equals(param))
      result = param;
    else
      result = null;

    return result;
  }

  protected static final Category m_log = Category.getInstance("em.db.perf.cnsmr");

}
