package oracle.sysman.emSDK.chart;

/**
 * Stand-in for the console framework's description of one area of a chart image: its text and
 * link (null for none).
 */
public class EmChartImageMapItem
{
  private final String m_text;
  private final String m_link;

  public EmChartImageMapItem(String text, String link)
  {
    m_text = text;
    m_link = link;
  }

  public String toString()
  {
    return m_link == null ? m_text : m_text + " -> " + m_link;
  }
}
