/*
 * Groups samples by session id, boxed as Long so that equal ids share one map entry.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Samples by session id.
 */
public class AshSessionDimension extends AshDimension
{
    protected Object getKey(AshRawData record)
    {
        return new Long(record.getSessionId());
    }

    protected AshDimensionData newData()
    {
        return new SessionData();
    }
}
