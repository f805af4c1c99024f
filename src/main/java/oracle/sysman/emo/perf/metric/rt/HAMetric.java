/*
 * Returns the latest WAITEVENTS payload of a database as a list of string rows, with columns
 * reordered and no dimension rollup. The drilldown context, which must be a HangDrilldownContext,
 * decides which agent client and target name are queried. With analysis area "global" the
 * context's instance is used; otherwise the collector's own target is used. History is never
 * prepopulated because prePopulate reports false.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emo.perf.metric.eng.MetricCached;
import oracle.sysman.emo.perf.metric.eng.MetricColType;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/** Collects session wait rows from the database's wait events payload,
  *  taken from a chosen instance when the analysis area is global.
  */
public class HAMetric extends MetricCached
{

  
  
  /**
   * Because prePopulate here reports false, the second read returns whatever the base class
   * already holds.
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
    return false;
  }

  
  protected MetricResult getData(Date refTime, Object drilldownContext) throws Exception
  {
    MetricResult result = null;

    result = new MetricResult();
    try
    {
      // Only the first payload entry is used; a null or empty list throws, and the exception is
      // logged and rethrown.
      ArrayList payloadList = getPayloads("WAITEVENTS", drilldownContext);
      Object o[] = (Object[])payloadList.get(0);
      String payload = (String)o[0];
      Date collectionTimestamp = (Date)o[1];
      ArrayList resultList = new ArrayList();
      ArrayList payloadRows = SGASubMetricUtils.getPayloadRows(payload);
      for (int i=0;i<payloadRows.size();i++)
      {
        ArrayList row = (ArrayList)payloadRows.get(i);
        // Output order: sid, SQL id, plan hash, file number, event, serial, user, program. For
        // example, a nine-column row yields "" as program; the wait state and wait class are
        // dropped.
        ArrayList record=new ArrayList();
        record.add((String)row.get(0));
        record.add((String)row.get(1));
        record.add((String)row.get(2));
        record.add((String)row.get(4));
        record.add((String)row.get(3));
        record.add((String)row.get(6));
        record.add((String)row.get(7));
        if (row.size() == 10)
          record.add((String)row.get(8));
        else
          record.add("");
        resultList.add(record);
      }
      result.setDataObject(resultList);

    }
    catch (Exception e)
    {
      if (s_log.isEnabledFor(Priority.ERROR))
        s_log.error(e, e);

      throw e;
    }
    return result;
  }


  private ArrayList getPayloads(String groupName, Object drilldownContext) throws Exception
  {
    DbMetricCollectorTarget oTarget = (DbMetricCollectorTarget)getCollectorThread().getTarget();
    EMDClient client = oTarget.getEMDClient();
    String targetName = oTarget.getTargetName();
    String targetType = "oracle_database";
    EMDClient instNumClnt = null;
    String instNumTgtName = null;
    instNumClnt = client;
    instNumTgtName = targetName;

    // A null context or a null analysis area throws here.
    HangDrilldownContext context = (HangDrilldownContext)drilldownContext;
    if (context.getAnalysisArea().equals("global"))
    {
      instNumClnt = context.getInstNumClnt();
      instNumTgtName = context.getInstNumTgtName();
    }

    ArrayList listofPayloads = SGASubMetricUtils.getPayloads(
        SGASubMetricUtils.getData(instNumClnt, instNumTgtName, targetType, groupName));

    return listofPayloads;
  }


  /**
   * The header is built once per class.
   */
  private static TypeHeader s_header;
  static
  {
    s_header = new TypeHeader();
    s_header.addColType(new MetricColType("dbObj", Metric.TYPES[1], 0));
  }
  private static Category s_log = Category.getInstance("em.db.perf.session");
}
