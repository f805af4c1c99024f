/*
 * Drives the workload capture pages of a database console: the request's "event" parameter
 * selects, in onEvent, a handler that updates cached beans and either returns the page to show or
 * records a PageForward and returns null. A CaptureBean kept per compartment through
 * getCachedObject and setCachedObject holds the wizard state. The schedule, credentials, filter
 * and captured-workload beans are reached through it, while the environment-check and
 * capture-history tables are cached beside it. The five pages in s_trainPages form a wizard whose
 * forward moves validate the page being left, and submitting it hands a job to submitJob, either
 * for later or for an immediate capture. After an immediate submit, and when a capture is stopped,
 * a SimpleProcessBean is kept in the process table and later "refresh" events poll it until it
 * ends; before any event is handled, the database's V$OPTION view is checked and an unsupported
 * option sends the request to the site map.
 */
package oracle.sysman.db.util.workload;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.inst.SimpleProcessThread;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.db.rsc.workload.CaptureReplayMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.workload.CaptureBean;
import oracle.sysman.emo.util.workload.CaptureConstants;
import oracle.sysman.emo.util.workload.CaptureReplayBaseBean;
import oracle.sysman.emo.util.workload.CapturedWorkloadBean;
import oracle.sysman.emo.util.workload.CapturesDataSource;
import oracle.sysman.emo.util.workload.CapturesUIDataSource;
import oracle.sysman.emo.util.workload.CredentialsBean;
import oracle.sysman.emo.util.workload.EnvironmentCheckDataSource;
import oracle.sysman.emo.util.workload.EnvironmentCheckUIDataSource;
import oracle.sysman.emo.util.workload.WorkloadFiltersUIDataSource;
import oracle.sysman.resources.eml.creds.PrefCredsMsg;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class CaptureController extends CaptureReplayBaseController implements CaptureConstants {
    /**
     * Failures that are not shown to the user are logged through this category, for example a
     * failed option check or a failed workload population before an AWR export.
     */
    private static final Category s_logger = Category.getInstance("util.workload");
    /**
     * The option name carries its own single quotes so it can be placed as a SQL string literal
     * inside the IN list built by isRATOptionSupported; the query compares it with
     * UPPER(PARAMETER), so it has to stay in upper case.
     */
    private static final String REAL_APPLICATION_TESTING = "'REAL APPLICATION TESTING'";
    /**
     * Wizard steps in order, as indices into DBJobParams.pageNames. A 1-based step number p from
     * the navigation bar selects pageNames[s_trainPages[p - 1]], so step 2 gives index 243;
     * handleCapture opens the first entry and handleCancelRestart returns to the last.
     */
    private static final int[] s_trainPages = {242, 243, 244, 245, 246};
    /**
     * This field is filled on first use and serves only to supply a bundle base name through
     * getName().
     */
    static Class dbMsgClass;
        
    /**
     * Controller path relative to the web context. The helpers below append an event query to it
     * and leave adding request.getContextPath() to the caller, because the same path is used in
     * both relative and absolute URLs.
     */
    public static String getCaptureHomeURL() {
        return  "/console/database/workload/capture";
    }
    
    /**
     * These fixed URLs put the event straight into the query, so following one lands in
     * handlePickDirectory, handleMonitor or handleStopCapture; callers that need target and type
     * append them.
     */
    public static String getPreprocessHomeURL() {
        return getCaptureHomeURL() + "?event=pickDirectory";
    }

    public static String getCaptureMonitorURL() {
        return getCaptureHomeURL() + "?event=monitor";
    }

    public static String getCaptureStopURL() {
        return getCaptureHomeURL() + "?event=stopCapture";
    }

    /**
     * The event is added through ParamUtil.appendParams, giving the base path with
     * event=viewCaptureHistory; the result is still relative, and postHandlePage and
     * handleDeleteCapture prefix the context path before using it.
     */
    public static String getViewHistoryURL() {
        Map defaultParams = new HashMap();
        defaultParams.put("event", "viewCaptureHistory");
        return ParamUtil.appendParams(getCaptureHomeURL(), defaultParams); 
    }

    /**
     * Builds the absolute URL that reaches handleViewCaptureHistoryDetails, keeping the current
     * pageName and copying target and type from the request. Callers add captureId, and from the
     * history list also fromHistory and cancelURL, so the same details page can be reopened for
     * one capture.
     */
    public static String getViewCaptureDetailsBaseURL(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");

        Map defaultParams = new HashMap();
        defaultParams.put("pageName", pageName);
        defaultParams.put("event", "callback");
        URLUtil.getURL(request.getRequestURI(), defaultParams);
        defaultParams.clear();
        defaultParams.put("event", "viewCaptureHistoryDetails");
        defaultParams.put("pageName", pageName);
        String url = URLUtil.getURL(request.getContextPath() + 
                                    getCaptureHomeURL(), 
                                    defaultParams);
        return ParamUtil.appendParams(url, "target,type", request);
    }

    private String getPreprocessURL(PageInfo pageInfo) {
        return null;
    }

    /**
     * Builds the breadcrumb trail: the target's own links, a link back to the capture/replay home,
     * then entries chosen from the page title id that postHandlePage stores on the bean. While a
     * background process is on screen the last entry is the process title; otherwise it is the
     * current page's title, and the history page is inserted before it when the page was opened
     * from the history list.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Vector vecPath = new Vector();
        DBObjectLinkFactory.addTargetLinks(pageInfo, vecPath, 3);
        
        ResourceBundle bundle = ResourceBundle.getBundle(CaptureReplayMsg.class.getName(), request.getLocale());
        
        Map params = new HashMap();
        params.put("event", "callback");
        
        // The home entry points at the capture/replay controller with event=callback, the same
        // address getCancelURL falls back to.
        String url = URLUtil.getURL(request.getContextPath() +
                               "/console/database/workload/captureReplay", 
                               params);
        url = ParamUtil.appendParams(url, "target,type", request);

        Link link = new Link();
        link.setName(bundle.getString("TITLE_HOME"));
        link.setText(bundle.getString("TITLE_HOME"));
        link.setDestination(url);
        vecPath.addElement(link);

        // pageTitleId stays null until postHandlePage has set one; in that case the trail ends
        // with the home entry.
        String pageTitleId = (String)((CaptureReplayBaseBean)getBean(pageInfo)).getPageTitleId();
        if (pageTitleId != null) {
            bundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
            // new Boolean(String) is true only for "true" in any letter case, and a missing
            // parameter gives false. handleViewCaptureHistoryDetails adds fromHistory=true when it
            // opens a capture from the list, which puts the history page into the trail.
            if (new Boolean(request.getParameter("fromHistory")).booleanValue()) {
                params.clear();
                params.put("pageName", DBJobParams.pageNames[241]);

                url = URLUtil.getURL(
                                request.getContextPath() + 
                                getCaptureHomeURL(),
                                params);
                url = ParamUtil.appendParams(url, "target,type", request);

                link = new Link();
                link.setName(bundle.getString("TITLE_VIEW_CAPTURE_HISTORY"));
                link.setText(bundle.getString("TITLE_VIEW_CAPTURE_HISTORY"));
                link.setDestination(url);
                vecPath.addElement(link);
            }
            // The process id is read from request attributes, which handleSubmit and stopCapture
            // set when they return processing.jsp; getPageHeader instead reads processId from the
            // request parameters.
            String processId = (String)request.getAttribute("processId");
            if (processId != null && !"".equals(processId)) {
                CaptureBean bean = (CaptureBean)getBean(pageInfo);
                // When the process table is missing, spb stays null and neither process entry is
                // added.
                Hashtable processTable = (Hashtable)getProcessTable(pageInfo);
                SimpleProcessBean spb = null;
                if (processTable != null)
                    spb = (SimpleProcessBean)processTable.get(processId);
                // Only the stop-capture process gets a link back to the capture. It points at the
                // process bean's cancel URL, which stopCapture sets to the monitor URL, and it is
                // added only when the process is known and the captured workload has a non-empty
                // name.
                if (processId.equals(bean.getStopCaptureProcessId())) {
                    CapturedWorkloadBean capturedWorkloadBean = (CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo);
                    if (spb != null && capturedWorkloadBean.getName() != null && !"".equals(capturedWorkloadBean.getName())) {
                        link = new Link();
                        link.setName(bean.getViewCaptureDetailsPageHeader());
                        link.setText(bean.getViewCaptureDetailsPageHeader());
                        link.setDestination(spb.getCancelURL());
                        vecPath.addElement(link);
                    }
                }
                // The process title, such as the STOP_CAPTURE text set in stopCapture, becomes the
                // last entry and has no destination.
                if (spb != null && spb.getTitle() != null) {
                    link = new Link();
                    link.setName(spb.getTitle());
                    link.setText(spb.getTitle());
                    vecPath.addElement(link);
                }
            } else {
                link = new Link();
                // The capture details page shows the bean's computed header rather than a bundle
                // text; any other title id must exist as a key in CaptureMsg, because
                // ResourceBundle.getString throws MissingResourceException for an unknown key.
                if (pageTitleId.equals("TITLE_VIEW_CAPTURE_DETAILS")) {
                    CaptureBean bean = (CaptureBean)getBean(pageInfo);
                    link.setName(bean.getViewCaptureDetailsPageHeader());
                    link.setText(bean.getViewCaptureDetailsPageHeader());
                } else {
                    link.setName(bundle.getString(pageTitleId));
                    link.setText(bundle.getString(pageTitleId));
                }
                vecPath.addElement(link);
            }
        }
        Link[] links = new Link[vecPath.size()];
        vecPath.copyInto(links);
        return links;
    }

    /**
     * Nothing is rendered here for the saveWorkloadReport event; every other event renders through
     * the base class.
     */
    protected void render(PageInfo pageInfo) throws IOException, ServletException {
        String event = pageInfo.getServletRequest().getParameter("event");
        if (!"saveWorkloadReport".equals(event)) {
            super.render(pageInfo);
        }
    }

    protected PageForward prepareData(PageInfo pageInfo) throws IOException, ServletException {
        setHelpTopic(pageInfo);
        return super.prepareData(pageInfo);
    }

    /**
     * Shown when a request has neither an event nor a pageName. It is the same index as the first
     * entry of s_trainPages, so a fresh visit starts the wizard.
     */
    protected String getDefaultPage() {
        return DBJobParams.pageNames[242];
    }

    /**
     * A request that carries a processId parameter, or that views or processes a workload report,
     * gets the WORKLOAD_REPORT header from WorkloadMsg; all other requests use the base class
     * header.
     */
    protected String getPageHeader(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");
        String processId = request.getParameter("processId");
        if ((processId != null && !"".equals(processId)) ||
            "viewWorkloadReport".equals(event) || "processCaptureReport".equals(event)) {
            ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
            return bundle.getString("WORKLOAD_REPORT");
        }
        return super.getPageHeader(pageInfo);
    }

    /**
     * The cancelURL parameter is kept only if validateUrl returns it. A missing or rejected value
     * falls back to the capture/replay home with event=callback, plus target and type.
     */
    protected String getCancelURL(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String url = request.getParameter("cancelURL");
        url = validateUrl(pageInfo, url);
        if (url == null) {
            Map params = new HashMap();
            params.put("event", "callback");
            url = URLUtil.getURL(request.getContextPath() +
                                 "/console/database/workload/captureReplay",
                                 params);
            url = ParamUtil.appendParams(url, "target,type", request);
        } 
        return url;
    } 

    /**
     * Resolves the "source" request parameter to the table it names. Names not listed give null,
     * which the callers treat as nothing to update.
     */
    protected Object getSourceObject(PageInfo pageInfo, String sourceBeanName) {
        if ("environmentCheckUIDataSource".equals(sourceBeanName))
            return getEnvironmentCheckBean(pageInfo);
        else if ("workloadFiltersUIDataSource".equals(sourceBeanName))
            return getWorkloadFiltersBean(pageInfo);
        else if ("capturesUIDataSource".equals(sourceBeanName))
            return getCaptureHistoryBean(pageInfo);
        else return null;
    }

    /**
     * Every request first checks the database option. An exception from that check is logged and
     * leaves urlStr null, so the request carries on as if the option were supported; a non-null
     * URL forwards to the site map and skips event handling.
     */
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException {
        String urlStr = null;
        try {
            urlStr = getUrlForNoRATSupport(pageInfo);        
        } catch (Exception e) {
            s_logger.error(e.getMessage(), e);
        }
        if (urlStr != null) {
            PageForward pf = new PageForward(urlStr, true);
            setPageForward(pageInfo, pf);
            return pf;
        }
        return super.handleEvent(pageInfo);	
    }
    
    /**
     * The option check is repeated before dispatch; when it fails, the forward is recorded and
     * null is returned instead of a page name, so no handler runs.
     */
    protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {
        String urlStr = null;
        try {
            urlStr = getUrlForNoRATSupport(pageInfo);		
        } catch (Exception e) {
            s_logger.error(e.getMessage(), e);
        }
        if (urlStr != null) {
            PageForward pf = new PageForward(urlStr, true);
            setPageForward(pageInfo, pf);
            return null;
        }
        // Called before dispatch so the DBJobParams.pageNames lookups made by the handlers and by
        // postHandlePage find an initialized table.
        DBJobParams.initPageNames();
        String pageName = null;
        // With no event, the cached state is reset first, so opening the controller afresh
        // discards earlier wizard, history and environment-check state before the requested or
        // default page is shown.
        if (event == null || event.equals("")) {
            resetBean(pageInfo);
            pageName = pageInfo.getServletRequest().getParameter("pageName");
            if (pageName == null) 
                pageName = getDefaultPage();

        } else if ("capture".equals(event)) {
            pageName = handleCapture(pageInfo);
        } else if ("callback".equals(event)) {
            pageName = handleCallback(pageInfo);
        } else if ("addRows".equals(event)) {
            pageName = handleAddRows(pageInfo);
        } else if ("deleteFilter".equals(event)) {
            pageName = handleDeleteFilter(pageInfo);
        } else if ("switchFilterIncludeType".equals(event)) {
            pageName = handleSwitchFiltersIncludeType(pageInfo);
        } else if ("createDirObject".equals(event)) {
            pageName = handleCreateDirObject(pageInfo);
        } else if ("submit".equals(event)) {
            pageName = handleSubmit(pageInfo);
        } else if ("cancelRestart".equals(event)) {
            pageName = handleCancelRestart(pageInfo);
        } else if ("confirmRestart".equals(event)) {
            pageName = handleConfirmRestart(pageInfo);
        } else if ("refreshRestart".equals(event)) {
            pageName = handleRefreshRestart(pageInfo);
        } else if ("pickDirectory".equals(event)) {
            pageName = handlePickDirectory(pageInfo);
        } else if ("pickedDirectory".equals(event)) {
            pageName = handlePickedDirectory(pageInfo);
        } else if ("viewCaptureDetails".equals(event)) {
            pageName = handleViewCaptureDetails(pageInfo);
        } else if ("viewCaptureHistory".equals(event)) {
            pageName = handleViewCaptureHistory(pageInfo);
        } else if ("viewCaptureHistoryDetails".equals(event)) {
            pageName = handleViewCaptureHistoryDetails(pageInfo);
        } else if ("deleteCapture".equals(event)) {
            pageName = handleDeleteCapture(pageInfo);
        } else if ("monitor".equals(event)) {
            pageName = handleMonitor(pageInfo);
        } else if ("stopCapture".equals(event)) {
            pageName = handleStopCapture(pageInfo);
        } else if ("postStopCapture".equals(event)) {
            pageName = handlePostStopCapture(pageInfo);
        } else if ("refreshCaptureDetails".equals(event)) {
            pageName = handleRefreshCaptureDetails(pageInfo);
        } else if ("show".equals(event)) {
            pageName = handleShow(pageInfo);
        } else if ("hide".equals(event)) {
            pageName = handleHide(pageInfo);
        } else if ("exportAwr".equals(event)) {
            pageName = handleExportAwr(pageInfo);
        } else if ("runWorkloadReport".equals(event)) {
            pageName = handleRunWorkloadReport(pageInfo);
        } else if ("processCaptureReport".equals(event)) {
            pageName = handleProcessCaptureReport(pageInfo);
        } else if ("refresh".equals(event)) {
            pageName = handleRefresh(pageInfo);        
        } else {
            // Events not listed here go to the base class; when it returns no page name, the
            // request's pageName redisplays the current page.
            pageName = super.onEvent(event, pageInfo);
            if (pageName == null)
                pageName = pageInfo.getServletRequest().getParameter("pageName");
        }
        // Runs for every dispatched event, including handlers that returned null after recording a
        // forward; with a null page name no page branch matches and only the default help topic is
        // set.
        postHandlePage(pageInfo, pageName);
        return pageName;
    }

    /**
     * Binds a submitted form in three stages that share one error table: the base class binding,
     * the page-specific binding in onSubmitPage, then the table named by "source". The first stage
     * that leaves errors posts them as an "error" message and returns, so later stages never run
     * on a failed bind; callers test the returned table for emptiness before acting.
     */
    protected Hashtable onSubmitForm(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable errors = super.onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty()) {
            setMessage(request,
                       "error",
                       errors);
            return errors;
        }
        // The page-specific binders add their errors to the same table the base class returned.
        onSubmitPage(pageInfo, errors);
        if (errors != null && !errors.isEmpty()) {
            setMessage(request,
                       "error",
                       errors);
            return errors;
        }
        String event = request.getParameter("event");
        // For switchFilterIncludeType the filter table is not bound here;
        // handleSwitchFiltersIncludeType binds its cells itself before calling this method.
        if ("switchFilterIncludeType".equals(event)) {
            return errors;
        }
        
        String sourceBeanName = request.getParameter("source");
        // The history table only takes its selected row from "capturesUIDataSource:selected". The
        // value is a position on the visible page, so "2" selects the third visible row; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException.
        if ("capturesUIDataSource".equals(sourceBeanName)) {
            String selectedStr = request.getParameter(sourceBeanName + ":selected");
            if (selectedStr != null && !selectedStr.equals("")) {
                CapturesUIDataSource bean = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
                bean.setSelectedIndex(Integer.parseInt(selectedStr));
            }
        } else {
            if ("environmentCheckUIDataSource".equals(sourceBeanName)) {
                // environment check properties are set in onSubmitPage
            } else {                
                // Any other known source gets every matching request property bound through
                // BeanUtils; an unknown source returns the error table unchanged.
                Object bean = getSourceObject(pageInfo, sourceBeanName);
                if (bean == null)
                    return errors;
                BeanUtils.setPropertiesFromRequest(bean, request, errors);
            }    
        }
        if (errors != null && !errors.isEmpty()) {
            setMessage(request,
                       "error",
                       errors);
            return errors;
        }
        return errors;
    }

    /**
     * Opens the wizard at its first step.
     */
    protected String handleCapture(PageInfo pageInfo) throws ServletException, IOException {
        return DBJobParams.pageNames[s_trainPages[0]];
    }

    /**
     * Binds the form and redisplays the page that posted it. On the capture details page, while a
     * capture is active, it forwards to the monitor URL instead, so the active capture is shown
     * through handleMonitor.
     */
    protected String handleCallback(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        onSubmitForm(pageInfo);
        if (DBJobParams.pageNames[250].equals(pageName) &&
            ((CaptureBean)getBean(pageInfo)).isCaptureActive()) {
            return handleRefreshCaptureDetails(pageInfo);
        }
        return pageName;
    } 

    /**
     * Handles two kinds of navigation once the form has bound without errors. For "tableNav" the
     * value is a 1-based wizard step: moving forward first validates the posted page through
     * handlePage and stays there on errors, while moving back needs no validation. For a table
     * source the value is the 1-based first row to display.
     */
    protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;

        String sourceBeanName = request.getParameter("source");
        if ("tableNav".equals(sourceBeanName)) {
            CaptureBean bean = (CaptureBean)getBean(pageInfo);
            if (bean == null)
                return pageName;
            String valueStr = request.getParameter("value");
            if (valueStr == null || valueStr.equals(""))
                return pageName;
            int value = Integer.parseInt(valueStr);
            // Validation runs only when the chosen step is beyond navValue. With navValue 2 and
            // value 3, the posted page is validated and, if clean, pageNames[s_trainPages[2]],
            // index 244, is shown; value 1 goes back without validation.
            if (bean.getNavValue() < value) {
                handlePage(pageInfo, errors);
                if (errors != null && !errors.isEmpty())
                    return pageName;
            }
            // navValue is stored even when value lies outside 1 to 5, in which case the current
            // page is kept.
            bean.setNavValue(value);
            if (value > 0 && value <= s_trainPages.length)
                pageName = DBJobParams.pageNames[s_trainPages[value - 1]];
        } else {
            TableUIDataSource bean = (TableUIDataSource)getSourceObject(pageInfo, sourceBeanName);
            if (bean != null) {
                String valueStr = request.getParameter("value");
                if (valueStr != null && !valueStr.equals("")) {
                    // The row number from the request is 1-based while the data source counts from
                    // 0, so value "11" makes row 10 the first visible row. The history selection
                    // moves back to the first visible row because the page content changed.
                    bean.setIndexOfFirstVisibleRow(Integer.parseInt(valueStr) - 1);
                    if (bean instanceof CapturesUIDataSource) 
                        ((CapturesUIDataSource)bean).setSelectedIndex(0);
                }
            }
        }
        postHandlePage(pageInfo, pageName);
        return pageName;
    }

    /**
     * Sorts the table named by "source" on column "value". The sort is descending unless "state"
     * is exactly "ascending", so a missing state sorts descending; the history selection is reset
     * to the first row because sorting reorders the rows.
     */
    protected String handleSort(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;

        String sourceBeanName = request.getParameter("source");
        if (sourceBeanName == null)
            return pageName;
        TableUIDataSource bean = (TableUIDataSource)getSourceObject(pageInfo, sourceBeanName);

        if (bean == null) 
            return pageName;
        String valueStr = request.getParameter("value");
        if (valueStr == null || valueStr.equals(""))
            return pageName;
        int value = Integer.parseInt(valueStr);
        String sortOrder = request.getParameter("state");
        String ascendingValue = "ascending";
        boolean descending = sortOrder == null || !sortOrder.equals(ascendingValue);
        bean.sort(value, descending);
        if (bean instanceof CapturesUIDataSource) 
            ((CapturesUIDataSource)bean).setSelectedIndex(0);
        return pageName;
    }

    /**
     * Appends the number of rows given by "size" to the table named by "source", only after the
     * form has bound without errors. A missing size or an unknown source leaves the table
     * unchanged.
     */
    protected String handleAddRows(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;
        
        TableUIDataSource bean = (TableUIDataSource)getSourceObject(pageInfo, request.getParameter("source"));
        if (bean == null)
            return pageName;
        String valueStr = request.getParameter("size");
        if (valueStr == null || valueStr.equals(""))
            return pageName;
        bean.addRows(Integer.parseInt(valueStr));
        return pageName;
    }

    /**
     * Removes one filter row. The cell values are bound first so edits in the other rows survive
     * the removal, and the remaining rows are validated again afterwards; validation errors are
     * shown but the same page is still returned.
     */
    protected String handleDeleteFilter(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;
        
        WorkloadFiltersUIDataSource bean = (WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo);
        if (bean == null)
            return pageName;
        String sourceBeanName = "workloadFiltersUIDataSource";
        setTableCellValues(bean, sourceBeanName, request, errors);
        if (errors != null && !errors.isEmpty())
            return pageName;
        String valueStr = request.getParameter("value");
        if (valueStr != null && !valueStr.equals("")) {
            // "value" is the row's position on the visible page, so the absolute index adds the
            // first visible row: value 2 with first visible row 10 removes row 12.
            int value = Integer.parseInt(valueStr) + bean.getIndexOfFirstVisibleRow();
            bean.removeRowAt(value);
        }
        bean.validate(errors);
        if (errors != null && !errors.isEmpty()) {
            setValidationError(request,
                               errors);
        }
        return pageName;
    }

    /**
     * Changes the filter table's include type. The cells are bound before onSubmitForm, which
     * skips the filter table for this event, and a new include type moves the table back to its
     * first row.
     */
    protected String handleSwitchFiltersIncludeType(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        WorkloadFiltersUIDataSource bean = (WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo);

        String sourceBeanName = "workloadFiltersUIDataSource";
        Hashtable  errors = new Hashtable();
        setTableCellValues(bean, sourceBeanName, request, errors);
        if (errors != null && !errors.isEmpty())
            return pageName;
        errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;
        
        String includeType = request.getParameter("includeType");
        if (includeType != null) {
            bean.setIncludeType(includeType);
            bean.setIndexOfFirstVisibleRow(0);
        }
        return pageName;
    }

    /**
     * Runs over up to three requests. The first binds the form and forwards to the generic
     * directory-object create page, whose cancelURL comes back here with callback=createDirObject.
     * A return with createOK=true and an object name stores that name on the bean; a return
     * without createOK only rechecks the pick directory on the page at index 249.
     */
    protected String handleCreateDirObject(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String callback = null;
        
        String createOK = request.getParameter("createOK");
        String value;
        // createOK must equal "true" exactly, since it is compared with Boolean.TRUE.toString() by
        // String.equals.
        if (createOK != null && createOK.equals(Boolean.TRUE.toString())) {
            value = request.getParameter("oname");
            if (value != null && !value.equals("")) {
                CaptureBean bean = (CaptureBean)getBean(pageInfo);
                Hashtable errors = new Hashtable();
                // On the page at index 244 the new name becomes the capture directory without
                // validation. On the page at index 249 it becomes the pick directory, which is
                // validated and, when valid, loaded through handlePickedDirectory as if it had
                // been chosen.
                if (DBJobParams.pageNames[244].equals(pageName)) {
                    bean.setCaptureDirectory(value);     
                } else if (DBJobParams.pageNames[249].equals(pageName)) {
                    bean.setPickDirectory(value);
                    bean.validatePickDirectory(errors);
                    if (!errors.isEmpty()) {
                        setMessage(request, "error", errors);
                    } else {
                        handlePickedDirectory(pageInfo);
                    }
                }
                // The error table doubles as the message table: when it is empty, the confirmation
                // title and text are added and shown as a "confirmation" message. On a page other
                // than those two the name is not stored, but the confirmation still appears.
                if (errors.isEmpty()) {
                    ResourceBundle bundle = ResourceBundle.getBundle(DBObjectMsg.class.getName(), request.getLocale());
                    errors.put("titleText",
                               bundle.getString("CONFIRMATION"));
                    ResourceBundle bundleCM = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
                    errors.put("mainText",
                               bundleCM.getString("DIRECTORY_OBJECT_CREATED"));
                    setMessage(request, "confirmation", errors);
                }
            }
            return pageName;    
        } else {
            callback  = request.getParameter("callback");
            if ("createDirObject".equals(callback)) {
                Hashtable errors;
                if (DBJobParams.pageNames[249].equals(pageName)) {
                    CaptureBean bean = (CaptureBean)getBean(pageInfo);
                    errors = new Hashtable();
                    bean.validatePickDirectory(errors);
                    if (!errors.isEmpty()) {
                        setMessage(request, "error", errors);
                    }
                }
                return pageName;
            }
        }

        // Only the first request gets this far; a form that fails to bind stays on its page
        // instead of leaving for the create page.
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty()) 
            return pageName;

        Map params = new HashMap();
        params.put("event", "createDirObject");
        params.put("callback", "createDirObject");
        params.put("pageName", pageName);
        String urlStr = URLUtil.getURL(request.getContextPath() + 
                                       getCaptureHomeURL(), 
                                       params);
        // This URL becomes the create page's cancelURL, so leaving that page comes back through
        // the callback branch above.
        urlStr = ParamUtil.appendParams(urlStr, "target,type", request);
        
        String objectType = "DIRECTORY_OBJECT";
        // The descriptor for DIRECTORY_OBJECT supplies the path of the create page, which receives
        // event=create, the object type and the callback URL.
        DBObjectDescriptor descriptor = DBObjectDescriptors.getDescriptor(objectType, getEMConnection(pageInfo));
       
        params.clear();
        params.put("cancelURL", urlStr);
        params.put("event", "create");
        params.put("otype", objectType);
        urlStr = URLUtil.getURL(request.getContextPath() + 
                                descriptor.getUrl(), 
                                params);
        urlStr = ParamUtil.appendParams(urlStr, "target,type", request);    
        setPageForward(pageInfo, new PageForward(urlStr, true));
        return null;
    }

    /**
     * Submits the capture from the wizard. For a schedule other than "now", the job is submitted
     * and redirectToHome gets opType, jobName and execId. For "now" it first refuses when a
     * capture is already running and defers to the restart confirmation page when a restart is
     * requested; otherwise it submits the job and shows a processing page whose background process
     * leads to the monitor.
     */
    protected String handleSubmit(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        ScheduleBean schedule = (ScheduleBean)getScheduleBean(pageInfo);
        // Without a schedule bean nothing is submitted and the page is redisplayed.
        if (schedule == null) 
            return pageName;
        boolean now = "now".equals(schedule.getScheduleTypeSB());
        if (now) {
            // warnIfCaptureRunning records an error message and a forward to the cancel URL; the
            // page name is still returned here.
            if (warnIfCaptureRunning(pageInfo))
                return pageName;
            // With a restart requested, submission waits for handleConfirmRestart, and
            // handleCancelRestart returns to the last wizard step instead.
            if (bean.isRestartDatabase()) {
                // redirect and submit later
                return DBJobParams.pageNames[247];
            }
        } 
        Hashtable errors = new Hashtable();
        submitJob(pageInfo, errors);
        // If submitJob reports errors, the posting page is redisplayed.
        if (!errors.isEmpty())
            return pageName;
        if (!now) {
            Map params = new HashMap();
            params.put("opType", "CAPTURE");
            params.put("jobName", bean.getJobName());
            params.put("execId", bean.getExecId());
            return redirectToHome(pageInfo, params); 
        }
        
        String urlStr = URLUtil.getURL(request.getContextPath() +
                                       getCaptureMonitorURL(), 
                                       null);
        urlStr = ParamUtil.appendParams(urlStr, "target,type", request);

        // The capture id is cleared so handleMonitor looks up the active capture itself. Together
        // with confirmCaptureStarted, a monitor request that finds no capture yet sends the user
        // to the cancel URL with the job's opType, jobName and execId.
        bean.setCaptureId(-1); 

        bean.setConfirmCaptureStarted(true);
        // StartCaptureThread only waits thirty seconds and checks nothing, so success and error
        // both go to the monitor URL, where handleMonitor reads the active capture from the
        // database.
        SimpleProcessThread spt = new StartCaptureThread();
        SimpleProcessBean spb = new SimpleProcessBean(request.getLocale(), spt);
        bean.setStartCaptureProcessId(spb.getProcessId());
        ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
        spb.setSuccessURL(urlStr);
        spb.setErrorURL(urlStr);
        spb.setControllerDest(bean.getDestination());
        spb.setTitle(bundle.getString("WORKLOAD_CAPTURE"));
        spb.addStep(bundle.getString("PROCESSING_PERIOD"));
        spb.startProcessing();
        Hashtable processTable = (Hashtable)getProcessTable(pageInfo);
        // The process table entry lets later "refresh" requests that carry this processId find the
        // bean; handleRefreshStartCapture removes it once processing has ended.
        processTable.put(spb.getProcessId(), spb);
        request.setAttribute("processId", spb.getProcessId());
        request.setAttribute("processBean", spb);
        return "/database/workload/processing.jsp";
    }

    /**
     * Leaving the restart confirmation returns to the last wizard step, the review page.
     */
    protected String handleCancelRestart(PageInfo pageInfo) throws ServletException, IOException {
        return DBJobParams.pageNames[s_trainPages[s_trainPages.length - 1]];
    }
    
    /**
     * Submits the job once the restart is confirmed and shows the page at index 248, with a
     * job-created message that MessageFormat fills with the job name and a link to the job summary
     * for the bean's execId. Errors from submitJob redisplay the posting page.
     */
    protected String handleConfirmRestart(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable errors = new Hashtable();
        submitJob(pageInfo, errors);
        if (!errors.isEmpty())
            return request.getParameter("pageName");
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.setCaptureId(-1);
        ResourceBundle bundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
        String messageStr = MessageFormat.format(bundle.getString("JOB_CREATED"), 
                                                 new String[] {bean.getJobName()});
        request.setAttribute("jobStatusMessageRendered", String.valueOf(true));
        request.setAttribute("jobStatusMessage", messageStr );
        request.setAttribute("jobSummaryDest", getJobSummaryDest(bean.getExecId()));
        return DBJobParams.pageNames[248];
    }
    
    /**
     * Waits five seconds, refreshes the database connection and, if that worked, forwards to this
     * controller's monitor event with the capture/replay home as cancelURL; a failed refresh
     * redisplays the current page along with any error message.
     */
    protected String handleRefreshRestart(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        boolean refreshed = refreshTargetConnection(pageInfo);
        if (!refreshed) return pageName;
        String urlStr = URLUtil.getURL(request.getContextPath() +
                                       "/console/database/workload/captureReplay", 
                                       null);
        urlStr = ParamUtil.appendParams(urlStr, "target,type", request);
        Map params = new HashMap();
        params.put("event", "monitor");
        params.put("cancelURL", urlStr);
        urlStr = URLUtil.getURL(request.getRequestURI(), params);
        urlStr = ParamUtil.appendParams(urlStr, "target,type", request);
        setPageForward(pageInfo, new PageForward(urlStr, true));
        return null;
    }

    /**
     * Starts the choose-directory flow from a clean state: the cached beans are reset, and Next is
     * disabled and the capture summary hidden until handlePickedDirectory has loaded a capture.
     */
    protected String handlePickDirectory(PageInfo pageInfo) throws ServletException, IOException {
        resetBean(pageInfo);
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null) {
            bean.setSummaryPageNextDisabled(true);
            bean.setSummaryPageShowCapture(false);
        }
        return DBJobParams.pageNames[249];
    }

    /**
     * Loads the capture stored in the chosen directory. After binding and validating the pick
     * directory, it looks up the capture id for that directory, populates the bean and shows the
     * summary, enabling Next only when preprocessing is allowed for that capture. The flags are
     * reset first, so any bind error, validation error or SQLException leaves Next disabled and
     * the summary hidden.
     */
    protected String handlePickedDirectory(PageInfo pageInfo) throws ServletException, IOException {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null) {
            bean.setSummaryPageNextDisabled(true);
            bean.setSummaryPageShowCapture(false);
        }
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = onSubmitForm(pageInfo);
        if (errors != null && !errors.isEmpty())
            return pageName;
        
        bean.validatePickDirectory(errors);
        if (errors != null && !errors.isEmpty()) {
            setValidationError(request,
                               errors);
            return pageName;
        }

        int id = -1;
        try {
            id = CaptureBean.getCaptureIdByDirectory(bean.getTargetConnection(), bean.getPickDirectory());
            bean.setCaptureId(id);
            bean.populate(pageInfo);
            bean.setSummaryPageNextDisabled(!bean.isPreprocessingAllowed());
            bean.setSummaryPageShowCapture(true);
        } catch (SQLException e) {
            errors.put("mainText",
                       e.getMessage());
            setMessage(request,
                       "error",
                       errors);
            return pageName;
        }
        return DBJobParams.pageNames[249];
    }

    /**
     * Shows the details page for the capture id the bean already holds, as a finished, unmonitored
     * capture without the AWR export button.
     */
    protected String handleViewCaptureDetails(PageInfo pageInfo) throws ServletException, IOException {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.setCaptureActive(false);
        bean.setMonitoringCapture(false);
        bean.setExportAwrButtonRendered(false);
        return DBJobParams.pageNames[250];
    }

    /**
     * Cached state is reset only when the request comes from the page at index 240, so returning
     * to the history from anywhere else keeps its paging and sort state.
     */
    protected String handleViewCaptureHistory(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        if (DBJobParams.pageNames[240].equals(pageName)) {
            resetBean(pageInfo);
        }
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.setExportAwrButtonRendered(false);
        return DBJobParams.pageNames[241];
    }

    /**
     * Reaches the details of one capture in two steps. Without captureId, the selected history row
     * supplies the id, and the request forwards to the details base URL with that id,
     * fromHistory=true and the validated returnURL as cancelURL. That second request, or any
     * request with captureId, parses the id, forwards to the monitor when the capture is still
     * active, and otherwise loads it and shows the details page on its first tab.
     */
    protected String handleViewCaptureHistoryDetails(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        int id = -1;
        String captureIdStr = request.getParameter("captureId");
        if (captureIdStr != null && !captureIdStr.equals("")) {
            try {
                id = Integer.parseInt(captureIdStr);
            } catch (NumberFormatException e) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           e.getMessage());
                setMessage(request,
                           "error",
                           errors);                           
                return request.getParameter("pageName");
            }
            try {
                EMConnection conn = getEMConnection(pageInfo);
                int activeId = CaptureBean.getActiveCaptureId(conn);
                // An active capture is shown by handleMonitor rather than as history, keeping
                // target, type and cancelURL from this request.
                if (id == activeId) {
                    String urlStr = URLUtil.getURL(request.getContextPath() +
                                                   getCaptureMonitorURL(), 
                                                   null);
                    urlStr = ParamUtil.appendParams(urlStr, "target,type,cancelURL", request);
                    setPageForward(pageInfo, new PageForward(urlStr, true));
                    return null;
                }
                CaptureBean bean = (CaptureBean)getBean(pageInfo);
                bean.setCaptureActive(false);
                bean.setMonitoringCapture(false);
                bean.setCaptureInfoTabsSelectedIndex(0);
                bean.setCaptureId(id);
                bean.populate(pageInfo);
                return DBJobParams.pageNames[250];
            } catch (SQLException e) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           e.getMessage());
                setMessage(request,
                           "error",
                           errors);                           
            }
        } else {
            // The selection is a position on the visible page, and the capture id is read from
            // column 0 of the absolute row, so selection 1 with first visible row 20 reads row 21.
            // If that cell is null, captureId keeps the request value, which on this branch is
            // null or empty.
            String selectedStr = request.getParameter("capturesUIDataSource:selected");
            int selected = -1;
            if (selectedStr != null && selectedStr.length() > 0) { 
                CapturesUIDataSource bean = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
                if (bean != null) {
                    selected = Integer.parseInt(selectedStr);
                    bean.setSelectedIndex(selected);
                }
            }
            if (selected > -1) {
                CapturesUIDataSource bean = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
                if (bean != null) {
                    Integer captureIdValue = (Integer)bean.getDataAt(selected + 
                                                                     bean.getIndexOfFirstVisibleRow(),
                                                                     0);
                    if (captureIdValue != null)
                        captureIdStr = captureIdValue.toString();
                    Map params = new HashMap();
                    params.put("captureId", captureIdStr);
                    params.put("fromHistory", Boolean.TRUE.toString());
                    String url = validateUrl(pageInfo, request.getParameter("returnURL"));
                    params.put("cancelURL", url);
                    url = getViewCaptureDetailsBaseURL(pageInfo);
                    url = ParamUtil.appendParams(url, params);
                    setPageForward(pageInfo, new PageForward(url, true));
                    return null;
                }
            }
        } 
        // Reached when no selection was posted or loading failed; the posting page is shown again.
        return request.getParameter("pageName");
    }

    /**
     * Shows the capture being monitored. The active capture id comes from the database, and -1 is
     * kept when the lookup fails. If neither the database nor the bean has a capture, it forwards
     * to the cancel URL; otherwise it marks the bean active or finished, populates it and shows
     * the details page with either the workload's error message or, once after a start, the
     * next-step instructions.
     */
    protected String handleMonitor(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest(); 
        int id = -1;
        try {
            EMConnection conn = getEMConnection(pageInfo);
            id = CaptureBean.getActiveCaptureId(conn);            
        } catch (SQLException e) {
            Hashtable errors = new Hashtable();
            errors.put("mainText",
                       e.getMessage());
            setMessage(request,
                       "error",
                       errors);
        }
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        // stopCapture stores the active id on the bean, so after the stop the finished capture is
        // still shown even though the database reports none active.
        if (id < 0 && bean.getCaptureId() < 0) {
            String cancelURL = getCancelURL(pageInfo);
            // confirmCaptureStarted is set by handleSubmit; clearing it here means the job
            // parameters go into only one forward.
            if (bean.isConfirmCaptureStarted()) {
                bean.setConfirmCaptureStarted(false);
                Map params = new HashMap();
                params.put("opType", "CAPTURE");
                params.put("jobName", bean.getJobName());
                params.put("execId", bean.getExecId());
                cancelURL = ParamUtil.appendParams(cancelURL, params);
            }
            setPageForward(pageInfo, new PageForward(cancelURL, true));
            return null;
        }
        // An active capture hides the export button. For a finished one, the button is switched on
        // only when it is not already shown and isSetToActive() is true.
        if (id > -1) {
            bean.setCaptureId(id);
            bean.setCaptureActive(true);
            bean.setExportAwrButtonRendered(false);
        } else {
            if (!bean.isExportAwrButtonRendered() && bean.isSetToActive()) {  
                bean.setExportAwrButtonRendered(true);
            }
            bean.setCaptureActive(false);
        }
        bean.setMonitoringCapture(true);
        try {
            bean.populate(pageInfo);
        } catch (SQLException e) {
            Hashtable errors = new Hashtable();
            errors.put("mainText",
                       e.getMessage());
            setMessage(request,
                       "error",
                       errors);
        }
        // For a finished capture, an error stored on the captured workload is shown as an error
        // message.
        if (!bean.isCaptureActive()) {
            CapturedWorkloadBean workload = (CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo);
            String error = workload.getErrorMessage();
            if (error != null && error.length() > 0) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           error);
                setMessage(request,
                           "error",
                           errors);
            }
        }
        // The flag is set only by handleSubmit and cleared here, so the started message and the
        // five next-step texts appear once, on the first monitor page that finds the capture.
        if (bean.isConfirmCaptureStarted()) {
            ResourceBundle bundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
            request.setAttribute("jobStatusMessageRendered", String.valueOf(true));
            request.setAttribute("jobStatusMessage", bundle.getString("CAPTURE_STARTED"));
            request.setAttribute("jobNextStepInstruction", bundle.getString("AFTER_CAPTURE_INSTRUCTION"));
            request.setAttribute("jobNextStep1", bundle.getString("AFTER_CAPTURE_STEP_1"));
            request.setAttribute("jobNextStep2", bundle.getString("AFTER_CAPTURE_STEP_2"));
            request.setAttribute("jobNextStep3", bundle.getString("AFTER_CAPTURE_STEP_3"));
            request.setAttribute("jobNextStep4", bundle.getString("AFTER_CAPTURE_STEP_4"));
            request.setAttribute("jobNextStep5", bundle.getString("AFTER_CAPTURE_STEP_5"));
            bean.setConfirmCaptureStarted(false);
        }
        return DBJobParams.pageNames[250];
    }

    /**
     * Deletes a capture from the history in two requests. Without callback=deleteCapture it asks
     * for confirmation, naming the capture, with an OK URL that repeats this event with the same
     * source and selection and a return URL to the history page. With the callback it removes the
     * row, posts a success or error message and forwards to the history URL.
     */
    protected String handleDeleteCapture(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");

        String sourceBeanName = "capturesUIDataSource";
        String key = sourceBeanName + ":selected";
        String selectedStr = request.getParameter(key);
        int selected = -1;
        if (selectedStr == null || selectedStr.equals(""))
            return pageName;

        CapturesUIDataSource bean = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
        if (bean == null)
            return pageName;
        ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
        // The selection is stored as a position on the visible page, then offset by the first
        // visible row: selection 3 with first visible row 10 addresses row 13, whose column 1
        // gives the name used in both messages.
        selected = Integer.parseInt(selectedStr);
        bean.setSelectedIndex(selected);
        selected += bean.getIndexOfFirstVisibleRow();
        String name = bean.getCaptureName(selected, 1);
        String callback = request.getParameter("callback");
        if (!"deleteCapture".equals(callback)) {
            Map params = new HashMap();
            params.put("event", "callback");
            params.put("pageName", DBJobParams.pageNames[241]);
            String returnUrl = URLUtil.getURL(request.getRequestURI(), params);
            returnUrl = ParamUtil.appendParams(returnUrl, "target,type", request);    
            // The map already holds pageName for the history page; event is overwritten and
            // callback added, so the OK URL keeps that pageName.
            params.put("event", "deleteCapture");
            params.put("callback", "deleteCapture");
            params.put("source", request.getParameter("source"));
            params.put(key, selectedStr);
            String url = URLUtil.getURL(request.getRequestURI(), params); 
            url  = ParamUtil.appendParams(url, "target,type", request);
            return confirmOperation(pageInfo, 
                                    MessageFormat.format(
                                          ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale())
                                                                              .getString("SURE_DELETE"), 
                                                                   bundle.getString("CAPTURE"), 
                                                                   name),
                                    url,
                                    returnUrl);        
        }
        try {
            // An SQLException from removeRowAt becomes an error message. Either way the request
            // forwards to the history URL, whose event leads through handleViewCaptureHistory to
            // postHandlePage, which reloads the list.
            bean.removeRowAt(selected, pageInfo);
            String message = MessageFormat.format(bundle.getString("SUCCESS_DEL_OBJ_WITH_ARGS"),
                                                  bundle.getString("CAPTURE"),
                                                  name);
            Hashtable errors = new Hashtable();
            errors.put("mainText",
                       message);
            setMessage(request,
                       "confirmation",
                       errors);
        } catch (SQLException e) {
            Hashtable errors = new Hashtable();
            errors.put("mainText",
                       e.getMessage());
            setMessage(request,
                       "error",
                       errors);
        }
        String url = request.getContextPath() + 
                     getViewHistoryURL();
        url = ParamUtil.appendParams(url, "target,type", request);
        setPageForward(pageInfo, new PageForward(url, true));
        return null;
    }

    /**
     * Stops the active capture after a confirmation. The confirmation's OK URL repeats this event
     * with callback=stopCapture and without returnURL, so only that second request reaches
     * stopCapture; the first request, or any request carrying returnURL, shows the
     * SURE_STOP_CAPTURE question with returnURL as the way back.
     */
    protected String handleStopCapture(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        Map params = new HashMap();
        // A cancelURL that passes validateUrl is also put into the OK URL's parameters.
        String url = validateUrl(pageInfo, request.getParameter("cancelURL"));
        if (url != null)
            params.put("cancelURL", url);
        String returnURL = request.getParameter("returnURL");
        String callback = request.getParameter("callback");
        if (returnURL == null && "stopCapture".equals(callback)) {
            return stopCapture(pageInfo);
        } else {
            url = request.getRequestURI();
            params.put("event", "stopCapture");
            params.put("callback", "stopCapture");
            url = URLUtil.getURL(url, params);
            url = ParamUtil.appendParams(url, "target,type,cancelURL", request);
            return confirmOperation(pageInfo, 
                                    ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale())
                                                                            .getString("SURE_STOP_CAPTURE"),
                                    url, 
                                    returnURL); 
        }
    } 

    /**
     * Target of the stop process's success URL. It forwards to the exportAwr event with captureId,
     * cancelURL and returnURL carried over, and switches on the bean's export-later and
     * export-button flags.
     */
    protected String handlePostStopCapture(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        Map params = new HashMap();
        params.put("event", "exportAwr");
        String url = request.getRequestURI();
        url = URLUtil.getURL(url, params);
        url = ParamUtil.appendParams(url, "target,type,captureId,cancelURL,returnURL", request); 
        setPageForward(pageInfo, new PageForward(url, true));
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.setExportAwrLaterRendered(true);
        bean.setExportAwrButtonRendered(true);
        return null;
    }
    
    /**
     * Exports the AWR data of one capture as a job that is confirmed in a second request. A
     * history selection without captureId is first turned into a captureId and the event repeated.
     * The id then comes from the request or from the bean, and an id below 1 returns straight
     * away. Without callback=exportAwr the confirmation page is shown; with it the export job is
     * submitted and a confirmation with a link to the job is shown on the return page.
     */
    protected String handleExportAwr(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String captureIdString = request.getParameter("captureId");
        int captureId = -1;
        
        Map params = new HashMap();
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (captureIdString == null || "".equals(captureIdString)) {
            String selected = request.getParameter("capturesUIDataSource:selected");
            if (selected != null && !"".equals(selected)) {
                CapturesUIDataSource bean2 = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
                int selectedIndex = Integer.parseInt(selected);
                bean2.setSelectedIndex(selectedIndex);
                if (bean2 != null) {
                    // Column 0 of the absolute row holds the capture id: selection 0 with first
                    // visible row 5 reads row 5.
                    Integer captureIdValue = (Integer)bean2.getDataAt(selectedIndex + bean2.getIndexOfFirstVisibleRow(),
                                                                      0);
                    if (captureIdValue != null)
                        captureIdString = captureIdValue.toString();
                    // The follow-up request carries the capture id, so the second pass through
                    // this method skips this branch.
                    bean.setExportAwrLaterRendered(false);
                    params.put("event", "exportAwr");
                    params.put("captureId", captureIdString);
                    String url = URLUtil.getURL(request.getRequestURI(), params);
                    url = ParamUtil.appendParams(url, "target,type,returnURL,cancelURL", request);
                    setPageForward(pageInfo, new PageForward(url, true));
                    return null;
                }
            } 
        }
        // An unparseable captureId shows the parser's message and leaves the id at -1; no
        // captureId at all uses the bean's id.
        if (captureIdString != null && !"".equals(captureIdString)) {
            try {
                captureId = Integer.parseInt(captureIdString);
            } catch (NumberFormatException e) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           e.getMessage());
                setMessage(request,
                           "error",
                           errors);
            }
        } else {
            captureId = bean.getCaptureId();
        }
        // The return page is the validated returnURL, or the cancel URL when that is missing or
        // rejected; success and failure forward there, and the confirmation page uses it as its
        // way back.
        String urlStr = validateUrl(pageInfo, request.getParameter("returnURL"));
        if (urlStr == null)
            urlStr = getCancelURL(pageInfo);

        // Ids below 1 count as no capture, which covers -1 from a failed parse and the -1 the bean
        // holds after a submit.
        if (captureId < 1) {
            setPageForward(pageInfo, new PageForward(urlStr, true));
            return null;
        } else {
            try {
                // The id is stored on the bean and the captured workload is populated for it; a
                // failure is only logged and the method carries on.
                bean.setCaptureId(captureId);
                ((CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo)).populate(pageInfo);
            } catch (Exception e) {
                s_logger.error(e.getMessage(), e); 
            }
        }
        // The OK URL built below adds callback=exportAwr; a request without it gets the
        // confirmation page.
        boolean confirmed = "exportAwr".equals(request.getParameter("callback"));
        Hashtable errors = new Hashtable();
        if (!confirmed) {
            params.put("callback", "exportAwr");
            String url = URLUtil.getURL(request.getRequestURI(), params);
            url = ParamUtil.appendParams(url, "target,type,event,captureId,returnURL,cancelURL", request);
            bean.setExportAwrButtonRendered(true);
            return confirmExportAwr(pageInfo, urlStr, url);
        }
        // The job name comes from the bean and is used both to submit the export and to build the
        // job link.
        String name = bean.getExportAwrJobName();
        try {
            CaptureBean.exportAwr(getEMConnection(pageInfo), captureId, name);
            bean.setExportAwrButtonRendered(false);
        } catch (SQLException e) {
            errors.put("mainText",
                       e.getMessage());
            setMessage(request,
                       "error",
                       errors);
            setPageForward(pageInfo, new PageForward(urlStr, true));
            return null;
        }
        ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
        String text = MessageFormat.format(bundle.getString("EXPORT_AWR_JOB_SUBMITTED"),
                                           new String[] {name});
        
        errors.put("mainText",
                   text);
        // The link text is stored as a message key with an empty value, and msgUrls maps the same
        // text to the job detail URL.
        String linkText = bundle.getString("VIEW_JOB");
        errors.put(linkText, "");
        setMessage(request,
                   "confirmation",
                   errors);
        Hashtable msgUrls = new Hashtable();
        msgUrls.put(linkText, getDbJobDetailURL(pageInfo, name, urlStr));
        request.setAttribute("msgUrls", msgUrls);
        setPageForward(pageInfo, new PageForward(urlStr, true));
        return null;
    }

    /**
     * Polling entry for background processes: a processId equal to the bean's start or stop
     * process id checks that process, and any other id goes to handleRefreshProcessReport. Without
     * a processId, an active capture is reloaded through the monitor; otherwise the posting page
     * is redisplayed.
     */
    protected String handleRefresh(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String processId = request.getParameter("processId");
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (processId != null && !"".equals(processId)) {
            if (processId.equals(bean.getStartCaptureProcessId())) {
                return handleRefreshStartCapture(pageInfo);
            }
            if (processId.equals(bean.getStopCaptureProcessId())) {
                return handleRefreshStopCapture(pageInfo);      
            }
            return handleRefreshProcessReport(pageInfo);
        } else if (bean.isCaptureActive()) {
            return handleRefreshCaptureDetails(pageInfo);
        }
        return request.getParameter("pageName");
    }

    /**
     * Polls the start-capture process. While it runs, processing.jsp is shown again with the bean.
     * Once it has ended, a request from processing.jsp gets simpleProcessRedirect.jsp with the
     * bean, while a request from any other page removes the table entry, clears the bean's start
     * id and forwards to the error URL with the error message or to the success URL. An unknown id
     * shows processing.jsp without a bean.
     */
    protected String handleRefreshStartCapture(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        Hashtable processTable = (Hashtable)getProcessTable(pageInfo);
        String processId = request.getParameter("processId");
        SimpleProcessBean spb = null;
        if (processId != null)
            spb = (SimpleProcessBean)processTable.get(processId);
        if (spb == null || spb.processingDone() || spb.processingCancelled() || spb.encounterErrors()) {
            if (spb == null) {
                return "/database/workload/processing.jsp";
            }
            if ("/database/workload/processing.jsp".equals(request.getParameter("pageName"))) {
                request.setAttribute("processBean", spb);
                return "/database/instance/simpleProcessRedirect.jsp";
            }
            CaptureBean bean = (CaptureBean)getBean(pageInfo);
            processTable.remove(processId);
            bean.setStartCaptureProcessId(null);
            if (spb.getError() != null) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           spb.getError());
                setMessage(request, "error", errors);
                setPageForward(pageInfo, new PageForward(spb.getErrorURL(), true));
                return null;
            } else {
                setPageForward(pageInfo, new PageForward(spb.getSuccessURL(), true));
                return null;
            }
        }
        request.setAttribute("processBean", spb);
        return "/database/workload/processing.jsp";
    }

    /**
     * Polls the stop-capture process in the same steps as handleRefreshStartCapture. On success it
     * populates the bean again, then forwards to the success URL, which leads to postStopCapture
     * and the AWR export, only when the captured workload recommends an export; otherwise it
     * forwards to the cancel URL, the monitor page.
     */
    protected String handleRefreshStopCapture(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable processTable = (Hashtable)getProcessTable(pageInfo);
        String processId = request.getParameter("processId");
        SimpleProcessBean spb = null;
        if (processId != null)
            spb = (SimpleProcessBean)processTable.get(processId);
        if (spb == null || spb.processingDone() || spb.processingCancelled() || spb.encounterErrors()) {
            if (spb == null) {
                return "/database/workload/processing.jsp";
            }
            if ("/database/workload/processing.jsp".equals(request.getParameter("pageName"))) {
                request.setAttribute("processBean", spb);
                return "/database/instance/simpleProcessRedirect.jsp";
            }
            CaptureBean bean = (CaptureBean)getBean(pageInfo);
            processTable.remove(processId);
            bean.setStopCaptureProcessId(null);
            if (spb.getError() != null) {
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           spb.getError());
                setMessage(request, "error", errors);
                setPageForward(pageInfo, new PageForward(spb.getErrorURL(), true));
                return null;
            } else {
                try {
                    bean.populate(pageInfo);
                } catch (SQLException e) {
                    Hashtable errors = new Hashtable();
                    errors.put("mainText",
                               e.getMessage());
                    setMessage(request, "error", errors);
                }    
                CapturedWorkloadBean bean2 = (CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo);
                if (bean2.isAwrExportRecommended()) {
                    setPageForward(pageInfo, new PageForward(spb.getSuccessURL(), true));
                } else {
                    setPageForward(pageInfo, new PageForward(spb.getCancelURL(), true));
                }
                return null;
            }
        }
        request.setAttribute("processBean", spb);
        return "/database/workload/processing.jsp";
    }

    /**
     * After the base class handles a refresh choice, the capture details page is reloaded through
     * the monitor URL.
     */
    protected String handleChangeRefreshChoice(PageInfo pageInfo) throws ServletException, IOException {
        String pageName = super.handleChangeRefreshChoice(pageInfo);
        if (DBJobParams.pageNames[250].equals(pageName)) 
            return handleRefreshCaptureDetails(pageInfo);
        return pageName;
    }

    /**
     * Forwards to the monitor event with target, type and cancelURL copied from the request, so
     * handleMonitor reloads the capture and the way back is kept.
     */
    protected String handleRefreshCaptureDetails(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String urlStr = URLUtil.getURL(request.getContextPath() + 
                                       getCaptureMonitorURL(), 
                                       null);
        urlStr = ParamUtil.appendParams(urlStr, "target,type,cancelURL", request);
        setPageForward(pageInfo, new PageForward(urlStr, true));
        return null;
    }

    /**
     * Hides the section named by "source" on the current page; handleShow below passes true for
     * the same section.
     */
    protected String handleHide(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String sourceBeanName = request.getParameter("source");
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.handleHideShow(sourceBeanName, false);
        return pageName;
    }
    
    protected String handleShow(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String sourceBeanName = request.getParameter("source");
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.handleHideShow(sourceBeanName, true);
        return pageName;    
    } 

    /**
     * With a non-empty captureId, the reportURL attribute points to this controller with
     * event=processCaptureReport and the same captureId, plus target and type. Without a captureId
     * parameter no reportURL is set, and the posting page is returned either way.
     */
    protected String handleRunWorkloadReport(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        String captureId = request.getParameter("captureId");
        String event = null;
        String paramName = null;
        if (captureId != null && !"".equals(captureId)) {
            event = "processCaptureReport";
            paramName = "captureId";
        }
        String reportURL = null;
        if (captureId != null) {
            Map params = new HashMap();
            params.put("event", event);
            params.put(paramName, captureId);
            reportURL = URLUtil.getURL(request.getRequestURI(), params);
            reportURL = ParamUtil.appendParams(reportURL, "target,type", request);
        }
        if (reportURL != null && !"".equals(reportURL)) {
            request.setAttribute("reportURL", reportURL);
        }
        return pageName;
    }

    /**
     * Takes the capture id from the request, or from the captured workload bean when it is
     * missing, negative or unparseable; a parse failure is only logged. The report itself comes
     * from processWorkloadReport.
     */
    protected String handleProcessCaptureReport(PageInfo pageInfo) throws ServletException, IOException { 
        HttpServletRequest request = pageInfo.getServletRequest();
        String captureIdStr = request.getParameter("captureId");
        int captureId = -1;
        if (captureIdStr != null && !"".equals(captureIdStr)) {
            try {
                captureId = Integer.parseInt(captureIdStr);
            } catch (NumberFormatException e) {
                s_logger.error(e);
            }
        }
        if (captureId < 0) {
            captureId = ((CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo)).getId();
        }
        return processWorkloadReport(pageInfo, 0, captureId);
    }

    /**
     * Publishes the cached beans and message bundles as request attributes. refreshDest is the
     * current URI with target, type, event and pageName copied from the request, and
     * uixDBObjectBundle is the same object as DBObjectBundle.
     */
    protected void setRequestAttributes(PageInfo pageInfo) {
        super.setRequestAttributes(pageInfo);
        setLoggedInUserNameInRequest(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String destination = ParamUtil.appendParams(request.getRequestURI(), 
                                                    "target,type,event,pageName", 
                                                    request);

 
        request.setAttribute("defaultBean", getBean(pageInfo));
        request.setAttribute(getScheduleBeanName(), getScheduleBean(pageInfo));
        request.setAttribute("refreshDest", destination);
        request.setAttribute("environmentCheckBean", getEnvironmentCheckBean(pageInfo));
        request.setAttribute("captureHistoryBean", getCaptureHistoryBean(pageInfo));
        request.setAttribute("workloadFiltersBean", getWorkloadFiltersBean(pageInfo));
        request.setAttribute("credentialsBean", getCredentialsBean(pageInfo));
        request.setAttribute("capturedWorkloadBean", getCapturedWorkloadBean(pageInfo));
        request.setAttribute("captureStatisticsComparisonBean", getCaptureStatisticsComparisonBean(pageInfo));
        request.setAttribute("sdkBundle", new BundleDataObject(ResourceBundle.getBundle(SDKUIMsg.class.getName(), request.getLocale())));
        request.setAttribute("credentialsBundle", new BundleDataObject(ResourceBundle.getBundle(PrefCredsMsg.class.getName(), request.getLocale())));
        request.setAttribute("DBMsgBundle", new BundleDataObject(ResourceBundle.getBundle(DBMsg.class.getName(), request.getLocale())));
        request.setAttribute("DBObjectBundle", new BundleDataObject(ResourceBundle.getBundle(DBObjectMsg.class.getName(), request.getLocale())));
        request.setAttribute("uixDBObjectBundle", request.getAttribute("DBObjectBundle"));
        request.setAttribute("defaultBundle", new BundleDataObject(ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale())));
        request.setAttribute("workloadBundle", new BundleDataObject(ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale())));

    }

    /**
     * One CaptureBean per compartment, created and initialized on first use. Later calls only
     * update its locale from the request, so the bean follows the request's language while keeping
     * its state; the schedule, credentials, captured workload, statistics and filter beans are all
     * reached through it.
     */
    protected Object getBean(PageInfo pageInfo) {
        CaptureBean bean = (CaptureBean)getCachedObject(pageInfo, "defaultBean");
        if (bean == null) {
            bean = new CaptureBean();
            initializeBean(bean, pageInfo);
            setCachedObject(pageInfo, "defaultBean", bean);
        } else {
            bean.setLocale(pageInfo.getServletRequest().getLocale());
        }
        return bean;
    }

    /**
     * The cast requires the CaptureBean to be a DBJobObject as well; its job schedule bean is the
     * one the schedule step binds and validates.
     */
    protected Object getScheduleBean(PageInfo pageInfo) {
        DBJobObject bean = (DBJobObject)getBean(pageInfo);
        if (bean != null)
            return bean.getJobScheduleBean();
        return null;
    }

    protected Object getCredentialsBean(PageInfo pageInfo) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null)
            return bean.getCredentialsBean();
        return null;
    }

    protected Object getCapturedWorkloadBean(PageInfo pageInfo) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null)
            return bean.getCapturedWorkloadBean();
        return null;
    }

    protected Object getCaptureStatisticsComparisonBean(PageInfo pageInfo) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null)
            return bean.getCaptureStatisticsComparisonBean(pageInfo);
        return null;
    }

    /**
     * The environment checks are populated only when the data source is created, so they reflect
     * the moment of first use until resetBean clears the cached entry.
     */
    protected Object getEnvironmentCheckBean(PageInfo pageInfo) {
        EnvironmentCheckUIDataSource source = (EnvironmentCheckUIDataSource)getCachedObject(pageInfo, "environmentCheckBean");
        if (source == null) {
            EnvironmentCheckDataSource bean = new EnvironmentCheckDataSource();
            if (bean == null)
                return null;
            bean.setLocale(pageInfo.getServletRequest().getLocale());                
            bean.populate();
            source = new EnvironmentCheckUIDataSource(bean);
            setCachedObject(pageInfo, "environmentCheckBean", source);
        }
        return source;
    }

    protected Object getWorkloadFiltersBean(PageInfo pageInfo) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        if (bean != null)
            return bean.getWorkloadFiltersBean(pageInfo);
        return null;
    }

    /**
     * The history source is only created here; its rows are loaded by postHandlePage for the
     * history page. The context path is set on every call because the cached source outlives a
     * single request.
     */
    protected Object getCaptureHistoryBean(PageInfo pageInfo) {
        CapturesUIDataSource source = (CapturesUIDataSource)getCachedObject(pageInfo, "captureHistoryBean");
        if (source == null) {
            CapturesDataSource bean = new CapturesDataSource();
            if (bean == null)
                return null;
            bean.setLocale(pageInfo.getServletRequest().getLocale());
            source = new CapturesUIDataSource(bean);
            setCachedObject(pageInfo, "captureHistoryBean", source);
        }
        source.setContextPath(pageInfo.getServletRequest().getContextPath());
        return source;
    }

    /**
     * Sets the locale on the bean and its schedule before the base initialization, and the
     * schedule's date display after it, so the locale date format with seconds is in place when
     * initialization ends. Credentials are initialized next, and the CaptureMsg bundle is chosen
     * for the bean's locale.
     */
    protected void initializeBean(CaptureBean bean, PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Locale locale = request.getLocale();
        bean.setLocale(locale);
        // The flag is the inverse of the license check: true when the diagnostic pack is not
        // licensed.
        bean.setDiagnosticPackNotAvailable(!CaptureReplayBaseBean.isDiagnosticPackLicensed(pageInfo));
        ScheduleBean schedule = bean.getJobScheduleBean();
        if (schedule != null)
            schedule.setLocale(request.getLocale());
        super.initializeBean(bean, pageInfo);
        if (schedule != null) {
            schedule.setUseLocaleDateFormat(true);
            schedule.setShowSeconds(true);
        } 
        bean.initializeCredentials(pageInfo);
        bean.setResourceBundle(ResourceBundle.getBundle(CaptureMsg.class.getName(), bean.getLocale()));
    }

    /**
     * Besides the base reset, the cached environment-check, capture-history and replay-history
     * entries are cleared, so their getters build new ones on next use.
     */
    protected void resetBean(PageInfo pageInfo) {
        super.resetBean(pageInfo);
        setCachedObject(pageInfo, "environmentCheckBean", null);
        setCachedObject(pageInfo, "captureHistoryBean", null);
        setCachedObject(pageInfo, "replayHistoryBean", null);
    }

    /**
     * Entries are kept in the map of the current compartment, so the same key holds separate
     * objects for each compartment.
     */
    protected void setCachedObject(PageInfo pageInfo, String key, Object value) {
        Object compartmentKey = getCompartmentKey(pageInfo);
        Map m = getCompartment(pageInfo, compartmentKey);
        m.put(key, value);
    }

    protected Object getCachedObject(PageInfo pageInfo, String key) {
        Object compartmentKey = getCompartmentKey(pageInfo);
        Map m = getCompartment(pageInfo, compartmentKey);
        return m.get(key);
    }
         
    /**
     * Binds the fields of the posted wizard page for the pages at indices 242, 243 and 245: the
     * environment checks, the filter options, or the credentials and schedule. Other pages have no
     * page-specific binding.
     */
    private void onSubmitPage(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        if (DBJobParams.pageNames[242].equals(pageName)) {
            onSubmitPageEnvironmentCheck(pageInfo, errors);
        } else if (DBJobParams.pageNames[243].equals(pageName)) {
            onSubmitPageOptions(pageInfo, errors);
        } else if (DBJobParams.pageNames[245].equals(pageName)) {
            onSubmitPageSchedule(pageInfo, errors);
        }
    }

    /**
     * Validates the page being left on a forward wizard move. Unlike binding, it also covers the
     * parameters page at index 244, and the review page has no checks here.
     */
    private void handlePage(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter("pageName");
        if (DBJobParams.pageNames[242].equals(pageName)) {
            handlePageEnvironmentCheck(pageInfo, errors);
        } else if (DBJobParams.pageNames[243].equals(pageName)) {
            handlePageOptions(pageInfo, errors);
        } else if (DBJobParams.pageNames[244].equals(pageName)) {
            handlePageParameters(pageInfo, errors);
        } else if (DBJobParams.pageNames[245].equals(pageName)) {
            handlePageSchedule(pageInfo, errors);
        } 
    }

    /**
     * Unticked checkboxes are not sent with a submitted form, so the data source is reset before
     * binding to clear checks the user removed. If the all-selected state changes, the earlier
     * warning flag is cleared so handlePageEnvironmentCheck warns again.
     */
    private void onSubmitPageEnvironmentCheck(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request =  pageInfo.getServletRequest();
        EnvironmentCheckUIDataSource bean = (EnvironmentCheckUIDataSource)getEnvironmentCheckBean(pageInfo);
        if (bean == null)
            return;
        boolean all = bean.isAllSelected();
        bean.reset();
        BeanUtil.setPropertiesFromRequest(bean, request, errors);
        if (all != bean.isAllSelected())
            ((CaptureBean)getBean(pageInfo)).setEnvironmentCheckWarned(false);
    }

    /**
     * The incomplete-checks warning is given only for wizard navigation and only while no warning
     * has been recorded for the current state.
     */
    private void handlePageEnvironmentCheck(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        if (!((CaptureBean)getBean(pageInfo)).isEnvironmentCheckWarned()) {
            String sourceBeanName = request.getParameter("source");
            if ("tableNav".equals(sourceBeanName))
                validateEnvironmentCheck(pageInfo, errors);
        }
    }

    /**
     * For switchFilterIncludeType the filter bean is not bound here, because
     * handleSwitchFiltersIncludeType has already bound its cells.
     */
    private void onSubmitPageOptions(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        WorkloadFiltersUIDataSource bean = (WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo);
        String event = request.getParameter("event");
        if (!"switchFilterIncludeType".equals(event))
            BeanUtils.setPropertiesFromRequest(bean, request, errors);

        if (errors != null && !errors.isEmpty()) {
            return; 
        }
    }

    /**
     * Filter rows are validated when the options step is left; errors go into the shared table,
     * which keeps handleGoto on the page.
     */
    private void handlePageOptions(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        WorkloadFiltersUIDataSource bean = (WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo);

        bean.validate(errors);
        if (errors != null && !errors.isEmpty()) {
            setValidationError(request,
                               errors);
        }
    }

    /**
     * Capture parameters are validated when their step is left, with the same error handling as
     * the options step.
     */
    private void handlePageParameters(PageInfo pageInfo, Hashtable errors) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.validateParameters(errors);
        if (errors != null && !errors.isEmpty()) {
            setValidationError(pageInfo.getServletRequest(),
                               errors);
        }
    }

    /**
     * Without a database restart, the credentials start from the current login; values in the
     * request are bound afterwards and can override them. The job's schedule is bound from the
     * same form.
     */
    private void onSubmitPageSchedule(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        CredentialsBean credentials = bean.getCredentialsBean();
        if (!bean.isRestartDatabase()) {
            credentials.setUserName(DBLoginUtil.getUsername(request));
            credentials.setSecretPassword(DBLoginUtil.getPassword(request));
            credentials.setSecretPasswordConfirmed(DBLoginUtil.getPassword(request));
            credentials.setRole(DBLoginUtil.getRole(request));
        }
        // Errors from the credentials and from the schedule collect in one table and are posted
        // together as a single error message.
        BeanUtils.setPropertiesFromRequest(credentials, request, errors);
        BeanUtils.setPropertiesFromRequest(bean.getJobScheduleBean(), request, errors);
        if (errors != null && !errors.isEmpty()) {
            setMessage(request,
                       "error",
                       errors);
            return;
        }
    }

    /**
     * The preferred credentials are saved only when validateSchedule reports no errors, so a
     * failing step leaves the stored credentials unchanged.
     */
    private void handlePageSchedule(PageInfo pageInfo, Hashtable errors) {
        HttpServletRequest request = pageInfo.getServletRequest();
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        bean.validateSchedule(pageInfo, errors);
        if (errors != null && !errors.isEmpty()) {
            setValidationError(request,
                               errors);
        } else {
            CredentialsBean credentials = bean.getCredentialsBean();
            credentials.savePreferredCredentials();
        }
    }
    
    /**
     * Prepares the bean for the page about to be shown: the title id that getNavigatorPath reads,
     * the editability of the filter table and the help topic. The default help topic is set first
     * and replaced for the history, summary and details pages.
     */
    private void postHandlePage(PageInfo pageInfo, String pageName) {
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        setHelpTopic("oemdba_consens_db_replay_capture_workload_wizard");
        
        // The history page loads the capture list and then asks the database whether a capture is
        // running; a failure in either appears as an error message and the page is still prepared.
        if (DBJobParams.pageNames[241].equals(pageName)) {
            bean.setCaptureDest(getCaptureDest(pageInfo));
            CapturesUIDataSource bean2 = (CapturesUIDataSource)getCaptureHistoryBean(pageInfo);
            try {
                bean2.populate(pageInfo);
                bean.setCaptureActive(CaptureBean.isCaptureRunning(bean.getTargetConnection()));
            } catch (SQLException e) {
                HttpServletRequest request = pageInfo.getServletRequest();
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                           e.getMessage());
                setMessage(request,
                           "error",
                           errors);
            }
            bean.setPageTitleId("TITLE_VIEW_CAPTURE_HISTORY");
            HttpServletRequest request = pageInfo.getServletRequest();
            // Without a returnURL parameter, the history URL with its own pageName is built and
            // stored as the returnURL attribute; either way it becomes the history table's cancel
            // URL.
            String url = request.getParameter("returnURL");
            if (url == null) {
                Map params = new HashMap();
                params.put("pageName", DBJobParams.pageNames[241]);
                url = ParamUtil.appendParams(getViewHistoryURL(), params);
                url = request.getContextPath() + url;
                url = ParamUtil.appendParams(url, "target,type", request);
                request.setAttribute("returnURL", url);
            }
            bean2.setCancelURL(url);
            setHelpTopic("oemdba_consens_db_replay_view_workload_history_page");
        } else if (DBJobParams.pageNames[242].equals(pageName)) {
            bean.setPageTitleId("TITLE_ENVIRONMENT_CHECK");
        } else if (DBJobParams.pageNames[243].equals(pageName)) {
            ((WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo)).setEditable(true);
            // The options step is the only page that makes the filter table editable; the review,
            // summary and details pages set it read-only.
            bean.setPageTitleId("TITLE_OPTIONS");
        } else if (DBJobParams.pageNames[244].equals(pageName)) {
            bean.setAddEmptyPickDirectory(true);
            // The RAC flag is read from the target each time the parameters step is shown.
            bean.setRac(RacTargetUtil.isRac(pageInfo));
            bean.setPageTitleId("TITLE_PARAMETERS");
        } else if (DBJobParams.pageNames[245].equals(pageName)) {
            bean.setPageTitleId("TITLE_SCHEDULE");
        } else if (DBJobParams.pageNames[246].equals(pageName)) {
            ((WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo)).setEditable(false);
            bean.setPageTitleId("TITLE_REVIEW");
        } else if (DBJobParams.pageNames[247].equals(pageName)) {
            bean.setPageTitleId("TITLE_CONFIRM_RESTART");
        } else if (DBJobParams.pageNames[248].equals(pageName)) {
            bean.setPageTitleId("TITLE_RESTART_PROGRESS");
        } else if (DBJobParams.pageNames[249].equals(pageName)) {
            bean.setContextPath(pageInfo.getServletRequest().getContextPath());
            bean.setAddEmptyPickDirectory(true);
            bean.setPreprocessURL(getPreprocessURL(pageInfo));
            ((WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo)).setEditable(false);
            setCaptureInfoTabsLinks(pageInfo, pageName, "callback");
            bean.setPageTitleId("TITLE_CAPTURE_SUMMARY");
            setHelpTopic("oemdba_consens_db_replay_preprocess_workload_page");
        } else if (DBJobParams.pageNames[250].equals(pageName)) {
            HttpServletRequest request = pageInfo.getServletRequest();
            bean.setContextPath(request.getContextPath());
            ((WorkloadFiltersUIDataSource)getWorkloadFiltersBean(pageInfo)).setEditable(false);
            setCaptureInfoTabsLinks(pageInfo, pageName, "callback");
            bean.setPageTitleId("TITLE_VIEW_CAPTURE_DETAILS");
            // Without a returnURL parameter, the details base URL for the bean's current captureId
            // is stored as the returnURL attribute, giving a way back to this capture.
            String returnURL = request.getParameter("returnURL");
            if (returnURL == null) {
                Map params = new HashMap();
                params.put("captureId", String.valueOf(bean.getCaptureId()));
                String urlStr = getViewCaptureDetailsBaseURL(pageInfo);
                urlStr = ParamUtil.appendParams(urlStr, params);
                request.setAttribute("returnURL", urlStr);
            }
            setHelpTopic("oemdba_consens_db_replay_view_workload_page");
        }
    }
    
    /**
     * Warns once, without blocking for good, when not every environment check is ticked. The
     * warning goes into the caller's error table, which keeps handleGoto on the page, and the bean
     * is marked as warned, so the next forward move skips this check and proceeds. Nothing is
     * checked when errors already exist.
     */
    private void validateEnvironmentCheck(PageInfo pageInfo, Hashtable errors) {
        if (errors != null && !errors.isEmpty())
            return;
        EnvironmentCheckUIDataSource bean = (EnvironmentCheckUIDataSource)getEnvironmentCheckBean(pageInfo);
        if (!bean.isAllSelected()) {
            if (errors == null)
                errors = new Hashtable();
            HttpServletRequest request = pageInfo.getServletRequest();
            ResourceBundle bundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
            errors.put("mainText",
                       bundle.getString("ENVIRONMENT_CHECKS_NOT_VERIFIED"));
            setMessage(request, "warning", errors);
            CaptureBean bean2 = (CaptureBean)getBean(pageInfo);
            bean2.setEnvironmentCheckWarned(true);
        }
    }

    /**
     * Waits five seconds on the request thread, then refreshes the target connection. A missing
     * connection or an interrupt returns false without a message; an SQLException returns false
     * and posts its message.
     */
    private boolean refreshTargetConnection(PageInfo pageInfo) {
        EMConnection conn = getEMConnection(pageInfo);
        try {
            if (conn == null)
                return false;
            // wait before refreshing the connection
            Thread.sleep(1000 * 5);    
            conn.refresh();

        } catch (SQLException e) {
            HttpServletRequest request = pageInfo.getServletRequest();
            Hashtable errors = new Hashtable();
            errors.put("mainText", 
                       e.getMessage());
            setMessage(request, "error", errors);
            return false;
        } catch (InterruptedException e) {
            return false;
        }
        return true; 
    }

    /**
     * Checks the database for a running capture. When one runs, it posts CAPTURE_CURRENTLY_RUNNING
     * as an error, forwards to the cancel URL and returns true; an SQLException is logged and
     * counts as no capture running.
     */
    private boolean warnIfCaptureRunning(PageInfo pageInfo) {
        boolean warned = false;
        try {
            if (CaptureBean.isCaptureRunning(getEMConnection(pageInfo))) {
                HttpServletRequest request = pageInfo.getServletRequest();
                Hashtable errors = new Hashtable();
                errors.put("mainText",
                        ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale()).getString("CAPTURE_CURRENTLY_RUNNING"));
                setMessage(request, "error", errors);
                setPageForward(pageInfo, new PageForward(getCancelURL(pageInfo), true));
                warned = true;
            }
        } catch (SQLException e) {
            s_logger.error("CaptureController: warnIfCaptureRunning(): ", e);
        }
        return warned;
    }

    /**
     * Returns the absolute URL that starts the wizard through the capture event, with target and
     * type from the request.
     */
    private String getCaptureDest(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest(); 
        Map defaultParams = new HashMap();
        String url = getCaptureHomeURL();
        url = URLUtil.getURL(request.getContextPath() +
                             url, 
                             null);
        defaultParams.clear();
        defaultParams.put("event", "capture");
        return ParamUtil.appendParams(URLUtil.getURL(request.getContextPath() +
                                      getCaptureHomeURL(), 
                                      defaultParams),
                                      "target,type", request);
    }

    /**
     * Hands the return and OK URLs to the confirmation page as request attributes and returns its
     * path as the page to show.
     */
    private String confirmExportAwr(PageInfo pageInfo, String returnURL, String okURL) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("returnURL", returnURL);
        request.setAttribute("forwardURL", okURL);
        return "/database/workload/confirmExportAwr";
    }

    /**
     * Starts stopping the active capture in the background. A separate connection is created for
     * the process bean, while the active id is looked up on the request's connection and stored on
     * the bean so the captured workload is loaded before the stop. Success leads to
     * postStopCapture with that captureId and the monitor URL as returnURL; cancel and error go
     * straight to the monitor.
     */
    private String stopCapture(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        Map params = new HashMap();
        params.put("event", "monitor");
        String url = URLUtil.getURL(request.getRequestURI(), params); 
        url  = ParamUtil.appendParams(url, "target,type,cancelURL", request);

        EMConnection conn = null;
        CaptureBean bean = (CaptureBean)getBean(pageInfo);
        int id = -1;
        try {
            conn = createEMConnection(pageInfo);
            id = CaptureBean.getActiveCaptureId(getEMConnection(pageInfo));                
            bean.setCaptureId(id);
            ((CapturedWorkloadBean)getCapturedWorkloadBean(pageInfo)).populate(pageInfo);
        } catch (SQLException e) {
            Hashtable errors = new Hashtable();
            errors.put("mainText",
                       e.getMessage());
            setMessage(request, "error", errors);
            // A failed lookup posts the message and returns to the monitor without starting a
            // process.
            setPageForward(pageInfo, new PageForward(url, true));
            return null;
        }
        
        SimpleProcessThread spt = new StopCaptureThread();
        SimpleProcessBean spb = new SimpleProcessBean(request.getLocale(), spt);
        // Recording the process id on the bean lets handleRefresh send later refresh requests to
        // handleRefreshStopCapture and lets getNavigatorPath add the link back to the capture.
        bean.setStopCaptureProcessId(spb.getProcessId());

        params.clear();
        params.put("event", "postStopCapture");
        params.put("captureId", String.valueOf(id));
        params.put("returnURL", url);
        
        String successUrl = request.getRequestURI();
        successUrl = URLUtil.getURL(successUrl, params); 
        successUrl  = ParamUtil.appendParams(successUrl, "target,type,cancelURL", request);

        ResourceBundle bundleCM = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
        ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale());
        spb.setEMConnection(conn);
        spb.setSuccessURL(successUrl);
        spb.setCancelURL(url);
        spb.setErrorURL(url);
        spb.setControllerDest(bean.getDestination());
        spb.setTitle(bundleCM.getString("STOP_CAPTURE"));
        spb.addStep(bundle.getString("PROCESSING_PERIOD"));
        
        spb.startProcessing();
        // cache SimpleProcessBean
        Hashtable processTable = (Hashtable)getProcessTable(pageInfo);
        processTable.put(spb.getProcessId(), spb); 
        
        request.setAttribute("processId", spb.getProcessId());
        request.setAttribute("processBean", spb);
        return "/database/workload/processing.jsp";
    }

    /** Returns the site map URL when the Real Application Testing option is not supported, otherwise null. */
    protected String getUrlForNoRATSupport(PageInfo pageInfo) throws ServletException, IOException {
        HttpServletRequest request = pageInfo.getServletRequest();
        // Without a connection the option counts as supported, so a request with no connection is
        // never sent to the site map.
        boolean flag = true;
        EMConnection conn = getEMConnection(request);
        if(conn!=null){
             flag = isRATOptionSupported(conn);           
        }
	
        if(!flag)
        {
            NLSUtil.getBundle((dbMsgClass == null ? (dbMsgClass = classForName("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass).getName(), request).getString("SOFTWARE_ASSURANCE");
		
            Hashtable parameters = new Hashtable();
            // The site map is opened with event=doLoad and pageNum=3, plus target and type.
            parameters.put("event", "doLoad");
            parameters.put("pageNum", "3");
            String destination =  request.getContextPath() + "/console/database/instance/sitemap" ;
            destination = URLUtil.getURL(destination,parameters);
            destination = ParamUtil.appendParams(destination, "target,type", request);
		
            return destination ;
        }  
        else {
           return null ;
        }
   }
   
     /**
      * Reads the option rows from V$OPTION. Support is assumed until a row says otherwise: no row,
      * or an SQLException, which is logged, leaves true, and a value other than TRUE in any letter
      * case makes it false.
      */
     private static boolean isRATOptionSupported(EMConnection conn) {
            PreparedStatement ps = null;
            ResultSet rs = null;
            String isOptionValueStatement =
               "SELECT UPPER(PARAMETER), VALUE " +
               "FROM V$OPTION " +
               "WHERE UPPER(PARAMETER)IN (" +                    
                     REAL_APPLICATION_TESTING + ") ";

            // supported unless the option row says otherwise
            boolean isSupport = true;
            try {
                //prepare the statement
                ps = conn.prepareStatement(isOptionValueStatement);
                rs = ps.executeQuery();

                // the last row read decides whether the option is supported
                while (rs.next()) {                 
                    String param = rs.getString(1); // load parameter   
                    if (rs.getString(2).equalsIgnoreCase("TRUE")) {
                        isSupport = true;                       
                    }
                    else{
                       isSupport = false;                        
                    }
                }
                ps.close();
            } catch (SQLException ex) {
                s_logger.error(ex.getMessage(), ex);
                return isSupport;
            } finally {
                JDBCUtil.close(ps, rs);
            }
            return isSupport;
     }
     
    /**
     * The start process only pauses for thirty seconds and reports no capture state; an interrupt
     * ends it with the exception message as its error, and a normal end reports no error.
     */
    private class StartCaptureThread extends SimpleProcessThread {
        protected String doRun() {
            try {
                // wait before reporting the capture as started
                Thread.sleep(30 * 1000L);    
            } catch (InterruptedException e) {
                return e.getMessage();
            }
            return null;
        }
    }

    /**
     * Stops the capture through CaptureBean.stopCapture on the process's own connection, which is
     * closed in the finally block whether or not the stop works. An SQLException message becomes
     * the process error, and with no connection the process ends without error and without
     * stopping anything.
     */
    private class StopCaptureThread extends SimpleProcessThread {
        protected String doRun() {
            EMConnection conn = getEMConnection();
            if (conn != null) {
                try {
                    CaptureBean.stopCapture(conn);
                } catch (SQLException e) {
                    return e.getMessage();
                } finally {
                    JDBCUtil.close(conn);
                }
                return null;
            }
            return null;
        }
    }

    /**
     * This resolves a bundle class by name for the lazily filled Class field above. A missing
     * class becomes NoClassDefFoundError, an Error, so callers need not handle a checked
     * exception.
     */
    static Class classForName(String s)
    {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
