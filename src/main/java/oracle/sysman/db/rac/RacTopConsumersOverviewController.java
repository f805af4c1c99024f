package oracle.sysman.db.rac;

import java.io.IOException;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.rac.util.RacLinkingUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.olap.util;
import oracle.sysman.emo.rac.perform.cnsmr.RacOverview;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
* This class is the controller for the Consumers Overview page.
*/
public class RacTopConsumersOverviewController extends BaseController
{  
  // Logger 
  protected static final Category m_log = Category.getInstance("em.rac.db");

  ///////////////////////////////////////////////////////////////////////////
  // Core controller methods.                                              //
  ///////////////////////////////////////////////////////////////////////////

  /**
   * @param pageInfo 
   * @return String 
   * @see oracle.sysman.db.adm.BaseController#getDefaultPage(PageInfo)
   */
  public String getDefaultPage(PageInfo pageInfo)
  {
    String defPage = "/rac/perform/consumer/overview";
    return defPage;
  }


  /**
   * @param pageinfo 
   * @return Class 
   * @see oracle.sysman.db.adm.BaseController#getBeanClass(PageInfo)
   */
  public Class getBeanClass(PageInfo pageinfo)
  {
    return RacOverview.class;
  }
   

  
  /**
   * @param pageinfo 
   * @return String 
   * @see oracle.sysman.db.adm.BaseController#getDefaultBeanName(PageInfo)
   */
  public String getDefaultBeanName(PageInfo pageinfo)
  {
    return "racOverviewBean";
  }
  
  
  
  /**
   * @param pageinfo 
   * @return Object 
   * @see oracle.sysman.db.adm.BaseController#getBean(PageInfo)
   */
  protected Object getBean(PageInfo pageinfo)
  {
    return getRacOverviewBean(pageinfo);
  }


  /**
   * RacOverview accessor method to get the base page on which these
   *  top consumer pages are built.
   */
  protected RacOverview getRacOverviewBean(PageInfo pageinfo)
  {
    // Throws ClassCastException if the stored bean is not a RacOverview.
    return (RacOverview) super.getBean(pageinfo);
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest req = pageInfo.getServletRequest();
    
    Help.setHelpTopic( req, "oemdba_consens_top_consumers_overview_page" );

    // Any Exception here is logged and swallowed. Attributes set before the failure stay on the
    // request and later ones are missing.
    try
    { 
      // Get the message bundles and place them into the request
      ResourceBundle msgbundle = NLSUtil.getBundle(DBMsg.class.getName(), req);
      req.setAttribute("DBMsgBundle", new BundleDataObject (msgbundle));  

      msgbundle = NLSUtil.getBundle(TopConsumersMsg.class.getName(), req);

      req.setAttribute("TopConsumersMsgBundle", new BundleDataObject (msgbundle));
    
      // Get the Overview bean and set refresh link.
      RacOverview overviewbean = getRacOverviewBean(pageInfo);

      // taint fix    
      String refreshChoice = req.getParameter("refreshChoice"); 
      // Angle brackets are escaped before the "script" test, so "<script>" becomes
      // "&lt;script&gt;". That still contains "script", so the value becomes "-1".
      String targtemp=refreshChoice;
      
      // taint fix   
      if ( targtemp != null && targtemp.indexOf( "<" ) >= 0)
        targtemp = util.stringSubstitute(targtemp, "<", "&lt;"); 

      // taint fix   
      if ( targtemp != null && targtemp.indexOf( ">" ) >= 0)
        targtemp = util.stringSubstitute(targtemp, ">", "&gt;"); 

      refreshChoice = targtemp;
      
      // taint fix   
      if ( refreshChoice != null && ( refreshChoice.toLowerCase()).indexOf( "script" ) >= 0)
        refreshChoice = "-1";

      // With no parameter, the bean's current choice is shown unchanged. Otherwise the cleaned
      // value is also stored in the bean so later requests keep it.
      if (refreshChoice == null)
      {
        req.setAttribute("refreshChoice", overviewbean.getRefreshChoice());

      }
      else
      {
        req.setAttribute("refreshChoice", refreshChoice);
        overviewbean.setRefreshChoice(refreshChoice);

      }

      // Set the destination links

      String configName = req.getContextPath();
      // taint fix   
      String orgParam = req.getParameter("target");
      String temp=orgParam;

      // taint fix   
      if ( temp != null && temp.indexOf( "<" ) >= 0)
        temp = util.stringSubstitute(temp, "<", "&lt;"); 

      // taint fix   
      if ( temp != null && temp.indexOf( ">" ) >= 0)
        temp = util.stringSubstitute(temp, ">", "&gt;"); 

      orgParam = temp;

      // taint fix   
      if (orgParam != null && ( orgParam.toLowerCase()).indexOf( "script" ) >= 0)
        orgParam="error_target";

      String orgTypeParam = req.getParameter("type");

      temp = orgTypeParam;

      // taint fix   
      if ( temp != null && temp.indexOf( "<" ) >= 0)
        temp = util.stringSubstitute(temp, "<", "&lt;"); 
    
      // taint fix   
      if ( temp != null && temp.indexOf( ">" ) >= 0)
        temp = util.stringSubstitute(temp, ">", "&gt;"); 

      orgTypeParam = temp;

      // taint fix   
      if (orgTypeParam != null && ( orgTypeParam.toLowerCase()).indexOf( "script" ) >= 0)
        orgTypeParam = "rac_database";

      // Encoding runs after the entity substitution, so the entity text is what gets encoded. A
      // null value stays null and is concatenated into the URL as the text "null".
      String targetArg = encodeParam(orgParam);
      String typeArg = encodeParam(orgTypeParam);
      String refreshArg = encodeParam(refreshChoice);

      // RacLinkingUtil applies its own bracket and "script" checks to this assembled URL.
      String overviewDest = RacLinkingUtil. getTopConsumersOverviewURL(configName, "doLoad", targetArg, typeArg, refreshArg);

      req.setAttribute("overviewDest", overviewDest);
    
      // pageKey 0 is the top services tab. topServicesDest is reused below for the other tab
      // links.
      String topServicesDest = RacLinkingUtil.getTopConsumerURL(0, configName, "doLoad", targetArg, typeArg, refreshArg);

      req.setAttribute("topServicesDest", topServicesDest);
    
      // pageKey = 1 for Top Service Module Tab
      topServicesDest = RacLinkingUtil.getTopConsumerURL(1, configName, "doLoad", targetArg, typeArg, refreshArg);
      req.setAttribute("topSMDest", topServicesDest);

      // pageKey = 2 for Top Service Module Action Tab
      topServicesDest = RacLinkingUtil.getTopConsumerURL(2, configName, "doLoad", targetArg, typeArg, refreshArg);
      req.setAttribute("topSMADest", topServicesDest);

      // pageKey = 3 for Top Clients Tab
      topServicesDest = RacLinkingUtil.getTopConsumerURL(3, configName, "doLoad", targetArg, typeArg, refreshArg);
      req.setAttribute("topClientsDest", topServicesDest);

      // Top Sessions link
      topServicesDest = RacLinkingUtil.getTopSessionsURL(configName, "doLoad", targetArg, typeArg);
      req.setAttribute("topSessionsDest", topServicesDest);

      // Uses the "reload" event, so following it routes through onEvent to onReload.
      String refreshDest = RacLinkingUtil.getTopConsumersOverviewURL(configName, "reload", targetArg, typeArg, refreshArg);
      req.setAttribute("refreshDest",  refreshDest);
      
      if (overviewbean != null)
      {
        // The collection time and the refresh link are passed to TimeUtil only when a bean exists.
        Date date = overviewbean.getDateCollected();
        TimeUtil.setCollectedFromTarget(req, date, refreshDest);        
      }
    }
    catch (Exception e)
    {
        if (m_log.isEnabledFor(Priority.ERROR))
        {
          m_log.error("RacTopConsumersOverviewController.setRequestAttributes() failed.", e);
        }
    }  
  }
      

  /**
   * event must not be null, or equals throws NullPointerException. Events other than the two
   * handled return null.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // Handle the command
    if(event.equals("reload"))
    {
      return onReload(pageInfo);
    }
    else if(event.equals("changeRefreshChoice"))
    {
      return onChangeRefreshChoice(pageInfo);
    }
    else
    {
      return null;
    }
  }


  ///////////////////////////////////////////////////////////////////////////
  // Specific event action handlers.                                       //
  ///////////////////////////////////////////////////////////////////////////

  protected String onReload(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    try
    {
      // A failed refresh is logged twice, with a stack trace and as a message, and the default
      // page is still returned.
      RacOverview rbean =  getRacOverviewBean(pageInfo);
      rbean.refresh();
    }
    catch(Exception error)
    {
        RacTargetUtil.logStackTrace(m_log, "RacTopConsumersOverviewController.onReload: exception refreshing RacOverview data source", error);
        if (m_log.isEnabledFor(Priority.ERROR))
        {
          m_log.error( new StringBuffer( "RacTopConsumersController.onReload: exception refreshing RacOverview data source: ").append(error).toString());
        }
    }

    return getDefaultPage(pageInfo);
  }

  
  /**
   * @param pageInfo 
   * @return Link[] 
   * @see BaseController#getNavigatorPath(PageInfo)
   */
  public Link[] getNavigatorPath(PageInfo pageInfo)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    Vector v = new Vector();

    String targName=null, clusterName;
    
    RacOverview rbean = (RacOverview)getBean(pageInfo);  
    
    targName = rbean.getTargetName(); 
    // The cluster name comes from the target's "ClusterName" property. Unlike targName, it is not
    // defaulted when null.
    clusterName = RacTargetUtil.getPropValue(pageInfo, rbean.getTargetName(), rbean.getTargetType(), "ClusterName");
    if (targName == null)
      targName = "";

    // Go up to the cluster
    RacLinkFactory.addTargetLinks(pageInfo.getServletContext(), pageInfo.getServletRequest(),
                                  clusterName, targName, 2, v);    

    // Add the missing link - the page itself
    RacLinkFactory.addRacTopConsumersLink(pageInfo.getServletContext(), pageInfo.getServletRequest(), targName, 
                                          null, v);
    
    // The array keeps insertion order: the cluster and target links first, then this page's own
    // link last.
    Link[] path = new Link[v.size()];
    v.copyInto(path);
    return path;
  }

  /**
   * Handles a change of the refresh choice and reloads the page data.
   *
   * @param pageInfo 
   * @return the page to display
   */
  protected String onChangeRefreshChoice(PageInfo pageInfo)
  {
    // Insert the new period into the bean
    HttpServletRequest req = pageInfo.getServletRequest();

    // Applies the same bracket escaping and "script" replacement as setRequestAttributes, so both
    // paths store the same value for the same input.
    String refreshChoice = req.getParameter("refreshChoice");
    String temp=refreshChoice;

    if ( temp != null && temp.indexOf( "<" ) >= 0)
      temp = util.stringSubstitute(temp, "<", "&lt;"); 

    if ( temp != null && temp.indexOf( ">" ) >= 0)
      temp = util.stringSubstitute(temp, ">", "&gt;"); 

    refreshChoice = temp;

    if ( refreshChoice != null && ( refreshChoice.toLowerCase()).indexOf( "script" ) >= 0)
      refreshChoice = "-1";   


    RacOverview overviewbean = getRacOverviewBean(pageInfo);
    
    if (refreshChoice == null)
    {
      req.setAttribute("refreshChoice", overviewbean.getRefreshChoice());
    }
    else
    {
      req.setAttribute("refreshChoice", refreshChoice);
      // Stored before onReload so the bean holds the new choice when refresh runs.
      overviewbean.setRefreshChoice(refreshChoice);
    }

    return this.onReload(pageInfo);
  }
  

  ///////////////////////////////////////////////////////////////////////////
  // Misc. protected methods.                                              //
  ///////////////////////////////////////////////////////////////////////////
  protected String getPageHeader(PageInfo pageInfo)
  {       
    RacOverview bean = getRacOverviewBean(pageInfo);
    return bean.getHeader();
  }

  // URL-encodes a query parameter value, keeping null as is.
  private static String encodeParam(String value)
  {
    // Keeps null as null instead of encoding it, so the caller sees "null" only when it
    // concatenates the value.
    return value == null ? null : URLUtil.encode(value);
  }

}
