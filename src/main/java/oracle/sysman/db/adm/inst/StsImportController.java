/*
 * Handles the import page of the SQL tuning set import/export flow. It supplies the parts that
 * depend on import: the StsImportBean class and its name, the localized IMPORT_STS header, the
 * help topic, the page path and the message ID for a created job. It answers the importSts event
 * by resetting the bean and showing the import page.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.sqlset.StsImportBean;

/**
 * Import variant of the SQL tuning set import/export controller.
 */
public class StsImportController extends StsImExportController {

	/**
	 * The help topic returned by getHelpTopic for this page.
	 */
	private static String IMPORT_STS_HELP_ID = "oemdba_consens_sql_tuning_sets_import_page";

	protected Class getBeanClass(PageInfo pageInfo) {
		return StsImportBean.class;
	}

	protected String getDefaultBeanName(PageInfo pageInfo) {
		return "stsImportBean";
	}

	protected String getPageHeader(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		// The header text is read from the SQLMsg bundle in the locale of the request.
		ResourceBundle rs = NLSUtil.getBundle("oracle.sysman.db.rsc.inst.SQLMsg", request);
		return rs.getString("IMPORT_STS");
	}

	protected String getHelpTopic(PageInfo pageInfo) {
		return IMPORT_STS_HELP_ID;
	}

	protected String getDefaultPage(PageInfo pageInfo) {
		return "/database/instance/sqlset/stsImport";
	}

	protected String onMoreEvent(String event, PageInfo pageInfo)
			throws ServletException, IOException {
		// Copying the target parameter to a request attribute lets the page keep the same target
		// whatever the event.
		pageInfo.getServletRequest().setAttribute("target",
				pageInfo.getServletRequest().getParameter("target"));

		if (event.equals("importSts")) {
			// Starting an import clears any values left in the bean by an earlier visit.
			resetBean(pageInfo);
			return getDefaultPage(pageInfo);
		}
		return null;
	}

	/**
	 * A resource key, not the message text itself.
	 */
	protected String getJobSuccessfulMessageId() {
		return "IMPORT_STS_JOB_CREATED_MSG";
	}
}
