/*
 * Groups samples by file number, boxed as Integer so that equal numbers share one map entry.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Samples by file number.
 */
public class AshFileDimension extends AshDimension
{
    protected Object getKey(AshRawData record)
    {
        return new Integer(record.getFileNum());
    }

    protected AshDimensionData newData()
    {
        return new FileData();
    }
}
