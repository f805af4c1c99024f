/*
 * Groups samples by SQL id string; records without an SQL id share one null key.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Samples by SQL id.
 */
public class AshSqlDimension extends AshDimension
{
    protected Object getKey(AshRawData record)
    {
        return record.getSqlId();
    }

    protected AshDimensionData newData()
    {
        return new SqlData();
    }
}
