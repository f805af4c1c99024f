/*
 * Builds the request attributes, links and view names for a database instance's four console
 * pages, chosen by the pageNum request parameter: 1 home, 2 performance, 3 administration, 4
 * maintenance. onDoLoad and onEvent pick the view to render, getBean and the other bean getters
 * create and cache the per-target beans, and setRequestAttributes fills the request for whichever
 * page is shown. The performance page runs in either a SQL or an SGA data source mode; switching
 * SGA collection on or off goes through a confirm page and then redirects. Its historical mode is
 * driven by a waits bean, a slider on its chart and a historical bean. State shared across
 * requests lives in the cache and the HTTP session: the beans, chart objects keyed for SVG
 * rendering, per-target error beans and view mode flags.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.DBMonitoringLinkFactory;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.osm.OsmLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.FeatureUsageUtils;
import oracle.sysman.db.adm.util.SVGController;
import oracle.sysman.db.rac.RacLinkFactory;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.comm.CommException;
import oracle.sysman.emSDK.emd.comm.MetricGetException;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.sec.auth.OSSOLogin;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.creds.CredsUtil;
import oracle.sysman.eml.ecm.EcmEnglishMessages;
import oracle.sysman.eml.ecm.cloneHome.repaccess.CloneHomeSql;
import oracle.sysman.eml.ecm.inv.EcmInvBean;
import oracle.sysman.eml.ecm.patch.critical.PatchAdvisories;
import oracle.sysman.eml.ecm.policy.util.PolicyUtil;
import oracle.sysman.eml.ecm.resources.TrackResourceBundle;
import oracle.sysman.eml.ecm.ui.EcmUIConstants;
import oracle.sysman.eml.ecm.util.EcmResourceBundle;
import oracle.sysman.eml.host.HostResourceBundle;
import oracle.sysman.eml.jobs.JobStatusBean;
import oracle.sysman.eml.mntr.util.EMDLocator;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.adm.LoginBean;
import oracle.sysman.emo.adm.TimeInterval;
import oracle.sysman.emo.perf.bean.BaseWaitsAreaChart;
import oracle.sysman.emo.perf.bean.BaseWaitsBean;
import oracle.sysman.emo.perf.bean.hdm.HDMConstants;
import oracle.sysman.emo.perf.hist.InstanceShutdownException;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.hist.InvalidIntervalException;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTargetFactory;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;
import oracle.sysman.emo.smap.DBInstance;
import oracle.sysman.emo.smap.HistPerfPageBean;
import oracle.sysman.emo.smap.PerfChart;
import oracle.sysman.emo.smap.TargetDownBean;
import oracle.sysman.resources.MntrResourceBundle;
import oracle.sysman.util.gui.TimeUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Controller for the instance pages that extends BaseController. It shares three cached beans
 * across requests (instance, historical and waits) under the names from getDefaultBeanName,
 * getHistoricalBeanName and getWaitsBeanName, plus the RAC switch list. resetBean clears all four,
 * so any new cached object should be added there as well.
 */
public class SitemapController extends BaseController
{

	/**
	 * View returned instead of the performance page when SGA collection is off for the target, so
	 * the user can turn it on. Both onDoLoad and onChangeSGA return it.
	 */
	private static String s_enableSGAUrl = "database/instance/sitemap/enableSGA";

	/**
	 * The event names for enabling and disabling SGA collection. getChangeSGAModeURL writes them
	 * into links and onEvent compares incoming events against them, so both sides always use the
	 * same value.
	 */
	private static String s_enableSGAEv = "enableSGA";

	private static String s_disableSGAEv = "disableSGA";

	/**
	 * The CHGSGA_* codes are the mode argument of getChangeSGAModeURL. Callers pass the matching
	 * literals 0 to 7, so renumbering a constant without changing the switch cases there and the
	 * call sites breaks the links.
	 */
	private static final int CHGSGA_ENABLE_CONFIRM = 0;

	private static final int CHGSGA_ENABLE_CONFIRMED = 1;

	private static final int CHGSGA_ENABLE_CANCEL = 2;

	private static final int CHGSGA_DISABLE_CONFIRM = 3;

	private static final int CHGSGA_DISABLE_CONFIRMED = 4;

	private static final int CHGSGA_DISABLE_CANCEL = 5;

	private static final int CHGSGA_SWITCH_SQL = 6;

	private static final int CHGSGA_SQL_REL = 7;

	/**
	 * Indexes into the messageKeys array in handleSGAMetricException: 0 for reading the SGA
	 * status, 1 for changing it, 2 for collecting SGA data. The array order must stay the same as
	 * these values.
	 */
	private static final int SGA_EXCEPTION_STATUS = 0;

	private static final int SGA_EXCEPTION_CHG = 1;

	private static final int SGA_EXCEPTION_DATA = 2;

	/**
	 * Cache key of the vector of sibling instance names shown in the "switch to" list.
	 * setSwitchToListForRacInst and resetBean use the literal string, so all three must agree.
	 */
	private static final String RAC_SWITCH_TO_LIST = "racinst.switchlist";

	/**
	 * Link type codes taken by getMetricDetailUrl. PROBLEM_SQL_LINK and TOP_SQL_LINK map to the
	 * same page, and only type 1 adds reportType=badSqlReport. The call sites pass the numeric
	 * literals, not these names.
	 */
	public static final int PROBLEM_SQL_LINK = 1;

	public static final int TOP_SQL_LINK = 10;

	public static final int PROBLEM_TBSP_LINK = 2;

	public static final int ARCH_USAGE_LINK = 3;

	public static final int DUMP_USAGE_LINK = 4;

	public static final int ALERT_LOG_LINK = 5;

	public static final int ALL_ALERTS_LINK = 6;

	public static final int SQL_WORKBENCH_LINK = 7;

	public static final int DUPLICATE_SQL_LINK = 8;

	public static final int ALERT_LOG_CONTENT_LINK = 9;

	public static final int STG_PERF_LINK = 11;

	public static final int SEG_ADV_LINK = 12;

	/**
	 * Page kinds for the pageType argument of getMetricDetailUrl. 0 yields a URL built by
	 * URLUtil.getUixURL with a doLoad event; any other value yields a plain query string URL.
	 */
	public static final int UIX_PAGE = 0;

	public static final int JSP_PAGE = 1;

	/**
	 * Values of the refreshChoice parameter. setupRefreshChoices turns RT_15 into 15 seconds,
	 * RT_60 into 60, and anything else into -1. HIST_CUST switches page 2 to the historical beans
	 * and views throughout this controller.
	 */
	public static final String REAL_TIME_5 = "RT_5";

	public static final String REAL_TIME_15 = "RT_15";

	public static final String REAL_TIME_60 = "RT_60";

	public static final String REAL_TIME_MANUAL = "RT_MAN";

	public static final String HISTORICAL = "HIST_CUST";

	/**
	 * View modes offered on the performance page. setupViewModeChoices defaults to SQL and forces
	 * SGA whenever SgaMetricCollectorTarget reports SGA mode.
	 */
	public static final String SQL_VIEW_MODE = "SQL";

	public static final String SGA_VIEW_MODE = "SGA";

	/**
	 * Cache key of the TimeInterval that the setTimes event creates once and then refills from
	 * request parameters on each later call.
	 */
	private static final String ATTR_TIME_INTERVAL = "tib";

	/**
	 * The quoted option name, in the same form as the IN list of the query in
	 * isRATOptionSupported.
	 */
	private static final String REAL_APPLICATION_TESTING = "'REAL APPLICATION TESTING'";

	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000). setupHistBean uses the same literal when it
	 * widens a requested interval.
	 */
	private static final long MILLI_1_DAY = 86400000L;

	/**
	 * Logger used for the failures that this controller catches and does not show to the user.
	 */
	private static Category s_log = Category.getInstance("em.db.perf.sitemap");

	@Override
	public String getDefaultPage(PageInfo info)
	{
		// Home page view. onDoLoad and onEvent also fall back to it for unknown page numbers and
		// events.
		return "/database/instance/sitemap/sitemap";
	}

	public String getHealthPage()
	{
		// Performance page view for SVG rendering and for em2go requests. onDoLoad chooses it over
		// getHealthPageGif.
		return "/database/instance/sitemap/health";
	}

	public String getHealthPageGif()
	{
		// Performance page view used when SVG is off, built from image charts with image map
		// legends.
		return "/database/instance/sitemap/healthgif";
	}

	public String getAdminPage()
	{
		return "/database/instance/sitemap/admin";
	}

	public String getSoftMaintPage()
	{
		return "/database/instance/sitemap/softMaint";
	}

	public String getHealthHistPage()
	{
		// View for the performance page in historical mode (refreshChoice HIST_CUST), returned by
		// onDoLoad and by the slider, scroll, setTimes and switchChart events.
		return "/database/instance/sitemap/healthHist";
	}

	@Override
	public Class getBeanClass(PageInfo info)
	{
		// Class that getBean instantiates reflectively with newInstance for a new instance bean.
		// It must keep a public no-argument constructor.
		return DBInstance.class;
	}

	@Override
	protected String getDefaultBeanName(PageInfo info)
	{
		// Cache key of the DBInstance bean. getInstanceBean, getBean and resetBean all read or
		// write it through this method.
		return "defaultBean";
	}

	protected String getHistoricalBeanName()
	{
		// Cache key of the HistPerfPageBean. The same string is used as the request attribute name
		// that the historical view reads.
		return "historicBean";
	}

	public String getIsqlplusLaunchPage()
	{
		// Views for the isqlplusLaunch and isqlplusConf events. setRequestAttributes also sets the
		// isqlplus error help topic for these two events.
		return "/database/instance/sitemap/isqlplusLaunch";
	}

	public String getIsqlplusConfPage()
	{
		return "/database/instance/sitemap/isqlplusConf";
	}

	/**
	 * Builds a link back to the sitemap for one step of the SGA toggle flow. Most modes produce
	 * contextPath + "/console/database/instance/sitemap?" + query + encoded target and type +
	 * pageNum + datasource. For example, "/em", "db1", "oracle_database" and mode 1 give
	 * "/em/console/database/instance/sitemap?event=enableSGA&confirm=true&target=db1&type=oracle_database&pageNum=2&datasource=SGA".
	 */
	private String getChangeSGAModeURL(String contextPath, String target,
			String type, int mode)
	{
		String query = null;
		// Defaults for the SGA modes. The cases below override datasource and pageNum only where
		// the target page differs.
		String datasource = "SGA";
		String pageNum = "2";
		switch (mode)
		{
		case 0:
			query = new StringBuffer().append("event=").append(s_enableSGAEv).toString();
			break;
		case 1:
			query = new StringBuffer().append("event=").append(s_enableSGAEv)
					.append("&confirm=true").toString();
			break;
		// Cancelling an enable returns to page 1 with the SQL data source, leaving SGA mode
		// entirely.
		case 2:
			datasource = "SQL";
			pageNum = "1";
			query = "event=doLoad";
			break;
		case 3:
			query = new StringBuffer().append("event=").append(s_disableSGAEv).toString();
			break;
		case 4:
			query = new StringBuffer().append("event=").append(s_disableSGAEv)
					.append("&confirm=true").toString();
			break;
		// Cancelling a disable stays on the SGA performance page, page 2.
		case 5:
			pageNum = "2";
			query = "event=doLoad";
			break;
		// Leaves SGA mode for the SQL performance page without changing SGA collection.
		case 6:
			datasource = "SQL";
			pageNum = "2";
			query = "event=doLoad";
			break;
		// Returns a path that has neither the context path nor the "/console/" prefix, with page 2
		// and the SQL data source fixed.
		case 7:
			return new StringBuffer().append("/database/instance/sitemap?")
					.append("event=doLoad").append("&target=")
					.append(URLUtil.encode(target)).append("&type=").append(URLUtil.encode(type))
					.append("&pageNum=").append("2").append("&datasource=").append("SQL")
					.toString();
		default:
			break;
		}
		return new StringBuffer().append(contextPath).append("/console/")
				.append("database/instance/sitemap?").append(query).append("&target=")
				.append(URLUtil.encode(target)).append("&type=").append(URLUtil.encode(type))
				.append("&pageNum=").append(pageNum).append("&datasource=").append(datasource)
				.toString();
	}

	/**
	 * Turns an SGA status, change or data failure into an ErrorBean, using kind as the index into
	 * messageKeys. A MetricGetException gets a localized message that includes the sitemap label
	 * and the exception text, and a CommException gets a fixed agent message. Any other exception
	 * gets an ErrorBean built from the exception itself, and null is returned. Callers redirect or
	 * change views only on a non-null return, so for those other exceptions they show the error
	 * but keep going.
	 */
	private String handleSGAMetricException(int kind, Exception exception,
			HttpServletRequest request)
	{
		ErrorBean errorBean = null;
		String message = null;
		ResourceBundle bundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
		if ((exception instanceof MetricGetException))
		{
			String[] messageKeys = { "SGA_STATMETRICGETERR", "SGA_SETMETRICGETERR",
					"METRICGET_AGENT_ERR" };
			// Argument 0 of the pattern is the sitemap link label and argument 1 is the exception
			// message.
			message = MessageFormat.format(bundle.getString(messageKeys[kind]),
					bundle.getString("SITEMAP_LW"), exception.getMessage());
		}
		else if ((exception instanceof CommException))
		{
			message = bundle.getString("COMM_AGENT_ERR");
		}
		else
		{
			errorBean = new ErrorBean(request.getLocale(), exception);
		}
		if (request != null)
		{
			if (message != null)
			{
				// Removes any errorBean already in the request so the message-based bean set below
				// is the only one the page sees.
				request.removeAttribute("errorBean");
				errorBean = new ErrorBean(message, null);
				errorBean.setMessageType("error");
			}
			// Stores the bean in both the request and the per-target session attribute, so it
			// survives the redirect that usually follows. onDoLoad reads it back on page 2.
			setErrorBean(request, errorBean);
			setSessErrorBean(request, errorBean);
		}
		return message;
	}

	/**
	 * Per-target session key for the saved ErrorBean: target + type + "serrBean". For example,
	 * "db1" and "oracle_database" give "db1oracle_databaseserrBean". A missing parameter becomes
	 * the text "null" in the key.
	 */
	private String getSessErrorBeanAttr(HttpServletRequest request)
	{
		String type = request.getParameter("type");
		String target = request.getParameter("target");
		return new StringBuffer().append(target).append(type).append("serrBean").toString();
	}

	private void setSessErrorBean(HttpServletRequest request, ErrorBean errorBean)
	{
		String attrName = getSessErrorBeanAttr(request);
		// Overwrites any earlier bean for the same target and type. onChangeSGA and onDoLoad
		// remove it again through rmSessErrorBean.
		request.getSession().setAttribute(attrName, errorBean);
	}

	private ErrorBean getSessErrorBean(HttpServletRequest request)
	{
		String attrName = getSessErrorBeanAttr(request);
		return (ErrorBean) request.getSession().getAttribute(attrName);
	}

	private void rmSessErrorBean(HttpServletRequest request)
	{
		String attrName = getSessErrorBeanAttr(request);
		request.getSession().removeAttribute(attrName);
	}

	/**
	 * Login is needed only for the performance page (pageNum "2"), or for the admin page ("3")
	 * when running as the embedded database console. A missing pageNum (the home page) and page 4
	 * never require login here.
	 */
	@Override
	public boolean isLoginRequired(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		String pageNum = request.getParameter("pageNum");
		return (("2".equals(pageNum)) || ((EMServletUtil.isEmbeddedDBConsoleMode(info
				.getServletContext())) && ("3".equals(pageNum))));
	}

	@Override
	protected String getPageHeader(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		// Historical mode takes its header from the historical bean. For RAC targets the bean's
		// header is replaced by the HOMEPAGE_HEADER_RAC pattern filled with the target name.
		if ("HIST_CUST".equals(request.getParameter("refreshChoice")))
		{
			HistPerfPageBean historicalBean = getHistoricalBean(info);
			if (RacTargetUtil.isRac(info, historicalBean.getTargetName(),
					historicalBean.getTargetType()))
			{
				ResourceBundle bundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
				return new MessageFormat(bundle.getString("HOMEPAGE_HEADER_RAC"))
						.format(new String[] { historicalBean.getTargetName() });
			}
			return historicalBean.getHeader();
		}
		return getInstanceBean(info).getHeader();
	}

	protected static boolean isVersion10iOrHigher(PageInfo info,
			DBInstance instance)
	{
		EMConnection connection = getEMConnection(info.getServletRequest());
		return ((connection != null) && (connection
				.isVersionEqualOrHigher("10.1.0.0")))
				|| (instance.getInstanceVersion_gte10iR1());
	}

	/**
	 * Same rule as isVersion10iOrHigher, with a threshold of 10.2.0.0.0. setOverviewPage uses it
	 * to choose the storage link, and page 2 uses it to decide whether the IO chart is added.
	 */
	protected static boolean isVersion10iR2OrHigher(PageInfo info,
			DBInstance instance)
	{
		EMConnection connection = getEMConnection(info.getServletRequest());
		return ((connection != null) && (connection
				.isVersionEqualOrHigher("10.2.0.0.0")))
				|| (instance.getInstanceVersion_gte10iR2());
	}

	/**
	 * Same rule with a threshold of 10.2.0.5.0. It also accepts a null instance, in which case
	 * only the connection is checked; logFeatureUsageHomePage depends on this result.
	 */
	protected static boolean isVersion10gR205OrHigher(PageInfo info,
			DBInstance instance)
	{
		EMConnection connection = getEMConnection(info.getServletRequest());
		return ((connection != null) && (connection
				.isVersionEqualOrHigher("10.2.0.5.0")))
				|| ((instance != null) && (instance
						.getInstanceVersion_gte10gR205()));
	}

	@Override
	protected void setRequestAttributes(PageInfo info)
	{
		// Runs the base class first so its attributes exist before this page adds its own.
		super.setRequestAttributes(info);
		ServletContext context = info.getServletContext();
		HttpServletRequest request = info.getServletRequest();
		HttpSession session = request.getSession(true);
		String pageNum = request.getParameter("pageNum");
		String datasource = request.getParameter("datasource");
		// A datasource value that contains "script" in any letter case is not echoed back. The
		// page gets an INVALID_PARAMETER error and the datasource attribute is left unset.
		if ((datasource != null) && (datasource.toLowerCase().indexOf("script") >= 0))
		{
			ResourceBundle sqlBundle = NLSUtil.getBundle(SQLMsg.class.getName(), request);
			Hashtable errors = new Hashtable();
			errors.put("mainText", sqlBundle.getString("INVALID_PARAMETER"));
			request.setAttribute("errors", errors);
			request.setAttribute("messageType", "error");
		}
		else
		{
			request.setAttribute("datasource", datasource);
		}
		if (pageNum == null)
		{
			// A missing pageNum means the home page, here as in onDoLoad and getNavigatorPath.
			pageNum = "1";
		}
		// Resource bundles wrapped in BundleDataObject so the views can look up text by key.
		request.setAttribute("EcmMsgBundle",
				new BundleDataObject(NLSUtil.getBundle(EcmResourceBundle.class.getName(), request)));
		request.setAttribute("EcmTrkMsgBundle",
				new BundleDataObject(NLSUtil.getBundle(TrackResourceBundle.class.getName(), request)));
		request.setAttribute("EcmEngMsgBundle",
				new BundleDataObject(NLSUtil.getBundle(EcmEnglishMessages.class.getName(), request)));
		request.setAttribute("DBMsgBundle",
				new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), request)));
		request.setAttribute("DBObjectMsgBundle",
				new BundleDataObject(NLSUtil.getBundle(DBObjectMsg.class.getName(), request)));

		// currentPageUrl points at this exact page and becomes the cancelURL for links that leave
		// it. pageBaseUrl ends in "&pageNum=" so the tab links can append 1 to 4. For example,
		// with target db1 the health tab gets
		// ".../sitemap?event=doLoad&target=db1&type=...&pageNum=2".
		String currentPageUrl = new StringBuffer().append(request.getContextPath())
				.append("/console/" + "database/instance/sitemap?").append("event=doLoad")
				.append(getTargetInfoForLink(info)).append("&pageNum=").append(pageNum)
				.toString();
		String pageBaseUrl = new StringBuffer().append(request.getContextPath())
				.append("/console/" + "database/instance/sitemap?").append("event=doLoad")
				.append(getTargetInfoForLink(info)).append("&pageNum=").toString();
		// Repository users get the sitemap home as their home tab. A DB-admin-only login instead
		// goes to the database home page, is flagged as dbStandalone mode and keeps the
		// instanceVersion parameter.
		if (!(LoginUtil.isDBAdminOnly(info)))
		{
			request.setAttribute("sitemapDest", new StringBuffer().append(
					pageBaseUrl).append("1").toString());
		}
		else
		{
			HashMap homeParams = new HashMap();
			homeParams.put("target", request.getParameter("target"));
			homeParams.put("type", request.getParameter("type"));
			request.setAttribute("sitemapDest", URLUtil.getURL(
					new StringBuffer().append(request.getContextPath())
							.append("/console/database/home").toString(),
					homeParams));
			request.setAttribute("mode", "dbStandalone");
			String instanceVersion = request.getParameter("instanceVersion");
			if (instanceVersion != null)
			{
				request.setAttribute("instanceVersion", instanceVersion);
			}
		}
		// repositoryMode is the inverse of isDBAdminOnly, stored as a Boolean object.
		request.setAttribute("repositoryMode",
				(LoginUtil.isDBAdminOnly(info)) ? Boolean.FALSE : Boolean.TRUE);

		request.setAttribute("embeddedDBMode", String
				.valueOf(isEmbeddedDBMode(info)));

		boolean enterpriseMode = EMServletUtil.isEnterpriseMode(info.getServletContext());
		request.setAttribute("enterpriseMode", String.valueOf(enterpriseMode));

		request.setAttribute("isDBEmbeddedModeAndSingleInstance",
				String.valueOf(isDBEmbeddedModeAndSingleInstance(info)));

		request.setAttribute("healthDest", new StringBuffer().append(pageBaseUrl)
				.append("2").toString());
		request.setAttribute("adminDest", new StringBuffer().append(pageBaseUrl)
				.append("3").toString());
		request.setAttribute("softMaintDest", new StringBuffer()
				.append(pageBaseUrl).append("4").toString());

		// DbScope is false only when the page was opened from a RAC instance. InstScope is always
		// true and RacDbScope always false on this controller.
		boolean launchedFromRacInstance = RacTargetUtil.isLaunchedFromRacInstance(info);
		if (launchedFromRacInstance)
		{
			request.setAttribute("DbScope", new Boolean(false));
		}
		else
		{
			request.setAttribute("DbScope", new Boolean(true));
		}
		request.setAttribute("InstScope", new Boolean(true));
		request.setAttribute("RacDbScope", new Boolean(false));
		request.setAttribute(
				"isqlplusConfLink",
				new StringBuffer().append(request.getContextPath())
						.append("/console/" + "database/instance/sitemap?")
						.append("event=isqlplusConf")
						.append(getTargetInfoForLink(info)).toString());
		// The home page block. It reads everything from the cached or freshly built instance bean
		// and turns severities into image paths with getImagePath.
		if ("1".equals(pageNum))
		{
			DBInstance instanceBean = getInstanceBean(info);
			Help.setHelpTopic(request, "oemdba_consens_oracle_database_home_page");
			if (launchedFromRacInstance)
			{
				// Set after the general topic, so RAC instances end up with the RAC help topic.
				Help.setHelpTopic(request, "rac_cs_instance_home_page");
			}
			request.setAttribute("timeZone", instanceBean.getTimeZone());

			request.setAttribute("trafficImage",
					getImagePath(info, instanceBean.getTrafficImage()));

			// The archive and dump usage icons are added only when the bean's IsStr getter returns
			// "false". The alert log icon uses the opposite test: it is added only when
			// getAlertLogCountIsStr returns "true".
			if (instanceBean.getArchUsageIsStr().equals("false"))
			{
				request.setAttribute("archUsageFlag", getImagePath(
						info, instanceBean.getArchAreaSeverity()));
			}
			if (instanceBean.getDumpUsageIsStr().equals("false"))
			{
				request.setAttribute("dumpUsageFlag", getImagePath(
						info, instanceBean.getDumpAreaSeverity()));
			}
			if (Boolean.TRUE.toString().equals(instanceBean.getAlertLogCountIsStr()))
			{
				request.setAttribute("alertLogFlag", getImagePath(
						info, instanceBean.getAlertLogSeverity()));
			}
			request.setAttribute("allClearIcon", getImagePath(
					info, instanceBean.getClearImage()));

			if (instanceBean.getAvgRespIsStr().equals("false"))
			{
				request.setAttribute("avgRespFlag", getImagePath(
						info, instanceBean.getAveRespSeverity()));
			}

			if (instanceBean.getProblemSqlCountIsAvail())
			{
				request.setAttribute("problemSqlFlag", getImagePath(
						info, instanceBean.getProblemSqlSeverity()));
			}

			if (instanceBean.getShowDGStatus())
			{
				request.setAttribute("dgStatusFlag", getImagePath(
						info, instanceBean.getDGStatus()));
			}
			if (instanceBean.getShowBackup())
			{
				request.setAttribute("backupStatusFlag", getImagePath(
						info, instanceBean.getBackupStatus()));
			}
			if (instanceBean.getDupSqlCountIsAvail())
			{
				request.setAttribute("dupSqlCountFlag", getImagePath(
						info, instanceBean.getDupSqlSeverity()));
			}

			request.setAttribute("cpuUtilSeverity", instanceBean
					.getRelatedAlertsUIDataSource().getCpuUtilSeverity());
			request.setAttribute("pagingSeverity", instanceBean
					.getRelatedAlertsUIDataSource().getPagingSeverity());

			// The bean's error text is wrapped in a new Exception so that ErrorBean can render it
			// in the page locale.
			if (instanceBean.getErrorMsg() != null)
			{
				setErrorBean(request, new ErrorBean(
						request.getLocale(), new Exception(
								instanceBean.getErrorMsg())));
			}

			HashMap hostParams = new HashMap();
			hostParams.put("target", instanceBean.getHostDetailsLinkLabel());
			hostParams.put("type", "host");
			request.setAttribute("hostDest", IntegrationManager
					.getTargetHomepageURL(info.getServletContext(),
							request, "host", hostParams));

			HashMap listenerParams = new HashMap();
			String listenerType = "oracle_listener";
			// Without a listener name, listenerDest holds the localized UNAVAILABLE text instead
			// of a URL. The view tells the two cases apart by listenerTgtFound.
			if (instanceBean.getListenerName() != null)
			{
				listenerParams.put("target", instanceBean.getListenerFullName());
				listenerParams.put("type", listenerType);
				String listenerUrl = IntegrationManager.getTargetHomepageURL(info
						.getServletContext(), request, listenerType,
						listenerParams);
				request.setAttribute("listenerTgtFound", new Boolean(true));
				request.setAttribute("listenerDest", listenerUrl);
			}
			else
			{
				request.setAttribute("listenerDest",
						NLSUtil.getBundle(SDKUIMsg.class.getName(), request).getString(
								"UNAVAILABLE"));

				request.setAttribute("listenerTgtFound", new Boolean(false));
			}

			HashMap oracleHomeParams = new HashMap();
			oracleHomeParams.put("target", instanceBean.getHostDetailsLinkLabel());
			oracleHomeParams.put("type", "host");
			oracleHomeParams.put("location", instanceBean.getOracleHome());
			request.setAttribute("oracleHomeDest",
					IntegrationManager.getPageURL(info.getServletContext(),
							request, "ORACLE_HOME", oracleHomeParams));

			// Checks the host and Oracle home pair of this instance for a critical patch advisory.
			// The result is only exposed as the hasAdvisory flag.
			boolean hasAdvisory = PatchAdvisories.hasCriticalPatchAdvisory(info,
					instanceBean.getHostDetailsLinkLabel(),
					instanceBean.getOracleHome());

			request.setAttribute("hostBundle", new BundleDataObject(
					NLSUtil.getBundle(HostResourceBundle.class.getName(), request)));
			request.setAttribute("hasAdvisory", new Boolean(hasAdvisory));

			// Outside enterprise mode, a local inventory bean is built and filled for this host
			// and home so that its critical patch warning can be shown.
			if (!enterpriseMode)
			{
				EcmInvBean invBean = new EcmInvBean();
				invBean.register("default");
				invBean.setFormName("refForm");
				invBean.setHostName(instanceBean.m_hostName);
				invBean.setOracleHomeLocation(instanceBean.getOracleHome());
				invBean.createInventoryTable(info);

				request.setAttribute("EcmPatch", invBean
						.getCriticalPatchWarning(info));
			}

			String availUrl = new StringBuffer().append(request.getContextPath())
					.append("/console/monitoring/availOverview").toString();
			HashMap availParams = new HashMap();
			HashMap availEventParams = new HashMap();
			availParams.put("type", instanceBean.getTargetType());
			availParams.put("target", instanceBean.getTargetName());
			availParams.put("pageType", "byDay");
			availEventParams.put("event", "doLoad");
			// availDest is built before availParams gets the metric keys. The same map is then
			// reused for the average response metric link, and the keys are removed again
			// afterwards.
			request.setAttribute("availDest", URLUtil.getUixURL(
					request, info.getServletResponse(),
					info.getServletContext(), availUrl, availParams, availEventParams));
			availParams.put("metric", "sql_response");
			availParams.put("metricColumn", "time");
			request.setAttribute("aveRespLink", IntegrationManager.getPageURL(
					context, request, "METRIC_DETAILS", availParams));

			availParams.remove("metric");
			availParams.remove("metricColumn");

			request.setAttribute("responseConfigLink",
					new StringBuffer().append(request.getContextPath())
							.append("/console/" + "database/instance/response?")
							.append("event=doLoad")
							.append(getTargetInfoForLink(info)).toString());

			// The baseline reset and edit links carry this page as cancelURL, so the response page
			// can come back here.
			request.setAttribute("resetSQLBaselineLink", new StringBuffer()
					.append(request.getContextPath())
					.append("/console/" + "database/instance/response?")
					.append("event=resetBaselineFromDBHome")
					.append(getTargetInfoForLink(info)).append("&")
					.append("cancelURL").append("=").append(URLUtil.encode(currentPageUrl))
					.toString());

			request.setAttribute("editSQLBaselineLink", new StringBuffer()
					.append(request.getContextPath())
					.append("/console/" + "database/instance/response?")
					.append("event=editBaseline")
					.append(getTargetInfoForLink(info)).append("&")
					.append("cancelURL").append("=").append(URLUtil.encode(currentPageUrl))
					.toString());

			// Link type codes: 3 archive, 1 problem SQL, 10 top SQL, 8 duplicate SQL, 4 dump, 5
			// alert log. Those for archive, dump and alert log use pageType 0 (UIX URL); the SQL
			// ones use plain query URLs.
			request.setAttribute("archUsageLink", getMetricDetailUrl(
					info, 3, 0));
			request.setAttribute("problemSqlLink", getMetricDetailUrl(
					info, 1, 1));
			request.setAttribute("topSqlLink", getMetricDetailUrl(info,
					10, 1));
			request.setAttribute("duplicateSqlLink", getMetricDetailUrl(
					info, 8, 1));
			request.setAttribute("dumpUsageLink", getMetricDetailUrl(
					info, 4, 0));
			request.setAttribute("alertLogLink", getMetricDetailUrl(
					info, 5, 0));
			// The change-state link is relative (no context path). It carries the current status
			// and a cancelURL back to this page.
			request.setAttribute(
					"changeStateUrl",
					new StringBuffer()
							.append("changeState?event=changeState&")
							.append("currentStatus=")
							.append(instanceBean.getCurrentStatus())
							.append(getTargetInfoForLink(info)).toString() + "&"
							+ "cancelURL" + "=" + URLUtil.encode(currentPageUrl));
			request.setAttribute(
					"changeStateDetailsUrl",
					new StringBuffer().append("changeState?event=viewOperationDetails")
							.append(getTargetInfoForLink(info)).toString());
			ChangeStateController.setupRequestToViewChangeStateResults(info,
					instanceBean.getTargetName(), instanceBean.getTargetType());
			// Gives the button a Shutdown, Startup or Change State label depending on the current
			// status.
			setChangeStateButtonLabel(info, instanceBean.getCurrentStatus());

			if ((instanceBean != null) && (instanceBean.getShowOsmUsage()))
			{
				request.setAttribute("osmUsageLink", OsmLinkFactory
						.getOsmSitemapLink(request,
								instanceBean.getFullOsmTargetName()));
			}

			// The alert data sources get the current context and request before the counts are
			// read, because the getters below work through them.
			instanceBean.getAlertsUIDataSource().setServletContext(
					info.getServletContext());
			instanceBean.getAlertsUIDataSource().setServletRequest(request);
			instanceBean.getRelatedAlertsUIDataSource().setServletContext(
					info.getServletContext());
			instanceBean.getRelatedAlertsUIDataSource().setServletRequest(request);
			int criticalCount = instanceBean.getCriticalAlertCount();
			int warningCount = instanceBean.getWarningAlertCount();
			// Counts are exposed as "true"/"false" strings and as decimal text. The warning and
			// critical icons come from getSeverityImage with 20 and 25.
			request.setAttribute("hasAlertWarning", 0 != warningCount ? "true" : "false");
			request.setAttribute("hasAlertCritical", 0 != criticalCount ? "true" : "false");
			request.setAttribute("warningImage", getImagePath(info,
					DBInstance.getSeverityImage(20)));
			request.setAttribute("criticalImage", getImagePath(info,
					DBInstance.getSeverityImage(25)));
			request.setAttribute("alertCriticalCount", String.valueOf(criticalCount));
			request.setAttribute("alertWarningCount", String.valueOf(warningCount));

			String ctxType = request.getParameter("ctxType");
			// ctxType defaults to "Databases" and goes only into the configure link below.
			if (ctxType == null)
			{
				ctxType = "Databases";
			}

			setupHomeRefreshChoices(info);

			// The SQL activity section shows only for instances below version 10 that are in the
			// normal display state.
			request.setAttribute("showSqlActivity", new Boolean(
					(!(instanceBean.isVersion10iOrHigher()))
							&& (instanceBean.getShowNormal())));

			String returnUrl = new StringBuffer().append(request.getPathInfo())
					.append("?").append(request.getQueryString()).toString();

			request.setAttribute(
					"configureLink",
					new StringBuffer()
							.append(request.getContextPath())
							.append(request.getServletPath())
							.append("/")
							.append("database/config")
							.append("?target=")
							.append(URLUtil.encode(instanceBean.getTargetName()))
							.append("&type=")
							.append(URLUtil.encode(instanceBean.getTargetType()))
							.append("&ctxType=")
							.append(URLUtil.encode(ctxType))
							.append("&mode=edit")
							.append("&returnUrl=")
							.append(URLUtil.encode(returnUrl))
							.append("&event=gotoInst").toString());
			if (!(isStandaloneMode(info)))
			{
				// A non-empty result from isRacInstance marks the instance as RAC. The attribute
				// is set only for repository consoles, not in standalone mode.
				String racInstance = RacTargetUtil.isRacInstance(info, instanceBean
						.getTargetName(), instanceBean.getTargetType());
				if (!(racInstance.equals("")))
				{
					request.setAttribute("isRacInstance", "true");
				}
				else
				{
					request.setAttribute("isRacInstance", "false");
				}
			}
			boolean gte10iR1 = instanceBean.getInstanceVersion_gte10iR1();
			boolean diagPackEnabled = instanceBean.isDiagPackEnabled(info);

			request.setAttribute("showPerfSection", new Boolean(
					(instanceBean.getShowNormal()) && (gte10iR1)));
			request.setAttribute("hdmSupported", new Boolean(
					((instanceBean.getShowNormal()) && (gte10iR1))
							&& (diagPackEnabled)));
			// A latest task ID of "-1" is treated like a missing one: the run link is hidden and
			// no latestHDMTaskUrl is built.
			request.setAttribute("hdmRunAvailable", new Boolean(
					(instanceBean.getShowNormal()) && (instanceBean.getLatestHDMTaskID() != null)
							&& (!(instanceBean.getLatestHDMTaskID().equals("-1")))
							&& (diagPackEnabled)));
			if (gte10iR1)
			{
				String latestTaskId = instanceBean.getLatestHDMTaskID();
				if ((latestTaskId != null) && (!(latestTaskId.equals("-1"))))
				{
					HashMap hdmParams = new HashMap();
					hdmParams.put("target", request.getParameter("target"));
					hdmParams.put("type", request.getParameter("type"));
					hdmParams.put("dbPageNum", "1");
					hdmParams.put("event", "view");
					hdmParams.put(HDMConstants.TASK_ID_PARAM, latestTaskId);
					request.setAttribute("latestHDMTaskUrl", URLUtil.getURL(
							new StringBuffer().append(request.getContextPath())
									.append("/console/" + "database/instance/hdm").toString(),
							hdmParams));
				}
			}

			request.setAttribute("perfChart", new PerfChart(instanceBean, info));

			setOverviewPage(info, instanceBean);

			if (request.getParameter("timeout_msg") != null)
			{
				ResourceBundle objectBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);

				Hashtable timeoutTable = new Hashtable();
				timeoutTable.put("titleText", objectBundle.getString("INFORMATION"));
				timeoutTable.put("mainText", request.getParameter("timeout_msg"));

				request.setAttribute("timeout_msg", "true");
				request.setAttribute("timeout_msgtable", timeoutTable);
			}

			// The interconnect link is added only when a cluster target name is known. It opens
			// page 4 of the cluster sitemap filtered to this RAC database and jumps to the #dbintr
			// anchor. The severity icon is set even without a cluster name.
			if (instanceBean.getShowRacInterconnect())
			{
				String clusterTargetName = instanceBean.getClusterTargetName();
				if ((clusterTargetName != null) && (!(clusterTargetName.trim().equals(""))))
				{
					HashMap clusterParams = new HashMap();
					clusterParams.put("target", clusterTargetName);
					clusterParams.put("type", "cluster");
					clusterParams.put("event", "doLoad");
					clusterParams.put("pageNum", "4");
					clusterParams.put("filterDB", instanceBean.getRacDBTargetName());

					request.setAttribute("interconnDest", new StringBuffer()
							.append(
									URLUtil.getURL(new StringBuffer().append(
											request.getContextPath()).append(
											"/console/rac/cluster/racClusterSitemap").toString(),
											clusterParams)).append("#dbintr").toString());

					request.setAttribute("interconnDestAvail", Boolean.TRUE);
				}
				request.setAttribute("intrconnFlag", getImagePath(info,
						instanceBean.getRacIntrconnSeverity()));
			}

			Object alertsHeaderState = session
					.getAttribute("discloseHideShowAlertsTableHeader");
			Object relatedAlertsHeaderState = session
					.getAttribute("discloseHideShowRelatedAlertsTableHeader");

			// First visit defaults: the alerts table header is shown and the related alerts header
			// is hidden. Later visits keep whatever the show and hide events stored.
			if (alertsHeaderState == null)
			{
				session.setAttribute("discloseHideShowAlertsTableHeader", Boolean.TRUE);
			}
			else
			{
				session.setAttribute("discloseHideShowAlertsTableHeader",
						(Boolean) alertsHeaderState);
			}
			if (relatedAlertsHeaderState == null)
			{
				session.setAttribute("discloseHideShowRelatedAlertsTableHeader",
						Boolean.FALSE);
			}
			else
			{
				session.setAttribute("discloseHideShowRelatedAlertsTableHeader",
						(Boolean) relatedAlertsHeaderState);
			}

			// For a down target, a TargetDownBean is initialized against the agent URL found by
			// EMDLocator and carries the response alert. Links are added to view instance and
			// listener properties and to start recovery.
			if (instanceBean.getTargetDown())
			{
				String emdUrl = EMDLocator.locateEMD(info.getServletContext(),
						request, instanceBean.getTargetName(),
						instanceBean.getTargetType());

				TargetDownBean targetDownBean = new TargetDownBean(false);
				setBeanProperties(info, targetDownBean);
				targetDownBean.initialize(emdUrl);
				targetDownBean.setResponseAlert(instanceBean.getResponseAlert());
				request.setAttribute("targetDownBean", targetDownBean);

				request.setAttribute(
						"instancePropertiesDest",
						new StringBuffer()
								.append(request.getContextPath())
								.append("/console/" + "database/instance/repDown?")
								.append("event=showInstanceProperties")
								.append(getTargetInfoForLink(info)).toString());

				request.setAttribute(
						"recoveryUrl",
						new StringBuffer().append(request.getContextPath())
								.append("/console/" + "database/rec/recovery?")
								.append("event=start&ignoreRelogin=true")
								.append(getTargetInfoForLink(info)).toString());

				request.setAttribute(
						"listenerPropertiesDest",
						new StringBuffer()
								.append(request.getContextPath())
								.append("/console/" + "database/instance/repDown?")
								.append("event=showListenerProperties")
								.append(getTargetInfoForLink(info)).toString());

				request.setAttribute("renderListenerStartURL", new Boolean(
						targetDownBean.getShowListenerResponseDetails()));

				request.setAttribute("showGeneral",
						new Boolean(instanceBean.getShowNormal()));
			}
			else
			{
				request.setAttribute("showGeneral", Boolean.TRUE);
			}
		}

		// The performance page block. It reads SGA status, sets up SVG or image charts for real
		// time, or prepares the historical interval when refreshChoice is HIST_CUST.
		if ("2".equals(pageNum))
		{
			Help.setHelpTopic(request,
					"oemdba_consens_database_performance_page");
			checkStatisticsLevels(info);

			setupViewModeChoices(info);

			String target = request.getParameter("target");
			String type = request.getParameter("type");
			String refreshChoice = request.getParameter("refreshChoice");
			boolean sgaEnabled = false;

			if (SgaMetricCollectorTarget.isSGAMode(request))
			{
				// In SGA mode, sgaMode is set to FALSE and notSgaMode to TRUE. Any view that reads
				// one of them expects this pairing.
				request.setAttribute("sgaMode", Boolean.FALSE);
				request.setAttribute("notSgaMode", Boolean.TRUE);

				SgaMetricCollectorTarget.SgaStatus sgaStatus = SgaMetricCollectorTarget
						.getStatus();
				try
				{
					// If the status read fails, sgaEnabled stays false and the error goes through
					// handleSGAMetricException with kind 0. Its return value is not used here.
					sgaEnabled = sgaStatus.isEnable(request, target, type);
				}
				catch (MetricGetException e)
				{
					handleSGAMetricException(0, e, request);
				}
				catch (CommException e)
				{
					handleSGAMetricException(0, e, request);
				}
				catch (Exception e)
				{
					handleSGAMetricException(0, e, request);
				}
				request.setAttribute("SGADisableURL", getChangeSGAModeURL(
						request.getContextPath(), target, type, 3));

				request.setAttribute("SwitchToSQLURL", getChangeSGAModeURL(
						request.getContextPath(), target, type, 6));
			}
			else
			{
				request.setAttribute("sgaMode", Boolean.TRUE);
				request.setAttribute("notSgaMode", Boolean.FALSE);
			}

			request.setAttribute("isSGAEnable", sgaEnabled ? Boolean.TRUE
					: Boolean.FALSE);

			if (!("HIST_CUST".equals(refreshChoice)))
			{
				request.setAttribute("displaySGA", Boolean.TRUE);
			}
			else
			{
				request.setAttribute("displaySGA", Boolean.FALSE);
			}

			if (!("HIST_CUST".equals(refreshChoice)))
			{
				DBInstance instanceBean = getInstanceBean(info);

				// Without SVG, the charts are images. Legend items fill the image map data
				// sources: systat index 0 for the general chart and index 1 for blocks.
				if (!(usingSVG(info)))
				{
					EmChartImageMapDataSource systatSource = new EmChartImageMapDataSource();
					systatSource.setLegendItems(instanceBean.getSystatLegendItems(0));
					request.setAttribute("systatImageDataSource", systatSource);

					EmChartImageMapDataSource systatBlocksSource = new EmChartImageMapDataSource();
					systatBlocksSource.setLegendItems(instanceBean.getSystatLegendItems(1));
					request.setAttribute("systatBlocksImageDataSource", systatBlocksSource);

					EmChartImageMapDataSource waitsSource = new EmChartImageMapDataSource();
					waitsSource.setLegendItems(instanceBean.getWaitLegendItems());
					request.setAttribute("waitsImageDataSource", waitsSource);

					request.setAttribute("runADDMLink", LinkingUtil
							.getRunADDMNowURLFromDBPerfPage(instanceBean.getContextPath(),
									instanceBean.getTargetName(), instanceBean.getTargetType()));

					request.setAttribute("ashReportLink", LinkingUtil
							.getAshReportURL(instanceBean.getContextPath(),
									instanceBean.getTargetName(), instanceBean.getTargetType()));
				}
				else
				{
					// With SVG, each chart object is put in the session under its own key, and
					// svgKeys lists those keys separated by commas. The order is host (repository
					// users only), waits, IO (only outside SGA mode and on 10.2 or later),
					// sysstat, then sysstat blocks. For example, for a DB-admin-only user in SGA
					// mode the list is "waitsKey,sysstatKey,blocksKey".
					session.setAttribute(instanceBean.getWaitsChart().getKey(),
							instanceBean.getWaitsChart());

					session.setAttribute(instanceBean.getSysstatChart().getKey(),
							instanceBean.getSysstatChart());

					session.setAttribute(instanceBean.getSysstatBlocksChart().getKey(),
							instanceBean.getSysstatBlocksChart());

					StringBuffer svgKeys = new StringBuffer();

					if (!(LoginUtil.isDBAdminOnly(info)))
					{
						session.setAttribute(instanceBean.getHostChart().getKey(),
								instanceBean.getHostChart());
						svgKeys.append(instanceBean.getHostChart().getKey()).append(",");
					}

					svgKeys.append(instanceBean.getWaitsChart().getKey()).append(",");

					if ((!(SgaMetricCollectorTarget.isSGAMode(request)))
							&& (isVersion10iR2OrHigher(info, instanceBean)))
					{
						session.setAttribute(instanceBean.getIOReqChart().getKey(),
								instanceBean.getIOReqChart());

						svgKeys.append(instanceBean.getIOReqChart().getKey()).append(",");
					}

					svgKeys.append(instanceBean.getSysstatChart().getKey()).append(",");
					svgKeys.append(instanceBean.getSysstatBlocksChart().getKey());
					request.setAttribute("svgKeys", svgKeys.toString());
				}
				// This URL uses "$" instead of "&" and "=" between parameters, and the host name
				// is appended without encoding.
				request.setAttribute("hostPerfPageURL", new StringBuffer()
						.append(request.getContextPath())
						.append("/console/" + "monitoring/hostSummary$pageType=current").append(
								"$selTab=1").append("$target=").append(
								instanceBean.getHostDetailsLinkLabel())
						.append("$type=host").toString());
				setupMonitoringLinks(info, instanceBean, null);
			}
			else
			{
				request.setAttribute(getWaitsBeanName(), getWaitsBean(info));
				HistPerfPageBean historicalBean = getHistoricalBean(info);

				// The "collected from/to" text is shown only when the historical bean has both
				// collection bounds. Its link reopens page 2 in HIST_CUST mode.
				if ((historicalBean.getCollectionStartTime() != null)
						&& (historicalBean.getCollectionEndTime() != null))
				{
					TimeUtil.setCollectedFromTo(request,
							historicalBean.getCollectionStartTime(),
							historicalBean.getCollectionEndTime(),
							new StringBuffer().append(pageBaseUrl).append("2").append(
									"&refreshChoice=").append("HIST_CUST").toString());
				}

				if ((historicalBean.getTimeInterval() != null)
						&& (target != null) && (type != null))
				{
					if (historicalBean.getShowData())
					{
						BaseWaitsBean waitsBean = getWaitsBean(info);

						BaseWaitsAreaChart waitsChart = waitsBean.getWaitsChart();

						// Without a slider selection, the bean's begin and end dates define the
						// selection and its length in seconds, as one band. For example, a 3 hour
						// range gives 10,800,000 ms and intervalTimeSec "10800". With a slider,
						// the values are fixed: 10800 seconds and 8 bands, and the slider
						// positions (epoch milliseconds) become the selected dates.
						if ((waitsChart.getSliderLeft() == null)
								|| (waitsChart.getSliderRight() == null))
						{
							Date beginDate = waitsBean.getBeginDate();
							Date endDate = waitsBean.getEndDate();
							request.setAttribute("selectedMinDate", beginDate);
							request.setAttribute("selectedMaxDate", endDate);
							if ((endDate != null) && (beginDate != null))
							{
								long duration = endDate.getTime() - beginDate.getTime();
								if (duration > 0L)
								{
									request.setAttribute("intervalTimeSec",
											Integer.toString((int) duration / 1000));
								}
							}
							request.setAttribute("numBandsSelected", "1");
						}
						else
						{
							request.setAttribute("intervalTimeSec", "10800");
							request.setAttribute("numBandsSelected", "8");
							request.setAttribute("selectedMinDate", new Date(
									((Long) waitsChart.getSliderLeft()).longValue()));
							request.setAttribute("selectedMaxDate", new Date(
									((Long) waitsChart.getSliderRight()).longValue()));
						}
						EmChartImageMapDataSource waitsSource = new EmChartImageMapDataSource();

						waitsSource.setLegendItems(historicalBean.getWaitLegendItems());
						request.setAttribute("waitsImageDataSource", waitsSource);
					}
					setupMonitoringLinks(info, historicalBean,
							historicalBean.getTimeInterval());

					// Recomputes the header through getPageHeader, which returns the historical
					// header since refreshChoice is HIST_CUST here.
					request.setAttribute("historicHeader",
							getPageHeader(info));
				}
			}
			request.setAttribute("svgPluginURL",
					"http://www.adobe.com/svg/viewer/install/main.html");
		}

		if ("3".equals(pageNum))
		{
			Help.setHelpTopic(request,
					"oemdba_consens_database_administration_page");
			// Pages 3 and 4 delegate to the static helpers, which other controllers can call with
			// their own bean.
			setAdminPage(info, getInstanceBean(info));
		}

		if ("4".equals(pageNum))
		{
			Help.setHelpTopic(request,
					"oemdba_consens_database_maintenance_page");
			setMaintenancePage(info, getInstanceBean(info));
		}

		String event = request.getParameter("event");
		if ((event != null)
				&& ((event.equals("isqlplusLaunch")) || (event.equals("isqlplusConf"))))
		{
			Help.setHelpTopic(request, "oemdba_consens_isql_plus_error_page");
		}
		// cancelURL is stored in the session as well as the request, so pages opened from here can
		// return to this exact page.
		session.setAttribute("cancelURL", currentPageUrl);
		request.setAttribute("cancelURL", currentPageUrl);
		setSwitchToListForRacInst(info);
	}

	/**
	 * Fills the "switch to" list with the members of the RAC database that contains this target.
	 * Only repository users who opened the page from a RAC instance trigger the query. The list is
	 * cached only after a successful query, so a failure shows an empty list and the query runs
	 * again on the next request. For other users an uncached empty vector is built each time.
	 */
	public void setSwitchToListForRacInst(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		Vector switchList = (Vector) getCachedObject(info, "racinst.switchlist");
		if (switchList == null)
		{
			switchList = new Vector();

			if ((RacTargetUtil.isLaunchedFromRacInstance(info))
					&& (!(LoginUtil.isDBAdminOnly(info))))
			{
				PreparedStatement statement = null;
				ResultSet resultSet = null;
				EMConnection connection = null;
				try
				{
					ConnectionService service = (ConnectionService) ServiceUtil
							.getService(info.getServletContext(),
									ConnectionService.class.getName());

					if (service != null)
					{
						connection = (EMConnection) service.getConnection(request);
					}

					if (connection == null)
					{
						// A missing connection service or connection is turned into an
						// SQLException, so it takes the same log-and-skip path as a query failure.
						throw new SQLException();
					}

					// other instances belonging to the same RAC database
					statement = connection
							.prepareCall("SELECT member_target_name FROM mgmt_target_memberships WHERE composite_target_guid =  (SELECT composite_target_guid FROM mgmt_target_memberships WHERE  composite_target_type = 'rac_database' AND member_target_name = ? AND  member_target_type = ?)");

					statement.setString(1, request.getParameter("target"));
					statement.setString(2, request.getParameter("type"));

					resultSet = statement.executeQuery();

					// The query returns every member name of the parent composite, including the
					// current instance.
					while ((resultSet != null) && (resultSet.next()))
					{
						switchList.addElement(resultSet.getString(1));
					}

					setCachedObject(info, "racinst.switchlist", switchList);
				}
				catch (SQLException e)
				{
					s_log.error(e, e);
				}
				finally
				{
					JDBCUtil.close(statement, resultSet);
				}
			}
		}
		// showSwitchToList is true only when at least one name was found.
		request.setAttribute("showSwitchToList", new Boolean(switchList.size() > 0));
		request.setAttribute("racSwitchToList", switchList);
	}

	/**
	 * Shared by this controller's home page and by other callers. A database size of exactly 0
	 * shows as UNAVAILABLE. Severity icons are built as contextPath + "/" + image path. The policy
	 * violation count, priority and rollup link are set twice: once for all categories and once
	 * for the Storage category.
	 */
	public static void setOverviewPage(PageInfo info, DBInstance instance)
	{
		HttpServletRequest request = info.getServletRequest();

		ResourceBundle bundle = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);

		if (instance.getDBSize() == 0.0F)
		{
			request.setAttribute("databaseSize", bundle.getString("UNAVAILABLE"));
		}
		else
		{
			request.setAttribute("databaseSize", instance.getDBSizeUI());
		}

		request.setAttribute("tbspSizeLink", getTablespaceUrl(info));

		if (instance.getProblemTbspCountIsAvail())
		{
			request.setAttribute("problemTbspFlag", new StringBuffer().append(
					request.getContextPath()).append("/").append(instance.getTbspSeverity())
					.toString());
		}

		request.setAttribute("problemTbspLink", getMetricDetailUrl(info, 2, 0));

		if (instance.getStgPerfIsStr().equals("false"))
		{
			request.setAttribute("stgPerfFlag", new StringBuffer().append(
					request.getContextPath()).append("/").append(instance.getStgPerfSeverity())
					.toString());
		}
		// Version 10.2 and later link the storage problem item to the shrink advisor (link type
		// 12); older versions go to the storage advisor problems page (11).
		if (isVersion10iR2OrHigher(info, instance))
		{
			request.setAttribute("stgPerfLink", getMetricDetailUrl(info, 12, 1));
		}
		else
		{
			request.setAttribute("stgPerfLink", getMetricDetailUrl(info, 11, 1));
		}

		String category = "Storage";
		String violationCount = PolicyUtil.getRollupViolationCount(info, instance
				.getTargetName(), instance.getTargetType());
		String violationPriority = PolicyUtil.getRollupViolationPriority(info, instance
				.getTargetName(), instance.getTargetType());
		String storageViolationCount = PolicyUtil.getRollupViolationCount(info, instance
				.getTargetName(), instance.getTargetType(), category);
		String storageViolationPriority = PolicyUtil.getRollupViolationPriority(info, instance
				.getTargetName(), instance.getTargetType(), category);

		request.setAttribute("violationCount", violationCount);
		request.setAttribute("violationPriorityFlag", violationPriority);
		request.setAttribute("violationLink", new StringBuffer().append(
				request.getContextPath()).append("/console/").append(
				PolicyUtil.getRollupURL(instance.getTargetName(), instance
						.getTargetType())).toString());

		request.setAttribute("storageViolationCount", storageViolationCount);
		request.setAttribute("storageViolationPriorityFlag", storageViolationPriority);
		request.setAttribute("storageViolationLink", new StringBuffer().append(
				request.getContextPath()).append("/console/").append(
				PolicyUtil.getRollupURL(instance.getTargetName(), instance
						.getTargetType(), category)).toString());
	}

	/**
	 * Fills the administration page. Undo links depend on the version, the compare configuration
	 * link depends on enterprise mode, and the workload capture link appears only when the real
	 * application testing option looks available. Must be called with a non-null instance, because
	 * target name and type are read without checks.
	 */
	public static void setAdminPage(PageInfo info, DBInstance instance)
	{
		HttpServletRequest request = info.getServletRequest();
		HttpSession session = request.getSession();
		boolean enterpriseMode = EMServletUtil.isEnterpriseMode(info.getServletContext());
		boolean launchedFromRacInstance = RacTargetUtil.isLaunchedFromRacInstance(info);
		// High availability links are shown only in enterprise mode and never when the page was
		// opened from a RAC instance.
		boolean showHighAvail = (enterpriseMode) && (!(launchedFromRacInstance));

		request.setAttribute("showHighAvail", new Boolean(showHighAvail));

		request.setAttribute("workbenchDest", getMetricDetailUrl(info, 7, 0));
		request.setAttribute("version", instance.getVersion());

		// Version 10 and later get the undo advisory reset link in undoManagement. Older versions
		// get only undoAdvisory, and showUndoManagement tells the view which attribute to read.
		if (isVersion10iOrHigher(info, instance))
		{
			request.setAttribute("showUndoManagement", "true");
			request.setAttribute(
					"undoManagement",
					new StringBuffer()
							.append(request.getContextPath())
							.append("/console/" + "database/instance/undoAdvisory?")
							.append("event=reset").append("&id=").append(2).toString());
		}
		else
		{
			request.setAttribute("showUndoManagement", "false");
			request.setAttribute("undoAdvisory", new StringBuffer().append(
					request.getContextPath()).append(
					"/console/" + "database/instance/undo?").append("id=").append(1)
					.toString());
		}

		request.setAttribute("sqlSetDest", LinkingUtil.getSqlTuningSetsURL(
				request.getContextPath(), instance.getTargetName(),
				instance.getTargetType()));

		request.setAttribute("statsLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/stats/stats?").append("event=start").toString());
		request.setAttribute("convert", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/convert/convert?").append("event=reset").toString());

		request.setAttribute(
				"reorganizeObjects",
				new StringBuffer().append(request.getContextPath())
						.append("/console/" + "database/reorg/reorg?").append(
								"event=launch").append("&ltype=").append("reorgObjects").append(
								"&lctx=").append("maintPage").toString());

		request.setAttribute(
				"locallyManageTablespaces",
				new StringBuffer().append(request.getContextPath())
						.append("/console/" + "database/reorg/reorg?").append(
								"event=launch").append("&ltype=").append("makeLocal").append(
								"&lctx=").append("maintPage").toString());

		if ((EMServletUtil.isEnterpriseMode(info.getServletContext()))
				&& (instance != null))
		{
			request.setAttribute("metadataBaselinesLink", CMLinkUtils
					.getSpecListURL(info.getServletContext(), instance
							.getTargetName(), instance.getTargetType(), "instance",
							"BASELINES", "refreshSpec"));

			request.setAttribute("metadataComparisonsLink", CMLinkUtils
					.getSpecListURL(info.getServletContext(), instance
							.getTargetName(), instance.getTargetType(), "instance",
							"COMPARISONS", "refreshSpec"));
		}
		String reportsUrl = new StringBuffer().append(request.getContextPath())
				.append("/").append("console/database/reports/reports").toString();
		if (!enterpriseMode)
		{
			HashMap compareParams = new HashMap();

			// A null target name falls back to "all_databases" for the report's target parameter.
			compareParams.put("target",
					(instance.getTargetName() == null) ? "all_databases"
							: instance.getTargetName());
			compareParams.put("type", instance.getTargetType());
			compareParams.put("reportType", "second_dblist");
			compareParams.put("firstSelectedDb", instance.getTargetName());
			compareParams.put("reportCxt", "dbCxt");
			request.setAttribute("compareConfigurationLink", URLUtil.getURL(reportsUrl,
					compareParams));
		}
		else if (enterpriseMode)
		{
			// The cancel URL uses a fixed "/em/" prefix, not request.getContextPath(), and returns
			// to page 3.
			String cancelUrl = new StringBuffer().append("/em/" + "console/database/instance/sitemap?")
					.append("event=doLoad").append("&target=").append(
							URLUtil.encode(instance.getTargetName())).append("&type=").append(
							URLUtil.encode(instance.getTargetType())).append("&pageNum=").append("3")
					.toString();
			HashMap compareParams = new HashMap();
			compareParams.put("target", instance.getTargetName());
			compareParams.put("type", instance.getTargetType());
			compareParams.put("snapshotType", "oracle_dbconfig");
			compareParams.put("cancelUrl", cancelUrl);
			request.setAttribute("compareConfigurationLink", URLUtil.getURL(
					new StringBuffer().append(request.getContextPath()).append(
							"/console/ecm/config/compare/compareWizSecondConfig").toString(),
					compareParams));
		}
		// hasPrivs is only ever set to "true" here, in enterprise mode or for non-admin-only
		// embedded console users. It stays in the session for later pages.
		if ((EMServletUtil.isEnterpriseMode(info.getServletContext()))
				|| ((EMServletUtil.isEmbeddedDBConsoleMode(info.getServletContext()))
						&& (!(LoginUtil.isDBAdminOnly(info.getServletContext(), request)))))
		{
			session.setAttribute("hasPrivs", "true");
		}

		if ((instance != null) && (instance.getShowOsmUsage()))
		{
			request.setAttribute("osmDiskGroupsLink", OsmLinkFactory
					.getOsmAdminLink(request, instance.getFullOsmTargetName()));
		}

		ResourceBundle dbBundle = NLSUtil.getBundle(DBMsg.class.getName(), request);

		ResourceBundle racBundle = NLSUtil.getBundle(RacCommonMsg.class.getName(), request);
		// The RAC admin tip is the DB tip and the RAC tip joined by one space.
		request.setAttribute("RACINST_ADMIN_TIP", new StringBuffer().append(
				dbBundle.getString("ADMIN_TIP")).append(" ").append(
				racBundle.getString("ADMIN_TIP")).toString());

		HashMap libraryParams = new HashMap();
		libraryParams.put("pageName", "/ecm/policy/library");
		libraryParams.put("event", "library");
		request.setAttribute("managePolicyLibraryDest", IntegrationManager.getPageURL(
				info.getServletContext(), request,
				"MANAGE_POLICY_LIBRARY", libraryParams));

		HashMap violationParams = new HashMap();
		violationParams.put("event", EcmUIConstants.DOLOAD_EVENT);
		request.setAttribute("managePolicyViolationsDest", IntegrationManager
				.getPageURL(info.getServletContext(), request,
						"MANAGE_POLICY_VIOLATIONS", violationParams));

		HashMap workloadParams = new HashMap();
		workloadParams.put("target", instance.getTargetName());
		workloadParams.put("type", instance.getTargetType());

		EMConnection connection = getEMConnection(info.getServletRequest());
		// A null connection counts as supported. Otherwise isRATOptionSupported decides from
		// V$OPTION.
		if ((connection == null)
				|| ((connection != null) && (isRATOptionSupported(connection))))
		{
			request.setAttribute("workloadCaptureAndReplayDest", URLUtil
					.getURL(new StringBuffer().append(request.getContextPath())
							.append("/console/database/workload/captureReplay").toString(),
							workloadParams));
		}
	}

	/**
	 * Fills the maintenance page with data movement, reorganization, configuration, patching and
	 * cloning links. Like setAdminPage, it needs a non-null instance. It ends by moving errors
	 * left in the session into the request once.
	 */
	public static void setMaintenancePage(PageInfo info, DBInstance instance)
	{
		HttpServletRequest request = info.getServletRequest();
		HttpSession session = request.getSession();
		boolean enterpriseMode = EMServletUtil.isEnterpriseMode(info.getServletContext());

		request.setAttribute("dataExportLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/export?").append("event=export").toString());

		request.setAttribute("dataImportLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/import?").append("event=import").toString());

		request.setAttribute("dataLoadLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/load?").append("event=load").toString());

		request.setAttribute("dataMovementLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/import?").append("event=network").toString());

		request.setAttribute("dataMonitorLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/monitorJobs?").append("event=monitorJobs")
				.toString());

		request.setAttribute("dataTransportLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/data/tTS?").append("event=tts").toString());

		request.setAttribute(
				"reorganizeObjects",
				new StringBuffer().append(request.getContextPath())
						.append("/console/" + "database/reorg/reorg?").append(
								"event=launch").append("&ltype=").append("reorgObjects").append(
								"&lctx=").append("maintPage").toString());

		request.setAttribute(
				"locallyManageTablespaces",
				new StringBuffer().append(request.getContextPath())
						.append("/console/" + "database/reorg/reorg?").append(
								"event=launch").append("&ltype=").append("makeLocal").append(
								"&lctx=").append("maintPage").toString());

		request.setAttribute("sqlAccessLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/sqlaccess/sqlAccess?").append("event=load").toString());

		request.setAttribute("shrinkAdvisorLink", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/shrinkAdv/shrinkAdv?").append("event=start").toString());

		String reportsUrl = new StringBuffer().append(request.getContextPath())
				.append("/").append("console/database/reports/reports").toString();

		HashMap reportParams = new HashMap();
		reportParams.put("target", instance.getTargetName());
		reportParams.put("type", instance.getTargetType());
		reportParams.put("reportType", "dbNInstanceInfo");
		request.setAttribute("reportLink", URLUtil.getURL(reportsUrl, reportParams));

		String cancelUrl = new StringBuffer().append("/em/" + "console/database/instance/sitemap?")
				.append("event=doLoad").append("&target=").append(
						URLUtil.encode(instance.getTargetName())).append("&type=").append(
						URLUtil.encode(instance.getTargetType())).append("&pageNum=").append("4")
				.toString();

		HashMap configParams = new HashMap();
		configParams.put("target", instance.getTargetName());
		configParams.put("type", instance.getTargetType());
		request.setAttribute("viewSavedConfigurationLink", URLUtil.getURL(
				new StringBuffer().append(request.getContextPath()).append(
						"/console/ecm/config/savedConfig").toString(), configParams));

		// configParams is extended only after the saved configuration link is built. That link
		// therefore gets only target and type, while both compare links also get snapshotType and
		// cancelUrl.
		configParams.put("snapshotType", "oracle_dbconfig");
		configParams.put("cancelUrl", cancelUrl);
		request.setAttribute("compareConfigurationLink", URLUtil.getURL(
				new StringBuffer().append(request.getContextPath()).append(
						"/console/ecm/config/compare/compareWizSecondConfig").toString(),
				configParams));

		request.setAttribute("compareMultipleConfigurationLink", URLUtil.getURL(
				new StringBuffer().append(request.getContextPath()).append(
						"/console/ecm/config/compareWizard/compareWizFirstConfig").toString(),
				configParams));

		// Outside enterprise mode, compareConfigurationLink is overwritten with the reports-based
		// comparison, so it must stay after the link set above.
		if (!enterpriseMode)
		{
			HashMap compareParams = new HashMap();

			compareParams.put("target",
					(instance.getTargetName() == null) ? "all_databases"
							: instance.getTargetName());
			compareParams.put("type", instance.getTargetType());
			compareParams.put("reportType", "second_dblist");
			compareParams.put("firstSelectedDb", instance.getTargetName());
			compareParams.put("reportCxt", "dbCxt");
			request.setAttribute("compareConfigurationLink", URLUtil.getURL(
					reportsUrl, compareParams));
		}

		HashMap patchParams = new HashMap();
		patchParams.put("target", instance.getTargetName());
		patchParams.put("type", instance.getTargetType());
		patchParams.put("init", "targetFirst");
		// The search event and the #RESULTS anchor are appended after the URL that
		// IntegrationManager returns.
		request.setAttribute("applyPatchDest", new StringBuffer().append(
				IntegrationManager.getPageURL(info.getServletContext(),
						request, "PATCH_WIZARD", patchParams)).append(
				"?event=").append("doSearch").append("#RESULTS").toString());

		EMConnection connection = null;

		String homeLocation = null;

		String hostName = null;

		boolean clonable = false;

		// Cloning is offered only when the target's host and home are found and CloneHomeSql
		// reports the home as clonable. Any failure is logged and leaves clonable false.
		try
		{
			ConnectionService service = (ConnectionService) ServiceUtil
					.getService(info.getServletContext(),
							ConnectionService.class.getName());
			if (service != null)
			{
				connection = (EMConnection) service.getConnection(request);
			}

			HashMap hostHome = CloneHomeSql.getHostHomeforTarget(connection,
					instance.getTargetName(), instance.getTargetType());
			if (hostHome != null)
			{
				homeLocation = (String) hostHome.get("Location");
				hostName = (String) hostHome.get("HostName");
			}
			if ((homeLocation != null) && (hostName != null))
			{
				clonable = CloneHomeSql.isHomeClonable(connection, homeLocation, hostName);
			}
		}
		catch (Exception e)
		{
			s_log.error(e, e);
		}
		request.setAttribute("dbClone", new StringBuffer().append(
				request.getContextPath()).append(
				"/console/database/dbclone/dBClone?event=reset").toString());

		request.setAttribute("isClonableHome", new Boolean(clonable).toString());
		if (clonable)
		{
			HashMap cloneParams = new HashMap();
			cloneParams.put("hostName", hostName);
			cloneParams.put("searchType", "HOME_LOCATION");
			cloneParams.put("searchValue", homeLocation);
			cloneParams.put("init", "srcFirst");
			request.setAttribute("cloneHomeDest", new StringBuffer().append(
					IntegrationManager.getPageURL(info.getServletContext(),
							request, "CLONE_HOME", cloneParams)).append("?event=")
					.append("search").toString());
		}

		HashMap patchCacheParams = new HashMap();
		request.setAttribute("viewPatchCacheDest", IntegrationManager.getPageURL(
				info.getServletContext(), request, "PATCH_CACHE",
				patchCacheParams));

		HashMap missingConfigParams = new HashMap();
		request.setAttribute("missingConfigDest", IntegrationManager.getPageURL(
				info.getServletContext(), request, "MISSING_CONFIG",
				missingConfigParams));

		HashMap searchConfigParams = new HashMap();
		request.setAttribute("searchConfigDest", IntegrationManager.getPageURL(
				info.getServletContext(), request,
				"SEARCH_CONFIGURATION", searchConfigParams));

		// Errors stored in the session by another page are shown once: moved to the request,
		// defaulting to type "error", and then cleared from the session.
		if (session.getAttribute("errors") != null)
		{
			String messageType = (String) session.getAttribute("messageType");

			if (messageType == null)
			{
				messageType = "error";
			}
			request.setAttribute("messageType", messageType);
			request.setAttribute("errors", session.getAttribute("errors"));

			session.setAttribute("messageType", null);
			session.setAttribute("errors", null);
		}
	}

	protected DBInstance getInstanceBean(PageInfo info)
	{
		info.getServletRequest();
		// A cached instance bean is returned as is. If none is cached, getBean builds one (and
		// caches it when that succeeds).
		DBInstance instanceBean = (DBInstance) getCachedObject(info,
				getDefaultBeanName(info));
		if (instanceBean == null)
		{
			return ((DBInstance) getBean(info));
		}
		return instanceBean;
	}

	@Override
	protected Hashtable onSubmitForm(PageInfo info)
	{
		// Returns null when no bean can be obtained, otherwise an empty table.
		if (getBean(info) == null)
		{
			return null;
		}
		info.getServletRequest();

		return new Hashtable();
	}

	/**
	 * Routes doLoad by pageNum. Page 1 logs feature usage and shows home. Page 3 and page 4 return
	 * their views directly. Any other value falls back to home. Page 2 may instead forward
	 * (returning null), show the SGA enable page, or choose the historical, SVG or image view.
	 */
	@Override
	protected String onDoLoad(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		HttpSession session = request.getSession(true);
		String pageNum = request.getParameter("pageNum");
		String refreshChoice = request.getParameter("refreshChoice");
		if (pageNum == null)
		{
			pageNum = "1";
		}
		if (pageNum.equals("1"))
		{
			logFeatureUsageHomePage(info);

			return getDefaultPage(info);
		}
		if (pageNum.equals("2"))
		{
			HttpSession currentSession = request.getSession(true);

			ErrorBean sessErrorBean = getSessErrorBean(request);

			// The saved session error is shown again here. It is removed only if no forward is
			// pending, so it survives one more redirect.
			if (sessErrorBean != null)
			{
				setErrorBean(request, sessErrorBean);
				PageForward pageForward = getPageForward(info);
				if (pageForward == null)
				{
					rmSessErrorBean(request);
				}
			}
			if (SgaMetricCollectorTarget.isSGAMode(request))
			{
				String target = request.getParameter("target");
				String type = request.getParameter("type");
				SgaMetricCollectorTarget sgaCollector = SgaMetricCollectorTarget
						.getSgaCollector(request, target, type);

				Exception collectorError = sgaCollector.getError();
				if (collectorError != null)
				{
					boolean reportError = true;

					// Collector errors are reported with kind 2, except MetricGetExceptions that
					// the collector says need no handling. The error is then cleared so it is
					// reported only once.
					if (((collectorError instanceof MetricGetException))
							&& (!(sgaCollector.needToHandleErr())))
					{
						reportError = false;
					}
					if (reportError)
					{
						handleSGAMetricException(2, collectorError, request);
					}
					sgaCollector.clearError();
				}
				String errorMessage = null;
				SgaMetricCollectorTarget.SgaStatus sgaStatus = SgaMetricCollectorTarget
						.getStatus();
				boolean sgaEnabled = false;
				try
				{
					sgaEnabled = sgaStatus.isEnable(request, target, type);
				}
				catch (MetricGetException e)
				{
					errorMessage = handleSGAMetricException(0, e, request);
				}
				catch (CommException e)
				{
					errorMessage = handleSGAMetricException(0, e, request);
				}
				catch (Exception e)
				{
					errorMessage = handleSGAMetricException(0, e, request);
				}
				// If the SGA status cannot be read, the user is redirected to the SQL data source
				// of page 2, and the session view mode for the target becomes SQL.
				if (errorMessage != null)
				{
					HashMap params = new HashMap();
					params.put("target", target);
					params.put("type", type);
					params.put("event", "doLoad");
					params.put("datasource", "SQL");
					params.put("pageNum", "2");
					String url = URLUtil.getURL(new StringBuffer().append(
							request.getContextPath()).append(
							"/console/" + "database/instance/sitemap").toString(), params);
					currentSession.setAttribute(new StringBuffer().append("viewMode").append(
							request.getParameter("target")).append(
							request.getParameter("target_type")).toString(), "SQL");

					setPageForward(info, new PageForward(url, true));
					return null;
				}
				// When SGA collection is off, the enable page is shown with links to enable it
				// (mode 0) or switch to SQL (mode 6), plus the bundles that page needs.
				if (!(sgaEnabled))
				{
					request.setAttribute("SGAEnableURL", getChangeSGAModeURL(
							request.getContextPath(), target, type, 0));
					request.setAttribute("SwitchToSQLURL", getChangeSGAModeURL(
							request.getContextPath(), target, type, 6));
					request.setAttribute("uixDBObjectBundle",
							new BundleDataObject(NLSUtil.getBundle(DBObjectMsg.class.getName(), request)));
					request.setAttribute("DBMsgBundle",
							new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), request)));
					return s_enableSGAUrl;
				}
			}
			setupRefreshChoices(info);
			SVGController.setShowSVGMsg(info);
			// Historical path. setupHistBean loads the waits bean first, and its chart is marked
			// as having a slider. The historical bean's interval then comes from the slider if one
			// is set, or from the waits bean otherwise. After that, setupHistPerfPageBean fetches
			// the data.
			if ("HIST_CUST".equals(refreshChoice))
			{
				BaseWaitsBean waitsBean = getWaitsBean(info);
				setupHistBean(waitsBean, info);
				BaseWaitsAreaChart waitsChart = waitsBean.getWaitsChart();
				waitsChart.setSliderAvailable(true);
				session.setAttribute(getWaitsChartBeanName(), waitsChart);
				request.setAttribute(getWaitsBeanName(), waitsBean);
				HistPerfPageBean historicalBean = getHistoricalBean(info);
				NLSUtil.getClientLocale(request);
				historicalBean.setUseSVG(usingSVG(info));

				if (waitsChart.getSliderLeft() != null)
				{
					_setDetailIntervalFromSlider(waitsChart, historicalBean);
				}
				else
				{
					historicalBean.setTimeInterval(waitsBean.getTimeInterval());
				}
				setupHistPerfPageBean(historicalBean, info);
				// The SVG views read these historical charts from the session by fixed names. The
				// IO chart is added only on 10.2 or later, and the host run queue chart only
				// outside standalone mode.
				if (usingSVG(info))
				{
					session.setAttribute("sysstatHistoricChart", historicalBean
							.getSysstatChart());
					session.setAttribute("sysstatHistoricBlocksChart", historicalBean
							.getSysstatBlocksChart());
					session.setAttribute("waitsHistoricChart", historicalBean
							.getHistoricWaitsChart());
					if (getEMConnection(info.getServletRequest()).isVersionEqualOrHigher(
							"10.2"))
					{
						session.setAttribute("ioHistoricChart", historicalBean.getIOChart());
					}

					if (!(isStandaloneMode(info)))
					{
						session.setAttribute("hostHistoricRunqueueChart", historicalBean
								.getHostHistoricRunqueueChart());
					}
				}
				request.setAttribute(getHistoricalBeanName(), historicalBean);
				return getHealthHistPage();
			}
			// em2go requests always get the SVG-style health page, whatever the SVG setting.
			if (EMServletUtil.isEm2goApp(request))
			{
				return getHealthPage();
			}
			if (usingSVG(info))
			{
				return getHealthPage();
			}

			return getHealthPageGif();
		}
		if (pageNum.equals("3"))
		{
			return getAdminPage();
		}

		if (pageNum.equals("4"))
		{
			return getSoftMaintPage();
		}

		return getDefaultPage(info);
	}

	public static void checkStatisticsLevels(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		HttpSession session = request.getSession(true);

		String targetKey = new StringBuffer().append("@@").append(
				request.getParameter("target")).append("@@").append(
				request.getParameter("type")).toString();

		Object statLevelOff = session.getAttribute(new StringBuffer().append(
				"STAT_LEVEL_OFF").append(targetKey).toString());

		Object timedStatsOff = session.getAttribute(new StringBuffer().append("TIMED_STATS_OFF")
				.append(targetKey).toString());
		if ((statLevelOff != null) || (timedStatsOff != null))
		{
			request.setAttribute("showWarning", Boolean.TRUE);
		}
		else
		{
			return;
		}
		ArrayList warningData = new ArrayList();

		String homepageUrl = LinkingUtil.getHomepageURL(2, request.getContextPath(),
				request.getParameter("target"), request.getParameter("type"));

		ResourceBundle bundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
		if (statLevelOff != null)
		{
			HashMap statEntry = new HashMap();

			statEntry.put("statName", bundle.getString("SET_STATS_LEVEL_TYP"));

			statEntry.put(
					"statLink",
					LinkingUtil.getInitParametersParamWithNewValueURL(request
							.getContextPath(), request.getParameter("target"),
							request.getParameter("type"), "STATISTICS_LEVEL",
							"TYPICAL", homepageUrl));

			request.setAttribute("warningText", new StringBuffer().append(
					bundle.getString("STATISTICS_LEVEL_BASIC")).append("  ").append(
					bundle.getString("WARN_PERF_PAGE_DATA_INVALID")).toString());

			warningData.add(statEntry);
		}
		if (timedStatsOff != null)
		{
			HashMap statEntry = new HashMap();

			statEntry.put("statName", bundle.getString("SET_TIMED_STATS_TRUE"));

			statEntry.put(
					"statLink",
					LinkingUtil.getInitParametersParamWithNewValueURL(request
							.getContextPath(), request.getParameter("target"),
							request.getParameter("type"), "TIMED_STATISTICS",
							"TRUE", homepageUrl));

			request.setAttribute("warningText", new StringBuffer().append(
					bundle.getString("TIMED_STATISTICS_FALSE")).append("  ").append(
					bundle.getString("WARN_PERF_PAGE_DATA_INVALID")).toString());

			warningData.add(statEntry);
		}
		if ((statLevelOff != null) && (timedStatsOff != null))
		{
			request.setAttribute("warningText", new StringBuffer().append(
					bundle.getString("TS_OFF_SL_BASIC")).append("  ").append(
					bundle.getString("WARN_PERF_PAGE_DATA_INVALID")).toString());
		}
		request.setAttribute("warningData", warningData);
	}

	/**
	 * After the normal render, real-time SVG views of page 2 start preloading the metric collector
	 * in the background.
	 */
	protected void render(PageInfo info) throws IOException, ServletException
	{
		super.render(info);
		HttpServletRequest request = info.getServletRequest();
		String pageNum = request.getParameter("pageNum");
		String refreshChoice = request.getParameter("refreshChoice");
		if (("2".equals(pageNum)) && (!("HIST_CUST".equals(refreshChoice))) && (usingSVG(info)))
		{
			_spawnPreloadThread(info);
		}
	}

	/**
	 * Handles table paging from the goto event. value is 1-based, so "11" makes row index 10 the
	 * first visible row. Empty or missing parameters do nothing, and a non-numeric value is
	 * logged.
	 */
	protected void onGoto(PageInfo info) throws ServletException, IOException
	{
		HttpServletRequest request = info.getServletRequest();
		try
		{
			String source = request.getParameter("source");

			if ((source == null) || (source.equals("")))
			{
				return;
			}
			String value = request.getParameter("value");

			if ((value == null) || (value.equals("")))
			{
				return;
			}
			int firstRow = Integer.parseInt(value) - 1;
			if (source.equals("alertsUIDataSource"))
			{
				getInstanceBean(info).getAlertsUIDataSource().setIndexOfFirstVisibleRow(firstRow);
			}
			else if (source.equals("relatedAlertsUIDataSource"))
			{
				getInstanceBean(info).getRelatedAlertsUIDataSource()
						.setIndexOfFirstVisibleRow(firstRow);
			}
			else if (source.equals("findingsTableUI"))
			{
				getInstanceBean(info).getFindingsTableUI().setIndexOfFirstVisibleRow(firstRow);
			}
		}
		catch (Exception e)
		{
			s_log.error(e, e);
		}
	}

	/**
	 * Returns the historical bean in HIST_CUST mode. Otherwise it returns the cached DBInstance,
	 * or builds, initializes and caches a new one on a doLoad event. A bad pageNum or rateType
	 * resets both to 1 and 0. A connection failure is rethrown only outside SGA mode, which lands
	 * in the same reset. For an existing bean, only the credentials are refreshed, and failures
	 * are ignored.
	 */
	@Override
	protected Object getBean(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();

		if ("HIST_CUST".equals(request.getParameter("refreshChoice")))
		{
			return getHistoricalBean(info);
		}
		DBInstance instanceBean = (DBInstance) getCachedObject(info,
				getDefaultBeanName(info));

		String showLastParam = request.getParameter("showLast");
		boolean showLast = false;

		String pageNumParam = request.getParameter("pageNum");
		int pageNum = 1;

		String rateTypeParam = request.getParameter("rateType");
		int rateType = 0;

		EMConnection connection = null;
		try
		{
			if ((showLastParam != null) && (showLastParam.equals("true")))
			{
				showLast = true;
			}
			if (pageNumParam != null)
			{
				pageNum = Integer.parseInt(pageNumParam);
			}
			if ((rateTypeParam != null) && (!(rateTypeParam.equals(""))))
			{
				rateType = Integer.parseInt(rateTypeParam);
			}
			try
			{
				ConnectionService service = (ConnectionService) ServiceUtil
						.getService(info.getServletContext(),
								ConnectionService.class.getName());
				if (service != null)
				{
					connection = (EMConnection) service.getConnection(request);
				}
			}
			catch (Exception e)
			{
				if (!(SgaMetricCollectorTarget.isSGAMode(request)))
				{
					s_log.error(e, e);
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			s_log.error(e, e);
			pageNum = 1;
			rateType = 0;
		}
		if (instanceBean == null)
		{
			String event = request.getParameter("event");
			try
			{
				if (event.equals("doLoad"))
				{
					instanceBean = (DBInstance) getBeanClass(info).newInstance();

					// Mode 1 is set for standalone consoles, which also take their connection from
					// getEMConnection(info). Mode 2 is set for embedded console users who are not
					// DB-admin-only.
					if (isStandaloneMode(info))
					{
						instanceBean.setMode((short) 1);
						String instanceVersion = request.getParameter("instanceVersion");
						if ((instanceVersion != null) && (!(instanceVersion.equals(""))))
						{
							instanceBean.setInstanceVersion(instanceVersion);
						}
						connection = getEMConnection(info);
					}
					else if ((isEmbeddedDBMode(info))
							&& (!(LoginUtil.isDBAdminOnly(info))))
					{
						instanceBean.setMode((short) 2);
					}
					// Only the performance page attaches the live instance object. A failure there
					// is logged and the bean is still built.
					if (pageNum == 2)
					{
						try
						{
							instanceBean.m_oraInstance = BaseController.getInstance(info);
						}
						catch (Exception e)
						{
							s_log.error(e, e);
						}
					}
					setBeanProperties(info, instanceBean);
					instanceBean.setRateType(rateType);
					instanceBean.setUseSVG(usingSVG(info));
					HttpSession session = request.getSession(true);
					// Records the chosen view mode per target in the session (SGA or SQL) under
					// "viewMode" + target + the target_type parameter. Only SGA mode also sets the
					// bean's data source.
					if (SgaMetricCollectorTarget.isSGAMode(request))
					{
						session.setAttribute(new StringBuffer().append(
								"viewMode").append(request.getParameter("target")).append(
								request.getParameter("target_type")).toString(),
								"SGA");
						instanceBean.setDatasource("SGA");
					}
					else
					{
						session.setAttribute(new StringBuffer().append(
								"viewMode").append(request.getParameter("target")).append(
								request.getParameter("target_type")).toString(),
								"SQL");
					}

					instanceBean.setTargetDBConnection(LoginController
							.getEMConnection(request));
					instanceBean.init(connection, pageNum);

					instanceBean.setShowLast(showLast);

					// The isqlplus settings are filled only once per bean. The embedded console
					// uses the logon user and the repository connect descriptor. Other modes use a
					// cached LoginBean stored under "loginBean" + name + type if there is one, or
					// otherwise a new LoginBean's connection.
					if (!(instanceBean.isIsqlplusInit()))
					{
						ServletContext context = info.getServletContext();
						instanceBean.setIsqlplusURL(EMServletUtil.getIsqlplusURL(context));
						instanceBean.setIsqlplusDBAURL(EMServletUtil.getIsqlplusDBAURL(context));
						// A request URL that starts with "https" puts the bean in secure mode, so
						// isqlplus links match the console's scheme.
						if (request.getRequestURL().toString().startsWith("https"))
						{
							instanceBean.setEMSecureMode(true);
						}
						if (EMServletUtil.isEmbeddedDBConsoleMode(context))
						{
							instanceBean.setIsqlplusUser(OSSOLogin.getLogonUsername(request));

							instanceBean.setIsqlplusConnectID(ConfigManager.getInstance(context)
									.getProperty("oracle.sysman.eml.mntr.emdRepConnectDescriptor"));

							instanceBean.setIsqlplusInit(true);
						}
						else
						{
							HttpSession loginSession = request.getSession(true);
							String targetName = instanceBean.getTargetName();

							String targetType = instanceBean.getTargetType();

							LoginBean cachedLogin = (LoginBean) loginSession.getAttribute(new StringBuffer()
									.append("loginBean").append(targetName)
									.append(targetType).toString());

							if (cachedLogin != null)
							{
								instanceBean.setIsqlplusUser(cachedLogin.getUserName());
								instanceBean.setIsqlplusConnectID(cachedLogin.getMetaConnection()
										.getDescriptor(targetName, true));

								instanceBean.setIsqlplusInit(true);
							}
							else
							{
								LoginBean loginBean = new LoginBean(info,
										targetName, instanceBean.getTargetType());
								if (loginBean != null)
								{
									instanceBean.setIsqlplusAddr(targetName, instanceBean
											.getTargetType(), loginBean.getMetaConnection());

									instanceBean.setIsqlplusConnectID(loginBean.getMetaConnection()
											.getDescriptor(targetName, true));

									instanceBean.setIsqlplusInit(true);
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}

			if (instanceBean != null)
			{
				setCachedObject(info, getDefaultBeanName(info), instanceBean);
			}
		}
		else
		{
			try
			{
				request.getParameter("event");
				setCredentials(info, instanceBean);
			}
			catch (Exception e)
			{
			}
		}
		return instanceBean;
	}

	/**
	 * Creates, initializes and caches the HistPerfPageBean the first time it is needed, marking
	 * repository mode unless the console is standalone. For a cached bean, the SVG setting and
	 * credentials are refreshed on every call. setTimes also re-initializes the bean with the
	 * current rate type, while switchChart only updates the rate type. Failures are logged, and a
	 * partly built bean may still be returned.
	 */
	protected HistPerfPageBean getHistoricalBean(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();

		HistPerfPageBean historicalBean = (HistPerfPageBean) getCachedObject(info,
				getHistoricalBeanName());

		String rateTypeParam = request.getParameter("rateType");
		int rateType = 0;
		try
		{
			if ((rateTypeParam != null) && (!(rateTypeParam.equals(""))))
			{
				rateType = Integer.parseInt(rateTypeParam);
			}
		}
		catch (Exception e)
		{
			s_log.error(e, e);
			rateType = 0;
		}
		String event = request.getParameter("event");
		if (historicalBean == null)
		{
			try
			{
				historicalBean = (HistPerfPageBean) HistPerfPageBean.class.newInstance();

				setBeanProperties(info, historicalBean);
				historicalBean.setRateType(rateType);
				historicalBean.setUseSVG(usingSVG(info));
				historicalBean.setRepositoryMode(!(isStandaloneMode(info)));

				historicalBean.init(getEMConnection(info));
				ConnectionService service = (ConnectionService) ServiceUtil
						.getService(info.getServletContext(),
								ConnectionService.class.getName());
				historicalBean.setConnectionService(service);
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}
			if (historicalBean != null)
			{
				setCachedObject(info, getHistoricalBeanName(), historicalBean);
			}
		}
		else
		{
			try
			{
				historicalBean.setUseSVG(usingSVG(info));
				setCredentials(info, historicalBean);

				if ((event != null) && (event.equals("setTimes")))
				{
					historicalBean.setRateType(rateType);
					historicalBean.init(getEMConnection(info));
				}
				else if ((event != null) && (event.equals("switchChart")))
				{
					historicalBean.setRateType(rateType);
				}
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}
		}
		return historicalBean;
	}

	/**
	 * Returns "&target=…&type=…" with both values URL-encoded, or "" if either is missing.
	 * Standalone consoles also carry "&instanceVersion=…". For example, db1 and oracle_database
	 * give "&target=db1&type=oracle_database".
	 */
	private String getTargetInfoForLink(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		String targetInfo = "";
		String target = request.getParameter("target");
		String type = request.getParameter("type");
		if ((target != null) && (type != null))
		{
			targetInfo = new StringBuffer().append("&target=").append(URLUtil.encode(target)).append(
					"&type=").append(URLUtil.encode(type)).toString();
		}
		if (isStandaloneMode(info))
		{
			String instanceVersion = request.getParameter("instanceVersion");
			if ((instanceVersion != null) && (!(instanceVersion.equals(""))))
			{
				targetInfo = new StringBuffer().append(targetInfo).append("&instanceVersion=")
						.append(URLUtil.encode(instanceVersion)).toString();
			}
		}
		return targetInfo;
	}

	@Override
	protected String SGALogin(PageInfo info, String credential)
	{
		HttpServletRequest request = info.getServletRequest();
		request.getSession(true);

		String pageNum = request.getParameter("pageNum");
		// SGA login is attempted only when a credential is given or the performance page is
		// requested. Otherwise the base login is skipped.
		if ((credential == null) && (!("2".equals(pageNum))))
		{
			return null;
		}
		return super.SGALogin(info, credential);
	}

	/**
	 * Builds the breadcrumb links. Host login pages get their own trail. Enterprise consoles use
	 * RAC composite links or database target links, and the others use RAC links or database
	 * object tabs. Missing target and type become "".
	 */
	@Override
	public Link[] getNavigatorPath(PageInfo info)
	{
		Vector links = new Vector();
		HttpServletRequest request = info.getServletRequest();

		String target = request.getParameter("target");
		String type = request.getParameter("type");

		if (info.getFileName().indexOf("/database/instance/hostLogin") != -1)
		{
			return getHostLoginBreadcrumbs(info);
		}
		if (target == null)
		{
			target = "";
		}
		if (type == null)
		{
			type = "";
		}
		String pageNum = request.getParameter("pageNum");
		if (pageNum == null)
		{
			pageNum = "1";
		}

		if (EMServletUtil.isEnterpriseMode(info.getServletContext()))
		{
			if (RacTargetUtil.isLaunchedFromRacInstance(info))
			{
				RacLinkFactory.addCompositeLinks(info, target, type, Integer
						.parseInt(pageNum), links);
			}
			else
			{
				DBMonitoringLinkFactory.addTargetLinks(info, links, 1);
			}
		}
		else if (RacTargetUtil.isLaunchedFromRacInstance(info))
		{
			RacLinkFactory.addCompositeLinks(info, links, Integer.parseInt(pageNum));
		}
		else
		{
			DBObjectLinkFactory.addTabsInfo(info, links);
		}
		Link[] path = new Link[links.size()];
		links.copyInto(path);

		return path;
	}

	/**
	 * Adds the advisor central related link for version 10 and later. Page 2 checks only the
	 * connection version, and other pages also accept the bean's 10g R1 flag. The link carries the
	 * current page number as dbPageNum.
	 */
	private void addAdvisorCentralLink(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();

		ResourceBundle bundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
		boolean showLink = false;
		EMConnection connection = getEMConnection(info);

		String pageNum = request.getParameter("pageNum");
		if (pageNum == null)
		{
			pageNum = "1";
		}
		if ("2".equals(pageNum))
		{
			showLink = ((connection != null) && (connection
					.isVersionEqualOrHigher("10")));
		}
		else
		{
			DBInstance instanceBean = getInstanceBean(info);
			showLink = ((connection != null) && (connection
					.isVersionEqualOrHigher("10")))
					|| (instanceBean.getInstanceVersion_gte10iR1());
		}

		if (showLink)
		{
			Link link = new Link();
			link.setText(bundle.getString("ADVISORY_CENTRAL"));
			link.setDestination(new StringBuffer().append(
					request.getContextPath()).append(
					"/console/" + "database/instance/advisorTasks?").append("event=doLoad")
					.append("&dbPageNum=").append(pageNum).append(
							getTargetInfoForLink(info)).toString());
			addRelatedLink(info, link);
		}
	}

	@Override
	protected PageForward prepareData(PageInfo info) throws IOException,
			ServletException
	{
		super.prepareData(info);
		Link link;
		// Standalone consoles get only the advisor link. The other related links below need
		// repository pages.
		if (isStandaloneMode(info))
		{
			addAdvisorCentralLink(info);
			return null;
		}
		HttpServletRequest request = info.getServletRequest();

		ResourceBundle dbBundle = NLSUtil.getBundle(DBMsg.class.getName(), request);
		ResourceBundle uiBundle = NLSUtil.getBundle(SDKUIMsg.class.getName(), request);

		addIntegratedRelatedLinks(info, "database_homepage");

		HashMap targetParams = new HashMap();
		targetParams.put("target", request.getParameter("target"));
		targetParams.put("type", "oracle_database");

		link = new Link();
		link.setText(dbBundle.getString("ALERT_LOG_CONTENT"));
		link.setDestination(getMetricDetailUrl(info, 9, 0));

		addRelatedLink(info, link);

		link = new Link();
		link.setText(uiBundle.getString("METRIC_COLLECTION_ERRORS"));

		IntegrationManager manager = IntegrationManager.getInstance(info.getServletContext());
		link.setDestination(manager.getPageURLGenerator("METRIC_ERRORS").getURL(
				info.getServletContext(), request, targetParams));
		addRelatedLink(info, link);

		String pageNum = request.getParameter("pageNum");
		String refreshChoice = request.getParameter("refreshChoice");

		// No instance bean is loaded for historical page 2. The jobs link then falls back to the
		// generic jobs table, and the isqlplus link is left out.
		DBInstance instanceBean = "2".equals(pageNum)
				&& ("HIST_CUST".equals(refreshChoice)) ? null : getInstanceBean(info);

		if (LoginUtil.isEMRepositoryUser(request))
		{
			link = new Link();
			link.setText(uiBundle.getString("JOBS"));
			if (instanceBean != null)
			{
				link.setDestination(JobStatusBean.getDefaultTargetJobDest(info
						.getServletContext(), instanceBean.getTargetName(),
						instanceBean.getTargetType(), instanceBean.m_targetGuid, false));
			}
			else
			{
				link.setDestination(new StringBuffer().append(
						request.getContextPath()).append(
						request.getServletPath()).append("/").append(
						"jobs/jobsTable").toString());
			}
			addRelatedLink(info, link);
		}
		if (!(isDBEmbeddedModeAndSingleInstance(info)))
		{
			link = new Link();
			HashMap deploymentParams = new HashMap();
			link.setText(uiBundle.getString("TASKS"));
			link.setDestination(manager.getPageURLGenerator(
					"DEPLOYMENTS").getURL(info.getServletContext(),
					request, deploymentParams));
			addRelatedLink(info, link);
		}
		if (instanceBean != null)
		{
			link = new Link();
			link.setText(dbBundle.getString("ISQLPLUS"));
			// The isqlplus and SQL history links are javascript: URLs that call openWindow on the
			// top frame with a window name.
			link.setDestination(new StringBuffer().append(
					"javascript:(new Function('a', 'b', 'c', 'd', 'openWindow(a, b, c, d)'))(top, '")
					.append(request.getContextPath()).append(
							"/console/" + "database/instance/sitemap").append("?").append(
							"event=isqlplusLaunch").append(
							getTargetInfoForLink(info)).append(
							"','isqlplusWindow', {})").toString());

			addRelatedLink(info, link);
		}
		addAdvisorCentralLink(info);

		Hashtable udmParams = new Hashtable();

		if (request.getParameter("target") != null)
		{
			udmParams.put("target", request.getParameter("target"));
			udmParams.put("type", "oracle_database");

			link = new Link();
			String baseUrl = URLUtil.getURL(new StringBuffer().append(
					request.getContextPath()).append(
					request.getServletPath()).append("/").append(
					"monitoring/userDefinedMetrics").toString(), null, null);

			String uixUrl = URLUtil.getUixURL(request, info.getServletResponse(),
					info.getServletContext(), "monitoring/userDefinedMetrics", udmParams, null);

			// keep only the target/type part of the UIX URL
			int targetIndex = uixUrl.lastIndexOf("$target=");
			int typeIndex = uixUrl.lastIndexOf("$type=");

			// Uses whichever of "$target=" and "$type=" comes first, so the suffix keeps both. For
			// example, "...$type=oracle_database$target=db1" starts at "$type=". That suffix is
			// appended to the plain user defined metrics URL.
			int start;
			if (targetIndex > typeIndex)
			{
				start = typeIndex;
			}
			else
			{
				start = targetIndex;
			}
			String targetPart = uixUrl.substring(start);
			link.setDestination(new StringBuffer().append(baseUrl).append(
					targetPart).toString());
			link.setText(NLSUtil.getBundle(MntrResourceBundle.class.getName(), request)
					.getString("USER_DEFINED_METRICS"));
			addRelatedLink(info, link);
		}
		link = new Link();
		if (pageNum == null)
		{
			pageNum = "1";
		}
		link.setText(dbBundle.getString("EM_SQL_HISTORY"));
		link.setDestination(new StringBuffer().append(
				"javascript:(new Function('a', 'b', 'c', 'd', 'openWindow(a, b, c, d)'))(top, '")
				.append(request.getContextPath()).append(
						"/console/" + "database/instance/sqlHistory").append("?").append(
						"event=doLoad").append(getTargetInfoForLink(info)).append(
						"&pageNum=").append(pageNum).append(
						"','sqlHistoryWindow', {})").toString());

		addRelatedLink(info, link);

		ConfigManager configManager = ConfigManager.getInstance(info.getServletContext());
		String workflowManagerUrl = configManager
				.getProperty("oracle.apps.fnd.wf.oam.wf_mgr_url");
		if (pageNum == null)
		{
			pageNum = "1";
		}
		// The workflow manager link is added only on page 1 when its URL is configured.
		// instanceBean is non-null there, since it is null only for historical page 2. Failures
		// are logged.
		if (("1".equals(pageNum)) && (workflowManagerUrl != null)
				&& (!(workflowManagerUrl.equals(""))))
		{
			try
			{
				ConnectionService service = (ConnectionService) ServiceUtil
						.getService(info.getServletContext(),
								ConnectionService.class.getName());

				if (service != null)
				{
					String tnsAddr = CredsUtil.getTNSAddr(service.getConnection(request),
							instanceBean.getTargetName(), instanceBean.getTargetType());

					Link workflowLink = new Link();
					workflowLink.setText(dbBundle.getString("WORKFLOW_MANAGER"));
					workflowLink
							.setDestination(new StringBuffer()
									.append(
											"javascript:(new Function('a', 'b', 'c', 'd', 'openWindow(a, b, c, d)'))(top, '")
									.append(workflowManagerUrl).append("?jdbcurl=").append(
											URLUtil.encode(tnsAddr)).append(
											"','sqlHistoryWindow', {})").toString());

					addRelatedLink(info, workflowLink);
				}
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}
		}
		Link sitemapLink = new Link();
		sitemapLink.setText(dbBundle.getString("SITEMAP_LW"));
		sitemapLink.setDestination(new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/instance/sitemap?").append("event=doLoad").append(
				"&pageNum=2&datasource=SGA").append(getTargetInfoForLink(info))
				.toString());

		// In SGA mode the SGA sitemap link is listed only on the home page. Otherwise it is always
		// listed.
		if (SgaMetricCollectorTarget.isSGAMode(request))
		{
			if (pageNum.equals("1"))
			{
				addRelatedLink(info, sitemapLink);
			}
		}
		else
		{
			addRelatedLink(info, sitemapLink);
		}

		return null;
	}

	/**
	 * Handles every named event except doLoad. The historical events (scrollChart, sliderChanged,
	 * setTimes, switchChart) rebuild the waits and historical beans and return the historical
	 * view. The others set state and return a view or a redirect (returning null). Unknown events
	 * show the home page.
	 */
	@Override
	protected String onEvent(String event, PageInfo info)
			throws ServletException, IOException
	{
		HttpServletRequest request = info.getServletRequest();

		HttpSession session = request.getSession(true);

		if (event.equals("scrollChart"))
		{
			String direction = request.getParameter("direction");

			BaseWaitsBean waitsBean = getWaitsBean(info);
			try
			{
				// Scrolls the waits window by 0.6 of its length. It then reloads the waits data
				// and clears the slider, so the next detail interval is either the default
				// TimeInterval of type 1 or taken from the slider.
				if (direction.equals(BaseWaitsBean.SCROLL_LEFT))
				{
					waitsBean.scrollLeft(0.6D);
				}
				else if (direction.equals(BaseWaitsBean.SCROLL_RIGHT))
				{
					waitsBean.scrollRight(0.6D);
				}
				setupHistBean(waitsBean, info);
				BaseWaitsAreaChart waitsChart = getWaitsBean(info).getWaitsChart();
				waitsChart.setSliderStartTime(null);
				waitsChart.setSliderEndTime(null);
				session.setAttribute(getWaitsChartBeanName(), waitsChart);

				request.setAttribute(getWaitsBeanName(), waitsBean);
				HistPerfPageBean historicalBean = getHistoricalBean(info);
				Locale clientLocale = NLSUtil.getClientLocale(request);
				historicalBean.setUseSVG(usingSVG(info));
				if (waitsChart.getSliderRight() == null)
				{
					historicalBean.setTimeInterval(new TimeInterval(historicalBean
							.getInstance().getInstanceTimeZone(), clientLocale, 1));
				}
				else
				{
					_setDetailIntervalFromSlider(waitsChart, historicalBean);
				}
				setupHistPerfPageBean(historicalBean, info);
				SVGController.setShowSVGMsg(info);

				if (usingSVG(info))
				{
					session.setAttribute("sysstatHistoricChart",
							historicalBean.getSysstatChart());

					session.setAttribute("sysstatHistoricBlocksChart",
							historicalBean.getSysstatBlocksChart());

					session.setAttribute("waitsHistoricChart",
							historicalBean.getHistoricWaitsChart());

					if (getEMConnection(info.getServletRequest()).isVersionEqualOrHigher(
							"10.2"))
					{
						session.setAttribute("ioHistoricChart", historicalBean.getIOChart());
					}

					if (!(isStandaloneMode(info)))
					{
						session.setAttribute("hostHistoricRunqueueChart",
								historicalBean.getHostHistoricRunqueueChart());
					}
				}
				request.setAttribute(getHistoricalBeanName(), historicalBean);
			}
			catch (SQLException e)
			{
				Hashtable errors = new Hashtable();
				errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request)
						.getString("DB_ERROR"));
				errors.put("mainText", e.getMessage());

				request.setAttribute("errors", errors);
			}
			catch (InvalidIntervalException e)
			{
				Hashtable warning = new Hashtable();
				warning.put("titleText", NLSUtil.getBundle(DBMsg.class.getName(), request)
						.getString("INTERVAL_INVALID_SNAP_NUM"));
				warning.put("mainText", e.getMessage());

				request.setAttribute("intervalWarning", warning);
			}
			catch (NoSuchInstanceException e)
			{
				Hashtable error = new Hashtable();
				error.put("titleText", NLSUtil.getBundle(DBMsg.class.getName(), request)
						.getString("NO_STATSPACK_FOUND"));
				error.put("mainText", e.getMessage());

				request.setAttribute("intervalError", error);
			}
			return getHealthHistPage();
		}
		if (event.equals("sliderChanged"))
		{
			BaseWaitsAreaChart waitsChart = getWaitsBean(info).getWaitsChart();
			String startLong = request.getParameter("startLong");
			String endLong = request.getParameter("endLong");
			// Slider positions arrive as decimal text and are cut to whole milliseconds. For
			// example, "1.0E12" becomes 1000000000000. If either position is missing, the previous
			// slider values stay.
			if ((startLong != null) && (!(startLong.equals("")))
					&& (endLong != null) && (!(endLong.equals(""))))
			{
				Long startTime = new Long(Double.valueOf(startLong).longValue());

				Long endTime = new Long(Double.valueOf(endLong).longValue());

				waitsChart.setSliderStartTime(startTime);
				waitsChart.setSliderEndTime(endTime);
			}
			waitsChart.setSliderAvailable(true);
			// A chart without curves has not been loaded in this session yet, so the waits data is
			// fetched before the detail interval is taken from the slider.
			if (waitsChart.getCurveCount() == 0)
			{
				setupHistBean(getWaitsBean(info), info);
			}
			HistPerfPageBean historicalBean = getHistoricalBean(info);
			NLSUtil.getClientLocale(request);
			historicalBean.setUseSVG(usingSVG(info));
			_setDetailIntervalFromSlider(waitsChart, historicalBean);

			setupHistPerfPageBean(historicalBean, info);
			SVGController.setShowSVGMsg(info);

			if (usingSVG(info))
			{
				session.setAttribute("sysstatHistoricChart",
						historicalBean.getSysstatChart());

				session.setAttribute("sysstatHistoricBlocksChart",
						historicalBean.getSysstatBlocksChart());

				session.setAttribute("waitsHistoricChart", historicalBean
						.getHistoricWaitsChart());

				if (getEMConnection(info.getServletRequest()).isVersionEqualOrHigher(
						"10.2"))
				{
					session.setAttribute("ioHistoricChart", historicalBean.getIOChart());
				}

				if (!(isStandaloneMode(info)))
				{
					session.setAttribute("hostHistoricRunqueueChart",
							historicalBean.getHostHistoricRunqueueChart());
				}
			}
			request.setAttribute(getHistoricalBeanName(), historicalBean);
			return getHealthHistPage();
		}
		if (event.equals("setTimes"))
		{
			HistPerfPageBean historicalBean = getHistoricalBean(info);
			Locale clientLocale = NLSUtil.getClientLocale(request);
			// The TimeInterval is created once, cached under "tib", and then updated from request
			// parameters on each setTimes.
			TimeInterval timeInterval = (TimeInterval) getCachedObject(info, "tib");

			if (timeInterval == null)
			{
				timeInterval = new TimeInterval(historicalBean.getInstance()
						.getInstanceTimeZone(), clientLocale, 1);
				setCachedObject(info, "tib", timeInterval);
			}
			BeanUtils.setPropertiesFromRequest(timeInterval, request, new Hashtable());

			request.setAttribute("tib", timeInterval);

			historicalBean.setTimeInterval(timeInterval);
			setupHistPerfPageBean(historicalBean, info);
			request.setAttribute(getHistoricalBeanName(), historicalBean);
			return getHealthHistPage();
		}
		if (event.equals("switchChart"))
		{
			HistPerfPageBean historicalBean = getHistoricalBean(info);
			request.setAttribute(getHistoricalBeanName(), historicalBean);
			if (usingSVG(info))
			{
				session.setAttribute("sysstatHistoricChart",
						historicalBean.getSysstatChart());

				session.setAttribute("sysstatHistoricBlocksChart",
						historicalBean.getSysstatBlocksChart());

				session.setAttribute("waitsHistoricChart",
						historicalBean.getHistoricWaitsChart());

				if (getEMConnection(info.getServletRequest()).isVersionEqualOrHigher(
						"10.2"))
				{
					session.setAttribute("ioHistoricChart", historicalBean.getIOChart());
				}

				if (!(isStandaloneMode(info)))
				{
					session.setAttribute("hostHistoricRunqueueChart",
							historicalBean.getHostHistoricRunqueueChart());
				}
			}
			return getHealthHistPage();
		}

		if (event.equals("isqlplusLaunch"))
		{
			return getIsqlplusLaunchPage();
		}

		if (event.equals("isqlplusConf"))
		{
			getInstanceBean(info).setIsqlplusRole(request.getParameter("isqlplusRole"));
			return getIsqlplusConfPage();
		}

		if (event.equals("filterAlerts"))
		{
			DBInstance instanceBean = getInstanceBean(info);
			instanceBean.setAlertsFilter(request.getParameter("alertsFilter"));
			// A new alerts filter restarts the table at the first row.
			instanceBean.getAlertsUIDataSource().setIndexOfFirstVisibleRow(0);
			return getDefaultPage(info);
		}

		// Redirects to another instance of the same RAC database, with the type fixed to
		// oracle_database. Page 2 keeps the refresh choice and the current SGA or SQL data source.
		if (event.equals("switchTo"))
		{
			String newTarget = request.getParameter("newTarget");
			HashMap params = new HashMap();
			params.put("target", newTarget);
			params.put("type", "oracle_database");
			params.put("event", "doLoad");
			String pageNum = request.getParameter("pageNum");
			params.put("pageNum", pageNum);
			if ("2".equals(pageNum))
			{
				params.put("refreshChoice", request.getParameter("refreshChoice"));
				params.put("datasource",
						(SgaMetricCollectorTarget.isSGAMode(request)) ? "SGA" : "SQL");
			}
			String url = URLUtil.getURL(new StringBuffer().append(
					request.getContextPath()).append(
					"/console/" + "database/instance/sitemap").toString(), params);
			setPageForward(info, new PageForward(url, true));
			return null;
		}
		if ((event.equals("show")) || (event.equals("hide")))
		{
			String source = request.getParameter("source");
			boolean show = event.equals("show");
			// Any source other than hideShowAlertsTableHeader toggles the related alerts header.
			if (source.equals("hideShowAlertsTableHeader"))
			{
				session.setAttribute("discloseHideShowAlertsTableHeader",
						(show) ? Boolean.TRUE : Boolean.FALSE);
			}
			else
			{
				session.setAttribute("discloseHideShowRelatedAlertsTableHeader",
						(show) ? Boolean.TRUE : Boolean.FALSE);
			}

			return getDefaultPage(info);
		}

		if (event.equals(s_disableSGAEv))
		{
			return onChangeSGA(info, event);
		}
		if (event.equals(s_enableSGAEv))
		{
			return onChangeSGA(info, event);
		}

		return getDefaultPage(info);
	}

	/**
	 * Two-step SGA toggle. Without confirm, it shows the confirmation page with a confirm link
	 * (mode 1 or 4) and a back link (mode 2 or 5), and clears any stale session error. With
	 * confirm, it applies the change and redirects to page 2 with the SGA or SQL data source. If
	 * enabling fails with a message, the enable page is shown again. If disabling fails, the
	 * redirect still happens and carries the error in the session.
	 */
	private String onChangeSGA(PageInfo info, String event)
	{
		HttpServletRequest request = info.getServletRequest();

		String confirm = request.getParameter("confirm");
		String target = request.getParameter("target");
		String type = request.getParameter("type");
		getInstanceBean(info);
		boolean enable = event.equals(s_enableSGAEv);
		if (confirm == null)
		{
			Hashtable msgTable = new Hashtable();
			ResourceBundle objectBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
			msgTable.put("titleText", objectBundle.getString("CONFIRMATION"));
			msgTable.put("msgText", NLSUtil.getBundle(DBMsg.class.getName(), request).getString(
					(enable) ? "SGA_ENABLE_CONFIRM" : "SGA_DISABLE_CONFIRM"));

			request.setAttribute("msgTable", msgTable);
			String backUrl = getChangeSGAModeURL(request.getContextPath(), target,
					type, (enable) ? 2 : 5);
			request.setAttribute("deleteURL", getChangeSGAModeURL(
					request.getContextPath(), target, type,
					(enable) ? 1 : 4));
			request.setAttribute("backURL", backUrl);
			request.setAttribute("uixDBObjectBundle", new BundleDataObject(objectBundle));

			rmSessErrorBean(request);
			return "/database/confirmation";
		}
		String errorMessage = null;
		SgaMetricCollectorTarget.SgaStatus sgaStatus = SgaMetricCollectorTarget.getStatus();
		try
		{
			sgaStatus.setEnable(request, target, type, enable);
		}
		catch (MetricGetException e)
		{
			errorMessage = handleSGAMetricException(1, e, request);
		}
		catch (CommException e)
		{
			errorMessage = handleSGAMetricException(1, e, request);
		}
		catch (Exception e)
		{
			errorMessage = handleSGAMetricException(1, e, request);
		}
		if (errorMessage != null)
		{
			if (enable)
			{
				request.setAttribute("SGAEnableURL", getChangeSGAModeURL(
						request.getContextPath(), target, type, 0));
				request.setAttribute("SwitchToSQLURL", getChangeSGAModeURL(
						request.getContextPath(), target, type, 6));
				request.setAttribute("uixDBObjectBundle",
						new BundleDataObject(NLSUtil.getBundle(DBObjectMsg.class.getName(), request)));
				request.setAttribute("DBMsgBundle",
						new BundleDataObject(NLSUtil.getBundle(DBMsg.class.getName(), request)));
				return s_enableSGAUrl;
			}
		}
		else
		{
			rmSessErrorBean(request);
		}

		HashMap params = new HashMap();
		params.put("target", target);
		params.put("type", type);
		params.put("event", "doLoad");
		params.put("datasource", (enable) ? "SGA" : "SQL");
		params.put("pageNum", "2");
		String url = URLUtil.getURL(new StringBuffer().append(
				request.getContextPath()).append(
				"/console/" + "database/instance/sitemap").toString(), params);

		HttpSession session = request.getSession(true);
		// Stores the view mode for the redirected page under the same "viewMode" key that getBean
		// writes.
		session.setAttribute(new StringBuffer().append("viewMode").append(
				request.getParameter("target")).append(
				request.getParameter("target_type")).toString(), (enable) ? "SGA"
				: "SQL");

		setPageForward(info, new PageForward(url, true));
		return null;
	}

	/**
	 * Link to the tablespace object search. Null target and type become "". For example, db1 gives
	 * ".../console/database/databaseObjectsSearch?event=search&otype=tablespace&type=...&target=db1".
	 */
	private static String getTablespaceUrl(PageInfo info)
	{
		String page = "database/databaseObjectsSearch";
		HttpServletRequest request = info.getServletRequest();

		String target = replaceNullString(request.getParameter("target"));
		String type = replaceNullString(request.getParameter("type"));

		return new StringBuffer().append(request.getContextPath()).append("/")
				.append("console/").append(page).append("?").append("event=search").append(
						"&otype=").append("tablespace").append("&type=").append(URLUtil.encode(type)).append(
						"&target=").append(URLUtil.encode(target)).toString();
	}

	/**
	 * Maps a link type code to a console page. pageType 0 builds a UIX URL with a doLoad event.
	 * Link type 1 adds reportType=badSqlReport, and other types get plain doLoad query URLs. An
	 * unknown type leaves the page empty, producing ".../console/?event=doLoad...". For example,
	 * type 10 with pageType 1 gives the top SQL report without reportType.
	 */
	private static String getMetricDetailUrl(PageInfo info, int linkType, int pageType)
	{
		String page;
		switch (linkType)
		{
		case 1:
		case 10:
			page = "database/instance/topSqlReport";
			break;
		case 2:
			page = "database/monitoring/problemTbsp";
			break;
		case 3:
			page = "database/monitoring/archiveFull";
			break;
		case 4:
			page = "database/monitoring/dumpFull";
			break;
		case 5:
			page = "database/monitoring/alertLogEntries";
			break;
		case 6:
			page = "monitoring/statusCurrent";
			break;
		case 7:
			page = "database/tuning/sqlEditor";
			break;
		case 8:
			page = "database/instance/sqlReuse";
			break;
		case 9:
			page = "database/monitoring/alertLogContent";
			break;
		case 11:
			page = "database/stgAdv/problems";
			break;
		case 12:
			page = "database/shrinkAdv/shrinkAdv";
			break;
		default:
			page = "";
		}

		HttpServletRequest request = info.getServletRequest();
		String target = replaceNullString(request.getParameter("target"));
		String type = replaceNullString(request.getParameter("type"));
		if (pageType == 0)
		{
			String pageUrl = new StringBuffer()
					.append(request.getContextPath()).append("/").append(
							"console/").append(page).toString();

			Hashtable params = new Hashtable();
			Hashtable eventParams = new Hashtable();
			params.put("type", type);
			params.put("target", target);
			eventParams.put("event", "doLoad");
			return URLUtil.getUixURL(request, info.getServletResponse(),
					info.getServletContext(), pageUrl, params, eventParams);
		}
		if (linkType == 1)
		{
			return new StringBuffer().append(request.getContextPath()).append("/")
					.append("console/").append(page).append("?").append("event=doLoad").append(
							"&type=").append(URLUtil.encode(type)).append("&target=").append(URLUtil.encode(target)).append(
							"&reportType=").append("badSqlReport").toString();
		}

		return new StringBuffer().append(request.getContextPath()).append("/")
				.append("console/").append(page).append("?").append("event=doLoad").append(
						"&type=").append(URLUtil.encode(type)).append("&target=").append(URLUtil.encode(target)).toString();
	}

	private String getMetricDetailUrl(PageInfo info, String metric,
			String metricColumn)
	{
		// Overload that passes a metric and column to LinkingUtil. Null target and type become "".
		HttpServletRequest request = info.getServletRequest();
		String target = replaceNullString(request.getParameter("target"));
		String type = replaceNullString(request.getParameter("type"));
		return LinkingUtil.getMetricDetailURL(request.getContextPath(),
				metric, metricColumn, target, type);
	}

	/**
	 * With accessibility on, the home page stays manual unless RT_60 is asked for. Otherwise it
	 * refreshes every 60 seconds unless RT_MAN is asked for. sitemapRefreshUrl is stored before
	 * refreshHome is appended, so only the refresh timer URL and showLastDest carry it. For
	 * example, refreshHome=RT_MAN gives "...&pageNum=1&refreshHome=RT_MAN&showLast=true" for
	 * showLastDest.
	 */
	protected void setupHomeRefreshChoices(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();

		String refreshHome = request.getParameter("refreshHome");

		if (isAccessibilityOn(info))
		{
			if ((refreshHome != null) && (refreshHome.equals("RT_60")))
			{
				request.setAttribute("refreshHomeSelected", "RT_60");

				request.setAttribute("autoHomeRefresh", "true");
			}
			else
			{
				request.setAttribute("refreshHomeSelected", "RT_MAN");

				request.setAttribute("autoHomeRefresh", "false");
			}
		}
		else if ((refreshHome != null) && (refreshHome.equals("RT_MAN")))
		{
			request.setAttribute("refreshHomeSelected", "RT_MAN");

			request.setAttribute("autoHomeRefresh", "false");
		}
		else
		{
			request.setAttribute("refreshHomeSelected", "RT_60");

			request.setAttribute("autoHomeRefresh", "true");
		}
		String refreshUrl = new StringBuffer().append(request.getContextPath()).append(
				"/console/" + "database/instance/sitemap?").append("event=doLoad").append(
				getTargetInfoForLink(info)).append("&pageNum=1").toString();

		if ("true".equals(request.getParameter("showLast")))
		{
			refreshUrl = new StringBuffer().append(refreshUrl).append("&showLast=true").toString();
		}
		request.setAttribute("sitemapRefreshUrl", refreshUrl);
		if (refreshHome != null)
		{
			refreshUrl = new StringBuffer().append(refreshUrl).append("&refreshHome=").append(refreshHome)
					.toString();
		}
		TimeUtil.setRefreshTime(request, new Date(), refreshUrl);

		request.setAttribute("showLastDest", new StringBuffer().append(refreshUrl)
				.append("&showLast=true").toString());
	}

	/**
	 * The viewModeChoice parameter defaults to SQL, and SGA mode always overrides it.
	 */
	protected void setupViewModeChoices(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		String viewMode = request.getParameter("viewModeChoice");
		if (viewMode == null)
		{
			viewMode = "SQL";
		}
		request.getSession(true);
		if (SgaMetricCollectorTarget.isSGAMode(request))
		{
			viewMode = "SGA";
		}
		request.setAttribute("viewModeChoiceSelected", viewMode);
	}

	/**
	 * A missing refreshChoice defaults to manual under accessibility and to 15 seconds otherwise.
	 * Manual and historical choices map to -1 seconds, which the GIF and SVG views both receive.
	 */
	protected void setupRefreshChoices(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		String refreshChoice = request.getParameter("refreshChoice");

		if (refreshChoice == null)
		{
			if (isAccessibilityOn(info))
			{
				refreshChoice = "RT_MAN";
			}
			else
			{
				refreshChoice = "RT_15";
			}
		}
		String refreshSeconds = null;
		if (refreshChoice.equals("RT_15"))
		{
			refreshSeconds = "15";
		}
		else if (refreshChoice.equals("RT_60"))
		{
			refreshSeconds = "60";
		}
		else
		{
			refreshSeconds = "-1";
		}
		request.setAttribute("refreshChoiceGIF", refreshSeconds);
		request.setAttribute("refreshChoiceSVG", refreshSeconds);
		request.setAttribute("refreshChoiceSelected", refreshChoice);
		request.setAttribute("manualSelected",
				(refreshChoice.equals("RT_MAN")) ? "true" : "false");
	}

	@Override
	protected void resetBean(PageInfo info)
	{
		// Clears every cached object this controller owns, so the next request builds fresh beans
		// and a fresh switch list.
		setCachedObject(info, getDefaultBeanName(info), null);
		setCachedObject(info, getHistoricalBeanName(), null);
		setCachedObject(info, getWaitsBeanName(), null);
		setCachedObject(info, "racinst.switchlist", null);
	}

	/**
	 * Loads historical data for the selected detail interval. An interval with fewer than 3
	 * snapshots is marked invalid and reported as a warning, like SQL failures. No instance data
	 * is an error. Any other failure is only logged. The repository part is loaded only outside
	 * standalone mode, after the bean's own data.
	 */
	private void setupHistPerfPageBean(HistPerfPageBean historicalBean,
			PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		String message = null;
		String severity = null;
		ResourceBundle bundle = ResourceBundle.getBundle(DBMsg.class.getName(),
				request.getLocale());
		try
		{
			historicalBean.validateTimeInterval();
			if (historicalBean.getInstance().getSnapshotTimestamps(
					historicalBean.getTimeInterval().getInterval()).length < 3)
			{
				historicalBean.setIntervalValid(false);
				throw new InvalidIntervalException(null);
			}

			historicalBean.doGetData();
			ConnectionService service = (ConnectionService) ServiceUtil
					.getService(info.getServletContext(),
							ConnectionService.class.getName());

			if (!(isStandaloneMode(info)))
			{
				historicalBean.initFromRepository((EMConnection) service.getConnection(info
						.getServletRequest()));
			}
		}
		catch (InvalidIntervalException e)
		{
			message = bundle.getString("INTERVAL_INVALID_SNAP_NUM");

			severity = "warning";
		}
		catch (SQLException e)
		{
			message = bundle.getString("INTERVAL_INVALID_SNAP_NUM");

			severity = "warning";
		}
		catch (NoSuchInstanceException e)
		{
			message = bundle.getString("NO_STATSPACK_FOUND");

			severity = "error";
		}
		catch (Exception e)
		{
			s_log.error(e, e);
		}
		if (severity != null)
		{
			Hashtable exceptionTable = new Hashtable();
			exceptionTable.put("exceptionText", message);
			if (severity.equals("warning"))
			{
				request.setAttribute("intervalWarning", exceptionTable);
			}
			else
			{
				request.setAttribute("intervalError", exceptionTable);
			}
		}
	}

	/**
	 * Gives the waits bean a time window before loading it. Without one, it starts with a default
	 * interval of type 2. If the request names an interval outside that default, the window
	 * becomes one day before to six days after the requested start (518,400,000 ms = 6 ×
	 * 86,400,000), and the slider is set to the requested bounds. Data is fetched only when
	 * validation finds no warning or error. An InstanceShutdownException is ignored and the fetch
	 * is still attempted.
	 */
	private void setupHistBean(BaseWaitsBean waitsBean, PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		Locale clientLocale = NLSUtil.getClientLocale(request);
		TimeInterval timeInterval = waitsBean.getTimeInterval();
		if (timeInterval == null)
		{
			timeInterval = new TimeInterval(waitsBean.getInstance().getInstanceTimeZone(),
					clientLocale, 2);

			Interval requestInterval = getIntervalFromRequest(info);
			if (requestInterval != null)
			{
				// widen to one day before and six days after the requested start
				if (!(timeInterval.getInterval().includes(requestInterval)))
				{
					timeInterval = new TimeInterval(clientLocale, new Timestamp(
							requestInterval.getStartTime().getTime() - 86400000L),
							new Timestamp(requestInterval.getStartTime().getTime()
									+ 518400000L));
				}

				BaseWaitsAreaChart waitsChart = waitsBean.getWaitsChart();
				waitsChart.setSliderStartTime(new Long(requestInterval
						.getStartTime().getTime()));
				waitsChart.setSliderEndTime(new Long(requestInterval
						.getEndTime().getTime()));
			}
			waitsBean.setTimeInterval(timeInterval);
		}

		String message = null;
		String severity = null;
		ResourceBundle bundle = ResourceBundle.getBundle(DBMsg.class.getName(), clientLocale);

		try
		{
			waitsBean.validateTimeInterval();
			// At least 3 snapshots are needed in the window. With 2 or fewer, the bean is marked
			// invalid and the warning path below is taken.
			if (waitsBean.getInstance().getSnapshotTimestamps(
					timeInterval.getInterval()).length < 3)
			{
				waitsBean.setIntervalValid(false);
				throw new InvalidIntervalException(null);
			}
		}
		catch (InvalidIntervalException e)
		{
			message = bundle.getString("INTERVAL_INVALID_SNAP_NUM");

			severity = "warning";
		}
		catch (SQLException e)
		{
			message = bundle.getString("INTERVAL_INVALID_SNAP_NUM");

			severity = "warning";
		}
		catch (NoSuchInstanceException e)
		{
			message = bundle.getString("NO_STATSPACK_FOUND");

			severity = "error";
		}
		catch (InstanceShutdownException e)
		{
		}
		if (severity == null)
		{
			try
			{
				waitsBean.doGetData();
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}
		}
		if (severity != null)
		{
			Hashtable exceptionTable = new Hashtable();
			exceptionTable.put("exceptionText", message);
			if (severity.equals("warning"))
			{
				request.setAttribute("intervalWarning", exceptionTable);
			}
			else
			{
				request.setAttribute("intervalError", exceptionTable);
			}
		}
	}

	protected String getWaitsBeanName()
	{
		return "waitsBean";
	}

	protected String getWaitsChartBeanName()
	{
		return "waitsChart";
	}

	/**
	 * Creates the waits bean on first use with the client locale, setDefaultTimeRange(5, 7) and an
	 * initialized connection, then caches it. If creation fails, the failure is logged and null is
	 * returned uncached.
	 */
	protected BaseWaitsBean getWaitsBean(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();
		BaseWaitsBean waitsBean = (BaseWaitsBean) getCachedObject(info,
				getWaitsBeanName());
		if (waitsBean == null)
		{
			try
			{
				Locale clientLocale = NLSUtil.getClientLocale(request);
				waitsBean = (BaseWaitsBean) BaseWaitsBean.class.newInstance();
				waitsBean.setLocale(clientLocale);
				setBeanProperties(info, waitsBean);
				waitsBean.setDefaultTimeRange(5, 7);
				waitsBean.init(getEMConnection(info));
			}
			catch (Exception e)
			{
				s_log.error(e, e);
			}
			if (waitsBean != null)
			{
				setCachedObject(info, getWaitsBeanName(), waitsBean);
			}
		}
		return waitsBean;
	}

	/**
	 * A status of "1" labels the button Shutdown and "0" labels it Startup. Any other or null
	 * status uses Change State.
	 */
	private void setChangeStateButtonLabel(PageInfo info, String currentStatus)
	{
		HttpServletRequest request = info.getServletRequest();

		ResourceBundle bundle = NLSUtil.getBundle(DBMsg.class.getName(), request);

		if (currentStatus == null)
		{
			request.setAttribute("changeStateButtonLabel", bundle.getString("CHANGE_STATE"));
			return;
		}
		String label = "";
		if (currentStatus.equals("1"))
		{
			label = bundle.getString("SHUTDOWN");
		}
		else if (currentStatus.equals("0"))
		{
			label = bundle.getString("STARTUP");
		}
		else
		{
			label = bundle.getString("CHANGE_STATE");
		}
		request.setAttribute("changeStateButtonLabel", label);
	}

	private static String replaceNullString(String value)
	{
		if (value == null)
		{
			value = "";
		}
		return value;
	}

	/**
	 * Standalone means the session attribute db.adm.ConsoleMode equals "dbStandalone". This value
	 * is read from the session, not from the request parameter mode that setRequestAttributes
	 * sets.
	 */
	private boolean isStandaloneMode(PageInfo info)
	{
		HttpServletRequest request = info.getServletRequest();

		HttpSession session = request.getSession(true);
		String consoleMode = (String) session.getAttribute("db.adm.ConsoleMode");

		if ((consoleMode != null) && (consoleMode.equals("dbStandalone")))
		{
			return true;
		}
		return false;
	}

	private boolean isEmbeddedDBMode(PageInfo info)
	{
		return EMServletUtil.isEmbeddedDBConsoleMode(info.getServletContext());
	}

	/**
	 * SGA data sources and SGA mode switch the collector target type to oracle_database_sga. If
	 * the factory has no collector for this session, target and credential yet, one is built on a
	 * background thread. Its priority is one below the current thread's, but never below 1: for
	 * example, 5 gives 4 and 1 stays 1. An exception from getTarget is treated as "no collector".
	 */
	private void _spawnPreloadThread(PageInfo info)
	{
		ServletContext context = info.getServletContext();
		HttpServletRequest request = info.getServletRequest();

		HttpSession session = request.getSession(true);

		DBInstance instanceBean = getInstanceBean(info);

		String targetName = instanceBean.getTargetName();
		String targetType = instanceBean.getTargetType();

		if ("SGA".equals(request.getParameter("datasource")))
		{
			targetType = "oracle_database_sga";
		}
		if (SgaMetricCollectorTarget.isSGAMode(request))
		{
			targetType = "oracle_database_sga";
		}
		MetricCollectorTargetFactory factory = MetricCollectorTargetFactory.getFactory(context);
		String[] credential = DBUtil.getCredential(request, targetName, targetType);

		MetricCollectorTarget collectorTarget = null;
		try
		{
			collectorTarget = factory.getTarget(session, targetName, targetType, credential, false);
		}
		catch (Exception e)
		{
		}
		if (collectorTarget == null)
		{
			MetricCollectorPreloader preloader = new MetricCollectorPreloader(
					factory, session, targetName, targetType, credential);

			Thread thread = new Thread(preloader, "PreloadThread");
			thread.setPriority(Math.max(1, Thread.currentThread().getPriority() - 1));
			thread.start();
		}
	}

	/**
	 * Reads the option row from V$OPTION. The result starts true, and each row sets it to whether
	 * VALUE is TRUE, ignoring case, so the last row decides. No rows or an SQL error leave it
	 * true, and the error is logged.
	 */
	private static boolean isRATOptionSupported(EMConnection connection)
	{
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		boolean supported = true;
		try
		{
			statement = connection
					.prepareStatement("SELECT UPPER(PARAMETER), VALUE FROM V$OPTION WHERE UPPER(PARAMETER)IN ('REAL APPLICATION TESTING') ");

			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				resultSet.getString(1);
				if (resultSet.getString(2).equalsIgnoreCase("TRUE"))
				{
					supported = true;
					continue;
				}
				supported = false;
			}

			statement.close();
		}
		catch (SQLException e)
		{
			s_log.error(e.getMessage(), e);
			return supported;
		}
		finally
		{
			JDBCUtil.close(statement, resultSet);
		}
		return supported;
	}

	private static boolean isDBEmbeddedModeAndSingleInstance(PageInfo info)
	{
		return isDBEmbeddedModeAndSingleInstance(info.getServletContext(),
				info.getServletRequest());
	}

	/**
	 * True only for the embedded database console when the page was not opened from a RAC
	 * instance. prepareData uses it to hide the deployments link.
	 */
	private static boolean isDBEmbeddedModeAndSingleInstance(ServletContext context,
			HttpServletRequest request)
	{
		boolean launchedFromRacInstance = RacTargetUtil.isLaunchedFromRacInstance(context,
				request);

		if ((EMServletUtil.isEmbeddedDBConsoleMode(context)) && (!(launchedFromRacInstance)))
		{
			return true;
		}

		return false;
	}

	private void logFeatureUsageHomePage(PageInfo info)
	{
		DBInstance instanceBean = getInstanceBean(info);
		if (!(isVersion10gR205OrHigher(info, instanceBean)))
		{
			return;
		}
		String consoleType = "GC";
		if (isEmbeddedDBMode(info))
		{
			consoleType = "DBC";
		}

		FeatureUsageUtils.logFeatureUsage(info, consoleType, false);
	}
}
