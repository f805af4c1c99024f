/*
 * Extends the emSDK column type with an int of flags given at construction; the name and type are
 * passed on to ColType.
 */
package oracle.sysman.emo.perf.metric.eng;

import oracle.sysman.emSDK.emd.dtd.ColType;

/**
 * A column of a metric that the console computes itself: a column type with flags.
 */
public class MetricColType extends ColType
{
    private int m_flags;

    public MetricColType(String name, String type, int flags)
    {
        super(name, type);
        m_flags = flags;
    }

}
