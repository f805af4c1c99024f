/*
 * Backs a multi-step web wizard that sets up a database workload capture job, plus the pages that
 * show one capture's details, summary and AWR export. One instance keeps the user's choices across
 * requests: step index, capture name and directory, restart and startup options, schedule end,
 * credentials and several page flags. Each validate method first clears its own error flags, then
 * records failures in a caller-supplied Hashtable keyed by localized field label. getJobParameters
 * and getLargeJobParameterValue turn the validated state into the job's parameters and script
 * text. Static helpers run SQL against dba_workload_captures and v$parameter and call
 * dbms_workload_capture. initialize must run before the schedule, name and job-name values are
 * meaningful.
 */
package oracle.sysman.emo.util.workload;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Adds capture-specific state to the inherited helpers it calls, such as getPageTitle,
 * getTargetConnection, getJobScheduleBean, getResourceBundle and asciistr; the getters here are
 * read by page bindings and by the job-building methods near the end.
 */
public class CaptureBean extends oracle.sysman.emo.util.workload.CaptureReplayBaseBean {

	// Step-based navigation (Train) link keys
	private static final String[] s_trainLinkIds = {
			"TRAIN_LINK_ENVIRONMENT_CHECK", 
			"TRAIN_LINK_OPTIONS", 
			"TRAIN_LINK_PARAMETERS", 
			"TRAIN_LINK_SCHEDULE", 
			"TRAIN_LINK_REVIEW"};

	// Header page - begin pt.
	private boolean m_environmentCheckWarned = false;
	// Header page - end pt.

	// Options page
	private String m_restartOption = "RESTART";
	// Options page - end pt.

	// Step-based navigation (Train) - begin pt.
	private int m_navValue = 1;
	// Step-based navigation - end pt.

	// Parameters page
	// -----------------------------------------------
	
	// Variables
	private String m_captureName = null;
	/**
	 * Directory object name entered on the Parameters page; validateParameters flags it when null
	 * or empty, and its setter also clears the inherited pick-directory error flag.
	 */
	private String m_captureDirectory = null;
	private String m_captureComment = null;
	/**
	 * One of NORMAL, TRANSACTIONAL, IMMEDIATE or ABORT for getShutdownMode; any other value shows
	 * no text there but is still passed into the capture script.
	 */
	private String m_shutdownParameter = "IMMEDIATE";
	/**
	 * Either DEFAULT or PFILE; getStartupParameter overwrites it with PFILE whenever the instance
	 * turns out not to be running from an spfile.
	 */
	private String m_startupParameter = "DEFAULT";
	/**
	 * Only required when the restart option is RESTART and the startup parameter is PFILE;
	 * otherwise it is ignored by validation and by getStartupOptions.
	 */
	private String m_startupPFileName = null;
	
	// others
	private String m_spFile = null;
	/**
	 * Three-state cache for the spfile lookup: -1 means not looked up yet (or the last lookup
	 * failed), 0 means the query returned no spfile value, 1 means it returned one.
	 */
	private int m_startedWithSPFile = -1;
	
	// Error indicators
	private boolean m_invalidCaptureName = false;
	/**
	 * The four flags and m_invalidCaptureName are reset at the start of validateParameters or
	 * validateSchedule, then set again for each check that fails; the MessageType getters map them
	 * to "error" or "none".
	 */
	private boolean m_invalidCaptureDirectory = false;
	private boolean m_invalidParameterFile = false;
	private boolean m_invalidScheduleEndDuration = false;
	private boolean m_captureNameNotUnique = false;
	
	// Parameters page - end pt.

	// Schedule page
	// -----------------------------------------------

	// Variables
	private String m_scheduleEndType = "NOT_SPECIFIED";
	/**
	 * Stays 0 until set; the setter keeps the old value for blank or negative input, so a stored
	 * value is never negative.
	 */
	private int m_endDurationHours;
	/**
	 * Same rules as the hours field; together they give the capture length when the schedule end
	 * type is DURATION.
	 */
	private int m_endDurationMinutes;

	// Credentials
	private CredentialsBean m_credentialsBean = null;
		
	// Schedule page - end pt.

	// Review page
	// -----------------------------------------------

	// Beans
	private CapturedWorkloadBean m_capturedWorkloadBean = null;
	/**
	 * Created once on first request and then reused, so the locale of later requests no longer
	 * reaches it.
	 */
	private CaptureStatisticsComparisonUIDataSource m_captureStatisticsComparisonBean = null;
	/**
	 * Also created lazily, but its context path is refreshed from each request that asks for it;
	 * getWorkloadFiltersString treats a null here as no filters.
	 */
	private WorkloadFiltersUIDataSource m_workloadFiltersBean = null;
	
	// Review page - end pt.

	// Summary page
	// -----------------------------------------------
	
	// Variables
	private boolean m_summaryPageShowPrompt = false;
	/**
	 * Starts true, so the Summary page's next action stays disabled until a caller enables it.
	 */
	private boolean m_summaryPageNextDisabled = true;
	private boolean m_summaryPageShowCapture = false;
	/**
	 * Only stored and returned here.
	 */
	private String m_captureDest = null;
	/**
	 * Used as the Summary page's next destination.
	 */
	private String m_preprocessURL = null;
	/**
	 * Only meaningful while the database reports a running capture; isCaptureActive returns false
	 * otherwise, whatever this holds.
	 */
	private boolean m_captureActive = false;
	
	// Summary page - end pt.

	// Capture details page (non-wizard)
	// -----------------------------------------------
	
	// Variables
	private boolean m_showCaptureDetails = false;
	/**
	 * Starts shown; handleHideShow switches it for the "captureSummary" process id.
	 */
	private boolean m_showCaptureSummary = true;
	private boolean m_confirmCaptureStarted = false;
	private boolean m_monitoringCapture = false;
	private boolean m_exportAwrLaterRendered = false;
	private boolean m_exportAwrButtonRendered = false;
	/**
	 * The start and stop process ids are only stored and returned here.
	 */
	private String m_startCaptureProcessId = null;
	private String m_stopCaptureProcessId = null;
	
	// Capture details page - end pt.

	// Static methods
	public static boolean isCaptureRunning(Connection connection) throws SQLException
	{
		// Returns true when any capture is IN PROGRESS; a null connection gives -1 from
		// getActiveCaptureId and so false.
		boolean isRunning = false;
		if (getActiveCaptureId(connection) > -1)
			isRunning = true;
		return isRunning;
	}
	
	/**
	 * Returns the id from the first row whose status is IN PROGRESS, or -1 when the connection is
	 * null or no row matches; with several matches the row order is left to the database.
	 */
	public static int getActiveCaptureId(Connection connection) throws SQLException
	{
		int activeCaptureId = -1;
		
		if (connection == null)
			return activeCaptureId;

		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try
		{
			// The status is bound as a parameter rather than written into the SQL text.
			pstmt = connection.prepareStatement("SELECT id FROM dba_workload_captures WHERE status = ?");
			if (pstmt != null)
			{
				pstmt.setString(1, "IN PROGRESS");
				rset = pstmt.executeQuery();
				// Only the first row is read, so at most one id comes back.
				if (rset != null && rset.next())
				{
					activeCaptureId = rset.getInt(1);
				}
			}
		}
		finally
		{
			// Closing in finally releases the statement and result set whether the query succeeds
			// or throws.
			JDBCUtil.close(pstmt, rset);
		}

		return activeCaptureId;
	}

	/**
	 * Returns -1 for a null connection, a null or empty name, or no match; validateParameters
	 * treats any other value as a name already in use.
	 */
	public static int getCaptureIdByName(Connection connection, String captureName) throws SQLException
	{
		int captureId = -1;

		if (connection == null || captureName == null || (captureName.length() == 0))
			return captureId;

		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try
		{
			pstmt = connection.prepareStatement("SELECT id FROM dba_workload_captures WHERE name = ?");
			if (pstmt != null)
			{
				pstmt.setString(1, captureName);
				rset = pstmt.executeQuery();
				if (rset != null && rset.next())
				{
					captureId = rset.getInt(1);
				}
			}
		}
		finally
		{
			JDBCUtil.close(pstmt, rset);
		}

		return captureId;
	}

	/**
	 * Calls get_capture_info for the directory and returns its numeric result; -1 comes back only
	 * for a null connection or a null or empty directory.
	 */
	public static int getCaptureIdByDirectory(Connection connection, String captureDir) throws SQLException
	{
		int captureId = -1;

		if (connection == null || captureDir == null || captureDir.length() == 0)
			return captureId;

		CallableStatement cstmt = null;
		try
		{
			cstmt = connection.prepareCall("BEGIN ? := dbms_workload_capture.get_capture_info(?); END;");
			if (cstmt != null)
			{
	            // The out parameter must be registered before execute so getInt can read the
	            // function result.
	            cstmt.registerOutParameter(1, java.sql.Types.NUMERIC);
				cstmt.setString(2, captureDir);
				cstmt.execute();
				// Per JDBC, getInt returns 0 when the function result is SQL NULL.
				captureId = cstmt.getInt(1);
			}
		}
		finally
		{
			JDBCUtil.close(cstmt);
		}

		return captureId;
	}

	public static String getWorkloadReport(Connection connection, int captureId) throws SQLException
	{
		return getWorkloadReport(connection, captureId, "HTML");
	}

	/**
	 * Returns null for a null connection, a negative id, or a null or empty type; id 0 passes this
	 * check, unlike deleteCaptureInfo which needs at least 1.
	 */
	public static String getWorkloadReport(Connection connection, int captureId, String type) throws SQLException
	{
		if (connection == null || captureId < 0 || type == null || type.length() == 0)
			return null;
		
		OracleCallableStatement cstmt = null;
		CLOB report = null;
		try
		{
			cstmt = (OracleCallableStatement)connection.prepareCall("BEGIN ? := dbms_workload_capture.report(?, ?); END;");
			if (cstmt != null)
			{
	            cstmt.registerOutParameter(1, java.sql.Types.CLOB);
				cstmt.setInt(2, captureId);
				cstmt.setString(3, type);
				cstmt.execute();
				// The CLOB is fetched before the statement is closed in the finally below; it is
				// converted to text only afterwards.
				report = cstmt.getCLOB(1);
			}
		}
		finally
		{
			JDBCUtil.close(cstmt);
		}

		try
		{
			// An IOException during conversion is logged and the method falls through to return
			// null.
			return CaptureReplayBaseBean.clobToString(report);
		}
		catch (IOException e)
		{
			s_logger.error("Failed to get workload report: " + e.getMessage());
		}
		finally
		{
			// Free the temporary LOB storage if report is Temporary CLOB storage.
			if(report != null && (report.isTemporary()))
			{
				report.freeTemporary();
				report = null;
			}
		}
		return null;
	}

	/**
	 * Ends the running capture through finish_capture with no arguments; a null connection does
	 * nothing.
	 */
	public static void stopCapture(Connection connection) throws SQLException
	{
		if (connection == null)
			return;
		
		CallableStatement cstmt = null;
		try
		{
			cstmt = connection.prepareCall("BEGIN dbms_workload_capture.finish_capture(); END;");
			if (cstmt != null)
			{
				cstmt.execute();
			}
		}
		finally
		{
			JDBCUtil.close(cstmt);
		}
	}

	/**
	 * Ids below 1 and a null connection are ignored without touching the database.
	 */
	public static void deleteCaptureInfo(Connection connection, int captureId) throws SQLException
	{
		// captureId must be greater than 0
		if (connection == null || captureId < 1)
			return;
		
		CallableStatement cstmt = null;
		try
		{
			cstmt = connection.prepareCall("BEGIN dbms_workload_capture.delete_capture_info(?); END;");

			cstmt.setInt(1, captureId);
			if (cstmt != null)
			{
				cstmt.execute();
			}
		}
		finally
		{
			JDBCUtil.close(cstmt);
		}
	}	
	
	/**
	 * Export AWR data.
	 * 
	 * @param connection database connection
	 * @param captureId  id of the capture
	 * @param jobName    database job name to export AWR data
	 * @throws SQLException
	 */
	public static void exportAwr(Connection connection, int captureId, String jobName) throws SQLException
	{
		// Returns without creating a job for a null connection, an id below 1, or a null or empty
		// job name.
		if (connection == null || captureId < 1 || jobName == null || "".equals(jobName))
			return;
		
		CallableStatement cstmt = null;
		try
		{
			// Creates a scheduler job that starts at SYSTIMESTAMP, is enabled at once and drops
			// itself when done, so the export runs in the database after this call returns.
			cstmt = connection.prepareCall(
						"BEGIN dbms_scheduler.create_job(job_name => ?, job_type => 'PLSQL_BLOCK', job_action => ?, start_date => SYSTIMESTAMP, auto_drop => TRUE, enabled => TRUE);" +
						"END;");
			if (cstmt != null)
			{
				// The id is passed as a String, so MessageFormat adds no digit grouping: id 12345
				// gives BEGIN dbms_workload_capture.export_awr(12345); END;
				String job_action = MessageFormat.format("BEGIN dbms_workload_capture.export_awr({0}); END;", new String[]{Integer.toString(captureId)});
				// The name is wrapped in double quotes, so CapJob becomes "CapJob" and is taken as
				// a quoted identifier with its case kept.
				cstmt.setString(1, new StringBuffer().append("\"").append(jobName).append("\"").toString());
				cstmt.setString(2, job_action);
				cstmt.execute();
			}
		}
		finally
		{
			JDBCUtil.close(cstmt);
		}
	}	

	/**
	 * Gets the spfile.
	 *
	 * @param connection the connection
	 * @return the spfile
	 * @throws SQLException the SQL exception
	 */
	public static String getSPFile(Connection connection) throws SQLException
	{
		if (connection == null)
			return null;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String retval = null;
		try
		{
			// Reads the spfile parameter's value; getSPFile() on the instance treats a null value
			// as the instance not running from an spfile.
			pstmt = connection.prepareStatement("SELECT value FROM v$parameter WHERE name = 'spfile'");
			if (pstmt != null)
			{
				rs = pstmt.executeQuery();
				if (rs != null && rs.next())
				{
					retval = rs.getString(1);
				}
			}
		}
		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		return retval;
	}
	
	// Static methods - end pt.

	/**
	 * Initializes the schedule start date and the job name to a default string.
	 * 
	 * @param dbConnection
	 *            a connection to the target database
	 * @param repConnection
	 *            a connection to the repository
	 * @param targetName
	 *            the name of the database
	 * @param targetType
	 *            the type of the target
	 */
	public void initialize(EMConnection dbConnection, EMConnection repConnection, String targetName, String targetType)
	{
		// The base class is set up first so the connections and target name used below are
		// available.
		super.initialize(dbConnection, repConnection, targetName, targetType);

		ScheduleBean scheduleBean = getJobScheduleBean();
		
		try
		{
			Calendar cal = GregorianCalendar.getInstance();
			// Shifts the current time by the connection's delta time before building the default
			// start date.
			cal.setTimeInMillis(cal.getTimeInMillis() - dbConnection.getDeltaTime());
			cal.set(java.util.Calendar.MILLISECOND, 0);
			// Seconds and milliseconds are zeroed so the start lands exactly on a minute.
			cal.set(java.util.Calendar.SECOND, 0);

			// round up to the next 5 minute mark
			int mm = cal.get(java.util.Calendar.MINUTE);
			// Minute 7 gives 7 + (5 - 2) = 10, while minute 10 moves to 15; minute 57 gives 60,
			// which a lenient Calendar rolls to the next hour at :00.
			cal.set(java.util.Calendar.MINUTE, mm + (5 - mm % 5));
			scheduleBean.setStartDate(cal);
		}
		catch (Exception e)
		{
			// A failure here is only logged; the default capture name and job name below are still
			// set.
			s_logger.error(e.getMessage(), e);
		}

		// The generated capture name also becomes the default job name.
		m_captureName = getDefaultCaptureName();
		setJobName(m_captureName);
		setShowTrainDatabase(true);
	}

	public void initializeCredentials(PageInfo pageInfo)
	{
		// Loads stored credentials for this target under the DBCredsSYSDBA key into the lazily
		// created credentials bean.
		getCredentialsBean().initCreds(pageInfo, getTargetName(), getTargetType(), "DBCredsSYSDBA");
	}

	public String getDestination()
	{
		return "/console/database/workload/capture";
	}

	// Header page (Capture database) - begin pt.
	public String getHomePageTitle()
	{
		// Each title and header getter passes a fixed resource key to the inherited getPageTitle
		// or getPageHeader.
		return getPageTitle("TITLE_HOME");
	}

	public String getHomePageHeader()
	{
		return getPageHeader("TITLE_HOME");
	}
	// Header page (Capture database) - end pt.
	
	// Environment check page - begin pt.
	public String getEnvironmentCheckPageTitle()
	{
		return getPageTitle("TITLE_ENVIRONMENT_CHECK");
	}

	public String getEnvironmentCheckPageHeader()
	{
		return getPageHeader("TITLE_ENVIRONMENT_CHECK");
	}
	// Environment check page - end pt.

	// Options page - begin pt.
	public String getOptionsPageTitle()
	{
		return getPageTitle("TITLE_OPTIONS");
	}

	public String getOptionsPageHeader()
	{
		return getPageHeader("TITLE_OPTIONS");
	}
	// Options page - end pt.

	// Parameters page - begin pt.
	public String getParametersPageTitle()
	{
		return getPageTitle("TITLE_PARAMETERS");
	}

	public String getParametersPageHeader()
	{
		return getPageHeader("TITLE_PARAMETERS");
	}
	// Parameters page - end pt.
	
	// Schedule page - begin pt.	
	public String getSchedulePageTitle()
	{
		return getPageTitle("TITLE_SCHEDULE");
	}

	public String getSchedulePageHeader()
	{
		return getPageHeader("TITLE_SCHEDULE");
	}
	//  Schedule page - end pt.

	// Review page - begin pt.	
	public String getReviewPageTitle()
	{
		return getPageTitle("TITLE_REVIEW");
	}

	public String getReviewPageHeader()
	{
		return getPageHeader("TITLE_REVIEW");
	}
	// Review page - end pt.

	// Train database page - begin pt.

	public String getConfirmRestartPageTitle()
	{
		return getPageTitle("TITLE_CONFIRM_RESTART");
	}

	public String getConfirmRestartPageHeader()
	{
		return getPageHeader("TITLE_CONFIRM_RESTART");
	}
	// Train database page - end pt.

	// Summary page - begin pt.
	public String getRestartProgressPageTitle()
	{
		return getPageTitle("TITLE_RESTART_PROGRESS");
	}

	public String getRestartProgressPageHeader()
	{
		return getPageHeader("TITLE_RESTART_PROGRESS");
	}

	/**
	 * Gets the capture replay summary page title.
	 * 
	 * @return the capture replay summary page title
	 */
	public String getCaptureReplaySummaryPageTitle()
	{
		return getPageTitle("TITLE_CAPTURE_SUMMARY");
	}

	/**
	 * Gets the capture replay summary page header.
	 * 
	 * @return the capture replay summary page header
	 */
	public String getCaptureReplaySummaryPageHeader()
	{
		return getPageHeader("TITLE_CAPTURE_SUMMARY");
	}
	// Summary page - end pt.
	
	// Capture details page (non-wizard) - begin pt.
	
	public String getViewCaptureDetailsPageTitle()
	{
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		// Uses the capture bean's formatted name as the message argument; the getter creates that
		// bean when needed, so it is never null here.
		return getPageTitleWithArgs("TITLE_VIEW_CAPTURE_DETAILS", new Object[]{capturedWorkloadBean.getNameFormatted ()});
	}

	public String getViewCaptureDetailsPageHeader()
	{
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		return getPageHeaderWithArgs("TITLE_VIEW_CAPTURE_DETAILS", new Object[]{capturedWorkloadBean.getNameFormatted ()});
	}
	
	/**
	 * Gets the capture history page title.
	 * 
	 * @return the capture history page title
	 */
	public String getViewCaptureHistoryPageTitle()
	{
		return getPageTitle("TITLE_VIEW_CAPTURE_HISTORY");
	}

	/**
	 * Gets the capture history page header.
	 * 
	 * @return the capture history page header
	 */
	public String getViewCaptureHistoryPageHeader()
	{
		return getPageHeader("TITLE_VIEW_CAPTURE_HISTORY");
	}
	// Capture details page (non-wizard) - end pt.

	// Conditional rendering methods/ Accessor methods - begin pt.
	public CredentialsBean getCredentialsBean()
	{
		// Created on first use; getJobParameters reads the field directly, so credentials reach
		// the job only if this getter ran earlier.
		if (m_credentialsBean != null)
			return m_credentialsBean;

		m_credentialsBean = new CredentialsBean();
		return m_credentialsBean;
	}

	public CapturedWorkloadBean getCapturedWorkloadBean()
	{
		if (m_capturedWorkloadBean != null)
			return m_capturedWorkloadBean;

		m_capturedWorkloadBean = new CapturedWorkloadBean();
		// The locale is copied at creation; setLocale keeps it in step afterwards.
		m_capturedWorkloadBean.setLocale(getLocale());

		return m_capturedWorkloadBean;
	}

	public WorkloadFiltersUIDataSource getWorkloadFiltersBean(PageInfo pageInfo)
	{
		// The request is read before the cache check because the context path is refreshed on
		// every call, cached or not.
		HttpServletRequest request = pageInfo.getServletRequest();

		if (m_workloadFiltersBean != null)
		{
			m_workloadFiltersBean.setContextPath(request.getContextPath());
			return m_workloadFiltersBean;
		}

		WorkloadFiltersDataSource dataSource = new WorkloadFiltersDataSource();
		if (dataSource == null)
			return null;
		dataSource.setLocale(pageInfo.getServletRequest().getLocale());
		// A new data source gets the request locale and its default contents before being wrapped.
		dataSource.populateDefault();
		m_workloadFiltersBean = new WorkloadFiltersUIDataSource(dataSource);
		m_workloadFiltersBean.setContextPath(request.getContextPath());

		return m_workloadFiltersBean;
	}

	public CaptureStatisticsComparisonUIDataSource getCaptureStatisticsComparisonBean(PageInfo pageInfo)
	{
		// Built once; a later PageInfo is used only if no bean exists yet.
		if (m_captureStatisticsComparisonBean != null)
			return m_captureStatisticsComparisonBean;

		CaptureStatisticsComparisonDataSource dataSource = new CaptureStatisticsComparisonDataSource();
		if (dataSource == null)
			return null;
		dataSource.setLocale(pageInfo.getServletRequest().getLocale());
		m_captureStatisticsComparisonBean = new CaptureStatisticsComparisonUIDataSource(dataSource);
		
		return m_captureStatisticsComparisonBean;
	}
	
	public String[] getTrainLinks()
	{
		// Step-based navigation (Train) - begin pt.
		
		String[] trainLinks = new String[s_trainLinkIds.length];

		ResourceBundle rb = getResourceBundle();
		if (rb != null)
		{
			for (int i = 0; i < s_trainLinkIds.length; i++)
			{
				trainLinks[i] = rb.getString(s_trainLinkIds[i]);
			}
		}
		return trainLinks;

		// Step-based navigation (Train) - end pt.
	}

	public int getTrainSelectedIndex()
	{
		// Step-based navigation (Train) - begin pt.
		
		if (m_navValue < 1 || m_navValue > getMaxNavValue())
			return 0;

		// Turns the one-based step into a zero-based index: step 3 gives 2, the Parameters link,
		// while 0 or 6 fall outside 1..5 and select index 0.
		return m_navValue - 1;

		// Step-based navigation (Train) - end pt.
	}

	/**
	 * Equals the number of train links, so the last step is 5.
	 */
	public int getMaxNavValue()
	{
		// Step-based navigation (Train) - begin pt.
		
		return s_trainLinkIds.length;

		// Step-based navigation (Train) - end pt.
	}

	public int getNavValue()
	{
		// Step-based navigation (Train) - begin pt.
		
		return m_navValue;

		// Step-based navigation (Train) - end pt.
	}

	public void setNavValue(int navValue)
	{
		// No range check here; getTrainSelectedIndex handles values outside 1..5.
		m_navValue = navValue;
	}

	public boolean isLastNavValue()
	{
		// Step-based navigation (Train) - begin pt.
		
		return getNavValue() == getMaxNavValue();

		// Step-based navigation (Train) - end pt.
	}

	public void setEnvironmentCheckWarned(boolean warned)
	{
		m_environmentCheckWarned = warned;
	}

	public boolean isEnvironmentCheckWarned()
	{
		return m_environmentCheckWarned;
	}

	public String getRestartOption()
	{
		return m_restartOption;
	}
	
	public boolean isRestartDatabase()
	{
		// Exact match on RESTART, so null or any other option means no restart.
		return "RESTART".equals(m_restartOption);
	}
	
	public void setRestartOption(String restartOption)
	{
		m_restartOption = restartOption;
	}
	
	public void setCaptureName(String captureName)
	{
		m_captureName = captureName;
	}

	public String getCaptureName()
	{
		return m_captureName;
	}

	public String getCaptureNameMessage()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
			WorkloadMsg.class.getName()
					, getLocale());

		// An empty name takes precedence over a non-unique one; with neither flag set there is no
		// message.
		if (m_invalidCaptureName)
			return getInvalidValueMessage(rb.getString("CAPTURE_NAME"), "MESSAGE_EMPTY_VALUE");
		else if (m_captureNameNotUnique)
			return getInvalidValueMessage(rb.getString("CAPTURE_NAME"), "MESSAGE_VALUE_NOT_UNIQUE");
		return null;
	}

	public String getCaptureNameMessageType()
	{
		if (m_invalidCaptureName || m_captureNameNotUnique)
			return "error";

		return "none";
	}

	public void setCaptureDirectory(String captureDirectory)
	{
		// Setting a new directory clears the inherited pick-directory error so its message no
		// longer shows.
		setInvalidPickDirectory(false);
		m_captureDirectory = captureDirectory;
	}

	public String getCaptureDirectory()
	{
		return m_captureDirectory;
	}

	public String getCaptureDirectoryMessage()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				WorkloadMsg.class.getName()
						, getLocale());

		// When valid, an informational hint is returned instead of null.
		if (m_invalidCaptureDirectory)
			return getInvalidValueMessage(rb.getString("DIRECTORY_OBJECT"), "MESSAGE_EMPTY_VALUE");
		else
			return rb.getString("INFO_CAPTURE_DIRECTORY");
	}

	public String getCaptureDirectoryMessageType()
	{
		if (m_invalidCaptureDirectory)
			return "error";

		return "none";
	}

	public void setCaptureComment(String captureComment)
	{
		m_captureComment = captureComment;
	}

	public String getCaptureComment()
	{
		return m_captureComment;
	}

	public void setShutdownParameter(String shutdownParameter)
	{
		m_shutdownParameter = shutdownParameter;
	}

	public String getShutdownParameter()
	{
		return m_shutdownParameter;
	}

	public void setStartupParameter(String startupParameter)
	{
		m_startupParameter = startupParameter;
	}

	public String getStartupParameter()
	{
		// This getter has a side effect: it stores PFILE when no spfile is in use, and its first
		// call may query the database through isNotStartedWithSPFile.
		if (isNotStartedWithSPFile())
			m_startupParameter = "PFILE";
		
		return m_startupParameter;
	}
	
	public void setStartupPFileName(String pFileName)
	{
		m_startupPFileName = pFileName;
	}

	public String getStartupPFileName()
	{
		return m_startupPFileName;
	}

	public String getStartupPFileMessage()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		if (m_invalidParameterFile)
			return getInvalidValueMessage(rb.getString("PARAMETER_FILE"), "MESSAGE_EMPTY_VALUE");
		else
			return rb.getString("INFO_STARTUP_PFILE");
	}

	public String getStartupPFileMessageType()
	{
		if (m_invalidParameterFile)
			return "error";

		return "none";
	}

	public boolean isStartupPFileInputDisabled()
	{
		// Goes through the getter, so without an spfile the value is PFILE and the file input
		// stays enabled.
		return "DEFAULT".equals(getStartupParameter());
	}

	public String getDefaultCaptureName()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		// Builds prefix-target-time, e.g. <prefix>-orcl-<current time in s_dateTimeFormat> for a
		// target named orcl.
		StringBuffer name = new StringBuffer(32);
		name.append(rb.getString("DEFAULT_CAPTURE_NAME_PREFIX"));
		name.append("-");
		name.append(getTargetName());
		
		// use current time as the suffix
		GregorianCalendar cal = new GregorianCalendar(getLocale());
		if (cal == null)
			return name.toString();
		
		name.append("-");
		name.append(s_dateTimeFormat.format(cal.getTime()));

		return name.toString();
	}
	
	public void setScheduleEndType(String scheduleEndType)
	{
		m_scheduleEndType = scheduleEndType;
	}

	public String getScheduleEndType()
	{
		return m_scheduleEndType;
	}
	
	public void setEndDurationHours(String hours)
	{
		// Blank input keeps the previous value; non-numeric input throws NumberFormatException to
		// the caller; negative numbers are dropped.
		if (hours == null || hours.equals(""))
			return;

		int iHours = Integer.parseInt(hours);
		if (iHours > -1)
			m_endDurationHours = iHours;
	}

	public String getEndDurationHours()
	{
		// Returned as text, "0" when nothing was set.
		return Integer.toString(m_endDurationHours);
	}

	public void setEndDurationMinutes(String minutes)
	{
		if (minutes == null || minutes.equals(""))
			return;

		int iMinutes = Integer.parseInt(minutes);
		if (iMinutes > -1)
			m_endDurationMinutes = iMinutes;
	}

	public String getEndDurationMinutes()
	{
		return Integer.toString(m_endDurationMinutes);
	}
	
	public String getScheduleEndDurationMessageType()
	{
		if (m_invalidScheduleEndDuration)
			return "error";

		return "none";
	}
	
	/**
	 * Gives the Review page's end text: the localized NOT_SPECIFIED label, a formatted duration,
	 * or the formatted end date; null when there is no schedule bean or no end date.
	 */
	public String getJobEndDate()
	{
		if (getJobScheduleBean() == null)
			return null;

		String endType = getScheduleEndType();
		
		if ("NOT_SPECIFIED".equals(endType))
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					WorkloadMsg.class.getName()
							, getLocale());
			return rb.getString("NOT_SPECIFIED");
		}
		else if ("DURATION".equals(endType))
		{
			return getEndDurationString();
		}
		else
		{
			// For any end type other than the two above, getEndDate returns the schedule's end
			// date only when the type is DATE, otherwise null.
			Calendar cal = getEndDate();
			if (cal == null)
				return null;
			
			return formatDate(cal.getTime(), getLocale());
		}
	}

	public String getRestartDatabaseStatus()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				SDKUIMsg.class.getName()
						, getLocale());

		return rb.getString(isRestartDatabase() ? "YES" : "NO");
	}
	
	public String getShutdownMode()
	{
		String shutdownParameter = getShutdownParameter();
		if (shutdownParameter == null)
			return null;
		
		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		// Maps each known shutdown mode to its localized text; any other value yields null.
		if ("NORMAL".equals(shutdownParameter))
			return rb.getString("TEXT_SHUTDOWN_NORMAL");
		else if ("TRANSACTIONAL".equals(shutdownParameter))
			return rb.getString("TEXT_SHUTDOWN_TRANSACTIONAL");
		else if ("IMMEDIATE".equals(shutdownParameter))
			return rb.getString("TEXT_SHUTDOWN_IMMEDIATE");
		else if ("ABORT".equals(shutdownParameter))
			return rb.getString("TEXT_SHUTDOWN_ABORT");

		return null;
	}
	
	public String getStartupInitParameter()
	{
		String startupParameter = getStartupParameter();
		if (startupParameter == null)
			return null;

		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		// Uses the getter, so a missing spfile already forces the PFILE branch.
		if ("DEFAULT".equals(startupParameter))
			return rb.getString("CURRENT_SPFILE");
		else if ("PFILE".equals(startupParameter))
		{
			String pfileText = rb.getString("PFILE");
			// Produces the localized label followed by ="name", e.g. the PFILE label then
			// ="/u01/init.ora".
			return new StringBuffer().append(pfileText).append("=\"").append(getStartupPFileName()).append("\"").toString();
		}
		
		return null;
	}

	/**
	 * Clears the four Parameters-page flags, then checks name, directory and parameter file in
	 * turn; each error goes in under its localized label, so a later error for the same label
	 * replaces an earlier one.
	 */
	public void validateParameters(Hashtable errors)
	{
		// clear the last error indication
		m_invalidCaptureName = false;
		m_invalidCaptureDirectory = false;
		m_invalidParameterFile = false;
		m_captureNameNotUnique = false;

		if (m_captureName == null || m_captureName.equals(""))
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					WorkloadMsg.class.getName()
							, getLocale());
			
			String text = rb.getString("CAPTURE_NAME");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_EMPTY_VALUE"));
			m_invalidCaptureName = true;
		}
		else
		{
			// check if the name is unique or not
			try
			{
				// A match on the target database means the name is already taken.
				if (getCaptureIdByName(getTargetConnection(), m_captureName) > -1)
				{
					ResourceBundle rb = ResourceBundle.getBundle(
							WorkloadMsg.class.getName()
									, getLocale());

					String text = rb.getString("CAPTURE_NAME");
					errors.put(text, getInvalidValueMessage(text, "MESSAGE_VALUE_NOT_UNIQUE"));
					m_captureNameNotUnique = true;
				}
			}
			catch (SQLException e)
			{
				// A database failure is reported under "mainText" without setting either name
				// flag.
				errors.put("mainText", e.getMessage());
			}		}

		if (m_captureDirectory == null || m_captureDirectory.equals(""))
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					WorkloadMsg.class.getName()
							, getLocale());

			String text = rb.getString("DIRECTORY_OBJECT");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_EMPTY_VALUE"));
			m_invalidCaptureDirectory = true;
		}

		// Reads m_startupParameter directly, so this check sees whatever getStartupParameter last
		// stored rather than re-querying the spfile.
		if ("RESTART".equals(m_restartOption) 
				&& "PFILE".equals(m_startupParameter) 
				&& (m_startupPFileName == null || m_startupPFileName.equals("")))
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					CaptureMsg.class.getName()
							, getLocale());

			String text = rb.getString("PARAMETER_FILE");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_EMPTY_VALUE"));
			m_invalidParameterFile = true;
		}
	}

	/**
	 * Clears the schedule flags, then checks the job name, the end duration and the credentials;
	 * the credentials are only verified when the table holds no entries by then.
	 */
	public void validateSchedule(PageInfo pageInfo, Hashtable errors)
	{
		// clear the last error indication
		setInvalidJobName(false);
		setJobNameNotUnique(false);
		m_invalidScheduleEndDuration = false;

		ResourceBundle rb = ResourceBundle.getBundle(
				WorkloadMsg.class.getName()
						, getLocale());

		// validate the job name
		String jobName = getJobName();
		if (jobName == null || jobName.equals(""))
		{
			String text = rb.getString("JOB_NAME");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_EMPTY_VALUE"));
			setInvalidJobName(true);
		}
		else
		{
			// check if the job name is unique or not
			try
			{
				// Uniqueness is checked against the repository connection, not the target
				// database.
				if (!isJobNameUnique(getRepositoryConnection(), jobName))
				{
					String text = rb.getString("JOB_NAME");
					errors.put(text, getInvalidValueMessage(text, "MESSAGE_VALUE_NOT_UNIQUE"));
					setJobNameNotUnique(true);
				}
			}
			catch (SQLException e)
			{
			}
		}

		// validate duration
		if ("DURATION".equals(m_scheduleEndType)
				&& (m_endDurationHours < 0 || m_endDurationMinutes < 0 || (m_endDurationHours == 0 && m_endDurationMinutes == 0)))
		{
			rb = ResourceBundle.getBundle(
					SDKUIMsg.class.getName()
							, getLocale());

			String text = rb.getString("DURATION");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_INVALID_VALUE"));
			m_invalidScheduleEndDuration = true;
		}

		// validate the credentials
		CredentialsBean credBean = getCredentialsBean();
		// Field-level credential checks always run.
		credBean.validate(pageInfo, errors);

		// only validate actual credentials if there aren't any other errors
		if (errors.isEmpty())
			credBean.verifyCredentials(pageInfo, errors);
	}
	
	public String getPickDirectoryType()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				WorkloadMsg.class.getName()
						, getLocale());

		if (rb == null)
			return null;

		return rb.getString("DIRECTORY_OBJECT");
	}

	public String getPickDirectoryPrompt()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				WorkloadMsg.class.getName()
						, getLocale());

		if (rb == null)
			return null;

		return rb.getString("PROMPT_PICK_CAPTURE_DIRECTORY");
	}

	public String getPickDirectoryMessage()
	{
		// An empty directory gets the empty-value message; a non-empty one with the flag set gets
		// the invalid-directory message.
		if (isInvalidPickDirectory())
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					WorkloadMsg.class.getName()
							, getLocale());

			String dir = getPickDirectory();
			if (dir == null || dir.equals(""))
				return getInvalidValueMessage(rb.getString("DIRECTORY_OBJECT"), "MESSAGE_EMPTY_VALUE");
			else
				return getInvalidValueMessage(rb.getString("DIRECTORY_OBJECT"), "MESSAGE_INVALID_CAPTURE_DIRECTORY");				
		}

		return null;
	}

	public void validatePickDirectory(Hashtable errors)
	{
		// The flag is set first and cleared only once the directory is known to be non-empty, so
		// an early return leaves it raised.
		setInvalidPickDirectory(true);
		
		// make sure directory is set and not empty
		String dir = getPickDirectory();
		if (dir == null || dir.equals(""))
		{
			ResourceBundle rb = ResourceBundle.getBundle(
					WorkloadMsg.class.getName()
							, getLocale());

			String text = rb.getString("DIRECTORY_OBJECT");
			errors.put(text, getInvalidValueMessage(text, "MESSAGE_EMPTY_VALUE"));
			return;
		}
		
		// directory is valid, clear the error flag
		setInvalidPickDirectory(false);
	}
	
	public void setSummaryPageShowPrompt(boolean summaryPageShowPrompt)
	{
		m_summaryPageShowPrompt = summaryPageShowPrompt;
	}

	public boolean isSummaryPageShowPrompt()
	{
		return m_summaryPageShowPrompt;
	}

	/**
	 * The capture summary never shows replays and, below, has no prompt text.
	 */
	public boolean isSummaryPageShowReplays()
	{
		return false;
	}

	public String getSummaryPageNextText()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		return rb.getString("PREPROCESS_WORKLOAD");
	}

	public String getSummaryPageNextDestination()
	{
		// The next action on the Summary page leads to the preprocess URL set earlier.
		return getPreprocessURL();
	}

	public String getSummaryPagePrompt()
	{
		return null;
	}

	public void setSummaryPageNextDisabled(boolean summaryPageNextDisabled)
	{
		m_summaryPageNextDisabled = summaryPageNextDisabled;
	}

	public boolean isSummaryPageNextDisabled()
	{
		return m_summaryPageNextDisabled;
	}

	public void setSummaryPageShowCapture(boolean summaryPageShowCapture)
	{
		m_summaryPageShowCapture = summaryPageShowCapture;
	}

	public boolean isSummaryPageShowCapture()
	{
		return m_summaryPageShowCapture;
	}
	
	public void setPreprocessURL(String preprocessURL)
	{
		m_preprocessURL = preprocessURL;
	}
	
	public String getPreprocessURL()
	{
		return m_preprocessURL;
	}

	public void setCaptureActive(boolean captureActive)
	{
		m_captureActive = captureActive;
	}
	
	public boolean isCaptureActive()
	{
		try
		{
			// The database check overrides the flag: with no IN PROGRESS capture this returns
			// false even when the flag is true.
			if (!isCaptureRunning(getTargetConnection()))
				return false;
		} catch (SQLException e)
		{
			// On a query failure the error is logged and the stored flag decides the result.
			s_logger.error("CaptureBean: isCaptureActive(): ", e);
		}
		return m_captureActive;
	}

	public boolean isSetToActive()
	{
		// Returns the stored flag without querying the database.
		return m_captureActive;
	}
	
	public String getJobType()
	{
		return "WorkloadCapture";
	}

	public Parameter[] getJobParameters()
	{
		// Seven slots: five credential entries, is_rac and capture_command; without a credentials
		// bean only the first two slots are filled and the last five stay null.
		Parameter[] params = new Parameter[7];
		int i = 0;
		if (m_credentialsBean != null)
		{
			String username = m_credentialsBean.getUserName();
			if (username != null)
			{
				// Unquoted names are upper-cased, so scott becomes SCOTT; names wrapped in double
				// quotes take the other branch.
				if (username.startsWith("\"") && username.endsWith("\""))
					username = username.replaceAll("\"", "\\\"");
				else
					username = username.toUpperCase();
			}
			
			params[i++] = new Parameter("host_username", m_credentialsBean.getHostUserName());
			params[i++] = new Parameter("host_password", m_credentialsBean.getHostPassword());
			params[i++] = new Parameter("db_username", username);
			params[i++] = new Parameter("db_password", m_credentialsBean.getPassword());
			params[i++] = new Parameter("db_role", m_credentialsBean.getRole().toUpperCase());
		}
		params[i++] = new Parameter("is_rac", Boolean.toString(isRac()));
		// Carries no value here; its name matches getLargeJobParameterName, and
		// getLargeJobParameterValue builds its contents.
		params[i++] = new Parameter("capture_command");
		
		return params;
	}

	public String getLargeJobParameterName()
	{
		return "capture_command";
	}

	public String getLargeJobParameterValue()
	{
		// The script sets the database variables first and then exits with the capture_workload
		// call assembled below.
		StringBuffer sb = new StringBuffer("set_db_parameters($oracle_home, $oracle_sid, $db_name, $username, $password, $role, $target_type, $is_rac);\n");

		sb.append("exit capture_workload");
		sb.append("(");
		
		// capture_name: "NewCapture1"
		String value = asciistr(getCaptureName());
		// Backslashes are doubled before quoting, so a\b is written as a\\b.
		appendParameterValue(sb, value == null ? null : value.replaceAll("\\\\", "\\\\\\\\"));
		
		// capture_dir: "/whichever/exists"
		sb.append(",");
		value = asciistr(getCaptureDirectory());
		appendParameterValue(sb, value == null ? null : value.replaceAll("\\\\", "\\\\\\\\"));
		
		// capture_duration: nnnn or NULL
		int duration = getCaptureJobDuration();
		// Duration 0 becomes the text NULL, which appendParameterValue still wraps in quotes as
		// "NULL".
		value = duration == 0 ? "NULL" : Integer.toString(duration);
		sb.append(",");
		appendParameterValue(sb, value);
		
		// default_action: INCLUDE or EXCLUDE
		sb.append(",");
		value = getWorkloadFiltersString();
		// The filter string is null only when there is no filters bean, so the bean's include type
		// is used whenever a bean exists; without one the default is INCLUDE.
		if (m_workloadFiltersBean != null && value != null)
			appendParameterValue(sb, m_workloadFiltersBean.getIncludeType());
		else
			appendParameterValue(sb, "INCLUDE");
		
		// filter_set: ""
		sb.append(",");
		appendParameterValue(sb, value);
		
		// restart: 0 or 1
		sb.append(",");
		// The restart flag is written unquoted; shutdown and startup options follow only for a
		// restart, so the call has eight arguments with a restart and six without.
		sb.append(isRestartDatabase() ? "1" : "0");
		if (isRestartDatabase())
		{
			// shutdown_opt: NORMAL / TRANSACTIONAL / IMMEDIATE / ABORT
			sb.append(",");
			appendParameterValue(sb, getShutdownParameter());
			
			// startup_opts: null or "PFILE=/whichever/exists"
			sb.append(",");
			appendParameterValue(sb, getStartupOptions());
		}

		sb.append(")");
		sb.append(";");
		sb.append("\n");

		// E.g. NewCapture1, directory CAPDIR, 1 h 30 m, no filters bean, restart IMMEDIATE with
		// DEFAULT startup gives exit
		// capture_workload("NewCapture1","CAPDIR","5400","INCLUDE","",1,"IMMEDIATE","");
		return sb.toString();
	}
	
	public void setCaptureDest(String dest)
	{
		m_captureDest = dest;
	}
	
	public String getCaptureDest()
	{
		return m_captureDest;
	}

	public void setCaptureId(int captureId)
	{
		// The id lives in the captured workload bean, which is created here if needed.
		getCapturedWorkloadBean().setId(captureId);
	}
	
	public int getCaptureId()
	{
		return getCapturedWorkloadBean().getId();
	}

	/**
	 * Order matters: the captured workload is loaded first, the comparison source is initialized
	 * from it, then the filters are loaded for this capture id.
	 */
	public void populate(PageInfo pageInfo) throws SQLException
	{
		// populate captured workload
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		capturedWorkloadBean.populate(pageInfo);

		// populate capture statistics comparison
		CaptureStatisticsComparisonUIDataSource asUIDataSource = getCaptureStatisticsComparisonBean(pageInfo);
		asUIDataSource.initialize(capturedWorkloadBean);
		asUIDataSource.populate(pageInfo);
		
		// populate include/exclude 
		String defaultAction = capturedWorkloadBean.getDefaultAction();
		
		// populate workload filters
		WorkloadFiltersUIDataSource filtersBean = getWorkloadFiltersBean(pageInfo);
		filtersBean.setId(getCaptureId());
		filtersBean.populate(pageInfo, "CAPTURE");
		
		// set default workload option
		if (defaultAction != null && !defaultAction.equals(""))
			filtersBean.setIncludeType(defaultAction);
	}

	public boolean isPreprocessingAllowed()
	{
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		
		// disallow preprocessing of 'IN PROGRESS' and 'INCOMPLETE' workloads
		return !("IN PROGRESS".equals(capturedWorkloadBean.getStatus())
					|| "INCOMPLETE".equals(capturedWorkloadBean.getStatus()));
	}

	public void setLocale(Locale locale)
	{
		super.setLocale(locale);
		
		// Keeps an existing captured workload bean on the same locale; a bean not yet created
		// picks it up in getCapturedWorkloadBean.
		if (m_capturedWorkloadBean != null)
			m_capturedWorkloadBean.setLocale (locale);
	}
	
	public boolean isNotStartedWithSPFile()
	{
		// Triggers the lookup on first use; if it fails the cache stays -1, this returns false,
		// and the next call tries the query again.
		if (m_startedWithSPFile < 0)
			getSPFile();
		
		return m_startedWithSPFile == 0;
	}

	// looks up the spfile once and caches the result
	public String getSPFile()
	{
		// After a successful lookup the cached value is returned without querying again, even when
		// it is null.
		if (m_startedWithSPFile > -1)
			return m_spFile;

		try
		{
			m_spFile = getSPFile(getTargetConnection());
		}
		catch (SQLException e)
		{
			s_logger.error(e);
			return null;
		}

		// A null value records 0, so the instance is then treated as having no spfile.
		m_startedWithSPFile = (m_spFile == null ? 0 : 1);
		
		return m_spFile;
	}

	public String getStartupSPFilePrompt()
	{
		// The prompt appears only when the instance has no spfile.
		if (!isNotStartedWithSPFile())
			return null;
		
		ResourceBundle rb = ResourceBundle.getBundle(
				CaptureMsg.class.getName()
						, getLocale());

		return rb.getString("PROMPT_STARTUP_NO_SPFILE");
	}
	
	public void handleHideShow(String processId, boolean showAfter)
	{
		if ("captureDetails".equals(processId))
		{
			setShowCaptureDetails(showAfter);
			// Showing the details also clears the active and monitoring flags; any other process
			// id changes nothing.
			if (showAfter)
			{
				setCaptureActive(false);
				setMonitoringCapture(false);
			}
		}
		else if ("captureSummary".equals(processId))
		{
			setShowCaptureSummary(showAfter);
		}
	}
	
	/**
	 * @param show  the show to set
	 */
	public void setShowCaptureDetails(boolean show)
	{
		m_showCaptureDetails = show;
	}
	
	/**
	 * @return the show
	 */
	public boolean isShowCaptureDetails()
	{
		return m_showCaptureDetails;
	}

	public void setShowCaptureSummary(boolean show)
	{
		m_showCaptureSummary = show;
	}
	
	/**
	 * @return the show
	 */
	public boolean isShowCaptureSummary()
	{
		return m_showCaptureSummary;
	}

	/**
	 * @param confirm the confirm to set
	 */
	public void setConfirmCaptureStarted(boolean confirm)
	{
		m_confirmCaptureStarted = confirm;
	}
	
	/**
	 * @return the confirmed
	 */
	public boolean isConfirmCaptureStarted()
	{
		return m_confirmCaptureStarted;
	}

	/**
	 * @param monitor the monitor to set
	 */
	public void setMonitoringCapture(boolean monitor)
	{
		m_monitoringCapture = monitor;
	}
	
	/**
	 * @return the monitor
	 */
	public boolean isMonitoringCapture()
	{
		return m_monitoringCapture;
	}
	
	public String getCaptureSummaryText()
	{
		ResourceBundle rb = ResourceBundle.getBundle(
				WorkloadMsg.class.getName()
						, getLocale());

		// Chooses the label from the inherited current page title id.
		return "TITLE_CAPTURE_SUMMARY".equals(getPageTitleId()) ? rb.getString ("CAPTURE_SUMMARY") : rb.getString ("SUMMARY");
	}

	public void setExportAwrLaterRendered(boolean exportAwrLaterRendered)
	{
		m_exportAwrLaterRendered = exportAwrLaterRendered;
	}
	
	public boolean isExportAwrLaterRendered()
	{
		return m_exportAwrLaterRendered;
	}

	public boolean isAwrExportDisabled()
	{
		// Disable if there is no capture ID or the diagnostic pack is not available
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		// Disabled while no capture id is known; otherwise it depends on the inherited
		// diagnostic-pack check.
		if (capturedWorkloadBean == null || capturedWorkloadBean.getId() < 0)
			return true;
		
		return isDiagnosticPackNotAvailable();
	}

	public void setExportAwrButtonRendered(boolean exportAwrButtonRendered)
	{
		// While the pack is unavailable the setter is ignored and the getter below reports false.
		if (isDiagnosticPackNotAvailable())
			return;
		m_exportAwrButtonRendered = exportAwrButtonRendered;
	}
	
	public boolean isExportAwrButtonRendered()
	{
		if (isDiagnosticPackNotAvailable())
			return false;
		return m_exportAwrButtonRendered;
	}

	public String getViewCaptureReportDest()
	{
		CapturedWorkloadBean capturedWorkloadBean = getCapturedWorkloadBean();
		if (capturedWorkloadBean == null || capturedWorkloadBean.getId() < 0)
			return null;

		// MessageFormat turns doubled quotes into ' and '{' '}' into braces, so id 42 gives
		// submitForm('form', 1, { event: 'runWorkloadReport', captureId: '42' }).
		return MessageFormat.format("submitForm(''form'', 1, '{' event: ''runWorkloadReport'', captureId: ''{0}'' '}')", 
				new String[]{Integer.toString (capturedWorkloadBean.getId())});
	}

	public void setStartCaptureProcessId(String processId)
	{
		m_startCaptureProcessId = processId;
	}
	
	public String getStartCaptureProcessId()
	{
		return m_startCaptureProcessId;
	}

	public void setStopCaptureProcessId(String processId)
	{
		m_stopCaptureProcessId = processId;
	}
	
	public String getStopCaptureProcessId()
	{
		return m_stopCaptureProcessId;
	}
	
	// Conditional rendering methods/ Accessor methods - end pt.

	// Internal methods - begin pt.	
	
	private String getEndDurationString ()
	{
		// Passed as numbers, so MessageFormat formats them for the locale, e.g. 1000 hours shows
		// as 1,000 in English.
		Object[] msgParams = new Object[]
		{
			new Integer(m_endDurationHours),
			new Integer(m_endDurationMinutes)
		};

		return MessageFormat.format(ResourceBundle.getBundle(
					WorkloadMsg.class.getName(),
						getLocale()).getString("END_DURATION_STRING"), msgParams);
	}

	private Calendar getEndDate()
	{
		ScheduleBean scheduleBean = getJobScheduleBean();
		if (scheduleBean == null)
			return null;

		String endType = getScheduleEndType();
		// Only a DURATION end with a "later" schedule has a computed end; a DURATION end with any
		// other schedule type returns null.
		if ("DURATION".equals(endType) && "later".equals(scheduleBean.getScheduleTypeSB()))
		{
			Calendar cal = scheduleBean.getStartDate();
			if (cal == null)
				return null;

			int hours = 0;
			int minutes = 0;
			int seconds = 0;

			try
			{
				hours = Integer.parseInt(getEndDurationHours());
				minutes = Integer.parseInt(getEndDurationMinutes());
			}
			catch (NumberFormatException e)
			{
				return null;
			}

			cal.add(java.util.Calendar.SECOND, seconds);
			cal.add(java.util.Calendar.MINUTE, minutes);
			// Adds the duration to the start date: a 10:05 start with 1 h 30 m gives 11:35;
			// seconds are always 0.
			cal.add(java.util.Calendar.HOUR, hours);
			
			return cal;
		}
		else if ("DATE".equals(endType))
		{
			// A DATE end uses the end date chosen on the schedule.
			return scheduleBean.getEndDate();
		}

		return null;
	}

	private int getCaptureJobDuration()
	{
		// Any end type other than DURATION gives 0, which the script writes as NULL.
		if (!"DURATION".equals(getScheduleEndType()))
			return 0;

		int hours = 0;
		int minutes = 0;

		try
		{
			hours = Integer.parseInt(getEndDurationHours());
			minutes = Integer.parseInt(getEndDurationMinutes());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}

		// Converts to seconds: 1 h 30 m gives 3600 + 1800 = 5400.
		return hours * 60 * 60 + minutes * 60;
	}

	private String getWorkloadFiltersString()
	{
		// return null if no filter is specified
		if (m_workloadFiltersBean == null)
			return null;

		// Rows are joined by commas, each as name:attribute:value:type; zero rows give an empty
		// string rather than null.
		StringBuffer filtersString = new StringBuffer();

		int nRows = m_workloadFiltersBean.getRowCount();
		for (int i = 0; i < nRows; i++)
		{
			boolean isNumericType = false;
			if (i > 0)
				filtersString.append(",");

			// append name
			String name = (String)m_workloadFiltersBean.getDataAt(i, 0); 
			// Column 0 holds the filter name, which goes through asciistr and backslash doubling.
			if (name != null)
			{
				String asciiName = asciistr(name);
				if (asciiName != null)
					filtersString.append(asciiName.replaceAll("\\\\", "\\\\\\\\"));
			}

			
			// append attribute name
			filtersString.append(":");
			String attributeName = m_workloadFiltersBean.getAttributeKey(i);
			if (attributeName != null)
			{
				filtersString.append(attributeName);
				// Only SESSION_ID is numeric; its value is written as-is, e.g.
				// F1:SESSION_ID:17:NUMBER, while others look like F2:USER:SCOTT:STRING.
				if (attributeName.equals("SESSION_ID"))
					isNumericType = true;
			}
			
			// append value
			filtersString.append(":");
			// Column 3 holds the filter value.
			String value = (String)m_workloadFiltersBean.getDataAt(i, 3);
			if (value != null)
			{
				if (isNumericType)
				{
					filtersString.append(value);					
				}
				else
				{
					String asciiValue = asciistr(value);
					if (asciiValue != null)
						filtersString.append(asciiValue.replaceAll("\\\\", "\\\\\\\\"));
				}
			}

			// append value type
			filtersString.append(":");
			if (isNumericType)
				filtersString.append("NUMBER");
			else
				filtersString.append("STRING");
		}

		return filtersString.toString();
	}
	
	private String getStartupOptions()
	{
		// Goes through the getter, so a missing spfile yields the PFILE form; DEFAULT or a null
		// file name gives null, written later as "".
		if ("PFILE".equals(getStartupParameter()))
		{
			String pfileName = getStartupPFileName();
			if (pfileName != null)
				return new StringBuffer().append("PFILE=").append(pfileName.replaceAll("\\\\", "\\\\\\\\")).toString();
		}
		
		return null;
	}
	
	private void appendParameterValue(StringBuffer sb, String value)
	{
		// Null becomes an empty quoted value; otherwise each double quote becomes \", so a"b is
		// written as "a\"b".
		if (value == null)
			value = "";
		else
			value = value.replaceAll("\\\"", "\\\\\"");

		sb.append("\"");
		sb.append(value);
		sb.append("\"");
	}

	// Internal methods - end pt.
}
