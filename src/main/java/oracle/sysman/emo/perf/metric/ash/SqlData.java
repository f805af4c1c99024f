package oracle.sysman.emo.perf.metric.ash;

/**
 * Sample counts by SQL id (String keys).
 */
public class SqlData extends AshDimensionData
{
}
