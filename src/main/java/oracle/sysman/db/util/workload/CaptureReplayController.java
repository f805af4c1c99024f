/*
 * Drives the workload capture and replay home page of the console. It keeps two per-page cached
 * objects: a capture-replay bean, created and initialized on first use, and a table data source of
 * active operations that prepareData fills from the database. onEvent and the inherited goto and
 * sort handling turn a selected table row or the bean's operation type into a redirect to the
 * capture monitor, capture stop, capture home, preprocess or history page. Each redirect carries
 * the target and type request parameters. setRequestAttributes then exposes the beans, resource
 * bundles, refresh URL and optional job status text to the page.
 */
package oracle.sysman.db.util.workload;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.db.rsc.workload.CaptureReplayMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.db.util.DBJobParams;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.workload.ActiveOperationDataSource;
import oracle.sysman.emo.util.workload.ActiveOperationUIDataSource;
import oracle.sysman.emo.util.workload.CaptureBean;
import oracle.sysman.emo.util.workload.CaptureReplayBaseBean;
import oracle.sysman.emo.util.workload.CaptureReplayBean;
import oracle.sysman.emo.util.workload.CaptureReplayConstants;

import org.apache.log4j.Category;

public class CaptureReplayController extends CaptureReplayBaseController implements CaptureReplayConstants{

  // Class member variables

  private static final Category s_logger = Category.getInstance("util.workload");

  /**
   * Builds the breadcrumb trail: the target links that DBObjectLinkFactory adds, followed by one
   * last link labelled with the localized TITLE_HOME text. That last link gets a name and text but
   * no destination.
   */
  public Link[] getNavigatorPath(PageInfo pageInfo){

    HttpServletRequest request = pageInfo.getServletRequest();

    Vector vector = new Vector();
    DBObjectLinkFactory.addTargetLinks(pageInfo, vector, 3);

    ResourceBundle bundle = ResourceBundle.getBundle(CaptureReplayMsg.class.getName(), request.getLocale());

    Link link = new Link();
    link.setName(bundle.getString("TITLE_HOME"));
    link.setText(bundle.getString("TITLE_HOME"));
    vector.addElement(link);

    // The Vector is copied into an array of its exact size, so the result holds the target links
    // plus the home link and nothing else.
    Link[] links = new Link[vector.size()];
    vector.copyInto(links);

    return links;
  } // getNavigatorPath

  protected Object getBean(PageInfo pageInfo) {

    // The bean is cached per page under "defaultBean"; resetBean in the superclass and this class
    // controls when a fresh one is built.
    CaptureReplayBean bean = (CaptureReplayBean)getCachedObject(pageInfo, "defaultBean");

    if (bean == null) {
      bean = new CaptureReplayBean();

      // initializeBean sets the locale, licensing flag and resource bundle, and the inherited
      // setup opens the target connection that the next check reads.
      this.initializeBean(bean, pageInfo);

      // Only cache the bean if a connection could be made
      if (bean.getTargetConnection() != null) {
        this.setCachedObject(pageInfo, "defaultBean", bean);
      }
    }

    return bean;
  } // getBean

  protected Object getActiveOperationBean(PageInfo pageInfo){

    // The active operations table source is cached under "activeOperationBean"; resetBean clears
    // that entry so the next call builds a new source for the request locale.
    ActiveOperationUIDataSource activeOperationUIDataObject = (ActiveOperationUIDataSource)getCachedObject(pageInfo, "activeOperationBean");

    if(activeOperationUIDataObject==null){

      ActiveOperationDataSource activeOperationDataObject = new ActiveOperationDataSource();
      if(activeOperationDataObject == null){
        return null;
      }

      activeOperationDataObject.setLocale(pageInfo.getServletRequest().getLocale());
      activeOperationUIDataObject = new ActiveOperationUIDataSource(activeOperationDataObject);
      setCachedObject(pageInfo, "activeOperationBean", activeOperationUIDataObject);
    }

    return activeOperationUIDataObject;
  } // getActiveOperationBean

  protected Object getCaptureReplayOperationBean(PageInfo pageInfo) {
    // Goes through getBean, so this call may also create and cache the default bean.
    CaptureReplayBean captureReplayBaseBean = (CaptureReplayBean)this.getBean(pageInfo);
    if(captureReplayBaseBean != null) return captureReplayBaseBean.getCaptureReplayOperationBean(pageInfo);
    return null;
  } // getCaptureReplayOperationBean

  protected Object getSourceObject(PageInfo pageInfo, String source){
    // Only the active operations table is known as a source; any other name, including null, gives
    // null, which makes handleSort and onSubmitForm skip table handling.
    if("activeOperationUIDataSource".equals(source)){
      return getActiveOperationBean(pageInfo);
    }

    return null;
  } // getSourceObject

  protected PageForward prepareData(PageInfo pageInfo) throws ServletException, IOException{

    setHelpTopic(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();

    // The cancel URL leads back to this page with event=callback and the current target and type,
    // so leaving the capture details page returns here.
    HashMap extraParams = new HashMap();
    extraParams.put("event", "callback");
    String cancelURL = request.getContextPath() + "/console/database/workload/captureReplay";
    cancelURL = URLUtil.getURL(cancelURL, extraParams);
    cancelURL = ParamUtil.appendParams(cancelURL, "target,type", request);

    // The same map is reused: after clearing, it holds only cancelURL, which is then appended to
    // the view-capture-details link for each row.
    extraParams.clear();
    extraParams.put("cancelURL", cancelURL);

    ActiveOperationUIDataSource activeOperationUIDataObject = (ActiveOperationUIDataSource)getActiveOperationBean(pageInfo);
    String viewCaptureBaseURL = CaptureController.getViewCaptureDetailsBaseURL(pageInfo);
    viewCaptureBaseURL = ParamUtil.appendParams(viewCaptureBaseURL, extraParams);
    activeOperationUIDataObject.setCaptureBaseUrl(viewCaptureBaseURL);
    try{
      // A SQLException does not stop rendering; its message is shown as the page's error text and
      // the superclass still prepares the page.
      activeOperationUIDataObject.populate(pageInfo);
    }catch(SQLException ex){
      Hashtable hashtable = new Hashtable();

      hashtable.put("mainText",ex.getMessage());
      setMessage(pageInfo.getServletRequest(), "error", hashtable);
    }

    return super.prepareData(pageInfo);
  } // prepareData

  protected String getDefaultPage(){
    return DBJobParams.pageNames[240];
  } // getDefaultPage

  protected void setErrors(PageInfo pageInfo, Object errors) {
    HttpServletRequest request = pageInfo.getServletRequest();
    request.setAttribute("messageType", "error");
    request.setAttribute("errors", errors);
  } // setErrors

  /**
   * DBJobParams.initPageNames() runs before any branch because getDefaultPage and getNextURL read
   * from DBJobParams.pageNames.
   */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {

    DBJobParams.initPageNames();
    String newEvent = null;

    // A missing or empty event means a plain page load, so the cached beans are dropped and
    // rebuilt with current data; unknown events fall through and return null.
    if (event == null || event.equals("")) {
      resetBean(pageInfo); // Reset the bean so we have up-to-date data
    }else if("viewActiveOperation".equals(event)){
      newEvent = handleViewActiveOperation(pageInfo);
    }else if("stopOperation".equals(event)){
      newEvent = handleStopOperation(pageInfo);
    }

    return newEvent;
  } // onEvent

  /**
   * Form errors are stored on the request but do not stop navigation; the redirect depends only on
   * getNextURL.
   */
  protected String handleGoto(PageInfo pageInfo) {

    Hashtable errorsHashtable = onSubmitForm(pageInfo);
    if (errorsHashtable != null && !errorsHashtable.isEmpty()) {
      setErrors(pageInfo, errorsHashtable);
    }

    String destinationURL = getNextURL(pageInfo);
    if (destinationURL == null) {
      return null;
    }

    HttpServletRequest request = pageInfo.getServletRequest();
    destinationURL = request.getContextPath() + destinationURL;
    destinationURL = URLUtil.getURL(destinationURL,null);
    // Relative URLs from getNextURL are made absolute with the context path, and target and type
    // are copied from the current request.
    String params = ParamUtil.appendParams(destinationURL, "target,type", request);
    setPageForward(pageInfo, new PageForward(params, true));

    return null;
  } // handleGoto

  protected String handleViewActiveOperation(PageInfo pageInfo) throws ServletException, IOException {

    HttpServletRequest request = pageInfo.getServletRequest();

    String destinationURL = null;
    // Holds {type, id} of the selected row, or {-1, -1} when no row is selected.
    int[] activeOperationData = getActiveOperationData(pageInfo);

    try{
      // Only a row of type 0 whose id equals the currently active capture id leads anywhere; any
      // other selection leaves destinationURL null and no forward is set.
      if(activeOperationData[0] == 0
          && activeOperationData[1] == CaptureBean.getActiveCaptureId(getEMConnection(pageInfo))){
        destinationURL = CaptureController.getCaptureMonitorURL(); // view capture status.
      }
    }catch(SQLException ex){
      Hashtable hashtable = new Hashtable();

      hashtable.put("mainText",ex.getMessage());
      setMessage(request, "error", hashtable);
    }

    if(destinationURL == null) {
      return null;
    }

    // The capture monitor page receives target, type and the cancelURL already present on this
    // request.
    destinationURL = request.getContextPath() + destinationURL;
    destinationURL = URLUtil.getURL(destinationURL, null);
    String params = ParamUtil.appendParams(destinationURL, "target,type,cancelURL", request);
    setPageForward(pageInfo, new PageForward(params, true));

    return null;
  } // handleViewActiveOperation


  protected String handleStopOperation(PageInfo pageInfo) throws ServletException, IOException {

    HttpServletRequest request = pageInfo.getServletRequest();

    String destinationURL = null;
    int[] activeOperationData = getActiveOperationData(pageInfo);

    try{

      // Stopping is offered only for a type 0 row while a capture is running; otherwise, or if the
      // check fails, nothing is forwarded.
      if(activeOperationData[0] == 0 && CaptureBean.isCaptureRunning(getEMConnection(pageInfo))){
        destinationURL = CaptureController.getCaptureStopURL();
      }

    }catch(SQLException ex){
      s_logger.error(ex);

      Hashtable hashtable = new Hashtable();
      hashtable.put("mainText",ex.getMessage());
      setMessage(request, "error", hashtable);
    }

    if(destinationURL == null) {
      return null;
    }

    // returnURL points back to this page with target and type, and is passed to the stop page
    // alongside target, type and cancelURL from the request.
    String returnURL = request.getContextPath() + "/console/database/workload/captureReplay";

    returnURL = URLUtil.getURL(returnURL, null);
    returnURL = ParamUtil.appendParams(returnURL, "target,type", request);

    // The stop page returns to this page through the returnURL parameter
    HashMap extraParams = new HashMap();
    extraParams.put("returnURL", returnURL);
    String destinationURLWithReturnURLParam = request.getContextPath() + destinationURL;

    destinationURLWithReturnURLParam = URLUtil.getURL(destinationURLWithReturnURLParam, null);
    destinationURLWithReturnURLParam = ParamUtil.appendParams(destinationURLWithReturnURLParam, extraParams);
    String destinationURLWithAllNeededParams = ParamUtil.appendParams(destinationURLWithReturnURLParam, "target,type,cancelURL", request);
    setPageForward(pageInfo, new PageForward(destinationURLWithAllNeededParams, true));

    return null;
  } // handleStopOperation

  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException {

    HttpServletRequest request = pageInfo.getServletRequest();
    // Every exit returns the pageName request parameter, so the page named by the form is shown
    // again after sorting, with or without errors.
    String forwardURL = request.getParameter("pageName");

    Hashtable errorsHashtable = onSubmitForm(pageInfo); // Changes made on this page before sorting must be persisted
    if (errorsHashtable != null && !errorsHashtable.isEmpty()) {
      return forwardURL;
    }

    String source = request.getParameter("source");
    if(source == null) return forwardURL;

    Object tableUIDataSourceObj = getSourceObject(pageInfo, source);
    if(tableUIDataSourceObj == null) return forwardURL;

    String value = request.getParameter("value");
    if (value != null && !(value.equals(""))) {
      // The value parameter is the column index; a value that is not a number makes parseInt throw
      // NumberFormatException out of this method.
      int columnIndex = Integer.parseInt(value);
      String state = request.getParameter("state");
      // A state of "ascending" passes false to sort; any other state, or none, passes true.
      boolean direction = true;
      if (state != null) {
        if (state.equals("ascending"))
          direction = false;
        else
          direction = true;
      }
      ((TableUIDataSource)tableUIDataSourceObj).sort(columnIndex, direction);
    }

    return forwardURL;
  } // handleSort

  protected String getCancelURL(PageInfo pageInfo){
    // The cancelURL request parameter is passed through validateUrl; when that yields null the
    // inherited cancel URL is used.
    String cancelURL = validateUrl(pageInfo, pageInfo.getServletRequest().getParameter("cancelURL"));
    if(cancelURL == null) cancelURL = super.getCancelURL(pageInfo);
    return cancelURL;
  } // getCancelURL


  /////////////////////////////////////////////////////////////////////////////////////
  // This method validates the submitted form and updates the source table data
  /////////////////////////////////////////////////////////////////////////////////////
  protected Hashtable onSubmitForm(PageInfo pageInfo) {

    // Errors from the inherited form handling are reported right away and table properties are not
    // touched.
    Hashtable errorsHashtable = super.onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    if(errorsHashtable!=null && !errorsHashtable.isEmpty()){
      setMessage(request,"error", errorsHashtable);
      return errorsHashtable;
    }

    // Perform validation and update data for table if needed.
    Object obj = getSourceObject(pageInfo,request.getParameter("source"));
    if(obj == null) return errorsHashtable;

    // Request parameters are copied onto the table source, and any conversion errors are added to
    // the same Hashtable.
    BeanUtils.setPropertiesFromRequest(obj, request, errorsHashtable);
    if (errorsHashtable != null && !errorsHashtable.isEmpty()) {
      setMessage(request, "error", errorsHashtable);
      return errorsHashtable;
    }
    return errorsHashtable;
  } // onSubmitForm

  protected String getNextURL(PageInfo pageInfo) {

    // Chooses a destination from the bean's operation type: CAPTURE leads to the capture home page
    // only while no capture is active, PREPROCESS to the preprocess home page, and
    // VIEW_CAPTURE_HISTORY to the history page with a pageName parameter; every other case returns
    // null, which makes handleGoto set no forward.
    CaptureReplayBean bean = (CaptureReplayBean)getBean(pageInfo);
    String operationType = bean.getOperationType();

    if ("CAPTURE".equals(operationType)) {
      if (!bean.isCaptureActive()) return CaptureController.getCaptureHomeURL();
    } else if ("PREPROCESS".equals(operationType)) {
      return CaptureController.getPreprocessHomeURL();
    } else if ("VIEW_CAPTURE_HISTORY".equals(operationType)) {
      HashMap extraParams = new HashMap();
      extraParams.put("pageName", DBJobParams.pageNames[240]);
      return ParamUtil.appendParams(CaptureController.getViewHistoryURL(), extraParams);
    }

    return null;
  } // getNextURL

  protected void initializeBean(CaptureReplayBean bean, PageInfo pageInfo) {

    // Get the proper locale for the user.  Use the servletReqest locale.
    HttpServletRequest request = pageInfo.getServletRequest();
    Locale locale = request.getLocale();
    // The locale is set first because the resource bundle at the end is loaded for
    // bean.getLocale().
    bean.setLocale(locale);

    // Perform software and license validations
    bean.setDiagnosticPackNotAvailable(!CaptureReplayBaseBean.isDiagnosticPackLicensed(pageInfo));

    // Set the basic properties of the bean.
    super.initializeBean(bean, pageInfo);

    // Init the  ResourceBundle for the locale
    bean.setResourceBundle(ResourceBundle.getBundle(CaptureReplayMsg.class.getName(), bean.getLocale()));
  } // initializeBean

  /**
   * Besides the inherited reset, this drops the cached active operations source, so
   * getActiveOperationBean builds a new one on its next call.
   */
  protected void resetBean(PageInfo pageInfo){

    super.resetBean(pageInfo);
    setCachedObject(pageInfo, "activeOperationBean", null);
  }

  protected void setRequestAttributes(PageInfo pageInfo){

    super.setRequestAttributes(pageInfo);

    this.setLoggedInUserNameInRequest(pageInfo); // defined in super.

    HttpServletRequest request = pageInfo.getServletRequest();

    // The refresh destination is this page's URI with target, type, event and pageName carried
    // over from the request.
    String refreshDestination = request.getRequestURI();
    refreshDestination = ParamUtil.appendParams(refreshDestination, "target,type,event,pageName", request);
    request.setAttribute("refreshDest", refreshDestination);

    // Set the request attributes of the capture replay bean
    request.setAttribute("defaultBean", this.getBean(pageInfo));

    // Sets the request attribute for the ActiveOperationUIDataSource
    request.setAttribute("activeOperationBean", getActiveOperationBean(pageInfo));

    // Sets the request attribute for the CaptureReplayOperationUIDataSource
    request.setAttribute("captureReplayOperationBean", getCaptureReplayOperationBean(pageInfo));

    // Create the various needed ResourceBundles
    request.setAttribute("sdkBundle", new BundleDataObject(ResourceBundle.getBundle(SDKUIMsg.class.getName(), request.getLocale())));
    // Four bundles are wrapped in BundleDataObject for the request locale, one each for SDK,
    // database object, capture-replay and workload messages.
    request.setAttribute("DBObjectBundle", new BundleDataObject(ResourceBundle.getBundle(DBObjectMsg.class.getName(), request.getLocale())));
    request.setAttribute("defaultBundle", new BundleDataObject(ResourceBundle.getBundle(CaptureReplayMsg.class.getName(), request.getLocale())));
    request.setAttribute("workloadBundle", new BundleDataObject(ResourceBundle.getBundle(WorkloadMsg.class.getName(), request.getLocale())));

    // Set job related status message attributes
    String jobName = request.getParameter("jobName");
    // Job status text is added only when a jobName parameter is present; the helper also needs
    // execId and opType.
    if (jobName != null) setJobStatusMessageAttributes(pageInfo);

    // Set help topic
    setHelpTopic("oemdba_consens_db_replay_page");
  }


  /////////////////////////////////////////////////////////////////////////////////////
  // This method reads parameters from request to get the row selected in the
  // active operation table. It reads the data from the active operation data
  // source table to get the details of that row.
  //
  // operationData[0] => type of the operation
  // operationData[1] => id of the operation
  //
  // Both entries are -1 when nothing is selected.
  /////////////////////////////////////////////////////////////////////////////////////
  private int[] getActiveOperationData(PageInfo pageInfo){

    // Both entries start at -1 and stay so when no row is selected or the table source is missing.
    int[] operationData = {-1, -1};

    HttpServletRequest request = pageInfo.getServletRequest();

    // read selected row of active operation table.
    String selectedStr = request.getParameter("activeOperationUIDataSource:selected");
    if(selectedStr == null || selectedStr.equals("")) return operationData;

    int selected = Integer.parseInt(selectedStr);

    ActiveOperationUIDataSource activeOperationUIDataObject = (ActiveOperationUIDataSource)getActiveOperationBean(pageInfo);
    if(activeOperationUIDataObject == null) return operationData;

    // The posted index is relative to the visible page of rows, so the first visible row is added;
    // for example, row 2 on a page starting at row 10 reads row 12 of the full data.
    selected = selected + activeOperationUIDataObject.getIndexOfFirstVisibleRow();

    operationData[0] = activeOperationUIDataObject.getType(selected); // update type
    // A negative type leaves the id at -1; otherwise column 0 of the row is read as the id, and
    // only an Integer value is used.
    if(operationData[0] > -1){

      Object tempObj = activeOperationUIDataObject.getDataAt(selected, 0);// update id of the operation
      if(tempObj != null && tempObj instanceof Integer) operationData[1] = ((Integer)tempObj).intValue();

    }

    return operationData;
  } // getActiveOperationData

  private void setJobStatusMessageAttributes(PageInfo pageInfo) {

    HttpServletRequest request = pageInfo.getServletRequest();

    String executionId = request.getParameter("execId");
    String jobName = request.getParameter("jobName");
    String operationType = request.getParameter("opType");

    // If any of the request parameters are null just return.
    if (executionId == null || jobName == null || operationType == null) {
      return;
    }

    String message = "";

    // Only the CAPTURE operation type sets any attributes; for other types the page shows no job
    // status message.
    if ("CAPTURE".equals(operationType)) {

      ResourceBundle resourceBundle = ResourceBundle.getBundle(CaptureMsg.class.getName(), request.getLocale());
      message = resourceBundle.getString("JOB_CREATED");
      Object[] messageArgs = {jobName};
      // MessageFormat puts jobName into the {0} placeholder of the JOB_CREATED text, and the five
      // AFTER_CAPTURE_STEP strings become the next-step lines.
      message = MessageFormat.format(message, messageArgs);
      request.setAttribute("jobStatusMessageRendered", String.valueOf(true));
      request.setAttribute("jobStatusMessage", message);
      request.setAttribute("jobNextStepInstruction", resourceBundle.getString("AFTER_CAPTURE_INSTRUCTION"));
      request.setAttribute("jobNextStep1", resourceBundle.getString("AFTER_CAPTURE_STEP_1"));
      request.setAttribute("jobNextStep2", resourceBundle.getString("AFTER_CAPTURE_STEP_2"));
      request.setAttribute("jobNextStep3", resourceBundle.getString("AFTER_CAPTURE_STEP_3"));
      request.setAttribute("jobNextStep4", resourceBundle.getString("AFTER_CAPTURE_STEP_4"));
      request.setAttribute("jobNextStep5", resourceBundle.getString("AFTER_CAPTURE_STEP_5"));
      // The job summary link is built from execId alone.
      request.setAttribute("jobSummaryDest", getJobSummaryDest(executionId));
    }
  } // setJobStatusMessageAttributes

} // CaptureReplayController
