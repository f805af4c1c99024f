/*
 * Base for the import and export controllers of SQL tuning sets, whose pages are backed by a
 * StsImExportBean. onEvent sends "ok" through onSubmitForm, which copies request parameters into
 * the bean and its schedule bean and collects validation errors. The job is scheduled through
 * onSubmitJob only when no errors come back. "cancel" and a successful submit both leave for the
 * request's backURL when isLocalURL accepts it, and for the SQL tuning sets list otherwise.
 * Messages reach pages as "errors" or "info" hashtables keyed by titleText and mainText.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.PageDef;
import oracle.sysman.emo.adm.instance.sqlset.StsImExportBean;

/**
 * This class is the abstract base class for the import/export controller
 * for SQL tuning sets.
 */
public abstract class StsImExportController extends BaseController {

	// CONSTANTS

	protected static final String S_CHANGE_DATA_SOURCE_EVENT = "changeDataSource";

	protected static final String S_CANCEL_EVENT = "cancel";

	protected static final String S_SUBMIT_EVENT = "submit";

	protected static final String S_SCHEDULE_BEAN = "scheduleBean";

	protected static final String S_PAGE_ID = "pageId";
	/**
	 * The array of page definitions for this wizard.
	 */
	protected static PageDef s_pages[];

	// Methods
	protected void setRequestAttributes(PageInfo pageInfo) {
		super.setRequestAttributes(pageInfo);
		HttpServletRequest request = pageInfo
				.getServletRequest();
		request.getSession(true);
		StsImExportBean bean = (StsImExportBean) getBean(pageInfo);
		request.setAttribute("scheduleBean",
				bean.getScheduleBean());
		// The bean is also published under the subclass's bean name so the page can read it
		// directly.
		request.setAttribute(getDefaultBeanName(pageInfo),
				getBean(pageInfo));
		Help.setHelpTopic(request, getHelpTopic(pageInfo));

	}

	protected abstract String getHelpTopic(PageInfo pageInfo);

	protected String onEvent(String event, PageInfo pageInfo) throws ServletException,
			IOException {
		pageInfo.getServletRequest();
		if ((event == null) || (event.equals(""))) {
			return getDefaultPage(pageInfo);
		}
		// Validation errors redisplay the page with the errors attached, and no job is scheduled.
		if (event.equals("ok")) {
			Hashtable errors = onSubmitForm(pageInfo);
			if ((errors != null) && (!errors.isEmpty())) {
				pageInfo.getServletRequest().setAttribute("errors", errors);
				return getDefaultPage(pageInfo);
			}
			return onSubmitJob(pageInfo);
		} else if (event.equals("cancel")) {
			return onCancel(pageInfo);
		} else if (event.equals("changeDirectoryObject")) {
			onSubmitForm(pageInfo);
			return getDefaultPage(pageInfo);
		}
		return onMoreEvent(event, pageInfo);
	}

	protected void setBeanProperties(PageInfo pageInfo,
			DBMonitoringObject dbmOb) {
		StsImExportBean bean = (StsImExportBean) dbmOb;
		super.setBeanProperties(pageInfo, bean);
		// Copies the logged-in user name onto the bean after the parent's properties are set.
		String un = getLoggedInUserName(pageInfo);
		bean.setLoggedInUserName(un);
	}

	protected abstract String onMoreEvent(String event, PageInfo pageInfo)
			throws ServletException, IOException;

	/**
	 * Fills the bean from request parameters and returns the errors found, or null when there is
	 * no bean. Order: the bean's own properties, then the tablespace index chosen on the page,
	 * then the schedule bean's properties into the same error table. When any error was recorded,
	 * the table also gets the localized validation title and text, so a non-empty result always
	 * carries titleText and mainText.
	 */
	protected Hashtable onSubmitForm(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		request.getParameter("pageName");
		Hashtable errors = new Hashtable();
		StsImExportBean bean = (StsImExportBean) getBean(pageInfo);
		if (bean == null) {
			return null;
		}
		BeanUtils.setPropertiesFromRequest(bean, request,
				errors);
		int selectedIndex = getSelectedIndexForTablespace(pageInfo);

		bean.setSelectedIndexForTablespaceUIDataSource(selectedIndex);

		bean.getSelectedTablespace();
		BeanUtils.setPropertiesFromRequest(bean.getScheduleBean(),
				request, errors);
		if ((errors != null) && (!errors.isEmpty())) {
			ResourceBundle rs = NLSUtil.getBundle(DBMsg.class.getName(),
					request);
			errors.put("titleText", rs.getString("VALIDATION_ERROR"));
			errors.put("mainText", rs.getString("CORRECT_ERROR"));
		}

		return errors;
	}

	/**
	 * Reads the index of the selected tablespace row and defaults to 0 when the parameter is
	 * absent or not an integer; for example "2" gives 2 and "x" gives 0.
	 */
	protected int getSelectedIndexForTablespace(PageInfo pageInfo) {
		// tablespaceUIDataSource:selected
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String selected = request
				.getParameter("tablespaceUIDataSource:selected");
		int index = 0;

		if (selected != null) {
			try {
				index = Integer.parseInt(selected);
			} catch (Exception e) {
			}
		}

		return index;
	}

	protected String onCancel(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String backURL = request.getParameter("backURL");

		// A backURL that is missing or not local is never forwarded to; the SQL tuning sets page
		// is used instead.
		if ((backURL == null) || (!isLocalURL(backURL))) {
			redirectToSTSsPage(pageInfo);
			return null;
		}
		setPageForward(pageInfo, new PageForward(backURL,
				true));
		return null;
	}

	private static boolean isLocalURL(String url) {
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) < ' ')
				return false;
		}
		// Control characters were rejected above, so trim can only remove spaces here.
		String u = url.trim();
		if (u.startsWith("//") || u.startsWith("\\") || u.startsWith("/\\"))
			return false;
		int colon = u.indexOf(':');
		if (colon < 0)
			return true;
		for (int i = 0; i < colon; i++) {
			char c = u.charAt(i);
			if ((c == '/') || (c == '?') || (c == '#'))
				return true;
		}
		return false;
	}

	/**
	 * Schedules the job from the bean. On success it formats the subclass's message with the job
	 * name, stores the confirmation and sets a forward back. On SQLException the exception's
	 * message is shown as a SQL error and no forward is set. Either way the default page name is
	 * returned.
	 */
	protected String onSubmitJob(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		HttpSession session = request
				.getSession(true);
		Hashtable showMessages = null;
		StsImExportBean bean = (StsImExportBean) getBean(pageInfo);
		try {
			String jobName = bean.scheduleJob();

			ResourceBundle rs = NLSUtil.getBundle(DBMsg.class.getName(),
					request);

			ResourceBundle rs1 = NLSUtil.getBundle(SQLMsg.class.getName(),
					request);
			Object messageArgs[] = { jobName };
			String message = MessageFormat.format(
					rs1.getString(getJobSuccessfulMessageId()), messageArgs);
			Hashtable confirmation = new Hashtable();
			confirmation.put("titleText", rs.getString("CONFIRMATION"));
			confirmation.put("mainText", message);
			// Kept in the session rather than the request, so it outlives this request.
			session.setAttribute("pageForwardInfo", confirmation);
			redirectBack(pageInfo);
		} catch (SQLException e) {
			Hashtable errors = new Hashtable();
			errors.put("titleText", NLSUtil.getBundle(DBMsg.class.getName(),
					request).getString("SQL_ERROR"));
			errors.put("mainText", e.getMessage());
			request.setAttribute("errors", errors);
		}
		return getDefaultPage(pageInfo);
	}

	protected abstract String getJobSuccessfulMessageId();

	/**
	 * Puts a confirmation with the DBObjectMsg title into the request as "info"; when the flag is
	 * true it is also saved in the session under "export_import_sts_info".
	 */
	private void setConfirmation(String msg, PageInfo pageInfo, boolean trueOrFalse) {
		Hashtable hashtable = new Hashtable();

		HttpServletRequest request = pageInfo.getServletRequest();

		HttpSession session = request.getSession(true);

		ResourceBundle rs = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
		hashtable.put("titleText", rs.getString("CONFIRMATION"));
		hashtable.put("mainText", msg);
		if (trueOrFalse)
			session.setAttribute("export_import_sts_info", hashtable);

		request.setAttribute("info", hashtable);
	}

	protected String getSchedulerJobLink(PageInfo pageInfo, String jobName, String schemaName) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String link = request.getContextPath()
				+ "/console/database/instance/schr/job"
				+ "?event=view" + "&fromPage=scheduled" + "&sname="
				+ schemaName + "&oname=" + jobName;
		link = ParamUtil.appendParams(link, "target,type", request);
		return link;
	}

	/**
	 * Builds the breadcrumb trail in order: the target links from addTargetLinks, then the SQL
	 * tuning sets page, then the bean's header as plain text. The Vector is then copied into an
	 * array of exactly its size.
	 */
	public Link[] getNavigatorPath(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		request.getSession(true);

		Vector links = new Vector();
		ResourceBundle.getBundle(DBMsg.class.getName(),
				request.getLocale());

		DBMonitoringLinkFactory.addTargetLinks(pageInfo, links,
				2);
		DBMonitoringLinkFactory.addSqlTuningSetsPage(pageInfo,
				links);
		StsImExportBean bean = (StsImExportBean) getBean(pageInfo);
		String header = bean.getHeader();
		DBMonitoringLinkFactory.addPlainTextLink(pageInfo, links, header);
		Link[] linkArray = new Link[links.size()];
		links.copyInto(linkArray);
		return linkArray;
	}

	/**
	 * Shows msg as an information message in this request and also caches the same table under
	 * "valerrors" through setCachedObject.
	 */
	public void setValidationWarning(String msg, PageInfo pageInfo) {
		Hashtable hashtable = new Hashtable();

		HttpServletRequest request = pageInfo.getServletRequest();
		ResourceBundle rs = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
		hashtable.put("titleText", rs.getString("INFORMATION"));
		hashtable.put("mainText", msg);
		request.setAttribute("info", hashtable);
		setCachedObject(pageInfo, "valerrors", hashtable);
	}

	/**
	 * True only for a non-null string that still has characters after trim; null, "" and "  " all
	 * give false.
	 */
	protected boolean isValidString(String s) {
		if ((s != null) && (s.trim().length() > 0))
			return true;
		return false;
	}

	public static void setDBError(String errorStr, PageInfo pageInfo) {
		Hashtable hashtable = new Hashtable();

		HttpServletRequest request = pageInfo.getServletRequest();
		ResourceBundle rs = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
		hashtable.put("titleText", rs.getString("DB_ERROR"));
		hashtable.put("mainText", errorStr);
		request.setAttribute("errors", hashtable);
	}

	/**
	 * Leaves the version comparison to the connection, against the "10.2.0.0.0" string.
	 */
	protected boolean isVersion10gR2OrHigher(PageInfo pageInfo) {
		return getEMConnection(pageInfo).isVersionEqualOrHigher("10.2.0.0.0");
	}

	/**
	 * Makes the same choice as onCancel: a local backURL is forwarded to, and anything else goes
	 * to the SQL tuning sets list.
	 */
	private void redirectBack(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String backURL = request.getParameter("backURL");

		if ((backURL != null) && (isLocalURL(backURL))) {
			setPageForward(pageInfo, new PageForward(backURL,
					true));
		} else
			redirectToSTSsPage(pageInfo);
	}

	private void redirectToSTSsPage(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String url = LinkingUtil.getSqlTuningSetsURL(
				request.getContextPath(),
				request.getParameter("target"),
				request.getParameter("type"));
		setPageForward(pageInfo, new PageForward(url,
				true));
	}
}
