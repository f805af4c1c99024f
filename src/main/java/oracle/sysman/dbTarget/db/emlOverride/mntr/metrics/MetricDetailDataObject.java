/*
 * Builds and drives a console page that shows one metric of one target, with statistics, a
 * time-series chart, alert history, comment entry, and links to related and corrective actions.
 * Static event handlers react to page events by rewriting page properties or cached state and then
 * re-rendering or redirecting, and static data providers build the DictionaryData models the page
 * template reads. The main provider asks a detail bean for metadata, statistics, string values,
 * alert rows and current alerts, then hands a parameter map to the chart builder, which runs its
 * own series bean and a baseline query. Sort and navigation choices reach a later render through a
 * per-session cache dictionary whose key is built from target, type, metric, column and key value.
 * Comment results pass through request attributes within a request and through a separate cached
 * flag across a redirect.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.bali.share.collection.ArrayMap;
import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.cabo.servlet.ui.BajaRenderingContext;
import oracle.cabo.servlet.ui.UIEventResult;
import oracle.cabo.servlet.util.RedirectUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.NamedStringComparator;
import oracle.sysman.db.util.TimestampComparator;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DetailTSBaseDB;
import oracle.sysman.dbTarget.db.emSDKOverride.util.Em2goUtil;
import oracle.sysman.dbTarget.db.emlOverride.mntr.Constants;
import oracle.sysman.dbTarget.db.emlOverride.mntr.util.MntrUtil;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.nav.ContextUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.error.ErrorData;
import oracle.sysman.emSDK.util.error.ErrorUtil;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;
import oracle.sysman.resources.CommonResourceBundle;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.cabo.BajaUtil;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

// class definition
// ------------------------------------------------------------------

/**
 * This data object is the main data object of the 'Monitoring>>Metric and
 * Alert Details' page.  It gets data on the metric selected by user
 * from a target through the database beans.  It then passes the
 * data to the page and provides support for the presentation and layout
 * of the data on the page.
 */
// ------------------------------------------------------------------
public class MetricDetailDataObject
    implements Constants
  {

    // constants
    // -----------------------------------------------------------

    public static final String STRING_METRIC_VALUE_HISTORY_TABLE =
    "string_metric_value_history_table";
    /**
     * Used as a prefix for the cache keys of the severity history table: with "value" it names the
     * sorted column, with "state" the sort direction, and with TABLE_NAV_VALUE the navigation
     * position. The value must match the source name the page sends, or doSort and doGoto write
     * keys that getDetailData never reads.
     */
    public static final String Alert_HISTORY_TABLE =
    "metric_severity_history_table";
    /**
     * Metric type string compared in setRefreshChoices against the metric type ID that
     * getDetailData reads from the bean; when they are equal the four real-time refresh options
     * are left out of the view list.
     */
    private static final String REPOSITORY_TABLE = "5";
    /**
     * Suffix joined to a table source name to form the cache key that holds the table's navigation
     * value; doGoto writes it and getDetailData reads it for the alert history table.
     */
    private static final String TABLE_NAV_VALUE = "tablenavvalue";
    static final int COMPARE_LIMIT = 5;
    /**
     * Shared logger; most debug calls are wrapped in isDebugEnabled so their message strings are
     * only built when debug output is on.
     */
    private static final Category m_log =
        Category.getInstance(MetricDetailDataObject.class);

    /**
     * Class objects of resource bundles, resolved on first use through loadClass inside
     * getDetailData and then reused; only the class name is needed, to pass to NLSUtil.getBundle.
     */
    private static Class tablespaceMsgClass;
    private static Class shrinkAdvMsgClass;
    private static Class configMsgClass;
    private static Class backupMsgClass;
    private static Class maintenanceMsgClass;

    // public methods
    // ---------------------------------------------------------

    /**
     * This method is used to handle the user's actions that alter
     * the sort levels for the columns presented in the table of this page.
     *
     * @param arg0 The bajacontext
     * @param arg1 The listener page.
     * @param arg2 The listener page event.
     * @return an eventresult containing a dmo.
     */
    public static EventResult doSort(BajaContext arg0, Page arg1,
      PageEvent arg2) {
      if(m_log.isDebugEnabled()) m_log.debug("MetricDetailData.doSort");
      HttpSession session = arg0.getServletRequest().getSession();
      // source names the table whose heading was clicked, value carries the column index as a
      // string, and state carries the direction; getDetailData later parses value with
      // Integer.parseInt and compares state with "ascending".
      String source = (String) arg2.getParameter("source");
      String sessionCacheValue = (String) arg2.getParameter("value");
      String sessionCacheState = (String) arg2.getParameter("state");
      // A missing state becomes empty so getDetailData sees a blank state and uses the
      // one-argument sort for that column instead of a directional sort.
      if(sessionCacheState == null)
      {
        sessionCacheState = "";
      }
      // Update cached state to reflect latest user action.
      CacheManager cacheManager = (CacheManager)ServiceUtil.getService(arg0,
          "oracle.sysman.emSDK.svc.cache.CacheManager");
      // A null prefix gives the default page prefix, so this key matches the one getDetailData and
      // doGoto build for the same target, type, metric, column and key.
      String cacheName = getCacheName(arg1, null);
      DictionaryData dataDict = (DictionaryData)cacheManager.getCachedObject(session,
          cacheName);
      // First sort in this session, or the earlier entry has expired: a new dictionary is cached
      // for 600000 ms, which is ten minutes, and the two puts below write into that same object.
      if(dataDict == null)
      {
        // Object was not cached - create it and cache it now.
        dataDict = new DictionaryData();
        cacheManager.setCachedObject(session, cacheName, dataDict, 600000L);
      }
      // Keys are the source name plus a suffix; for source "string_metric_value_history_table"
      // this writes "string_metric_value_history_tablevalue" and
      // "string_metric_value_history_tablestate", the exact keys getDetailData reads.
      dataDict.put(source + "value", sessionCacheValue);
      dataDict.put(source + "state", sessionCacheState);

      // The sort only takes effect when getDetailData rebuilds the tables, so the handler re-runs
      // the parameter check and returns the same page.
      return doLoad(arg0, arg1, arg2);
    }

    /**
     * Checks that the page carries the properties a detail view needs and returns either that page
     * or an error page carrying the messages. A missing pageType is set to "byDay" first, so an
     * absent view choice never fails the check by itself.
     */
    public static EventResult doLoad(BajaContext arg0, Page arg1, PageEvent arg2) {
      String[] checkParams = new String[]{"target", "type", "metric",
      "metricColumn", "pageType"};
      if(arg1.getProperty("pageType") == null)
      {
        if(m_log.isDebugEnabled()) m_log.debug("defaulting to byDay page type");
        arg1.setProperty("pageType", "byDay");
      }
      MessageData message = new MessageData();
      EventResult ret;
      // As used here, a true result from PageUtil.checkParams means at least one listed property
      // failed the check and the message data was filled, so an error page is shown instead.
      if(PageUtil.checkParams(arg1, checkParams, message))
      {
        // The collected messages become the data provider of a page named "error", so the failure
        // text is what renders.
        Page errorPage = new Page("error");
        UIEventResult eventResultType = new UIEventResult(errorPage);
        eventResultType.setDataProvider(message.toDataProvider());
        ret = eventResultType;
      }
      else
      {
        ret = new EventResult(arg1);
      }
      return ret;
    }

    /**
     * Method goToPage handles the view choice selected by the user.
     *
     * @param arg0 The BajaContext.
     * @param arg1 The listener page.
     * @param arg2 The listener page event.
     * @return an eventresult.
     * @throws java.lang.Throwable
     * @see oracle.cabo.servlet.event.EventResult
     * @see oracle.cabo.servlet.event.PageEvent
     * @see oracle.cabo.servlet.Page
     * @see oracle.cabo.servlet.BajaContext
     */
    public static EventResult goToPage(BajaContext arg0, Page arg1,
        PageEvent arg2) throws Throwable {
      EventResult ret = null;
      // get user's choice of view
      String viewChoice = (String)arg2.getParameter("viewChoice");

      HttpServletRequest request = arg0.getServletRequest();
      Map context = ContextUtil.getContext(arg1);
      // The capacity leaves room for the fixed entries plus every context entry, and copying the
      // context first keeps the console navigation context on the page that is built next.
      ArrayMap dataModelParameters = new ArrayMap(11 + context.size());
      ContextUtil.setContext(dataModelParameters, context);
      String targetName = arg1.getProperty("target");
      String targetType = arg1.getProperty("type");
      String metricName = arg1.getProperty("metric");
      String metricColumn = arg1.getProperty("metricColumn");
      String keyValue = arg1.getProperty("keyValue");
      // Support Compare Targets
      String compareTargets = arg1.getProperty("compareTargets");
      String compareKeys = arg1.getProperty("compareKeys");
      // A missing key value becomes empty so the new page always carries a keyValue entry, which
      // getCacheName then leaves out because it is blank.
      if(keyValue == null)
      {
        keyValue = "";
      }

      CacheManager cacheManager = (CacheManager)ServiceUtil.getService(arg0,
          "oracle.sysman.emSDK.svc.cache.CacheManager");
      final HttpSession session = arg0.getServletRequest().getSession();

      // The chosen view is stored as pageType, which getDetailData and the realtime page read to
      // decide what to fetch.
      dataModelParameters.put("pageType", viewChoice);
      if(m_log.isDebugEnabled())
      {
        m_log.debug("----GO TO PAGE, page type is" +
            viewChoice);
      }
      // Only properties present on the old page are copied, so absent ones stay absent instead of
      // becoming null entries.
      if(targetName != null)
      {
        dataModelParameters.put("target",
            targetName);
      }
      if(targetType != null)
      {
        dataModelParameters.put("type",
            targetType);
      }
      if(metricName != null)
      {
        dataModelParameters.put(
            "metric", metricName);
      }
      if(metricColumn != null)
      {
        dataModelParameters.put(
            "metricColumn", metricColumn);
      }
      if(keyValue != null)
      {
        dataModelParameters.put("keyValue",
            keyValue);
      }
      // Add compareKeys and compareTargets to DataModel Parameters
      if(compareTargets != null)
      {
        dataModelParameters.put(
            "compareTargets", compareTargets);
      }
      if(compareKeys != null)
      {
        dataModelParameters.put("compareKeys",
            compareKeys);
      }
      if(m_log.isDebugEnabled())
      {
        m_log.debug(">>>>>>>>>>>>>>>>VIEW CHOICE = " +
            viewChoice);
        m_log.debug(">>>>>>>>>>>>>>>>PAGE NAME = " + arg1.
            getName());
      }
      // Any historical choice goes to the normal detail page; doLoad runs the same parameter check
      // a fresh request would get.
      if(!viewChoice.equals("refreshManual") &&
          !viewChoice.equals("refresh30secs") &&
          !viewChoice.equals("refresh1min") && !viewChoice.equals("refresh5mins"))
      {
        // if viewChoice is not realtime(manual, 30 seconds, 1 or 5 minutes) we
        // move to NORMAL target page ('database/monitoring/metricDetail')
        Page moveNormalPage = new Page(getMetricDetailPage(request), dataModelParameters);
        ret = doLoad(arg0, moveNormalPage, arg2);
      }
      else
      {
        // The real-time cache entry uses the realtime page name as its prefix, so it never
        // collides with the sort dictionary stored under the default prefix.
        String realTimeCacheName = getCacheName(arg1,
            getMetricDetailCurrentPage(request));
        // The cached array holds an Integer expiry count at index 0, a Long time in milliseconds
        // at index 1 and a Vector of page navigation entries at index 2; when no array is cached,
        // this block is skipped.
        Object[] sessionCache = (Object[])cacheManager.getCachedObject(session,
            realTimeCacheName);
        if(sessionCache != null)
        {
          int expCount = ( (Integer)sessionCache[0]).intValue();
          long lastTime = ( (Long)sessionCache[1]).longValue();
          Vector pageNavigationCache = (Vector)sessionCache[2];
          long nowTime = System.currentTimeMillis();
          // Example: a last time 2 hours 1 minute ago gives a difference of 7,260,000 ms, which
          // exceeds the 7,200,000 ms (two hours) window, so the expiry count goes up by one.
          long dif = nowTime - lastTime;
          long expTime = 7200000L;
          if(dif > expTime)
          {
            expCount++;
            if(m_log.isDebugEnabled()) m_log.debug(">>>>>>>>>>>> expCount = " +
                expCount);
            // Trace: the count goes 0 to 1 on the first expired window and to 2 on the second; on
            // the third it reaches 3, the entry is removed and the user lands on the confirm page
            // instead of the realtime view.
            if(expCount == 3)
            {
              // remove the cache entry
              cacheManager.resetCachedObject(session,
                  realTimeCacheName);
              // move to confirm page
              final Page confirmPage = new Page(
                  getMetricDetailConfirmPage(request), dataModelParameters);
              return new EventResult(confirmPage);
            }
            // Below the third expiry the window restarts from now, navigation history is emptied,
            // and the array is cached again for ten minutes; inside the two-hour window nothing
            // here changes.
            sessionCache[0] = new Integer(expCount);
            sessionCache[1] = new Long(nowTime);
            sessionCache[2] = new Vector();
            cacheManager.setCachedObject(session, realTimeCacheName,
                sessionCache, 600000L);
          }
        }
        // Real-time choices always continue on the current-values page, which doLoad checks before
        // it renders.
        final Page nextPage = new Page(getMetricDetailCurrentPage(request),
            dataModelParameters);
        ret = doLoad(arg0, nextPage, arg2);
      }
      return ret;
    }

    /**
     * Method getViewChoices
     *
     * @param arg0 the rendering context.
     * @param source unused.
     * @param name unused.
     * @return a DataObject.
     */
    public static DataObject getViewChoices(RenderingContext arg0, String source,
                                            String name) {
      BajaContext bajaContext = BajaRenderingContext.getBajaContext(arg0);
      String pageType = null;
      ServletContext servletContext = (ServletContext)bajaContext.getService(
          ServletContext.class, null);
      HttpServletRequest request = bajaContext.getServletRequest();
      Page page = BajaRenderingContext.getPage(arg0);
      // pageType decides which option is flagged as selected; each option is a dictionary with a
      // localized name, a value and a "true" or "false" selected flag.
      pageType = page.getProperty("pageType");
      DictionaryData result = new DictionaryData();
      GenDataObjectList refList = new GenDataObjectList(false);
      DictionaryData refOption = null;
      // Get metric and targetType for comparison
      String targetType = page.getProperty("type");
      String targetName = page.getProperty("target");
      ResourceBundle resBundle =
          NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
      ResourceBundle dbResBundle =
          NLSUtil.getBundle(DBMsg.class.getName(), request);
      // Real Time is not available to composite target type
      if(!"composite".equals(targetType))
      {
        // realtime manual
        refOption = new DictionaryData();
        refOption.put("name", resBundle.getString("VIEWDATA_REALTIME_MANUAL"));
        refOption.put("value", "current");
        if("current".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
      }

      boolean isAWREnabled = false;
      if(m_log.isDebugEnabled()) m_log.debug(
          "getViewChoices called from: " +
          page.getName());
      // Add the last hour option when AWR data qualifies for this metric
      if(page.getName().indexOf("database/monitoring/metricDetail") >= 0 ||
          page.getName().indexOf("database/monitoring/metricDetailCurrent") >= 0)
      {
        isAWREnabled = DatabeanBase.qualify(
            "AWR",
            servletContext,
            request,
            targetType,
            targetName,
            page.getProperty("metric"),
            page.getProperty("metricColumn"),
            2,
            DatabeanBase.getMode(servletContext),
            true);
        if(isAWREnabled == true)
        {
          refOption = new DictionaryData();
          refOption.put("name", dbResBundle.getString("LAST_HOUR"));
          refOption.put("value", "by1hr");
          if("by1hr".equals(pageType))
          {
            refOption.put("selected", "true");
          }
          else
          {
            refOption.put("selected", "false");
          }
          refList.addItem(refOption);
        }
      }
      // Last day, last week and last month are always added, in that order, after any real-time
      // and last-hour options.
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_DAY"));
      refOption.put("value", "byDay");
      if("byDay".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_WEEK"));
      refOption.put("value", "byWeek");
      if("byWeek".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_MONTH"));
      refOption.put("value", "byMonth");
      if("byMonth".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      // The finished option list is returned under "refOption", the same key setRefreshChoices
      // fills.
      result.put("refOption", refList);
      return result;
    }

    /**
     * Method setRefreshChoices populates the refresh and view choices
     * of the page.
     *
     * @param paramPage The current page
     * @param paramDactionaryToPopulate The dictionary we need to update.
     * @param paramMetricType The metric type.
     * @param paramRequest the servlet request
     * @param paramRenderingContext The rendering context.
     */
    static void setRefreshChoices(final Page paramPage,
        final DictionaryData paramDactionaryToPopulate,
        final String paramMetricType, final HttpServletRequest paramRequest,
        final RenderingContext paramRenderingContext) {
      // Builds the full view list for the detail page and stores it under "refOption" in the
      // caller's dictionary rather than returning it.
      BajaContext bajaContext = BajaRenderingContext.getBajaContext(
          paramRenderingContext);
      ServletContext servletContext = (ServletContext)bajaContext.getService(
          ServletContext.class, null);
      String targetType = paramPage.getProperty("type");
      String targetName = paramPage.getProperty("target");
      String pageType = paramPage.getProperty("pageType");
      GenDataObjectList refList = new GenDataObjectList(false);
      ResourceBundle resBundle =
          NLSUtil.getBundle(SDKUIMsg.class.getName(), paramRequest);
      ResourceBundle dbResBundle =
          NLSUtil.getBundle(DBMsg.class.getName(), paramRequest);
      DictionaryData refOption = null;
      // Real Time is not available to composite target type
      // nor to metric type "5"
      if(!targetType.equals("composite") && !paramMetricType.
          equals(REPOSITORY_TABLE))
      {
        // realtime manual
        refOption = new DictionaryData();
        // Order of options: manual, 30 seconds, 1 minute, 5 minutes, then last hour when
        // qualified, then day, week and month.
        refOption.put("name", resBundle.getString("VIEWDATA_REALTIME_MANUAL"));
        refOption.put("value", "refreshManual");
        if("refreshManual".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
        // realtime 30seconds
        refOption = new DictionaryData();
        refOption.put("name", resBundle.getString("VIEWDATA_REALTIME_30SEC"));
        refOption.put("value", "refresh30secs");
        if("refresh30secs".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
        // realtime 1 min
        refOption = new DictionaryData();
        refOption.put("name", resBundle.getString("VIEWDATA_REALTIME_1MIN"));
        refOption.put("value", "refresh1min");
        if("refresh1min".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
        // realtime 5 min
        refOption = new DictionaryData();
        refOption.put("name", resBundle.getString("VIEWDATA_REALTIME_5MIN"));
        refOption.put("value", "refresh5mins");
        if("refresh5mins".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
      }
      // Unlike getViewChoices, the last-hour check here does not depend on the page name; it runs
      // every time this method is called.
      boolean isAWREnabled = DatabeanBase.qualify(
          "AWR",
          servletContext,
          paramRequest,
          targetType,
          targetName,
          paramPage.getProperty("metric"),
          paramPage.getProperty("metricColumn"),
          2,
          DatabeanBase.getMode(servletContext),
          true);
      if(isAWREnabled == true)
      {
        // last hour
        refOption = new DictionaryData();
        refOption.put("name", dbResBundle.getString("LAST_HOUR"));
        refOption.put("value", "by1hr");
        if("by1hr".equals(pageType))
        {
          refOption.put("selected", "true");
        }
        else
        {
          refOption.put("selected", "false");
        }
        refList.addItem(refOption);
      }
      // last day
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_DAY"));
      refOption.put("value", "byDay");
      if("byDay".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      // last week
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_WEEK"));
      refOption.put("value", "byWeek");
      if("byWeek".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      // last month
      refOption = new DictionaryData();
      refOption.put("name", resBundle.getString("LAST_MONTH"));
      refOption.put("value", "byMonth");
      if("byMonth".equals(pageType))
      {
        refOption.put("selected", "true");
      }
      else
      {
        refOption.put("selected", "false");
      }
      refList.addItem(refOption);
      paramDactionaryToPopulate.put("refOption", refList);
    }

    /*
     * Whether the metric raises alerts without thresholds.
     */
    private static boolean isThresholdlessAlert(String metric)
    {
      boolean retVal = false;
      // Exactly four metric names count as thresholdless; callers use this to set the page flag,
      // build a labelled key value, show only the latest alert message and add metric-specific
      // action links.
      if("Snap_Shot_Too_Old".equals(metric) ||
          "Suspended_Session".equals(metric) || "problemTbsp".equals(metric) ||
          "Recovery_Area".equals(metric))
      {
        retVal = true;
      }
      return retVal;
    }
    /**
     * Method getDetailData provides the data of the metric detail page.
     *
     * @param arg0 the rendering context.
     * @param arg1 unused.
     * @param arg2 unused.
     * @return a DataObject.
     */
    public static DataObject getDetailData(RenderingContext arg0, String arg1,
        String arg2) {

      if(m_log.isDebugEnabled())
      {
        m_log.debug("getDetailData started.....");
      }
      // Builds the whole detail model. The steps run in order: encode and default the page
      // properties, read metadata, populate the bean, walk its metric info, point, alert and
      // current alert data inside a try block, close the bean, then add either error fields or
      // tables, links and actions.
      BajaContext ctx = BajaRenderingContext.getBajaContext(arg0);
      ServletContext servletContext = (ServletContext)ctx.getService(
          ServletContext.class, null);
      HttpServletRequest request = ctx.getServletRequest();
      final HttpSession session = request.getSession();
      Page page = BajaRenderingContext.getPage(arg0);
      Map context = ContextUtil.getContext(page);
      // Both paths end with "/" so image paths and console page URLs can be appended directly
      // below.
      String applicationPath =
          EMServletUtil.getContextPath(servletContext) + "/";
      String consolePath =
          EMServletUtil.getConsoleServletPath(servletContext) + "/";
      String pageType = null;
      NLSUtil.getBundle( CommonResourceBundle.class.getName(), request);
      ResourceBundle mntrResourceBundle =
          NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      ResourceBundle dbResBundle =
          NLSUtil.getBundle(DBMsg.class.getName(), request);
      NLSUtil.getBundle(SDKUIMsg.class.getName(), request);
      String targetNameString = page.getProperty("target");
      String targetTypeString = page.getProperty("type");
      String metricName = page.getProperty("metric");
      String metricColumn = page.getProperty("metricColumn");
      String keyValue = page.getProperty("keyValue");
      pageType = page.getProperty("pageType");
      /* This section is to protect against reflective XSS attacks
       * when the page is opened with a URL that contains invalid
       * parameters which would otherwise be echoed back to the page.
       */
      HashMap exepts = new HashMap();
      exepts.put("encodeBasicSecTags", "true");
      targetNameString = MetricDetailUtil.encodeChars(targetNameString, exepts);
      targetTypeString = MetricDetailUtil.encodeChars(targetTypeString, exepts);
      metricName = MetricDetailUtil.encodeChars(metricName, exepts);
      metricColumn = MetricDetailUtil.encodeChars(metricColumn, exepts);
      keyValue = MetricDetailUtil.encodeChars(keyValue, exepts);
      pageType = MetricDetailUtil.encodeChars(pageType, exepts);
      // set modified values back into page
      page.setProperty("target", targetNameString);
      page.setProperty("type", targetTypeString);
      page.setProperty("metric", metricName);
      page.setProperty("metricColumn", metricColumn);
      page.setProperty("keyValue", keyValue);
      page.setProperty("pageType", pageType);

      String compareTargets = page.getProperty("compareTargets");
      String compareKeys = page.getProperty("compareKeys");

      CacheManager cacheManager = (CacheManager)ServiceUtil.getService(ctx,
          "oracle.sysman.emSDK.svc.cache.CacheManager");
      // dataDict is null when no sort or navigation has been cached yet for this target, metric
      // and key; every later read checks for null and falls back to defaults.
      String cacheName = getCacheName(page, null);
      DictionaryData dataDict = (DictionaryData)cacheManager.getCachedObject(session,
          cacheName);
      // type of the metric column, used for the display
      String metricType = "";
      // type of the metric, used for the refresh choices
      String metricTypeString = "";
      String keyColumnName = "";
      // Key data is kept in arrays of five, indexed by key order minus one, so the code supports
      // metrics with up to five key columns; a key order above five would index past the end.
      String[] keyColumnNameArray = new String[5];
      String[] keyColumnLabelArray = new String[5];
      String[] keyColumnLabelNLSIdArray = new String[5];
      String[] keyColumnValueArray = new String[5];
      String keyLabel = "";
      String keyValueString = "";
      String metricLabel = "";
      String metricLabelNLSId = null;
      int numKeys = 0;
      DictionaryData result = new DictionaryData();
      // return an error if the last hour view is not available for this metric
      if("by1hr".equals(pageType) && !DatabeanBase.qualify(
          "AWR",
          servletContext,
          request,
          targetTypeString,
          targetNameString,
          metricName,
          metricColumn,
          2,
          DatabeanBase.getMode(servletContext),
          true))
      {
        String errorMessage =
            dbResBundle.getString(
                "NO_DATA_1_HOUR");
        result.put("dataAvailable", "false");
        result.put("metricDetailError", errorMessage);
        if(m_log.isDebugEnabled()) m_log.debug(
            "Invalid URL(override): 1 hour option not allowed for this metric!")
            ;
        return result;
      }
      // The && operators bind tighter than ||, so any null or unrecognised value becomes "byDay";
      // for example "refresh30secs" or "current" both turn into a day view here and on the page.
      if(pageType == null || !pageType.equals("by1hr")
          && !pageType.equals("byDay") && !pageType.equals("byWeek")
          && !pageType.equals("byMonth"))
      {
        pageType = "byDay";
        page.setProperty("pageType", pageType);
      }
      if(m_log.isDebugEnabled())
      {
        m_log.debug("page name: " + page.getName());
        m_log.debug("targetName: " + targetNameString);
        m_log.debug("targetType: " + targetTypeString);
        m_log.debug("metricName: " + metricName);
        m_log.debug("metricColumn: " + metricColumn);
        m_log.debug("keyValue: " + keyValue);
        m_log.debug("pageType: " + pageType);
        m_log.debug(">>>>>>>>>>>>>>>>>>>>compareTargets: " + compareTargets);
        m_log.debug(">>>>>>>>>>>>>>>>>>>>compareKeys: " + compareKeys);
        m_log.debug("I AM NOW A MERGED PAGE.");
        if(isThresholdlessAlert(metricName)) m_log.debug(
            "Using ThresholdlessAlert override features.");
      }
      // A blank or whitespace-only key counts as no key, and keyValue becomes empty so later
      // string building never sees null.
      boolean hasKey = true;
      if(keyValue == null || keyValue.trim().length() == 0)
      {
        hasKey = false;
        keyValue = "";
      }
      if(m_log.isDebugEnabled()) m_log.debug("hasKey: " + hasKey);
      // Set compareTargets and compareKeys flags to true
      // if the incoming paramaters compareTargets and compareKeys are true
      boolean hasCompareTargets = true;
      // Only the exact string "true" turns on comparison; any other value, including null, leaves
      // the flag false.
      if(!"true".equals(compareTargets))
      {
        hasCompareTargets = false;
      }
      boolean hasCompareKeys = true;
      if(!"true".equals(compareKeys))
      {
        hasCompareKeys = false;
      }
      // A second encoding pass, with brackets and quotes also encoded, produces the type, metric
      // and column that the help topic, the bean, the links and the chart use from here on.
      HashMap newExceptions = new HashMap(2);
      newExceptions.put("encodeBrackets", "true");
      newExceptions.put("encodeQuotes", "true");
      // need to explicitly encode all variables for the help topic so no XSS
      // can be perpetrated via user input on the URL
      String targetType = MetricDetailUtil.encodeChars(targetTypeString, newExceptions);
      String metric = MetricDetailUtil.encodeChars(metricName, newExceptions);
      String column = MetricDetailUtil.encodeChars(metricColumn, newExceptions);
      // Set Help topic at top of data object to support extern Help
      Help.setHelpTopic(ctx, (targetType + "_" + metric + "_" +
          column).replace(' ', '_').toLowerCase());
      GenDataObjectList stringMetricRow = new GenDataObjectList(false);
      GenDataObjectList alertHistoryRow =
          new GenDataObjectList(true,
          10);
      // The page reads this flag as a string to switch to the thresholdless layout.
      if(isThresholdlessAlert(metric))
      {
        result.put("thresholdlessAlertPage", "true");
      }
      else
      {
        result.put("thresholdlessAlertPage", "false");
      }
      result.put("pageType", pageType);
      // Booleans are turned into "true" or "false" strings by concatenation, because the page
      // model holds strings.
      result.put("hasKey", hasKey + "");
      // Added to handle the flags of compareTargest and compareKeys
      // for this metric
      result.put("hasCompareTargets", hasCompareTargets + "");
      result.put("hasCompareKeys", hasCompareKeys + "");
      // Day headings are the default; last hour takes its text from the database bundle, while
      // week and month come from the monitoring bundle.
      String statisticsForHeading =
          mntrResourceBundle.getString(
          "STATISTICS_FOR_LAST_DAY");
      String alertHistoryForHeading =
          mntrResourceBundle.getString(
          "ALERT_HISTORY_FOR_LAST_DAY");
      if(pageType != null && pageType.equals("by1hr"))
      {
        statisticsForHeading =
            dbResBundle.getString(
            "STATISTICS_FOR_LAST_HOUR");
        alertHistoryForHeading =
            dbResBundle.getString(
            "ALERT_HISTORY_FOR_LAST_HOUR");
      }
      else if(pageType != null && pageType.equals("byWeek"))
      {
        statisticsForHeading =
            mntrResourceBundle.getString(
            "STATISTICS_FOR_LAST_WEEK");
        alertHistoryForHeading =
            mntrResourceBundle.getString(
            "ALERT_HISTORY_FOR_LAST_WEEK");
      }
      else if(pageType != null && pageType.equals("byMonth"))
      {
        statisticsForHeading =
            mntrResourceBundle.getString(
            "STATISTICS_FOR_LAST_MONTH");
        alertHistoryForHeading =
            mntrResourceBundle.getString(
            "ALERT_HISTORY_FOR_LAST_MONTH");
      }
      result.put("statisticsHeader", statisticsForHeading);
      result.put("alertHistoryHeader", alertHistoryForHeading);
      /*
       * This section is for getting metric metadata from
       * the MetricDetailUtil class
       */
      MetricColumnMetadata mmcMeta = MetricDetailUtil.getMetricColumnMetadata(
          servletContext,
          request,
          targetNameString,
          targetType,
          metric,
          column);
      // Without metadata the method keeps going with zero keys, blank labels and an empty metric
      // type string; the bean rows below can still supply labels and types.
      if(mmcMeta == null)
      {
        if(m_log.isEnabledFor(Priority.ERROR))
        {
          m_log.error("Unable to obtain metric column metadata");
        }
      }
      else
      {
        numKeys = mmcMeta.getNumKeys();
        int type = mmcMeta.getType();
        metricLabel = mmcMeta.getLabel();
        metricLabelNLSId = mmcMeta.getLabelNLSId();
        // Type 0 maps to "NUMBER" and 1 to "STRING"; any other type leaves metricTypeString empty
        // unless a bean row without a metric column sets it below.
        if(type == 0)
        {
          metricTypeString = "NUMBER";
        }
        else if(type == 1)
        {
          metricTypeString = "STRING";
        }
        StringBuffer keyLabelBfr = new StringBuffer();
        // Key columns are numbered from 1; labels are joined with "/", so keys labelled
        // "Tablespace" and "File" give "Tablespace/File" followed by a space.
        for(int i = 1; i <= numKeys; i++)
        {
          MetricColumnMetadata tmcMD = mmcMeta.getKeyColumnMetadata(i);
          if(tmcMD != null)
          {
            if(i > 1)
            {
              keyLabelBfr.append("/");
            }
            String labelNLSId = tmcMD.getLabelNLSId();
            String localLabel = TargetMetricUtil.getLocalizedLabel(request,
                targetType,
                tmcMD.getLabel(),
                labelNLSId);
            keyLabelBfr.append(localLabel);
          }
        }
        //Insert spaces between the two key labels
        keyLabelBfr.append(" ");
        keyLabel = keyLabelBfr.toString();
      }
      // These int flags are 1 by default and set to 0 when the latest value, average, low or high
      // watermark is missing; together with the threshold flags they decide the no-data message at
      // the end.
      int hashminutesAndHours = 1;
      int hasAverage = 1;
      int hasLowWaterMark = 1;
      int hasHiWaterMark = 1;
      boolean showWarningIcon = true;
      boolean showCriticalIcon = true;
      String latestValue = "";
      String warningThreshold = "";
      String criticalThreshold = "";
      String occurencesValue = "";
      String compareTargetsUrl = ""; // URl to go to Compare Targets Page
      String compareKeysUrl = ""; // URl to go to Compare Key Page
      int hasPrivilege = 0;
      /* get "stateful" value, initialize to true */
      int stateful = 1;
      // 15 is the starting severity code; it is only replaced by a current alert row whose code is
      // neither 10 nor 15.
      int currentAlertSeverityCode = 15;
      boolean hasLoadedAlert = false;
      String message = "";
      String recommendationID = "";
      // added so we can still bring up page, even if error thrown
      Exception loadException = null;
      // cnt counts statistic rows for numeric metrics, which stops at one, and value rows for
      // string metrics; zero later means no data for the period.
      int cnt = 0;
      // Create an instance of the database bean for Metric Detail page
      // to retrieve the data
      DetailBaseDB targetInstance =
          (DetailBaseDB)DetailBaseDB.construct(servletContext,
          request,
          targetNameString,
          targetType,
          metric,
          column,
          MntrUtil.pageTypeToTimePeriod(pageType),
          DatabeanBase.getMode(servletContext));
      if(targetInstance == null)
      {
        return result;
      }
      // init must run before populate; it gives the bean the key value and both the time period
      // and page type derived from pageType.
      targetInstance.init(servletContext,
                          request,
                          targetNameString,
                          targetType,
                          metric,
                          column,
                          keyValue,
                          MntrUtil.pageTypeToTimePeriod(
          pageType),
                          pageType);
      try
      {
        // Allow database bean to do its data retrieval & gather up results.
        boolean bean_populate = targetInstance.populate();
        if(!bean_populate)
        {
          targetInstance.close();
          return result;
        }
        hasPrivilege = targetInstance.hasPrivilege();
        String metricColumnLabelNLSid = null;
        int keyOrder = 0;
        String keyMetaMetricColName = "";
        // Each metric info row describes one column of the metric, and numKeys is overwritten by
        // every row, so the last row's value is what remains after the loop.
        DetailBaseDB.MetricInfo targetIterator = targetInstance.getMetricData();
        while(targetIterator != null && targetIterator.next())
        {
          String columnLabel = targetIterator.getColumnLabel();
          keyMetaMetricColName = targetIterator.getMetricColumn();
          keyColumnName = targetIterator.getKeyColumn();
          keyOrder = targetIterator.getKeyOrder();
          numKeys = targetIterator.getNumKeys();
          int columnType = targetIterator.getMetricTypeID();
          String columnTypeString = targetIterator.getMetricType();
          metricColumnLabelNLSid = targetIterator.getColumnLabelNLSid();
          // A row without a metric column only records its type ID as a string, which
          // setRefreshChoices compares with REPOSITORY_TABLE; for example an ID of 5 gives "5" and
          // hides real-time views.
          if(keyMetaMetricColName == null || keyMetaMetricColName.trim().
              length() == 0)
          {
            // key metadata is not available, most likely for simple string metrics
            metricTypeString = columnType + "";
            continue;
          }
          else if(keyMetaMetricColName.equals(column))
          {
            // correct metric found
            metricLabel = columnLabel;
            metricLabelNLSId = metricColumnLabelNLSid;
            metricType = columnTypeString;
            // Add stateful flag to determine if metric is stateful
            stateful = targetIterator.getStateful();
          }
          else if(numKeys == 1)
          {
            // With a single key only the order-1 row is kept, and its value is the key value from
            // the page rather than from the bean.
            if(keyOrder == 1)
            {
              keyColumnNameArray[0] = keyMetaMetricColName;
              keyColumnLabelArray[0] = columnLabel;
              keyColumnLabelNLSIdArray[0] = metricColumnLabelNLSid;
              // This is the actual key value
              keyColumnValueArray[0] = keyValue;
            }
            continue;
          }
          else if( (numKeys > 1) && (keyOrder > 0))
          {
            // With multiple keys, there will be multiple rows describing
            // one key. We need to get key column value from key arrays
            keyColumnNameArray[keyOrder - 1] = keyMetaMetricColName;
            keyColumnLabelArray[keyOrder - 1] = columnLabel;
            keyColumnLabelNLSIdArray[keyOrder - 1] = metricColumnLabelNLSid;
            // With several keys the whole value array is taken from the bean's composite key,
            // replacing the five-slot array; the loop below then reads numKeys entries from it.
            keyColumnValueArray = targetInstance.getCompKey();
          }
        }
        /* This is the code used to populate the Key Label in html.*/
        if(numKeys > 0)
        {
          // Populate the keyRowList
          DictionaryData keyValueDict;
          GenDataObjectList keyRowList = new GenDataObjectList(false);
          for(int a = 0; a < numKeys; a++)
          {
            keyValueDict = new DictionaryData();
            keyColumnLabelArray[a] =
                TargetMetricUtil.getLocalizedLabel(request,
                targetType,
                keyColumnLabelArray[a],
                keyColumnLabelNLSIdArray[a]);
            if(keyColumnLabelArray[a] != null)
            {
              keyValueDict.put("keyColumnLabel", keyColumnLabelArray[a]);
            }
            if(keyColumnValueArray[a] != null)
            {
              keyValueDict.put("keyValue", keyColumnValueArray[a]);
            }
            keyRowList.addItem(keyValueDict);
            if(a != 0)
            {
              keyValueString += ";";
            }
            keyValueString += keyColumnValueArray[a];
          }
          // Populate the result with keyrow list
          result.put("keyRow", keyRowList);
        }
        // Assign values for the top label table
        metricLabel =
            TargetMetricUtil.getLocalizedLabel(request,
            targetType,
            metricLabel,
            metricLabelNLSId);
        // update label to include columnLabel and keyValue if any
        String text = metricLabel;
        // A single key appends its label and value to the title; several keys append the
        // METRIC_INDEX text instead, because the individual values are listed in keyRow.
        if(hasKey)
        {
          if(numKeys == 1)
          {
            text +=
                ": " + keyLabel + " " + keyValue;
          }
          else if(numKeys > 1)
          {
            String metricIndexString =
                mntrResourceBundle.getString("METRIC_INDEX");
            text += ": " + keyLabel + " " + metricIndexString;
          }
        }
        result.put("text", text);
        result.put("title", MntrUtil.getFormattedPageTitle(request, text));
        // Thresholdless alert features
        if(isThresholdlessAlert(metric))
        {
          // typeId picks a database bundle label for the column, such as QUOTA for
          // Suspended_Session with column "Quota"; metrics or columns without a mapping fall back
          // to the metric label, followed by a space and the key value.
          String typeId = null;
          if("Snap_Shot_Too_Old".equals(metric))
          {
            if("Tablespace".equals(column))
            {
              typeId = "UNDO_TABLESPACE";
            }
            else if("Rollback_Segment".equals(column))
            {
              typeId = "ROLLBACK_SEGMENT";
            }
          }
          else if("Suspended_Session".equals(metric))
          {
            if("Tablespace".equals(column))
            {
              typeId = "TABLESPACE";
            }
            else if("Rollback_Segment".equals(column))
            {
              typeId = "ROLLBACK_SEGMENT";
            }
            else if("Data_Object".equals(column))
            {
              typeId = "DATA_OBJECT";
            }
            else if("Quota".equals(column))
            {
              typeId = "QUOTA";
            }
          }
          result.put("metricColKeyValue",
              (typeId == null ? metricLabel : dbResBundle.getString(typeId))
              + " " + keyValue);
        }
        // No bean row matched the selected column, so no display type is known; the method returns
        // with METRIC_UNAVAILABLE, and the finally block closes the bean.
        if(metricType == null || metricType.trim().length() <= 0)
        {
          result.put("metricType", "null");
          String err =
              mntrResourceBundle.getString(
              "METRIC_UNAVAILABLE");
          result.put("metricDetailError", err);
          return result;
        }
        else
        {
          result.put("metricType", metricType);
          if(m_log.isDebugEnabled())
          {
            m_log.debug(">>>>>>>METRIC TYPE IS : " + metricType);
          }
        }
        /*
         * The following section is for getting metric data from
         * the database bean
         */
        DetailBaseDB.PointData targetRow = targetInstance.getPointData();
        // Check if metric is a number
        if(metricType.equals("NUMBER"))
        {
          latestValue = targetInstance.getLatestValue();
          Timestamp collectionTimeStamp =
              targetInstance.getLatestTime();
          if(m_log.isDebugEnabled())
          {
            m_log.debug("----------->LATEST VALUE = " + latestValue);
            m_log.debug("----------->TIME STAMP = " +
                        collectionTimeStamp);
          }
          // A blank latest value sets hashminutesAndHours to 0, which shows NO_DATA_STR and stops
          // the latest value from overriding the watermarks.
          if(latestValue == null || latestValue.trim().length() == 0)
          {
            hashminutesAndHours = 0; //no value was returned
          }
          double latestValueNumber = 0;
          if(hashminutesAndHours != 0)
          {
            result.put("latestValue", latestValue);
            // The latest value must parse as a double; a NumberFormatException is caught by the
            // outer catch and turns the page into the error node.
            latestValueNumber = Double.parseDouble(latestValue);
          }
          else
          {
            result.put("latestValue",
                       mntrResourceBundle.getString(
                "NO_DATA_STR"));
          }
          warningThreshold =
              targetInstance.getWarningThresholdValue();
          criticalThreshold =
              targetInstance.getCriticalThresholdValue();
          if(m_log.isDebugEnabled())
          {
            m_log.debug(">>>>>>WARNING = " + warningThreshold);
            m_log.debug(">>>>>>CRITICAL = " + criticalThreshold);
          }
          // A blank threshold, or one made of a lone plus-minus sign, is shown as NOT_DEFINED and
          // hides its icon; the raw text is still passed to the chart, which only draws numeric
          // thresholds.
          if(warningThreshold == null || warningThreshold.trim().length() <= 0)
          {
            showWarningIcon = false;
            result.put("warning", mntrResourceBundle.getString(
                "NOT_DEFINED"));
          }
          else if(warningThreshold.equals("\u00b1"))
          {
            // no threshold is defined
            showWarningIcon = false;
            result.put("warning", mntrResourceBundle.
                       getString("NOT_DEFINED"));
          }
          else
          {
            result.put("warning", warningThreshold);
          }
          result.put("hasWarningThreshold", showWarningIcon + "");
          if(criticalThreshold == null ||
              criticalThreshold.trim().length() <= 0)
          {
            showCriticalIcon = false;
            result.put("critical", mntrResourceBundle.getString(
                "NOT_DEFINED"));
          }
          else if(criticalThreshold.equals("\u00b1"))
          {
            // no threshold is defined
            showCriticalIcon = false;
            result.put("critical", mntrResourceBundle.
                       getString("NOT_DEFINED"));
          }
          else
          {
            result.put("critical", criticalThreshold);
          }
          result.put("hasCriticalThreshold", showCriticalIcon + "");
          // Blank occurrence counts show NO_DATA_STR instead of an empty cell.
          occurencesValue =
              targetInstance.getNumberOfThresholdOccurences();
          if(occurencesValue == null || occurencesValue.trim().length() <= 0)
          {
            result.put("occurences", mntrResourceBundle.
                       getString("NO_DATA_STR"));
          }
          else
          {
            result.put("occurences", occurencesValue);
          }
          // only the first row of statistics is used
          while(targetRow != null && targetRow.nextNumeric() &&
                cnt < 1)
          {
            cnt++;
            String averageValue = targetRow.getAvgValue();
            String loWatermarkValue = targetRow.getMinValue();
            String hiWatermarkValue = targetRow.getMaxValue();
            // We do not evaluate against warning
            if(m_log.isDebugEnabled())
            {
              m_log.debug(
                  "********CRITICAL: " + criticalThreshold);
              m_log.debug(
                  "********LOW WATERMARK: " + loWatermarkValue);
              m_log.debug(
                  "********HIGH WATERMARK: " + hiWatermarkValue);
            }
            // now set the values
            // 1) Average
            if(averageValue != null && averageValue.trim().length() > 0)
            {
              result.put("average", averageValue);
            }
            else
            {
              hasAverage = 0;
              result.put("average",
                         mntrResourceBundle.getString(
                  "NO_DATA_STR"));
            }
            // 2) Hi Watermark
            if(hiWatermarkValue != null && hiWatermarkValue.trim().length() > 0)
            {
              // The high watermark shows the latest value when that is higher; for example max 80
              // and latest 95 display 95, so the band always contains the current reading.
              double hiWatermarkNumber = Double.parseDouble(hiWatermarkValue);
              if(hashminutesAndHours != 0 &&
                  latestValueNumber > hiWatermarkNumber)
              {
                result.put("hiWatermark", latestValue);
              }
              else
              {
                result.put("hiWatermark", hiWatermarkValue);
              }
            }
            else
            {
              hasHiWaterMark = 0;
              result.put("hiWatermark",
                         mntrResourceBundle.getString(
                  "NO_DATA_STR"));
            }
            // 3) Lo Watermark
            if(loWatermarkValue != null && loWatermarkValue.trim().length() > 0)
            {
              // Likewise the low watermark shows the latest value when it is lower, for example
              // min 10 and latest 4 display 4.
              double loWatermarkNumber = Double.parseDouble(loWatermarkValue);
              if(hashminutesAndHours != 0 &&
                  latestValueNumber < loWatermarkNumber)
              {
                result.put("loWatermark", latestValue);
              }
              else
              {
                result.put("loWatermark", loWatermarkValue);
              }
            }
            else
            {
              hasLowWaterMark = 0;
              result.put("loWatermark",
                         mntrResourceBundle.getString(
                  "NO_DATA_STR"));
            }
          }
          // Nulls become empty strings so every chart parameter below is a string; compare flags
          // are only added when present.
          HashMap destParam = new HashMap();
          if(pageType == null)
          {
            pageType = "";
          }
          if(targetNameString == null)
          {
            targetNameString = "";
          }
          if(targetType == null)
          {
            targetType = "";
          }
          if(latestValue == null)
          {
            latestValue = "";
          }
          if(metricLabel == null)
          {
            metricLabel = "";
          }
          if(metric != null)
          {
            destParam.put("metric", metric);
          }
          else
          {
            destParam.put("metric", "");
          }
          if(column != null)
          {
            destParam.put("metricColumn", column);
          }
          else
          {
            destParam.put("metricColumn", "");
          }
          if(keyValue != null)
          {
            destParam.put("keyValue", keyValue);
          }
          else
          {
            destParam.put("keyValue", "");
          }
          if(warningThreshold != null)
          {
            destParam.put("warning", warningThreshold);
          }
          else
          {
            destParam.put("warning", "");
          }
          if(criticalThreshold != null)
          {
            destParam.put("critical", criticalThreshold);
          }
          else
          {
            destParam.put("critical", "");
          }
          if(collectionTimeStamp != null)
          {
            destParam.put(
                "collectionTime", collectionTimeStamp.toString());
          }
          else
          {
            destParam.put("collectionTime", "");
          }
          destParam.put("target", targetNameString);
          destParam.put("type", targetType);
          destParam.put("pageType", pageType);
          destParam.put("metricLatestValue", latestValue);
          // put keyValueString in the destParam to be passed
          // to chart preparation
          destParam.put("keyValueStr", keyValueString);
          // Append compareTargets and compareKeys to the request parameters
          // for Time Series Chart
          if(compareTargets != null)
          {
            destParam.put("compareTargets", compareTargets);
          }
          if(compareKeys != null)
          {
            destParam.put("compareKeys", compareKeys);
          }
          // Chart size is passed as strings in pixels, 560 wide by 200 high, and copied into the
          // result by createTimeSeriesChart.
          destParam.put("width", "560");
          destParam.put("height", "200");
          result.put("metricDetailChart", "metricDetailTimeSeries");
          // The chart builder writes its data source, labels, granularity, baseline and threshold
          // keys straight into result.
          createTimeSeriesChart(servletContext, request, result, destParam);
          // Create the destination to Compare Targets Page
          String compareTargetsUrlMainPage = BajaUtil.getServletContextPath(
              ctx, "monitoring/targetListForMetricDetails");
          ArrayMap destParams = new ArrayMap(15 + context.size());
          ContextUtil.setContext(destParams, context);
          destParams.put("pageType", pageType);
          destParams.put("target", targetNameString);
          destParams.put("type", targetType);
          destParams.put("metric", metric);
          destParams.put("metricColumn", column);
          destParams.put("keyValue", keyValue);
          if("true".equals(compareTargets))
          {
            destParams.put("compareTargets", compareTargets);
          }
          if("true".equals(compareKeys))
          {
            destParams.put("compareKeys", compareKeys);
          }
          compareTargetsUrl = PageUtil.getDestination(
              compareTargetsUrlMainPage,
              destParams,
              null);
          result.put("compareTargetsUrl", compareTargetsUrl);
          // Comparing keys only makes sense when this page shows a specific key, so its URL is
          // built only then and left empty otherwise.
          if(hasKey)
          {
            if(m_log.isDebugEnabled())
            {
              m_log.debug("+++++++++++++++Start Compare Key");
            }
            // Create the destination to Compare Objects Page
            String compareKeysUrlMainPage = BajaUtil.getServletContextPath(
                ctx, "monitoring/keyListForMetricDetails");
            ArrayMap destParams2 = new ArrayMap(15 + context.size());
            ContextUtil.setContext(destParams2, context);
            destParams2.put("pageType", pageType);
            destParams2.put("target", targetNameString);
            destParams2.put("type", targetType);
            destParams2.put("metric", metric);
            destParams2.put("metricColumn", column);
            destParams2.put("keyValue", keyValue);
            if("true".equals(compareTargets))
            {
              destParams2.put("compareTargets", compareTargets);
            }
            if("true".equals(compareKeys))
            {
              destParams2.put("compareKeys", compareKeys);
            }
            compareKeysUrl = PageUtil.getDestination(
                compareKeysUrlMainPage,
                destParams2,
                null);
            result.put("compareKeysUrl", compareKeysUrl);
          } // END if hasKey
        }
        else if(metricType.equals("STRING"))
        {
          // Each string value row keeps the raw timestamp for sorting and a locale-formatted copy
          // for display; a null value becomes an empty string.
          Timestamp collectionTimeStamp = null;
          while(targetRow != null && targetRow.nextString())
          {
            String stringValue = targetRow.getStringValue();
            collectionTimeStamp =
                targetRow.getStringTimestamp();
            if(stringValue == null)
            {
              stringValue = "";
            }
            DictionaryData insert = new DictionaryData();
            // We are using two fields to display timestamp to help in sorting.
            insert.put("timeStampDate", collectionTimeStamp);
            // timestamp formatted for the locale
            String collTSString =
                NLSUtil.getFormattedDate(ctx,
                collectionTimeStamp);
            insert.put("collectionTSString", collTSString);
            insert.put("stringValue", stringValue);
            cnt++;
            stringMetricRow.addItem(insert);
          }
        }
        // The alert history walk keeps the first row's severity GUID, so the comment box attaches
        // new comments to whichever alert the bean returns first.
        DetailBaseDB.AlertData severityIterator = targetInstance.getAlertData();
        int baksv = 0;
        int scnt = 0;
        String severityGuid0 = null;
        boolean msgTypeLess = false;
        while(severityIterator != null && severityIterator.next())
        {
          Timestamp collectionTimeStamp =
              severityIterator.getTimestampValue();
          String severityMessageKey = severityIterator.getMessage();
          String severityMessageKeyNLSId =
              severityIterator.getMessageNLSid();
          String MessageParaField =
              severityIterator.getMessageParams();
          DictionaryData insert = new DictionaryData();
          String severityGuid = severityIterator.getSeverityGuid();
          if(baksv == 0)
          {
            severityGuid0 = severityGuid;
            baksv++;
          }
          // A severity code without an icon leaves the severity and severityDesc entries out of
          // that row.
          int severityCode = severityIterator.getSeverityCode();
          String severityIconDest =
              MetricUtil.getSeverityIconDest(request,
              severityCode);
          String userName = severityIterator.getUserName();
          if(userName == null)
          {
            userName = "";
          }
          severityMessageKey =
              TargetMetricUtil.getLocalizedSeverityMessage(request,
              targetType,
              severityMessageKey,
              severityMessageKeyNLSId,
              MessageParaField);
          boolean msgIsLong = false;
          // For thresholdless metrics only the first row that has an icon supplies the latest time
          // and message at the top; until then, rows are not truncated.
          if(isThresholdlessAlert(metric))
          { /*
                 *  FOR thresholdless alerts, we only display the latest message
                 */
            if(!msgTypeLess && severityIconDest != null)
            {
              result.put("latestTriggered",
                         NLSUtil.getFormattedDate(ctx,
                  collectionTimeStamp));
              result.put("message", severityMessageKey);
              msgTypeLess = true;
            }
          }
          // Messages longer than 90 characters are cut to 90 and given "..."; for example a
          // 120-character message keeps its first 90 and links to the alert detail page for the
          // rest.
          if(msgTypeLess || !isThresholdlessAlert(metric))
          {
            if(severityMessageKey == null)
            {
              severityMessageKey = "";
            }
            else if(severityMessageKey.length() > 90)
            {
              msgIsLong = true;
              severityMessageKey =
                  severityMessageKey.substring(0, 90) + "...";
            }
          }
          insert.put("severityCode", severityCode + "");
          if(severityIconDest != null)
          {
            insert.put("severity", severityIconDest);
            String severityIconDesc =
                MetricUtil.getSeverityLabel(request,
                severityCode);
            insert.put("severityDesc", severityIconDesc);
          }
          insert.put("timeStampDate", collectionTimeStamp);
          String collTSString =
              NLSUtil.getFormattedDate(ctx,
              collectionTimeStamp);
          insert.put("timestamp", collTSString);
          insert.put("userName", userName);
          insert.put("message", severityMessageKey);
          // Use alert detail sub page to display comments and advisories
          int numOfComments = severityIterator.getAnnotCount();
          // The alert detail page copies the current page properties and adds the page name and
          // severity GUID, so it can show comments and the full message of this alert.
          if(numOfComments > 0 || msgIsLong)
          {
            Page alertDetailPage = new Page("monitoring/alertDetails", page.getProperties());
            alertDetailPage.setProperty("pageName", page.getName());
            alertDetailPage.setProperty("severityGuid", severityGuid);
            String alert_destination = consolePath +
                URLUtil.getUixURL(ctx, alertDetailPage);
            // Rows with comments get the eyeglasses icon and a detail link; scnt counts them so
            // the Details column is only shown when at least one row needs it.
            if(numOfComments > 0)
            {
              insert.put("imageSource",
                         applicationPath + "images/eyeglasses.gif");
              insert.put("image", "");
              insert.put("detailDest", alert_destination);
              insert.put("showIcon", "true");
              scnt++;
            }
            if(msgIsLong)
            {
              insert.put("messageDest", alert_destination);
            }
          }
          alertHistoryRow.addItem(insert);
        }
        // Showing the comment input requires at least one alert row, because the comment is saved
        // against that row's GUID.
        if(severityGuid0 != null)
        {
          result.put("showCommentInput", "true");
          result.put("severityGuid", severityGuid0);
        }
        if(scnt > 0)
        {
          result.put("showDetails", "true");
        }
        /*
         * Next section is for getting current severity code for
         * support of clear alerts and recommendations
         */
        DetailBaseDB.CurrentAlertData currentSeverityIterator =
            targetInstance.getCurrentAlertData();
        // message and recommendationID are assigned before the skip test, so they come from the
        // last row read; the code and hasLoadedAlert come from the last row whose code is not 10
        // or 15.
        while(currentSeverityIterator != null &&
              currentSeverityIterator.next())
        {
          int severityCode = currentSeverityIterator.getSeverityCode();
          message = currentSeverityIterator.getActionMessage();
          String messageKey = currentSeverityIterator.getActionNLSid();
          String messageParamsField =
              currentSeverityIterator.getActionMessageParams();
          recommendationID = currentSeverityIterator.getAdvisoryID();
          // severity codes 10 and 15 do not count as a loaded alert
          if(severityCode == 10 || severityCode == 15)
          {
            continue;
          }
          currentAlertSeverityCode = severityCode;
          hasLoadedAlert = true;
          message =
              TargetMetricUtil.getLocalizedSeverityMessage(request,
              targetType,
              message,
              messageKey,
              messageParamsField);
        }
        /*
         *  Set refresh time/default chart type
         */
        setRefreshChoices(page, result, metricTypeString, request, arg0);
      }
      catch(Exception ex)
      {
        // Log the error to the page
        if(m_log.isEnabledFor(Priority.ERROR))
        {
          m_log.error(ex.getMessage(), ex);
        }
        loadException = ex;
      }
      finally
      {
        // The bean is closed on every path out of the try, including the early returns.
        targetInstance.close();
      } // end finally
      if(loadException != null)
      {
        // page has encountered error when loading
        if(m_log.isDebugEnabled()) m_log.debug(
            "Exception occurred for getMetricDetails : " +
            loadException.toString());
        result.put("node", "errNode");
        result.put("errMsg", loadException.toString());
        result.put("metricType", "null");
        result.put("metricDetailError", loadException.toString());
        // The error title falls back to the raw column name when no label was read, and the key
        // part falls back to the key column name when no key label was built.
        String text = (metricLabel.trim().length() == 0)
                      ? metricColumn
                      : metricLabel;
        if(hasKey)
        {
          if(numKeys == 1)
          {
            text +=
                ": " +
                ( (keyLabel.trim().length() ==
             0)?
            keyColumnName :
            keyLabel) +
             " " +
                keyValue;
          }
          else if(numKeys > 1)
          {
            String metricIndexString =
                mntrResourceBundle.getString("METRIC_INDEX");
            text +=
                ": " +
                ( (keyLabel.trim().length() ==
             0)?
            keyColumnName :
            keyLabel) +
             " " +
                metricIndexString;
          }
        }
        result.put("text", text);
        result.put("title", MntrUtil.getFormattedPageTitle(request, text));
      }
      else
      {
        // page has successfully loaded
        result.put("node", "okNode");
        String nodataMsg = "";
        if(pageType.equals("by1hr"))
        {
          nodataMsg =
              dbResBundle.getString(
              "NO_DATA_1_HOUR");
        }
        else if(pageType.equals("byDay"))
        {
          nodataMsg =
              mntrResourceBundle.getString(
              "NO_DATA_24_HOUR");
        }
        else if(pageType.equals("byWeek"))
        {
          nodataMsg =
              mntrResourceBundle.getString(
              "NO_DATA_7_DAYS");
        }
        else if(pageType.equals("byMonth"))
        {
          nodataMsg =
              mntrResourceBundle.getString(
              "NO_DATA_31_DAYS");
        }
        else
        {
          nodataMsg = "Unknown page type";
        }
        // Numeric trace: with no statistics row but a latest value, average, high and low all show
        // that value; with neither, the no-data message shows; with a row but every value and both
        // thresholds missing, no data is shown as well.
        if(metricType.equals("NUMBER"))
        {
          result.put("dataAvailable", "true");
          if(cnt == 0)
          {
            if(hashminutesAndHours != 0)
            {
              if(m_log.isDebugEnabled())
              {
                m_log.debug(
                    "\n\n\n\n\n\n" + ">>>>> Latest value not NULL");
              }
              result.put("average", latestValue);
              result.put("hiWatermark", latestValue);
              result.put("loWatermark", latestValue);
            }
            else
            {
              if(m_log.isDebugEnabled())
              {
                m_log.debug(
                    "\n\n\n\n\n\n" + ">>>>> Latest value NULL");
              }
              result.put("dataAvailable", "false");
              result.put("metricDetailError", nodataMsg);
            }
          }
          else if(hashminutesAndHours == 0 && hasAverage == 0 &&
                  hasLowWaterMark == 0 && hasHiWaterMark == 0 && !showWarningIcon
                  && !showCriticalIcon)
          {
            result.put("dataAvailable", "false");
            result.put("metricDetailError", nodataMsg);
          }
        }
        else if(metricType.equals("STRING"))
        {
          if(cnt == 0)
          {
            result.put("dataAvailable", "false");
            result.put("metricDetailError", nodataMsg);
          }
          else
          {
            result.put("dataAvailable", "true");
            // The string table has two sortable columns, collection time compared on timeStampDate
            // and value compared on stringValue.
            ColumnInfo[] columnInfo = new ColumnInfo[2];
            // Add column info to string value table
            columnInfo[0] =
                new ColumnInfo(mntrResourceBundle.
                               getString("COLLECTION_TIMESTAMP"),
                               new TimestampComparator("timeStampDate"), false);
            columnInfo[1] =
                new ColumnInfo(mntrResourceBundle.
                               getString("VALUE"),
                               new NamedStringComparator("stringValue"), true);
            stringMetricRow.setColumnInfo(columnInfo);
            // Restore the sort state cached for the table
            String stringMetricColumn = null;
            String priorState = null;
            if(dataDict != null)
            {
              stringMetricColumn = (String)dataDict.selectValue(arg0,
                  STRING_METRIC_VALUE_HISTORY_TABLE + "value");
              priorState = (String)dataDict.selectValue(arg0,
                  STRING_METRIC_VALUE_HISTORY_TABLE + "state");
            }
            else
            {
              stringMetricColumn = null;
              priorState = null;
            }
            // A cached column that is not a number falls back to column 0; a cached "ascending"
            // state passes false and any other non-empty state passes true, while an empty state
            // uses the one-argument sort.
            if(stringMetricColumn != null)
            {
              int column0 = 0;
              try
              {
                column0 = Integer.parseInt(stringMetricColumn);
              }
              catch(NumberFormatException ne)
              {
                column0 = 0;
              }
              if(priorState != null && priorState.trim().length() > 0)
              {
                boolean ascending = false;
                if(priorState.equals("ascending"))
                {
                  ascending = true;
                }
                stringMetricRow.sort(column0, !ascending);
              }
              else
              {
                stringMetricRow.sort(column0);
              }
            }
            else
            {
              //Set default sort to descending on timestamp
              stringMetricRow.sort(0, false);
            }
            // Pass the table data to maximize table page
            result.put("stringMetricColumn", stringMetricRow.getColumnData());
            result.put("stringMetricRow", stringMetricRow);
          }
        }
        // populate severity history table object
        if(m_log.isDebugEnabled())
        {
          m_log.debug(
              "OBJECT CACHE: in getDetails(), list max = " +
              alertHistoryRow.getMax() + ", blocksize = " +
              alertHistoryRow.getBlockSize() + ", start = " +
              alertHistoryRow.getStart());
        }
        // The alert history table takes its sort column, direction and navigation position from
        // the same cached dictionary.
        String alertHistoryTableColumn = null;
        String alertHistoryPriorState = null;
        String alertHistoryTableNavValue = null;
        if(dataDict != null)
        {
          alertHistoryTableColumn = (String)dataDict.selectValue(arg0,
              Alert_HISTORY_TABLE + "value");
          alertHistoryPriorState = (String)dataDict.selectValue(arg0,
              Alert_HISTORY_TABLE + "state");
          alertHistoryTableNavValue = (String)dataDict.selectValue(arg0,
              Alert_HISTORY_TABLE + TABLE_NAV_VALUE);
        }
        else
        {
          alertHistoryTableColumn = null;
          alertHistoryPriorState = null;
          alertHistoryTableNavValue = null;
        }
        int begin = 0;
        boolean all = false;
        // Navigation value "all" shows every row; a number n above 0 starts at row n-1, for
        // example "11" gives start 10; null or non-numeric text makes parseInt throw, which leaves
        // begin at 0.
        if(alertHistoryTableNavValue != null &&
            alertHistoryTableNavValue.equals("all"))
        {
          all = true;
        }
        else
        {
          try
          {
            begin = Integer.parseInt(alertHistoryTableNavValue);
          }
          catch(NumberFormatException ne)
          {
            begin = 0;
          }
        }
        if(begin > 0)
        {
          // we are in regular navigation situation
          alertHistoryRow.setStart(begin - 1);
          alertHistoryRow.setPieceMeal(true);
        }
        else if(all)
        {
        	alertHistoryRow.setShowAll(true);  
        }
        // Pass the table data to alert history table
        result.put("blockSize", alertHistoryRow.getBlockSize() + "");
        result.put("minValue", 1 + "");
        result.put("maxValue", alertHistoryRow.getMax() + "");
        result.put("value", (alertHistoryRow.getStart() + 1) + "");
        // tableDestination is always itself
        String URLDestination = PageUtil.getDestination(page.
            getName(), page.getProperties(), null);
        result.put("tableDestination",
                   BajaUtil.getServletContextPath(ctx, URLDestination));
        // Added sortable column for the severity history table
        ColumnInfo[] columnInfo = new ColumnInfo[5];
        columnInfo[0] = new ColumnInfo(mntrResourceBundle.
                                       getString("SEVERITY"),
                                       new SeverityComparator(), true);
        columnInfo[1] =
            new ColumnInfo(mntrResourceBundle.getString("TIMESTAMP"),
                           new TimestampComparator("timeStampDate"), false);
        columnInfo[2] =
            new ColumnInfo(mntrResourceBundle.getString("USERNAME"),
                           new NamedStringComparator("userName"), true);
        columnInfo[3] =
            new ColumnInfo(mntrResourceBundle.getString("MESSAGE"),
                           new NamedStringComparator("message"), true);
        columnInfo[4] =
            new ColumnInfo(mntrResourceBundle.getString("DETAILS"),
                           new NamedStringComparator("image"), true);
        alertHistoryRow.setColumnInfo(columnInfo);
        // An unreadable cached column falls back to 1, the timestamp column, which is also the
        // default sort when nothing is cached.
        if(alertHistoryTableColumn != null)
        {
          int column1 = 1;
          try
          {
            column1 = Integer.parseInt(alertHistoryTableColumn);
          }
          catch(NumberFormatException ne)
          {
            column1 = 1;
          }
          if(alertHistoryPriorState != null &&
              alertHistoryPriorState.trim().length() > 0)
          {
            boolean ascending = false;
            if(alertHistoryPriorState.equals("ascending"))
            {
              ascending = true;
            }
            alertHistoryRow.sort(column1, !ascending);
          }
          else
          {
            alertHistoryRow.sort(column1);
          }
        }
        else
        {
          //Set default sort to descending on timestamp
          alertHistoryRow.sort(1, false);
        }
        result.put("column", alertHistoryRow.getColumnData());
        result.put("row", alertHistoryRow);

        // Creates the per-session dictionary for ten minutes when none exists, so sort and
        // navigation handlers find an entry to update.
        if(dataDict == null)
        {
          DictionaryData newDict = new DictionaryData();
          cacheManager.setCachedObject(session, cacheName, newDict, 600000L);
        }
        if(m_log.isDebugEnabled())
        {
          m_log.debug(
              "End database access for violation data ...\n");
        }
        // Parameters for related links include the context, current selections and the period as
        // timePeriod; the advisory lookup later adds advisoryID to this same map.
        HashMap destParam = new HashMap(8 + context.size());
        ContextUtil.setContext(destParam, context);
        destParam.put("target", targetNameString);
        destParam.put("type", targetType);
        destParam.put("metric", metric);
        destParam.put("metricColumn", column);
        destParam.put("timePeriod", pageType);
        destParam.put("pageType", pageType);
        if(keyValue != null && keyValue.trim().length() > 0)
        {
          destParam.put("keyValue", keyValue);
        }
        // Create Related Links.
        Link[] links = IntegrationManager.getRelatedLinks(servletContext,
            request,
            "METRIC_DETAILS",
            destParam);
        ArrayList allLinks = new ArrayList();
        if(links != null)
        {
          allLinks.addAll(Arrays.asList(links));
        }
        // Compare links are only added for numeric metrics, matching the branch that built their
        // URLs.
        if(metricType.equals("NUMBER"))
        {
          // Create Compare Targets Related Link
          Link compareTargetsLink = new Link();
          compareTargetsLink.setLocale(NLSUtil.getClientLocale(request));
          compareTargetsLink.setName("Compare Targets");
          compareTargetsLink.setProperty("bundleClass",
              "oracle.sysman.resources.MntrResourceBundle");
          compareTargetsLink.setProperty("textKey",
              "COMPARE_TARGETS");
          compareTargetsLink.setDestination(compareTargetsUrl);
          allLinks.add(compareTargetsLink);
          // Create Compare Key Related Link
          if(hasKey)
          {
            // Create a compare objects related link
            Link compareKeysLink = new Link();
            // Falls back to the key column name when no label was built; MessageFormat then
            // inserts it into the COMPARE_OBJECTS pattern.
            keyLabel = ( (keyLabel.trim().length() == 0) ? keyColumnName :
                        keyLabel);
            if(m_log.isDebugEnabled()) m_log.debug(
                "RELATED LINKS keyLabel = " + keyLabel);
            String labelKeyText = MessageFormat.format(mntrResourceBundle.
                getString("COMPARE_OBJECTS"), new Object[] {keyLabel});
            if(m_log.isDebugEnabled()) m_log.debug(
                "RELATED LINKS compareObjectsLabel = " + labelKeyText);
            compareKeysLink.setName("Compare Objects");
            compareKeysLink.setText(labelKeyText);
            compareKeysLink.setDestination(compareKeysUrl);
            allLinks.add(compareKeysLink);
          }
        }
        // Links are sorted, then packed three per row under text0 to text2 and destination0 to
        // destination2; a row is added when it is created and filled by the next two links, so
        // seven links give three rows, the last holding only text0.
        int length = allLinks.size();
        if(length > 0)
        {
          links = new Link[length];
          allLinks.toArray(links);
          // sort these links
          IntegrationManager.sortRelatedLinks(servletContext, request, links);
          // create url list
          GenDataObjectList urlList = new GenDataObjectList(false);
          DictionaryData row = null;
          for(int i = 0; i < length; i++)
          {
            int index = i % 3;
            if(index == 0)
            {
              row = new DictionaryData();
            }
            // put text
            row.put("text" + index, links[i].getText());
            // put destination
            String dest = links[i].getDestination();
            if(dest != null)
            {
              row.put("destination" + index, dest);
            }
            // one row holds up to three links
            if(index == 0)
            {
              urlList.addItem(row);
            }
          }
          result.put("relatedLinks", urlList);
          result.put("showRelatedLinks", "true");
        }
        else
        {
          result.put("showRelatedLinks", "false");
        }
        if(hasLoadedAlert)
        {
          // if there is an open alert
          if(stateful == 0 && hasPrivilege == 1) 
          {
            // not stateful alert and the user can clear it
            result.put("showClearAlert", "true");
          }
          boolean has_message = false;
          // An action message turns on the action box; for thresholdless metrics extra action
          // links follow, each set as a label, a destination and a show flag.
          if(message != null && message.trim().length() > 0)
          {
            // has message to display
            result.put("showActionMessage", "true");
            result.put("actionMessage", message);
            has_message = true;
            if(isThresholdlessAlert(metric))
            {
              // For problem tablespaces three actions appear: edit the tablespace, reorganize it
              // and view shrink recommendations; the last two cancel back to this metric's day
              // view with column pctUsed.
              if("problemTbsp".equals(metric))
              {
                HashMap viewParam = new HashMap();
                viewParam.put("target", targetNameString);
                viewParam.put("type", targetType);
                viewParam.put("event", "redisplay");
                HashMap editParam = new HashMap();
                editParam.put("event", "edit");
                editParam.put("otype", "TABLESPACE");
                editParam.put("oname", keyValue);
                editParam.put(
                    "cancelURL",
                    URLUtil.getURL(
                    "/console/database/databaseObjectsSearch",
                    null,
                    viewParam));
                editParam.put("target", targetNameString);
                editParam.put("type", targetType);
                // The bundle class is resolved once through loadClass and kept in a static field;
                // if the class cannot be found, loadClass throws NoClassDefFoundError, which is
                // not caught here.
                ResourceBundle tablespaceBundle =
                    NLSUtil.getBundle(( (tablespaceMsgClass == null?
                                       (tablespaceMsgClass =
                         loadClass("oracle.sysman.db.rsc.stor.TablespaceMsg"))
                                    : tablespaceMsgClass)).getName(), request);
                result.put("showactionLabel1", "true");
                // 1) edit tablespace
                result.put(
                    "actionLabel1",
                    tablespaceBundle.getString("EDIT_TABLESPACE_LINK"));
                String actionDest1 =
                    URLUtil.getURL(
                    "/console/database/storage/tablespace",
                    null,
                    editParam);
                result.put("actionDest1", actionDest1);
                // 2) reorganize the tablespace
                ResourceBundle firedbObjectMsgBundle =
                    NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
                // Cancel URL returns to this metric detail page
                Hashtable params = new Hashtable();
                params.put("target", targetNameString);
                params.put("type", targetType);
                params.put("pageType", "byDay");
                params.put("metricColumn", "pctUsed");
                params.put("metric", "problemTbsp");
                params.put("keyValue", keyValue);
                String problemTablespaceUrl =
                    IntegrationManager.getPageURL(servletContext,
                    request,
                    "METRIC_DETAILS",
                    params);
                HashMap smP2 = new HashMap();
                smP2.put("event", "launch");
                smP2.put("otype", "TABLESPACE");
                smP2.put("oname", keyValue);
                smP2.put("ltype", "reorgObjects");
                smP2.put("lctx", "tablespace");
                smP2.put("cancelURL", problemTablespaceUrl);
                smP2.put("target", targetNameString);
                smP2.put("type", targetType);
                result.put(
                    "actionLabel2",
                    firedbObjectMsgBundle.getString(
                    "REORGANIZE"));
                String actionDest2 =
                    URLUtil.getURL(
                    "/console/database/reorg/reorg",
                    null,
                    smP2);
                result.put("actionDest2", actionDest2);
                result.put("showactionLabel2", "true");
                /*Initialize the shrink action*/
                ResourceBundle shrinkAdvBundle =
                    NLSUtil.getBundle(( (shrinkAdvMsgClass == null?
                                       (shrinkAdvMsgClass =
                         loadClass("oracle.sysman.db.rsc.shrinkAdv.ShrinkAdvMsg"))
                                    : shrinkAdvMsgClass)).getName(), request);
                HashMap smPsdr = new HashMap();
                smPsdr.put("event", "recDetail");
                smPsdr.put("tablespace", keyValue);
                smPsdr.put("viewTask", "all");
                smPsdr.put("pageName", "/database/shrinkAdv/scopeLaunchDirect");
                smPsdr.put("cancelURL", problemTablespaceUrl);
                smPsdr.put("target", targetNameString);
                smPsdr.put("type", targetType);
                result.put(
                    "actionLabel3",
                    shrinkAdvBundle.getString(
                    "ALL_RECOMMENDATIONS_HDR"));
                String actionDest3 =
                    URLUtil.getURL(
                    "/console/database/shrinkAdv/shrinkAdv",
                    null,
                    smPsdr);
                result.put("actionDest3", actionDest3);
                result.put("showactionLabel3", "true");
              }
              // view top sessions
              else if("Suspended_Session".equals(metric))
              {
                HashMap params = new HashMap();
                params.put("event", "doLoad");
                params.put("target", targetNameString);
                params.put("type", targetType);
                ResourceBundle instanceBundle =
                    NLSUtil.getBundle( DBMsg.class.getName(), request);
                result.put("showactionLabel1", "true");
                // 1) top sessions link
                result.put(
                    "actionLabel1",
                    instanceBundle.getString("database/instance/topSessions"));
                String actionDest1 =
                    URLUtil.getURL(
                    "/console/database/instance/topSessions",
                    null,
                    params);
                result.put("actionDest1", actionDest1);
              }
              // if metric is recovery area.
              else if("Recovery_Area".equals(metric) && "Free_Space".equals(column))
              {
                /*
                 *  configure recovery settings
                 */
                HashMap params = new HashMap();
                params.put("target", targetNameString);
                params.put("type", targetType);
                ResourceBundle instanceBundle =
                    NLSUtil.getBundle( DBMsg.class.getName(), request);
                result.put("showactionLabel1", "true");
                // 1) recovery settings link
                result.put(
                    "actionLabel1",
                    instanceBundle.getString(
                    "RECOVERY_SETTINGS"));
                String actionDest1 =
                    URLUtil.getURL(
                    "/console/database/instance/recovery",
                    null,
                    params);
                result.put("actionDest1", actionDest1);
                /*
                 *   configure retention policy
                 */
                params = new HashMap();
                params.put("target", targetNameString);
                params.put("type", targetType);
                instanceBundle =
                    NLSUtil.getBundle( ( (configMsgClass == null?
                                        (configMsgClass =
                         loadClass("oracle.sysman.db.rsc.rec.ConfigMsg"))
                                     : configMsgClass)).getName(), request);
                result.put("showactionLabel2", "true");
                // 2) retention policy link
                result.put(
                    "actionLabel2",
                    instanceBundle.getString(
                    "RETENTION_POLICY"));
                actionDest1 =
                    URLUtil.getURL(
                    "/console/database/rec/config",
                    null,
                    params);
                result.put("actionDest2", actionDest1);
                /*
                 *  run backup
                 */
                params = new HashMap();
                params.put("target", targetNameString);
                params.put("type", targetType);
                instanceBundle =
                    NLSUtil.getBundle( ( (backupMsgClass == null?
                                        (backupMsgClass =
                         loadClass("oracle.sysman.db.rsc.rec.BackupMsg"))
                                     : backupMsgClass)).getName(), request);
                result.put("showactionLabel3", "true");
                // 3) backup link
                result.put(
                    "actionLabel3",
                    instanceBundle.getString("BACKUP"));
                actionDest1 =
                    URLUtil.getURL("/console/database/rec/backup", null, params);
                result.put("actionDest3", actionDest1);
                /*
                 *  Backup management
                 */
                params = new HashMap();
                params.put("event", "start");
                params.put("target", targetNameString);
                params.put("type", targetType);
                instanceBundle =
                    NLSUtil.getBundle( ( (maintenanceMsgClass == null?
                                        (maintenanceMsgClass =
                         loadClass("oracle.sysman.db.rsc.rec.MaintenanceMsg"))
                                     : maintenanceMsgClass)).getName(), request);
                result.put("showactionLabel4", "true");
                // 4) backup management link
                result.put(
                    "actionLabel4",
                    instanceBundle.getString(
                    "BACKUP_MGT"));
                actionDest1 =
                    URLUtil.getURL("/console/database/rec/mnt", null, params);
                result.put("actionDest4", actionDest1);
              }
            }
          }
          /*
           *  Finally process advisory
           */
          boolean has_recommendation = false;
          // The advisory URL is looked up with the related-link parameters plus advisoryID; a null
          // URL means no advice is shown.
          if(recommendationID != null)
          {
            destParam.put("advisoryID", recommendationID);
            String recommendationURL =
                IntegrationManager.getPageURL(servletContext,
                request,
                "ADVISORY",
                destParam);
            if(recommendationURL != null)
            {
              has_recommendation = true;
              result.put("showAdvisory", "true");
              result.put("advisory", recommendationURL);
              // if we already have actions
              if(has_message)
              {
                // When an action message is already shown, the advice is labelled as additional.
                result.put("advisoryLabel",
                           mntrResourceBundle.getString("ADDITIONAL_ADVICE"));
              }
              else
              {
                result.put("advisoryLabel",
                           mntrResourceBundle.getString("ADVICE"));
              }
            }
          }
          // The recommendation header shows the icon and label of the last current alert code that
          // was neither 10 nor 15.
          if(has_message || has_recommendation)
          {
            // show recomendation header
            result.put("showRecommendation", "true");
            String currentSeverityIconDest =
                MetricUtil.getSeverityIconDest(request,
                currentAlertSeverityCode);
            result.put("currentSeverity", currentSeverityIconDest);
            String currentSeverityLabel =
                MetricUtil.getSeverityLabel(request,
                currentAlertSeverityCode);
            result.put("severityLabel", currentSeverityLabel);
          }
        }
      }
      return result;
    }

    /**
     * Method clearsevrity
     *
     * @param arg0 the bajacontext.
     * @param arg1 the page.
     * @param arg2 the page event.
     * @return an event result.
     */
    public static EventResult clearSevrity(BajaContext arg0, Page arg1,
        PageEvent arg2) {
      ServletContext servletContext = (ServletContext)arg0.getService(
          ServletContext.class,
          null);
      HttpServletRequest request = arg0.getServletRequest();
      String targetName = (String)arg1.getProperty("target");
      String targetType = (String)arg1.getProperty("type");
      String metricName = (String)arg1.getProperty("metric");
      String metricColumn = (String)arg1.getProperty("metricColumn");
      String keyValue = (String)arg1.getProperty("keyValue");
      ResourceBundle response =
          NLSUtil.getBundle(MntrResourceBundle.class.getName(), request);
      // The localized ALERT_MANUALLY_CLEARED text is stored as the annotation that goes with the
      // clear.
      String annotationText =
          response.getString("ALERT_MANUALLY_CLEARED");
      ConnectionService connService =
          (ConnectionService)ServiceUtil.getService(servletContext,
          ConnectionService.class.getName());
      OracleConnection conn = null;
      OracleCallableStatement cs = null;
      try
      {
        conn = (OracleConnection)connService.getConnection(request);
        // The seven bind values are target, type, metric, column and key from the page, null for
        // the sixth, and the annotation.
        cs = (OracleCallableStatement)conn.prepareCall(
            "begin emd_mntr.clear_metric_severity(?,?,?,?,?,?,?); end;");
        cs.clearParameters();
        cs.setString(1, targetName);
        cs.setString(2, targetType);
        cs.setString(3, metricName);
        cs.setString(4, metricColumn);
        cs.setString(5, keyValue);
        cs.setString(6, null);
        cs.setString(7, annotationText);
        cs.execute();
        // The clear is committed explicitly; on failure a rollback is tried, any rollback error is
        // ignored, and the page is reloaded without an error flag.
        conn.commit();
      }
      catch(Exception ex)
      {
        m_log.error(ex.getMessage(), ex);
        try
        {
          if(conn != null)
          {
            conn.rollback();
          }
        }
        catch(SQLException se)
        {
        }
      }
      finally
      {
        // Connection and statement are closed whether the call succeeded or not.
        JDBCUtil.close(conn, cs);
      }
      // doLoad does not read its event argument, so passing null re-checks and redisplays the
      // current page.
      return doLoad(arg0, arg1, null);
    }

    /**
     * Handle add comment.
     * @param arg0 BajaContext
     * @param arg1 Page
     * @param arg2 PageEvent
     * @return EventResult
     */
public static EventResult updateComment(
      BajaContext arg0, Page arg1, PageEvent arg2) {

      ServletContext servletContext = (ServletContext)arg0.getService(
          ServletContext.class, null);

    HttpServletRequest request = arg0.getServletRequest();
    HttpSession session = request.getSession();

    // The severity GUID is the one getDetailData placed in the model for the first alert row.
    String annotation = (String) arg2.getParameter("commentInput");
    String severityGuid = (String) arg2.getParameter("severityGuid");

    // Validation order: empty or whitespace-only text, then trimmed text over 4000 characters;
    // each sets a request attribute that getAddCommentData reads during the same request.
    if (annotation == null || annotation.trim().length() == 0) {
      // comments are empty
      request.setAttribute("showEmptyCommentError", Boolean.TRUE);

    } else if (annotation.trim().length() > 4000) {
      // comments too long
      request.setAttribute("showLongCommentError", Boolean.TRUE);

    } else {

      // The comment is encoded before it reaches the repository.
      annotation = MetricDetailUtil.getEncodedComment(annotation);

      // Update the db table with the new comments.
      if (saveComment(servletContext, request, severityGuid, annotation)) {
        // save successfully.
        // Cache reset the alert detail
        CacheManager cache = (CacheManager) ServiceUtil.getService(
            servletContext, "oracle.sysman.emSDK.svc.cache.CacheManager");
        // The alert detail page caches its data under its page name plus the GUID, so the entry is
        // reset to make the new comment appear there.
        String k = "monitoring/alertDetails" + severityGuid;
        cache.resetCachedObject(session, k);

        // Cache the flag for showing save comments successful message.
        String  cacheName = getCacheName(arg1, arg1.getName());
        cacheName = cacheName + "showSaveCommentSuccessful";
        HashMap myHash = new HashMap();
        myHash.put("showSaveCommentSuccessful", "true");
        cache.setCachedObject(session, cacheName, myHash);
      }

    String targetName = (String)arg1.getProperty("target");
    String targetType = (String)arg1.getProperty("type");
    String metricName = (String)arg1.getProperty("metric");
    String metricColumn = (String)arg1.getProperty("metricColumn");
    String keyValue = (String)arg1.getProperty("keyValue");
    String pageType = (String)arg1.getProperty("pageType");

    // The redirect target rebuilds the page URL from its selections; the key value is added only
    // when it is not blank.
    String url = BajaUtil.getServletContextPath(arg0, arg1.getName());
    Map context = ContextUtil.getContext(arg1);
    ArrayMap destParam = new ArrayMap(15+context.size());
    destParam.put("target", targetName);
    destParam.put("type", targetType);
    destParam.put("metric", metricName);
    destParam.put("metricColumn", metricColumn);

    if (keyValue != null && keyValue.trim().length() > 0) {
      destParam.put("keyValue", keyValue);
    }
    destParam.put("pageType", pageType);

    String destination = PageUtil.getDestination(url, destParam, null);

    // Every comment that passed validation returns here, whether or not the save succeeded.
    return new EventResult(RedirectUtils.getRedirectPage(destination));

    }

    // Only reached for an empty or too long comment, so the page re-renders in the same request
    // where the error attributes are visible.
    return doLoad(arg0, arg1, null);
    }

    /**
     * Saves the given comment to the repository.
     *
     * @param servletContext the servlet context
     * @param request the servlet request
     * @param severityGuid object identifier for the alert
     * @param annotation the comments to save
     * @return true if succeeded, false otherwise.
     */
    public static boolean saveComment(final ServletContext servletContext,
                                       final HttpServletRequest request,
                                       final String severityGuid,
                                       final String annotation)
    {
        OracleConnection conn = null;
        OracleCallableStatement callstmt = null;
        boolean saveSuccessful = true;
        ConnectionService connService = (ConnectionService)
            ServiceUtil.getService(servletContext,
                                   ConnectionService.class.getName());
        try {
            conn = (OracleConnection) connService.getConnection(request);
            // The GUID arrives as hex text and is turned into raw form by HEXTORAW; the author
            // name comes from the current console user in upper case.
            callstmt = (OracleCallableStatement) conn.prepareCall(
                "begin emd_schema." +
                "add_severity_annotation_ttzr(HEXTORAW(?),?,UPPER(mgmt_user.get_current_em_user() ),NULL); end;");
            callstmt.clearParameters();
            callstmt.setString(1, severityGuid);
            callstmt.setString(2, annotation);
            callstmt.execute();
            conn.commit();

          } catch (Exception ex) {
            if (m_log.isEnabledFor(Priority.ERROR)) {
              m_log.error(ex.getMessage(), ex);
              m_log.error("Error saving data into the repository: " + ex.getMessage());
            }
            // Flag the save error for the page.
            request.setAttribute("showSaveCommentError", Boolean.TRUE);

            try {
              if (conn != null) {
                conn.rollback();
              }
            } catch(SQLException se) {
              saveSuccessful = false;
            }
            // The method returns false on any exception, whether or not the rollback succeeded.
            saveSuccessful = false;
          } finally {
            JDBCUtil.close(conn, callstmt);
          }

        return saveSuccessful;
    }


    /**
     * Method getAddCommentData processes data model for addComment
     *
     * @param arg0 rendering context.
     * @param name unused.
     * @param value unused.
     * @return a DataObject.
     * @see oracle.cabo.ui.RenderingContext
     * @see oracle.cabo.ui.data.DataObject
     */
public static DataObject getAddCommentData(RenderingContext arg0,
                                                   String name,
                                                   String value){
        Boolean emptyComment = null;
        Boolean longComment = null;
  Boolean errorComment = null;
  Boolean successfulComment = null;
  DictionaryData result = new DictionaryData();

  BajaContext ctx = BajaRenderingContext.getBajaContext(arg0);
      ServletContext servletContext = (ServletContext)ctx.getService(
          ServletContext.class, null);
        HttpServletRequest request = ctx.getServletRequest();
        HttpSession session = request.getSession();
        Page page = BajaRenderingContext.getPage(arg0);

        // Error flags are request attributes set by updateComment earlier in the same request.
        emptyComment = (Boolean) request.getAttribute("showEmptyCommentError");
        longComment = (Boolean) request.getAttribute("showLongCommentError");
  errorComment = (Boolean) request.getAttribute("showSaveCommentError");
  successfulComment = (Boolean) request.getAttribute("showSaveCommentSuccessful");


 	    CacheManager cache = (CacheManager) ServiceUtil.getService(
            servletContext, "oracle.sysman.emSDK.svc.cache.CacheManager");
  // The key must be built exactly as updateComment builds it, page name prefix plus the suffix, or
  // the success flag is never found.
  String  name1 = getCacheName(page, page.getName());
  name1 = name1 + "showSaveCommentSuccessful";
  HashMap h = (HashMap) cache.getCachedObject(session, name1);


  // Any of the three error flags adds the inline error data for the comment field.
  if ((emptyComment != null &&  emptyComment.booleanValue()) ||
      (longComment != null && longComment.booleanValue()) ||
      (errorComment != null && errorComment.booleanValue())) {
    getAddCommentErrorData(request, result);
  }

  // A request attribute of this name takes precedence; otherwise a cached flag shows the message
  // once and is then reset, so a reload does not show it again.
  if (successfulComment != null && successfulComment.booleanValue()) {
    // show successful message
    result.put("showSaveCommentSuccessful", "true");

  } else {
    HashMap cachedData = (HashMap) h;
    if (cachedData != null) {
      result.put("showSaveCommentSuccessful", "true");
      // Clean up the cache as we done with it.
      cache.resetCachedObject(session, name1);
    }
  }

  return result;
    }

    /**
     * Method getAddCommentErrorData adds the error data for addComment
     *
     * @param request http servlet request.
     * @param result the dictionary to populate.
     */
private static void getAddCommentErrorData(
      HttpServletRequest request,
      DictionaryData result) {
  ResourceBundle resBundle =
      NLSUtil.getBundle( MntrResourceBundle.class.getName(), request);

  //Structure to save exceptional boolean values in request.
  String[] errorAttrs = {
      "showEmptyCommentError",
      "showLongCommentError",
      "showSaveCommentError"};

  //Structure to store error bag contents for inline messages.
  ErrorData[] data = {
      new ErrorData(false,
                    resBundle.getString("ENTER_NEW_COMMENT"),
                    resBundle.getString("COMMENT_IS_EMPTY"),
                    "addCommentAnchor",
                    "addcomment",
                    "addCommentInlineMsg",
                    resBundle.getString("ENTER_NONEMPTY_COMMENT"),
                    "addCommentMsgType"),
      new ErrorData(false,
                    resBundle.getString("ENTER_NEW_COMMENT"),
                    resBundle.getString("COMMENT_TOO_LONG"),
                    "addCommentAnchor",
                    "addcomment",
                    "addCommentInlineMsg",
                    resBundle.getString("ENTER_VALID_COMMENT"),
                    "addCommentMsgType"),
      new ErrorData(false,
                    resBundle.getString("ENTER_NEW_COMMENT"),
                    resBundle.getString("SAVE_COMMENT_ERROR"),
                    "addCommentAnchor",
                    "addcomment",
                    "addCommentInlineMsg",
                    resBundle.getString("TRY_AGAIN"),
                    "addCommentMsgType"),
  };

  //Save the streuctures in the request.
  ErrorUtil.getErrorData(result, request,
                                  errorAttrs,
                                  data,
                                  "errorData",
                                  "errorOccurred");
    }

    /* Supporting methods */

    /**
     * Method getCacheName generates a cache name to manipulate the Object Cache.
     *
     * @param page the current page.
     * @param prefix to the target/types.
     * @return a String containing the CacheName..
     * @see oracle.cabo.servlet.Page
     */
    static String getCacheName(Page page, String prefix)
      {
        // Builds the key from the page's current property values; a null prefix selects the
        // default page prefix.
        return getCacheName(prefix,
                            page.getProperty("target"),
                            page.getProperty("type"),
                            page.getProperty("metric"),
                            page.getProperty("metricColumn"),
                            page.getProperty("keyValue")
                            );
      }

    /**
     * Method getCacheName generates a cache name to manipulate the Object Cache.
     *
     * @param prefix to the target/types.
     * @param targetNameString
     * @param targetType
     * @param metricString
     * @param metricColString
     * @param keyValueString
     * @return a String containing the CacheName..
     * @see oracle.cabo.servlet.Page
     */
    static String getCacheName(
        String prefix,
        String targetNameString,
        String targetType,
        String metricString,
        String metricColString,
        String keyValueString)
      {
        // Example with a null prefix: target "db1", type "t", metric "m", column "c" and key "k"
        // give
        // "database/monitoring/metricDetail$target=db1$type=t$metric=m$metricColumn=c$keyValue=k";
        // null parts print as "null".
        StringBuffer target = new StringBuffer();
        if (prefix != null && prefix.length() > 0)
          {
            target.append(prefix);
          }
        else
          {
            target.append("database/monitoring/metricDetail");
          }
        target.append("$target=" + targetNameString);
        target.append("$type=" + targetType);
        target.append("$metric=" +
                      metricString);
        target.append("$metricColumn=" +
                      metricColString);

        // A blank key leaves out the key segment, so a missing key and a whitespace key map to the
        // same cache entry.
        if(keyValueString != null && keyValueString.trim().length() > 0)
          {
            target.append("$keyValue=" +
                          keyValueString);
          }

        return target.toString();
      }

    /**
     * Method trimSelection.
     *
     * @param input the selection to be trimmed.
     * @param delimiter to trim on
     * @param max the max number tokens
     *
     * Takes a delimited string contaning a set of tokens and returns a new string
     * with the first max number of tokens. Useful for 'trimming down' the results of
     * a page selection contained in a hidden parameter.
     *
     * @return a String containing the trimmed selection.
     */
    static String trimSelection(String input,
                                                String delimiter,
      int max) {
    // A null input or a non-positive max returns the input unchanged.
    if (input == null || max <= 0) {
      // nothing to process
      return input;
    }
    // put in default for delimeter
    if (delimiter == null || delimiter.length() == 0) {
      delimiter = ";";
    }
    // process to build output
    StringTokenizer tokens = new StringTokenizer(input, delimiter);
    StringBuffer output = new StringBuffer();
    for (int i = 0; i < max && tokens.hasMoreTokens(); i++) {
      String tok = tokens.nextToken();
      if (i > 0) {
        output.append(delimiter);
      }
      output.append(tok);
    }
    return output.toString();

    }


    /**
     * Stores the table navigation value in the cache.
     */
public static EventResult doGoto(BajaContext arg0,
                                              Page arg1,
                                              PageEvent arg2) {
     HttpServletRequest request = arg0.getServletRequest();
      HttpSession session = request.getSession();

      // source names the table and value is its new position, such as a one-based row number or
      // "all", stored under source plus TABLE_NAV_VALUE.
      String source = (String)arg2.getParameter("source");
      String value = (String)arg2.getParameter("value");

      CacheManager cacheManager = (CacheManager)ServiceUtil.getService(arg0,
          "oracle.sysman.emSDK.svc.cache.CacheManager");
      String cacheName = getCacheName(arg1, null);
      DictionaryData dataDict = (DictionaryData)cacheManager.getCachedObject(session,
          cacheName);
      if(dataDict == null)
      {
        // Object was not cached - create it and cache it now.
        dataDict = new DictionaryData();
        cacheManager.setCachedObject(session, cacheName, dataDict, 600000L);
      }
      dataDict.put(source + TABLE_NAV_VALUE, value);

      // The page is returned directly without the doLoad check; getDetailData applies the stored
      // position on its next render.
      return new EventResult(arg1);

    }


    /**
     * This method creates the time series chart data
     * @param servletContext ServletContext
     * @param request Servlet Request
     * @param result the dictionary to populate
     * @param destParam the chart parameters
     */
    private static void createTimeSeriesChart(
        final ServletContext servletContext, final HttpServletRequest request,
        final DictionaryData result, final Map destParam)
    {
      m_log.debug("createTimeSeriesChart started.....");
      //references to resource bundles
      final ResourceBundle dbResBundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
      final HttpSession session = request.getSession();
      ResourceBundle mntrResourceBundle = NLSUtil.getBundle(
          MntrResourceBundle.class.getName(), request);
      // Get the parameters from destParam and also parameters from
      // cache for enabling Compare Targets and Compare Keys
      String targetName = (String)destParam.get("target");
      String targetType = (String)destParam.get("type");
      String metric = (String)destParam.get("metric");
      String metricColumn = (String)destParam.get("metricColumn");
      String keyValue = (String)destParam.get("keyValue");
      String pageType = (String)destParam.get("pageType");
      String warning = (String)destParam.get("warning");
      String critical = (String)destParam.get("critical");
      String compareTargets = (String)destParam.get("compareTargets");
      String compareKeys = (String)destParam.get("compareKeys");
      String latestValue = (String)destParam.get("metricLatestValue");
      String collectionTime = (String)destParam.get("collectionTime");
      String keyValueString = (String)destParam.get("keyValueStr");
      String width = (String)destParam.get("width");
      String height = (String)destParam.get("height");
      // Get data from cache
      String cacheName = getCacheName(null, targetName, targetType, metric, metricColumn, keyValue);
      CacheManager cacheManager =  (CacheManager)ServiceUtil.getService(servletContext, "oracle.sysman.emSDK.svc.cache.CacheManager");
      DictionaryData dataDict = (DictionaryData) cacheManager.getCachedObject(session, cacheName);
      Vector vTargetNames = new Vector();
      Vector vKeyValues = new Vector();
      // Add original target name
      vTargetNames.addElement(targetName);
      // The page's own target is always first; extra targets come from the cached "compareTargets"
      // text split on ";" or ",", with blank tokens skipped.
      if(compareTargets != null && compareTargets.equals("true"))
      {
        // Then check from dictionary data cache for this property and get the values
        if(dataDict != null)
        {
          String additionalTargetNames = (String)dataDict.selectValue(null, "compareTargets");
          if(additionalTargetNames != null)
          {
            StringTokenizer st = new StringTokenizer(additionalTargetNames, ";,");
            while(st != null && st.hasMoreTokens())
            {
              String nextTarget = st.nextToken();
              if(nextTarget != null && nextTarget.trim().length() > 0)
              {
                vTargetNames.addElement(nextTarget);
              }
            }
          }
        }
      }
      // If single key metric, add the key to the vector
      if(keyValue != null && keyValue.trim().length() > 0)
      {
        vKeyValues.addElement(keyValue);
      }

      if(compareKeys != null && compareKeys.equals("true"))
      {
        // Then check from dictionary data cache for this property and get the values
        if(dataDict != null)
        {
          String additionalKeys = (String)dataDict.selectValue(null, "compareKeys");
          if(additionalKeys != null)
          {
            StringTokenizer st1 = new StringTokenizer(additionalKeys, ";,");
            while(st1 != null && st1.hasMoreTokens())
            {
              String nextKey = st1.nextToken();
              if(nextKey != null && nextKey.trim().length() > 0)
              {
                vKeyValues.addElement(nextKey);
              }
            }
          }
        }
      }
      // More than one key means a key comparison chart; a single target or key leaves its array
      // null so the bean queries only the page's own series.
      int targetSize = vTargetNames.size();
      int keySize = vKeyValues.size();
      boolean hasKeyValue = false;
      boolean hasCompKeys = false;
      if(keySize > 0)
      {
        // There is at least one key
        hasKeyValue = true;
      }
      if(keySize > 1)
      {
        // There are multiple keys for value array
        hasCompKeys = true;
      }
      // Convert the Vector to array for database request
      String[] arTargetNames = null;
      String[] arKeyValues = null;
      if(targetSize > 1)
      {
        arTargetNames = new String[targetSize];
        for(int i = 0; i < targetSize; i++)
        {
          String target = (String)vTargetNames.elementAt(i);
          arTargetNames[i] = target;
        }
      }
      if(keySize > 1)
      {
        arKeyValues = new String[keySize];
        for(int i = 0; i < keySize; i++)
        {
          String key = (String)vKeyValues.elementAt(i);
          arKeyValues[i] = key;
        }
      }
      boolean canAddLatest = false;
      Timestamp latestVal = null;
      // The latest collected value is only a candidate for views other than the day view;
      // collectionTime must be in the Timestamp.toString format that getDetailData supplies.
      if(latestValue != null && latestValue.trim().length() > 0 &&
          collectionTime != null && collectionTime.trim().length() > 0 &&
          !pageType.equals("byDay"))
      {
        canAddLatest = true;
        latestVal = Timestamp.valueOf(collectionTime);
        if(m_log.isDebugEnabled()) m_log.debug(
            ">>>>>>> CAN ADD LATEST VALUE");
      }
      Vector mlist = new Vector();
      Object[] point = null;
      Timestamp latestTime = null;
      DetailTSBaseDB targetInstance = null;
      // Without a bean, or when populate fails, the method returns and the result has no chart
      // keys.
      targetInstance = (DetailTSBaseDB)DetailTSBaseDB.construct(servletContext,
          request,
          targetName,
          targetType,
          metric,
          metricColumn,
          MntrUtil.pageTypeToTimePeriod(pageType),
          DatabeanBase.getMode(servletContext));
      if(targetInstance == null)
      {
        return;
      }
      targetInstance.init(servletContext, request, targetName,
                          targetType,
                          metric,
                          metricColumn,
                          keyValue,
                          MntrUtil.pageTypeToTimePeriod(
          pageType),
                          arTargetNames,
                          arKeyValues);
      // Allow the database bean to do its fetching and gather up results.
      boolean population = targetInstance.populate();
      if(!population)
      {
        targetInstance.close();
        return;
      }
      DetailTSBaseDB.PointData p = null;
      String currTarget = null;
      String currKey = null;
      Timestamp currTime = null;
      String currValue = null;
      latestTime = null;
      p = targetInstance.getPointData();
      while (p.next())
      {
        currTarget = p.getTargetName();
        currKey = p.getKey();
        currTime = p.getTimestamp();
        currValue = p.getValue();
        // If we have MIN/MAX values for COLLECTION INTERVAL, add 5 values
        // else, add 3 values
        if(!pageType.equals("byDay") && targetSize <= 1 && !hasCompKeys)
        {
          point = new Object[5];
          point[0] = targetName;
          point[1] = currTime;
          point[2] = currValue;
          point[3] = p.getMinValue();
          point[4] = p.getMaxValue();
          if(m_log.isDebugEnabled()) m_log.debug(
              "Adding avg,min,max point to chart: [" + point[0] + "," + point[1] + "," + point[2] +
              "," + point[3] + "," + point[4] + "]");
          mlist.addElement(point);
        }
        else
        { // Interval does not support Min/Max
          point = new Object[3];
          if(!hasCompKeys)
          {
            point[0] = currTarget;
          }
          else
          {
            int numKeys = p.getNumKeys();
            if(numKeys == 1)
            {
              point[0] = currKey;
            }
            else if(numKeys > 1)
            {
              StringBuffer multKey = new StringBuffer();
              String[] compKeys = p.getCompKey();
              for(int i = 0; i < numKeys; i++)
              {
                if(i != 0)
                {
                  multKey.append(";");
                }
                multKey.append(compKeys[i]);
              }
              point[0] = multKey.toString();
            }
          }
          point[1] = currTime;
          point[2] = currValue;
          if(m_log.isDebugEnabled()) m_log.debug(
              "Adding avg point to chart: [" + point[0] + "," + point[1] + "," + point[2] + "]");
          mlist.addElement(point);
        }
        // Only points of the page's own target, and of its first key when there is one, move
        // latestTime forward.
        if(currTarget.equals(targetName))
        {
          if(!hasKeyValue || (hasKeyValue && currKey.equals(
              (String)vKeyValues.elementAt(0))))
          {
            if(latestTime == null || currTime.after(latestTime))
            {
              // remember the latest time of the original target and key
              latestTime = currTime;
            }
          }
        }
      }
      targetInstance.close();
      // The collected value is appended when the series is empty or its newest point is more than
      // one hour (3,600,000 ms) older; for example 10:00 against 11:30 gives 5,400,000 ms, so a
      // point is added.
      if(canAddLatest && (latestTime == null || latestVal.getTime() -
                          latestTime.getTime() > 60 * 60 * 1000))
      {
        if(targetSize <= 1 && !hasCompKeys)
        {
          if(m_log.isDebugEnabled()) m_log.debug(
              ">>>>>>> Add one more point for min-max-avg chart");
          point = new Object[5];
          // Add original target name
          point[0] = targetName;
          // The appended min and max equal the latest value, so the band collapses to that single
          // reading.
          point[3] = latestValue;
          point[4] = latestValue;
        }
        else
        {
          if(m_log.isDebugEnabled()) m_log.debug(
              ">>>>>>> Add one more point for avg chart");
          point = new Object[3];
          if(!hasCompKeys)
          {
            // Add original target name
            point[0] = targetName;
          }
          else
          {
            // Add key value string
            point[0] = keyValueString;
          }
        }
        point[1] = latestVal;
        point[2] = latestValue;
        mlist.addElement(point);
      }
      if(m_log.isDebugEnabled())
      {
        m_log.debug("TIMESTAMP :" + collectionTime);
        m_log.debug("LATEST VALUE :" + latestValue);
        m_log.debug("number of results:" + mlist.size());
      }
      // The count includes any appended latest point and decides the chart labels and symbol
      // settings below.
      int totalResults = mlist.size();
      try
      {
        // If the data source cannot be built, the error is logged and no chartDataSource key is
        // set.
        SimpleChartDataSource timeSeries = new SimpleChartDataSource(mlist);
        result.put("chartDataSource", timeSeries);
      }
      catch (Exception ex)
      {
        m_log.error(ex.getMessage(), ex);
      }
      // The min-max-average chart only renders its band with more than one point; a single point
      // gets the min-max-average label on its average line.
      if(!pageType.equals("byDay") && targetSize <= 1 && !hasCompKeys)
      {
        if(m_log.isDebugEnabled())
        {
          m_log.debug("Chart type is TIME SERIES MIN MAX");
        }
        if(totalResults > 1)
        {
          result.put("mmaRendered", "true");
          result.put("avgColumnLabel",
                     mntrResourceBundle.getString(
              "AVG_LINE"));
          result.put("mmaColumnLabel",
                     mntrResourceBundle.getString(
              "MIN_MAX_AVG_LINE"));
        }
        else
        {
          result.put("avgColumnLabel",
                     mntrResourceBundle.getString(
              "MIN_MAX_AVG_LINE"));
        }
      }
      else
      {
        if(m_log.isDebugEnabled())
        {
          m_log.debug("Chart type is TIME SERIES AVG");
        }
        if(pageType.equals("byDay"))
        {
          result.put("avgColumnLabel", "");
        }
        else
        {
          result.put("avgColumnLabel",
                     mntrResourceBundle.getString(
              "AVG_LINE"));
        }
      }
      // The day view uses second granularity; every other view uses hour.
      String timeGranularity;
      if(pageType.equals("byDay"))
      {
        timeGranularity = "SECOND";
      }
      else
      {
        timeGranularity = "HOUR";
      }
      result.put("timeGranularity", timeGranularity);
      result.put("width", width);
      result.put("height", height);
      ///////////////////////////////////////////////////////////////////////////
      // Base Baseline Chart Options Lines
      ///////////////////////////////////////////////////////////////////////////
      ConnectionService CS = (ConnectionService) ServiceUtil.getService(
          servletContext,
          ConnectionService.class.getName());
      OracleConnection con = null;
      OracleCallableStatement cs = null;
      String gotGuid = null;
      String source_DL_guid = null;
      String gotBaselineName = null;
      boolean foundABaseLiner = false;
      if(m_log.isDebugEnabled()) m_log.debug(
          "checking for active baseline");
      // Looks for an active baseline for this target, type, metric and column; only the first row
      // is read, and any failure, including a missing connection, is logged and treated as no
      // baseline.
      try
      {
        con = (OracleConnection)CS.getConnection(request);
        if(con == null)
        {
          throw new SQLException();
        }
        cs =
            (OracleCallableStatement) ( (con).
                                       prepareCall(
            "select BL.NAME,  " +
            "BL.BSLN_GUID, DS.DATASOURCE_GUID " +
            "from  dbsnmp.MGMT_BSLN_BASELINES BL, dbsnmp.MGMT_BSLN_DATASOURCES DS, dbsnmp.MGMT_BSLN_THRESHOLD_PARMS TP, MGMT_TARGET_PROPERTIES TGP, " +
            "MGMT_TARGETS TAR, V$ALERT_TYPES AT, V$THRESHOLD_TYPES TT " +
            "where BL.STATUS = 'ACTIVE' and TGP.PROPERTY_NAME = 'InstanceName' and TAR.TARGET_NAME = ?  and  " +
            "TAR.TARGET_TYPE = ? and AT.INTERNAL_METRIC_CATEGORY = ? and AT.INTERNAL_METRIC_NAME = ? and BL.BSLN_GUID = TP.BSLN_GUID and " +
            "TP.DATASOURCE_GUID = DS.DATASOURCE_GUID and TAR.TARGET_GUID = TGP.TARGET_GUID and TGP.PROPERTY_VALUE = DS.INSTANCE_NAME and " +
            "AT.REASON_ID = TT.ALERT_REASON_ID and TT.METRICS_ID = DS.METRIC_ID " +
            ""));
        cs.setString(1, targetName);
        cs.setString(2, targetType);
        cs.setString(3, metric);
        cs.setString(4, metricColumn);
        ResultSet curRsMeal = cs.executeQuery();
        if(curRsMeal.next())
        {
          gotBaselineName = curRsMeal.getString(1);
          gotGuid = curRsMeal.getString(2);
          source_DL_guid = curRsMeal.getString(3);
          foundABaseLiner = true;
          if(m_log.isDebugEnabled())
          {
            m_log.debug(
                "found active baseline + '" + gotBaselineName +
                "'....no threshold lines will be drawn");
          }
        }
      }
      catch (Exception ex)
      {
        m_log.error(ex.getMessage(), ex);
      }
      finally
      {
        JDBCUtil.close(con, cs);
      }
      // The tip URL defaults to the baseline metric statistics page; a non-blank URL from the
      // integration manager's generator replaces it.
      if(foundABaseLiner)
      {
        result.put("hasBaseline", "true");
        Hashtable parm = new Hashtable();
        parm.put("bsln", gotBaselineName);
        parm.put("bgid", gotGuid);
        parm.put("mtrc", source_DL_guid);
        parm.put("tgnm", targetName);
        parm.put("tgtp", targetType);
        String consolePath =
            new StringBuffer().append(EMServletUtil.getConsoleServletPath(servletContext)).append("/").
            toString();
        String bsln_tool =
            dbResBundle.getString(
            "BASELINE_TIP_TEXT");
        String bsln_tool2 =
            dbResBundle.getString(
            "BASELINE_TIP_TEXT2");
        String URL =
            URLUtil.getURL(consolePath + "baselines/metricStatistics",
                           parm,
                           null);
        IntegrationManager intmngMd =
            IntegrationManager.getInstance(servletContext);
        URLGenerator mdURLG =
            intmngMd.getPageURLGenerator(servletContext,
                                         request,
                                         "MANAGE_METRICS_PAGE_TYPE????",
                                         destParam);
        if(m_log.isDebugEnabled())
        {
          m_log.debug("mdURLG=" + mdURLG);
        }
        if(mdURLG != null)
        {
          String generatedURL = mdURLG.getURL(servletContext, request, destParam);
          if(m_log.isDebugEnabled())
          {
            m_log.debug("generated tip URL=" + generatedURL);
          }
          if(generatedURL != null && generatedURL.trim().length() != 0)
          {
            URL = generatedURL;
          }
        }
        result.put("baselineTipText", bsln_tool);
        result.put("baselineTipText2", bsln_tool2);
        result.put("baselineTipURL", URL);
      }
      else
      {
        // no baseline just continue on
        result.put("hasBaseline", "false");
      }
      ///////////////////////////////////////////////////////////////////////////
      // Threshold Option Lines
      ///////////////////////////////////////////////////////////////////////////
      if( ! (foundABaseLiner ||
             (compareTargets != null && compareTargets.equals("true")) ||
             (compareKeys != null && compareKeys.equals("true"))))
      {
        //  get thresholds only if no versions of compare and no baseline
        if(warning != null && warning.trim().length() > 0)
        {
          try
          {
            // only numeric thresholds are drawn
            Double.valueOf(warning).doubleValue();
            result.put("warningThreshold", warning);
          }
          catch (NumberFormatException f)
          {
          }
        }
        if(critical != null && critical.trim().length() > 0)
        {
          try
          {
            Double.valueOf(critical).doubleValue();
            result.put("criticalThreshold", critical);
          }
          catch (NumberFormatException f)
          {
          }
        }
      }
      // with a single point, let the chart show series symbols
      if(totalResults == 1)
      {
        result.put("seriesSymbolsAutomatic", "true");
      }
    }

    /**
     * Each helper resolves the page name for this request through Em2goUtil.getPageName, starting
     * from the given base path.
     */
    private static String getMetricDetailCurrentPage(HttpServletRequest request)
    {
      return Em2goUtil.getPageName(request,"database/monitoring/metricDetailCurrent");
    }

    private static String getMetricDetailConfirmPage(HttpServletRequest request)
    {
      return Em2goUtil.getPageName(request,"monitoring/metricDetailConfirm");
    }

    private static String getMetricDetailPage(HttpServletRequest request)
    {
      return Em2goUtil.getPageName(request,"database/monitoring/metricDetail");
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that a catch of Exception
     * does not stop.
     */
    static Class loadClass(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
