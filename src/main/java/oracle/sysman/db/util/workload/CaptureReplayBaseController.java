package oracle.sysman.db.util.workload;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.inst.SimpleProcessBean;
import oracle.sysman.db.adm.inst.SimpleProcessThread;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBLoginUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.page.msg.InterPageMessage;
import oracle.sysman.emSDK.page.msg.MessageManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.workload.CaptureReplayBaseBean;
import oracle.sysman.emo.util.workload.WorkloadConstants;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This class controls the capture replay pages.
 *
 */
public class CaptureReplayBaseController extends DBJobController implements WorkloadConstants
{
	/**
	 * Class level logger
	 */
	private static final Category s_logger =
		Category.getInstance("util.workload");

	/**
	 * The help topic id.
	 */
	private String m_helpTopic;

	/**
	 * The page number of admin page group
	 */
	protected static final int ADMIN_PAGE_NUM = 3;

	/**
	 * Set the help topic.
	 *
	 * @param info PageInfo
	 */
	protected void setHelpTopic(PageInfo info)
	{
		Help.setHelpTopic(info.getServletRequest(), getHelpTopic());
	}

	/**
	 * Set the help topic.
	 *
	 * @param helpTopic String
	 */
	protected void setHelpTopic(String helpTopic)
	{
		m_helpTopic = helpTopic;
	}

	/**
	 * Get the help topic.
	 *
	 * @return String
	 */
	protected String getHelpTopic()
	{
		return m_helpTopic;
	}

	/**
	 * Handles an incoming HTTP request that has not been explicitly handled.
	 *
	 * @param info PageInfo
	 * @return PageForward
	 * @exception ServletException
	 * @exception IOException
	 */
	protected PageForward handleEvent(PageInfo info)
		throws ServletException, IOException
	{
		Object bean = getBean(info);
		if (bean instanceof DBJobObject)
		{
			DBJobObject dbJobBean = (DBJobObject) bean;
			dbJobBean.setLocale(info.getServletRequest().getLocale());

			// Use the repository connection for scheduler.
			dbJobBean.setRepositoryConnection(getRepositoryConnection(info));
		}

		// The locale and repository connection are set before the event is dispatched, so handlers
		// called by the super method see them.
		PageForward pageForward = super.handleEvent(info);
		if ((pageForward != null) && (pageForward.getPath() != null))
		{
			// Get the request stored attributes that need to be transfered.
			HttpServletRequest request = info.getServletRequest();
			// Request attributes hold only for this request. The errors are carried in a message
			// appended to the forward path, so setRequestAttributes can restore them when the next
			// page is rendered.
			if (request.getAttribute("errors") != null)
			{
				// Create inter-page error.
				InterPageError error = new InterPageError();
				error.put("errors", request.getAttribute("errors"));

				if (request.getAttribute("messageType") != null) {
					error.put("messageType", request.getAttribute("messageType"));
				}
				if (request.getAttribute("msgUrls") != null) {
					error.put("msgUrls", request.getAttribute("msgUrls"));
				}

				// Attach the error to next page.
				MessageManager msgManager = MessageManager.getInstance(request);
				InterPageMessage msg = new InterPageMessage();
				msg.setBody(error);
				String uri = msgManager.appendToURL(pageForward.getPath(), msg);

				// Repackage next page
				pageForward.setPath(uri);
			}
		}

		return pageForward;
	}

	/**
	 * Handles an incoming HTTP request.
	 *
	 * @param event String
	 * @param info PageInfo
	 * @return String
	 * @exception ServletException
	 * @exception IOException
	 */
	protected String onEvent(String event, PageInfo info)
		throws ServletException, IOException
	{
		String dest = null;

		// Events not listed here give null, and subclasses add their own by overriding.
		if ("changeRefreshChoice".equals(event))
		{
			dest = handleChangeRefreshChoice(info);
		}
		else if ("viewWorkloadReport".equals(event))
		{
			dest = handleViewWorkloadReport(info);
		}
		else if ("saveWorkloadReport".equals(event))
		{
			dest = handleSaveWorkloadReport(info);
		}

		return dest;
	}

	/**
	 * Handle change refresh choice request. Override this method in subclass
	 * to handle additional change refresh choice request.
	 *
	 * @param info Event information.
	 * @return String name of the destination page.
	 * @exception javax.servlet.ServletException
	 * @exception java.io.IOException
	 */
	protected String handleChangeRefreshChoice(PageInfo info)
		throws ServletException, IOException
	{
		HttpServletRequest request = info.getServletRequest();
		String dest = request.getParameter("pageName");

		// on submit the page is submitted.
		onSubmitForm(info);

		return dest;
	}

	/**
	 * Handle view workload report request. Override this method in subclass
	 * to handle additional workload report.
	 *
	 * @param info Event information.
	 * @return String name of the destination page.
	 * @exception javax.servlet.ServletException
	 * @exception java.io.IOException
	 */
	protected String handleViewWorkloadReport(PageInfo info)
		throws ServletException, IOException
	{
		// Go to the workload report page.
		return "/database/workload/viewWorkloadReport";
	}

	/**
	 * Handle save workload report request.
	 *
	 * @param info Event information.
	 * @return String name of the destination page.
	 * @exception javax.servlet.ServletException
	 * @exception java.io.IOException
	 */
	protected String handleSaveWorkloadReport(PageInfo info)
		throws ServletException, IOException
	{
		HttpServletRequest request = info.getServletRequest();
		HttpServletResponse response = info.getServletResponse();

		// Get the information of the original page to go back
		String dest = request.getParameter("pageName");

		// 0 for a capture report, 1 for a replay report.
		int reportType = 0;

		// The ID of the capture or replay whose report is being viewed.
		String idString = request.getParameter("captureId");
		// A non-empty captureId wins and the report is a capture report; replayId is read only
		// when captureId is missing or empty. With neither present, nothing is written and the
		// user returns to pageName.
		if ((idString == null) || "".equals(idString))
		{
			idString = request.getParameter("replayId");
			if ((idString == null) || "".equals(idString)) {
				return dest;
			}
			reportType = 1;
		}

		// An id that is not a number is logged and the user goes back to the calling page without
		// any message.
		int id = 0;
		try
		{
			id= Integer.parseInt(idString);
		}
		catch (NumberFormatException e)
		{
			s_logger.error(e);
			return dest;
		}

		CaptureReplayBaseBean bean =
		(CaptureReplayBaseBean) getBean(info);

		EMConnection conn = null;
		try
		{
			conn = getEMConnection(info);
			// Get the workload report.
			String htmlReport = bean.getWorkloadReport(reportType, conn, id);
			if ((htmlReport == null) || "".equals(htmlReport)) {
				return dest;
			}

			// Format file name.
			String fileName = new StringBuffer("workload_report_")
								.append(new Date().getTime())
								.append(".html")
								.toString();

			// Add meta tag for "Content-type".
			htmlReport = new StringBuffer().append(
								"<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">")
								.append(htmlReport)
								.toString();

			// Set the content type to text.
			response.setContentType("application/text/plain; charset=UTF-8");
			// Save the file as an attachment to user.
			response.setHeader(
				"Content-Disposition",
				new StringBuffer().append(
					"attachment;filename=").append(fileName).toString());

			// Write "Writer" to get the encode.
			OutputStream out = response.getOutputStream();
			// The writer must encode as UTF-8 to match the charset in both the header and the meta
			// tag.
			OutputStreamWriter outw = new OutputStreamWriter(out, "UTF-8");
			PrintWriter writer = new PrintWriter(outw);
			writer.write(htmlReport);
			writer.flush();
			writer.close();

			// Returning null tells the caller that the response has already been written, so no
			// page is forwarded.
			return null;
		}
		catch (Exception e)
		{
			// Create a message to display on next page.
			Hashtable table = new Hashtable();
			// The exception text becomes the error message shown on the page named by pageName.
			table.put("mainText", e.getMessage());
			setMessage(request, "error", table);

			return dest;
		}
	}

	/**
	 * Process workload report.
	 *
	 * @param info PageInfo
	 * @param reportType int
	 * @param id int
	 */
	protected String processWorkloadReport(
		PageInfo info, int reportType, int id)
	{
		// Get the request.
		HttpServletRequest request = info.getServletRequest();
		Locale requestLocale = request.getLocale();

		// Get threader.
		WorkloadReportThread reportThread = new WorkloadReportThread(
			reportType, id);

		// Get SimpleProcessBean.
		SimpleProcessBean processingBean =
			new SimpleProcessBean(requestLocale, reportThread);

		// Get the success URL
		Map params = new HashMap();
		// The success URL fires viewWorkloadReport again with the same id. A reportType other than
		// 0 or 1 adds no id parameter.
		params.put(
			"event",
			"viewWorkloadReport");
		if (reportType == 0) {
			params.put("captureId", String.valueOf(id));
		}
		else if (reportType == 1) {
			params.put("replayId", String.valueOf(id));
		}
		String successUrl = URLUtil.getURL(request.getRequestURI(), params);
		successUrl = ParamUtil.appendParams(
			successUrl, "target,type", request);

		// Get the resource.
		ResourceBundle bundle = ResourceBundle.getBundle(
			"oracle.sysman.db.rsc.inst.DBMsg", requestLocale);

		// Get destination bean.
		CaptureReplayBaseBean cap_replayBean =
			(CaptureReplayBaseBean) getBean(info);

		// Fill the thread instance.
		reportThread.setBean(cap_replayBean);

		// Fill the SimpleProcessBean.
		processingBean.setEMConnection(getEMConnection(info));
		processingBean.setSuccessURL(successUrl);
		processingBean.setControllerDest(cap_replayBean.getDestination());
		processingBean.setTitle(bundle.getString("VIEW_REPORT"));
		processingBean.addStep(bundle.getString("CREATING_REPORT"));

		// Start the process.
		processingBean.startProcessing();
		((Hashtable) getProcessTable(info)).put(
			processingBean.getProcessId(), processingBean);

		// Set to the page.
		request.setAttribute("processId", processingBean.getProcessId());
		request.setAttribute("processBean", processingBean);

		return "/database/instance/popupSimpleProcessPage";
	}

	/**
	 * Get the EM connection.
	 *
	 * @param info PageInfo
	 * @return Connection
	 */
	protected EMConnection getEMConnection(PageInfo info)
	{
		// Try to retrieve from cache first.
		EMConnection conn = super.getEMConnection(info);

		// Check if we need to create a new database connection
		boolean createNewConn = false;
		// A missing connection, a closed one, or one whose isClosed check throws are all treated
		// the same way: the login state is reset and the cache is asked again.
		if (conn == null)
		{
			createNewConn = true;
		}
		else
		{
			try
			{
				if (conn.isClosed())
				{
					createNewConn = true;
				}
			}
			catch(SQLException e)
			{
				createNewConn = true;
			}
		}

		if(createNewConn == true){
				// Database connection has not initialized in this user session
				HttpServletRequest request = info.getServletRequest();
				LoginController.resetLoginState(
			                request,
			                request.getParameter("target"),
			                request.getParameter("type"));
				// The second lookup is returned as it is, which may still be null.
				return super.getEMConnection(info);
		}
		return conn;
	}

	/**
	 * Create an EMConnection
	 *
	 * @param info PageInfo
	 * @return EMConnection
	 */
	protected EMConnection createEMConnection(PageInfo info)
		throws SQLException
	{
		HttpServletRequest request = info.getServletRequest();

		// Get user name, password, etc, from request.
		String username = DBLoginUtil.getUsername(request);
		String password = DBLoginUtil.getPassword(request);
		String dburl = DBLoginUtil.getConnectString(request);
		String role = DBLoginUtil.getRole(request);

		// Check required parameters.
		if ((username == null) || "".equals(username) || (password == null)
			|| "".equals(password) || (dburl == null) || "".equals(dburl))
		{
			// Missing credentials give null instead of an exception, so callers must check the
			// result.
			return null;
		}

		// Set default role.
		if (role == null || role.equals(""))
		{
			// An empty or missing role defaults to NORMAL.
			role = "NORMAL";
		}

		// Make a connection to the database.
		ConnectionFactory cf = new ConnectionFactory();
		return (EMConnection) cf.createConnection(
			dburl, username, password, role);
	}

	/**
	 * Submit the job.
	 *
	 * @param info PageInfo
	 * @param errTable Hashtable
	 * @exception ServletException
	 * @exception IOException
	 */
	protected void submitJob(PageInfo info, Hashtable errTable)
		throws ServletException, IOException
	{
		Object bean = getBean(info);
		// Beans that are not DBJobObject are skipped silently and no job is submitted.
		if ((bean == null) || !(bean instanceof DBJobObject))
		{
			return;
		}

		CaptureReplayBaseBean dbJobBean = (CaptureReplayBaseBean) bean;
		// The RAC flag must be set before submitJob so the job is built for the right target kind.
		dbJobBean.setRac(RacTargetUtil.isRac(info));
		try
		{
			dbJobBean.submitJob();
		}
		catch (Exception e)
		{
			HttpServletRequest request = info.getServletRequest();
			Locale requestLocale = request.getLocale();
			ResourceBundle bundle =
				ResourceBundle.getBundle("oracle.sysman.db.rsc.workload.WorkloadMsg", requestLocale);
			// The caller's errTable is changed in place, and any titleText already in it is
			// replaced.
			errTable.put("titleText", bundle.getString("TITLE_SUBMIT_JOB_FAILURE"));
			errTable.put("mainText", e.getMessage());
			setMessage(request, "error", errTable);
		}
	}

	/**
	 * Set the page attributes.
	 *
	 * @param info PageInfo
	 */
	protected void setRequestAttributes(PageInfo info)
	{
		// Run the super method.
		super.setRequestAttributes(info);

		// Get the request.
		HttpServletRequest request = info.getServletRequest();

		// Get the consumed message.
		InterPageMessage msg = MessageManager.consumeMessage(request);
		if (msg == null) {
			return;
		}

		// Get the content.
		if (!(msg.getBody() instanceof InterPageError)) {
			return;
		}
		InterPageError error = (InterPageError) msg.getBody();
		if (error == null) {
			return;
		}

		// Re-fill the errors.
		if (error.get("errors") != null) {
			request.setAttribute("errors", error.get("errors"));
		}
		if (error.get("messageType") != null) {
			request.setAttribute("messageType", error.get("messageType"));
		}

		if (error.get("msgUrls") != null) {
			request.setAttribute("msgUrls", error.get("msgUrls"));
		}
	}

	/**
	 * Reset the bean.
	 *
	 * @param info PageInfo
	 */
	protected void resetBean(PageInfo info)
	{
		super.resetBean(info);
		// Dropping the process table discards every tracked background process for this page.
		setCachedObject(info, "processTable", null);
	}

	/**
	 * Set validation error.
	 *
	 * @param request HttpServletRequest
	 * @param table Hashtable
	 */
	protected void setValidationError(HttpServletRequest request, Hashtable table)
	{
		// Get the table.
		if (table == null) {
			return;
		}

		// Get the resource bundle.
		Locale requestLocale = request.getLocale();
		ResourceBundle bundle =
			ResourceBundle.getBundle("oracle.sysman.db.rsc.DBObjectMsg", requestLocale);

		// Only keys the caller left empty get the default validation title and text.
		if (!table.containsKey("titleText"))
		{
			table.put("titleText", bundle.getString("VALIDATION_ERROR"));
		}

		if (!table.containsKey("mainText"))
		{
			table.put("mainText", bundle.getString("CORRECT_ERROR"));
		}

		setMessage(request, "error", table);
	}

	/**
	 * Set the message.
	 *
	 * @param request HttpServletRequest
	 * @param messageType String
	 * @param errors Object
	 */
	protected void setMessage(HttpServletRequest request,
		String messageType, Object errors)
	{
		// The first message set in a request wins. Later calls are ignored while "errors" is
		// already present, so earlier errors are never overwritten.
		if (request.getAttribute("errors") == null)
		{
			request.setAttribute("messageType", messageType);
			request.setAttribute("errors", errors);
		}
	}

	/**
	 * Confirm a operation.
	 *
	 * @param info PageInfo
	 * @param message String
	 * @param confirmUrl String
	 * @param backUrl String
	 * @exception ServletException
	 * @exception IOException
	 */
	protected String confirmOperation(PageInfo info, String message,
		String confirmUrl, String backUrl)
		throws ServletException, IOException
	{
		// Get the request.
		HttpServletRequest request = info.getServletRequest();

		// Create a message to display on the confirmation page.
		Hashtable table = new Hashtable();
		ResourceBundle bundle = ResourceBundle.getBundle(
			"oracle.sysman.db.rsc.DBObjectMsg", request.getLocale());
		String title = bundle.getString("CONFIRMATION");
		table.put("titleText", title);
		table.put("msgText", message);
		request.setAttribute("msgTable", table);
		request.setAttribute("backURL", backUrl);
		request.setAttribute("deleteURL", confirmUrl);

		return "/database/confirmation";
	}

	/**
	 * Check if the user has logged onto the EM Web Server.
	 *
	 * @param info PageInfo
	 * @return PageForward which is used to forward to the login page.
	 */
	protected PageForward redirectIfNotLoggedIn(PageInfo info)
		throws ServletException, IOException
	{
		PageForward pageForward = super.redirectIfNotLoggedIn(info);
		if (pageForward != null) {
			// The bean is reset only when a login redirect happens, so stale page state is not
			// reused after logging in again.
			resetBean(info);
		}

		return pageForward;
	}

	/**
	 * Redirect to home page.
	 *
	 * @param info PageInfo
	 * @param params Map
	 * @return String
	 */
	protected String redirectToHome(PageInfo info, Map params)
	{
		// Get request.
		HttpServletRequest request = info.getServletRequest();

		// Get the params.
		Map ps = new HashMap();
		// The caller's map is copied and left unchanged, and it must not be null. Any "event" it
		// holds is replaced by "callback".
		ps.putAll(params);
		ps.put("event", "callback");

		// Get the URL with parameters.
		String destURL = URLUtil.getURL(
			new StringBuffer().
				append(request.getContextPath()).
				append("/console/database/workload/captureReplay").
				toString(), ps);
		destURL = ParamUtil.appendParams(
			destURL, "target,type", request);

		// Set the page forward.
		setPageForward(info, new PageForward(destURL, true));

		// Remove the cached cancel URL.
		removeCachedObject(info, "cancelURL");

		// Navigation is done by the page forward set above, so no destination name is returned.
		return null;
	}

	/**
	 * Set table cell values.
	 *
	 * @param bean Object
	 * @param tableId String
	 * @param request HttpServletRequest
	 */
	protected void setTableCellValues(
		Object bean, String tableId, HttpServletRequest request, Hashtable errTable)
	{
		// Get the parameter names.
		Enumeration paramNames = request.getParameterNames();
		// Only parameters named with the table id and a colon, such as "filters:..." for table
		// "filters", are applied to the bean.
		String prefix = new StringBuffer().append(tableId).
			append(":").toString();

		// Process segments parameters.
		while (paramNames.hasMoreElements())
		{
			// Get the parameter name.
			String paramName = (String) paramNames.nextElement();
			if (paramName == null) {
				continue;
			}
			if (paramName.startsWith(prefix))
			{
				try
				{
					BeanUtils.setTableCellValue(
						bean, paramName, request.getParameter(paramName), errTable);
				}
				catch (IntrospectionException ie)
				{
					// Reflection failures are only logged, and the remaining cells are still
					// processed.
					s_logger.error("Failed to set table cell values: "
						+ ie.getMessage());
				}
				catch (InvocationTargetException ite)
				{
					s_logger.error("Failed to set table cell values: "
						+ ite.getMessage());
				}
				catch (IllegalAccessException iae)
				{
					s_logger.error("Failed to set table cell values: "
						+ iae.getMessage());
				}
			}
		}

		// errTable may be null. A message is set only when it holds at least one entry.
		if (errTable != null && !errTable.isEmpty()) {
			setMessage(request, "error", errTable);
		}
	}

	/**
	 * Set the capture information tabs links.
	 *
	 * @param pageInfo PageInfo
	 * @param pageName String
	 * @param pageEvent String
	 */
	protected void setCaptureInfoTabsLinks(
		PageInfo pageInfo, String pageName, String pageEvent)
	{
		// Get the request.
		HttpServletRequest request = pageInfo.getServletRequest();

		// Get the parameters.
		Map params = new HashMap();
		params.put("pageName", pageName);
		params.put("event", pageEvent);

		// Get the link url.
		String linkUrl = URLUtil.getURL(request.getRequestURI(), params);
		linkUrl = ParamUtil.appendParams(
			linkUrl, "target,type,cancelURL", request);

		// Get the bean.
		CaptureReplayBaseBean bean =
			(CaptureReplayBaseBean) getBean(pageInfo);

		// Fill the links.
		params.clear();
		// Index 0 selects the statistics tab and 1 the filters tab. params is cleared before each
		// use, so only the index is appended to linkUrl.
		params.put("captureInfoTabsSelectedIndex", "0");
		bean.setCaptureInfoStatisticsDest(
			ParamUtil.appendParams(linkUrl, params));
		params.clear();
		params.put("captureInfoTabsSelectedIndex", "1");
		bean.setCaptureInfoFiltersDest(
			ParamUtil.appendParams(linkUrl, params));
	}

	/**
	 * Validate the Url.
	 *
	 * @param info PageInfo
	 * @param url String
	 */
	protected String validateUrl(PageInfo info, String url)
	{
		if ((url == null) || (info == null)) {
			return null;
		}
		int index = url.indexOf("/console/database");
		if (index < 0) {
			return null;
		}
		String contextPath = info.getServletRequest().getContextPath();
		if ((contextPath.length() == index) &&
			(url.startsWith(contextPath))) {
			return url;
		}
		else {
			return null;
		}
	}

	/**
	 * Get job summary.
	 */
	protected String getJobSummaryDest(String execID)
	{
		if (execID == null) {
			return null;
		}
		return new StringBuffer().append(
			"/console/jobs/results$ctxType=ctxSummary$execId=").append(
			execID).toString();
	}

	/**
	 * Get the dbjob-detail page.
	 *
	 * @param info PageInfo
	 * @param jobName String
	 * @param state String
	 */
	protected String getDbJobDetailURL(PageInfo info, String jobName, String state)
	{
		Map params = new TreeMap();
		params.put("event", "refresh");
		params.put("pageName", "running");

		HttpServletRequest req = info.getServletRequest();
		String uri = req.getContextPath() + "/console/database/instance/schr/jobs";
		String url = URLUtil.getURL(uri, params);

		return ParamUtil.appendParams(url, "target,type", req);
	}

	/**
	 * Get the process table from the cache.
	 *
	 * @param info PageInfo
	 * @return Object
	 */
	protected Object getProcessTable(PageInfo info)
	{
		// The table is created on first use and cached, so later calls in the same session share
		// it.
		Object processTable = getCachedObject(info, "processTable");
		if (processTable == null)
		{
			processTable = new Hashtable();
			setCachedObject(info, "processTable", processTable);
		}

		return processTable;
	}

	/**
	 * Handle refresh the process report.
	 *
	 * @param info PageInfo
	 * @return Object
	 */
	protected String handleRefreshProcessReport(PageInfo info)
	{
		// Get the request.
		HttpServletRequest request = info.getServletRequest();

		// Get the process beans.
		Hashtable processTable = (Hashtable) getProcessTable(info);

		// Get the procee bean.
		SimpleProcessBean processBean = null;
		String processId = request.getParameter("processId");
		if (processId != null)
		{
			processBean = (SimpleProcessBean) processTable.get(processId);
		}

		// Process the request.
		String dest = null;
		// A process that is missing, done, cancelled or failed ends the polling. Only a
		// still-running one redisplays the popup.
		if ((processBean == null) || (processBean.processingDone()) ||
			(processBean.processingCancelled()) || (processBean.encounterErrors()))
		{
			if (processBean != null)
			{
				String simpleProcessPage = "/database/instance/simpleProcessPage.jsp";
				// When the poll comes from simpleProcessPage.jsp, control goes through the
				// redirect page and the process stays in the table. It is removed only on the path
				// below.
				if (simpleProcessPage.equals(request.getParameter("pageName")))
				{
					request.setAttribute("processBean", processBean);
					request.setAttribute("fwdRqd", null);
					dest = "/database/instance/simpleProcessRedirect.jsp";

					return dest;
				}

				if (processBean.getError() != null)
				{
					Hashtable errors = new Hashtable();
					errors.put("mainText", processBean.getError());
					setMessage(request, "error", errors);
				}

				// Remove the process.
				processTable.remove(processId);

				// dest stays null here because navigation goes through the page forward to the
				// success URL.
				setPageForward(
					info, new PageForward(processBean.getSuccessURL(), true));
			}
			else
			{
				// No process found, stay on the popup process page.
				dest = "/database/instance/popupSimpleProcessPage";
			}
		}
		else
		{
			request.setAttribute("processBean", processBean);
			dest = "/database/instance/popupSimpleProcessPage";
		}

		return dest;
	}

	/**
	 * InterPageError is an internal class which is used to
	 * be attached to the next page URL.
	 *
	 */
	private class InterPageError
	{
		/**
		 * The errors to be attached.
		 */
		Map m_error = new HashMap();

		/**
		 * Set an error.
		 *
		 * @param key String the key.
		 * @param value Object The value.
		 */
		Object put(String key, Object value) {
			return m_error.put(key, value);
		}

		/**
		 * Retrieve the error by key.
		 *
		 * @param key String the key.
		 */
		Object get(String key) {
			return m_error.get(key);
		}
	}


	/**
	 * The threader to get the workload report.
	 *
	 */
	private class WorkloadReportThread
		extends SimpleProcessThread
	{
		/**
		 * The type of the report.
		 */
		private int m_reportType;

		/**
		 * The ID of the report.
		 */
		private int m_id;

		/**
		 * The constructor.
		 */
		WorkloadReportThread()
		{
			super();
		}

		/**
		 * The constructor.
		 *
		 * @param reportType int
		 * @param id int
		 */
		WorkloadReportThread(int reportType, int id)
		{
			super();

			// Set the value.
			m_reportType = reportType;
			m_id = id;
		}

		/**
		 * Set the type of report.
		 *
		 * @param reportType int
		 */
		public void setReportType(int reportType)
		{
			this.m_reportType = reportType;
		}

		/**
		 * Set the ID of report.
		 *
		 * @param id int
		 */
		public void seId(int id)
		{
			this.m_id = id;
		}

		/**
		 * Set the bean.
		 *
		 * @param bean Object
		 */
		public void setBean(Object bean)
		{
			super.setBean(bean);
		}

		/**
		 * Run the thread's main body.
		 *
		 * @return String
		 */
		protected String doRun()
		{
			// Get the bean.
			CaptureReplayBaseBean bean =
				(CaptureReplayBaseBean) getBean();
			// Without a bean the run ends and reports no error.
			if (bean == null) {
				return null;
			}

			String error = null;
			try
			{
				// The report text is not kept here. Only a SQLException message is returned, and
				// null means success.
				bean.getWorkloadReport(m_reportType, getEMConnection(), m_id);
			}
			catch (SQLException e)
			{
				error = e.getMessage();
			}

			return error;
		}
	}
}
