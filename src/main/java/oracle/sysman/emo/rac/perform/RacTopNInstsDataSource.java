/*
 * Reads the bean's name list anew on each call rather than copying it, and builds a fresh row for
 * each index, so the table follows any later change to the list.
 */
package oracle.sysman.emo.rac.perform;


import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;

/**
 * The top instances of a cluster database chart (RacHealth.m_topNInstsList), each with the link of
 * its name in the chart's image map.
 */
public class RacTopNInstsDataSource implements DataObjectList
{
  private final RacHealth m_bean;
  private EmChartImageMapDataSource m_nameMap;

  RacTopNInstsDataSource(RacHealth bean)
  {
    m_bean = bean;
  }

  public void setNameMap(EmChartImageMapDataSource nameMap)
  {
    m_nameMap = nameMap;
  }

  public int getLength()
  {
    // A null list reads as an empty table.
    return m_bean.m_topNInstsList == null ? 0 : m_bean.m_topNInstsList.size();
  }

  public DataObject getItem(int index)
  {
    Object name = m_bean.m_topNInstsList.get(index);
    DictionaryData row = new DictionaryData();
    row.put("instance", name);
    // Before a name map is set, each row's link is null.
    row.put("link", m_nameMap == null ? null : m_nameMap.getLink(name));
    return row;
  }
}
