package oracle.sysman.db.adm.inst;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyzeTargetHelper;
import oracle.sysman.emo.perf.bean.sesn.HangDrilldownBean;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;

import org.apache.log4j.Category;

/**
 * This class handles the requests for the Hang Drilldown page.
 *
 * The Hang Drilldown data is held in HangDrilldownBean instance.
 *
 **/

public class HangDrilldownController extends BaseController {

    /**
     * Not read by any method of this class.
     */
    private boolean cached_bean = false;
    private static final long REF_THRESH = 30000L;

    // Instantiate a logger for the class
    private static Category s_log = Category.getInstance ("em.db.perf.hangs");

    /**
     * Gets the default page for this controller
     * @param info The PageInfo object to get the current request
     * @return    <code>URI</code> to an EVENT or a JSP
     */   
     
    public String getDefaultPage(PageInfo info)
    {
        return "/database/instance/session/hangDrilldown";
    }

    /**
     * Gets the class of bean that this uses
     *
     * @param       PageInfo   the structure provided by the framework
     * @return      Class        (as generic Object)
     */
    public Class getBeanClass(PageInfo info)
    {
        return HangDrilldownBean.class;
    }
    
    /**
     * Gets the default bean name for this pageflow
     * @param info The PageInfo object to get the current request
     * @return    default bean name
     */ 
     
    public String getDefaultBeanName(PageInfo info)
    {
        return "hangDrilldownBean";
    }
    
     /**
     * Gets the dynamic page header for this view
     * 
     * @param info The PageInfo object to get the current request
     * @return   page title
     */ 
    protected String getPageHeader(PageInfo info) 
    {
        HangDrilldownBean model = (HangDrilldownBean)getBean(info);        
        String pageTitle = model.getHeader();
        return pageTitle;
    }
    
    /**
     * Gives "&target=<name>&type=<type>" from the bean, to follow an existing query string; the
     * values are appended as they are.
     */
    private String getTargetInfoForLink(PageInfo info)
    {
        HangDrilldownBean model = (HangDrilldownBean)getBean(info);
        return "&target=" + model.getTargetName() + "&type=" + model.getTargetType();
    }


    /**
     * Builds the path as target links, then the hang analysis link, then this page's header as
     * plain text.
     */
    public Link[] getNavigatorPath(PageInfo info) 
    {
        HttpServletRequest request = info.getServletRequest();
        Vector leaves = new Vector();

        DBMonitoringLinkFactory.addTargetLinks(info, leaves, 2);

        // This entry must stay last, because the hang analysis link is inserted just before the
        // final element.
        DBMonitoringLinkFactory.addPlainTextLink(info, leaves, getPageHeader(info));
        
        Link l = new Link();

        String resourceID = "HANG_ANALYZE_HEADER";
        Class bundleClass = DBMsg.class;
        ResourceBundle bundle = NLSUtil.getBundle(bundleClass.getName(), request);
        String refText = bundle.getString(resourceID);

        l.setName(refText);
        l.setText(refText);

        // The destination uses a fixed "/em" prefix, unlike the refresh URL, which starts from the
        // request context path.
        StringBuffer x = new StringBuffer("/em/console/database/instance/hangAnalysis?event=doLoad");
        x.append(getTargetInfoForLink(info));
        l.setDestination(x.toString());
        // The hang analysis link goes just before the current page's entry
        leaves.insertElementAt(l, leaves.size() - 1);

        // Convert the Vector to an array
        Link[] links = new Link[leaves.size()];
        leaves.copyInto(links);

        return links;
    }

    /**
     * Put things in the request that way the respective tags can pick them up.
     * PageInfo contains accessor methods to get the HttpServletRequest object
     * 
     * @param info  PageInfo interface
     * @return	    void
     */
    
    protected void setRequestAttributes(PageInfo info) 
    {
        // Put attributes of the super class(es) 
        super.setRequestAttributes(info);    

        HttpServletRequest request = info.getServletRequest();
        // Creates a session if there is none; the returned session is not used here.
        request.getSession(true);
        request.setAttribute("destURI", request.getRequestURI());

        Class bundleClass = DBMsg.class;
        ResourceBundle bundle = NLSUtil.getBundle(bundleClass.getName(), request);
        BundleDataObject dbMsgMsgBundle = new BundleDataObject(bundle);
        request.setAttribute("DBMsgBundle", dbMsgMsgBundle); 

        StringBuffer rUrl = new StringBuffer(request.getContextPath());

        // The refresh URL reloads this page through doLoad for the same target.
        rUrl.append("/console/database/instance/hangDrilldown?event=doLoad");
        rUrl.append(getTargetInfoForLink(info));
        
        request.setAttribute("refreshDest", rUrl.toString());
        // getBean applies the credentials again on each call, including when the bean comes from
        // the cache.
        HangDrilldownBean model = (HangDrilldownBean)getBean(info);

        request.setAttribute("sessPageLink",
                LinkingUtil.getSessionDetailsURL(request.getContextPath(), model.getSid(), model.getSerialNo(),
                                                 model.getInstNumTgtName(), model.getTargetType()));

   }
         
    /**
     * Returns the bean cached for the current target, creating and caching
     * it first if there is none.
     */
    protected Object getBean(PageInfo info) 
    {
        ServletContext app = info.getServletContext();
        HttpServletRequest request = info.getServletRequest();
        
        // The lookup is per session and per the type and target parameters, so each target in one
        // session keeps its own bean.
        HangDrilldownBean modelBean = (HangDrilldownBean)getHangDrilldownBeanCachedObject(app, request, "hangDrilldownBean");

        if (modelBean == null) {
            // On a cache miss a new bean is built, and its versioned context comes from the helper
            // for the bean's target name and type.
            modelBean = (HangDrilldownBean)super.getBean(info);
            modelBean.setVersionedContext(HangAnalyzeTargetHelper.getTargetHelper(modelBean.getTargetName(),
                    modelBean.getTargetType()).getVersionedContext(app, request));

            // Stored with RootController.CACHE_EXPIRATION_TIME, so a later request for the same
            // target reuses this bean until the entry expires.
            setHangDrilldownBeanCachedObject(info, "hangDrilldownBean", modelBean);
        }

        // Runs on every call, for new and cached beans alike.
        setCredentials(info, modelBean);

        return modelBean;
    }

    protected String onDoLoad(PageInfo pinfo) 
    {
        try
        {
            // Each load initializes the bean again with a new EM connection; a warning goes to the
            // page, another failure is logged, and the default page is still shown.
            DBMonitoringObject m = (DBMonitoringObject)getBean(pinfo);
            m.initialize(getEMConnection(pinfo));
        }
        catch (MetricCollectorWarningException e) {
            ErrorBean errBean = new ErrorBean(e.getMessage(), null);
            errBean.setMessageType("warning");
            setErrorBean(pinfo.getServletRequest(), errBean);
        }
        catch (Exception e) {
            s_log.error(e, e);
        }
        
        return getDefaultPage(pinfo);
    }

    /**
     * Initializes the bean for any event and shows the default page.
     */
    protected String onEvent(String event, PageInfo pinfo) 
    {
        // Every event ends on the default page; a warning from initialize goes to the page, other
        // exceptions from getBean or initialize are only logged.
        try {
            pinfo.getServletRequest();
            HangDrilldownBean model = (HangDrilldownBean)getBean(pinfo);
            model.initialize(getEMConnection(pinfo));

            if (event == null || model == null)
            {
                return getDefaultPage(pinfo);
            }
        }
        catch (MetricCollectorWarningException e) {
            ErrorBean errBean = new ErrorBean(e.getMessage(), null);
            errBean.setMessageType("warning");
            setErrorBean(pinfo.getServletRequest(), errBean);
        }
        catch (Exception e) {
            s_log.error(e, e);
        }
        
        return getDefaultPage(pinfo);
    }

    // Session cache keys are built from the cache name and the target of the request.
  
    private static String _getTargetKey(HttpServletRequest request, String cacheName)
    {
        // Example: cacheName "hangDrilldownBean", type "oracle_database", target "db1" gives
        // "hangDrilldownBean@oracle_database db1"; a missing parameter appears as "null".
        StringBuffer prefix = new StringBuffer(cacheName);
        prefix.append('@').append(request.getParameter("type"))
              .append(' ').append(request.getParameter("target"));
        return prefix.toString();
    }


    /**
     * Get an object from the cache.
     *
     * @param app   servlet context
     * @param request   HttpServletRequest containing target info
     * @param cacheName   cache name
     */
    public static Object getHangDrilldownBeanCachedObject(ServletContext app, HttpServletRequest request, String cacheName) 
    {
        // A null argument gives null, which getBean treats as a cache miss.
        if (cacheName == null || app == null || request == null) return null;
        String key = _getTargetKey(request, cacheName);
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(app, "oracle.sysman.emSDK.svc.cache.CacheManager");
        // Creates a session if none exists, so the lookup always has a session.
        HttpSession session = request.getSession(true);
        return cacheMgr.getCachedObject(session, key);
    }


    private void setHangDrilldownBeanCachedObject(PageInfo info, String cacheName, Object toCache) 
    {
        if (cacheName == null) return;
        
        HttpServletRequest request = info.getServletRequest();
        String key = _getTargetKey(request, cacheName);

        ServletContext app = info.getServletContext();
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(app, "oracle.sysman.emSDK.svc.cache.CacheManager");

        HttpSession session = request.getSession(true);
        // Passing null removes the entry for this target instead of storing it.
        if (toCache == null)
        {
            cacheMgr.removeCachedObject(session, key);
        }
        else
        {
            cacheMgr.setCachedObject(session, key, toCache, RootController.CACHE_EXPIRATION_TIME);
        }
    }


    /**
     * Drops the cached entry for the target named in the current request.
     */
    private void removeHangDrilldownBeanCachedObject(PageInfo info, String cacheName) 
    {
        if (cacheName == null) return;
        
        HttpServletRequest request = info.getServletRequest();
        String key = _getTargetKey(request, cacheName);

        ServletContext app = info.getServletContext();
        CacheManager cacheMgr = (CacheManager)ServiceUtil.getService(app, "oracle.sysman.emSDK.svc.cache.CacheManager");

        cacheMgr.removeCachedObject(request.getSession(true), key);
    }


}
