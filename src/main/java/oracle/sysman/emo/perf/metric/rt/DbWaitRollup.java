/*
 * Turns current session wait rows into AshRawData records and rolls them up into SQL, session and
 * file dimensions. For oracle_database_sga targets the rows come from wait-event payloads fetched
 * through the agent client; for other targets they come from a JDBC query on the session views.
 * Each collection goes into a 20-slot ring buffer, and the records from every slot sampled within
 * the last five minutes are merged and fed to the three dimensions, whose results form the metric
 * value. When the cached history is empty, it is filled on first read by replaying the history
 * payloads through that same path.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.ash.AshFileDimension;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.ash.AshRawData;
import oracle.sysman.emo.perf.metric.ash.AshSessionDimension;
import oracle.sysman.emo.perf.metric.ash.AshSqlDimension;
import oracle.sysman.emo.perf.metric.ash.FileData;
import oracle.sysman.emo.perf.metric.ash.SessionData;
import oracle.sysman.emo.perf.metric.ash.SqlData;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** Rolls up session wait data into SQL, session and file dimensions.
  *  Recent samples are buffered in memory and combined on each collection.
  */
public class DbWaitRollup extends MetricCached
{

  /**
   * If the cached history is null or empty, this triggers prepopulation and reads it again; the
   * result can still be null or empty when prePopulate reports false.
   */
  public Vector getMetricHistory()
  {
    Vector vHistory = super.getMetricHistory();
    if (vHistory == null || vHistory.size() == 0)
    {
      prePopulateOnce();
      vHistory = super.getMetricHistory();
    }
    return vHistory;
  }

  protected boolean prePopulate()
  {
    try
    {
      // Only SGA-type targets have history payloads; any other target reports false, as does any
      // exception, which is logged here rather than thrown.
      if ( !"oracle_database_sga".equals((getCollectorThread().getTarget()).getTargetType()))
      {
        return false;
      }

      return _getSGAHistoricalData();

    }
    catch (Exception e)
    {
      s_log.error(e, e);
    }
    return false;

  }


  protected MetricResult getData(Date refTime, Object drilldownContext) throws Exception
  {
    AshRawData aAshRawData[];
    EMConnection Conn;
    MetricResult result = null;

    if ( "oracle_database_sga".equals((getCollectorThread().getTarget()).getTargetType()))
    {
      result = _getSGANewData(refTime);
    }
    else
    {
      boolean old_collection;
      try
      {
        Conn = (EMConnection)(getCollectorThread()).getConnection();
        // The JDBC query runs only when feature 0 is disabled; when it is enabled the method
        // returns null and no sample enters the buffer.
        old_collection = Conn.isFeatureEnabled(0) ? false : true;

        if (old_collection == false)
          return result;

        aAshRawData = _fetchAshRawData(Conn);
        result = processAshRawData(aAshRawData);
      }
      catch (Exception e)
      {
        if (s_log.isEnabledFor(Priority.ERROR))
          s_log.error(e, e);

        // Rethrown after logging so the collector sees the failure.
        throw e;
      }
    }
    return result;
  }

  /**
   * Each call adds a new sample to the buffer before rolling up, so calling it twice with the same
   * array counts that data twice for five minutes.
   */
  private MetricResult processAshRawData(AshRawData aAshRawData[])
  {
    MetricResult m_mrCurrent = null;
    m_mrCurrent = new MetricResult();
    m_mrCurrent.setTypeHdr(s_header);


    // From here the array holds this sample plus every unexpired buffered sample, not just the new
    // rows.
    aAshRawData = _addToBuffer(aAshRawData);

    m_sqlDim.processHierarchies(aAshRawData);
    m_sessionDim.processHierarchies(aAshRawData);
    m_fileDim.processHierarchies(aAshRawData);

    // Sized for four entries, but only slots 0 (SQL), 1 (session) and 2 (file) are filled.
    AshProcessedData aProcessedData = new AshProcessedData(4);

    aProcessedData.setDimensionData(0, (SqlData)m_sqlDim.getData(0));
    aProcessedData.setDimensionData(1, (SessionData)m_sessionDim.getData(0));
    aProcessedData.setDimensionData(2, (FileData)m_fileDim.getData(0));
    m_mrCurrent.setDataObject(aProcessedData);

    setMetricResult(m_mrCurrent);
    return m_mrCurrent;
  }

  /**
   * @param aRawData   array of raw ash data entries
   * @return array containing the raw ash data passed into this call and all
   *         non-expired members from the event buffer being held in memory
   **/
  private AshRawData[] _addToBuffer(AshRawData aRawData[])
  {
    // Slot objects are reused, so the slot at m_bufferIdx, which is the oldest once the ring is
    // full, is overwritten in place.
    BufferedAshData currentSample = m_buffer[m_bufferIdx];
    if (currentSample == null)
    {
      currentSample = new BufferedAshData();
      m_buffer[m_bufferIdx] = currentSample;
    }

    currentSample.sampleTime = System.currentTimeMillis();
    currentSample.rawData = aRawData;

    // Wraps the index: after writing slot 19 it returns to 0, so the 21st sample replaces the
    // first.
    m_bufferIdx = (m_bufferIdx + 1) % BUFFER_SIZE;

    // Reusing the stored time gives the new sample an age of 0, so it is always included.
    long now = currentSample.sampleTime;

    ArrayList aList = new ArrayList();
    for (int nX = 0; nX < BUFFER_SIZE; nX++)
    {
      BufferedAshData sample = m_buffer[nX];

      if (sample != null)
      {
        // Example: samples taken 60000 ms apart have ages 0, 60000 … 300000, so six of them
        // qualify; a sample aged 300001 ms is skipped but stays in its slot.
        long nElapsedTime = now - sample.sampleTime;
        // samples older than five minutes have expired
        if (nElapsedTime <= 300000L)
        {
          for (int nY = 0; nY < sample.rawData.length; nY++)
          {
            aList.add(sample.rawData[nY]);
          }
        }
      }
    }

    // Records come out in slot order, which is not time order once the ring has wrapped.
    return (AshRawData[])aList.toArray(new AshRawData[aList.size()]);
  }
  /**
   * Runs a query and returns results transformed into
   * AshRawData records without any rollup to dimensions or aggregation
   * (Except in case of idle records)
   **/
  private static AshRawData[] _fetchAshRawData(EMConnection Conn)
      throws Exception
  {
    AshRawData aRawData[] = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    try
    {
    // Column 6 is 'W' when wait_time is 0 and 'C' otherwise.
    ps = Conn.prepareStatement(
    	  	"SELECT s.sid, s.sql_address, s.sql_hash_value, sw.event, sw.p1, DECODE(sw.wait_time, 0, 'W', 'C'), s.serial#, s.user#, s.program "+
    	  	 "FROM v$session s, v$session_wait sw "+
    	  	 "WHERE s.sid = sw.sid");
      ps.setFetchSize(100);
      rs = ps.executeQuery();
      ArrayList aRecords = new ArrayList();

      long nEventTime = 1;

      while (rs.next())
      {

        AshRawData record = new AshRawData();
        record.setCount(1);
        record.setSqlId(rs.getString(2));
        record.setSqlPlanHash(rs.getLong(3));
        record.setSqlOpcode(0);
        record.setSessionId(rs.getLong(1));
        record.setFileNum(rs.getBigDecimal(5).intValue());
        String sWaitEvent = rs.getString(4);
        // The event number is looked up by name only to choose the wait-state index below.
        int nEventNo = WaitsList.getEventNumFromName(sWaitEvent, Conn);
        record.setWaitEvent(sWaitEvent);
        // 'C' rows get state index 0; other rows get the index mapped from their event number.
        if (rs.getString(6).equals("C"))
          record.setWaitStateIdx(0);
        else
          record.setWaitStateIdx(AshHelper.getWaitStateIndexForEvent(nEventNo, Conn));
        record.setSessionSerialNumber(rs.getLong(7));
        record.setUserId(rs.getLong(8));
        record.setProgram(rs.getString(9));
        // Rows whose wait-state index is 12 are excluded from the sample.
        if( record.getWaitStateIdx() != 12)
        	aRecords.add(record);
      }

      aRawData = (AshRawData[])aRecords.toArray(new AshRawData[aRecords.size()]);
      return aRawData;

    }
    finally
    {
      // Closes the statement and result set even when reading a row throws.
      JDBCUtil.close(ps, rs);
    }
  }

  private MetricResult _getSGANewData(Date refTime) throws Exception
  {
    MetricResult m_mrCurrent = null;
    AshProcessedData aProcessedData = null;
    FileData oFileData = null;
    String payload = null;
    Date collectionTimestamp = null;
    ArrayList payloadList = getPayloads("WAITEVENTS");

    // With no payload, the current dimension data is returned as is, and the buffer and dimensions
    // are left untouched.
    if (payloadList == null)
    {
      m_mrCurrent = new MetricResult();
      m_mrCurrent.setTypeHdr(s_header);
      aProcessedData = new AshProcessedData(4);
      aProcessedData.setDimensionData(0, (SqlData)m_sqlDim.getData(0));
      aProcessedData.setDimensionData(1, (SessionData)m_sessionDim.getData(0));
      oFileData = (FileData)m_fileDim.getData(0);
      aProcessedData.setDimensionData(2, oFileData);
      m_mrCurrent.setDataObject(aProcessedData);
      setMetricResult(m_mrCurrent);
      return m_mrCurrent;
    }
    //extract the topmost payload, we are only interested in the latest payload
    Object o[] = (Object[])payloadList.get(0);
    payload = (String)o[0];
    collectionTimestamp = (Date)o[1];
    AshRawData aAshRawData[] = getAshRawDataFromSample(payload);
    return processAshRawData(aAshRawData);
  }

  /**
   * Walks the payload list from its last entry to its first, stamping each result with its
   * payload's collection time. The buffer, however, dates each sample by the wall clock at replay,
   * so samples replayed in one pass share a five-minute window.
   */
  private boolean _getSGAHistoricalData() throws Exception
  {
    Vector vHistory = new Vector();

    String payload = null;
    Date collectionTimestamp = null;

    ArrayList payloadList = getPayloads("WAITEVENTSHISTORY");
    if (payloadList == null)
      return false;
    for (int i=payloadList.size()-1; i>=0; i--)
    {
      MetricResult m_mrCurrent = null;

      Object o[] = (Object[])payloadList.get(i);
      payload = (String)o[0];
      collectionTimestamp = (Date)o[1];
      AshRawData aAshRawData[] = getAshRawDataFromSample(payload);
      m_mrCurrent = processAshRawData(aAshRawData);
      m_mrCurrent.setComputeTime(collectionTimestamp.getTime());
      vHistory.addElement(m_mrCurrent);
    }
    // Replaces any cached history with the replayed results.
    setMetricHistory(vHistory);
    return true;
  }

  /**
   * Row layout: 0 sid, 1 SQL id, 2 plan hash, 3 event, 4 file number, 5 'W'/'C', 6 serial, 7 user.
   * Ten-column rows add program at 8 and wait class at 9; shorter rows carry the wait class at 8
   * and get an empty program.
   */
  private AshRawData[] getAshRawDataFromSample(String payload)
  {
    ArrayList aRecords = new ArrayList();

    long nEventTime = 1;

    ArrayList payloadRows = SGASubMetricUtils.getPayloadRows(payload);
    for (int i=0;i<payloadRows.size();i++)
    {
      AshRawData record = new AshRawData();
      ArrayList row = (ArrayList)payloadRows.get(i);
      record.setCount(1);
      record.setSqlId((String) row.get(1));
      record.setSqlPlanHash(Long.parseLong((String)row.get(2)));
      record.setSqlOpcode(0);
      record.setSessionId(Long.parseLong((String)row.get(0)));
      // Parsed through BigDecimal and truncated, so "7" and "7.9" both give file 7.
      record.setFileNum(new BigDecimal((String)row.get(4)).intValue());
      record.setWaitEvent((String)row.get(3));

      record.setSessionSerialNumber(Long.parseLong((String)row.get(6)));
      record.setUserId(Long.parseLong((String)row.get(7)));
      if (row.size() == 10)
      {
        record.setProgram((String)row.get(8));
      }
      else
      {
        record.setProgram("");
      }

      if (((String)row.get(5)).equals("C"))
        record.setWaitStateIdx(0);
      else
      {
        int waitclass = 0;
        if (row.size() == 10)
        {
          waitclass = Integer.parseInt((String)row.get(9));
        }
        else
        {
          waitclass = Integer.parseInt((String)row.get(8));
        }
        // The wait class number indexes SGAWaitSubMetric.CLASSNAMES, and the class name picks the
        // state index.
        record.setWaitStateIdx(AshHelper.getWaitStateIndexForClass(SGAWaitSubMetric.CLASSNAMES[waitclass]));
      }

      // Same exclusion of state index 12 as the JDBC path.
      if (record.getWaitStateIdx() != 12)
        aRecords.add(record);
    }
    return (AshRawData[])aRecords.toArray(new AshRawData[aRecords.size()]);
  }

  /**
   * Queries the agent for the collector's target name with type oracle_database, whatever the
   * target's own type is.
   */
  private ArrayList getPayloads(String groupName) throws Exception
  {
    DbMetricCollectorTarget oTarget = (DbMetricCollectorTarget)getCollectorThread().getTarget();
    String targetType = "oracle_database";
    ArrayList listofPayloads = SGASubMetricUtils.getPayloads(
        SGASubMetricUtils.getData(oTarget.getEMDClient(), oTarget.getTargetName(), targetType, groupName));
    return listofPayloads;
  }

  /**
   * These dimensions live as long as this metric instance and receive every merged sample set.
   */
  private AshSqlDimension m_sqlDim = new AshSqlDimension();
  private AshSessionDimension m_sessionDim = new AshSessionDimension();
  private AshFileDimension m_fileDim = new AshFileDimension();

  /**
   * One buffer slot: the time the sample was buffered and its records.
   */
  private static class BufferedAshData
  {
    long sampleTime;
    AshRawData rawData[];
  }


  private static int BUFFER_SIZE = 20;
  private BufferedAshData[] m_buffer = new BufferedAshData[BUFFER_SIZE];
  /**
   * Index of the next slot to write.
   */
  int m_bufferIdx = 0;

  /**
   * Single "dbObj" column header, shared by every instance and set on each result built here.
   */
  private static TypeHeader s_header;
  static
  {
    s_header = new TypeHeader();
    s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
  }
  private static Category s_log = Category.getInstance("em.db.perf.sitemap");
}
