/*
 * Holds the user's choices for loading a SQL tuning set: either capture once from one of four
 * named sources, or incremental capture bounded by a time limit and repeated at a collection
 * frequency. The source and time-unit dropdown lists are built lazily from localized resource
 * bundles and cached, each item pairing a label under stext with a value under sval. The
 * getSearch* predicates turn on only in capture-once mode with the matching source selected, so at
 * most one of them holds. Time settings are kept as a numeric string plus a unit key and converted
 * to seconds on demand, and validateIncrementalChoices reports a bad combination into a table
 * supplied by the caller.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.emo.perf.bean.BaseSQLSearchSource;
import oracle.sysman.util.jdbc.EMConnection;

public class StsDataSources extends BaseSQLSearchSource
{

  /**
   * Defaults to incremental capture; any value other than exactly captureOnce, null included, is
   * treated as incremental.
   */
  private String m_captureType = S_CAPTURE_INCREMENTAL;

  /*
   * For capture once 
   */
  private GenDataObjectList m_dataSourceList = null;
  /**
   * Must equal one of the sval strings built in getDataSourceList, or none of the getSearch*
   * predicates can be true.
   */
  private String m_selectedDataSource = "cursorCache";
  private String m_awrBaseline = null;
  /**
   * Default frequency is 5 minutes (300 seconds) and default limit is 24 hours (86400 seconds), so
   * the defaults pass validateIncrementalChoices.
   */
  private String m_collectionFrequency = "5";
  private String m_timeLimitValue = "24";
  private String m_timeLimitUnit = "HOURS";
  private GenDataObjectList m_timeUnitList = null;
  private String m_collFreqTimeUnit = "MINUTES";

  protected static final String S_CAPTURE_ONCE="captureOnce";
  protected static final String S_CAPTURE_INCREMENTAL="incrementalCapture";
  private static final String STEXT = "stext";
  private static final String SVAL = "sval";
  protected static final String S_HOURS = "HOURS";
  protected static final String S_MINUTES = "MINUTES";
  protected static final String S_SECONDS = "SECONDS";

  public StsDataSources(Locale locale, String targetName, String targetType, EMConnection con,
    OraInstance instance)
  {
    super(locale, targetName, targetType, con, instance);
  }

  public String getCaptureType()
  {
    return m_captureType;
  }

  public void setCaptureType(String string)
  {
    m_captureType = string;
  }

  public boolean isCaptureOnce()
  {
    return S_CAPTURE_ONCE.equals(m_captureType);
  }

  public boolean isIncrementalCapture()
  {
    return !isCaptureOnce();
  }

  public GenDataObjectList getDataSourceList()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());

    if (m_dataSourceList == null)
    {
      // Built only on the first call, so the labels keep the locale in effect then; the insertion
      // order is the display order.
      m_dataSourceList = new GenDataObjectList(false);

      // populate cursor cache item
      DictionaryData item = new DictionaryData();
      item.put(STEXT, rsc.getString("CURSOR_CACHE"));
      item.put(SVAL, "cursorCache");
      m_dataSourceList.addItem(item);

      // populate AWR snapshot item
      item = new DictionaryData();
      item.put(STEXT, rsc.getString("AWR_SNAPSHOTS"));
      item.put(SVAL, "AWRSnapshots");
      m_dataSourceList.addItem(item);

      // populate AWR BaseLine item
      item = new DictionaryData();
      item.put(STEXT, rsc.getString("AWR_BASELINE"));
      item.put(SVAL, "AWRBaseline");
      m_dataSourceList.addItem(item);

      // populate user workload item
      item = new DictionaryData();
      item.put(STEXT, rsc.getString("USER_WORKLOAD"));
      item.put(SVAL, "userWorkload");
      m_dataSourceList.addItem(item);
    }
    return m_dataSourceList;
  }

  public String getDataSource()
  {
    return m_selectedDataSource;
  }

  public void setDataSource(String string)
  {
    m_selectedDataSource = string;
  }

  public boolean getSearchCursorCache()
  {
    // In incremental mode all four search predicates are false, even though the selected source
    // keeps its value.
    return (isCaptureOnce() && "cursorCache".equals(m_selectedDataSource));
  }

  public boolean getSearchAWRSnapshots()
  {
    return (isCaptureOnce() && "AWRSnapshots".equals(m_selectedDataSource));
  }

  public boolean getSearchAWRBaseline()
  {
    return (isCaptureOnce() && "AWRBaseline".equals(m_selectedDataSource));
  }

  public boolean getSearchUserWorkload()
  {
    return (isCaptureOnce() && "userWorkload".equals(m_selectedDataSource));
  }

  public String getAwrBaseline()
  {
    return m_awrBaseline;
  }

  public void setAwrBaseline(String b)
  {
    m_awrBaseline = b;
  }

  public String getCollectionFrequency()
  {
    return m_collectionFrequency;
  }

  public int getCollectionFrequencyInSeconds()
  {
    // Worked example: "5" with MINUTES gives 5 * 60 = 300. A value that is not an integer throws
    // NumberFormatException to the caller.
    return Integer.parseInt(getCollectionFrequency()) * getUnitInSeconds(getCollFreqTimeUnit());
  }

  public void setCollectionFrequency(String i)
  {
    m_collectionFrequency = i;
  }

  public String getTimeLimitValue()
  {
    return m_timeLimitValue;
  }

  public void setTimeLimitValue(String string)
  {
    m_timeLimitValue = string;
  }

  public String getTimeLimitUnit()
  {
    return m_timeLimitUnit;
  }

  public void setTimeLimitUnit(String string)
  {
    m_timeLimitUnit = string;
  }

  public String getTimeLimitDisplay()
  {
    // Joins the raw unit key, not the localized unit label, so this reads like "24 HOURS".
    return getTimeLimitValue() + " " + getTimeLimitUnit();
  }

  /**
   * @return int
   */
  public int getTimeLimitInSeconds()
  {
    // Worked example: "24" with HOURS gives 24 * 3600 = 86400; "90" with SECONDS gives 90.
    return Integer.parseInt(getTimeLimitValue()) * getUnitInSeconds(getTimeLimitUnit());
  }

  public String getCollectionFrequencyDisplay()
  {
    return getCollectionFrequency() + " " + getCollFreqTimeUnit();
  }

  public GenDataObjectList getTimeUnitList()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());

    if (m_timeUnitList == null)
    {
      // Item values are the S_HOURS, S_MINUTES and S_SECONDS keys that getUnitInSeconds
      // recognizes.
      m_timeUnitList = new GenDataObjectList(false);

      // populate hours item
      DictionaryData item = new DictionaryData();
      item.put(STEXT, rsc.getString("SP_RTF_HOURS"));
      item.put(SVAL, S_HOURS);
      m_timeUnitList.addItem(item);

      // populate minutes item
      item = new DictionaryData();
      item.put(STEXT, rsc.getString("SP_RTF_MINUTES"));
      item.put(SVAL, S_MINUTES);
      m_timeUnitList.addItem(item);

      // populate seconds item
      item = new DictionaryData();
      item.put(STEXT, rsc.getString("SECONDS"));
      item.put(SVAL, S_SECONDS);
      m_timeUnitList.addItem(item);
    }
    return m_timeUnitList;
  }

  public String getCollFreqTimeUnit()
  {
    return m_collFreqTimeUnit;
  }

  public void setCollFreqTimeUnit(String string)
  {
    m_collFreqTimeUnit = string;
  }

  public String getLoadMethodDesc()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());

    String desc;
    if (isCaptureOnce())
      desc = rsc.getString("STS_CAPTURE_ONCE");
    else
      desc = rsc.getString("STS_CAPTURE_INCREMENTAL");

    return desc;
  }

  public String getDataSourceDesc()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());

    String dataSourceDesc = null;
    // Stays null when the selected source matches none of the four known values.
    if ("cursorCache".equals(getDataSource()))
      dataSourceDesc = rsc.getString("CURSOR_CACHE");
    else if ("AWRSnapshots".equals(getDataSource()))
      dataSourceDesc = rsc.getString("AWR_SNAPSHOTS");
    else if ("AWRBaseline".equals(getDataSource()))
      dataSourceDesc = rsc.getString("AWR_BASELINE");
    else if ("userWorkload".equals(getDataSource()))
      dataSourceDesc = rsc.getString("USER_WORKLOAD");

    return dataSourceDesc;
  }

  public String getAddNewSqlDesc()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
      
    return (getAddNewSql()? rsc.getString("YES") : rsc.getString("NO"));
  }

  public String getUpdateExistingSqlDesc()
  {
    ResourceBundle rsc =
      ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
      
    return (getUpdateExistingSql()? rsc.getString("YES") : rsc.getString("NO"));
  }
  

  /**
   * Validate customized interval
   * 
   * @param ht
   */
  public void validateCustomizedInterval(Hashtable ht)
  {
  }

  /**
   * Validate user entered collection frequency and time limit: for incremental capture the time
   * limit must exceed the collection frequency, otherwise an error is put into the given table.
   */
  public void validateIncrementalChoices(Hashtable ht)
  {
    ResourceBundle rsc = null;

    rsc = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
    
    boolean invalid;
    try
    {
      // In capture-once mode the && stops before parsing, so no error is recorded. Example: a
      // limit of 1 MINUTES against a frequency of 60 SECONDS gives 60 <= 60, which is invalid.
      invalid = isIncrementalCapture() && getTimeLimitInSeconds() <= getCollectionFrequencyInSeconds();
    }
    catch (NumberFormatException e)
    {
      // A time limit or frequency that cannot be parsed is reported the same way as a limit that
      // is too short.
      invalid = true;
    }
    if (invalid)
    {
      String key = rsc.getString("STS_INCREMENTAL_CAPTURE");
      String value = rsc.getString("INVALID_INCREMENTAL_CHOICES");
      // The key is a localized label, so a later error stored under the same key replaces this
      // one.
      ht.put(key, value);
    }
  }

  /*
   **********************************************************************************************************************
   *********************
   */
  /*
   * private methods
   */
  /*
   **********************************************************************************************************************
   *********************
   */

  private int getUnitInSeconds(String unit)
  {
    // Any unit that is neither HOURS nor MINUTES, including SECONDS, null or an unknown key,
    // counts the value as plain seconds.
    int seconds = 1;
    if (S_HOURS.equals(unit))
    {
      seconds = 3600;
    }
    else if (S_MINUTES.equals(unit))
    {
      seconds = 60;
    }
    return seconds;
  }
}
