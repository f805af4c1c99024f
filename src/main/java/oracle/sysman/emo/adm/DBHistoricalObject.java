/*
 * Adds an instance and a time interval to a monitoring bean, for pages that show a stretch of
 * history. The subclass sets both before reading its data in init.
 */
package oracle.sysman.emo.adm;

import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A monitoring bean that shows a time interval of the instance's history.
 */
public abstract class DBHistoricalObject extends DBMonitoringObject
{
    private OraInstance m_instance;
    private TimeInterval m_timeInterval;

    public OraInstance getInstance()
    {
        return m_instance;
    }

    public void setInstance(OraInstance instance)
    {
        m_instance = instance;
    }

    public TimeInterval getTimeInterval()
    {
        return m_timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval)
    {
        m_timeInterval = timeInterval;
    }

    /** Reads the bean's data; reading history fails only with SQLException. */
    protected void init(EMConnection connection) throws SQLException
    {
    }

    /** The current time. */
    public Timestamp now()
    {
        // A new Timestamp is made on each call, so two calls can return different times.
        return new Timestamp(System.currentTimeMillis());
    }
}
