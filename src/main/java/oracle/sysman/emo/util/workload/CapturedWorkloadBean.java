/*
 * Loads one workload capture's row from dba_workload_captures by id and exposes each column as a
 * bean property, plus locale-aware display strings built from those properties. The caller sets
 * the id first and then calls populate, which resets every field, runs the query, and finishes
 * with setActiveValues to learn whether this capture is the active one and how long it has been
 * running. Numeric columns arrive as -1 when null, through nvl in the query and through reset. The
 * formatter getters treat -1, or a null or empty string, as absent and return a localized "not
 * applicable" or "none" text instead.
 */
package oracle.sysman.emo.util.workload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class CapturedWorkloadBean
{
  /**
   * Used only by setActiveValues, to record SQL failures that are logged rather than thrown.
   */
  private static final Category s_logger = Category.getInstance("util.workload");
  
  /**
   * Null until populate copies the request locale; getLocale falls back to the JVM default while
   * it is null, and reset sets it back to null.
   */
  private Locale m_locale;

  /**
   * -1 means no capture is selected; populate does nothing while the id is negative, so setId must
   * be called first.
   */
  private int m_id = -1;
  private String m_name;
  private long m_dbId;
  private String m_dbName;
  private String m_dbVersion;
  private String m_parallel;
  private String m_directory;
  private String m_status;
  private Timestamp m_startTime;
  private Timestamp m_endTime;
  private long m_durationSecs;
  private long m_startSCN;
  private long m_endSCN;
  private String m_defaultAction;
  private int m_filtersUsed;
  /**
   * Unlike the other numeric fields, this one starts at -1, so getCaptureSizeFormatted reports
   * unavailable before any populate. The others start at 0 until reset sets them to -1.
   */
  private long m_captureSize = -1;

  /**
   * Database time in microseconds, as the conversions in getDbTimeSecs and getAverageLoadFormatted
   * assume.
   */
  private long m_dbTime;
  private long m_dbTimeTotal;
  private long m_userCalls;
  private long m_userCallsTotal;
  private long m_userCallsUnreplayable;
  private long m_transactions;
  private long m_transactionsTotal;
  private long m_connects;
  private long m_connectsTotal;
  private long m_errors;

  /**
   * Together with the two snapshot numbers and the exported flag, this feeds only
   * isAwrExportRecommended.
   */
  private long m_awrDbId;
  private int m_awrBeginSnap;
  private int m_awrEndSnap;
  private String m_awrExported;

  /**
   * -1, from nvl or reset, means there is no error; getErrorCodeFormatted then shows the "none"
   * text rather than "not applicable".
   */
  private int m_errorCode;
  private String m_errorMessage;

  private String m_dirPath;
  private String m_dirPathShared;
  private String m_lastProcessedVersion;

  /**
   * Both running fields are filled by setActiveValues; getDuration picks the running duration over
   * the stored one while the flag is true.
   */
  private boolean m_captureRunning;
  private long m_runningDurationSecs;

  /**
   * Not cleared by reset, so the value from the last populate stays until populate runs again.
   */
  private boolean m_diagnosticPackLicensed = false;
  
  public CapturedWorkloadBean ()
  {
  }

  /**
   * Needs a non-negative id and a request that yields a connection. Otherwise it returns early and
   * leaves earlier values in place, apart from the locale and license flag, which are refreshed
   * before the connection check.
   */
  public void populate (PageInfo pi)
    throws SQLException
  {
    // is there a pre-requisite id?
    if (pi == null || getId() < 0) return;

    HttpServletRequest hsr = pi.getServletRequest();
    // Set once here for callers that stop at the connection check; reset clears it, so it is set
    // again after reset.
    setLocale (hsr.getLocale());
    setDiagnosticPackLicensed (CaptureReplayBaseBean.isDiagnosticPackLicensed(pi));
    EMConnection emc = LoginController.getEMConnection (hsr);
    if (emc == null) return;

    // Clears every loaded field to -1 or null before the query. An id with no matching row then
    // leaves the bean in this "unavailable" state instead of showing the previous capture's data.
    reset();
    setLocale (hsr.getLocale());

    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      // Columns are read by position below, so the order of this select list must match the index
      // used in each setter call. Every nvl maps a null numeric column to the -1 sentinel that the
      // formatters test for.
      stmt = emc.prepareStatement ("SELECT name, dbid, dbname, dbversion, parallel, " +
				   "directory, status, start_time, end_time, " +
				   "nvl(duration_secs, -1), nvl(start_scn, -1), " +
				   "nvl(end_scn, -1), default_action, " +
				   "nvl(filters_used, -1), nvl(capture_size, -1), " +
				   "nvl(dbtime, -1), nvl(dbtime_total, -1), " +
				   "nvl(user_calls, -1), nvl(user_calls_total, -1), " +
				   "nvl(user_calls_unreplayable, -1), " +
				   "nvl(transactions, -1), nvl(transactions_total, -1), " +
				   "nvl(connects, -1), nvl(connects_total, -1), " +
				   "nvl(errors, -1), nvl(awr_dbid, -1), " +
				   "nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), " +
				   "awr_exported, nvl(error_code, -1), error_message, " +
				   "dir_path, dir_path_shared, last_processed_version " +
				   "FROM dba_workload_captures WHERE id = ?");
      if (stmt != null) {
	stmt.setInt (1, getId());
	rs = stmt.executeQuery();
	// Only the first row is read; when no row matches, setActiveValues is not called and the
	// running flag stays false from reset.
	if (rs != null && rs.next()) {
	  setName (rs.getString(1));
	  setDbId (rs.getLong(2));
	  setDbName (rs.getString(3));
	  setDbVersion (rs.getString(4));
	  setParallel (rs.getString(5));
	  setDirectory (rs.getString(6));
	  setStatus (rs.getString(7));
	  setStartTime (rs.getTimestamp (8));
	  setEndTime (rs.getTimestamp (9));
	  setDurationSecs (rs.getLong (10));
	  setStartSCN (rs.getLong (11));
	  setEndSCN (rs.getLong (12));
	  setDefaultAction (rs.getString (13));
	  setFiltersUsed (rs.getInt (14));
	  setCaptureSize (rs.getLong (15));
	  setDbTime (rs.getLong (16));
	  setDbTimeTotal (rs.getLong (17));
	  setUserCalls (rs.getLong (18));
	  setUserCallsTotal (rs.getLong (19));
	  setUserCallsUnreplayable (rs.getLong (20));
	  setTransactions (rs.getLong (21));
	  setTransactionsTotal (rs.getLong (22));
	  setConnects (rs.getLong (23));
	  setConnectsTotal (rs.getLong (24));
	  setErrors (rs.getLong (25));
	  setAwrDbId (rs.getLong (26));
	  setAwrBeginSnap (rs.getInt (27));
	  setAwrEndSnap (rs.getInt (28));
	  setAwrExported (rs.getString (29));
	  setErrorCode (rs.getInt (30));
	  setErrorMessage (rs.getString (31));
	  setDirPath (rs.getString (32));
	  setDirPathShared (rs.getString (33));
	  setLastProcessedVersion (rs.getString (34));
	  // Called last because the running duration is computed from the start time loaded just
	  // above.
	  setActiveValues (pi);
	}
      }
    } finally {
      // Runs on both success and SQLException, so the statement and result set are closed before
      // any exception reaches the caller.
      JDBCUtil.close (stmt, rs);
    }
  }

  /**
   * Sets every loaded property to -1 or null and the running flag to false; the id and the
   * diagnostic license flag are left untouched.
   */
  public void reset ()
  {
    setLocale (null);
    setName (null);
    setDbId (-1L);
    setDbName (null);
    setDbVersion (null);
    setParallel (null);
    setDirectory (null);
    setStatus (null);
    setStartTime (null);
    setEndTime (null);
    setDurationSecs (-1L);
    setStartSCN (-1L);
    setEndSCN (-1L);
    setDefaultAction (null);
    setFiltersUsed (-1);
    setCaptureSize (-1L);
    setDbTime (-1L);
    setDbTimeTotal (-1L);
    setUserCalls (-1L);
    setUserCallsTotal (-1L);
    setUserCallsUnreplayable (-1L);
    setTransactions (-1L);
    setTransactionsTotal (-1L);
    setConnects (-1L);
    setConnectsTotal (-1L);
    setErrors (-1L);
    setAwrDbId (-1L);
    setAwrBeginSnap (-1);
    setAwrEndSnap (-1);
    setAwrExported (null);
    setErrorCode (-1);
    setErrorMessage (null);
    setDirPath (null);
    setDirPathShared (null);
    setLastProcessedVersion (null);
    setCaptureRunning (false);
    setRunningDurationSecs (-1L);
  }

  /**
   * Decides whether this capture is the one currently active and, if so, replaces the stored end
   * time and estimates the elapsed time. Unlike populate, it assumes a non-null PageInfo.
   */
  public void setActiveValues (PageInfo pi)
  {
    //set the capture running flag
    HttpServletRequest hsr = pi.getServletRequest();
    EMConnection emc = LoginController.getEMConnection (hsr);
    try {
      // If the lookup throws, the exception is only logged and the flag keeps its prior value,
      // which is false when reached through populate.
      setCaptureRunning (CaptureBean.getActiveCaptureId(emc) == getId());
    } catch (SQLException e) {
      s_logger.error ("CapturedWorkloadBean: setActiveValues(): ", e);
    }

    // Completed captures keep the end time and duration read from the table.
    if (!isCaptureRunning()) return;

    // anticipate here what the end time and duration might be
    setEndTime (null);
    Timestamp startTime = getStartTime();
    // Stays 0 if the connection cannot report the clock difference, so the estimate then uses the
    // mid-tier clock unadjusted.
    long deltaTime = 0;
    try {
      // the time difference from sysdate on the target and the midtier
      deltaTime = emc.getDeltaTime();
    } catch (SQLException e) {
      s_logger.error ("Failed to get delta time.");
    }
    
    // duration in seconds is (current time - delta time - start time)/1000
    if (startTime != null)
      setRunningDurationSecs ((System.currentTimeMillis() - deltaTime - startTime.getTime())/1000);
  }
  
  //
  // Internal variable accessors
  //

  public void setLocale (Locale locale)
  {
    m_locale = locale;
  }

  /**
   * Every formatter and resource bundle lookup goes through this, so a missing request locale
   * yields default-locale output rather than a null argument.
   */
  public Locale getLocale ()
  {
    if (m_locale != null) return m_locale;
    // default to system locale
    return Locale.getDefault();
  }
  
  //
  // Property accessors
  //
  
  public void setId (int id)
  {
    m_id = id;
  }

  public int getId ()
  {
    return m_id;
  }

  public void setName (String name)
  {
    m_name = name;
  }

  public String getName ()
  {
    return m_name;
  }

  public void setDbId (long dbid)
  {
    m_dbId = dbid;
  }

  public long getDbId ()
  {
    return m_dbId;
  }

  public void setDbName (String name)
  {
    m_dbName = name;
  }

  public String getDbName ()
  {
    return m_dbName;
  }

  public void setDbVersion (String version)
  {
    m_dbVersion = version;
  }

  public String getDbVersion ()
  {
    return m_dbVersion;
  }

  public void setParallel (String parallel)
  {
    m_parallel = parallel;
  }

  public String getParallel ()
  {
    return m_parallel;
  }

  public void setDirectory (String dir)
  {
    m_directory = dir;
  }

  public String getDirectory ()
  {
    return m_directory;
  }

  public void setStatus (String status)
  {
    m_status = status;
  }

  public String getStatus ()
  {
    return m_status;
  }

  public void setStartTime (Timestamp start)
  {
    m_startTime = start;
  }

  public Timestamp getStartTime ()
  {
    return m_startTime;
  }

  public void setEndTime (Timestamp end)
  {
    m_endTime = end;
  }

  public Timestamp getEndTime ()
  {
    return m_endTime;
  }

  public void setDurationSecs (long durationSecs)
  {
    m_durationSecs = durationSecs;
  }

  public long getDurationSecs ()
  {
    return m_durationSecs;
  }

  public void setStartSCN (long startScn)
  {
    m_startSCN = startScn;
  }

  public long getStartSCN ()
  {
    return m_startSCN;
  }

  public void setEndSCN (long endScn)
  {
    m_endSCN = endScn;
  }

  public long getEndSCN ()
  {
    return m_endSCN;
  }

  public void setDefaultAction (String defaultAction)
  {
    m_defaultAction = defaultAction;
  }

  public String getDefaultAction ()
  {
    return m_defaultAction;
  }

  public void setFiltersUsed (int filters)
  {
    m_filtersUsed = filters;
  }

  public int getFiltersUsed ()
  {
    return m_filtersUsed;
  }

  public void setCaptureSize (long captureSz)
  {
    m_captureSize = captureSz;
  }

  public long getCaptureSize ()
  {
    return m_captureSize;
  }

  public void setConnects (long connects)
  {
    m_connects = connects;
  }

  public long getConnects ()
  {
    return m_connects;
  }

  public void setConnectsTotal (long connectsTotal)
  {
    m_connectsTotal = connectsTotal;
  }

  public long getConnectsTotal ()
  {
    return m_connectsTotal;
  }
  
  public void setUserCalls (long calls)
  {
    m_userCalls = calls;
  }

  public long getUserCalls ()
  {
    return m_userCalls;
  }

  public void setUserCallsTotal (long callsTotal)
  {
    m_userCallsTotal = callsTotal;
  }

  public long getUserCallsTotal ()
  {
    return m_userCallsTotal;
  }

  public void setUserCallsUnreplayable (long unreplayableCalls)
  {
    m_userCallsUnreplayable = unreplayableCalls;
  }

  public long getUserCallsUnreplayable ()
  {
    return m_userCallsUnreplayable;
  }

  public void setTransactions (long transactions)
  {
    m_transactions = transactions;
  }

  public long getTransactions ()
  {
    return m_transactions;
  }

  public void setTransactionsTotal (long transactionsTotal)
  {
    m_transactionsTotal = transactionsTotal;
  }

  public long getTransactionsTotal ()
  {
    return m_transactionsTotal;
  }

  public void setErrors (long errors)
  {
    m_errors = errors;
  }

  public long getErrors ()
  {
    return m_errors;
  }

  public void setDbTime (long dbTime)
  {
    m_dbTime = dbTime;
  }

  public long getDbTime ()
  {
    return m_dbTime;
  }

  public void setDbTimeTotal (long dbTimeTotal)
  {
    m_dbTimeTotal = dbTimeTotal;
  }

  public long getDbTimeTotal ()
  {
    return m_dbTimeTotal;
  }

  public void setAwrDbId (long awrDbId)
  {
    m_awrDbId = awrDbId;
  }

  public long getAwrDbId ()
  {
    return m_awrDbId;
  }

  public void setAwrBeginSnap (int awrBeginSnap)
  {
    m_awrBeginSnap = awrBeginSnap;
  }

  public int getAwrBeginSnap ()
  {
    return m_awrBeginSnap;
  }

  public void setAwrEndSnap (int awrEndSnap)
  {
    m_awrEndSnap = awrEndSnap;
  }

  public int getAwrEndSnap ()
  {
    return m_awrEndSnap;
  }

  public void setAwrExported (String awrExported)
  {
    m_awrExported = awrExported;
  }

  public String getAwrExported ()
  {
    return m_awrExported;
  }

  public void setErrorCode (int errorCode)
  {
    m_errorCode = errorCode;
  }

  public int getErrorCode ()
  {
    return m_errorCode;
  }

  public void setErrorMessage (String errorMessage)
  {
    m_errorMessage = errorMessage;
  }

  public String getErrorMessage ()
  {
    return m_errorMessage;
  }

  public void setDirPath (String dirPath)
  {
    m_dirPath = dirPath;
  }

  public String getDirPath ()
  {
    return m_dirPath;
  }

  public void setDirPathShared (String dirPathShared)
  {
    m_dirPathShared = dirPathShared;
  }

  public String getDirPathShared ()
  {
    return m_dirPathShared;
  }

  public void setLastProcessedVersion (String version)
  {
    m_lastProcessedVersion = version;
  }

  public String getLastProcessedVersion ()
  {
    return m_lastProcessedVersion;
  }

  public void setCaptureRunning (boolean captureRunning)
  {
    m_captureRunning = captureRunning;
  }

  public boolean isCaptureRunning ()
  {
    return m_captureRunning;
  }
  
  public void setRunningDurationSecs (long runningDurationSecs)
  {
    m_runningDurationSecs = runningDurationSecs;
  }

  public long getRunningDurationSecs ()
  {
    return m_runningDurationSecs;
  }

  //
  // Property formatters accessors
  //
  
  public String getNameFormatted ()
  {
    // An empty name is treated the same as a missing one.
    if (getName() != null && !getName().equals(""))
      return getName();
    return getUnavailableValue();
  }

  public String getStatusFormatted ()
  {
    // Null status is passed through; how it is shown is left to the shared helper.
    return CaptureReplayBaseBean.getStatusFormatted (getStatus(), getLocale());
  }
  
  public String getStartTimeFormatted ()
  {
    if (getStartTime() != null)
      return CaptureReplayBaseBean.formatDate (getStartTime(), getLocale());
    return getUnavailableValue();
  }

  public String getEndTimeFormatted ()
  {
    if (getEndTime() != null)
      return CaptureReplayBaseBean.formatDate (getEndTime(), getLocale());
    return getUnavailableValue();
  }

  /**
   * Divides by 1,048,576, so 5,242,880 becomes 5.0 before formatting with the 2, 2 digit
   * arguments. A size of 0 is still formatted, since only -1 counts as absent.
   */
  public String getCaptureSizeFormatted ()
  {
    if (getCaptureSize() > -1) {
      final double mbToKBFactory = 1024 * 1024;
      return CaptureReplayBaseBean.formatNumber (getCaptureSize()/mbToKBFactory, 2, 2, getLocale());
    }
    return getUnavailableValue();
  }

  // handles both capture-in-progress and completed cases
  public long getDuration ()
  {
    // Every duration-based formatter and both average load values go through this, so they follow
    // the running estimate while a capture is active.
    return isCaptureRunning() ?
      getRunningDurationSecs() :
      getDurationSecs();
  }

  public String getDurationFormatted ()
  {
    // A duration of 0 is still formatted; only the -1 sentinel is treated as unavailable.
    if (getDuration() > -1)
      return CaptureReplayBaseBean.formatDuration (getDuration());
    return getUnavailableValue();
  }

  public String getDirectoryFormatted ()
  {
    if (getDirectory() != null && !getDirectory().equals(""))
      return getDirectory();
    return getUnavailableValue();
  }

  public String getDirectoryPathFormatted ()
  {
    // Falls back first to the directory name and then, through getDirectoryFormatted, to the
    // unavailable text.
    if (getDirPath() != null && !getDirPath().equals(""))
      return getDirPath();
    return getDirectoryFormatted();
  }
  
  public String getDatabaseNameFormatted ()
  {
    if (getDbName() != null && !getDbName().equals(""))
      return getDbName();
    return getUnavailableValue();
  }
  
  public String getDbIdFormatted ()
  {
    // Any non-negative id, including 0, is shown as a plain number without locale grouping.
    if (getDbId() > -1)
      return String.valueOf(getDbId());
    return getUnavailableValue();
  }

  public String getDbVersionFormatted ()
  {
    // Only null counts as missing here; an empty version string is returned as it is.
    if (getDbVersion() != null)
      return getDbVersion();
    return getUnavailableValue();
  }

  public String getPreprocessedVersionFormatted ()
  {
    // Same null-only rule as the version above, applied to the last processed version.
    if (getLastProcessedVersion() != null)
      return getLastProcessedVersion();
    return getUnavailableValue();
  }
  
  public String getStartSCNFormatted ()
  {
    // SCNs are printed as raw digits, unlike the counters below, which pass through the locale
    // number formatter.
    if (getStartSCN() > -1)
      return String.valueOf(getStartSCN());
    return getUnavailableValue();
  }

  public String getEndSCNFormatted ()
  {
    if (getEndSCN() > -1)
      return String.valueOf(getEndSCN());
    return getUnavailableValue();
  }

  public String getErrorCodeFormatted ()
  {
    // A missing error code yields the "none" text, because an absent error means nothing went
    // wrong, not that the value is unknown.
    if (getErrorCode() > -1)
      return String.valueOf(getErrorCode());
    return getNoneValue();
  }

  public String getErrorMessageFormatted ()
  {
    if (getErrorMessage() != null && !getErrorMessage().equals(""))
      return getErrorMessage();
    return getNoneValue();
  }
  
  public String getConnectsFormatted ()
  {
    // Counters use the same -1 sentinel test as the SCNs but are formatted with the locale's
    // number formatting.
    if (getConnects() > -1)
      return CaptureReplayBaseBean.formatNumber (getConnects(), getLocale());
    return getUnavailableValue();
  }

  public String getConnectsTotalFormatted ()
  {
    if (getConnectsTotal() > -1)
      return CaptureReplayBaseBean.formatNumber (getConnectsTotal(), getLocale());
    return getUnavailableValue();
  }
  
  public String getUserCallsFormatted ()
  {
    if (getUserCalls() > -1)
      return CaptureReplayBaseBean.formatNumber (getUserCalls(), getLocale());
    return getUnavailableValue();
  }

  public String getUserCallsTotalFormatted ()
  {
    if (getUserCallsTotal() > -1)
      return CaptureReplayBaseBean.formatNumber (getUserCallsTotal(), getLocale());
    return getUnavailableValue();
  }
  
  public String getTransactionsFormatted ()
  {
    if (getTransactions() > -1)
      return CaptureReplayBaseBean.formatNumber (getTransactions(), getLocale());
    return getUnavailableValue();
  }

  public String getTransactionsTotalFormatted ()
  {
    if (getTransactionsTotal() > -1)
      return CaptureReplayBaseBean.formatNumber (getTransactionsTotal(), getLocale());
    return getUnavailableValue();
  }
  
  public String getErrorsFormatted ()
  {
    if (getErrors() > -1)
      return CaptureReplayBaseBean.formatNumber (getErrors(), getLocale());
    return getUnavailableValue();
  }

  // convert micro seconds to seconds
  public long getDbTimeSecs ()
  {
    // Adding 0.5 before truncation rounds halves up: 2,500,000 µs gives 2.5 + 0.5 = 3.0, so 3 s,
    // while 1,400,000 µs gives 1.9, so 1 s.
    if (getDbTime() > -1)
      return (long) (((double) getDbTime())/1000000 + 0.5);
    return -1;
  }

  public String getDbTimeFormatted ()
  {
    // Tests the converted seconds, which are -1 exactly when the raw microsecond value is -1.
    if (getDbTimeSecs() > -1)
      return CaptureReplayBaseBean.formatDuration (getDbTimeSecs());
    return getUnavailableValue();
  }
  
  // convert micro seconds to seconds
  public long getDbTimeTotalSecs ()
  {
    // Same rounding as getDbTimeSecs, applied to the total database time.
    if (getDbTimeTotal() > -1)
      return (long) (((double) getDbTimeTotal())/1000000 + 0.5);
    return -1;
  }

  public String getDbTimeTotalFormatted ()
  {
    if (getDbTimeTotalSecs() > -1)
      return CaptureReplayBaseBean.formatDuration (getDbTimeTotalSecs());
    return getUnavailableValue();
  }

  public String getAverageLoadFormatted ()
  {
    // Average load is database time divided by elapsed time in microseconds: 1,200,000,000 µs over
    // 600 s gives 1.2e9 / 6.0e8 = 2.00. Requiring a duration of at least 1 s avoids dividing by
    // zero.
    if (getDbTime() >= 0 && getDuration() >= 1) {
      final double microSecsPerSec = getDuration() * 1000000.0;
      return CaptureReplayBaseBean.formatNumber (getDbTime()/microSecsPerSec, 2, 2, getLocale());
    }
    return getUnavailableValue();
  }

  public String getAverageLoadTotalFormatted ()
  {
    // Same calculation as getAverageLoadFormatted but over the total database time, still divided
    // by this capture's duration.
    if (getDbTimeTotal() >= 0 && getDuration() >= 1) {
      final double microSecsPerSec = getDuration() * 1000000.0;
      return CaptureReplayBaseBean.formatNumber (getDbTimeTotal()/microSecsPerSec, 2, 2, getLocale());
    }
    return getUnavailableValue();
  }

  public boolean isAwrExportRecommended ()
  {
    // True only for a completed, not yet exported capture with a known AWR database id and both
    // snapshot numbers, and only when the license flag set by populate is on. Any -1 sentinel
    // makes it false.
    return isDiagnosticPackLicensed() &&
      "COMPLETED".equals (getStatus()) &&
      "NO".equals (getAwrExported()) &&
      getAwrDbId() > -1 &&
      getAwrBeginSnap() > -1 &&
      getAwrEndSnap() > -1;
  }

  public String getUnavailableValue ()
  {
    // Looks up the bundle on each call with the current locale, so a locale change takes effect
    // without rebuilding the bean.
    return ResourceBundle.getBundle(WorkloadMsg.class.getName(),
				    getLocale()).getString ("NOT_APPLICABLE");
  }

  public void setDiagnosticPackLicensed (boolean diagnosticPackLicensed)
  {
    m_diagnosticPackLicensed = diagnosticPackLicensed;
  }

  public boolean isDiagnosticPackLicensed ()
  {
    return m_diagnosticPackLicensed;
  }

  private String getNoneValue ()
  {
    // Reads "NONE" from a different bundle than getUnavailableValue; it is used only by the two
    // error formatters.
    return ResourceBundle.getBundle (SDKUIMsg.class.getName(), getLocale()).getString("NONE");
  }
  
}
