/*
 * Caches the workload repository snapshot ids and end times of one database instance, loading both
 * with a single query on first use. Every public reader is synchronized and calls loadSnapshots
 * first, so the two arrays are filled together and stay index-aligned. invalidateSnapshots nulls
 * them, which makes the next reader query again. The connection can be swapped between requests
 * without dropping the cache.
 */
package oracle.sysman.emo.model;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.TimeZone;
import java.util.Vector;

import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * One instance of a database (DBID and instance number) and the workload repository snapshots
 * taken of it, read once and kept until invalidated.
 */
public class OraInstance
{
    /**
     * Not final, because refreshConnection replaces it; it is used only while loading snapshots.
     */
    private EMConnection m_connection;
    private final long m_dbId;
    private final int m_instanceNumber;
    /**
     * Null means not loaded yet; an empty array means the instance has no snapshots.
     */
    private int[] m_snapshotIds;
    private Timestamp[] m_snapshotTimestamps;

    public OraInstance(EMConnection connection, long dbId, int instanceNumber)
    {
        m_connection = connection;
        m_dbId = dbId;
        m_instanceNumber = instanceNumber;
    }

    public long getDbId()
    {
        return m_dbId;
    }

    public int getInstanceNumber()
    {
        return m_instanceNumber;
    }

    /** Uses the connection of the current request from now on. */
    public void refreshConnection(EMConnection connection)
    {
        m_connection = connection;
    }

    /** Drops the snapshots read, so that the next call reads them again. */
    public synchronized void invalidateSnapshots()
    {
        m_snapshotIds = null;
        m_snapshotTimestamps = null;
    }

    public synchronized int[] getSnapshotIDs() throws SQLException
    {
        loadSnapshots();
        return m_snapshotIds;
    }

    /** The end time of each snapshot, in the order of getSnapshotIDs. */
    public synchronized Timestamp[] getSnapshotTimestamps() throws SQLException
    {
        loadSnapshots();
        return m_snapshotTimestamps;
    }

    /** The id of the newest snapshot, or -1 when there is none. */
    public synchronized int getLatestSnapshotId() throws SQLException
    {
        loadSnapshots();
        // The query orders ids by snap_id, so the last element is the newest; for example, ids
        // {10, 11, 12} give 12.
        return m_snapshotIds.length == 0 ? -1 : m_snapshotIds[m_snapshotIds.length - 1];
    }

    /**
     * Runs with the object's lock held, since every caller is a synchronized method.
     */
    private void loadSnapshots() throws SQLException
    {
        if (m_snapshotIds != null)
            return;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Vector ids = new Vector();
        Vector times = new Vector();
        try
        {
            stmt = m_connection.prepareStatement("SELECT snap_id, end_interval_time FROM dba_hist_snapshot"
                + " WHERE dbid = ? AND instance_number = ? ORDER BY snap_id");
            stmt.setLong(1, m_dbId);
            stmt.setInt(2, m_instanceNumber);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                ids.addElement(new Integer(rs.getInt(1)));
                times.addElement(rs.getTimestamp(2));
            }
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
        // The arrays are assigned only after the query succeeds, so a failed read leaves the cache
        // unloaded and the next call tries again.
        m_snapshotIds = new int[ids.size()];
        for (int i = 0; i < m_snapshotIds.length; i++)
            m_snapshotIds[i] = ((Integer)ids.elementAt(i)).intValue();
        m_snapshotTimestamps = (Timestamp[])times.toArray(new Timestamp[times.size()]);
    }

    /** The end times of the snapshots within the interval (its ends included), oldest first. */
    public synchronized Timestamp[] getSnapshotTimestamps(Interval interval) throws SQLException
    {
        loadSnapshots();
        Vector within = new Vector();
        // Scans every cached time and keeps the cached order, which is snap_id order.
        for (int i = 0; i < m_snapshotTimestamps.length; i++)
            if (!m_snapshotTimestamps[i].before(interval.getStartTime()) && !m_snapshotTimestamps[i].after(interval.getEndTime()))
                within.addElement(m_snapshotTimestamps[i]);
        return (Timestamp[])within.toArray(new Timestamp[within.size()]);
    }

    /** The time zone of the instance: the stand-in database runs with the console's. */
    public TimeZone getInstanceTimeZone()
    {
        return TimeZone.getDefault();
    }
}
