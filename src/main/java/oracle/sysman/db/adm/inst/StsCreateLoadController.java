/*
 * Abstract base for the controllers of a multi-page wizard that creates and loads SQL tuning sets.
 * Its working state lives in a StsCreateLoadBean fetched through getBean. setRequestAttributes
 * exposes the bean's schedule bean, data sources and filter condition to the page. onEvent handles
 * the shared filter and time-picker events and hands every other event to the subclass's
 * onMoreEvent. Page names come from the subclass's getPage, and the current step arrives either as
 * a "pageId" request attribute or as a "value" parameter sent with source "step".
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.instance.sqlset.StsCreateLoadBean;
import oracle.sysman.emo.adm.instance.sqlset.StsDataSources;
import oracle.sysman.emo.adm.instance.sqlset.StsFilterCondition;
import oracle.sysman.emo.perf.hist.ExceptionLogger;

import org.apache.log4j.Category;

public abstract class StsCreateLoadController extends BaseController {
	// CONSTANTS
	private static Category s_log = Category.getInstance(
			"em.database.instance.sqlset");

	protected static final String S_CHANGE_DATA_SOURCE_EVENT = "changeDataSource";

	protected static final String S_CANCEL_EVENT = "cancel";

	protected static final String S_SUBMIT_EVENT = "submit";

	protected static final String S_SCHEDULE_BEAN = "scheduleBean";

	protected static final String S_PAGE_ID = "pageId";

	// Methods
	protected String getDefaultPage(PageInfo pageInfo) {
		// The wizard opens on page 1; what that page is depends on the subclass's getPage.
		return getPage(1);
	}

	protected void setRequestAttributes(PageInfo pageInfo) {
		super.setRequestAttributes(pageInfo);
		HttpServletRequest request = pageInfo
				.getServletRequest();
		// getSession(true) creates a session if the request has none, before the bean is read.
		request.getSession(true);
		StsCreateLoadBean bean = (StsCreateLoadBean) getBean(pageInfo);
		request.setAttribute("scheduleBean",
				bean.getScheduleBean());

		StsDataSources dataSources = getStsDataSources(pageInfo);
		StsFilterCondition filterCondition = getSQLsFilterCondition(pageInfo);

		request.setAttribute("searchSource",
				dataSources);
		request.setAttribute("filterCondition",
				filterCondition);
		request.setAttribute("dest", getControllerPath());

		String target = request.getParameter("target");
		String type = request.getParameter("type");
		if ((target == null) || (type == null)) {
			target = "";
			type = "";
		}

	}

	protected String onEvent(String event, PageInfo pageInfo) throws ServletException,
			IOException {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		// Copies the target parameter into a request attribute before any branch runs, so every
		// page returned from here sees it.
		request
				.setAttribute("target", request
						.getParameter("target"));

		request.getParameter("source");
		StsDataSources dataSources = getStsDataSources(pageInfo);
		// Adding a condition, or any event whose name begins with "deleteACondition", first runs
		// onSubmitForm and only then reads the bean's filter condition. BaseSQLUtils then applies
		// the change and picks the page to show, using the posted pageName.
		if ((event.equals("addACondition"))
				|| (event.startsWith("deleteACondition"))) {
			onSubmitForm(pageInfo);
			StsFilterCondition filterCondition = getSQLsFilterCondition(pageInfo);
			String currentPage = getCurrentPage(pageInfo);
			return BaseSQLUtils.onEventBaseSQLFilterCondition(event,
					pageInfo, filterCondition, currentPage);
		}

		// The time-picker event works on the data sources rather than the filter condition, and no
		// form submission is run first.
		if (event.equals("launchTimePicker")) {
			String currentPage = getCurrentPage(pageInfo);
			return BaseSQLUtils.onEventBaseSQLSearchSource(event, pageInfo,
					dataSources, currentPage);
		}

		// Any other event is left to the subclass.
		return onMoreEvent(event, pageInfo);
	}

	protected abstract String onMoreEvent(String event, PageInfo pageInfo)
			throws ServletException, IOException;

	/**
	 * Returns the wizard step to show, or -1 when none is given. A "pageId" request attribute, as
	 * set by setPageId in the same request, wins. Otherwise the "value" attribute is used, then
	 * the "value" parameter, but only when the source parameter is "step". For example,
	 * source=step with value=3 gives 3, while source=next with value=3 gives -1. A non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	protected int getPageId(PageInfo pageInfo) {
		int pageId = -1;
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String pageIdAttribute = (String) request.getAttribute("pageId");
		if ((pageIdAttribute != null) && (pageIdAttribute.length() > 0)) {
			pageId = Integer.parseInt(pageIdAttribute);
		} else {
			String value = (String) request.getAttribute("value");
			if (value == null) {
				value = request.getParameter("value");
			}
			if (("step".equals(request.getParameter("source")))
					&& (value != null) && (!value.equals(""))) {
				pageId = Integer.parseInt(value);
			}

		}

		return pageId;
	}

	protected abstract String getPage(int pageNumber);

	/**
	 * Forwards to the SQL tuning sets list for the request's target and type and returns null
	 * instead of a page name; redirectToSTSsPage sets the same forward with no return value.
	 */
	protected String gotoSTSsPage(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String url = LinkingUtil.getSqlTuningSetsURL(
				request.getContextPath(),
				request.getParameter("target"),
				request.getParameter("type"));
		setPageForward(pageInfo, new PageForward(url,
				true));
		return null;
	}

	protected String getCurrentPage(PageInfo pageInfo) {
		return pageInfo.getServletRequest().getParameter("pageName");
	}

	/**
	 * Runs onSubmitForm, records on the bean whether SQL is to be shown, and returns the name of
	 * page pageNumber.
	 */
	protected String onShowSql(PageInfo pageInfo, boolean showSql, int pageNumber) {
		onSubmitForm(pageInfo);
		StsCreateLoadBean bean = (StsCreateLoadBean) getBean(pageInfo);
		bean.setIsShowSql(showSql);
		return getPage(pageNumber);
	}

	/**
	 * Stores the step as a string attribute, which getPageId reads ahead of any request parameter;
	 * for example 2 becomes "2".
	 */
	protected void setPageId(PageInfo pageInfo, int pageId) {
		pageInfo.getServletRequest().setAttribute("pageId",
				"" + pageId);
	}

	protected StsDataSources getStsDataSources(PageInfo pageInfo) {
		StsCreateLoadBean bean = (StsCreateLoadBean) getBean(pageInfo);
		return bean.getStsDataSources();
	}

	protected abstract String getControllerPath();

	/**
	 * Builds a query-string suffix such as "&target=T&type=Y" only when both parameters are
	 * present; otherwise returns an empty string.
	 */
	private String getTargetInfoForLink(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String targetInfo = "";
		String target = request.getParameter("target");
		String type = request.getParameter("type");
		if ((target != null) && (type != null)) {
			targetInfo = "&target=" + target + "&type=" + type;
		}

		return targetInfo;
	}

	/**
	 * Prints the stack trace into an in-memory buffer with an initial capacity of 1000 chars. The
	 * whole text is logged as one error message, and nothing is logged when error logging is off
	 * for the category.
	 */
	public static final void logStackTrace(Throwable throwable) {
		StringWriter stringWriter = new StringWriter(
				1000);
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		ExceptionLogger exceptionLogger = new ExceptionLogger(
				s_log);
		if (exceptionLogger.isErrorEnabled())
			s_log.error(stringWriter.toString());
	}

	protected StsFilterCondition getSQLsFilterCondition(PageInfo pageInfo) {
		StsCreateLoadBean bean = (StsCreateLoadBean) getBean(pageInfo);
		return bean.getFilterCondition();
	}

	protected void redirectToSTSsPage(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo
				.getServletRequest();
		String url = LinkingUtil.getSqlTuningSetsURL(
				request.getContextPath(),
				request.getParameter("target"),
				request.getParameter("type"));
		setPageForward(pageInfo, new PageForward(url,
				true));
	}

	/**
	 * Builds a link to the scheduler job view for the named job and schema, then appends the
	 * request's target and type parameters through ParamUtil.
	 */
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

	protected abstract String getConfirmationKey();
}
