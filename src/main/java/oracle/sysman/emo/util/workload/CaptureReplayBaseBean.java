/*
 * Supplies shared state and helpers for the workload capture and replay page beans, on top of the
 * database job handling inherited from DBJobObject. Static helpers turn dates, numbers, durations,
 * statuses and CLOB text into display strings using the WorkloadMsg and SDKUIMsg resource bundles
 * for the request locale. Instance state is mostly page flags set by the page flow and read back
 * when rendering: validation flags, pick directory, refresh choice, tab state, context path and
 * the last generated workload report. Some methods query the target database through
 * getTargetConnection(). Subclasses override getDestination, getCapturedWorkloadBean and
 * isSubmitDisabled, whose defaults return null, null and false.
 */
package oracle.sysman.emo.util.workload;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sql.CLOB;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.license.LicenseManager;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Common bean containing properties, methods and common code that can be shared by various Capture and Replay beans
 */
public class CaptureReplayBaseBean extends DBJobObject
{
  // Category used for logging
  protected static final Category s_logger =
    Category.getInstance("util.workload");
  /**
   * Pattern for the timestamp suffix of the AWR export and import job names. One static instance
   * is used by every bean.
   */
  protected static final SimpleDateFormat s_dateTimeFormat =
    new SimpleDateFormat("yyyyMMddHHmmss");
  
  // Pack used for the Diagnostic Pack license check
  private static final String DB_DIAG_PACK = "db_diag";
  /**
   * Used both as the message type returned to the page for a field in error and as the key for
   * entries in the error map of the license check.
   */
  private static final String ERROR = "error";

  // Manages the access to the bundle resource file
  private ResourceBundle m_resourceBundle;
  
  // Title ID, used in generating page title
  private String m_pageTitleId;
  
  // Pick directory for training and replaying
  private String m_pickDirectory = null;
  
  // Job name field
  private boolean m_invalidJobName = false;
  /**
   * Set together with m_invalidJobName by the page flow. getJobNameMessage checks the empty-value
   * case first, so that message wins when both flags are set.
   */
  private boolean m_jobNameNotUnique = false;
  
  // The pick directory field
  private boolean m_invalidPickDirectory = false;
  /**
   * When true, getDirectoryObjects puts a null entry first so the list can show an empty choice.
   */
  private boolean m_addEmptyPickDirectory = false;
  
  /**
   * Defaults to true, so page status shows unless a page turns it off.
   */
  private boolean m_showPageStatus = true;

  // The train and replay pages have differing requirements to show/hide fields.
  private boolean m_showTrainDatabase = false;
  /**
   * Like m_showTrainDatabase, these default to false and are switched on by the pages that need
   * the field.
   */
  private boolean m_showTrainCaptureName = false;
  /**
   * Read through getShowTrainPreprocessVersion. The value shown comes from getPreprocessVersion.
   */
  private boolean m_showTrainPreprocessVersion = false;

  // The refresh choice contains the chosen refresh period (default RT_60).
  private String m_refreshChoice = "RT_60";
  
  // Web parameter variables
  private int m_captureInfoTabsSelectedIndex = 0;
  /**
   * Both sections of the capture info view start visible. The matching Dest fields start null
   * until the page sets them.
   */
  private boolean m_captureInfoShowStatistics = true;
  private boolean m_captureInfoShowFilters = true;
  /**
   * Plain string holders with no validation, read back unchanged by their getters.
   */
  private String m_captureInfoStatisticsDest = null;
  /**
   * Set only through setCaptureInfoFiltersDest and returned unchanged.
   */
  private String m_captureInfoFiltersDest = null;
  
  // Query parameter variables
  private boolean m_rac = false;
  /**
   * Prefix that the icon getters add to image paths. Null or empty means the paths stay relative
   * to the root.
   */
  private String m_contextPath = null;
  
  /**
   * Holds the last report produced by getWorkloadReport(int, Connection, int). Null or empty means
   * isWorkloadReportRendered is false.
   */
  private String m_workloadReport = null;
  /**
   * Only getWorkloadReport(int, Connection, int) sets this from a database check. It starts false,
   * and that method resets it to false before each run.
   */
  private boolean m_workloadReportSaveRendered = false;
  
  // Indicates whether the Diagnostic Pack is not available (false means Diagnostic Pack is available).
  private boolean m_diagnosticPackNotAvailable = true;
  
  /**
   * Format a date value using the specified Locale's DateFormat with MEDIUM
   * date and FULL time style.
   * 
   * @param date
   *          The date value.
   * @param locale
   *          The <code>Locale</code> to be used to obtain an instance of
   *          <code>DateFormat</code>.
   * @return The date time as a localized string.
   */
  public static String formatDate(Date date, Locale locale)
  {
    // A time style of 0 is DateFormat.FULL, so this gives the medium date with full time described
    // above.
    return formatDate(date, locale, DateFormat.MEDIUM, 0);
  }
  
  /**
   * Format a date value using the specified Locale's DateFormat.
   * 
   * @param date
   *          The date value.
   * @param locale
   *          The <code>Locale</code> to be used to obtain an instance of
   *          <code>DateFormat</code>.
   * @param dateStyle
   *          The formatting style to apply to the date component of the date
   *          time.
   * @param timeStyle
   *          The formatting style to apply to the time component of the date
   *          time.
   * @return The date time as a localized string.
   */
  public static String formatDate(Date date, Locale locale, int dateStyle, int timeStyle)
  {
    // A new DateFormat is built on each call. No formatter is shared between threads here.
    DateFormat df = DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale);
    // A null date is passed straight to DateFormat.format.
    return df.format(date);
  }
  
  /**
   * Format a number value using the specified Locale's NumberFormat.
   * 
   * @param l
   *          The number value.
   * @param locale
   *          The <code>Locale</code> to be used to obtain an instance of
   *          <code>NumberFormat</code>.
   * @return The number as a localized string.
   */
  public static String formatNumber(long l, Locale locale)
  {
    // Uses the locale's default fraction rules. A long has no fraction part, so only grouping
    // changes, for example 1234567 becomes "1,234,567" in an English locale.
    NumberFormat numberFormat = NumberFormat.getInstance(locale);
    return numberFormat.format(l);
  }
  
  /**
   * Format a number value using the specified Locale's NumberFormat.
   * 
   * @param l
   *          The number value.
   * @param maxFractionDigits
   *          The maximum number of fraction digits to include after the
   *          locale specific decimal mark in the formatted value.
   * @param minFractionDigits
   *          The minimum number of fraction digits to include after the
   *          locale specific decimal mark in the formatted value.
   * @param locale
   *          The <code>Locale</code> to be used to obtain an instance of
   *          <code>NumberFormat</code>.
   * @return The number as a localized string.
   */
  public static String formatNumber(double l, int maxFractionDigits, int minFractionDigits,
    Locale locale)
  {
    // Example in an English locale: 1234.5678 with max 2 and min 1 gives "1,234.57". 3.0 with the
    // same limits gives "3.0".
    NumberFormat numberFormat = NumberFormat.getInstance(locale);
    // The maximum is set before the minimum. If the minimum is larger, NumberFormat raises the
    // maximum to match.
    numberFormat.setMaximumFractionDigits(maxFractionDigits);
    numberFormat.setMinimumFractionDigits(minFractionDigits);
    return numberFormat.format(l);
  }
  
  /**
   * Format a number value as a percentage using the specified Locale's
   * PercentInstance NumberFormat.
   * 
   * @param l
   *          The number (percent) value.
   * @param maxFractionDigits
   *          The maximum number of fraction digits to include after the
   *          locale specific decimal mark in the formatted value.
   * @param minFractionDigits
   *          The minimum number of fraction digits to include after the
   *          locale specific decimal mark in the formatted value.
   * @param locale
   *          The <code>Locale</code> to be used to obtain an instance of
   *          <code>NumberFormat</code>.
   * @return The number as a localized string.
   */
  public static String formatPercent(double l, int maxFractionDigits, int minFractionDigits,
    Locale locale)
  {
    // The percent instance multiplies by 100, so callers pass a fraction. For example 0.256 with
    // max 1 gives "25.6%" in an English locale.
    NumberFormat numberFormat = NumberFormat.getPercentInstance(locale);
    numberFormat.setMaximumFractionDigits(maxFractionDigits);
    numberFormat.setMinimumFractionDigits(minFractionDigits);
    return numberFormat.format(l);
  }
  
  /**
   * Formats a number of seconds into a duration represented in the the format
   * HH:MM:SS.
   * 
   * @param seconds
   *          The number of seconds.
   * @return The duration as a string.
   */
  public static String formatDuration(long seconds)
  {
    // Splits into hours, minutes and seconds by integer division. For example 3725 gives 1, 2 and
    // 5. Hours are not capped at 24 or 99.
    Object objs[] = { new Long(seconds / 3600), new Long((seconds % 3600) / 60),
      new Long(seconds % 60) };
    // The "00" subformats pad each part to two digits, so 3725 becomes "01:02:05". 360000 seconds
    // gives 100 hours and becomes "100:00:00".
    return MessageFormat.format("{0,number,00}:{1,number,00}:{2,number,00}", objs);
  }
  
  /**
   * Checks if Oracle Diagnostic Pack is licensed for the target of the
   * request.
   * 
   * @param pageInfo
   *          the servlet corresponding <code>PageInfo</code> instance
   * @return true if the diagnostic pack is licensed, otherwise false.
   */
  public static boolean isDiagnosticPackLicensed(PageInfo pageInfo)
  {
    // Reads the target type and name from the request parameters "type" and "target". The result
    // comes only from the license details returned for the request, not from these two values.
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    String type = httpServletRequest.getParameter("type");
    String jobName = httpServletRequest.getParameter("target");
    ArrayList packList = new ArrayList();
    // Filled only when the pack list is null, which cannot happen here. Its contents are never
    // returned.
    HashMap HMap = new HashMap(); // to contain the error return message
    packList.add(DB_DIAG_PACK);
    // True only if the license details contain every pack in the list, which here is just the
    // diagnostic pack.
    return isTargetLicensedForPacks(type, jobName, packList, httpServletRequest, HMap);
  } // isDiagnosticPackLicensed
  
  /**
   * Returns the string value of a Character Large Object (CLOB).
   * 
   * @param clob
   *          The CLOB object
   * @return The value of the CLOB as a <code>String</code> or null if the
   *         CLOB is null.
   * @throws SQLException Thrown if there is a problem with the database connection.
   * @throws IOException Thrown if the CLOB data cannot be read.
   */
  public static String clobToString(CLOB clob) throws SQLException, IOException
  {
    // Returns null for a null CLOB, and also later when there is no reader or the chunk size is
    // zero. Callers cannot tell these cases apart from each other.
    if (clob == null)
    {
      return null;
    }
    
    StringBuffer stringBuf = new StringBuffer();
    Reader reader = clob.getCharacterStream();
    // The database chunk size is used as the read buffer size, so each read takes at most one
    // chunk.
    int bufSize = clob.getChunkSize();
    if (reader == null || bufSize == 0)
    {
      return null;
    }
    
    char[] cBuf = new char[bufSize];
    int count = 0;

    // Reads until the reader returns -1 at end of stream. A read of zero characters appends
    // nothing and the loop goes on.
    while ((count = reader.read(cBuf)) > -1)
    {
      if (count > 0)
      {
        stringBuf.append(cBuf, 0, count);
      }
    }
    return stringBuf.toString();
  }
  
  /**
   * Returns the status formatted for display as the argument specifies.
   * 
   * @param statusValue
   *          The status value (such as INITIALIZED, IN PROGRESS, etc.)
   * @param dispLang
   *          The locale for the status string returned.
   * @return The formatted status.
   */
  public static String getStatusFormatted(String statusValue, Locale dispLang)
  {

    // The bundle is looked up again on each call. A missing key raises MissingResourceException
    // from getString.
    final ResourceBundle inRes = ResourceBundle.getBundle(WorkloadMsg.class.getName(), dispLang);

    // The database value "IN PROGRESS" has a space, but its bundle key uses an underscore. Other
    // statuses use the same text for value and key.
    if ("IN PROGRESS".equals(statusValue))
    {
      return (inRes.getString("IN_PROGRESS"));
    }
    else if ("INITIALIZED".equals(statusValue))
    {
      return (inRes.getString("INITIALIZED"));
    }
    else if ("PREPARE".equals(statusValue))
    {
      return (inRes.getString("PREPARE"));
    }
    else if ("COMPLETED".equals(statusValue))
    {
      return (inRes.getString("COMPLETED"));
    }
    else if ("INCOMPLETE".equals(statusValue))
    {
      return (inRes.getString("INCOMPLETE"));
    }
    else if ("CANCELLED".equals(statusValue))
    {
      return (inRes.getString("CANCELLED"));
    }
    else if ("FAILED".equals(statusValue))
    {
      return (inRes.getString("FAILED"));
    }
    else
    {
      // Null and any value not listed above both map to UNKNOWN.
      return (inRes.getString("UNKNOWN"));
    }
  }
  
  /**
   * Returns the AWR status formatted for display as the argument specifies.
   * 
   * @param statusValue
   *          The status value ("YES", "NO" or any other value for not possible).
   * @param dispLang
   *          The locale for the status string returned.
   * @return The formatted AWR status.
   */
  public static String getAWRStatusFormatted(String statusValue, Locale dispLang)
  {

    // Only the exact upper-case strings "YES" and "NO" have their own text. Null, lower case or
    // anything else shows NOT_POSSIBLE.
    final ResourceBundle inRes = ResourceBundle.getBundle(WorkloadMsg.class.getName(), dispLang);
    if ("YES".equals(statusValue))
    {
      return (inRes.getString("YES"));
    }
    else if ("NO".equals(statusValue))
    {
      return (inRes.getString("NO"));
    }
    else
    {
      return (inRes.getString("NOT_POSSIBLE"));
    }
  }
  
  /**
   * Needs setResourceBundle to have been called first. Otherwise the field is null and the lookup
   * throws NullPointerException.
   */
  public String getPageHeader(String key)
  {
    return m_resourceBundle.getString(key);
  }
  
  /**
   * Uses the page bundle set through setResourceBundle. The pattern's placeholders are filled from
   * args in order.
   */
  public String getPageHeaderWithArgs(String key, Object[] args)
  {
    // Get the message format from the resource bundle and format it with
    // the given arguments
    String messageFormat = m_resourceBundle.getString(key);
    if (messageFormat == null)
      return null;

    return MessageFormat.format(messageFormat, args);
  }

  /**
   * Puts the user name and the header text into the SDKUIMsg TITLE_WITH_USER pattern as arguments
   * 0 and 1.
   */
  public String getPageTitle(String pageHeaderId)
  {
    Object[] args = { getEMUserName(), getPageHeader(pageHeaderId) };
    return MessageFormat.format(ResourceBundle.getBundle(SDKUIMsg.class.getName(), getLocale()).getString("TITLE_WITH_USER"), args);
  }

  /**
   * Same as getPageTitle, but the header text is first formatted with args through
   * getPageHeaderWithArgs.
   */
  public String getPageTitleWithArgs(String pageHeaderId, Object[] args)
  {
    Object[] msgArgs =
      { getEMUserName(), getPageHeaderWithArgs(pageHeaderId, args) };
    return MessageFormat.format(ResourceBundle.getBundle(SDKUIMsg.class.getName(), getLocale()).getString("TITLE_WITH_USER"), msgArgs);
  }

  public ResourceBundle getResourceBundle()
  {
    return m_resourceBundle;
  }
  
  public void setResourceBundle(final ResourceBundle resourceBundle)
  {
    m_resourceBundle = resourceBundle;
  }
  
  /**
   * Returns the capture destination.  Derived classes that require this information should override 
   * this default implementation.
   * 
   * @return The capture destination directory.
   */
  public String getDestination()
  {
    // Default for beans that do not override it.
    return null;
  }
  
  /**
   * Query database for all directory objects and return a String array
   * with all the directory objects.
   *
   * @return String array with all the directory objects.
   */
  public String[] getDirectoryObjects()
  {
    PreparedStatement psDirObjects = null;
    ResultSet rs = null;
    // Uses the inherited target connection. The statement and result set are closed in finally,
    // but the connection is not.
    final Connection conn = getTargetConnection();
    final List dirObjects = new ArrayList();
    try 
    {
      psDirObjects = conn.prepareStatement(
          "SELECT directory_name FROM all_directories ORDER BY directory_name");
      rs = psDirObjects.executeQuery();
      // Names arrive in alphabetical order from the ORDER BY.
      while (rs.next()) {
          dirObjects.add(rs.getString(1));
      }
      // If we are required to add an empty value to the directory list then
      // do so
      if (isAddEmptyPickDirectory())
          dirObjects.add(0, null);
    }
    catch (SQLException se) 
    {
      // On failure the error is only logged. The method still returns whatever names were read
      // before it. The null entry is then not added, since that step sits inside the try.
      if (s_logger.isEnabledFor(Priority.ERROR)) 
      {
          s_logger.error("CaptureReplayBaseBean: getDirectoryObjects(): ", se);
      }
    }
    finally 
    {
      JDBCUtil.close(psDirObjects, rs);
    }
    
    // The zero-length array only fixes the runtime type, so toArray allocates a String[] of the
    // right size.
    String[] dirObjectsArray = new String[] {};
    return (String[])dirObjects.toArray(dirObjectsArray);
  }

  public String getPickDirectoryMessageType()
  {
    // Gives "error" when the invalid flag is set and "none" otherwise. getJobNameMessageType uses
    // the same two values.
    if (isInvalidPickDirectory())
      return ERROR;
    else
      return "none";
  }
  
  public void setPickDirectory(String pickDirectory)
  {
    m_pickDirectory = pickDirectory;
  }
  
  public String getPickDirectory()
  {
    return m_pickDirectory;
  }

  public void setInvalidPickDirectory(boolean invalidPickDirectory)
  {
    m_invalidPickDirectory = invalidPickDirectory;
  }

  public boolean isInvalidPickDirectory()
  {
    return m_invalidPickDirectory;
  }
  
  public void setAddEmptyPickDirectory(boolean addEmptyPickDirectory)
  {
    m_addEmptyPickDirectory = addEmptyPickDirectory;
  }
  
  public boolean isAddEmptyPickDirectory()
  {
    return m_addEmptyPickDirectory;
  }

  public void setJobName(String jobName)
  {
    // Upper-cases with the default locale before passing the name to the inherited job name. A
    // null name stays null.
    String uJobName = null;
    if (jobName != null)
    {
      uJobName = jobName.toUpperCase();
    }
    setDBJobName(uJobName);
  }
  
  public String getJobName()
  {
    return getDBJobName();
  }

  /**
   * The empty-value message is checked before the not-unique one. Null means no message, even
   * though getJobNameMessageType may still report an error.
   */
  public String getJobNameMessage()
  {
    // Get the message depending on the error type
    if (isInvalidJobName())
      return getInvalidValueMessage(ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale()).getString("JOB_NAME"), "MESSAGE_EMPTY_VALUE");
    
    if(isJobNameNotUnique())
      return getInvalidValueMessage(ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale()).getString("JOB_NAME"), "MESSAGE_VALUE_NOT_UNIQUE");
    
    return null;
  }
  
  public String getJobNameMessageType()
  {
    // Either validation flag alone is enough to mark the field as an error.
    if (m_invalidJobName || m_jobNameNotUnique)
      return ERROR;
    else
      return "none";
  }
  
  /**
   * Depends on the inherited job schedule bean. A missing bean gives null.
   */
  public String getJobStartDate()
  {
    ScheduleBean sb = getJobScheduleBean();
    if (sb == null)
    {
      return null;
    }
    
    String sbType = sb.getScheduleTypeSB();

    // A "now" schedule shows the SDKUIMsg IMMEDIATELY text. A "later" schedule shows its start
    // date with formatDate's medium date and full time.
    if ("now".equals(sbType))
    {
      return ResourceBundle.getBundle(SDKUIMsg.class.getName(), 
          getLocale()).getString("IMMEDIATELY");
    }
    else if ("later".equals(sbType))
    {
      Calendar cal = sb.getStartDate();
      if (cal != null)
      {
        return formatDate(cal.getTime(), getLocale());
      }
    }
    // Reached for other schedule types, or for "later" with no start date.
    return null;
  }
  
  public String getExportAwrJobName() 
  {
    final ResourceBundle inRes = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
    // The name is the bundle prefix, a hyphen and the current local time as yyyyMMddHHmmss. The
    // whole name is then upper-cased with the page locale.
    StringBuffer name = new StringBuffer(32);
    name.append(inRes.getString("EXPORT_AWR_JOB_PREFIX"));
    GregorianCalendar startCal = new GregorianCalendar(
      getLocale());

    // The constructor never returns null, so the name always gets the timestamp suffix.
    if (startCal == null)
    {
      return(name.toString());
    }
    name.append("-");
    name.append(s_dateTimeFormat.format(startCal.getTime()));
    return (name.toString().toUpperCase(getLocale()));
  }

  /**
   * Builds the name the same way as getExportAwrJobName, using the IMPORT_AWR_JOB_PREFIX key.
   */
  public String getImportAwrJobName()
  {
    final ResourceBundle inRes = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
    StringBuffer name = new StringBuffer(32);
    name.append(inRes.getString("IMPORT_AWR_JOB_PREFIX"));
    GregorianCalendar startCal = new GregorianCalendar(
      getLocale());

    if (startCal == null)
    {
      return(name.toString());
    }
    name.append("-");
    name.append(s_dateTimeFormat.format(startCal.getTime()));
    return (name.toString().toUpperCase(getLocale()));
  }
  
  public void setShowPageStatus(boolean showPageStatus)
  {
    m_showPageStatus = showPageStatus;
  }

  public boolean getShowPageStatus()
  {
    return m_showPageStatus;
  }

  public void setCaptureInfoTabsSelectedIndex(int captureInfoTabsSelectedIndex)
  {
    m_captureInfoTabsSelectedIndex = captureInfoTabsSelectedIndex;
  }

  /**
   * Starts at 0, so the first tab is selected until the page sets another index.
   */
  public int getCaptureInfoTabsSelectedIndex()
  {
    return m_captureInfoTabsSelectedIndex;
  }

  public void setCaptureInfoShowStatistics(boolean captureInfoShowStatistics)
  {
    m_captureInfoShowStatistics = captureInfoShowStatistics;
  }

  public boolean isCaptureInfoShowStatistics()
  {
    return m_captureInfoShowStatistics;
  }

  public void setCaptureInfoShowFilters(boolean captureInfoShowFilters)
  {
    m_captureInfoShowFilters = captureInfoShowFilters;
  }

  public boolean isCaptureInfoShowFilters()
  {
    return m_captureInfoShowFilters;
  }

  public void setCaptureInfoStatisticsDest(String captureInfoStatisticsDest)
  {
    m_captureInfoStatisticsDest = captureInfoStatisticsDest;
  }

  public String getCaptureInfoStatisticsDest()
  {
    return m_captureInfoStatisticsDest;
  }

  public void setCaptureInfoFiltersDest(String captureInfoFiltersDest)
  {
    m_captureInfoFiltersDest = captureInfoFiltersDest;
  }

  public String getCaptureInfoFiltersDest()
  {
    return m_captureInfoFiltersDest;
  }
  
  public void setShowTrainDatabase(boolean showTrainDatabase)
  {
    m_showTrainDatabase = showTrainDatabase;
  }
  
  public boolean getShowTrainDatabase()
  {
    return m_showTrainDatabase;
  }

  public void setShowTrainCaptureName(boolean showTrainCaptureName)
  {
    m_showTrainCaptureName = showTrainCaptureName;
  }

  public boolean getShowTrainCaptureName()
  {
    return m_showTrainCaptureName;
  }

  public void setShowTrainPreprocessVersion(boolean showTrainPreprocessVersion)
  {
    m_showTrainPreprocessVersion = showTrainPreprocessVersion;
  }

  public boolean getShowTrainPreprocessVersion()
  {
    return m_showTrainPreprocessVersion;
  }

  /**
   * Stored as given with no check against known periods. The default is "RT_60".
   */
  public void setRefreshChoice(String refreshChoice)
  {
    m_refreshChoice = refreshChoice;
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }
  
  public void setInvalidJobName(boolean invalidJobName)
  {
    m_invalidJobName = invalidJobName;
  }

  public boolean isInvalidJobName()
  {
    return m_invalidJobName;
  }
  
  public void setJobNameNotUnique(boolean jobNameNotUnique)
  {
    m_jobNameNotUnique = jobNameNotUnique;
  }

  public boolean isJobNameNotUnique()
  {
    return m_jobNameNotUnique;
  }
  
  /**
   * Indicates if the submit button should be disabled on the current page.
   * Individual pages can override this to change the behavior.
   * 
   * @return True if the submit button should be disabled, false otherwise.
   */
  public boolean isSubmitDisabled()
  {
    // Default keeps the submit button enabled.
    return false;
  }
  
  /**
   * Computes the capture duration to be formatted as a short description.
   * When the capture is still running with a requested duration, returns the
   * time left, or the formatted duration if the requested duration has been
   * exceeded. Otherwise returns the formatted duration.
   * 
   * @return The formatted capture duration.
   */
  public String getCaptureDurationShortDesc()
  {
    // getCapturedWorkloadBean returns null here, so this base class alone always yields null. Only
    // subclasses that override it give a result.
    CapturedWorkloadBean capWkloadBean = getCapturedWorkloadBean();
    if (capWkloadBean != null 
        && "IN PROGRESS"
        .equals(capWkloadBean.getStatus()))
    {
      // A negative requested duration means the capture has no time limit. In that case the
      // elapsed duration is shown.
      if (capWkloadBean.getDurationSecs() >= 0)
      {
        // Example: requested 600 seconds with 450 elapsed leaves 150. That is shown as "00:02:30"
        // inside the TIME_REMAINING message.
        long timeLeft = capWkloadBean.getDurationSecs()
          - capWkloadBean.getDuration();
        // Once elapsed time passes the requested time, the elapsed duration is shown instead of a
        // negative remainder.
        if (timeLeft < 0)
        {
          // The specified time has been exceeded
          return (capWkloadBean.getDurationFormatted());
        }
        else
        {
          // Return remaining time
          final ResourceBundle bundle = ResourceBundle
          .getBundle(WorkloadMsg.class.getName(), getLocale());
          final Object timeLeftArgs[] = 
            {formatDuration(timeLeft)};
          
          return MessageFormat.format(
              bundle.getString("TIME_REMAINING"), timeLeftArgs);
        }
      }
      else
      {
        // No specified time
        return (capWkloadBean.getDurationFormatted());
      }
    }
    else
    {
      // Return the capture duration
      return (capWkloadBean == null ? null : capWkloadBean.getDurationFormatted());
    }
  }
  
  /**
   * Returns a <code>CapturedWorkloadBean</code> object.  This is provided by the Capture and Replay
   * page beans.
   * 
   * @return A <code>CapturedWorkloadBean</code> object or null if one does not exist for the 
   * current page bean.
   */
  public CapturedWorkloadBean getCapturedWorkloadBean()
  {
    return null;
  }
  
  public void setRac(boolean rac)
  {
    m_rac = rac;
  }
  
  public boolean isRac()
  {
    return m_rac;
  }
  
  public String getInfoIcon()
  {
    // Relative to the context path. An empty or null context path leaves it starting at the root.
    String infoIcon = "/images/database/workload/infoicon_status.gif";

    if ((getContextPath() == null) || ("".equals(getContextPath())))
    {
      return(infoIcon);
    }
    else
    {
      StringBuffer infoIconCtx = new StringBuffer();

      infoIconCtx.append(getContextPath());
      infoIconCtx.append(infoIcon);
      return(infoIconCtx.toString());
    }
  }
  
  public String getProgressIcon()
  {
    String progressIcon = "/images/database/workload/in_progress.gif";

    // Same prefix rule as getInfoIcon, applied to the progress image.
    if ((getContextPath() == null) || ("".equals(getContextPath())))
    {
      return(progressIcon);
    }
    else
    {
      StringBuffer progressCtx = new StringBuffer();

      progressCtx.append(getContextPath());
      progressCtx.append(progressIcon);
      return(progressCtx.toString());
    }
  }
  
  public String getProcessCheckIcon()
  {
    // Same prefix rule as the other icon getters. This image sits directly under /images.
    String processCheckIcon = "/images/processCheck.gif";
    if (getContextPath() == null || "".equals(getContextPath()))
    {
      return processCheckIcon;
    }

    StringBuffer processCheckIconCtx = new StringBuffer();
    processCheckIconCtx.append(getContextPath());
    processCheckIconCtx.append(processCheckIcon);

    return processCheckIconCtx.toString();
  }

  public void setPageTitleId(String pageTitleId)
  {
    m_pageTitleId = pageTitleId;
  }

  public String getPageTitleId()
  {
    return m_pageTitleId;
  }
  
  /**
   * Returns the Oracle Database version truncated to at most its first four
   * dot-separated components.
   * 
   * @return The version to be used in processing.
   */
  public String getPreprocessVersion()
  {
    // Depends on the inherited database version.
    String ver = getDbVersion();
    if (ver == null)
    {
      return null;
    }
    
    // Search from the start of the version for the fourth "." (or the
    // last one before the end of the string).
    int ax = 0;
    // Index of the last character. A period found there stops the search without being counted, so
    // a trailing period is dropped.
    int fx = ver.length() - 1;
    int ix = ver.indexOf('.');
    int count = 0;
    
    while(ix > -1 && ix < fx && count < 3)
    {
      ix = ver.indexOf('.', ix + 1);
      count++;
    }
    
    // Return up to and not including the found period, or the whole
    // version if none was found
    if (ix > -1)
    {
      // Example "11.1.": length 5, fx 4. ix goes 2, then 4, and stops because 4 is not below fx.
      // The method returns "11.1".
      return ver.substring(ax, ix);
    }
    else
    {
      // Reached when the version runs out of periods before the fourth. Example "11.1": after 2
      // the next search gives -1, so all of "11.1" is returned.
      return ver;
    }
  }
  
  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }

  public String getContextPath()
  {
    return m_contextPath;
  }
  
  public void setWorkloadReport(String workloadReport)
  {
    m_workloadReport = workloadReport;
  }
  
  public String getWorkloadReport()
  {
    return m_workloadReport;
  }
  
  /**
   * Returns whether or not a workload report can be rendered to the page.
   * 
   * @return True if a workload report to render, otherwise false.
   */
  public boolean isWorkloadReportRendered()
  {
    // Both null and empty strings count as no report.
    return getWorkloadReport() != null && getWorkloadReport().length() > 0;
  }
  
  /**
   * This method does not check if a workload report exists, it sets whether or not the the workload
   * report can be saved from the page.
   * 
   * @param workloadReportSaveRendered True if the report can be saved, otherwise false.
   */
  public void setWorkloadReportSaveRendered(boolean workloadReportSaveRendered)
  {
    m_workloadReportSaveRendered = workloadReportSaveRendered;
  }
  
  /**
   * Returns if a workload report can be saved from the page when one is rendered.  For example, if an
   * active capture is being reported on then it is not possible to provide a link to save it.
   * 
   * @return True if a workload report can be saved, otherwise false.
   */
  public boolean isWorkloadReportSaveRendered()
  {
    return m_workloadReportSaveRendered;
  }
  
  /**
   * Generates a workload report for the capture and/or replay bean.  Only a capture report
   * (report type 0) is generated by this method; other report types are left to other methods.
   * 
   * @param reportType The type of report to run (0 for a capture report).
   * @param conn The <code>Connection</code> used to run the report.
   * @param id The capture or replay ID used to generate the report. 
   * @return The generated report.
   * @throws SQLException
   */
  public String getWorkloadReport(int reportType, Connection conn, int id) throws SQLException
  {
    // Reset members
    setWorkloadReport(null);
    // Both fields are cleared first. Any report type other than 0 therefore leaves them null and
    // false, and the method returns null.
    setWorkloadReportSaveRendered(false);
    
    // Get the capture report
    if (reportType == 0)
    {
      // Fetches the report for the given id using CaptureBean and the caller's connection.
      setWorkloadReport(CaptureBean.getWorkloadReport(conn, id));
      // A report can be saved only when its id is not the capture now running. An SQLException
      // from either CaptureBean call goes to the caller after the fields were cleared.
      setWorkloadReportSaveRendered(CaptureBean.getActiveCaptureId(conn) != id);
    }
    
    return getWorkloadReport();
  }
  
  /**
   * Returns the current page's last updated time.
   * 
   * @return The last updated time.
   */
  public String getLastUpdatedTime()
  {
    // Uses the current time on each call, formatted like formatDate with medium date and full
    // time.
    return formatDate(new Date(), getLocale());
  }

  /**
   * Sets whether or not the Diagnostic Pack is not available.
   * 
   * @param diagnosticPackNotAvailable true if the diagnostic pack is not present.
   */
  public void setDiagnosticPackNotAvailable(boolean diagnosticPackNotAvailable)
  {
    // Starts true, so pages treat the pack as missing until this is set to false.
    m_diagnosticPackNotAvailable = diagnosticPackNotAvailable;
  }

  /**
   * Returns whether the diagnostic pack is not available.
   * 
   * @return Whether the diagnostic pack is not available.
   */
  public boolean isDiagnosticPackNotAvailable()
  {
    return m_diagnosticPackNotAvailable;
  }
  
  /**
   * Returns the reason value for exporting AWR data.
   * 
   * @return The why export AWR data string.
   */
  public String getWhyExportAwrData()
  {
    // The message class is loaded lazily through loadClass and cached in the static field. A
    // missing class raises NoClassDefFoundError.
    if (workloadMsgClass == null)
    {
      workloadMsgClass = loadClass("oracle.sysman.db.rsc.workload.WorkloadMsg");
    }
    final ResourceBundle inRes = ResourceBundle.getBundle(workloadMsgClass
      .getName(), getLocale());
    
    String reason;
    // Picks the reason text that matches the flag. The no-pack text is the default, because the
    // flag starts true.
    if (isDiagnosticPackNotAvailable())
    {
      reason = inRes.getString("WHY_EXPORT_AWR_DATA_NO_DIAG_PACK");
    }
    else
    {
      reason = inRes.getString("WHY_EXPORT_AWR_DATA");
    }
    return reason;
  }
  
  /**
   * This function simply converts utf8 string to ascii, so that the message will
   * be shown correctly on client. The original string is returned if it cannot
   * be converted.
   * 
   * @param utf8str The UTF-8 string.
   * @return The converted ASCII string.
   */
  public String asciistr(String utf8str)
  {
    // Null and empty strings are returned unchanged without a database call.
    if (utf8str == null || utf8str.length() < 1)
    {
      return(utf8str);
    }
    
    // Uses the database ASCIISTR function, which returns the text with characters outside ASCII
    // written as escape sequences.
    final String SQL_GET_ASCII =
      "SELECT ASCIISTR(?) FROM dual";
    
    PreparedStatement pst = null;
    ResultSet rs = null;
    final Connection conn = getTargetConnection();
    
    // Without a connection, or when no row comes back, the input is returned unchanged.
    if (conn == null) 
    {
      return (utf8str);
    }
    
    // Execute a query to convert the string
    try
    {
      pst = conn.prepareStatement(SQL_GET_ASCII);
      if(pst == null) 
      {
        return (utf8str);
      }
    
      pst.setString(1, utf8str);
      rs = pst.executeQuery();
      
      if (rs == null || !rs.next()) 
      {
        return (utf8str);
      }
      
      // The finally block still closes the statement and result set after this return.
      return rs.getString(1);
    }
    catch (SQLException se) 
    {
      // Any database failure is logged with the input text and then ignored, and the caller gets
      // the original string.
      if (s_logger.isEnabledFor(Priority.ERROR))
      {
        s_logger.error("Failed to convert to ASCII string: " + utf8str, se);
      }
      return (utf8str);
    }
    finally 
    {
      JDBCUtil.close(pst, rs);
    }
  }
  
  protected String getInvalidValueMessage(String valueName, String msgKey) 
  {
    final ResourceBundle bundle = ResourceBundle.getBundle(WorkloadMsg.class.getName(), getLocale());
    // Puts the value name into the pattern for msgKey as argument 0. The job name checks pass
    // MESSAGE_EMPTY_VALUE or MESSAGE_VALUE_NOT_UNIQUE as the key.
    return MessageFormat.format(bundle.getString(msgKey), new String[]
    {valueName});
  }
  
  // generic method to check if the target is licenced for all the
  // diagnostics packs passed in the list.
  private static boolean isTargetLicensedForPacks(String targetType,
    String targetName, ArrayList diagPackList, HttpServletRequest httpReq,
    HashMap errorMap)
  {
    // errorMap should not be null
    if (errorMap == null)
    {
      // A null map is replaced with a local one, so any error written to it cannot reach the
      // caller.
      errorMap = new HashMap();
    }
    
    if (diagPackList == null)
    {
      // add error in the errorMap
      errorMap.put(ERROR, "Pack list is null");
      // A null pack list counts as not licensed. An empty list leaves the loop with nothing to
      // check and returns true.
      return false;
    }
    
    // initialize the licence manager instance
    LicenseManager licenseManager = LicenseManager
    .getInstance(httpReq.getSession().getServletContext());
    
    // get the license details for the request
    Vector vDanaLicense = licenseManager.getLicenseSetupDetails(httpReq);
    
    // Starts true and becomes false at the first pack missing from the license details. The search
    // stops at that point.
    boolean b_diagPacksEnabled = true;
    
    for (int ix = 0, siz = diagPackList.size(); ix < siz; ix++) 
    {
      // every pack in the list must be licensed
      if (vDanaLicense.contains(diagPackList.get(ix)) == false) 
      {
        b_diagPacksEnabled = false;
        break; // break the loop
      }
    }
    return b_diagPacksEnabled;
  }// isTargetLicensedForPacks
 
  // Lazily loaded message bundle class
  static Class workloadMsgClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that callers do
   * not have to declare.
   */
  static Class loadClass(String className) 
  {
    try 
    {
      return Class.forName(className);
    } 
    catch (ClassNotFoundException e) 
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 
}
