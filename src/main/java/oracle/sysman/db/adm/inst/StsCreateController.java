/*
 * Drives a five-step wizard that creates a SQL tuning set: options, load methods, filter options,
 * schedule and review. A static table, s_pages, maps each page id to its page name, help topic and
 * title key, and the header, help and page-name lookups all read it. Requests arrive either as
 * goto navigation through handleGoto or as named events through onMoreEvent. Both paths copy
 * request parameters into the StsCreateBean from getBean through onSubmitForm before validating or
 * choosing the next page. When the user asks for an empty set, navigation skips the data-loading
 * steps, and onSubmitJob creates the set, optionally schedules a load job, and redirects to a
 * local back URL or to the tuning sets page.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.sqlset.PageDef;
import oracle.sysman.emo.adm.instance.sqlset.StsCreateBean;

public class StsCreateController extends StsCreateLoadController
{
	/**
	 * Page ids start at 1 and double as indexes into s_pages. They also travel as strings in the
	 * "value" parameter, so handleGoto and adjustPageFlow compare against "" + id.
	 */
	private static int CREATE_STS_OPTIONS_PAGE_ID  		= 1;
	private static int CREATE_STS_LOAD_METHODS_PAGE_ID  = 2;
	private static int CREATE_STS_FILTER_OPTIONS_PAGE_ID  = 3;
	private static int CREATE_STS_SCHEDULE_PAGE_ID = 4;
	private static int CREATE_STS_REVIEW_PAGE_ID  = 5;
	
	private static String CREATE_STS_OPTIONS_PAGE  		= "/database/instance/sqlset/stsCreateOptions";
	private static String CREATE_STS_LOAD_METHODS_PAGE  = "/database/instance/sqlset/stsCreateLoadMethods";
	private static String CREATE_STS_FILTER_OPTIONS_PAGE  = "/database/instance/sqlset/stsCreateFilterOptions";
	private static String CREATE_STS_SCHEDULE_PAGE  = "/database/instance/sqlset/stsCreateSchedule";
	private static String CREATE_STS_REVIEW_PAGE  = "/database/instance/sqlset/stsCreateReview";
	
	/**
	 * Request parameter name of the empty-set checkbox on the options page. Its presence, not its
	 * value, marks the set as empty.
	 */
	private static String EMPTY_STS_CHECKBOX = "emptySts";

	/**
	 * Indexed by page id. Slot 0 is a placeholder returned for out-of-range ids, so its name, help
	 * and header fields are null.
	 */
	protected static PageDef[] s_pages = new PageDef[6];	

	static
	{
		s_pages[0] = new PageDef(-1, null, null, null);
		s_pages[1] = new PageDef(CREATE_STS_OPTIONS_PAGE_ID, CREATE_STS_OPTIONS_PAGE, 
					"oemdba_consens_sql_tuning_sets_create_wizard", "STS_CREATE_OPTIONS_TITLE");
		s_pages[2] = new PageDef(CREATE_STS_LOAD_METHODS_PAGE_ID, CREATE_STS_LOAD_METHODS_PAGE, 
					"oemdba_consens_sql_tuning_sets_create_wizard", "STS_CREATE_LOAD_METHODS_TITLE");
		s_pages[3] = new PageDef(CREATE_STS_FILTER_OPTIONS_PAGE_ID, CREATE_STS_FILTER_OPTIONS_PAGE, 
					"oemdba_consens_sql_tuning_sets_create_wizard", "STS_CREATE_FILTER_OPTIONS_TITLE");
		s_pages[4] = new PageDef(CREATE_STS_SCHEDULE_PAGE_ID, CREATE_STS_SCHEDULE_PAGE, 
					"oemdba_consens_sql_tuning_sets_create_wizard", "STS_CREATE_SCHEDULE_TITLE");
		s_pages[5] = new PageDef(CREATE_STS_REVIEW_PAGE_ID, CREATE_STS_REVIEW_PAGE, 
					"oemdba_consens_sql_tuning_sets_create_wizard", "STS_CREATE_REVIEW_TITLE");
	}
	
	public static PageDef getPageDef(int pageId)
	{
		// Ids 1 to 5 return their own entry. Zero, negatives and 6 or more fall back to the
		// placeholder, so getPage returns null rather than throwing.
		if (pageId > 0 && pageId < s_pages.length)
			return s_pages[pageId];
		else
			return s_pages[0];
	}

	protected String getPage(int pageId)
	{
		return getPageDef(pageId).getPageName();
	}

	protected Class getBeanClass(PageInfo pageInfo)
	{
		return StsCreateBean.class;
	}

	protected String getControllerPath()
	{
		return "/console/database/instance/stsCreate";
	}

	protected String getDefaultBeanName(PageInfo pageInfo)
	{
		return "stsCreateBean";
	}

	protected String getPageHeader(PageInfo pageInfo)
	{
		int pageId = getPageId(pageInfo);
		// A missing or non-positive id is treated as the first page, so the header and help always
		// come from a real entry rather than the null placeholder.
		if (pageId <= 0) pageId = CREATE_STS_OPTIONS_PAGE_ID;
		
		String pageHeaderId = getPageDef(pageId).getPageHeaderId();
		String pageHeader = null;

		if (pageHeaderId != null)
		{
			HttpServletRequest req = pageInfo.getServletRequest();
			ResourceBundle sqlResourceBundle = NLSUtil.getBundle(SQLMsg.class.getName(), req);

			// Title keys are resolved from the SQL message bundle for the request's locale.
			pageHeader  = sqlResourceBundle.getString(pageHeaderId);
		}
		return pageHeader;
	}

	protected String getHelpTopic(PageInfo pageInfo)
	{
		int pageId = getPageId(pageInfo);
		if (pageId <= 0) pageId = CREATE_STS_OPTIONS_PAGE_ID;
		
		String helpId = getPageDef(pageId).getHelpId();

		return helpId;
	}

	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
        HttpServletRequest req = pageInfo.getServletRequest();
		// A session is created if none exists; the returned session itself is not used here.
		req.getSession(true);
		Vector vLinks = new Vector();

		// The navigation path is the target links followed by the tuning sets page, copied into an
		// array in that order.
		DBMonitoringLinkFactory. addTargetLinks(pageInfo, vLinks, 2);
		DBMonitoringLinkFactory. addSqlTuningSetsPage(pageInfo, vLinks);
	        Link[] links = new Link[vLinks.size()];
	    	vLinks.copyInto(links);
	    	return links;
	}

	protected String handleGoto(PageInfo pageInfo) throws ServletException,IOException
	{
		HttpServletRequest req = pageInfo.getServletRequest();
        String pageName = req.getParameter("pageName");
        String sGoto = req.getParameter("value");
        String sSrc = req.getParameter("source");
        String sTarget = req.getParameter("target");
        req.setAttribute("target", sTarget);

		// If any of pageName, value or source is missing or empty, the request goes to the base
		// onGoto handling without binding or validating the form.
		if (pageName == null ||
            pageName.equals("") ||
            sGoto == null ||
            sGoto.equals("") ||
            sSrc == null ||
            sSrc.equals(""))
        {
            onGoto(pageInfo);
            return null;
        }
        
        // Form values are bound first, then page-specific checks add to the same table. A
        // non-empty table keeps the user on the submitting page, with the errors both set on the
        // request and cached.
        Hashtable hashTable = onSubmitForm(pageInfo);
		doValidation(pageInfo, hashTable, pageName);

		if (hashTable != null && !hashTable.isEmpty())
		{
			req.setAttribute("errors", hashTable);
			setCachedObject(pageInfo, "errors", hashTable);
			return pageName;
		}
		else
		{
			StsCreateBean stsCreateBean = (StsCreateBean) getBean(pageInfo);
			// For an empty set the requested target is remapped. Moving to the load methods page
			// (2) goes to review (5), and moving to the schedule page (4) goes to options (1), so
			// an empty set never shows the load, filter or schedule pages.
			if (stsCreateBean.getEmptySts() == true)
			{
				if  (sGoto.equals("" + CREATE_STS_LOAD_METHODS_PAGE_ID) ||
					sGoto.equals("" + CREATE_STS_SCHEDULE_PAGE_ID))
					adjustPageFlow(pageInfo, sGoto);
			}

			int pageId = getPageId(pageInfo);
			// The id from getPageId is remapped again with the same rule, so the returned page
			// name follows the skip even when the id is still the original target. For example,
			// Next on options with value "2" ends on the review page.
			if (stsCreateBean.getEmptySts() == true)
			{
				if (pageId == CREATE_STS_LOAD_METHODS_PAGE_ID)
					pageId = CREATE_STS_REVIEW_PAGE_ID;
				else if (pageId == CREATE_STS_SCHEDULE_PAGE_ID)
					pageId = CREATE_STS_OPTIONS_PAGE_ID;
			}

			return getPageDef(pageId).getPageName();
		}
	}

	protected void adjustPageFlow(PageInfo pageInfo, String nextPageId)
	{
		// Only ids 2 and 4 are rewritten; any other target is stored back unchanged as the "value"
		// request attribute.
		if (nextPageId.equals("" + CREATE_STS_LOAD_METHODS_PAGE_ID))
			nextPageId = "" + CREATE_STS_REVIEW_PAGE_ID;
		else if (nextPageId.equals("" + CREATE_STS_SCHEDULE_PAGE_ID))			
			nextPageId = "" + CREATE_STS_OPTIONS_PAGE_ID;

		pageInfo.getServletRequest().setAttribute("value", nextPageId);
	}

	protected void doValidation(PageInfo pageInfo, Hashtable hashtable, String pageName)
	{
		// Only the options and load methods pages are validated. Errors go into the table passed
		// in, which handleGoto then inspects.
		if (CREATE_STS_OPTIONS_PAGE.equals(pageName))
		{
			StsCreateBean stsCreateBean = (StsCreateBean) getBean(pageInfo);
			stsCreateBean.validateStsName(hashtable);
		}
		else if (CREATE_STS_LOAD_METHODS_PAGE.equals(pageName))
		{
			StsCreateBean stsCreateBean = (StsCreateBean)getBean(pageInfo);
			
			stsCreateBean.getStsDataSources().validateCustomizedInterval(hashtable);
			stsCreateBean.getStsDataSources().validateIncrementalChoices(hashtable);						
		}
	}

	protected String onMoreEvent(String event, PageInfo pageInfo) throws ServletException,IOException
	{
        HttpServletRequest req = pageInfo.getServletRequest();
        String pageName = req.getParameter("pageName");
        // An absent or empty event starts a new wizard: the bean is reset and the default page
        // returned.
        if (event == null || event.equals(""))
	        event = "createSts";
	        
		if (event.equals("createSts"))
		{
			resetBean(pageInfo);
			return getDefaultPage(pageInfo);
		}
		else if ("changeDataSource".equals(event))
		{
			return onChangeDataSource(pageInfo);
		}
		else if ("cancel".equals(event))
		{
			return onCancel(pageInfo);
		}
		else if (event.equals("show"))
		{
			return onShowSql(pageInfo, true, CREATE_STS_REVIEW_PAGE_ID);
		}
		else if (event.equals("hide"))
		{
			return onShowSql(pageInfo, false, CREATE_STS_REVIEW_PAGE_ID);
		}
		else if (event.equals("finish"))
		{
			return onFinish(pageInfo);
		}
		else if (event.equals("chooseAWRTimePeriod") ||
			(event.equals("submit") &&
	             getPageDef(CREATE_STS_LOAD_METHODS_PAGE_ID).getPageName().equals(pageName)))
		{
			onSubmitForm(pageInfo);
			return getPageDef(CREATE_STS_LOAD_METHODS_PAGE_ID).getPageName();
		}
		else if (event.equals("submitJob"))
		{
			return onSubmitJob(pageInfo);
		}
		// Unrecognised events return null.
		return null;
	}

	protected String onSubmitJob(PageInfo pageInfo)
	{
        HttpServletRequest req = pageInfo.getServletRequest();
        HttpSession session = req.getSession(true);
        StsCreateBean stsCreateBean = (StsCreateBean)getBean(pageInfo);

        String scheduledJobName = null;
		try
		{
			// Creates the set and, when requested, schedules a load job. A null job name means no
			// job was created, so only the creation message is shown.
			scheduledJobName = stsCreateBean.executeAndScheduleJob();
			ResourceBundle dbMsgBundle = NLSUtil.getBundle(DBMsg.class.getName(), req);			
			ResourceBundle sqlMsgBundle = NLSUtil.getBundle(SQLMsg.class.getName(), req);
						
			Object msgArgs[] = {stsCreateBean.getStsName()};
			// With a job, the text is STS_CREATED_MSG filled with the set name, followed by
			// LOAD_STS_JOB_CREATED_MSG filled with the job name and then the set name.
			String mainText = MessageFormat.format(sqlMsgBundle.getString("STS_CREATED_MSG"), msgArgs);
			if (scheduledJobName != null)
			{
				msgArgs = new Object[2];
				msgArgs[0] = scheduledJobName;
				msgArgs[1] = stsCreateBean.getStsName();
				mainText += MessageFormat.format(sqlMsgBundle.getString("LOAD_STS_JOB_CREATED_MSG"), msgArgs);
			}
	    	
			Hashtable vector = new Hashtable();
			vector.put("titleText", dbMsgBundle.getString("CONFIRMATION"));
			vector.put("mainText", mainText);
			// The confirmation title and text are stored in the session under pageForwardInfo
			// before the redirect is set, so they outlive this request.
			session.setAttribute("pageForwardInfo", vector);	
			redirectBack(pageInfo, stsCreateBean.getStsName(), stsCreateBean.getOwner(), scheduledJobName, stsCreateBean.getLoggedInUserName());
		}

        catch (SQLException e)
		{
			// On a SQL failure no redirect is set. The database message goes onto the request as
			// errors and the review page is shown again.
			Hashtable vector = new Hashtable();
			ResourceBundle msgsBundle = NLSUtil.getBundle(DBMsg.class.getName(), req);			
			vector.put("titleText", msgsBundle.getString("SQL_ERROR"));
			vector.put("mainText", e.getMessage());

			// trigger an inline error
			req.setAttribute("errors", vector);
		}
        
        // The review page name is returned on both success and failure.
        return getPageDef(CREATE_STS_REVIEW_PAGE_ID).getPageName();
	}

	protected void redirectBack(PageInfo pageInfo, String stsName, String stsOwner, String stsJobName, String stsJobOwner)
	{
		HttpServletRequest req = pageInfo.getServletRequest();
		String backURL = req.getParameter("backURL");

		// The caller's back URL is used only if isLocalURL accepts it. The new set's name, owner,
		// job name and job owner are appended to it as encoded parameters, each prefixed with "&".
		if (backURL != null && isLocalURL(req, backURL))
		{
			StringBuffer encodedURL = new StringBuffer(backURL);
			encodedURL.append("&newStsName=" + URLUtil.encode(stsName));
			encodedURL.append("&newStsOwner=" + URLUtil.encode(stsOwner));
			encodedURL.append("&stsJobName=" + URLUtil.encode(stsJobName));
			encodedURL.append("&stsJobOwner=" + URLUtil.encode(stsJobOwner));

			PageForward forward = new PageForward(encodedURL.toString(), true);
			setPageForward(pageInfo, forward);
		}
		else
			redirectToSTSsPage(pageInfo);
	}

	protected String onChangeDataSource(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		return getPage(CREATE_STS_LOAD_METHODS_PAGE_ID);
	}

	protected String onCancel(PageInfo pageInfo)
	{
        HttpServletRequest req = pageInfo.getServletRequest();

		String backURL = req.getParameter("backURL");
		// Without a usable back URL, cancel returns to the tuning sets page built from the target,
		// context path and target type parameters.
		if (backURL == null || backURL.length() == 0 || !isLocalURL(req, backURL))
		{
			String target = req.getParameter("target");
			String contextPath = req.getContextPath();
			String targetType = req.getParameter("type");
			backURL = LinkingUtil.getSqlTuningSetsURL(contextPath, target, targetType);
		}

		PageForward forward = new PageForward(backURL, true);
		setPageForward(pageInfo, forward);
		return null;
	}

	protected String onFinish(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		// The review page id is recorded before its name is returned, so later page-id lookups
		// report the review page.
		setPageId(pageInfo, CREATE_STS_REVIEW_PAGE_ID);

		return getPage(CREATE_STS_REVIEW_PAGE_ID);
	}
	
	protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject ao)
	{
		// Only StsCreateBean instances are configured; anything else is left untouched, including
		// by the base class.
		if (!(ao instanceof StsCreateBean))
			return;
			
		StsCreateBean stsBean = (StsCreateBean)ao;
		super.setBeanProperties(pageInfo, stsBean);
		stsBean.setLoggedInUserName(BeanUtils.prepForSQL(getLoggedInUserName(pageInfo)));
		
		// Empty sets are allowed unless the request carries emptyStsAllowed with exactly the value
		// "no"; an absent parameter allows them.
		boolean emptyStsAllowed = (!"no".equals(pageInfo.getServletRequest().getParameter("emptyStsAllowed")));
		stsBean.setAllowEmtpySts(emptyStsAllowed);
	}

	protected Hashtable onSubmitForm(PageInfo pageInfo)
	{
        HttpServletRequest req = pageInfo.getServletRequest();
        
        String pageName = req.getParameter("pageName");
		Hashtable hashtable = new Hashtable();

		StsCreateBean stsCreateBean = (StsCreateBean)getBean(pageInfo);
		if (stsCreateBean == null)
			return null;

		// Common bean properties are bound on every page. The page name then selects which nested
		// bean also receives request values, and binding errors collect in the same table.
		BeanUtils.setPropertiesFromRequest(stsCreateBean, req, hashtable);

		if (CREATE_STS_OPTIONS_PAGE.equals(pageName))
		{
			String emptyStsCheckBoxValue = req.getParameter(EMPTY_STS_CHECKBOX);
			// An unchecked checkbox sends no parameter, so its absence clears the empty-set flag.
			stsCreateBean.setEmptySts(emptyStsCheckBoxValue != null);
		}
		else if (CREATE_STS_LOAD_METHODS_PAGE.equals(pageName))
		{
			BeanUtils.setPropertiesFromRequest(stsCreateBean.getStsDataSources(), req, hashtable);
		}
		else if (CREATE_STS_FILTER_OPTIONS_PAGE.equals(pageName))
		{
			// Filter conditions are bound by BaseSQLUtils into the object from
			// getSQLsFilterCondition.
			BaseSQLUtils.onSubmitBaseSQLFilterCondition(getSQLsFilterCondition(pageInfo), pageInfo, hashtable);
		}
		else if (CREATE_STS_SCHEDULE_PAGE.equals(pageName))
		{
			BeanUtils.setPropertiesFromRequest(stsCreateBean.getScheduleBean(), req, hashtable);
		}

		// When any binding error occurs, a generic title and main text are added so the table can
		// be shown directly as an error box.
		if (hashtable != null && !hashtable.isEmpty())
		{
			ResourceBundle dbResources = NLSUtil.getBundle(DBMsg.class.getName(), req);			
			hashtable.put("titleText", dbResources.getString("VALIDATION_ERROR"));
			hashtable.put("mainText", dbResources.getString("CORRECT_ERROR"));
		}
		return hashtable;
	}

	/**
	 * Publishes the error as a table with titleText and mainText under the request attribute
	 * errors, the same shape the form and job handlers use.
	 */
	public static void setDBError(String msg, PageInfo pageInfo)
	{
		Hashtable vector = new Hashtable();
        HttpServletRequest req = pageInfo.getServletRequest();
		vector.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), req).getString("DB_ERROR"));
		vector.put("mainText", msg);
		req.setAttribute("errors", vector);
	}

	protected void setRequestAttributes(PageInfo pageInfo)
	{
		super.setRequestAttributes(pageInfo);		

		HttpServletRequest req = pageInfo.getServletRequest();
		
		// The help topic follows the current page id, defaulting to the options page.
		Help.setHelpTopic(req, getHelpTopic(pageInfo));
	}
	
	//******************************************************************
	// $$$ internal utilities
	//******************************************************************
	protected String getConfirmationKey()
	{
		return "create_sts_info";
	}
	private boolean isValidString(String str)
	{
		return str != null && str.trim().length() > 0;
	}

	private static boolean isLocalURL(HttpServletRequest req, String url)
	{
		// Any character below space, such as a newline or other control character, rejects the URL
		// outright.
		for (int i = 0; i < url.length(); i++)
		{
			if (url.charAt(i) < ' ')
				return false;
		}
		String s = url.trim();
		// A leading single slash is a path on this server. "//" and "/\" are rejected because they
		// can be read as a reference to another host.
		if (s.startsWith("/"))
			return !s.startsWith("//") && !s.startsWith("/\\");
		if (s.startsWith("\\"))
			return false;

		int colon = s.indexOf(':');
		int slash = s.indexOf('/');
		int query = s.indexOf('?');
		int hash = s.indexOf('#');
		// No colon, or a colon after the first slash, question mark or hash, means there is no
		// scheme, so the URL is relative. For example, "page?a=b:c" is accepted here.
		if (colon < 0 || (slash >= 0 && slash < colon) ||
			(query >= 0 && query < colon) || (hash >= 0 && hash < colon))
			return true;

		try
		{
			// A URL with a scheme is accepted only for http or https with a host equal, ignoring
			// case, to the request's server name. URLs that cannot be parsed are rejected.
			URI uri = new URI(s);
			String scheme = uri.getScheme();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) &&
				uri.getHost() != null && uri.getHost().equalsIgnoreCase(req.getServerName());
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}
	
	/**
	 * Warnings are set under info rather than errors and cached as valerrors, so they display as
	 * information.
	 */
	public void setValidationWarning(String msg, PageInfo pageInfo)
	{
		Hashtable vector = new Hashtable();
        HttpServletRequest req = pageInfo.getServletRequest();
		vector.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), req).getString("INFORMATION"));
		vector.put("mainText", msg);
		req.setAttribute("info", vector);
		setCachedObject(pageInfo, "valerrors", vector);
	}

	protected boolean isVersion10gR2OrHigher(PageInfo pageInfo)
	{
		// Compares the connected database's version with "10.2.0.0.0" through the EM connection.
		return getEMConnection(pageInfo).isVersionEqualOrHigher("10.2.0.0.0");
	}

}
