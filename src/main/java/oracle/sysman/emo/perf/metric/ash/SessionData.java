package oracle.sysman.emo.perf.metric.ash;

/**
 * Sample counts by session id (Long keys).
 */
public class SessionData extends AshDimensionData
{
}
