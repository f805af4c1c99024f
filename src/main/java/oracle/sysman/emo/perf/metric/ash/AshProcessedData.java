/*
 * Holds one object per dimension slot, each null until set; a slot outside 0 to dimensions - 1
 * throws ArrayIndexOutOfBoundsException.
 */
package oracle.sysman.emo.perf.metric.ash;

/**
 * The rolled-up data of each dimension, by slot.
 */
public class AshProcessedData
{
    private Object[] m_dimensionData;

    public AshProcessedData(int dimensions)
    {
        m_dimensionData = new Object[dimensions];
    }

    public void setDimensionData(int slot, Object data)
    {
        m_dimensionData[slot] = data;
    }

    public Object getDimensionData(int slot)
    {
        return m_dimensionData[slot];
    }
}
