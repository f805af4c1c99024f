/*
 * Turns cumulative wait-time snapshots from the agent's TOTALWAITS metric into per-second rates
 * for the twelve wait classes, plus a CPU figure taken from the throughput sub-metric. It also
 * builds, for each class, a list of the wait events whose time grew since the previous snapshot.
 * processSample keeps the previous class totals and per-event totals between calls and does the
 * differencing, and getCOutputResult and getEOutputResult package the latest results. getNewData
 * fetches a snapshot, processes it only when its timestamp is newer than the last one, and appends
 * both results to bounded history lists, which the constructor first fills from TOTALWAITSHISTORY.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.emo.perf.metric.eng.MetricColType;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorThread;
import oracle.sysman.emo.perf.metric.eng.SubMetric;

import org.apache.log4j.Category;

public class SGAWaitSubMetric extends SubMetric {

	/**
	 * Each entry is an Object[2] of {MetricResult of class rates, sample Date}, capped at
	 * MAX_HIST_SIZE by getNewData.
	 */
	private ArrayList histCData;
	/**
	 * Same layout as histCData, but element 0 is the ArrayList[] of per-class event deltas built
	 * by processSample.
	 */
	private ArrayList histEData;

	/**
	 * Per-class cumulative totals of the previous sample (time1) and of the sample being processed
	 * (time2), indexed by the wait-class number read from each row.
	 */
	private float[] time1vals;
	private float[] time2vals;
	private float[] diffvals;
	/**
	 * One slot longer than the class count: index NUM_CLASSES (CPU_NUM) holds the CPU value, and
	 * the rest hold per-second class rates.
	 */
	private float[] ratevals;
	private ArrayList[] time1sample;
	/**
	 * Maps each event name to the cumulative wait time last seen for it, so each sample's
	 * per-event delta can be computed.
	 */
	private Map eventMap;

	private Date time1date;
	private Date time2date;

	private EMDClient m_clnt;
	private String m_targetName;
	private String m_targetType;

	/**
	 * The index of each name is the wait-class number in the data rows and matches the *_NUM
	 * constants below; getCOutputResult emits the class rows in this order.
	 */
	public final static String[] CLASSNAMES = { "Other", "Application",
			"Configuration", "Administrative", "Concurrency", "Commit",
			"Idle", "Network", "User I/O", "System I/O", "Scheduler",
			"Cluster" };

	public final static int NUM_CLASSES = CLASSNAMES.length;
	private boolean isFirst = true;

	public final static int OTHER_NUM = 0;
	public final static int APPLICATION_NUM = 1;
	public final static int CONFIGURATION_NUM = 2;
	public final static int ADMINISTRATIVE_NUM = 3;
	public final static int CONCURRENCY_NUM = 4;
	public final static int COMMIT_NUM = 5;
	public final static int IDLE_NUM = 6;
	public final static int NETWORK_NUM = 7;
	public final static int USER_NUM = 8;
	public final static int SYSTEM_NUM = 9;
	public final static int SCHEDULER_NUM = 10;
	public final static int CLUSTER_NUM = 11;

	private final static String CPU_STRING = "CPU Used";
	/**
	 * CPU gets the slot just past the last wait class, which is 12.
	 */
	private final static int CPU_NUM = NUM_CLASSES;

	/**
	 * Number of recent samples kept in each history list; once a list holds this many, the oldest
	 * is dropped before a new one is added.
	 */
	private static int MAX_HIST_SIZE = 240;

	private static final String WAIT_NAME_COL = "waitName";
	private static final String WAIT_TIME_COL = "waitTime";
	private static TypeHeader s_header;

	static {
		s_header = new TypeHeader();
		s_header.addColType(new ColType(WAIT_NAME_COL, Metric.TYPES[1]));
		s_header.addColType(new MetricColType(WAIT_TIME_COL, Metric.TYPES[0],
				0));

	}
	
	private static Category s_log = Category.getInstance("em.db.perf.sitemap");
	

	/**
	 * Reads the agent client and target name from the owning DbMetricCollectorTarget, so the
	 * collector thread's target must be of that type. The wait metric is queried as an
	 * oracle_database target, and history is loaded at once so callers see past data before the
	 * first live sample.
	 */
	public SGAWaitSubMetric(MetricCollectorThread par)
			throws Exception {

		super(par);

		time1vals = new float[NUM_CLASSES];
		time2vals = new float[NUM_CLASSES];
		diffvals = new float[NUM_CLASSES];
		ratevals = new float[NUM_CLASSES + 1];

		histCData = new ArrayList();
		histEData = new ArrayList();
		eventMap = new HashMap();

		DbMetricCollectorTarget collRef = (DbMetricCollectorTarget) getCollectorThread()
				.getTarget();

		m_clnt = collRef.getEMDClient();
		m_targetName = collRef.getTargetName();
		m_targetType = "oracle_database";

		thunkHistoricalData();
	}

	/**
	 * Collects one sample as a side effect that appends to history; the returned result is
	 * discarded.
	 */
	protected void getSample(Date atDate) throws Exception {
		getNewData(atDate, true);
	}

	public ArrayList getCHistoricalData() {
		return histCData;
	}

	public ArrayList getEHistoricalData() {
		return histEData;
	}

	/**
	 * Walks the history rows from last to first while walking the throughput history forward,
	 * pairing them by position, and stops at the shorter of the two. If the fetch or the
	 * throughput lookup fails, the history lists stay as they were.
	 */
	private void thunkHistoricalData() throws Exception {

		ArrayList tmpC = new ArrayList();
		ArrayList tmpE = new ArrayList();

		ArrayList waitHistRowSet = SGASubMetricUtils
				.getPayloads(SGASubMetricUtils.getData(m_clnt, m_targetName,
						m_targetType, "TOTALWAITSHISTORY"));

		if (waitHistRowSet == null) {
			s_log.error("Could not obtain TOTALWAITSHISTORY");
			return;
		}

		SGAThroughputSubMetric thSub = null;
		try{
			thSub = (SGAThroughputSubMetric) getCollectorThread().getThreadState(SGAThroughputSubMetric.class, new Date());
		}catch(Exception exception){
			s_log.error(exception,exception);
			return;
		}
		/*
		 * If unable to get throughput data then we will be unable to compute the time.
		 */
		ArrayList thTime = thSub.getCHistoricalData();
		for (int s = waitHistRowSet.size() - 1, t = 0; s >= 0
				&& t < thTime.size(); s--, t++) {

			Object[] rowData = (Object[]) waitHistRowSet.get(s);
			String currSample = (String) rowData[0];
			Date aDate = (Date) rowData[1];

			Object[] metData = (Object[]) thTime.get(t);
			// Each call diffs against the row processed just before it, so the first pair only
			// seeds the baseline and yields zero rates.
			processSample(currSample, aDate, ((Float) metData[0]).floatValue());

			MetricResult outputVals = getCOutputResult();
			ArrayList[] eOutvals = getEOutputResult();

			Object[] tmpSet = new Object[2];
			tmpSet[0] = outputVals;
			tmpSet[1] = aDate;
			Object[] eTmpSet = new Object[2];
			eTmpSet[0] = eOutvals;
			eTmpSet[1] = aDate;

			tmpC.add(tmpSet);
			tmpE.add(eTmpSet);
		}

		// The first event list reports each event's full cumulative time, because eventMap starts
		// empty.
		if (tmpE.size() > 3) { // remove the first 3 'diff' type samples
			tmpE.remove(0);
			tmpE.remove(0);
			tmpE.remove(0);
		}

		histCData = tmpC;
		histEData = tmpE;

	}

	public MetricResult getCNewData(Date atDate) throws Exception {
		return (MetricResult) getNewData(atDate, true);
	}

	public ArrayList[] getENewData(Date atDate) throws Exception {
		return (ArrayList[]) getNewData(atDate, false);
	}

	/**
	 * Synchronized so that the fetch, the freshness check and the history append for one snapshot
	 * are not interleaved with another caller's. cnote true returns the class MetricResult and
	 * false returns the ArrayList[] of event lists. It returns null if the fetch fails; when the
	 * snapshot is not newer, it returns the latest history entry, or null if history is empty.
	 */
	public synchronized Object getNewData(Date atDate, boolean cnote)
			throws Exception {

		boolean newSam = false;
		MetricResult outputVals = null;
		ArrayList[] eOutvals = null;

		ArrayList waitRowSet = SGASubMetricUtils
				.getPayloads(SGASubMetricUtils.getData(m_clnt, m_targetName,
						m_targetType, "TOTALWAITS"));

		if (waitRowSet == null) {
			s_log.error("Could not obtain TOTALWAITS");
			return null;
		}
		
		Object[] rowData = (Object[]) waitRowSet.get(0); // we only expect
															// one row
		String currSample = (String) rowData[0];
		Date aDate = (Date) rowData[1];
		
		SGAThroughputSubMetric thSub = null;
		try{
			thSub = (SGAThroughputSubMetric) getCollectorThread().getThreadState(SGAThroughputSubMetric.class, atDate);
		}catch(Exception exception){
			s_log.error(exception,exception);
			return null;
		}
		float cpuVal = 0;
		// A null throughput value leaves CPU at 0.
		Float cpuUsed = thSub.getCNewData(atDate);
		if (cpuUsed != null)
			cpuVal = cpuUsed.floatValue();

		// A snapshot whose timestamp is equal to or older than the last processed one counts as
		// already seen.
		if (time1date == null
				|| (time1date != null && time1date.compareTo(aDate) < 0)) {
			newSam = true;
		}

		if (newSam) {

			processSample(currSample, aDate, cpuVal);

			outputVals = getCOutputResult();
			eOutvals = getEOutputResult();

			if (histCData.size() == MAX_HIST_SIZE) {
				histCData.remove(0);
			}
			if (histEData.size() == MAX_HIST_SIZE) {
				histEData.remove(0);
			}
			Object[] tmpSet = new Object[2];
			tmpSet[0] = outputVals;
			tmpSet[1] = aDate;
			Object[] eTmpSet = new Object[2];
			eTmpSet[0] = eOutvals;
			eTmpSet[1] = aDate;

			histCData.add(tmpSet);
			histEData.add(eTmpSet);

		} else {

			if (histCData.size() > 0) {
				Object[] hisSample = (Object[]) histCData.get(histCData.size() - 1);
				outputVals = (MetricResult) hisSample[0];
			}
			if (histEData.size() > 0) {
				Object[] etmp = (Object[]) histEData.get(histEData.size() - 1);
				eOutvals = (ArrayList[]) etmp[0];
			}
		}

		if (cnote) {
			return outputVals;
		} else {
			return eOutvals;
		}
	}

	/**
	 * Rows give the event name at column 0, the class number at column 1 and the cumulative wait
	 * time at column 4, all as strings; a class number outside 0..11 or an unparsable value
	 * throws. Example: class 8 totals of 1500 and then 2100, with timestamps 60000 ms apart, give
	 * a diff of 600 over 60 s, a rate of 10 per second.
	 */
	private synchronized void processSample(String currSample, Date forTime,
			float cpuVal) {

		// per-class lists of (event name, time delta) pairs for this sample
		ArrayList[] tmpArray = new ArrayList[NUM_CLASSES];
		int z = 0;
		for (z = 0; z < NUM_CLASSES; z++) {
			tmpArray[z] = new ArrayList();
		}

		for (z = 0; z < NUM_CLASSES; z++) {
			time2vals[z] = 0;
		}

		ArrayList thisSet = SGASubMetricUtils.getPayloadRows(currSample);

		for (int q = 0; q < thisSet.size(); q++) {
			ArrayList row = (ArrayList) thisSet.get(q);
			String waitClass = (String) row.get(1);
			String waitTime = (String) row.get(4);

			int eClass = Integer.parseInt(waitClass);
			float wTime = Float.parseFloat(waitTime);
			time2vals[eClass] += wTime;

			// now insert event into mapping
			String eventName = (String) row.get(0);
			float timeDelta = 0;
			Float oTime = (Float) eventMap.get(eventName);

			if (oTime == null) {
				eventMap.put(eventName, new Float(wTime));
				timeDelta = wTime;
			} else {

				timeDelta = wTime - oTime.floatValue();
				// A drop in an event's total (e.g. 40 then 35) gives 0, so the event is left out
				// of this sample's list, but 35 becomes the new baseline.
				if (timeDelta < 0)
					timeDelta = 0;

				eventMap.remove(eventName);
				eventMap.put(eventName, new Float(wTime));
			}

			if (timeDelta > 0) {
				Object[] a = new Object[2];
				a[0] = eventName;
				a[1] = new Float(timeDelta);
				ArrayList cSet = tmpArray[eClass];
				cSet.add(a);
			}
		}

		// A fresh array is built on each call, so event lists already stored in history are never
		// overwritten.
		time1sample = tmpArray;

		this.time2date = forTime;

		// ratevals are not touched on this path, so the first C output carries their initial
		// zeros.
		if (isFirst) { // first time through - set time 1 only
			isFirst = false;
			time1date = time2date;
			System.arraycopy(time2vals, 0, time1vals, 0, NUM_CLASSES);
			return;
		}

		// else we have time1 vals and time 2 -> compute sample difference
		for (int i = 0; i < NUM_CLASSES; i++) {
			diffvals[i] = time2vals[i] - time1vals[i];
		}

		// getNewData only passes strictly newer dates, so secTime is positive on that path.
		float msTime = (time2date.getTime() - time1date.getTime());
		float secTime = msTime / 1000;

		for (int i = 0; i < NUM_CLASSES; i++) {
			ratevals[i] = diffvals[i] / secTime;
		}

		ratevals[CPU_NUM] = cpuVal;

		System.arraycopy(time2vals, 0, time1vals, 0, NUM_CLASSES);
		time1date = time2date;
	}

	private MetricResult getCOutputResult() {

		MetricResult metRes = new MetricResult();

		metRes.setTypeHdr(s_header);

		// The CPU row comes first, then one row per class in CLASSNAMES order.
		ValueRow v = metRes.addValueRow(metRes.getTypeHdr().getColTypes().size());
		v.setValue(WAIT_NAME_COL, CPU_STRING);
		v.setValue(WAIT_TIME_COL, ratevals[CPU_NUM]);

		for (int z = 0; z < NUM_CLASSES; z++) {

			ValueRow vRow = metRes.addValueRow(metRes.getTypeHdr().getColTypes()
					.size());
			vRow.setValue(WAIT_NAME_COL, CLASSNAMES[z]);
			vRow.setValue(WAIT_TIME_COL, ratevals[z]);
		}

		return metRes;
	}

	/**
	 * Returns the array itself; the same reference comes back until the next processSample.
	 */
	private ArrayList[] getEOutputResult() {
		return time1sample;
	}

	private int getCpuCount() {
		return 1;
	}

}
