/*
 * Provides the export page of the SQL tuning set import/export controllers: the StsExportBean
 * class and name, the localized header, help topic and page, and the message key used once the
 * export job is scheduled. Requests reach it through the parent's onEvent, and only the
 * export-starting event is handled here. The bean gets the chosen set's name, owner and id from
 * request parameters, on top of the parent's settings.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.StsExportBean;

public class StsExportController extends StsImExportController {

	private static String EXPORT_STS_HELP_ID = "oemdba_consens_sql_tuning_sets_export_page";

	protected Class getBeanClass(PageInfo pageInfo) {
		return StsExportBean.class;
	}

	protected String getDefaultBeanName(PageInfo pageInfo) {
		return "stsExportBean";
	}

	protected String getPageHeader(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		ResourceBundle rs = null;
		// The header comes from the SQLMsg bundle localized for the request; a missing EXPORT_STS
		// key makes getString throw MissingResourceException.
		rs = NLSUtil.getBundle(SQLMsg.class.getName(), request);
		return rs.getString("EXPORT_STS");
	}

	protected String getHelpTopic(PageInfo pageInfo) {
		return EXPORT_STS_HELP_ID;
	}

	protected String getDefaultPage(PageInfo pageInfo) {
		return "/database/instance/sqlset/stsExport";
	}

	protected String onMoreEvent(String event, PageInfo pageInfo)
			throws ServletException, IOException {
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getParameter("pageName");
		request.setAttribute("target", request.getParameter("target"));

		// A null or empty event is treated as "exportSts", which clears the bean and shows the
		// export page; any other event returns null.
		if ((event == null) || (event.equals("")))
			event = "exportSts";
		Hashtable errors = new Hashtable();

		if (event.equals("exportSts")) {
			resetBean(pageInfo);
			return getDefaultPage(pageInfo);
		}

		return null;
	}

	/**
	 * Static, so it hides rather than overrides the parent's setDBError; like that method, it puts
	 * the DB_ERROR title and msg into the request's "errors" attribute.
	 */
	public static void setDBError(String msg, PageInfo pageInfo) {
		Hashtable errors = new Hashtable();
		HttpServletRequest request = pageInfo.getServletRequest();
		ResourceBundle rs = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

		errors.put("titleText", rs.getString("DB_ERROR"));
		errors.put("mainText", msg);
		request.setAttribute("errors", errors);
	}

	protected void setBeanProperties(PageInfo pageInfo,
			DBMonitoringObject dbmOb) {
		StsExportBean bean = (StsExportBean) dbmOb;
		// The parent sets the logged-in user name first; the set's name, owner and id then come
		// from request parameters and are null when absent.
		super.setBeanProperties(pageInfo, bean);
		HttpServletRequest request = pageInfo.getServletRequest();
		bean.setStsName(request.getParameter("stsName"));
		bean.setStsOwner(request.getParameter("stsOwner"));
		bean.setStsId(request.getParameter("stsId"));
	}

	/**
	 * Key in the SQLMsg bundle that onSubmitJob formats with the new job name.
	 */
	protected String getJobSuccessfulMessageId() {
		return "EXPORT_STS_JOB_CREATED_MSG";
	}

}
