package oracle.sysman.emSDK.emd.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.emd.dtd.ColType;
import oracle.sysman.emSDK.emd.dtd.Metric;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emSDK.emd.dtd.TypeHeader;
import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Stand-in for the client of a management agent: answers a metric query from the stand-in
 * database's table standin_metric_values (target_name, target_type, metric_name, metric_key,
 * column_name, column_value, collected_at), whatever the agent URL. A query's name/value
 * properties select a sub-query: each value is appended to the metric name after a '/'
 * (sga_stats with METRIC_QUERY_NAME=WAITEVENTS reads metric 'sga_stats/WAITEVENTS'). The answer
 * is the latest collection (greatest collected_at): one value row per metric_key, one column per
 * column_name, both in the order inserted. A target without rows gives NoSuchTargetException, a
 * metric without rows NoSuchMetricException, a database that can't be read CommException.
 * A target's properties (getTarget) come from the repository tables mgmt_targets and
 * mgmt_target_properties.
 */
public class EMDClient
{
    private String m_url;

    private EMDClient(String url)
    {
        m_url = url;
    }

    public static EMDClient createRemoteEMDClient(String url)
    {
        return new EMDClient(url);
    }

    public MetricResult getMetric(MetricQuery query, boolean flag)
        throws CommException, NoSuchTargetException, NoSuchMetricException, MetricGetException
    {
        StringBuffer metricName = new StringBuffer(query.getMetricName());
        for (int i = 0; i < query.getNVProperties().size(); i++)
            metricName.append('/').append(((NVProperty) query.getNVProperties().elementAt(i)).getValue());
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = openDatabase();
            ps = conn.prepareStatement("SELECT metric_key, column_name, column_value, collected_at FROM standin_metric_values"
                + " WHERE target_name = ? AND target_type = ? AND metric_name = ? AND collected_at ="
                + " (SELECT MAX(collected_at) FROM standin_metric_values WHERE target_name = ? AND target_type = ? AND metric_name = ?)"
                + " ORDER BY _ROWID_");
            for (int i = 0; i < 2; i++)
            {
                ps.setString(3 * i + 1, query.getTargetName());
                ps.setString(3 * i + 2, query.getTargetType());
                ps.setString(3 * i + 3, metricName.toString());
            }
            rs = ps.executeQuery();
            Vector keys = new Vector();
            HashMap columns = new HashMap();
            Vector rows = new Vector();
            TypeHeader header = new TypeHeader();
            Timestamp collectedAt = null;
            while (rs.next())
            {
                String key = rs.getString(1);
                String column = rs.getString(2);
                if (!keys.contains(key))
                {
                    keys.addElement(key);
                    rows.addElement(new HashMap());
                }
                if (!columns.containsKey(column))
                {
                    columns.put(column, column);
                    header.addColType(new ColType(column, Metric.TYPES[1]));
                }
                ((HashMap) rows.elementAt(keys.indexOf(key))).put(column, rs.getString(3));
                collectedAt = rs.getTimestamp(4);
            }
            if (collectedAt == null)
            {
                JDBCUtil.close(ps, rs);
                rs = null;
                ps = conn.prepareStatement("SELECT COUNT(*) FROM standin_metric_values WHERE target_name = ? AND target_type = ?");
                ps.setString(1, query.getTargetName());
                ps.setString(2, query.getTargetType());
                rs = ps.executeQuery();
                rs.next();
                if (rs.getInt(1) == 0)
                    throw new NoSuchTargetException("no target " + query.getTargetName() + " (" + query.getTargetType() + ")");
                throw new NoSuchMetricException("no metric " + metricName + " for " + query.getTargetName());
            }
            MetricResult result = new MetricResult();
            result.setTypeHdr(header);
            result.setComputeTime(collectedAt.getTime());
            for (int i = 0; i < rows.size(); i++)
            {
                HashMap values = (HashMap) rows.elementAt(i);
                ValueRow row = result.addValueRow(header.getColTypes().size());
                for (int c = 0; c < header.getColTypes().size(); c++)
                    row.setValue(c, (String) values.get(((ColType) header.getColTypes().elementAt(c)).getName()));
            }
            return result;
        }
        catch (SQLException e)
        {
            throw new CommException("agent " + m_url + " unreachable: " + e.getMessage(), e);
        }
        finally
        {
            JDBCUtil.close(conn, ps, rs);
        }
    }

    public TargetInstance getTarget(String targetType, String targetName) throws CommException, NoSuchTargetException
    {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            conn = openDatabase();
            ps = conn.prepareStatement("SELECT p.property_name, p.property_value FROM mgmt_targets t"
                + " LEFT JOIN mgmt_target_properties p ON p.target_guid = t.target_guid"
                + " WHERE t.target_name = ? AND t.target_type = ?");
            ps.setString(1, targetName);
            ps.setString(2, targetType);
            rs = ps.executeQuery();
            Properties properties = new Properties();
            boolean found = false;
            while (rs.next())
            {
                found = true;
                if (rs.getString(1) != null && rs.getString(2) != null)
                    properties.setProperty(rs.getString(1), rs.getString(2));
            }
            if (!found)
                throw new NoSuchTargetException("no target " + targetName + " (" + targetType + ")");
            return new TargetInstance(properties);
        }
        catch (SQLException e)
        {
            throw new CommException("agent " + m_url + " unreachable: " + e.getMessage(), e);
        }
        finally
        {
            JDBCUtil.close(conn, ps, rs);
        }
    }

    private static Connection openDatabase() throws SQLException
    {
        return new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
            ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
    }
}
