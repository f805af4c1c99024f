/*
 * Subclasses pick the grouping key and the kind of AshDimensionData. processHierarchies adds each
 * record's count into fresh data under the record's key and wait state, and getData returns that
 * data.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * Rolls samples up by one key. Each processHierarchies call replaces the data with the counts of
 * the samples given.
 */
abstract class AshDimension
{
    private AshDimensionData m_data = null;

    protected abstract Object getKey(AshRawData record);

    protected abstract AshDimensionData newData();

    public void processHierarchies(AshRawData[] records)
    {
        AshDimensionData data = newData();
        for (int i = 0; i < records.length; i++)
            data.add(getKey(records[i]), records[i].getWaitStateIdx(), records[i].getCount());
        // The old data stays in place until the new data is complete, and then it is replaced
        // whole.
        m_data = data;
    }

    /**
     * The data of the top level (0), empty before the first processHierarchies.
     */
    public Object getData(int level)
    {
        return m_data == null ? newData() : m_data;
    }
}
