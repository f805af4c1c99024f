package oracle.sysman.emSDK.chart;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the console framework's chart image map: the link of each named item of a chart
 * (a series or a legend entry), for the areas of the chart's image.
 */
public class EmChartImageMapDataSource
{
  private final Map m_links = new LinkedHashMap();
  private Object[] m_legendItems;

  public void setLink(Object name, String link)
  {
    m_links.put(name, link);
  }

  /** The link of the item, or null. */
  public String getLink(Object name)
  {
    return (String)m_links.get(name);
  }

  /** The legend items of the chart (the names its legend links). */
  public void setLegendItems(Object[] legendItems)
  {
    m_legendItems = legendItems;
  }

  public Object[] getLegendItems()
  {
    return m_legendItems;
  }

  public String toString()
  {
    return m_legendItems == null ? m_links.toString()
      : m_links.toString() + " legendItems=" + java.util.Arrays.asList(m_legendItems);
  }
}
