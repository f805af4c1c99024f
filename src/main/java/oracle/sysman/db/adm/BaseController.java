/*
 * Handles every request for a database monitoring page. handleEvent saves the target in the
 * session and forces a database or host login when one is needed. It then sends the "event"
 * parameter to the load, goto, sort, process-refresh, host-login or RAC-switch handlers, or else
 * to the subclass onEvent, and finally sets the chosen JSP and its request attributes. Each page
 * keeps one cached form bean, built from getBeanClass on first use and dropped on every doLoad. A
 * per-request OraInstance is rebuilt when the dbid or instance number changes, and background work
 * is tracked in a cached table that onProcessRefresh polls.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rac.util.ClusterUtil;
import oracle.sysman.db.rac.util.RacDatabaseUtil;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.BaseWaitsAreaChart;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;
import oracle.sysman.emo.rac.RacDB;
import oracle.sysman.emo.smap.HostLoginBean;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 *  This class extends RootController and provides empty 
 *  implementations for two abstract methods.
 *  It is useful for pages that extend DBObject and do not
 *  want to implement custom controller logic.
 */

public abstract class BaseController extends RootController
{
   /**
    * Logger for lookups that fail here: those failures are logged and a default value is returned
    * instead of throwing.
    */
   private static Category s_log = Category.getInstance(BaseController.class);
   static final String EMCONNECTION_ATTR = EMConnection.class.getName();
   public static final String DBID_ATTR = "dbid";
   public static final String INSTANCENUMBER_ATTR = "instanceNumber";
   /**
    * Cache attribute key that getInstance and putInstance use for the per-request OraInstance.
    */
   static final String ORAINSTANCE_ATTR = OraInstance.class.getName();
   /**
    * Built from DBController's class name rather than this class's, so every subclass sees the
    * same key string.
    */
   public static final String LOGIN_REFERER_ATTR = DBController.class.getName() + ".loginReferer";
   static final String DBCONTROLLER_ID = "BaseController";
   /**
    * Page returned while a SimpleProcessBean is still running. onProcessRefresh also compares the
    * "pageName" parameter against it to decide whether to show the redirect page.
    */
   protected static String SIMPLE_PROCESS_JSP = "/database/instance/simpleProcessPage.jsp";
   protected static String SIMPLE_REDIRECT_JSP = "/database/instance/simpleProcessRedirect.jsp";
   /**
    * 24 × 60 × 60 × 1000 milliseconds. It is the fixed width of the detail window that
    * _setDetailIntervalFromSlider builds.
    */
   private static final long MILLIS_IN_DAY = 86400000L;

   public BaseController() {
   }


  /**
   * This method will cache an OraInstance object or reinstantiate it if the Connection
   * has changed or it already does not exist in request cache
   */
    public static OraInstance getInstance(PageInfo pageInfo, boolean instantiateIfNull) throws Exception 
    {
	    // With instantiateIfNull false and the request in SGA mode, the method returns null before
	    // it touches the cache or the connection.
	    HttpServletRequest request = pageInfo.getServletRequest();

      //datasource is in-memory and we are asked not to instantiate if it is NULL
      if ((SgaMetricCollectorTarget.isSGAMode(request)) && (!instantiateIfNull)) {
          return null;
      }

	  OraInstance oraInstance = null;
	  
	  // Any cached value that is not an OraInstance is ignored and treated as absent.
	  Object obj = getCachedObject(pageInfo, OraInstance.class.getName(), BaseController.ORAINSTANCE_ATTR);
          if (obj instanceof OraInstance)
	    oraInstance = (OraInstance)obj;

	  // Connection can be null here, because we could be in SGA mode
          EMConnection emcon = BaseController.getEMConnection(request);	  
	  // With no connection the result is null even when a cached OraInstance exists. The cached
	  // entry is left as it is.
	  if(emcon == null)
          {
		oraInstance = null;
	        return oraInstance;
	  }	  
	  
          // These come from request attributes or fall back to the connection. On failure they are
          // -1 and 0, and those values are then compared against the cached object.
          long comboboxDbid = getDatabaseId(pageInfo);
          int comboboxInst = getInstanceNumber(pageInfo);

	  boolean instantiateNewOraInstance = false;
		  
	  // check if the OraInstance object is null or not
	  if(oraInstance == null)
	    instantiateNewOraInstance = true;

	  // check if the dbid and instancenumber are different
          if(!instantiateNewOraInstance)
	  {
	      // For example, a cached object for instance 1 with a request for instance 2 of the same
	      // dbid causes a rebuild. Matching ids keep the object and only swap in the current
	      // connection.
	      if((oraInstance.getDbId() != comboboxDbid) || (oraInstance.getInstanceNumber() != comboboxInst))
	        instantiateNewOraInstance = true;
	  }

	  // check connections if everything else is ok and we are
	  // not going to fetch a brand new OraInstance object
	  if(!instantiateNewOraInstance)
            oraInstance.refreshConnection(emcon);

	  // Only a newly built object is written back. A reused one is already in the cache and has
	  // just had refreshConnection applied.
	  if(instantiateNewOraInstance)
	  {
	    // instantiate and cache the OraInstance object
	    oraInstance = new OraInstance(emcon, comboboxDbid, comboboxInst);
            // Caching it lets later calls in the same request reuse this object instead of
            // building another.
            putInstance(pageInfo, oraInstance);
	  }
    
	  return oraInstance;
    }
    
    /**
     * Never instantiates in SGA mode; it returns null there.
     */
    public static OraInstance getInstance(PageInfo pageInfo) throws Exception    
    {
      return getInstance(pageInfo, false);
    }

    public static void putInstance(PageInfo pageInfo, OraInstance oraInstance)
    {
	  // Null removes the cache entry rather than storing a null value, so the next getInstance
	  // rebuilds the object.
	  if(oraInstance == null)
	    {
            // remove it from request cache
            removeCachedObject(pageInfo, OraInstance.class.getName(), BaseController.ORAINSTANCE_ATTR) ;
	    }
	  else
	    {
            // add it to request cache
	      setCachedObject(pageInfo, OraInstance.class.getName(), BaseController.ORAINSTANCE_ATTR, oraInstance);
	    }
    }
    
  	/**
  	 * Reads the "dbid" request attribute (the same string as DBID_ATTR) and falls back to the
  	 * connection's DBID. Any failure is logged and -1 is returned.
  	 */
  	protected static long getDatabaseId(PageInfo pageInfo)
	{
		long dbid = -1;

        try {
            HttpServletRequest request = pageInfo.getServletRequest();
            Object dbidObj = request.getAttribute("dbid");
            if (dbidObj != null)
            {
                try
                {
                    // An attribute of "1234" gives 1234. An unparsable value leaves -1, which
                    // sends control to the connection lookup below.
                    dbid = Long.parseLong(dbidObj.toString());
                }
                catch (Exception e) {}
            }

            // if anything that goes wrong above, then get the dbid from the connection
            if (dbid == -1)
            {
                // If there is no connection, the getDBID call throws. The outer catch logs it and
                // the result stays -1.
                EMConnection emcon = BaseController.getEMConnection (request);
                dbid = emcon.getDBID ();
            }
        }
        catch(Exception e)
        {
            if(s_log.isEnabledFor(Priority.ERROR))
                s_log.error(e,e);
        }

        return dbid;
    }

  	protected static int getInstanceNumber(PageInfo pageInfo)
	{
		// 0 means "not known yet". A missing attribute makes toString throw inside the inner try,
		// which leaves inst at 0.
		int inst = 0;
        try {
            HttpServletRequest request = pageInfo.getServletRequest();

            Object instNumObj = request.getAttribute("instanceNumber");
            try
            {
                inst = Integer.parseInt(instNumObj.toString());
            }
            catch (Exception e) {}

            // An attribute of "0" is treated the same as a missing one and falls back to the
            // connection's instance number.
            if (inst == 0)
            {
                EMConnection emcon = BaseController.getEMConnection (request);
                inst = emcon.getInstanceNumber ();
            }
        }
        catch(Exception e)
        {
            if(s_log.isEnabledFor(Priority.ERROR))
                s_log.error(e,e);
        }

		return inst;
    }

    /**
     * For the most part, a subclass can be implemented by only
     * overriding getDefaultPage and getBeanClass
     */

    /**
     * Route to control function based on event
     * @param eventName
     * @return a forward filename to the current request
     * @throws ServletException
     * @throws IOException
     */
    protected String onEvent(String eventName, PageInfo pageInfo) throws ServletException, IOException
    {
        
        // Returning null here means handleEvent's file-name check fails and the user is redirected
        // to the session-timeout page, unless a PageForward was set.
        return null;
    }

    protected Object getBean(PageInfo pageInfo)
    {
        // onSubmitForm, setRequestAttributes and validateFileNameState all call this method, so
        // overriding it changes the bean all three see.
        return _getBean(pageInfo);
    }
    
    private Object _getBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Object bean = null;
        HttpSession session = request.getSession(true);
        // A new bean is created only when nothing is cached under getDefaultBeanName.
        bean =  getCachedObject(pageInfo, getDefaultBeanName(pageInfo));
        if(bean == null)
        {
            String event = request.getParameter("event");
            bean = getNewBean(pageInfo, event);
            // A failed creation returns null and is not cached, so the next request tries again.
            if(bean != null)
                setCachedObject(pageInfo, getDefaultBeanName(pageInfo), bean);
        }
        else if(bean instanceof DBMonitoringObject)
            setCredentials(pageInfo, (DBMonitoringObject)bean);

        return bean;
    }    
    
    protected Object getNewBean(PageInfo pageInfo, String event)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        DBMonitoringObject bean = null;
        try
        {
            // The class must have a public no-argument constructor and be a DBMonitoringObject.
            // Otherwise the exception is caught below, an ErrorBean is set and null is returned.
            bean = (DBMonitoringObject)getBeanClass(pageInfo).newInstance();
            // Properties and credentials are set before initialize, so initialization already sees
            // the target, locale and webapp objects.
            setBeanProperties(pageInfo, bean);
            if (isLoginRequired(pageInfo))
            {
                // Pages that need a login use the controller's own connection. The others take one
                // from the ConnectionService registered in the servlet context.
                bean.initialize(getEMConnection(pageInfo));
            }
            else
            {
                bean.initialize((EMConnection)((ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(),
  		            ConnectionService.class.getName())).getConnection(request));
            }
            HttpSession sess = request.getSession(true);
            // Stores the request's cancelURL in the session on every bean creation, including null
            // when the parameter is absent.
            sess.setAttribute("cancelURL", request.getParameter("cancelURL") );
        }
        catch(Exception e)
        {
            if (s_log.isEnabledFor(Priority.DEBUG))
                s_log.debug(e,e);
            // Agent metric and communication errors in SGA mode get a specific localized message.
            // Every other failure becomes a generic ErrorBean built from the locale and the
            // exception.
            if(SgaMetricCollectorTarget.isSGAMode(request) && ((e instanceof MetricGetException) || (e instanceof CommException)))
            {
                // get error message
                String errorMsg = null;
                ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(),request);
                
                if (e instanceof MetricGetException)
                {
                    // get agent error message from NLS
                    errorMsg = MessageFormat.format(rcb.getString("METRICGET_AGENT_ERR"), rcb.getString("SITEMAP_LW"), e.getMessage());
                    
                }
                else if (e instanceof CommException)
                {
                    errorMsg = rcb.getString("COMM_AGENT_ERR");
                }
                    // set error bean so the error is shown
                ErrorBean errb = new ErrorBean (errorMsg, null);
                errb.setMessageType("error");

                setErrorBean(request, errb);
            }
        else
        {
            setErrorBean(request, new ErrorBean(request.getLocale(), e));                    
        }
    }
    // If initialize threw after construction, this still returns the constructed bean, and
    // _getBean caches it.
    return bean;
    
    }

    protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject bean)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession(true);

      bean.setLocale(NLSUtil.getClientLocale(request));

      // target and type are read from the session, where handleEvent stores them earlier in the
      // same request.
      String targetName = (String)session.getAttribute("target");
      String targetType = (String)session.getAttribute("type");

      bean.setTargetName(targetName);
      bean.setTargetType(targetType);

	  // Set timestamp
      bean.setTimestamp(new java.sql.Timestamp(new java.util.Date().getTime()));
      
      // Page properties from PageInfo are passed to the bean as they are.
      bean.setPageProperties (pageInfo.getProperties());
	
      // set context path
      bean.setContextPath(request.getContextPath());



      // Credentials must be set before the historical instance lookup below, which runs against
      // the same request.
      setCredentials (pageInfo, bean);

	// Historical beans request an OraInstance with instantiateIfNull true, so this runs in SGA
	// mode too. A failure is logged and the bean keeps no instance.
	if (bean instanceof DBHistoricalObject){
            try{
                ((DBHistoricalObject)bean).setInstance(getInstance(pageInfo, true));
            }catch(Exception e){
                if(s_log.isEnabledFor(Priority.ERROR))
                    s_log.error(e,e);
            }
        }

    }

  /**
   * Static counterpart of setCredentials for objects handled outside a controller instance. It
   * passes the same three objects in the same order.
   */
  protected static void setStaticCredentials (PageInfo pageInfo, DBMonitoringObject emo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ServletContext ctx = pageInfo.getServletContext();
    HttpServletResponse res = pageInfo.getServletResponse();

    // pass entire webapp context to EMO layer
    Object credentials[] = {ctx, request, res};
    emo.setCredentials (credentials);

  }



  /**
   * The array order is always servlet context, request, response.
   */
  protected void setCredentials (PageInfo pageInfo, DBMonitoringObject bean)
  {

    HttpServletRequest request = pageInfo.getServletRequest();
    ServletContext ctx = pageInfo.getServletContext();
    HttpServletResponse res = pageInfo.getServletResponse();

    // pass entire webapp context to EMO layer
    Object credentials[] = {ctx, request, res};
    bean.setCredentials (credentials);
  }
    
    
    /**
     * Copies request parameters onto the form bean and collects constraint violations in a table.
     * It returns that table, which is empty on success, or null when there is no bean. handleGoto
     * and handleSort ignore the result.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo)
    {
       Object formBean = getBean(pageInfo);        
        
        if(formBean == null)
            return null;
        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable constraintViolations = new Hashtable();
        BeanUtils.setPropertiesFromRequest(formBean, request, constraintViolations);
        if(constraintViolations != null && !constraintViolations.isEmpty())
            return constraintViolations;

        return constraintViolations;
    }

    protected void setRequestAttributes(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        setLoggedInUserNameInRequest(pageInfo);
        
        
        // Messages that onProcessRefresh leaves in the session before a redirect are moved into
        // the request and cleared, so they are shown once, on the page after the redirect.
        if(session.getAttribute("pageForwardErrors") != null ||
           session.getAttribute("pageForwardInfo") != null) 
        {
            request.setAttribute("errors", session.getAttribute("pageForwardErrors"));
            request.setAttribute("info", session.getAttribute("pageForwardInfo"));
            session.setAttribute("pageForwardErrors", null);
            session.setAttribute("pageForwardInfo", null);
        }
        
        // Without a bean, the bean attribute, refresh time and RAC instance list are all skipped.
        Object formBean = getBean(pageInfo);        
        if(formBean == null)
            return;
            
        request.setAttribute(getDefaultBeanName(pageInfo), formBean);
        // Refresh URL is context path + "/console" + path info + "?" + query string.
        TimeUtil.setRefreshTime(request, new Date(), 
            request.getContextPath() + "/console" + request.getPathInfo() + "?" + request.getQueryString());
                
        if(EMServletUtil.isEm2goApp(request))
            request.setAttribute("oraclelogo",request.getContextPath() +
                                    "/images/em2go/pdaOracle.gif");    
        
            // Only subclasses that override willingToShowInstList to return true get RAC instance
            // information.
            if (willingToShowInstList()) {
                // RAC pages need to know which instances are part of the cluster
                String targetName = (String)request.getAttribute("target");
                if ( targetName == null )
                    targetName = request.getParameter("target"); 
            
                String targetType = (String)request.getAttribute("type");
                if (targetType == null)
                    targetType = request.getParameter("type");
            
                
                // see if the target is part of RAC cluster
                boolean racInstance = false;
                // Set to false first so the attribute is always present, then replaced below for a
                // RAC database.
                request.setAttribute("isRacInstance", new Boolean(racInstance));
                if (targetType != null && targetType.equals("oracle_database")){
                    // For a RAC member, exposes the message bundle, the member list of the parent
                    // cluster database (type "rac_database") and the target name.
                    if(RacDatabaseUtil.isRac(pageInfo, targetName, targetType,false)){
                        request.setAttribute("DBMsgBundle", new BundleDataObject(
                        NLSUtil.getBundle(DBMsg.class.getName(), request)) );
                        request.setAttribute("isRacInstance", new Boolean(true));
                        String dbName = ClusterUtil.getParent(pageInfo, targetName, targetType);    
                        Vector racInstances = ClusterUtil.getMembers(pageInfo, dbName, "rac_database");			 
                        request.setAttribute("racInstances", racInstances);
                        request.setAttribute("target", targetName);
                    }
                }
            }

    }

    /**
     * An absent refreshChoice gives "30" with manual off. "-1" keeps the choice off and sets
     * manual on. Any other value, such as "15", is reset to "30".
     */
    protected void setupRefreshChoices(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // our old refresh info (will be found in request) 
        String oldRefreshMS = request.getParameter("refreshChoice");
        if (oldRefreshMS == null)
        {
            request.setAttribute("refreshChoice", "30");
            request.setAttribute("manualSelected", new Boolean(false)); 
        }
        else
        {
             // we had it off last time, set Off now
             if (oldRefreshMS.equals("-1")) 
             {
                request.setAttribute("refreshChoice", "-1");
                request.setAttribute("manualSelected", new Boolean(true)); // to set clock icon in "ManualRefresh"
            }
            // any other previous refresh option (ON), set On now 
            else 
            {
                request.setAttribute("refreshChoice", "30");
                request.setAttribute("manualSelected", new Boolean(false)); 
            }
        }
    }

    /**
     * Page shown on doLoad and after goto and sort.
     */
    protected abstract String getDefaultPage(PageInfo pageInfo);
    /**
     * Class that getNewBean instantiates reflectively. It must be a DBMonitoringObject subclass.
     */
    protected abstract Class getBeanClass(PageInfo pageInfo);

    /**
     * Key used both for the cached bean and for the request attribute that exposes it to the JSP.
     */
    protected String getDefaultBeanName(PageInfo pageInfo)
    {
        return "defaultBean";
    }

    /**
     * Runs after resetBean on doLoad, so the page shown gets a freshly built bean.
     */
    protected String onDoLoad(PageInfo pageInfo)
    {
        return getDefaultPage(pageInfo);
    }
    
    /**
     * When false, handleEvent skips the login redirect and getNewBean takes its connection from
     * ConnectionService.
     */
    public boolean isLoginRequired(PageInfo pageInfo)
    {
        return true;
    }

  protected void resetBean(PageInfo pageInfo)
  {
      HttpServletRequest request = pageInfo.getServletRequest();

      HttpSession session = request.getSession(true);
      // Caching null clears the bean, so the next getBean call builds and initializes a new one.
      setCachedObject(pageInfo, getDefaultBeanName(pageInfo), null);
  }


  /**
   * Case-sensitive: only a "datasource" parameter exactly equal to "SGA" returns true.
   */
  public static boolean isSGADatasource(HttpServletRequest request)
    {
	  String datasource = request.getParameter("datasource");

	  if(datasource != null && datasource.equals("SGA")) 
	    return true;
	  
	  return false;
    }

  /** put together a link array for breadcrumbs: the target links followed by the host credentials entry
   */
   protected Link[] getHostLoginBreadcrumbs(PageInfo pageInfo)
   {
      // Breadcrumbs are the target links followed by a text-only host-credentials entry with no
      // destination.
      Vector breadCrumbs = new Vector();
      HttpServletRequest request = pageInfo.getServletRequest();

      DBMonitoringLinkFactory.addTargetLinks(pageInfo, breadCrumbs, 1);

      ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(),request);
      Link ln = new Link ();
      ln.setText (rcb.getString("HOST_CREDENTIALS"));
      breadCrumbs.addElement(ln); 

      Link [] linkArray = new Link [breadCrumbs.size ()];
      breadCrumbs.copyInto (linkArray);

      return linkArray;
  }

  /**
   * check to see whether we need to ask for SGA login.
   */

  protected boolean needsHostLogin(HttpServletRequest request, String targetName, String targetType)
  {
    // Login state is read through LoginController, not this controller's getEMConnection.
    EMConnection emcon = LoginController.getEMConnection(request);
    HostLoginBean hlb = 
      (HostLoginBean)request.getSession(true).getAttribute("HostLoginBean"+targetName+targetType);
    
    // Any URI containing "repDown" never asks for a host login.
    if (request.getRequestURI ().indexOf ("repDown") != -1)
        return false;
    // A login is needed only when there is no database connection and no session HostLoginBean
    // holding a non-empty SGA user. The key is "HostLoginBean" + target + type, for example
    // "HostLoginBean" + "db1" + "oracle_database".
    if (emcon == null)
      {
        if (hlb == null)
          return true;
        else
          {
            // check to see if there's a successful SGA login attempt
            String loggedinUser = hlb.getSgaUser ();
            if(loggedinUser == null || loggedinUser.equals (""))
              // no trace of successful login - user still needs to log in
              return true;
            else
              {
                if (s_log.isDebugEnabled ())
                  s_log.debug ("SGALogin: user already logged in" + loggedinUser);
                return false;
              }
          }
      }
            
    // don't need to login if we already have a connection.
    return false;
  }


  /**
       Shows the host login page if there is no database connection and host credentials are needed.

       1. look for credentials in HttpSession
       2. if not there, forward to login page (referer goes to right place)

    return page if login is needed, else null.
       */

    protected String SGALogin (PageInfo pageInfo, String error)
  {
      // Returns the host-login JSP path when the form must be shown, otherwise null. A non-null
      // error always shows the form with that error.
      HttpServletRequest request = pageInfo.getServletRequest();

      HttpSession session = request.getSession (true);
      String targetName = (String)request.getAttribute("target");
      if (targetName == null)
        targetName = request.getParameter("target");
      String targetType = (String)request.getAttribute("type");
      if (targetType == null)
        targetType = request.getParameter("type");
        
      boolean showError = (error != null);

      // The bean is created and stored before any early return, so onHostLogin can find it under
      // the same key when the form is submitted.
      HostLoginBean hlb = (HostLoginBean)session.getAttribute("HostLoginBean" +targetName+targetType );
      if (hlb == null)
      {
	      hlb = new HostLoginBean();
	      hlb.init();
              session.setAttribute ("HostLoginBean"+targetName+targetType, hlb);
      }

      // An existing database connection always skips the host login, even when an error was passed
      // in.
      if (LoginController.getEMConnection (request) != null)
      {
          // if already logged in, return null
	      return null;
      }


      // if we are not in error state and we don't need host login, return null.
      if (!showError && !needsHostLogin(request, targetName, targetType))
      {
            // No error and no need for a host login, so no form is shown.
            return null;
      }

      // remember the current page so we can go back to it after login
      if (!showError)
      {
            // The return URL is recorded only on the first prompt. On an error redisplay the
            // original URL is kept, so a successful retry still goes back to it.
            String refererURL = request.getRequestURI ();
            String qs = request.getQueryString ();
            if (qs != null)
                refererURL = refererURL + "?" + qs;
          hlb.setRefererURL (refererURL);

      }


      String page = "/database/instance/hostLogin.jsp";
      ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(),request);
      Hashtable hostLoginProp = new Hashtable();
      Hashtable pformErrors = new Hashtable(); // info message table

      //prepare host login info page
      pformErrors.put(rcb.getString("INFORMATION"),rcb.getString("HOST_LOGIN_INFO"));

      // The credentials bean is created once per HostLoginBean and reused on later prompts and
      // error retries.
      if (hlb.getHostCredsBean () == null)
      {
          DBHostCredsBean hostCredsBean = new DBHostCredsBean (pageInfo, targetName, targetType);
          hlb.setHostCredsBean (hostCredsBean);
      }



      request.setAttribute("versionsvg", request.getContextPath() + "/database/svgversion.svg");
              
      request.setAttribute("hostLoginBean", hlb);
      request.setAttribute("DBMsgBundle", new BundleDataObject(rcb));

      //show login Info
      request.setAttribute("cancelDestination" , request.getContextPath()+
          "/console/database/home");
      request.setAttribute("destinationURL" , request.getContextPath()+
          "/console/database/instance/sitemap");
      
          // The error form replaces the informational message with a validation title, text and
          // the credential error.
          if ( showError )
	  {
                  Hashtable pformError = new Hashtable();
                  pformError.put("titleText", rcb.getString("ERROR_VALIDATION_TITLE"));
                  pformError.put("mainText", rcb.getString("ERROR_VALIDATION_TEXT"));
                  pformError.put(rcb.getString("HOST_CREDENTIALS"), error);
                  request.setAttribute("messageType", "error");
                  request.setAttribute("msgBox", pformError);
	      } else
		  {
		      request.setAttribute("messageType", "info");
		      request.setAttribute("msgBox", pformErrors);
		  }
      
      
        
      return page;
  }

 
    /**
     * If connection not cached, forward to login page, prompting user for credentials.
     * @throws IOException
     * @throws ServletException
     */

    protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
    {
      // Returns a redirect to the login page when no connection is available, or null to continue
      // with the page.
      HttpServletRequest request = pageInfo.getServletRequest();

      PageForward pageForward = null;
      EMConnection emcon = null;
      HttpSession session = request.getSession(true);

      // In SGA mode the connection comes from LoginController. A session flag "isTargetDown" +
      // target + type equal to "true" skips the redirect; here the type comes from the
      // "target_type" parameter.
      if (SgaMetricCollectorTarget.isSGAMode(request)) {
            emcon = LoginController.getEMConnection (request);

            String targetName = request.getParameter("target");
            String targetType = request.getParameter("target_type");
            String isDown = "isTargetDown" + targetName + targetType;

            // status is either "true" or "false"
            Object status = session.getAttribute(isDown);
            if ("true".equals(status)) {
                // target is down, no login redirect
                return null;
            }
      } else
            emcon = getEMConnection(pageInfo);

      // All of the code below runs only when no connection was found.
      if (emcon == null)
      {
          String requestURI = request.getRequestURI ();
          String queryString = request.getQueryString ();
          if (queryString != null)
              requestURI = requestURI + "?" + queryString;

	  //store the current URL  
	  setPostLoginRedirect (pageInfo, requestURI);

          // if embedded mode, try to log in automatically
          if ( EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()) )
          {
                  // Embedded console mode first tries a silent login. An empty error table means
                  // success and the page continues. Any errors fall through to the normal
                  // redirect.
                  LoginController.getLoginBean(pageInfo);

              Hashtable ht = LoginController.doLogin(pageInfo);
              if (ht != null && ht.size() == 0)
              { 
                  return null;  // no error
              }
          }


	  // the target and target type may be set in the request or only in the session
	  String target = "";
	  String targetType = "";
	  
	  // Request parameters take precedence over the target and type stored in the session.
	  if ( request.getParameter("target") != null )
	      target = request.getParameter("target");
	  else
	      target = (String)session.getAttribute("target");
	  
	  if ( request.getParameter("type") != null )
	    targetType = request.getParameter("type");
	  else
	    targetType = (String)session.getAttribute("type");
	  
	  
	  String forwardPage;
	  String loginPage;

          // The mobile login page gets a cancel URL back to the mobile sitemap for oracle_database
          // targets, and an empty string for any other target type.
          if (EMServletUtil.isEm2goApp(request)) {
              loginPage = "/console/database/login";
              loginPage = Em2goUtil.getEm2goPathForLink(loginPage);
              loginPage = ParamUtil.appendParams(loginPage, "target,type", request);

              String refUrl = "";
              if ((targetType != null) && targetType.equals("oracle_database")) {
                  refUrl = request.getContextPath() +
                                "/console/database/em2go/instance/sitemap" +
                            "?event=doLoad"+
                                "&target="+target+
                                "&type="+targetType;
              }
              session.setAttribute("cancelURL", refUrl);
          }
          else {
              loginPage = "/console/database/login";
              loginPage = ParamUtil.appendParams(loginPage, "target,type", request);

              // Adds needSYSDBA=true to the login URL when useSYSDBACreds reports that SYSDBA
              // credentials are required.
              if (useSYSDBACreds()) {
                  java.util.Map addParams = new HashMap();
                  addParams.put("needSYSDBA", "true");
                  loginPage = ParamUtil.appendParams(loginPage, addParams);
              }

              String cancelURL = request.getParameter ("cancelURL");
              if (cancelURL != null)
                session.setAttribute ("cancelURL", cancelURL);
          }

	  // The context path is added to the login path here because PageForward receives a full path.
	  forwardPage = request.getContextPath() + loginPage;
	  pageForward = new PageForward(forwardPage, true); //redirect to login page for credentials

	  
	  return pageForward;
      }
      return null;
    }
    
    
    protected String getImagePath(PageInfo pageInfo, String imageName)
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      return request.getContextPath() + "/" + imageName;
    }
	
 /**
  * Main dispatch. Order matters: record the target, run the login redirect, run the SGA host
  * login, handle the event, honour a subclass PageForward, check the file name and bean, then set
  * request attributes.
  */
 protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String newPage = null;
        HttpSession session = request.getSession(true);
      // The target is resolved from the request parameter, then the request attribute, then the
      // page properties; the type is resolved the same way.
      String targetName = request.getParameter("target");
      
      if (targetName == null)
	targetName = (String)request.getAttribute("target");
      
      if (targetName == null)
	targetName = (String)pageInfo.getProperties().get("target");

      String targetType = request.getParameter("type");
      if (targetType == null)
	targetType = (String)request.getAttribute("type");

      if (targetType == null)
	targetType = (String)pageInfo.getProperties().get("type");


	// The session is updated only when both values are known, so a partial request never
	// overwrites a stored pair.
	if(targetName != null && targetType != null)
	{
	  session.setAttribute("target", targetName);
	  session.setAttribute("type", targetType);
	}
                  
        boolean isLoginRequired = isLoginRequired(pageInfo);  

        if (isLoginRequired)
        {
            // get connection for current target, OR reforward to new page 
            PageForward forwardedPage = redirectIfNotLoggedIn(pageInfo);
            if (forwardedPage != null)
            {
		return forwardedPage;
            }
        }



        // check the current event
        String eventName = Em2goUtil.getParameterFromRequest(request, "event");
        // A missing event becomes "", which matches none of the cases and reaches onEvent("").
        if (eventName == null) 
            eventName = "";
        System.out.println("## " + this.getClass().getName() + ": event=\"" + eventName + "\"");         

        // validate or obtain Host credentials only if !eventName = hostLogin
      // and we're in SGA Mode
      if (SgaMetricCollectorTarget.isSGAMode(request) && !eventName.equals("hostLogin"))
         {
             // When a host login is required, the login JSP becomes the file name and null is
             // returned, the same way a normal page is reported at the end.
             String redirectTo = SGALogin (pageInfo, null);
		 if (redirectTo != null) {
                 pageInfo.setFileName(redirectTo);
                 return null;
             }
         }


        // call the special cases based on the event
        if(eventName.equals("doLoad"))
        {
            // doLoad drops the cached bean before onDoLoad, so the page starts from a newly
            // created bean.
            resetBean(pageInfo);
        }

        if(eventName.equals("doLoad"))
        {
            newPage = onDoLoad(pageInfo);
            
        }
        else if(eventName.equals("goto"))
        {
            newPage = handleGoto(pageInfo);
        }
        else if(eventName.equals("sort"))
        {
            newPage = handleSort(pageInfo);
        }
        else if(eventName.equals("processRefresh"))
        {
            newPage = onProcessRefresh(pageInfo);
        }
    else if(eventName.equals("cancelHostLogin"))
    {
    	// Cancelling the host login shows the database home page through the normal file-name
    	// path.
    	newPage = "/database/home";
    }
        else if(eventName.equals("hostLogin"))
       {
           // A null result means onHostLogin has already set the error form as the file name.
           // Otherwise the user is redirected to the saved referer URL.
           String hostLP = onHostLogin(pageInfo);
	       if (hostLP == null)
		   return null;
	       else
	       {
		   PageForward pf = new PageForward(hostLP, true);
		   return pf;
	       }
       }
       else if(eventName.equals("switchRacInstance")) 
       {
         // Rewrites the current URL with target set to the chosen instance and event set to
         // doLoad. An empty instance name leaves newPage null, which ends on the session-timeout
         // page.
         String instanceName = request.getParameter("instance");
         if (instanceName != null && !instanceName.equals("")) {
                 // the url has to be tagged with the event - for id to be set correctly in that page
            String requestURI = request.getRequestURI() + "?" + request.getQueryString();

            // request will have query parameters .. let's add event
            HashMap addPrams = new HashMap();
            addPrams.put("target", instanceName);
            addPrams.put("event", "doLoad");
                 
            requestURI =  RacTargetUtil.replaceUrl(requestURI, addPrams);            
            return new PageForward(requestURI, true);
         }
       }

	
       else
        { 
      

            // Any other event, including "", is handled by the subclass.
            newPage = onEvent(eventName, pageInfo);
        }
        // check and handle any PageForward that might have been setup in the subclasses.
        System.out.println("## 1. newPage = " + newPage);

        // A PageForward set by a handler, such as onProcessRefresh, takes precedence over newPage.
        // One with a null path is sent to the session-timeout page instead.
        PageForward pageForward = getPageForward(pageInfo);
        if(pageForward != null)
        {
            if(pageForward.getPath() == null)
            {
                pageForward = new PageForward(request.getContextPath()+"/console/database/sessionTimeout", true);
                return pageForward;
            }
            
            return pageForward;
        }

        System.out.println("## 2. newPage = " + newPage);
        // A missing page name or a bean that could not be built both send the user to the
        // session-timeout page.
        if(!validateFileNameState(newPage, pageInfo))
        {
           pageForward = new PageForward(request.getContextPath()+"/console/database/sessionTimeout", true);
           return pageForward;
       }
 
        request.setAttribute("newPage", newPage);
        pageInfo.setFileName(newPage);

        // Runs last so that the bean, the file name and any session messages reflect this event.
        setRequestAttributes(pageInfo);
        return null;

    }
 
    /**
     * getBean may create and cache the bean here if no earlier step did.
     */
    protected boolean validateFileNameState(String fileName, PageInfo pageInfo)
    {
        boolean valid = true;
        if(fileName == null || getBean(pageInfo) == null)
            valid = false;
            
      return valid;
    }
    /**
     * Request values are copied onto the bean before onGoto runs, and the default page is shown
     * again afterwards.
     */
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
    {
        onSubmitForm(pageInfo);
            onGoto(pageInfo);
        return getDefaultPage(pageInfo);
    }
    
   /**
    * Same sequence as handleGoto: copy the form, call the subclass hook, then return the default
    * page.
    */
   protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
   {
       onSubmitForm(pageInfo);
       onSort(pageInfo);
      return getDefaultPage(pageInfo);
    }


  /**
   * Validate and save host creds and redirect back to original page, 
   * maybe prompting user to fix errors by falling through.
   */


  protected String onHostLogin(PageInfo pageInfo) throws ServletException, IOException
  {
      // Target and type are looked up in the same order as in SGALogin, so the HostLoginBean key
      // matches the one stored there.
      HttpServletRequest request = pageInfo.getServletRequest();

      HttpSession session = request.getSession(true);
      String targetName = (String)request.getAttribute("target");
      if (targetName == null)
        targetName = request.getParameter("target");
      String targetType = (String)request.getAttribute("type");
      if (targetType == null)
        targetType = request.getParameter("type");

      HostLoginBean hlb = (HostLoginBean)session.getAttribute("HostLoginBean"+targetName+targetType);
      // With no bean in the session, such as an expired session, the user goes to the database
      // home path.
      if (hlb == null)
        return "/database/home";

    String svgVers = request.getParameter ("svgVersion");
    if (svgVers != null)
      session.setAttribute ("svgVersion", svgVers);
    
      // user typed in the host user name and password

      String userNam = request.getParameter ("sgaUser");
      String pswd = request.getParameter ("sgaPasswd");
    
      DBHostCredsBean hostCredsBean = hlb.getHostCredsBean ();
      hostCredsBean.setUserName (userNam);
      hostCredsBean.setSecretPassword (pswd);

      // A non-empty validation message resets the bean, sets the login form with the error as the
      // file name and returns null. handleEvent then stops without redirecting.
      String errorText = hostCredsBean.validateCreds (pageInfo);
      if (errorText != null && errorText.length() > 0)
      {
          if (s_log.isDebugEnabled ())
            s_log.debug ("SGALogin: login failed: " + errorText);

          hlb.reinit ();
          pageInfo.setFileName(SGALogin (pageInfo, errorText));

          return null;
      }

      // set SGA credentials
      hlb.setSgaUser (userNam);
      // The SGA user and password are recorded only after validation passes. A non-empty user is
      // what later makes needsHostLogin return false.
      hlb.setSgaPasswd (pswd);

      // set redirect page

      String refererURL = hlb.getRefererURL ();
      if (s_log.isDebugEnabled ())
        s_log.debug ("SGALogin: login succeeded, going back to: " + refererURL);

      // The URL saved by SGALogin; handleEvent redirects to it.
      return refererURL;


  }
	
    /**
     * Sets request attributes that decide which monitoring links appear, and where they point, for
     * real-time or historical views. Each link is usually hidden when its destination is the
     * current page.
     */
    protected void setupMonitoringLinks(PageInfo pageInfo, DBMonitoringObject emo, TimeInterval ti)
    {
        String targetName = emo.getTargetName();
        String targetType = emo.getTargetType();
        
        HttpServletRequest request = pageInfo.getServletRequest();
        EMConnection emcon = getEMConnection(pageInfo);
 	
        String requestURI = request.getRequestURI();
        String qs = request.getQueryString();

        ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(),request);    
        request.setAttribute("monitoringLinks", rcb.getString("ADDITIONAL_MON_LINKS"));
        // Default of 4 rows; the RAC branch below raises it to 5 along with the RAC link text.
        request.setAttribute("monitoringListRows", new Integer(4));  // default value for script 
        
        if(targetType != null && targetType.equals("rac_database"))
        {
            
            RacDB racDb;
            if(emo instanceof RacDB) 
            { // it is non-null and is a RacDB
                racDb = (RacDB)emo; 
                
                // For a RAC database with components, links point at the first element of the
                // first component pair, treated as an oracle_database target.
                if (racDb.m_comps != null && racDb.m_comps.size() != 0)
                {
                    Object[] sid_instname_pair = (Object[]) racDb.m_comps.get (0);
                    targetName = (String)sid_instname_pair[0];
                    targetType = "oracle_database";
                }
        }
        
        // setup the RAC monitoring links
        ResourceBundle rb_racmsg = NLSUtil.getBundle(RacCommonMsg.class.getName(),request);  
        request.setAttribute("monitoringLinks", rb_racmsg.getString("ADDITIONAL_INSTANCE_MONITORING_LINKS")); 
        request.setAttribute("monitoringListRows", new Integer(5));
        }
        
        
        HttpSession session = request.getSession(true);
        
        if (emcon != null) 
          {
            // Version 10 or higher sets the "9i or lower" flag to "false". SGA mode without a
            // connection reports "sga". Having neither is treated as 9i or lower.
            boolean useNewTopSql = emcon.isVersionEqualOrHigher("10");
	          request.setAttribute( "version9iOrLower", (useNewTopSql ? "false" : "true") );
            request.setAttribute("version_le9",  (useNewTopSql ? Boolean.FALSE : Boolean.TRUE));
            request.setAttribute("version_gte10",  (useNewTopSql ? Boolean.TRUE : Boolean.FALSE));
            }
        else if (SgaMetricCollectorTarget.isSGAMode(request)) 
          {
              request.setAttribute("version9iOrLower", "sga" );
              request.setAttribute("version_le9", Boolean.FALSE);
              request.setAttribute("version_gte10", Boolean.FALSE);
          }
        else        {
	      // if no connection yet established, treat the version as "9i or lower"
            request.setAttribute("version9iOrLower", "true" );
            request.setAttribute("version_le9",  Boolean.TRUE);
            request.setAttribute("version_gte10",  Boolean.FALSE);
        }
      

        // Historical mode is selected when refreshChoice is "HIST_CUST" or "1". Any other value,
        // including none, gives the real-time links.
        boolean isHistorical =     "HIST_CUST".equals(
                                       (request.getParameter("refreshChoice"))) || 
                                   "1".equals(
                                       (request.getParameter("refreshChoice")));
        if (!isHistorical)
        {
            // configure realtime links
            request.setAttribute("showRealTimeLinks", Boolean.TRUE);
            request.setAttribute("showHistoricalLinks", Boolean.FALSE);

            // configure "View Memory Mode" link
            if (requestURI.indexOf("/database/instance/waitDetails") != -1) 
            {
                String linkTextKey = "SITEMAP_LW";
                String datasource = "SGA";
                Boolean isVisible = Boolean.TRUE;

                // Outside SGA mode, the memory-mode link appears only if the SGA collector reports
                // it enabled for this target. Any exception hides it.
                if (!SgaMetricCollectorTarget.isSGAMode (request))
                {
                    SgaMetricCollectorTarget.SgaStatus sgaStatus = SgaMetricCollectorTarget.getStatus ();
                    try {
                        isVisible = new Boolean (sgaStatus.isEnable (request, targetName, targetType));
                    }
                    catch (Exception e) {
                        if (s_log.isEnabledFor(Priority.DEBUG))
                            s_log.debug(e,e);
                        isVisible = Boolean.FALSE;
                    }

                }

                request.setAttribute("showMemModeLink", isVisible);
                request.setAttribute("memModeText", rcb.getString (linkTextKey));
                // The memory-mode link always requests the SGA datasource for the current wait
                // class.
                request.setAttribute("memModeURL", LinkingUtil.getWaitDetailsURL(request.getContextPath(), targetName, targetType, request.getParameter("waitClass")) + "&datasource=" + datasource);
            }
            else 
            {
                request.setAttribute("showMemModeLink", Boolean.FALSE); // hide link
            }

            // if current page is waitDetails with the "Overview" display state, don't show topActivity
            request.setAttribute("showTopActivityLinks",
                                 requestURI.indexOf("/database/instance/waitDetails") != -1 &&
                                 qs != null && qs.indexOf("Overview") != -1 ?
                                 Boolean.FALSE :
                                 Boolean.TRUE);

            // if current page is top sessions or the RAC sitemap, don't show it in the monitoring links
                        request.setAttribute("showTopSessionsLink",
                                             requestURI.indexOf("/database/instance/topSessions") == -1 &&
                                             requestURI.indexOf("/rac/racSitemap") == -1 ?
                                             Boolean.TRUE :
                                             Boolean.FALSE);
            
            String refresh = request.getParameter("refreshChoice");
            // With the "RT_MAN" refresh choice, the top sessions link keeps manual refresh by
            // passing doLoad and RT_MAN.
            if(!"RT_MAN".equals(refresh))
                request.setAttribute("topSessionsDest", 
                                     LinkingUtil.getTopSessionsURL(request.getContextPath(), targetName, targetType));
            else 
                request.setAttribute("topSessionsDest", 
                                     LinkingUtil.getTopSessionsURL(request.getContextPath(), "doLoad", targetName, targetType, "RT_MAN"));
            
            // if current page is top sql, don't show it in the monitoring links

            request.setAttribute("showTopSqlLink",
                                 requestURI.indexOf("/database/instance/topSqls") != -1 ? 
                                 Boolean.FALSE : 
                                 Boolean.TRUE);
            
            request.setAttribute("topSqlDest", LinkingUtil.getTopSqlURL(request.getContextPath(), targetName, targetType, "doLoad"));

            // if current page is topConsumersOverview, topServices, topClients, topSM, topSMA, topSessions or the RAC sitemap, don't show it in the monitoring links
            request.setAttribute("showTopConsumersLink",
                                  requestURI.indexOf("/database/instance/topConsumersOverview")  == -1 &&
				  requestURI.indexOf("/rac/racSitemap")  == -1 && 
                                  requestURI.indexOf("/database/instance/topServices") == -1 &&
                                  requestURI.indexOf("/database/instance/topSM")       == -1 && 
                                  requestURI.indexOf("/database/instance/topSMA")      == -1 && 
                                  requestURI.indexOf("/database/instance/topClients")  == -1 &&
                                  requestURI.indexOf("/database/instance/topSessions") == -1 ?
                                  Boolean.TRUE : 
                                  Boolean.FALSE );

            request.setAttribute("topConsumersDest", LinkingUtil.getTopConsumersOverviewURL(request.getContextPath(), "doLoad", targetName, targetType, "RT_15"));

            // if page is database lock, don't show it in the monitoring links

            request.setAttribute("showInstanceLockLink",
                                 requestURI.indexOf("/database/instance/lock") == -1 &&
                                 requestURI.indexOf("/rac/racSitemap") == -1 ?
                                 Boolean.TRUE : 
                                 Boolean.FALSE);
            request.setAttribute("databaseLocksDestination", LinkingUtil.getBlockingLocksURL(request.getContextPath(), targetName, targetType));
            
            // if current page is Instance Activity, don't show it in the monitoring links

            request.setAttribute("showInstanceActivityLink", 
                                  requestURI.indexOf("/database/instance/instanceActivity") != -1 ? 
                                  Boolean.FALSE : 
                                  Boolean.TRUE);

            request.setAttribute("instActDest", LinkingUtil.getInstanceActivityDefaultURL(request.getContextPath(), targetName, targetType));              

	    // set Baseline Normalized Metrics link
	    try
            {
  	      // The normalized metrics link exists only in embedded console mode. Any failure while
  	      // building it is logged and the link is hidden.
  	      if ( EMServletUtil.isEmbeddedDBConsoleMode(request.getSession().getServletContext()) )
	      {
                java.util.HashMap addParam = new java.util.HashMap ();
		addParam.put ("target", targetName);
		addParam.put ("type", targetType);
		addParam.put ("event", "doLoad");

	        ResourceBundle rcbb = ResourceBundle.getBundle(oracle.sysman.db.bsln.BaselineMsg.class.getName(), request.getLocale());
                request.setAttribute("normalizedMetricsLinkShow", Boolean.TRUE);
	        request.setAttribute("normalizedMetricsLinkDest", URLUtil.getURL(request.getContextPath()+"/console/baselines/normalizedBaseline", addParam));
		request.setAttribute("normalizedMetricsLinkText", rcbb.getString("TITLE_NORMALIZATION"));
	      }
	      else
	      {
                request.setAttribute("normalizedMetricsLinkShow", Boolean.FALSE);
		// only supported in embedded DB console mode
	      }
	    }
	    catch(Throwable t)
	    { 
	      s_log.error(t.getMessage(), t);
	      request.setAttribute("normalizedMetricsLinkShow", Boolean.FALSE);
	    }
		
	    // set show Blocking Sessions link  here
            request.setAttribute("showBlockingSessionsLink",
                                  requestURI.indexOf("/database/instance/blockingSessions") != -1 ? 
                                  Boolean.FALSE : 
                                  Boolean.TRUE);                 
		request.setAttribute("blockingSessionsURL", LinkingUtil.getBlockingSessionsURL(request.getContextPath(), targetName, targetType));

	    // set show Hang Analysis link here
            request.setAttribute("showHangAnalysisLink", (requestURI.indexOf("/database/instance/hangAnalysis") != -1) ? 
				 Boolean.FALSE :
				Boolean.TRUE);

            request.setAttribute("hangAnalysisURL", LinkingUtil.getHangAnalysisURL(request.getContextPath(), targetName, targetType));
			
	    //set view Top activity link and its destination 

            String datasource = SgaMetricCollectorTarget.isSGAMode(request) ? "SGA" : "SQL";
            // The top activity link uses the datasource of the current mode, "SGA" or "SQL".
            request.setAttribute("topActivityURL", LinkingUtil.getWaitDetailsURL(request.getContextPath(), targetName, targetType, "Overview") + "&datasource=" + datasource);

            // show the "Search Sessions" link
            request.setAttribute("showSearchSessionsLink", (requestURI.indexOf("/database/instance/searchSessions") != -1) ?
                                 Boolean.FALSE :
                                 Boolean.TRUE);
                request.setAttribute("searchSessionsURL", LinkingUtil.getSearchSessionsURL(request.getContextPath(), targetName, targetType));
            
            
	    //set view Duplicate SQL link and its destination 

            request.setAttribute("showDuplicateSQLLink", (requestURI.indexOf("/database/instance/duplicateSql") != -1) ? 
				 Boolean.FALSE : 
				 Boolean.TRUE);

            request.setAttribute("duplicateSqlURL", LinkingUtil.getDuplicateSqlURL(request.getContextPath(), targetName, targetType));

            // in SGA mode, only a subset of the links is shown
            if (SgaMetricCollectorTarget.isSGAMode (request))
            {
                // Enable "View Top Activity" if it's not in View Memory Mode. Disable otherwise.
                request.setAttribute("showTopActivityLinks",
                                     requestURI.indexOf("/database/instance/waitDetails") != -1 &&
                                     qs != null && qs.indexOf("Overview") != -1 ?
                                     Boolean.FALSE :
                                     Boolean.TRUE);

                // Top Activity link always uses the SGA datasource in SGA mode
                request.setAttribute("topActivityURL", LinkingUtil.getWaitDetailsURL(request.getContextPath(), targetName, targetType, "Overview") + "&datasource=SGA");
                
                // disable " view memory mode " in SGA mode
                request.setAttribute("showMemModeLink", Boolean.FALSE);
                
                // disable other links
                request.setAttribute("showTopSessionsLink", Boolean.FALSE);
                // Later setAttribute calls replace earlier values under the same key. This SGA
                // block must therefore follow the general assignments above to narrow the visible
                // set.
                request.setAttribute("showTopSqlLink", Boolean.FALSE);
                request.setAttribute("showTopConsumersLink", Boolean.FALSE);                
                request.setAttribute("showDuplicateSQLLink", Boolean.FALSE);
		request.setAttribute("showInstanceLockLink", (requestURI.indexOf("/database/instance/lock") != -1) ?
                                     Boolean.FALSE :
                                     Boolean.TRUE);

                request.setAttribute("showInstanceActivityLink", 
                                  requestURI.indexOf("/database/instance/instanceActivity") != -1 ? 
                                  Boolean.FALSE : 
                                  Boolean.TRUE);                
                request.setAttribute("showBlockingSessionsLink", Boolean.FALSE);
		request.setAttribute("showHangAnalysisLink", (requestURI.indexOf("/database/instance/hangAnalysis") != -1) ? 
				 Boolean.FALSE :
				Boolean.TRUE);
		request.setAttribute("showSearchSessionsLink", (requestURI.indexOf("/database/instance/searchSessions") != -1) ? 
				 Boolean.FALSE :
				Boolean.TRUE);

		request.setAttribute("normalizedMetricsLinkShow", Boolean.FALSE);
            }
        }
        else
	  { // historical
	    
	    // configure historical links
	    request.setAttribute("showHistoricalLinks", Boolean.TRUE);
	    request.setAttribute("showRealTimeLinks", Boolean.FALSE);
	    
	    // turn off the View Memory Mode link
	    request.setAttribute("showMemModeLink", Boolean.FALSE); 				 
	    
	    
	    // determine if a context set - if it is we will append it to the URL
	    String topSqlURL = LinkingUtil.getTopSqlHistoricalURL(request.getContextPath(), targetName, targetType);
	    // Both historical URLs start bare and get time-range parameters only when a TimeInterval
	    // is given.
	    String instActURL = LinkingUtil.getInstanceActivityHistoricalURL(request.getContextPath(), targetName, targetType);
	    
	    // Top SQL takes the interval's link parameters, while instance activity takes the
	    // TimeInterval's own parameters.
	    if( ti != null) { // we have a context date set
	      
	      // build a string to add to URL  
	      if (ti.getInterval() != null) {
	        String dateRangeParams = ti.getInterval().getParametersForLink();
	        topSqlURL = topSqlURL + dateRangeParams;
	      }
	    
	      instActURL = instActURL + ti.getParametersForLink();
	    
	    }
	    
	    // set Top Sql destination
	    request.setAttribute("topSqlHistoricalDest", topSqlURL);
	    
	    // Top Sql link title is dependant on version
	    String linkTitle = rcb.getString("VIEW_TOP_SQL");
	    
	    

	    
            // Without a connection the older top SQL title is kept.
            boolean useNewTopSql =  ( emcon != null && emcon.isVersionEqualOrHigher("10") );
            if (useNewTopSql)
            {
                linkTitle = rcb.getString("PERIOD_SQL");
            }
	    
          // show the top SQLs link (depending on the current page)
          boolean showTopSqlsLink = (requestURI.indexOf("/database/instance/topSqls") == -1);
          // The historical branch uses the key "showTopSqlsLink", while the real-time branch uses
          // "showTopSqlLink".
          request.setAttribute("showTopSqlsLink", (showTopSqlsLink ? Boolean.TRUE : Boolean.FALSE));
	    request.setAttribute("topSqlHistoricalText", linkTitle);
	    
	  // show the instance activity link (depending on the current page)
	    boolean showLink = (requestURI.indexOf("/database/instance/instanceActivity") == -1);
	    request.setAttribute("showInstanceActivityLink", (showLink ? Boolean.TRUE : Boolean.FALSE));

	    
	    
	    // set Instance Activity destination
	    request.setAttribute("instActHistoricalDest", instActURL);

	      // set Baseline Normalized Metrics link
              ServletContext ctx = request.getSession().getServletContext();
	      // The historical normalized metrics link also needs a time interval. Its date range is
	      // passed only when that interval has an Interval.
	      if (ti != null &&  EMServletUtil.isEmbeddedDBConsoleMode(ctx))
	      {
	          try
	          {
                   java.util.HashMap addParam = new java.util.HashMap ();
                     addParam.put ("target", emo.getTargetName());
	             addParam.put ("type", emo.getTargetType());

                   Interval i = ti.getInterval();
                   if(i != null)
                   {
                    Timestamp begiTime = i.getStartTime();
                    Timestamp endiTime = i.getEndTime();
                    DateFormat dbForm= DateFormat.getDateInstance(DateFormat.MEDIUM);
	            // Dates use the default locale's medium date format, and hours use 0–23 with no
	            // padding; for example, 14:30 becomes "14".
	            SimpleDateFormat sdf = new SimpleDateFormat("H");

                    addParam.put ("ivdb", dbForm.format(begiTime));
                    addParam.put ("ivde", dbForm.format(endiTime));
                    addParam.put ("ivhb", sdf.format(begiTime));
                    addParam.put ("ivhe", sdf.format(endiTime));
                   }
                   addParam.put ("event", "doLoad");

                   ResourceBundle rcbb = ResourceBundle.getBundle(oracle.sysman.db.bsln.BaselineMsg.class.getName(), request.getLocale());
                   request.setAttribute("normalizedMetricsLinkShow", Boolean.TRUE);
	           request.setAttribute("normalizedMetricsLinkDest", URLUtil.getURL(request.getContextPath()+"/console/baselines/normalizedBaseline", addParam));
		   request.setAttribute("normalizedMetricsLinkText", rcbb.getString("TITLE_NORMALIZATION"));
	          }
	          catch(Throwable t)
	          { 
	             s_log.error(t.getMessage(), t);
                     request.setAttribute("normalizedMetricsLinkShow", Boolean.FALSE);
	          }
	      }
	      else
	      {
	          // only supported in embedded DB console mode with a time interval
                  request.setAttribute("normalizedMetricsLinkShow", Boolean.FALSE);
	      }
	    
            
	    }  // historical config
	    
          // Snapshot and tuning-set links are set in both real-time and historical modes.
          request.setAttribute("snapshotsLink", LinkingUtil.getSwrfSnapshotsURL(request.getContextPath(), targetName, targetType));
          request.setAttribute("sqlTuningSetsLink", LinkingUtil.getSqlTuningSetsURL(request.getContextPath(), targetName, targetType));
          
	  
          return;

    }
    


    protected void setSnapshotLOVDests(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      // The list-of-values URLs are JavaScript calls to launchLov, with an event that selects
      // either the start or the end snapshot.
      String contextPath=request.getContextPath()+request.getServletPath()+"/";
      String lovDestBase="javascript:launchLov('" + contextPath + "database/instance/selectsnapshots";
      String lovDestEnd = "',700,500)";
      
      request.setAttribute("controllerDestination", "/console/database/instance/selectsnapshots");
      request.setAttribute("startSnapshotTimeDest", lovDestBase + "?event=selectStartSnapshot" + lovDestEnd);
      request.setAttribute("endSnapshotTimeDest", lovDestBase + "?event=selectEndSnapshot" + lovDestEnd);
    }  
    
    
    /**
    * Show simple process page until processing is completed or error is encountered
    */
 
  public String onProcessRefresh(PageInfo pageInfo)
  {
    // Polls a process started by startProcessing. It shows the process page while the process
    // runs, then sets a PageForward to its success, error or cancel URL and removes it from the
    // table.
    HttpServletRequest request = pageInfo.getServletRequest();

    HttpSession session = request.getSession(true);
    String processId = request.getParameter("processId");
    SimpleProcessBean simPB = null;

    Hashtable processTable = getProcessTable(pageInfo);
    if(processId != null)
        simPB = (SimpleProcessBean)processTable.get(processId);

    // The process is treated as finished when it is missing, done, cancelled or has errors.
    if(simPB == null || simPB.processingDone() || simPB.processingCancelled() || simPB.encounterErrors())
    {
        //either something went wrong or process is completed, handle the continuation
        String redirectPage = request.getParameter("pageName");
        // When the poll comes from the process page itself, the redirect page is shown and the
        // process is kept. A later poll from another page does the cleanup and the forward.
        if(SIMPLE_PROCESS_JSP.equals(redirectPage)) 
        {
            request.setAttribute("processBean", simPB);
            return SIMPLE_REDIRECT_JSP;
        }
        
        // A finished process is removed from the table before its result is used, so it cannot be
        // handled twice.
        if(simPB != null && (simPB.processingDone() || simPB.encounterErrors()))
        {
            processTable.remove(processId);
            
            // if error occurs, redirect to the error page
            String error = simPB.getError();
            if ( error != null )
            {
                // set error message/detail
                ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);
                Hashtable pageForwardErrors = new Hashtable(); // error table    
                pageForwardErrors.put("titleText", 
                                      rcb.getString("SQL_ERROR") );
                pageForwardErrors.put("mainText", error);
                // Session messages survive the redirect and are shown by setRequestAttributes on
                // the next page.
                session.setAttribute("pageForwardErrors", pageForwardErrors);

                setPageForward(pageInfo, new PageForward(simPB.getErrorURL(), true));
            }
            else 
            {
                // redirect to success url
                ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);
                Hashtable pageForwardInfo = new Hashtable();
                
                if ( simPB.getSuccessMsg() != null )
                {
                    pageForwardInfo.put("titleText", rcb.getString("CONFIRMATION") );
                    pageForwardInfo.put("mainText", simPB.getSuccessMsg());
                    session.setAttribute("pageForwardInfo", pageForwardInfo);
                }
                setPageForward(pageInfo,  new PageForward(simPB.getSuccessURL(), true));
            }      
        }
        // A cancelled process is also removed from the table, and its cancel URL is set as the
        // forward.
        if(simPB != null && simPB.processingCancelled())
        {
                processTable.remove(processId);
                // if error occurs, goto error
                String error = simPB.getError();
                if ( error != null )
                {
                    // set error message/detail
                    ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);
                    Hashtable pageForwardErrors = new Hashtable(); // error table    
                    pageForwardErrors.put("titleText", 
                                          rcb.getString("SQL_ERROR") );
                    pageForwardErrors.put("mainText", error);
                    session.setAttribute("pageForwardErrors", pageForwardErrors);
                    setPageForward(pageInfo, new PageForward(simPB.getErrorURL(), true));
                }
                setPageForward(pageInfo, new PageForward(simPB.getCancelURL(), true)); 
            }
    }
    else
    {
        // still processing, keep showing the process page
        request.setAttribute("processBean", simPB);
        return SIMPLE_PROCESS_JSP;
    }
    // Null here relies on a PageForward having been set. If none was set, as with an unknown
    // processId, handleEvent ends at the session-timeout page.
    return null; // nothing was handled here
    }

  protected Hashtable getProcessTable(PageInfo pageInfo)
  {
    // The table is created on first use and stored in the controller cache, so later polls see the
    // same entries.
    Hashtable processTable = (Hashtable)getCachedObject(pageInfo, "processTable");
    if(processTable == null)
    {
        processTable = new Hashtable();
        setCachedObject(pageInfo, "processTable", processTable);
    }
    return processTable;
  }              

  protected String startProcessing(PageInfo pageInfo, SimpleProcessBean psb)
  {
    // The process starts before it is registered. Its id goes into the request so the process page
    // can poll with it.
    psb.startProcessing();
    HttpServletRequest request = pageInfo.getServletRequest();

    getProcessTable(pageInfo).put(psb.getProcessId(), psb);
    request.setAttribute("processId", psb.getProcessId());
    request.setAttribute("processBean", psb);
    return SIMPLE_PROCESS_JSP;  
  }      

  protected Interval getIntervalFromRequest(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    String startLongStr = (String)request.getParameter("startLong");
    String endLongStr = (String)request.getParameter("endLong");
    
    if(startLongStr != null && !startLongStr.equals("") &&
    endLongStr != null && !endLongStr.equals(""))
    {
        // Parsed through Double, so a value such as "1.5E12" is accepted and any fraction is
        // truncated. Non-numeric text throws NumberFormatException to the caller.
        Interval ti = new Interval(new Timestamp(Double.valueOf(startLongStr).longValue()), 
                            new Timestamp(Double.valueOf(endLongStr).longValue()));
        return ti;                    
    }
    return null;
  }

  /**
   * Sets a one-day detail interval on the bean from the chart's sliders.
   */
  protected void _setDetailIntervalFromSlider(BaseWaitsAreaChart cd, DBHistoricalObject emo)
    {
        // the ending slider is the "right" one
        Object sliderEnd = cd.getSliderRight();
        // Nothing changes unless the right slider holds a Long.
        if (sliderEnd instanceof java.lang.Long)
        {
            long endTime = ((Long)sliderEnd).longValue();

            java.sql.Timestamp start, end;
            // if there's a start slider and it's too close to the end, give the window some breathing space 
            // by moving end time FW.
	    // if there are less than 2 points in the chart, just keep passed end time to the bean
	    // else constrain the interval to the last day the chart contains
	    boolean bInstDataPointsRestricted = false;
	    Object sliderStart = cd.getSliderLeft();
	    if (sliderStart instanceof java.lang.Long)
	    {

		long startTime = ((Long)sliderStart).longValue();
		// A start slider less than a day before the end pushes the end forward, capped at now. For
		// example, with start S and end S + 6h, the end becomes min(S + 1 day, now).
		if (endTime - startTime < MILLIS_IN_DAY) 
		  endTime = Math.min(startTime + MILLIS_IN_DAY, emo.now().getTime());
	    }
	    // The window is always exactly one day ending at endTime.
	    start = new Timestamp (endTime - MILLIS_IN_DAY);
	    end = new java.sql.Timestamp(endTime);
	    emo.setTimeInterval(new TimeInterval (emo.getLocale(), start, end));

	    // With two or more points spanning less than a day, the window becomes the day ending at
	    // the chart's last time, and the start slider is cleared below.
	    if (cd.getPointCount(0) >= 2 && (cd.getEndTime() - cd.getBeginTime()) < MILLIS_IN_DAY)
	    {
              bInstDataPointsRestricted = true;
	      emo.setTimeInterval(new TimeInterval
                                  (emo.getLocale(), new Timestamp(cd.getEndTime() - MILLIS_IN_DAY), new Timestamp(cd.getEndTime())));
	      
	    }

	    // The start slider is shown only when the window was not replaced by the chart span and a
	    // start slider was present.
	    if (bInstDataPointsRestricted == false && sliderStart != null) {
	      cd.setSliderStartTime(new Long (start.getTime()));
	    } else {
                cd.setSliderStartTime(null);
            }
	    
	    cd.setSliderEndTime(new java.lang.Long (end.getTime()));
        } 
    }

    /**
     * Default false. Subclasses override it to get RAC instance data in setRequestAttributes.
     */
    protected boolean willingToShowInstList()
    {
    	return false;
    }
}
