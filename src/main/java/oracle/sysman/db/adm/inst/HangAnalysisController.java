/*
 * Controller for the hang analysis page of a database target. Each request resolves a HangAnalyze
 * bean from the session cache, keyed by target name and type, and creates and caches the bean on
 * first use. It refreshes the bean's data through an EM connection when the last refresh is
 * missing or older than 30 seconds. onDoLoad and onEvent both turn agent, communication, warning
 * and other failures into an ErrorBean on the request and still return the default page.
 * setRequestAttributes publishes the auto-refresh choice, a reload link, the message bundle and
 * the help topic for rendering, and pan and zoom events are forwarded to the bean.
 */
package oracle.sysman.db.adm.inst;

import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyze;
import oracle.sysman.emo.perf.bean.sesn.HangAnalyzeTargetHelper;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;

import org.apache.log4j.Category;

public class HangAnalysisController extends BaseController
{
    public static final String  HANGANALYZEBEAN_NAME      = "hangAnalyzeBean";
    public static final String  ZOOM_EVENT                = "zoom";
    public static final String  DESTURI_ATTR              = "destURI";
    public static final String  DBMSGBUNDLE_ATTR          = "DBMsgBundle";
    public static final String  REFRESHCHOICE_ATTR        = "refreshChoice";
    public static final String  MANUALSELECTED_ATTR       = "manualSelected";
    public static final String  REFRESHCHOICEVALUE_ATTR   = "refreshChoiceValue";
    public static final String  REFRESHCHOICESELECTED_ATTR = "refreshChoiceSelected";
    public static final String  REFRESHDEST_ATTR          = "refreshDest";

    public static final String  ZOOMFACTOR_ATTR           = "zoomFactor";
    /**
     * Refresh choice codes read from the refreshChoice parameter; setRequestAttributes maps RT_15
     * to "15", RT_60 to "60", and anything else, RT_MAN included, to "-1".
     */
    public static final String  REAL_TIME_15              = "RT_15";
    public static final String  REAL_TIME_60              = "RT_60";
    public static final String  REAL_TIME_MANUAL          = "RT_MAN";

    private static final String _ERRORBEAN_NAME           = "errorBean";
    /**
     * 30 seconds, the same span that needRefresh tests with its own literal.
     */
    private static final long   _REF_THRESH               = 30000;  // Millisec

    private static Category     s_log                     = Category.getInstance("em.db.perf.hangs");

    public HangAnalysisController()
    {
        // No need to do anything
    }

    public String getDefaultPage(PageInfo pageInfo)
    {
        return "/database/instance/session/hangAnalysis";
    }

    public String getDefaultBeanName(PageInfo pageInfo) {
        return HANGANALYZEBEAN_NAME;
    }

    public Class getBeanClass(PageInfo pageInfo)
    {
        return HangAnalyze.class;
    }

    protected String getPageHeader(PageInfo pageInfo)
    {
      // Goes through getBean, which reads the cache again and re-caches the bean, so the header
      // follows the current target parameters.
      HangAnalyze hangAnalysis = (HangAnalyze) getBean(pageInfo);
      return hangAnalysis.getHeader();
    }

    /**
     * Produces a suffix for a URL that already has a query, e.g.
     * "&target=db1&type=oracle_database", taking target and type from the bean.
     */
    private String getTargetInfoForLink(PageInfo info) {
        HangAnalyze bean = (HangAnalyze) getBean(info);
        return new StringBuffer("&")
                    .append("target").append('=')
                    .append(bean.getTargetName()).append('&')
                    .append("type").append('=')
                    .append(bean.getTargetType())
                .toString();
    }

    public Link[] getNavigatorPath(PageInfo pageInfo) {

        // Get the request we will be processing
        HttpServletRequest req = pageInfo.getServletRequest();
        // Host login pages get their own breadcrumbs; other pages show the target links with the
        // page header as the last, plain-text entry.
        if (pageInfo.getFileName().indexOf("/database/instance/hostLogin") != -1)
            return getHostLoginBreadcrumbs(pageInfo);

        Vector links = new Vector();
        DBMonitoringLinkFactory.addTargetLinks(pageInfo, links, 2);
        DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, getPageHeader(pageInfo));

        Link[] navigatorPath = new Link[links.size()];
        links.copyInto(navigatorPath);
        return navigatorPath;
    }

    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);

        HttpServletRequest req = pageInfo.getServletRequest();
        req.getSession(true);

        String choiceParam = req.getParameter(REFRESHCHOICE_ATTR);
        String choiceValue = null;
        // Reload link that keeps the target and, below, any explicit refresh choice; e.g. context
        // "/em", target db1 and refreshChoice=RT_60 give
        // "/em/console/database/instance/hangAnalysis?event=doLoad&target=db1&type=oracle_database&refreshChoice=RT_60".
        StringBuffer linkBuf = new StringBuffer(req.getContextPath()).append("/console/database/instance/hangAnalysis?").append("event=doLoad");
        linkBuf.append(getTargetInfoForLink(pageInfo));
        // With no choice in the request, accessibility mode defaults to manual refresh and other
        // modes to 15. The default is not added to the link, so each reload applies it again.
        if (choiceParam == null) {
            // Default Real Time setting....
            if (isAccessibilityOn(pageInfo))
                choiceParam = REAL_TIME_MANUAL;
            else
                choiceParam = REAL_TIME_15;
        }
        else {
            linkBuf.append('&').append(REFRESHCHOICE_ATTR).append('=').append(choiceParam);
        }
        req.setAttribute(REFRESHDEST_ATTR, linkBuf.toString());
        if (REAL_TIME_15.equals(choiceParam)) {
            choiceValue = "15";
        }
        else if (REAL_TIME_60.equals(choiceParam)) {
            choiceValue = "60";
        }
        else {
            choiceValue = "-1";
        }
        // Published as the string "true" or "false", not as a Boolean.
        req.setAttribute(MANUALSELECTED_ATTR, new Boolean(REAL_TIME_MANUAL.equals(choiceParam)).toString());
        req.setAttribute(REFRESHCHOICEVALUE_ATTR, choiceValue);
        req.setAttribute(REFRESHCHOICESELECTED_ATTR, choiceParam);


        req.setAttribute(DESTURI_ATTR, req.getRequestURI());

        req.setAttribute(DBMSGBUNDLE_ATTR, new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), req)));
        Help.setHelpTopic(req, "oemdba_consens_hang_analysis_page");
        // Passes the cached bean so the monitoring links refer to the same target.
        setupMonitoringLinks(pageInfo, (DBMonitoringObject) getBean(pageInfo), null);
    }

    /**
     * Looks up the bean by a per-target key, so each target in a session keeps its own bean; e.g.
     * target db1 and type oracle_database give "hangAnalyzeBean@db1&oracle_database". Absent
     * parameters appear as "null" in the key.
     */
    protected Object getBean(PageInfo paramPageInfo)
    {
      HttpServletRequest req = paramPageInfo.getServletRequest();
      String targetName = req.getParameter("target");
      String targetType = req.getParameter("type");
      String hangAnalyzeBeanName = HANGANALYZEBEAN_NAME + '@' + targetName + '&' + targetType;
      ServletContext ctx = paramPageInfo.getServletContext();
      HangAnalyze localHangAnalyze = (HangAnalyze)getHangAnalyzeCachedObject(paramPageInfo.getServletContext(), paramPageInfo.getServletRequest(), hangAnalyzeBeanName);
      String analysisArea = req.getParameter("analysisArea");

      if (localHangAnalyze == null)
      {
          // On first use for this target, the base class builds the bean and it gets a versioned
          // context from the target helper before being cached. Later requests reuse the bean
          // without repeating this step.
          localHangAnalyze = (HangAnalyze)super.getBean(paramPageInfo);
          localHangAnalyze.setVersionedContext(HangAnalyzeTargetHelper.getTargetHelper(targetName, targetType).getVersionedContext(ctx, req));

          setHangAnalyzeCachedObject(paramPageInfo, hangAnalyzeBeanName, localHangAnalyze);

      }
      // Set on every call, so a request without analysisArea sets it to null on the cached bean.
      localHangAnalyze.setAnalysisArea(analysisArea);

      // Also stored under the plain name, so that key holds the bean from the latest getBean call
      // in the session.
      setHangAnalyzeCachedObject(paramPageInfo, HANGANALYZEBEAN_NAME, localHangAnalyze);

      // Credentials are applied on each call, including to a bean taken from the cache.
      setCredentials(paramPageInfo,  localHangAnalyze);

      return localHangAnalyze;
    }

    /**
     * A bean that was never refreshed needs data; otherwise it is refreshed when more than 30000
     * ms have passed. E.g. 20000 ms gives false and 31000 ms gives true, and exactly 30000 ms
     * still counts as fresh.
     */
    private boolean needRefresh(DBMonitoringObject bean)
    {
      if (((HangAnalyze)bean).getLastRefresh() == null)
        return true;

      Date current = new Date();
      long diff = current.getTime() - ((HangAnalyze)bean).getLastRefresh().getTime();

      return diff > 30000L;
    }
    protected String onDoLoad(PageInfo paramPageInfo)
    {
        HttpServletRequest req = paramPageInfo.getServletRequest();
        try {
          DBMonitoringObject localHangAnalyze = (DBMonitoringObject) getBean(paramPageInfo);
          // Skipping initialize inside the window lets repeated loads reuse the collected data
          // instead of querying the agent again.
          if (needRefresh(localHangAnalyze))
          localHangAnalyze.initialize(getEMConnection(paramPageInfo));
        }
        catch (MetricGetException e) {
          // Fills the METRICGET_AGENT_ERR pattern with the page header and the exception text as
          // its two arguments.
          ResourceBundle b = NLSUtil.getBundle(DBMsg.class.getName(), req);
           String errMsg = MessageFormat.format(b.getString("METRICGET_AGENT_ERR"),
                                                b.getString("HANG_ANALYZE_HEADER"),
                                                e.getMessage());
           ErrorBean errBean = new ErrorBean(errMsg, null);
          errBean.setMessageType("error");
          // Clears any errorBean attribute already on the request before the new bean is set.
          req.removeAttribute(_ERRORBEAN_NAME);
          setErrorBean(req, errBean);
      }
      catch (CommException e)
      {
          ResourceBundle b = NLSUtil.getBundle(DBMsg.class.getName(), req);
          ErrorBean errBean = new ErrorBean(b.getString("COMM_AGENT_ERR"), null);
          errBean.setMessageType("error");
          req.removeAttribute(_ERRORBEAN_NAME);
          setErrorBean(req, errBean);
      }
     catch (MetricCollectorWarningException e) {
         ErrorBean errBean = new ErrorBean(e.getMessage(), null);
         errBean.setMessageType("warning");
         req.removeAttribute(_ERRORBEAN_NAME);
         setErrorBean(req, errBean);
      }
     catch (Exception ee) {
       // Other failures build the bean from the locale and the exception, without first removing
       // the errorBean attribute.
       ErrorBean errBean = new ErrorBean(req.getLocale(), ee);
       setErrorBean(req, errBean);

      }

      // The default page is returned whether or not loading failed, so errors show on the same
      // page.
      return getDefaultPage(paramPageInfo);
    }

    protected String onEvent(String paramString, PageInfo paramPageInfo)
    {
        String destPage = getDefaultPage(paramPageInfo);
        HttpServletRequest req = paramPageInfo.getServletRequest();

        HangAnalyze bean = (HangAnalyze) getBean(paramPageInfo);

        // Without an event name or a bean, nothing is refreshed and the default page is returned.
        if ((paramString != null) && (bean != null))
        {
            try {
                if (needRefresh(bean)) {
                    DBMonitoringObject hangAnalyze = (DBMonitoringObject) bean;
                    hangAnalyze.initialize(getEMConnection(paramPageInfo));
                }
                // Any event whose name starts with navPan is passed whole to bean.pan.
                if (paramString.startsWith("navPan")) {
                    destPage = doPanEvent(paramPageInfo, paramString, bean);
                 }
            }
            catch (MetricGetException e) {
               ResourceBundle b = NLSUtil.getBundle(DBMsg.class.getName(), req);
                String errMsg = MessageFormat.format(b.getString("METRICGET_AGENT_ERR"),
                                                     b.getString("HANG_ANALYZE_HEADER"),
                                                     e.getMessage());
               ErrorBean errBean = new ErrorBean(errMsg, null);
               errBean.setMessageType("error");
               req.removeAttribute(_ERRORBEAN_NAME);
               setErrorBean(req, errBean);
            }
            catch (CommException e)
            {
                ResourceBundle b = NLSUtil.getBundle(DBMsg.class.getName(), req);
                ErrorBean errBean = new ErrorBean(b.getString("COMM_AGENT_ERR"), null);
                errBean.setMessageType("error");
                req.removeAttribute(_ERRORBEAN_NAME);
                setErrorBean(req, errBean);
            }
            catch (MetricCollectorWarningException e) {
               ErrorBean errBean = new ErrorBean(e.getMessage(), null);
               errBean.setMessageType("warning");
               req.removeAttribute(_ERRORBEAN_NAME);
               setErrorBean(req, errBean);

            }
            catch (Exception ex) {
              ErrorBean errBean = new ErrorBean(req.getLocale(), ex);
              setErrorBean(req, errBean);
            }

        finally {
              // Zoom is handled in finally, so it applies even when the refresh above failed, and
              // its page replaces any page set earlier.
              if (ZOOM_EVENT.equals(paramString))
              {
                destPage = doZoomEvent(paramPageInfo, bean);
              }
            }
        }
        return destPage;
    }

    /**
     * Returns null when any argument is null; otherwise it reads from the CacheManager service and
     * creates a session if none exists.
     */
    public static Object getHangAnalyzeCachedObject(ServletContext ctx, HttpServletRequest req, String id)
    {
        Object result = null;
        if ((id != null) && (ctx != null) && (req != null))
        {
                CacheManager cm = (CacheManager) ServiceUtil.getService(ctx, "oracle.sysman.emSDK.svc.cache.CacheManager");
                HttpSession session = req.getSession(true);
                result = cm.getCachedObject(session, id);
         }
         return result;
       }

    /**
     * A null key is ignored. A null object removes the entry, and any other object is cached with
     * RootController.CACHE_EXPIRATION_TIME as its expiry.
     */
    private void setHangAnalyzeCachedObject(PageInfo paramPageInfo, String paramString, Object paramObject)
    {
      if (paramString == null) {
        return;
      }

      // Get a reference to the CacheManager and the HttpSession
      CacheManager cm = (CacheManager) ServiceUtil.getService(paramPageInfo.getServletContext(), "oracle.sysman.emSDK.svc.cache.CacheManager");
      HttpSession session = paramPageInfo.getServletRequest().getSession(true);

      // If the cache object is null, remove it from session
      if (paramObject == null) {
          cm.removeCachedObject(session, paramString);
      }
      // Otherwise, put it in the cache
      else {
          cm.setCachedObject(session, paramString, paramObject, RootController.CACHE_EXPIRATION_TIME);
      }
    }

    /**
     * Drops the entry for the key in this session; a null key does nothing.
     */
    private void removeHangAnalyzeCachedObject(PageInfo paramPageInfo, String paramString)
    {
      if (paramString == null) {
        return;
      }

      // Get a reference to the CacheManager and the HttpSession
      CacheManager cm = (CacheManager)
                    ServiceUtil.getService(
                      paramPageInfo.getServletContext(),"oracle.sysman.emSDK.svc.cache.CacheManager");
      HttpSession session = paramPageInfo.getServletRequest().getSession(true);

      // Remove the object
      cm.removeCachedObject(session, paramString);
    }

    /**
     * Passes the full event name to the bean and stays on the default page.
     */
    protected String doPanEvent(PageInfo paramPageInfo, String panEventStr, HangAnalyze bean)
    {
      bean.pan(panEventStr);

      return getDefaultPage(paramPageInfo);
    }

    protected String doZoomEvent(PageInfo paramPageInfo, HangAnalyze bean)
    {
      HttpServletRequest req = paramPageInfo.getServletRequest();

      String zoomFactor = req.getParameter(ZOOMFACTOR_ATTR);
      // Without a zoomFactor parameter, the bean keeps its current factor.
      if (zoomFactor != null)
        bean.setZoomFactor(zoomFactor);

      return getDefaultPage(paramPageInfo);
    }


}
