package oracle.sysman.emSDK.chart;

import java.util.List;

/**
 * Stand-in for the console framework's stacked bar ("cigar") of a table cell: each row of the data
 * is a bar of segments (percentages) drawn with the colour chips given and described by the map
 * items given; a bar is returned as its description, width:segment colour text, ...
 */
public class StackedCigar
{
  private final List m_data;
  private String[] m_colorChips = new String[0];
  private int m_columnWidth;
  private EmChartImageMapItem[][] m_descriptors = new EmChartImageMapItem[0][];

  /** @param data one double[] of segment values for each bar */
  public StackedCigar(List data)
  {
    m_data = data;
  }

  public void setSegmentColorChips(String[] colorChips)
  {
    m_colorChips = colorChips;
  }

  public void setColumnWidth(int columnWidth)
  {
    m_columnWidth = columnWidth;
  }

  public void setSegmentDescriptors(EmChartImageMapItem[][] descriptors)
  {
    m_descriptors = descriptors;
  }

  public Object getCigar(int index)
  {
    double[] values = (double[]) m_data.get(index);
    StringBuffer sb = new StringBuffer("cigar[").append(m_columnWidth);
    for (int i = 0; i < values.length; i++)
    {
      sb.append(i == 0 ? ": " : ", ").append(values[i]);
      if (i < m_colorChips.length)
        sb.append(' ').append(m_colorChips[i]);
      if (index < m_descriptors.length && i < m_descriptors[index].length && m_descriptors[index][i] != null)
        sb.append(' ').append(m_descriptors[index][i]);
    }
    return sb.append(']').toString();
  }
}
