/*
 * Builds the URLs of the database monitoring pages as strings. Nearly every URL starts from
 * getURL, which joins the context path, /console/database/instance/ and the page name, then
 * appends event, target and type in that order. Page-specific parameters are added afterwards by a
 * second ParamUtil.appendParams call, or refreshChoice by appendRefreshChoice. The exceptions are
 * getMetricDetailURL, which lies under /console/database/monitoring/, and getObjectURL, which
 * returns a relative path without the context path.
 */
package oracle.sysman.db.adm;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.sysman.db.util.ParamUtil;

/**
 * The URLs of the database monitoring pages that the pages link to.
 */
public class LinkingUtil
{
    /**
     * Ends with a slash so that page names can be appended directly. For example, context path /em
     * and page lock give /em/console/database/instance/lock.
     */
    private static final String INSTANCE_PAGES = "/console/database/instance/";

    private static String getURL(String contextPath, String page, String event, String targetName, String targetType)
    {
        // Insertion order fixes the order of the query parameters: event, target, type.
        Map params = new LinkedHashMap();
        params.put("event", event);
        params.put("target", targetName);
        params.put("type", targetType);
        return ParamUtil.appendParams(contextPath + INSTANCE_PAGES + page, params);
    }

    public static String getWaitDetailsURL(String contextPath, String targetName, String targetType, String waitClass)
    {
        Map params = new LinkedHashMap();
        params.put("waitClass", waitClass);
        // waitClass is appended to the finished URL by a second appendParams call, after the
        // common parameters.
        return ParamUtil.appendParams(getURL(contextPath, "waitDetails", "doLoad", targetName, targetType), params);
    }

    public static String getTopSessionsURL(String contextPath, String targetName, String targetType)
    {
        // Always uses the doLoad event and adds no refreshChoice, unlike the five-argument
        // overload.
        return getURL(contextPath, "topSessions", "doLoad", targetName, targetType);
    }

    public static String getTopSessionsURL(String contextPath, String event, String targetName, String targetType,
                                           String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topSessions", event, targetName, targetType), refreshChoice);
    }

    /**
     * Unlike the other builders, this method takes event as its last argument.
     */
    public static String getTopSqlURL(String contextPath, String targetName, String targetType, String event)
    {
        return getURL(contextPath, "topSqls", event, targetName, targetType);
    }

    public static String getTopConsumersOverviewURL(String contextPath, String event, String targetName,
                                                    String targetType, String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topConsumersOverview", event, targetName, targetType), refreshChoice);
    }

    public static String getBlockingLocksURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "lock", "doLoad", targetName, targetType);
    }

    public static String getInstanceActivityDefaultURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "instanceActivity", "doLoad", targetName, targetType);
    }

    public static String getInstanceActivityHistoricalURL(String contextPath, String targetName, String targetType)
    {
        // Builds the default activity URL and adds refreshChoice HIST_CUST.
        return appendRefreshChoice(getInstanceActivityDefaultURL(contextPath, targetName, targetType), "HIST_CUST");
    }

    public static String getBlockingSessionsURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "blockingSessions", "doLoad", targetName, targetType);
    }

    public static String getHangAnalysisURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "hangAnalysis", "doLoad", targetName, targetType);
    }

    /**
     * The details page of the session (sid, serial number) of the target.
     */
    public static String getSessionDetailsURL(String contextPath, String sid, String serialNo, String targetName,
                                              String targetType)
    {
        Map params = new LinkedHashMap();
        params.put("sid", sid);
        params.put("serial", serialNo);
        // sid comes first, and serialNo is sent under the name serial.
        return ParamUtil.appendParams(getURL(contextPath, "sessionDetails", "doLoad", targetName, targetType), params);
    }

    public static String getSearchSessionsURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "searchSessions", "doLoad", targetName, targetType);
    }

    public static String getDuplicateSqlURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "duplicateSql", "doLoad", targetName, targetType);
    }

    public static String getTopSqlHistoricalURL(String contextPath, String targetName, String targetType)
    {
        // Same as the plain top SQL URL with doLoad, plus refreshChoice HIST_CUST.
        return appendRefreshChoice(getTopSqlURL(contextPath, targetName, targetType, "doLoad"), "HIST_CUST");
    }

    public static String getSwrfSnapshotsURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "swrfSnapshots", "doLoad", targetName, targetType);
    }

    public static String getSqlTuningSetsURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "sqlset", "doLoad", targetName, targetType);
    }

    /**
     * The page of a schema object of the type (such as USER), below database/schema/, with the
     * event, the object's schema and name, its sub-object, the page to go back to and the target;
     * empty values are left out.
     */
    public static String getObjectURL(String event, String schemaName, String objectName, String objectType,
                                      String subObjectName, String cancelURL, String target, String type)
    {
        Map params = new LinkedHashMap();
        // Each pair is a parameter name and its value, and the array order gives the order of the
        // query.
        String[][] pairs = {{"event", event}, {"sname", schemaName}, {"oname", objectName}, {"subname", subObjectName},
                            {"cancelURL", cancelURL}, {"target", target}, {"type", type}};
        for (int i = 0; i < pairs.length; i++)
            if (pairs[i][1] != null && !pairs[i][1].equals(""))
                params.put(pairs[i][0], pairs[i][1]);
        // A null objectType throws NullPointerException, and the type is lowercased for the path,
        // so USER gives database/schema/user. The result has no context path and no leading slash.
        return ParamUtil.appendParams("database/schema/" + objectType.toLowerCase(), params);
    }

    public static String getTopServicesURL(String contextPath, String event, String targetName, String targetType,
                                           String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topServices", event, targetName, targetType), refreshChoice);
    }

    public static String getTopSMURL(String contextPath, String event, String targetName, String targetType,
                                     String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topSM", event, targetName, targetType), refreshChoice);
    }

    public static String getTopSMAURL(String contextPath, String event, String targetName, String targetType,
                                      String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topSMA", event, targetName, targetType), refreshChoice);
    }

    public static String getTopClientsURL(String contextPath, String event, String targetName, String targetType,
                                          String refreshChoice)
    {
        return appendRefreshChoice(getURL(contextPath, "topClients", event, targetName, targetType), refreshChoice);
    }

    /** The details page of a service, its page pageNum. */
    public static String getServiceDetailsURL(String contextPath, String event, String targetName, String targetType,
                                              String service, String pageNum, String refreshChoice)
    {
        // service, pageNum and refreshChoice are always put, even when null, unlike getObjectURL,
        // which drops empty values.
        Map params = new LinkedHashMap();
        params.put("service", service);
        params.put("pageNum", pageNum);
        params.put("refreshChoice", refreshChoice);
        return ParamUtil.appendParams(getURL(contextPath, "serviceDetails", event, targetName, targetType), params);
    }

    /** The details page of a module of a service, its page pageNum (1 actions, 2 statistics). */
    public static String getSMDetailsURL(String contextPath, String event, String targetName, String targetType,
                                         String service, String module, String pageNum, String refreshChoice)
    {
        // The parameters follow the common ones in this order: service, module, pageNum,
        // refreshChoice. None of them is filtered out.
        Map params = new LinkedHashMap();
        params.put("service", service);
        params.put("module", module);
        params.put("pageNum", pageNum);
        params.put("refreshChoice", refreshChoice);
        return ParamUtil.appendParams(getURL(contextPath, "smDetails", event, targetName, targetType), params);
    }

    /** The statistics aggregation page of the actions, called from the page named source. */
    public static String getActionAggregationAdminURL(String contextPath, String event, String targetName,
                                                      String targetType, String refreshChoice, String source,
                                                      String service, String module)
    {
        // After the common parameters come refreshChoice, source, service and module, in that
        // order.
        Map params = new LinkedHashMap();
        params.put("refreshChoice", refreshChoice);
        params.put("source", source);
        params.put("service", service);
        params.put("module", module);
        return ParamUtil.appendParams(getURL(contextPath, "actionAggregationAdmin", event, targetName, targetType),
                                      params);
    }

    /** The database home page (sitemap) at its page number (1 home, 2 performance, 3 administration, 4 maintenance). */
    public static String getHomepageURL(int pageNum, String contextPath, String targetName, String targetType)
    {
        Map params = new LinkedHashMap();
        // The int is turned into its decimal text, so 2 gives pageNum=2 after event, target and
        // type.
        params.put("pageNum", String.valueOf(pageNum));
        return ParamUtil.appendParams(getURL(contextPath, "sitemap", "doLoad", targetName, targetType), params);
    }

    /** The performance page's action that runs the diagnostic monitor (ADDM) now. */
    public static String getRunADDMNowURLFromDBPerfPage(String contextPath, String targetName, String targetType)
    {
        Map params = new LinkedHashMap();
        params.put("dbPageNum", "2");
        // The page is hdm with event runADDMNow instead of doLoad, and dbPageNum is always 2.
        return ParamUtil.appendParams(getURL(contextPath, "hdm", "runADDMNow", targetName, targetType), params);
    }

    /** The active session history (ASH) report page. */
    public static String getAshReportURL(String contextPath, String targetName, String targetType)
    {
        return getURL(contextPath, "ashReport", "doLoad", targetName, targetType);
    }

    /**
     * The initialization parameters page that proposes the new value of a parameter, returning to
     * returnURL.
     */
    public static String getInitParametersParamWithNewValueURL(String contextPath, String targetName, String targetType,
                                                              String paramName, String newValue, String returnURL)
    {
        Map params = new LinkedHashMap();
        params.put("paramName", paramName);
        params.put("newValue", newValue);
        // returnURL is sent under the name cancelURL, after paramName and newValue.
        params.put("cancelURL", returnURL);
        return ParamUtil.appendParams(getURL(contextPath, "initParameters", "doLoad", targetName, targetType), params);
    }

    /** The metric detail page of a metric column of the target. */
    public static String getMetricDetailURL(String contextPath, String metric, String metricColumn, String targetName,
                                            String targetType)
    {
        Map params = new LinkedHashMap();
        // Builds its own map because this page is not under the instance pages. target and type
        // come first, and there is no event parameter.
        params.put("target", targetName);
        params.put("type", targetType);
        params.put("metric", metric);
        params.put("metricColumn", metricColumn);
        return ParamUtil.appendParams(contextPath + "/console/database/monitoring/metricDetail", params);
    }

    private static String appendRefreshChoice(String url, String refreshChoice)
    {
        Map params = new LinkedHashMap();
        // A single-entry map lets refreshChoice be added with the same appendParams call that adds
        // the other parameters.
        params.put("refreshChoice", refreshChoice);
        return ParamUtil.appendParams(url, params);
    }
}
