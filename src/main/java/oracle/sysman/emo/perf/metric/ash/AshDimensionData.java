/*
 * Accumulates one array of sample counts per key, with one slot per wait state; AshDimension fills
 * it and pages read it.
 */
package oracle.sysman.emo.perf.metric.ash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sample counts of one dimension: for each key (a SQL, a session, a file), the count in each
 * wait state (AshHelper.WAIT_STATES), keys in the order first seen.
 */
public class AshDimensionData
{
    private LinkedHashMap m_counts = new LinkedHashMap();

    void add(Object key, int waitStateIdx, int count)
    {
        long[] counts = (long[]) m_counts.get(key);
        if (counts == null)
        {
            counts = new long[AshHelper.WAIT_STATES.length];
            m_counts.put(key, counts);
        }
        // Repeated keys add up: adding (k, 0, 3) and then (k, 0, 2) leaves 5 in the CPU slot. An
        // index outside 0 to 12 throws ArrayIndexOutOfBoundsException.
        counts[waitStateIdx] += count;
    }

    /** key -> long[] of counts by wait state */
    public Map getCounts()
    {
        return m_counts;
    }
}
