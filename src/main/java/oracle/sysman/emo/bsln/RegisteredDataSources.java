package oracle.sysman.emo.bsln;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorTarget;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *
 * RegisteredDataSources is a MetricCached implementation that fabricates
 * a metric holding the observations of the registered baseline data sources.
 */
public class RegisteredDataSources extends MetricCached
{	
	/**
	 * Zero-arg constructor.  The collector thread is expected to be
	 * set later with the setCollectorThread method.
	 */
	public RegisteredDataSources()
	{
		super();
	}
	
	/**
	 * Constructor used to make an instance that will already have
	 * its collector thread set.
	 * @param targetName
	 * @param ct
	 */
	public RegisteredDataSources(
		String targetName,
		MetricCollectorThread ct)
	{
		super(targetName, ct);
		// Binding the ID->GUID map here means getData and prePopulate find it ready without a
		// separate setCollectorThread call.
		this._updateTargetMetricMapping(ct);
	}
	
	/**
	 * Assign the collector thread to be associated with this
	 * RegisteredDataSources.  If the collector thread
	 * is non-null, then getTarget() of the collector is used
	 * to fetch the target name and target type.
	 * @param ct the collector thread to associate with this collector target
	 * @see oracle.sysman.emo.perf.metric.eng.MetricCached#setCollectorThread(oracle.sysman.emo.perf.metric.eng.MetricCollectorThread)
	 */
	public void setCollectorThread(MetricCollectorThread ct)
	{
		super.setCollectorThread(ct);
		this._updateTargetMetricMapping(ct);
	}

	/**
	 * Fetch the current observations for each of the registered data sources
	 * being collected observations from.
	 * @param timestamp
	 * @param doNowBoolean
	 * @see oracle.sysman.emo.perf.metric.eng.MetricCached#getData(java.util.Date, java.lang.Object)
	 */
	protected MetricResult getData(Date timestamp, Object doNowBoolean)
		throws Exception
	{
		MetricResult returnVal = new MetricResult();
		
		if (m_metricIdToGuid != null)
		{
			Map metricIdToGuid = m_metricIdToGuid;
	
			EMConnection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rset = null;
	
			try
			{
				conn = (EMConnection)getCollectorThread().getConnection();
				pstmt = conn.prepareStatement(BaselineSQLList.CMD_DB_DS_LAST_MINUTE);
				rset = pstmt.executeQuery();

				String guid = null;
				float value = 0;
				int metricId = 0;
				Vector valueRows = new Vector();
				Timestamp timestampComputed = null;
				Timestamp timestampLastComputed = null;
				String subintervalLastKey = null;
				String subintervalKey = null;
				while (rset.next())
				{
					// Columns are read by position: 1 GUID, 2 value, 3 compute time, 4 metric ID,
					// 5 subinterval key, 6 subinterval code. The query must keep this order.
					guid = rset.getString(1);
					timestampComputed = rset.getTimestamp(3);
					value = rset.getFloat(2);
					subintervalKey = rset.getString(5);
					String subintervalCode = rset.getString(6);
					metricId = rset.getInt(4);
					
					// The map is shared by every instance bound to the same target, so a metric ID
					// seen again overwrites the earlier GUID.
					metricIdToGuid.put(new Integer(metricId), guid);
					
					// If no rows come back, returnVal has neither header nor rows.
					returnVal.setTypeHdr(RegisteredDataSources.s_header);
					
					ValueRow valueRow = addValueRow(returnVal);
					valueRow.setValue(RegisteredDataSources.DATASOURCE_GUID, guid);
					valueRow.setValue(RegisteredDataSources.DATASOURCE_VALUE, value);
					valueRow.setValue(DATASOURCE_SUBINTERVAL_CODE, subintervalCode);
					
					timestampLastComputed = timestampComputed;
					subintervalLastKey = subintervalKey;
				}

				// if the subinterval code differs from the one seen
				// during pre-population, rebuild the cache
				if (subintervalLastKey != null && subintervalLastKey.equals(m_subintervalKey) == false)
				{
					// reset cache and rebuild in-core
					reset();
					// prePopulate stores the new subinterval key, so the next call compares
					// against it. This branch never calls setMetricResult; the rows built above
					// are only returned.
					prePopulate();

				}
				else
				{
					MetricCollectorTarget ctt = getCollectorThread().getTarget();

					long timestampGMT = 0;
					// The last row's time is used, or the target's time when no rows came back.
					if (timestampLastComputed == null)
					{
						timestampGMT = ctt.getTargetTime();
					}
					else
					{
						timestampGMT = timestampLastComputed.getTime();
					}

					returnVal.setComputeTime(timestampGMT);

					this.setMetricResult(returnVal);
				}
			}
			finally
			{
				// Unlike prePopulate, failures here propagate to the caller once the resources are
				// closed.
				JDBCUtil.close(conn, pstmt, rset);
			}
		}
		else
		{
			BaselineEngine.s_log.error(
				"RegisteredDataSources ID->GUID map is unprepared for getData()"
				);
		}
		
		return returnVal;
	}
	
	/**
	 * Pre-populate the metric history with the last hour's
	 * observations, padded with empty results up to 60 entries.
	 * @see BaselineSQLList#CMD_DB_DS_LAST_HOUR
	 *
	 */
	protected boolean prePopulate()
	{
		boolean returnVal = true;
		
		if (m_metricIdToGuid != null)
		{
			Map metricIdToGuid = m_metricIdToGuid;
	
			EMConnection conn = null;
			PreparedStatement pstmt = null;
			ResultSet rset = null;
	
			try
			{
				Vector results = new Vector();
				Timestamp timestampLastComputed = null;
				MetricResult mr = null;
					
				conn = (EMConnection)getCollectorThread().getConnection();
				pstmt = conn.prepareStatement(BaselineSQLList.CMD_DB_DS_LAST_HOUR);
				rset = pstmt.executeQuery();

				String guid = null;
				float value = 0;
				int metricId = 0;
				Timestamp timestampComputed = null;
				Timestamp timestampPrior = new Timestamp(0);
				int counter = 0;
				while (rset.next())
				{
					guid = rset.getString(1);
					timestampComputed = rset.getTimestamp(3);
					value = rset.getFloat(2);
					// When the loop ends this holds the last row's key, which getData compares
					// against.
					m_subintervalKey = rset.getString(5);
					String subintervalCode = rset.getString(6);
					
					// Rows are grouped into one MetricResult per compute timestamp, so rows
					// sharing a timestamp must come back next to each other. Timestamp(0) as the
					// first prior value makes the first row open a group, and counter != 0 keeps
					// the still-null mr out of results.
					if (timestampComputed.equals(timestampPrior) == false)
					{
						if (counter != 0) results.add(mr);
						
						mr = new MetricResult();
						
						timestampPrior = timestampComputed;
						counter += 1;
					}
					
					metricId = rset.getInt(4);
					
					// Only the first timestamp group fills the ID->GUID map; later groups are
					// expected to repeat the same sources.
					if (counter == 1)
					{
						metricIdToGuid.put(new Integer(metricId), guid);
					}
					
					mr.setTypeHdr(RegisteredDataSources.s_header);
					
					ValueRow valueRow = addValueRow(mr);
					valueRow.setValue(RegisteredDataSources.DATASOURCE_GUID, guid);
					valueRow.setValue(RegisteredDataSources.DATASOURCE_VALUE, value);
					valueRow.setValue(DATASOURCE_SUBINTERVAL_CODE, subintervalCode);
					
					mr.setComputeTime(timestampComputed.getTime());
					
					timestampLastComputed = timestampComputed;
				}
				
				// The loop adds a group only when the next one starts, so the last group is added
				// here.
				if (mr != null)
				{
					results.add(mr);
				}
				
				MetricCollectorTarget ctt = getCollectorThread().getTarget();
				
				// The history is padded at the front, oldest first, to at least 60 entries. For
				// example, 45 groups get 15 empty results with compute time 0 ahead of them.
				// Beyond 60, nothing is trimmed.
				while (results.size() < 60)
				{
					MetricResult emptyResult = new MetricResult();
					emptyResult.setTypeHdr(RegisteredDataSources.s_header);
					emptyResult.setComputeTime(0);
					
					results.add(0, emptyResult);
				}
				
				long timestampGMT = 0;
				if (timestampLastComputed == null)
				{
					timestampGMT = ctt.getTargetTime();
				}
				else
				{
					timestampGMT = timestampLastComputed.getTime();
				}
				
				prePopulateMetricHistory(timestampGMT, results);
			}
			catch (Exception e)
			{
				BaselineEngine.s_log.error(e.getMessage(), e);
				
				returnVal = false;
			}
			finally
			{
				JDBCUtil.close(conn, pstmt, rset);
			}
		}
		else
		{
			BaselineEngine.s_log.error(
				"RegisteredDataSources ID->GUID map is unprepared for prePopulate()"
				);
			returnVal = false;
		}
		
		return returnVal;
	}
	
	/**
	 * Always returns _WAITPERIOD_FOREVER.
	 * @return	the number of milliseconds to wait before refreshing the cached data.
	 * @see oracle.sysman.emo.perf.metric.eng.MetricCached#getDataWaitPeriod()
	 */
	protected long getDataWaitPeriod()
	{
		return _WAITPERIOD_FOREVER;
	}
	
	/**
	 * Bind this instance to the shared metric ID to GUID map of the
	 * collector thread's target, creating the map if needed.
	 * @param ct
	 */
	private void _updateTargetMetricMapping(MetricCollectorThread ct)
	{
		if (ct != null)
		{
			MetricCollectorTarget ctt = ct.getTarget();
			String targetName = ctt.getTargetName();
			String targetType = ctt.getTargetType();

			StringBuffer keyGen = new StringBuffer(targetName);
			
			keyGen.append('.');
			keyGen.append(targetType);
			
			String targetKey = keyGen.toString();
			
			// One map per target is shared across instances. The key is "name.type", e.g. name
			// "db1" and type "host" give "db1.host".
			synchronized (s_targetToMetric)
			{
				if (s_targetToMetric.containsKey(targetKey))
				{
					m_metricIdToGuid = (Map) s_targetToMetric.get(targetKey);
				}
				else
				{
					// Several collectors for one target may write this map, hence the synchronized
					// wrapper.
					m_metricIdToGuid = Collections.synchronizedMap(new HashMap());
					
					s_targetToMetric.put(targetKey, m_metricIdToGuid);
				}
			}
		}
		else
		{
			// Without a collector thread the binding is dropped, so getData and prePopulate log an
			// error and do no work.
			m_metricIdToGuid = null;
		}
	}
	
	/**
	 * Fetch the metric data for the target of the given sources and
	 * set the observations back onto each matching DataSource.
	 * 
	 * @param request			host identifier for servlet
	 * @param sources			non-null set of datasources to fill with metric data
	 * @throws Exception		if anything bad happens
	 */
	public static void getCurrentDataSources(
		HttpServletRequest request, DataSource[] sources)
		throws Exception
	{
		java.util.Vector result = null;
		DataSource source = null;
		MetricResult mr = null;
		ValueRow valueRow = null;
		String guid = null;
		
		HashMap proxy = new HashMap();
		int unsignedMetricId = 0;
		int sourcesLength = sources.length;
		Vector valueRows = null;
		int valueRowCount = 0;
		int i = 0;
		int j = 0;
		int s = 0;
		
		if ((sources != null) && (sourcesLength > 0))
		{
			// All sources are taken to belong to the first source's target.
			String targetName = sources[0].getTargetName();
			String targetType = sources[0].getTargetType();
			
			// pull the current series from the repository
			result = DBUtil.getMetricHistory(request, targetName, targetType, "REGISTERED_DATASOURCES");
			
			// get guid map
			StringBuffer keyGen = new StringBuffer(targetName);
			
			keyGen.append('.');
			keyGen.append(targetType);
			
			String targetKey = keyGen.toString();
			
			// The key is built as in _updateTargetMetricMapping. The map exists only after a
			// collector for this target has been bound.
			Map metricIdToGuid = (Map) s_targetToMetric.get(targetKey);
			if (metricIdToGuid != null)
			{
				for (j=0; j < sourcesLength; j++)
				{
					source = sources[j];

					unsignedMetricId = source.getMetricId();
					guid = (String)metricIdToGuid.get(new Integer(unsignedMetricId));
					
					// Observations are cleared even when the GUID is not found, so unmatched
					// sources end up empty.
					source._clearObservations();
					
					if (guid != null)
					{
						source._setGuid(guid);
						// If two sources resolve to the same GUID, only the later one receives
						// observations.
						proxy.put(guid, source);
					}
					else
					{
						BaselineEngine.s_log.error(
							"GUID lookup for metric ID " + source.getMetricId() + " failed"
							);
					}
				}
				
				// do the rounds on the MetricResults from the repository
				for (i=0, s=result.size(); i < s; i++)
				{
					mr = (MetricResult)result.get(i);
					
					valueRows = mr.getValueRows();
					
					if (valueRows != null)
					{
						valueRowCount = valueRows.size();
						
						for (j=0; j < valueRowCount; j++)
						{
							valueRow = (ValueRow) valueRows.get(j);
							
							// Rows whose GUID matches no source are skipped. Padded empty results
							// have no rows and add nothing.
							source = (DataSource) proxy.get(valueRow.getValue(DATASOURCE_GUID)); 
							
							if (source != null)
							{
								source._addObservation(
									valueRow.getNumValue(DATASOURCE_VALUE),
									new Timestamp(mr.getComputeTime()),
									valueRow.getValue(DATASOURCE_SUBINTERVAL_CODE)
									);
							}
						}
					}
				}
			}
			else
			{
				BaselineEngine.s_log.error(
					"RegisteredDataSources ID->GUID map unprepared after getMetricHistory()"
					);
			}
		}
		else
		{
			BaselineEngine.s_log.warn(
				"RegisteredDataSources getCurrentDataSources with no data source list"
				);
		}
	}
	
	// guid<-->metric mapping
	private Map m_metricIdToGuid = null;
	private String m_subintervalKey = null;
	
	// target<-->guid<-->metric mapping
	private static HashMap s_targetToMetric = new HashMap();
	
	// observed value
	public static final String DATASOURCE_VALUE="dataSourceValue";

	// guid associated with the data source
	public static final String DATASOURCE_GUID="dataSourceGuid";
	
	// subinterval
	public static final String DATASOURCE_SUBINTERVAL_CODE = "dataSourceSubintervalCode";
	
	private static final long _WAITPERIOD_FOREVER = 0;
	
	/**
	 * header for the column broadcast to the mid-tier
	 */
	public static TypeHeader s_header = new TypeHeader();
	
	/**
	 * Columns are registered in this order, and value rows address them by these names.
	 */
	static 
	{		
		// data source guid
		s_header.addColType(
				new MetricColType(
						DATASOURCE_GUID,
						Metric.TYPES[1],
						0));
		
		// observed value
		s_header.addColType(
				new MetricColType(
						DATASOURCE_VALUE,
						Metric.TYPES[0],
						0));
		
		// subinterval descriptor
		s_header.addColType(
				new MetricColType(
						DATASOURCE_SUBINTERVAL_CODE,
						Metric.TYPES[1],
						0));
	}
}
