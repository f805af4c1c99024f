/*
 * Holds the choices for where a SQL search looks: the cursor cache, AWR snapshots over a time
 * period, AWR baselines, a stored SQL tuning set, or a user workload table. These choices are
 * turned into values that queries can use. The constructor only stores the locale, target,
 * connection and instance, and initialize() must run before the period or baseline methods. It
 * fills the localized period labels, the default baseline label, an empty STS owner and name, and
 * the baseline list. A chosen period label is mapped back to a fixed key, and that key drives the
 * lookup of start and end snapshot IDs against the instance's snapshot timestamps.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.hist.NoSuchInstanceException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class BaseSQLSearchSource
{
  // Locale
  private Locale m_locale = Locale.getDefault();
  
  /**
   * Used by initialize and getSQLTuningSetsForSearch for their queries.
   */
  private EMConnection m_conn = null;
  private String m_targetName = null;
  private String m_targetType = null;
  /**
   * Supplies the snapshot IDs and timestamps that the snapshot-ID lookup searches.
   */
  private OraInstance m_oraInstance = null;

  /****************************************** 
   * Member Variables
   * 
   * Initial Values
   ******************************************/
  // Search cursor cache
  private boolean m_searchCursorCache = false;
  
  // Search AWR snapshot
  private boolean m_searchAWRSnapshots = false;
  /**
   * All source flags start false, and initialize turns on only the cursor cache.
   */
  private boolean m_searchAWRBaseline = false;
  private boolean m_searchUserWorkload = false;
  private boolean m_searchSTS = false;
  
  // Compare time period
  private String   m_awrTimePeriodOption = null;
  /**
   * Localized labels in the fixed order last 24 hours, last 7 days, last 31 days, all time;
   * getAWRTimePeriodOptionID relies on this order to turn a label back into its key.
   */
  private String[] m_allAWRTimePeriodOptions = null;
  /**
   * Explicit endpoints; setAWRTimePeriodOption clears them, and getShowAWRTimePair needs both to
   * be set.
   */
  private Calendar m_awrStartTime = null;
  private Calendar m_awrEndTime = null;
  private String   m_awrStartTimeString = null;
  private String   m_awrEndTimeString = null;
  /**
   * -1 means no snapshot was found; both IDs are recomputed each time either getter is called.
   */
  private int      m_awrStartSnapID = -1;
  private int      m_awrEndSnapID = -1;

  // Compare baselines
  private String              m_baseline = null;
  /**
   * Names read from dba_hist_baseline for the connection's database id; null until initialize or
   * initializeBaselines runs.
   */
  private ArrayList           m_allBaselines = null;
  
  // stored SQL Tuning Set
  private String m_stsOwner = null;
  /**
   * initialize sets both to empty strings, while setFullSTSName may leave either one null.
   */
  private String m_stsName = null;
  
  // User Workload Table
  private String m_workloadTable = null;
  /**
   * Both default to true, which getLoadAndUpdateOptions turns into MERGE.
   */
  private boolean m_addNewSql = true;
  private boolean m_updateExistingSql = true;

  private static Category s_log = Category.getInstance("em.searchSQLs");

  /**
   * Contructor of  class
   * 
   * @param locale
   * @param targetName
   * @param targetType
   * @param conn
   * @param oraInstance
   */
  public BaseSQLSearchSource(Locale locale, String targetName, String targetType, EMConnection conn, OraInstance oraInstance)
  {
    // Only stores values and runs no query; initialize must be called next.
    setLocale(locale);
    setTargetName(targetName);
    setTargetType(targetType);
    setConnection(conn);
    setOraInstance(oraInstance);
  }

  /**
   * To initialize data structure
   * 
   * @throws SQLException
   */
  public void initialize() throws SQLException
  {
    // Search cursor cache
    m_searchCursorCache = true;

    // AWR Time period option
    ResourceBundle bundle = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
    // Index order matters: getAWRTimePeriodOptionID compares against these four slots by position.
    m_allAWRTimePeriodOptions = new String[4];
    m_allAWRTimePeriodOptions[0] = bundle.getString("LAST_24_HOURS");
    m_allAWRTimePeriodOptions[1] = bundle.getString("LAST_7_DAYS");
    m_allAWRTimePeriodOptions[2] = bundle.getString("LAST_31_DAYS");
    m_allAWRTimePeriodOptions[3] = bundle.getString("ALL_TIME_PERIOD");
    // The default period is the last 24 hours.
    m_awrTimePeriodOption = m_allAWRTimePeriodOptions[0];

    // AWR Baseline option
    m_baseline = bundle.getString("ALL_BASELINES");
    // Stored SQL Tuning Set option
    m_stsOwner = new String();
    // Empty owner and name mean no filter: getSQLTuningSetsForSearch widens them to '%', and
    // getFullSTSName returns "".
    m_stsName = new String();
    
    // Runs a query, so an SQLException propagates after the fields above are already set.
    initializeBaselines(this, m_conn);
  }
  
  /**
   * To initialize Baselines
   * 
   * @param source
   * @param conn
   * @throws SQLException
   */
  public static void initializeBaselines(BaseSQLSearchSource source, EMConnection conn) throws SQLException
  {
    // A null source does nothing and runs no query.
    if ( source != null )
    {
      ResultSet rset = null;
      PreparedStatement pstmt = null;
      ArrayList baselines = new ArrayList();
      
      try
      {
        // Limits the list to baselines of the database identified by the connection's DBID.
        pstmt = conn.prepareStatement("SELECT baseline_name FROM dba_hist_baseline WHERE dbid = ?");
        pstmt.setLong(1, conn.getDBID());
        rset = pstmt.executeQuery();
        while ( rset.next() )
        {
          baselines.add(rset.getString(1));
        }
      }
      finally
      {
        // Closing in finally releases the statement and result set even when the query fails; in
        // that case the source's list is left unchanged.
        JDBCUtil.close(pstmt, rset);
      }
      source.setAllBaselines(baselines);
    }
  }
  
  // Shared Public Methods
  
  /**
   * To get list of STS available in the repository
   * 
   * @return
   * @throws SQLException
   */
  public ArrayList getSQLTuningSetsForSearch() throws SQLException
  {
    ResultSet rset = null;
    PreparedStatement pstmt = null;
    ArrayList availableSTSs = new ArrayList();
    String schema = getSTSOwner();
    String name = getSTSName();
    
    // A null or empty owner or name becomes '%', so LIKE matches every value; for example, owner
    // "" and name "MY%" lists every owner's sets whose names start with MY.
    if ( schema == null || schema.length() == 0 )
    {
      schema = "%";
    }
    if ( name == null || name.length() == 0 )
    {
      name = "%";
    }
    
    try
    {
      // Bound values go through LIKE, so a % or _ typed by the user acts as a wildcard.
      pstmt = m_conn.prepareStatement("SELECT owner, name FROM dba_sqlset WHERE name like ? and owner like ?");
      pstmt.setString(1, name);
      pstmt.setString(2, schema);
      
      rset = pstmt.executeQuery();
      while ( rset.next() )
      {
        // Each entry has the form owner.name, which is the form setFullSTSName splits.
        availableSTSs.add(rset.getString(1) + "." + rset.getString(2));
      }
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }
    
    return availableSTSs;
  }
  
  // Public   Getters & Setters
  
  public Locale getLocale()
  {
    return m_locale;
  }
  
  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }
  
  public void setOraInstance(OraInstance oraInstance)
  {
    m_oraInstance = oraInstance;
  }
  
  public String getTargetName()
  {
    return m_targetName;
  }
  
  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }
  
  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  public boolean getSearchCursorCache()
  {
    return m_searchCursorCache;
  }
  
  public void setSearchCursorCache(boolean searchCursorCache)
  {
    m_searchCursorCache = searchCursorCache;
  }

  public boolean getSearchAWRSnapshots()
  {
    return m_searchAWRSnapshots;
  }
  
  public void setSearchAWRSnapshots(boolean searchAWRSnapshots)
  {
    m_searchAWRSnapshots = searchAWRSnapshots;
  }

  public String getAWRTimePeriodOption()
  {
    return m_awrTimePeriodOption;
  }
  
  /**
   * Clearing the endpoints hides the time pair and makes isInvalidTimePeriod true until new
   * endpoints are set.
   */
  public void setAWRTimePeriodOption(String awrTimePeriodOption)
  {
    // Endpoints of time period will be computed again
    m_awrStartTime = null;
    m_awrEndTime = null;
    m_awrStartTimeString = null;
    m_awrEndTimeString = null;
    m_awrTimePeriodOption = awrTimePeriodOption;
  }

  public boolean getShowAWRTimePair()
  {
    boolean showAWRTimePair = false;
    
    if ( m_awrStartTime != null && m_awrEndTime != null )
    {
      showAWRTimePair = true;
    }
    
    return showAWRTimePair;
  }
  
  public boolean isInvalidTimePeriod()
  {
    // The period is invalid when either endpoint is missing or the start is after the end; equal
    // times count as valid.
    return getAWRStartTime()==null || getAWREndTime()==null
                   || getAWRStartTime().after(getAWREndTime());
  }
  
  public Calendar getAWRStartTime()
  {
    return m_awrStartTime;
  }
  
  public void setAWRStartTime(Calendar awrStartTime)
  {
    m_awrStartTime = awrStartTime;
  }

  public Calendar getAWREndTime()
  {
    return m_awrEndTime;
  }
  
  public void setAWREndTime(Calendar awrEndTime)
  {
    m_awrEndTime = awrEndTime;
  }

  public String getAWRStartTimeString()
  {
    return m_awrStartTimeString;
  }
  
  public void setAWRStartTimeString(String awrStartTimeString)
  {
    m_awrStartTimeString = awrStartTimeString;
  }

  public String getAWREndTimeString()
  {
    return m_awrEndTimeString;
  }
  
  public void setAWREndTimeString(String awrEndTimeString)
  {
    m_awrEndTimeString = awrEndTimeString;
  }

  public int getAWRStartSnapID()
  {
    // Each call refreshes the instance's snapshots and recomputes both IDs, so the result reflects
    // the current time and snapshot list.
    computeStartEndSnapID();
    
    return m_awrStartSnapID;
  }

  public int getAWREndSnapID()
  {
    computeStartEndSnapID();
    
    return m_awrEndSnapID;
  }
  
  public String getAWRTimePeriodOptionID()
  {
    // Labels are compared in the current locale's wording; a label matching none of the four falls
    // back to LAST_24_HOURS.
    String returnVal = "LAST_24_HOURS";
    
    if ( m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[0]) )
    {
        returnVal = "LAST_24_HOURS";
    }
    else if ( m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[1]) )
    {
        returnVal = "LAST_7_DAYS";
    }
    else if ( m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[2]) )
    {
        returnVal = "LAST_31_DAYS";
    }
    else if ( m_awrTimePeriodOption.equals(m_allAWRTimePeriodOptions[3]) )
    {
        returnVal = "ALL_TIME_PERIOD";
    }
    
    return returnVal;
  }
  
  public String[] getAllAWRTimePeriodOptions()
  {
    return m_allAWRTimePeriodOptions;
  }

  public boolean getSearchAWRBaseline()
  {
    return m_searchAWRBaseline;
  }
  
  public void setSearchAWRBaseline(boolean searchAWRBaseline)
  {
    m_searchAWRBaseline = searchAWRBaseline;
  }
  
  public ArrayList getAllBaselines()
  {
    return m_allBaselines;
  }
  
  public void setAllBaselines(ArrayList baseline)
  {
    m_allBaselines = baseline;
  }
  
  public String getBaselineOption()
  {
    return m_baseline;
  }
  
  public void setBaselineOption(String baselineOption)
  {
    m_baseline = baselineOption;
  }
  
  public boolean isAllBaselineOption()
  {
    boolean isAllBaselineOption = false;
    
    // The selection is compared with the localized ALL_BASELINES label, so it must have been set
    // in the same locale.
    ResourceBundle bundle = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
    String str = bundle.getString("ALL_BASELINES");
    if ( m_baseline.equals(str) )
    {
      isAllBaselineOption = true;
    }
    
    return isAllBaselineOption;
  }
  
  /**
   * if there is no baseline to be selected
   * @return
   */
  public boolean isNoAWRBaselineAvailable()
  {
    return (m_allBaselines == null || m_allBaselines.size() == 0);
  }

  public String[] getAllBaselineOptions()
  {
    String[] allOptions = null;
    ResourceBundle bundle = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
    String baselineOption = bundle.getString("ALL_BASELINES");
    
    if ( m_allBaselines == null || m_allBaselines.size() == 0 )
    {
      allOptions = new String[1];
      allOptions[0] = baselineOption;
    }
    else
    {
      // The "all baselines" label always comes first; for example, baselines [B1, B2] give [label,
      // B1, B2], and with no baselines the array holds only the label.
      allOptions = new String[m_allBaselines.size() + 1];
      allOptions[0] = baselineOption;
      for ( int i=0; i<m_allBaselines.size(); ++i )
      {
        allOptions[i + 1] = (String)m_allBaselines.get(i);
      }
    }
    
    return allOptions;
  }

  public boolean getSearchUserWorkload()
  {
    return m_searchUserWorkload;
  }
  
  public void setSearchUserWorkload(boolean searchUserWorkload)
  {
    m_searchUserWorkload = searchUserWorkload;
  }

  public boolean getSearchSTS()
  {
    return m_searchSTS;
  }
  
  public void setSearchSTS(boolean searchSTS)
  {
    m_searchSTS = searchSTS;
  }

  /**
   * Return full name of STS (owner and name)
   * Returns "" unless both owner and name are set
   *
   * @return
   */
  public String getFullSTSName()
  {
    String fullName = "";
    
    String owner = getSTSOwner();
    String name = getSTSName();
    
    // Both parts must be non-empty; otherwise the result is "", so a name set without an owner is
    // not returned here.
    if ( owner != null && owner.length() != 0 && name != null && name.length() != 0 )
    {
      fullName = getSTSOwner() + "." + getSTSName();
    }
    
    return fullName;
  }

  /**
   * Set full name of STS (one or 2 dot-seperated names)
   * 
   * @param stsName
   */
  public void setFullSTSName(String stsName)
  {
    // StringTokenizer skips empty tokens, so "A..B" gives two tokens and an empty string gives
    // none. With none, owner and name both stay null. "MYSET" sets only the name, without
    // trimming, and leaves the owner null. "SCOTT.MYSET" sets owner SCOTT and name MYSET, and any
    // third token is ignored.
    StringTokenizer stkIdentifiers = new StringTokenizer(stsName,".");
    
    // Resetting first keeps a previous owner from surviving a one-part name.
    setSTSOwner(null);
    setSTSName(null);
    
    if ( stkIdentifiers.countTokens() == 1 )
    {
      setSTSName(stkIdentifiers.nextToken());        
    }
    else
    {
      if ( stkIdentifiers.hasMoreTokens() )
      {
        setSTSOwner(stkIdentifiers.nextToken().trim());
      }
      if ( stkIdentifiers.hasMoreTokens() )
      {
        setSTSName(stkIdentifiers.nextToken().trim());
      }
    }
  }

  /**
   * return STS owner, could return empty string
   * 
   * @return
   */
  public String getSTSOwner()
  {
    return m_stsOwner;
  }
  
  /**
   * Set the STS owner
   * 
   * @param owner
   */
  public void setSTSOwner(String owner)
  {
    m_stsOwner = owner;
  }

  /**
   * return STS name, could return empty string
   * 
   * @return
   */
  public String getSTSName()
  {
    return m_stsName;
  }

  /**
   * Set the STS Name
   * 
   * @param name
   */
  public void setSTSName(String name)
  {
    m_stsName = name;
  }

  // User Workload Table
  
  public void setWorkloadTable(String workloadTable)
  {
    // The value is stored normalized, with unquoted owner and table parts upper-cased.
    m_workloadTable = stringToUpperStringKeepQuote(workloadTable);
  }
  
  public String getWorkloadTable()
  {
    return m_workloadTable;
  }

  public boolean getAddNewSql()
  {
    return m_addNewSql;
  }
  
  public void setAddNewSql(boolean addNewSql)
  {
    m_addNewSql = addNewSql;
  }

  public boolean getUpdateExistingSql()
  {
    return m_updateExistingSql;
  }
  
  public void setUpdateExistingSql(boolean updateExistingSql)
  {
    m_updateExistingSql = updateExistingSql;
  }

  public String getLoadAndUpdateOptions()
  {
    StringBuffer buff = new StringBuffer();
    
    // Both flags give MERGE, only add gives INSERT, only update gives UPDATE, and neither gives no
    // load_option. For example, add=true and update=false yield ", load_option => 'INSERT',
    // update_option => 'ACCUMULATE'", which is meant to be appended after an earlier argument.
    if ( getAddNewSql() && getUpdateExistingSql() )
    {
      buff.append(", load_option => 'MERGE'");
    }
    else if ( getAddNewSql() )
    {
      buff.append(", load_option => 'INSERT'");
    }
    else if ( getUpdateExistingSql() )
    {
      buff.append(", load_option => 'UPDATE'");
    }
    buff.append(", update_option => 'ACCUMULATE'");
    
    return buff.toString();
  }

  // Private Methods
  
  /**
   * To compute Snapshot ID
   * 
   * @param bStartSnapshot
   * @param calTimeEndpoint
   * @return
   * @throws SQLException
   * @throws NoSuchInstanceException 
   */
  private int getSnapshotID(boolean bStartSnapshot, Calendar calTimeEndpoint)
         throws SQLException, NoSuchInstanceException
  {
    // The two arrays are read as parallel, with index i of one matching index i of the other; both
    // searches below rely on the timestamps being in ascending order.
    Timestamp snapshotTimestamp[] = m_oraInstance.getSnapshotTimestamps();
    int snapshotIds[] = m_oraInstance.getSnapshotIDs();

    long timeEndpoint = calTimeEndpoint.getTime().getTime();
    // With no snapshots the result is -1, the same marker computeStartEndSnapID uses for "none".
    if(snapshotTimestamp.length == 0 || snapshotIds.length == 0) // no valid SnapshotId and Timestamp
    {
      return -1;
    }

    int i = 0;
    if (bStartSnapshot)
    {
      // Finds the first snapshot strictly after the endpoint and returns the one before it, i.e.
      // the latest at or before the start. For timestamps 10:00, 11:00, 12:00 with IDs 5, 6, 7, a
      // start of 11:30 breaks at i=2 and returns 6. A start of 9:00 returns 5, and a start after
      // 12:00 ends with i=3 and returns 7.
      for (i = 0; i < snapshotTimestamp.length; ++i)
      {
        if (timeEndpoint < snapshotTimestamp[i].getTime())
        {
          break;
        }
      }
      return snapshotIds[i==0?0:i-1];
    }
    else
    {
      // Scans backward for the last snapshot strictly before the endpoint and returns the one
      // after it, i.e. the earliest at or after the end. With the same data, 11:30 breaks at i=1
      // and returns 7, 11:00 returns 6, 13:00 returns 7, and 9:00 ends with i=-1 and returns 5.
      for (i = snapshotTimestamp.length-1; i >= 0; --i)
      {
        if (timeEndpoint > snapshotTimestamp[i].getTime())
        {
          break;
        }
      }
      return snapshotIds[i==(snapshotTimestamp.length-1)?snapshotTimestamp.length-1:i+1];
    }
  }

  private void computeStartEndSnapID()
  {
    String awrTimePeriodOptionID = getAWRTimePeriodOptionID();

    // Resetting first means every early exit or failure leaves -1 for both IDs.
    m_awrStartSnapID = -1;
    m_awrEndSnapID = -1;
    
    // Any exception here, including NoSuchInstanceException from getSnapshotID, ends in the catch,
    // so callers see -1 rather than an error.
    try
    {
      // Refresh snapshots so the latest ones are seen
      m_oraInstance.invalidateSnapshots();
      if ( m_oraInstance.getSnapshotIDs().length > 0 )
      {
        if ( "ALL_TIME_PERIOD".equals(awrTimePeriodOptionID) )
        {
          // All time spans from the first listed snapshot ID to the instance's latest snapshot ID.
          m_awrStartSnapID = m_oraInstance.getSnapshotIDs()[0];
          m_awrEndSnapID = m_oraInstance.getLatestSnapshotId();
        }
        else
        {
          // Both calendars start at the current time in the default time zone; the start is then
          // moved back 1, 7 or 31 calendar days.
          Calendar endTime = new GregorianCalendar(m_locale);
          Calendar start24HoursTime = new GregorianCalendar(m_locale);
          
          int periodIndex = 1;
          if ( "LAST_24_HOURS".equals(awrTimePeriodOptionID) )
          {
            start24HoursTime.add(Calendar.DAY_OF_MONTH, -1);
            periodIndex = 1;
          }
          else if ( "LAST_7_DAYS".equals(awrTimePeriodOptionID) )
          {
            start24HoursTime.add(Calendar.DAY_OF_MONTH, -7);
            periodIndex = 2;
          }
          else if ( "LAST_31_DAYS".equals(awrTimePeriodOptionID) )
          {
            start24HoursTime.add(Calendar.DAY_OF_MONTH, -31);
            periodIndex = 3;
          }
          
          // The start maps to the snapshot at or before it and the end to the snapshot at or after
          // it, so the range covers the whole period.
          m_awrStartSnapID = getSnapshotID(true, start24HoursTime);
          m_awrEndSnapID = getSnapshotID(false, endTime);
        }
      }
    }
    catch ( Exception e )
    {
      // Purposely ignore exceptions here
      m_awrStartSnapID = -1;
      m_awrEndSnapID = -1;
    }
  }
  
  // Non-static   Private Methods

  /**
   * Upper-cases the owner and the object name, each unless it is
   * enclosed in double quotes.
   * 
   * @param inputString: Object or owner name
   */
  private String stringToUpperStringKeepQuote(String inputString)
  {
    // Null input becomes "" and is returned unchanged.
    String str = (inputString != null) ? inputString.trim() : "";

    if ( str.length() > 0 )
    {
      String name = str;

      String owner = null;
      int dotindex;

      // Only the first dot splits the string, and a leading dot does not; "scott.orders" becomes
      // SCOTT.ORDERS, while "scott.\"Orders\"" keeps "Orders" as typed.
      if ( (dotindex = str.indexOf(".")) > 0 )
      {
        owner = str.substring(0, dotindex);
        name = str.substring(dotindex + 1);
      }

      // A part is kept as typed only when it both starts and ends with a double quote; otherwise
      // it is upper-cased.
      if ( name.indexOf("\"") != 0 || name.lastIndexOf("\"") != name.length() - 1 )
      {
        name = name.toUpperCase();
      }

      if ( owner != null )
      {
        if ( owner.indexOf("\"") != 0 || owner.lastIndexOf("\"") != owner.length() - 1 )
        {
          owner = owner.toUpperCase();
        }
      }

      return (owner != null) ? (owner + "." + name) : name;
    }
    return str;
  }
}
