/*
 * Fetches the sga_stats metric from an agent and breaks its text value into timestamped samples,
 * then into rows of comma-separated fields. getData sends a query that names the wanted sub-query
 * through the METRIC_QUERY_NAME property; getPayloads turns the result into payload and Date
 * pairs; getPayloadRows splits one payload into fields. Expected failures are logged and reported
 * as null rather than thrown, so callers must check for null at each step.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.comm.NVProperty;
import oracle.sysman.emSDK.emd.comm.NoSuchMetricException;
import oracle.sysman.emSDK.emd.comm.NoSuchTargetException;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.apache.log4j.Category;

public class SGASubMetricUtils
{

    private SGASubMetricUtils()
    {
    }

    public static MetricResult getData(EMDClient emdclient, String targetName, String targetType, String queryName)
        throws Exception
    {
        // Checked before any agent call, so a target that is not enabled yields null without
        // contacting the agent.
        if(!SgaMetricCollectorTarget.getStatus().isEnableForTarget(null, targetName, targetType))
            return null;
        MetricResult metricresult = null;
        try
        {
            metricresult = emdclient.getMetric(makeQuery(queryName, targetName, targetType), false);
        }
        catch(NoSuchTargetException nosuchtargetexception)
        {
            s_log.error("NoSuchTargetException thrown");
            s_log.error(nosuchtargetexception, nosuchtargetexception);
            return null;
        }
        catch(NoSuchMetricException nosuchmetricexception)
        {
            s_log.error("NoSuchMetricException thrown");
            s_log.error(nosuchmetricexception, nosuchmetricexception);
            return null;
        }
        return metricresult;
    }

    private static MetricQuery makeQuery(String queryName, String targetName, String targetType)
    {
        MetricQuery metricquery = new MetricQuery(targetType, targetName, SGA_METRIC_NAME);
        NVProperty nvproperty = new NVProperty(SGA_METRIC_PROP, queryName);
        metricquery.addNVProperty(nvproperty);
        return metricquery;
    }

    /**
     * Each list element is an Object[2] holding the trimmed payload String at index 0 and its Date
     * at index 1.
     */
    public static ArrayList getPayloads(MetricResult metricresult)
    {
        ArrayList arraylist = new ArrayList();
        if(metricresult == null)
        {
            s_log.error("SGA MetricResult is null");
            return null;
        }
        Vector vector = metricresult.getValueRows();
        if(vector == null)
        {
            s_log.error("SGA valueRows is null");
            return null;
        }
        // Only the first column of the first row is read, so all samples must arrive in that one
        // string.
        ValueRow valuerow = (ValueRow)vector.elementAt(0);
        if(valuerow == null)
        {
            s_log.error("SGA row is null");
            return null;
        }
        String sampleStrs = valuerow.getValue(0);
        if(sampleStrs == null)
        {
            s_log.error("SGA sampleStrs is null");
            return null;
        }
        // Samples are separated by '$'; each starts with a timestamp line followed by its payload
        StringTokenizer stringtokenizer = new StringTokenizer(sampleStrs, "$");
        try
        {
            while(stringtokenizer.hasMoreElements()) 
            {
                Object entry[] = new Object[2];
                String sample = stringtokenizer.nextToken();
                // Splits at the first newline: the timestamp comes before it and the payload after
                // it. A sample without a newline gives -1 here, and substring then throws
                // StringIndexOutOfBoundsException, which the catch below does not handle.
                int i = sample.indexOf("\n");
                String timestampStr = sample.substring(0, i);
                String payload = sample.substring(i + 1);
                payload = payload.trim();
                // Yields year, month, day, hour, minute and second in that order; the month in the
                // text is 1-based, so 3 becomes Calendar value 2.
                StringTokenizer stringtokenizer1 = new StringTokenizer(timestampStr, " -:");
                // In the default time zone, at the whole second: a sample read again has the same Date.
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(Integer.parseInt(stringtokenizer1.nextToken()), Integer.parseInt(stringtokenizer1.nextToken()) - 1, Integer.parseInt(stringtokenizer1.nextToken()), Integer.parseInt(stringtokenizer1.nextToken()), Integer.parseInt(stringtokenizer1.nextToken()), Integer.parseInt(stringtokenizer1.nextToken()));
                Date date = calendar.getTime();
                entry[0] = payload;
                entry[1] = date;
                arraylist.add(entry);
            }
        }
        catch(NoSuchElementException nosuchelementexception)
        {
            s_log.error("NoSuchElementException thrown while parsing SGA data");
            s_log.error(nosuchelementexception, nosuchelementexception);
            return null;
        }
        return arraylist;
    }

    /**
     * Returns one list of String fields per line, e.g. a,b followed by c on the next line gives
     * [[a, b], [c]].
     */
    public static ArrayList getPayloadRows(String payloadStr)
    {
        if(payloadStr == null)
        {
            s_log.error("SGA payloadStr is null");
            return null;
        }
        ArrayList arraylist = new ArrayList();
        // StringTokenizer skips empty tokens, so blank lines vanish and a,,c yields [a, c], moving
        // later fields to lower positions.
        StringTokenizer stringtokenizer = new StringTokenizer(payloadStr, "\n");
        try
        {
            while(stringtokenizer.hasMoreElements()) 
            {
                ArrayList arraylist1 = new ArrayList();
                String row = stringtokenizer.nextToken();
                StringTokenizer stringtokenizer1 = new StringTokenizer(row, ",");
                while(stringtokenizer1.hasMoreElements()) 
                {
                    String field = stringtokenizer1.nextToken();
                    arraylist1.add(field);
                }
                arraylist.add(arraylist1);
            }
        }
        catch(NoSuchElementException nosuchelementexception)
        {
            s_log.error("Error getting payload rows");
            s_log.error(nosuchelementexception, nosuchelementexception);
            return null;
        }
        return arraylist;
    }

    private static String SGA_METRIC_NAME = "sga_stats";
    private static String SGA_METRIC_PROP = "METRIC_QUERY_NAME";
    private static Category s_log = Category.getInstance("em.db.perf.sitemap");

}
