package oracle.sysman.emo.perf.metric.ash;

/**
 * Sample counts by file number (Integer keys).
 */
public class FileData extends AshDimensionData
{
}
