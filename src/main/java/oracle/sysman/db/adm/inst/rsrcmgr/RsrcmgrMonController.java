/*
 * Drives the database instance resource monitor pages: onEvent sends each request's event to a
 * handler, which usually first binds and checks the form through onSubmitForm and then acts on a
 * RsrcmonBean and its RsrcmonMonitorBean. Both beans are held through
 * getCachedObject/setCachedObject under "rsrcmonBean" and "rsrcmonMonitorBean" until resetBean
 * clears them, so the next getRsrcmonBean call builds a fresh one from AdminObjectFactory.
 * Elapsed-time statistics outlive those resets through cached "rsrcPlanStatistics" and
 * "rsrcPlanResetTime" entries, which onReset writes and which are fed back to the monitor bean
 * only while the default page is shown. Outcomes reach the page as "errors" and "info" request
 * attributes keyed by titleText and mainText, and parameters read here go through replaceString.
 */
package oracle.sysman.db.adm.inst.rsrcmgr;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.RsrcMonitorMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.adm.instance.rsrcmon.RsrcmonBean;
import oracle.sysman.emo.adm.instance.rsrcmon.RsrcmonMonitorBean;
import oracle.sysman.emo.adm.olap.util;

public class RsrcmgrMonController extends DBController{

  /**
   * Class name given to AdminObjectFactory.getObjectForCreate when getRsrcmonBean has no cached
   * bean and must build one.
   */
  public static final String RSRCMON_CLASS = RsrcmonBean.class.getName();
  
  private static final String GENERAL_TAB = "generalTab";
 
  /**
   * onSubmitForm, getBean and getRsrcmonMonitorBean compare the pageName parameter against this
   * path to decide which beans take form values and whether saved statistics are restored.
   */
  protected String getDefaultPage(){
    return "/database/instance/rsrcmon/rsrcmonGeneral";
  }
   
  protected String getHelpTopic(PageInfo page){
    return "oemdba_consens_resource_monitors_page";
  }

  /**
   * Named events go to their handlers whatever the pageName. A null event only clears the cached
   * beans and returns null. Any other event reaches onGeneralEvent only when the request has no
   * pageName; with a pageName it falls through and null is returned.
   */
  protected String onEvent(String event, PageInfo page)
      throws ServletException, IOException{
         
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    
    String pageName = replaceString(request.getParameter("pageName"));
    String nextPage = null;
    
    RsrcmonBean rbean = (RsrcmonBean) getRsrcmonBean(page);
       
    if( null == event ) {
      resetBean(page);
      nextPage = null;
    } else if( event.equals("activate") ) {
      nextPage = handleActivate(page);
    } else if( event.equals("showElapsed") ) {
      nextPage = handleShowElapsed(page);
    } else if( event.equals("reset") ) {
      nextPage = handleReset(page);
    } else if( event.equals("edit") ) {
      nextPage = handleEdit(page);
    } else if( pageName==null ){
      resetBean(page);
      nextPage = onGeneralEvent(event, page);
    } 
    return nextPage;
  }
  
  /**
   * Handlers call this before acting. On the default page, request values are copied into both
   * beans, because that page carries fields of each. Any other page uses the superclass binding.
   * Binding problems collect in the returned table, which is empty when everything passes.
   */
  protected Hashtable onSubmitForm(PageInfo page){
     RsrcmonBean rbean = (RsrcmonBean) getRsrcmonBean(page);
     RsrcmonMonitorBean mbean = rbean.getRsrcmonMonitorBean();
    
    HttpServletRequest request = page.getServletRequest();
    String event = replaceString(request.getParameter("event"));
    String pageName = replaceString(request.getParameter("pageName"));
    
    Hashtable errors = new Hashtable();
    
    if( pageName != null && pageName.equals(getDefaultPage()) ) {
      BeanUtils.setPropertiesFromRequest(rbean, request, errors);
      BeanUtils.setPropertiesFromRequest(mbean, request, errors);
    } else
      errors = super.onSubmitForm(page);

    // Returning here keeps validation from running on beans whose values were only partly bound.
    if( errors != null && !errors.isEmpty() )
      return errors;

    // The edit event adds validateEdit's checks. They write into the same table, so validateBean
    // sees their entries as well as those from validate.
    if( event.equals("edit") )
      rbean.validateEdit(errors);

    validateBean(rbean, page, errors);
  
    return errors;
  }
  
  /**
   * bean.validate adds an entry per problem into errors. If the table then holds anything,
   * including entries added earlier by validateEdit, the titleText and mainText headers are added
   * so the page shows a validation dialog. For example, one entry from validateEdit leaves the
   * table non-empty, so both headers are added and false is returned.
   */
  private boolean validateBean(Validation bean, PageInfo page, Hashtable errors){
    boolean noError = true;
    
    HttpServletRequest request = page.getServletRequest();
    String nextPage = null;
    String event = replaceString(request.getParameter("event"));
    
    if( bean instanceof Validation ) {
      (bean).validate(errors);
      
      if( errors != null && !errors.isEmpty() ) {
        errors.put("titleText", getString("VALIDATION_ERROR", page));
        errors.put("mainText", getString("CORRECT_ERROR", page));
        noError = false;
      }
    }
    
    return noError;
  }

  /**
   * Submits the form. On errors it publishes them and stays on the posted page. Otherwise the
   * caller's nextPage is returned unchanged.
   */
  private String handleTab(String nextPage, PageInfo page) {
    HttpServletRequest request = page.getServletRequest();
    String pageName = replaceString(request.getParameter("pageName"));
    
    Hashtable errors = onSubmitForm(page);
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
      nextPage = pageName;
    } 
    return nextPage;
  }


  /**
   * Chooses the object the form belongs to. With no pageName it is the RsrcmonBean. On the default
   * page it is the monitor bean. On any other page it is the RsrcmonBean again.
   */
  protected Object getBean(PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    
    String pageName = replaceString(request.getParameter("pageName"));
    RsrcmonBean dbean = null;
    RsrcmonMonitorBean sbean = null;

    Object obj = null;
    if( null == pageName ) 
      obj = getRsrcmonBean(page);
    else {
      String event = replaceString(request.getParameter("event"));
      if( pageName.equals(getDefaultPage()) )
        obj = getRsrcmonMonitorBean(page);
      else
        obj = getRsrcmonBean(page);
    }        
    return obj;
  }

  /**
   * A cache hit returns the stored bean. On a miss, a bean is built through the factory and, if it
   * is a DBObject, given the EM connection and client locale before initialize runs. A factory
   * AdminObjectException is swallowed, so dbo stays null, null is cached and the next call tries
   * again.
   */
  protected Object getRsrcmonBean(PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    RsrcmonBean dbean = (RsrcmonBean) getCachedObject(page, "rsrcmonBean");
    if( null == dbean ) {
      // Get bean from EM Object Factory
      AdminObject dbo = null;
      try {
        dbo = AdminObjectFactory.getObjectForCreate(RSRCMON_CLASS);
        if (dbo instanceof DBObject) {
                ((DBObject)dbo).setEMConnection(getEMConnection(page));
                ((DBObject)dbo).setLocale(NLSUtil.getClientLocale(request));
                ((DBObject)dbo).initialize();
        }
      } catch (AdminObjectException e) {
      }
      dbean = (RsrcmonBean) dbo;
      // cancelURL is recorded only when a bean is built, so it stays fixed for the life of the
      // cached bean. onApply and onCancel forward to it. A value that isSameSiteURL rejects is
      // stored as null.
      String cancelURL = replaceString(request.getParameter("cancelURL"));
      if (!isSameSiteURL(request, cancelURL))
        cancelURL = null;
      setCachedObject(page, "cancelURL", cancelURL);
      if ((null != NLSUtil.getClientLocale(request)) && (null != dbean))
        dbean.setLocale(NLSUtil.getClientLocale(request));
    }
    setCachedObject(page, "rsrcmonBean", dbean);
    return dbean;
  }
  
  /**
   * The monitor bean comes from the cache or, failing that, from the RsrcmonBean, and the result
   * is cached again. On the default page, statistics saved by onReset are handed back to it. On
   * any other page the saved entries are removed, so elapsed figures restart when the user leaves
   * and returns.
   */
  private RsrcmonMonitorBean getRsrcmonMonitorBean(PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    
    RsrcmonMonitorBean sbean = 
      (RsrcmonMonitorBean) getCachedObject(page, "rsrcmonMonitorBean");
    if( null == sbean ) {
      RsrcmonBean dbean = (RsrcmonBean) getRsrcmonBean(page);
      if( null != dbean )
        sbean = dbean.getRsrcmonMonitorBean();
    }
    setCachedObject(page, "rsrcmonMonitorBean", sbean);
    
    String pageName = replaceString(request.getParameter("pageName"));  
    if( pageName != null && pageName.equals(getDefaultPage()) ) {
      if( null != sbean ) {
        // These entries exist only after onReset. Until then the bean gets no previous statistics.
        // After a reset at time T, each default-page request passes the saved snapshot and T back
        // in.
        Vector ps = (Vector)getCachedObject(page, "rsrcPlanStatistics");
        if( null != ps ) {
          Timestamp rt = (Timestamp)getCachedObject(page, "rsrcPlanResetTime");
          sbean.setPreviousPlanStatistics(ps, rt);
        }
      }
    } else {
      s.removeAttribute("rsrcPlanStatistics");
      s.removeAttribute("rsrcPlanResetTime");
    }
    
    return sbean;
  }
  
  
  /**
   * Makes the monitor bean visible to the page and submits the form. On errors it stays on the
   * posted page. Otherwise only the value "general" leads anywhere, to the general page, and any
   * other value gives null.
   */
  protected String handleGoto(PageInfo page)
    throws ServletException, IOException{
    
    HttpServletRequest request = page.getServletRequest();
    String source = replaceString(request.getParameter("source"));
    RsrcmonMonitorBean bean = getRsrcmonMonitorBean(page);
    request.setAttribute("rsrcmonMonitorBean", bean);
    Hashtable errors = onSubmitForm(page); 
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
      return replaceString(request.getParameter("pageName"));
    } else {
      String value = replaceString(request.getParameter("value"));
      if (value.equals("general")) {
        return "/database/instance/rsrcmon/rsrcmonGeneral";
      }
      else
        return null;
    }
  }


  /**
   * Publishes the beans and message bundles for the page. The RsrcmonBean appears under both
   * "rsrcmonBean" and "mainEmoBean". The refresh parameter is then checked before it can reach the
   * page.
   */
  protected void setRequestAttributes(PageInfo page) {
    super.setRequestAttributes(page);
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    RsrcmonBean bean = (RsrcmonBean) getRsrcmonBean(page);
    request.setAttribute("rsrcmonBean", bean);
    request.setAttribute("mainEmoBean", bean);
    request.setAttribute("rsrcmonMonitorBean", getRsrcmonMonitorBean(page));
    // DBObjectBundle receives only the class name, while uixDBObjectBundle receives the wrapped bundle.
    request.setAttribute("rsrcMonitorBundle", new BundleDataObject(NLSUtil.getBundle(RsrcMonitorMsg.class.getName(), request)));
    request.setAttribute("DBObjectBundle", DBObjectMsg.class.getName());
    request.setAttribute("uixDBObjectBundle", new BundleDataObject(NLSUtil.getBundle(DBObjectMsg.class.getName(), request)));
    // Only the known refresh choices are accepted; anything else is reported as script injection
    String refreshChoice = replaceString(request.getParameter("refreshChoice"));
    // Only a missing value, "100000000" or "30" reaches setRefreshAttributes. For example, "45"
    // instead gets the SCRIPT_INJECT error dialog, and refreshChoice is forced to "100000000".
    if((refreshChoice == null) || ("100000000".equals(refreshChoice)) || ("30".equals(refreshChoice)))
    {
    	setRefreshAttributes(page);
    }
    else
    {
    	Hashtable errors = new Hashtable();
    	  ResourceBundle scriptResourceBundle = NLSUtil.getBundle(RsrcMonitorMsg.class.getName(), request);
    	  errors.put("titleText", scriptResourceBundle.getString("SCRIPT_INJECT_HEADER"));
    	  errors.put("mainText", scriptResourceBundle.getString("SCRIPT_INJECT_MSG"));
    	  request.setAttribute("errors", errors);
    	  request.setAttribute("refreshChoice", "100000000");
    }    
  }

  /**
   * A refresh choice from the request is kept only when there is no event or the event is
   * showElapsed. Otherwise the page gets "100000000" and auto refresh off. Example: showElapsed
   * with "30" gives refreshChoice "30" and autoSelected true. The reset event with "30" gives
   * "100000000" and false, because reset turns false.
   */
  private void setRefreshAttributes(PageInfo page)
  {	  
    HttpServletRequest request = page.getServletRequest();    
    String event = replaceString(request.getParameter("event"));
    HttpSession s = request.getSession(true);
    boolean isAutoRefreshEnabled = false;
    String refreshChoice = "100000000";
    String new_refreshChoice = replaceString(request.getParameter("refreshChoice"));
    
    boolean reset = true;
    if ( null != event && !event.equals("showElapsed") )
      reset = false;
    if ( reset && (null != new_refreshChoice) ) {      
      isAutoRefreshEnabled = (!new_refreshChoice.equals("100000000"));
      refreshChoice = new_refreshChoice ; 
    }
    request.setAttribute("refreshChoice", refreshChoice);
    request.setAttribute("autoSelected", new Boolean(isAutoRefreshEnabled));  
  }  

  

  /**
   * The mode is read from isCreating before commit and published as "mode". After a successful
   * create, the browser is sent to the cached cancelURL with a createOK flag. Info exceptions
   * become errors through catchAdminObjectInfoException. Other AdminObjectExceptions become a
   * SQL_ERROR dialog holding the exception message. On success it returns null.
   */
  protected Hashtable onApply(PageInfo page)
        throws ServletException, IOException{
    Hashtable errors = null;
    
    try{
      HttpServletRequest request = page.getServletRequest();
      HttpSession s = request.getSession(true);
          
      RsrcmonBean bean = (RsrcmonBean) getRsrcmonBean(page); 
  
      String mode = "edit";
      if( bean.isCreating() ) mode = "create";
      request.setAttribute("mode", mode);
      
      bean.commit();
      
      if( mode.equals("create") ) {
        String cancelURL = (String)getCachedObject(page, "cancelURL");
        // The flag is joined with "&", so cancelURL is expected to already carry a query string.
        PageForward forward = new PageForward(cancelURL + "&" + "createOK" + "=true", true);
        setPageForward(page, forward);
      }
    } catch (AdminObjectInfoException e) {
      errors = catchAdminObjectInfoException(e, page);
    } catch (AdminObjectException e) {
      errors = new Hashtable();
      errors.put("titleText", getString("SQL_ERROR", page));
      errors.put("mainText",e.getMessage());
    }
    return errors;
  }
   
  /**
   * Reads the "errors" and "info" request attributes left after the superclass apply step. Errors
   * or info keep the user on the posted page. Only a clean apply returns null.
   */
  protected String handleApply(PageInfo page)
      throws ServletException, IOException{
    // Apply the changes to the bean.
    super.handleApply(page);
    
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    
    // If no errors are encountered, goto nextPage.
    // In case of one or more error, write back a validation error dialog 
    // displaying the same page.
    String nextPage=null;
    Hashtable errors = (Hashtable)request.getAttribute("errors"); 
    
    // if onApply() resulted in the error, go back to the same page.
    if( null != errors && !errors.isEmpty() ) {
      // A SQL error is told apart from validation errors by comparing the localized title with
      // getString("SQL_ERROR"). Only SQL errors are cached as "sqlError"; other errors leave any
      // earlier value in place.
      if( ((String)(errors.get("titleText"))).equals(getString("SQL_ERROR", page))) 
        setCachedObject(page, "sqlError", errors.get("mainText"));
      return replaceString(request.getParameter("pageName"));
    } else {
      setCachedObject(page, "sqlError", null); 
    }
    Hashtable info = (Hashtable)request.getAttribute("info"); 
    if( null != info && !info.isEmpty() ) {
      return replaceString(request.getParameter("pageName"));
    }
    
    return nextPage;
  }


  /**
   * Clears any cached SQL error and forwards to the cancelURL recorded when the bean was built.
   */
  protected String onCancel(PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    setCachedObject(page, "sqlError", null);
    String cancelURL = (String)getCachedObject(page, "cancelURL");
    PageForward forward = new PageForward(cancelURL, true);
    setPageForward(page, forward);
    return null;
  }

  protected void onRevert(PageInfo page)
    throws ServletException, IOException{
    RsrcmonBean dbean = (RsrcmonBean) getRsrcmonBean(page);
    dbean.revert();
  }


  
  /**
   * Submits the form for its side effect of binding values into the beans. It returns the default
   * page whether or not errors were found, and never publishes them.
   */
  private String handleSelectButton(PageInfo page)
  {
    Hashtable errors = onSubmitForm(page);    
    return getDefaultPage();

  }
  
  /**
   * Publishes errors and stays on the posted page, or otherwise moves to the page chosen by
   * onAddEvent, which is always the default page.
   */
  private String handleAdd(PageInfo page)
      throws ServletException, IOException{
    
    Hashtable errors = onSubmitForm(page);
    
    HttpServletRequest request = page.getServletRequest();

    String pageName = replaceString(request.getParameter("pageName"));
    
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
    } else {
      pageName = onAddEvent(page);
    }
    return pageName;
  }
  
  private String onAddEvent(PageInfo page){
    
    HttpServletRequest request = page.getServletRequest();

    return getDefaultPage();
    
  }


  
  /**
   * After the superclass revert, "sqlError" is set to null directly on the session, and the user
   * stays on the posted page.
   */
  protected String handleRevert(PageInfo page)
      throws ServletException, IOException{
    super.handleRevert(page);
    HttpServletRequest request = page.getServletRequest();
    HttpSession session = request.getSession(true);
    session.setAttribute("sqlError", null);
    return replaceString(request.getParameter("pageName"));
  }


  
  /**
   * Calling getRsrcmonBean here builds and caches the bean if it is missing. Target links go in
   * first and the resource monitors link last, and that order is kept in the returned array.
   */
  public Link[] getNavigatorPath(PageInfo page){
    RsrcmonBean dbean = (RsrcmonBean) getRsrcmonBean(page);
    Vector links = new Vector();
    DBObjectLinkFactory.addTargetLinks(page, links);
    DBObjectLinkFactory.addRsrcmonLink(page, links, getString("RESOURCE_MONITORS", page));
   
    Link[] pathLinks = new Link[links.size()];
    links.copyInto(pathLinks);
    return pathLinks;
  }
  
  /**
   * Only the two cached beans are cleared. Saved statistics and cancelURL stay. The next
   * getRsrcmonBean call will, however, overwrite cancelURL with that request's parameter, which
   * may be absent and so stored as null.
   */
  protected void resetBean(PageInfo page){
    super.resetBean(page);
    HttpServletRequest request = page.getServletRequest();
    HttpSession session = request.getSession(true);
    setCachedObject(page, "rsrcmonBean", null);
    setCachedObject(page, "rsrcmonMonitorBean", null);
  }
  
  
  /**
   * An edit started from the group edit page only gets an information dialog and stays where it
   * is. Any other valid edit goes through onEdit to the active plan's editor.
   */
  private String handleEdit(PageInfo page)
      throws ServletException, IOException{
    
    Hashtable errors = onSubmitForm(page);
    
    HttpServletRequest request = page.getServletRequest();

    String pageName = replaceString(request.getParameter("pageName"));
    String originParam = replaceString(request.getParameter("originParam"));
    
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
    } else if( null != originParam && originParam.equals("fromRsrcMonitorsGroupEdit")){
      Hashtable info = new Hashtable();
      String iTitle = getString("INFORMATION", page);
      String iMsg = getRsrcmonString("OTHER_GROUPS_EDIT_MSG",
				     page);
      info.put("titleText", iTitle);
      info.put("mainText", iMsg);
      request.setAttribute("info", info);
      
    } else {
      pageName = onEdit(page);
    }      
    return pageName;
    
  }
  
  /**
   * Returns null, without forwarding, when there is no monitor bean or no active plan. Otherwise
   * it builds a resource plan edit URL from otype, oname, event and originParam, copies the target
   * and type parameters from this request, forwards there and marks the plan as selected. The URL
   * is also returned as the next page.
   */
  private String onEdit(PageInfo page){
    
    String nextPage = null;
    HttpServletRequest request = page.getServletRequest();
    
    //Get the active plan name
    RsrcmonMonitorBean rbean = getRsrcmonMonitorBean(page);
    if(null == rbean)
      return nextPage;
    String activePlan = rbean.getActivePlan();
    if(null == activePlan)
      return nextPage;
    
    String apath = resolveURLPrefix(page, "/database/instance/rsrcpln");
    HashMap h = new HashMap();    
    //Open the active plans Edit page
    h.put("otype", "RESOURCE_PLAN");
    h.put("oname", activePlan);
    h.put("event", "edit");
    h.put("originParam","fromRsrcMonitors");
    
    String paramsToAppend = "target,type";
    String newURL = 
      ParamUtil.appendParams(URLUtil.getURL(apath, h), paramsToAppend, request); 
    
    // Invoke Edit Page of the active plan
    PageForward forward = new PageForward(newURL, true);
    setPageForward(page, forward);
    rbean.setSelectedPlan(activePlan);
    return newURL;
  }

  /**
   * onActivate publishes its outcome only through the "errors" request attribute, so the table is
   * read again after it runs.
   */
  private String handleActivate(PageInfo page)
      throws ServletException, IOException{
    Hashtable errors=onSubmitForm(page);
    HttpServletRequest request=page.getServletRequest();
    HttpSession s=request.getSession(true);
    String pageName=replaceString(request.getParameter("pageName"));
    if ( errors!=null && !errors.isEmpty() )
      request.setAttribute("errors", errors);
    else{
      onActivate(page);
      errors=(Hashtable)request.getAttribute("errors");
    }

    // if it is our error, go back on page displaying the error
    if( null != errors && !errors.isEmpty() ) {
      if ( ((String)(errors.get("titleText"))).equals(getString("SQL_ERROR", page)) )
        setCachedObject(page, "sqlError", errors.get("mainText"));
      return replaceString(request.getParameter("pageName"));
    }

    // reset the sqlError attribute
    setCachedObject(page, "sqlError", null); 

    // display the information dialog now, telling the user the plan is activated / deactivated
    RsrcmonBean bean = (RsrcmonBean) getRsrcmonBean(page);
    String messageKey = "PLAN_DEACTIVATED_MSG";
    if ( null != bean &&  bean.getHasActivePlan() )
      messageKey = "PLAN_ACTIVATED_MSG";
    
    Hashtable info = new Hashtable();
    info.put("titleText", getString("UPDATE_MESSAGE", page));
    info.put("mainText", getRsrcmonString(messageKey, page));
    request.setAttribute("info", info);
    return replaceString(request.getParameter("pageName"));
  }
  
  /**
   * A non-empty message from activatePlan is shown as a SQL_ERROR dialog and is added to any
   * errors already in the request. resetBean runs whether or not an error occurred, so the next
   * access reloads the plan state from the database.
   */
  private String onActivate(PageInfo page){
    HttpServletRequest request=page.getServletRequest();
    Hashtable errors=(Hashtable)request.getAttribute("errors");

    // send request to server to activate plan
    RsrcmonMonitorBean bean = getRsrcmonMonitorBean(page);
    String msg = bean.activatePlan(getEMConnection(page));

    // if returned msg is not empty, then send the error message to the screen
    if ( null != msg && 0 != msg.length() ) { 
      if ( null == errors )
        errors=new Hashtable();
      errors.put( "titleText", getString("SQL_ERROR", page) );
      errors.put( "mainText", msg );
    }
    
    if ( errors!=null && !errors.isEmpty() ){
      request.setAttribute("errors",errors);
    }

    resetBean(page);
    
    return replaceString(request.getParameter("pageName"));
  }
  
  //handler to reset Elapsed Time statistics
  private String handleReset(PageInfo page)
      throws ServletException, IOException{
    
    // Same submit-then-act pattern as the other handlers: form errors keep the user on the posted
    // page, and otherwise onReset takes a new baseline.
    Hashtable errors = onSubmitForm(page);
    
    HttpServletRequest request = page.getServletRequest();

    String pageName = replaceString(request.getParameter("pageName"));
    
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
    } else {
      pageName = onReset(page);
    }
    return pageName;
    
  }
  
  /**
   * Clears the beans and calls setRequestAttributes so that fresh beans are built and published
   * before the reset. Current figures then become the new baseline. That snapshot and its time T
   * are cached so later default-page requests report elapsed values measured from T.
   */
  private String onReset(PageInfo page){
    
    HttpServletRequest request = page.getServletRequest();
    //reset the MonitorBean
    resetBean(page);
    setRequestAttributes(page);
    
    RsrcmonMonitorBean bean = getRsrcmonMonitorBean(page);
    //get current stats and put them in the previous Statistics.
    bean.resetPlanStatistics();
    HttpSession s = request.getSession(true);
    Timestamp rTime = new Timestamp(new Date().getTime());
    setCachedObject(page, "rsrcPlanStatistics", bean.getPreviousPlanStatistics(rTime));
    setCachedObject(page, "rsrcPlanResetTime", rTime);

    return replaceString(request.getParameter("pageName"));
  }
  
  //handler to refresh Elapsed Time statistics
  private String handleShowElapsed(PageInfo page)
      throws ServletException, IOException{
    
    // Form errors stop the request here. Otherwise onShowElapsed reloads the bean's data.
    Hashtable errors = onSubmitForm(page);
    
    HttpServletRequest request = page.getServletRequest();

    String pageName = replaceString(request.getParameter("pageName"));
    
    if( errors != null && !errors.isEmpty() ) {
      request.setAttribute("errors", errors);
    } else {
      pageName = onShowElapsed(page);
    }
    return pageName;
    
  }
  
  /**
   * initializeAll reloads the bean's data, and an AdminObjectException is ignored, so the page
   * shows whatever data is held. The refresh parameter then goes through the same check as in
   * setRequestAttributes.
   */
  private String onShowElapsed(PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    RsrcmonBean bean = (RsrcmonBean) getRsrcmonBean(page);
    try {
      bean.initializeAll();
    } catch (AdminObjectException e) {}
    
    String pageName = replaceString(request.getParameter("pageName"));
    String refreshChoice = replaceString(request.getParameter("refreshChoice"));    
    if((refreshChoice == null) || ("100000000".equals(refreshChoice)) || ("30".equals(refreshChoice)))
    {
    	setRefreshAttributes(page);
    }
    else
    {
        Hashtable errors = new Hashtable();
  	  ResourceBundle scriptResourceBundle = NLSUtil.getBundle(RsrcMonitorMsg.class.getName(), request);
  	  errors.put("titleText", scriptResourceBundle.getString("SCRIPT_INJECT_HEADER"));
  	  errors.put("mainText", scriptResourceBundle.getString("SCRIPT_INJECT_MSG"));
  	  request.setAttribute("errors", errors);
  	  request.setAttribute("refreshChoice", "100000000");
    }
    
    return pageName;
  }
  
  /**
   * Create and edit both start from cleared beans and no SQL error, and lead to the general page.
   * Delete clears the beans and shows the confirmation page. doDelete removes the object and stays
   * on null whether it succeeds or fails, with failures reported as a SQL_ERROR. finishShowSql
   * returns to the cached "prevPage". Any other event gives null.
   */
  private String onGeneralEvent(String event, PageInfo page)
      throws ServletException, IOException{
        
    HttpServletRequest request = page.getServletRequest();
    HttpSession s = request.getSession(true);
    
    String nextPage = null;
    if( event.equals("create") ) {
      resetBean(page);
      setCachedObject(page, "sqlError", null);
      nextPage = "/database/instance/rsrcmon/rsrcmonGeneral";
    } else if( event.equals("edit") ) {
      resetBean(page);
      setCachedObject(page, "sqlError", null);
      nextPage = "/database/instance/rsrcmon/rsrcmonGeneral";
    } else if( event.equals("delete") ) {
      resetBean(page);
      nextPage = "/database/instance/rsrcmon/deleteRsrcmonConfirmation";        
    } else if( event.equals("doDelete") ) {
      try {
        RsrcmonBean dbean = (RsrcmonBean) getRsrcmonBean(page);
        dbean.remove();
      } catch(AdminObjectException e) {
        Hashtable errors = new Hashtable();
        errors.put("titleText", getString("SQL_ERROR", page));
        errors.put("mainText", e.getMessage());
        request.setAttribute("errors", errors);
      }
    } else if( event.equals("finishShowSql") ) {
      nextPage = (String)getCachedObject(page, "prevPage");   
    } 
    return nextPage;    
  }
  
  
  /**
  * Get the Vector of shuttle items.
  */
  private Vector getShuttleItems(HttpServletRequest request,
                                 String shuttleName)
  {
     // Reads the "<shuttleName>:items" parameter and splits it on ";". StringTokenizer skips empty
     // pieces, so "a;;b" gives two items. A missing parameter gives an empty Vector.
     String items = 
         replaceString(request.getParameter(shuttleName+":items"));
     
     Vector shuttleItems = new Vector();
     
 
     if (null != items)
     {
        StringTokenizer toks = new StringTokenizer(items, ";");

         while( toks.hasMoreTokens() )
         {
             shuttleItems.addElement(toks.nextToken());
         }
     }
     return shuttleItems;
  }

  /**
   * Looks up key in the RsrcMonitorMsg bundle for the request's locale. ResourceBundle.getString
   * throws MissingResourceException if the key is absent.
   */
  private String getRsrcmonString(String key, PageInfo page){
    HttpServletRequest request = page.getServletRequest();
    ResourceBundle bundle = NLSUtil.getBundle(RsrcMonitorMsg.class.getName(), request);
    return bundle.getString(key);
  }


  // Escapes angle brackets as HTML entities, then URL-encodes the result
  private String replaceString(String apattern){    
    // Each replacement runs only if its character is present. For example, "x<y" becomes "x&lt;y"
    // before encoding. A null value skips both checks and goes straight to URLUtil.encode.
    if (apattern != null && apattern.indexOf("<") >= 0)
      apattern = util.stringSubstitute(apattern, "<", "&lt;");
    if (apattern != null && apattern.indexOf(">") >= 0)
      apattern = util.stringSubstitute(apattern, ">", "&gt;");
    return URLUtil.encode(apattern);
  }

  /**
   * A null value and values with neither scheme nor authority, such as a plain path, are accepted.
   * Otherwise only http or https whose host matches the request's server name, ignoring case, is
   * accepted. A value beginning with two slashes has an authority but no scheme, so it is
   * rejected. Unparsable values are rejected as well.
   */
  private boolean isSameSiteURL(HttpServletRequest request, String url) {
    if (url == null)
      return true;
    try {
      URI uri = new URI(url);
      if (uri.getScheme() == null && uri.getRawAuthority() == null)
        return true;
      String scheme = uri.getScheme();
      String host = uri.getHost();
      return scheme != null
          && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
          && host != null
          && host.equalsIgnoreCase(request.getServerName());
    } catch (URISyntaxException e) {
      return false;
    }
  }

}
