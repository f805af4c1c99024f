/*
 * Adapts EnvironmentCheckDataSource for display: check keys in column 0 come back as localized
 * text, Boolean cells in column 1 come back as one shared CheckBoxBean, and a posted "on" is
 * turned into Boolean.TRUE before it is passed to the superclass. reset and isAllSelected act on
 * the wrapped data.
 */
package oracle.sysman.emo.util.workload;

import java.util.ResourceBundle;

import oracle.cabo.ui.beans.form.CheckBoxBean;
import oracle.sysman.db.rsc.workload.CaptureMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class EnvironmentCheckUIDataSource extends SimpleTableUIDataSource
{
  public static final String SOURCE_NAME = "environmentCheckUIDataSource";
  public static final String ON = "on";
  private EnvironmentCheckDataSource m_dataSource;
  /**
   * Single checkbox reused for every row; getDataAt sets its state and returns it, so its value
   * reflects the last row asked for and must be rendered before the next request.
   */
  private CheckBoxBean m_acknowledge;

  public EnvironmentCheckUIDataSource(EnvironmentCheckDataSource environmentcheckdatasource)
  {
    super(environmentcheckdatasource);
    m_dataSource = null;
    m_acknowledge = new CheckBoxBean();
    m_dataSource = environmentcheckdatasource;
    setIndexOfFirstVisibleRow(0);
    ResourceBundle resourcebundle = m_dataSource.getResourceBundle(CaptureMsg.class.getName());
    m_acknowledge.setShortDesc(resourcebundle.getString("ACKNOWLEDGE"));
  }

  public EnvironmentCheckUIDataSource getEnvironmentCheckUIDataSource()
  {
    return this;
  }

  public int getColumnAlignment(int column)
  {
    if(column == 1)
      return 203;
    else
      return super.getColumnAlignment(column);
  }

  // A checked box is submitted as "on"
  public void setDataAt(int row, int column, Object value)
  {
    // Any other value, including other strings, is passed on unchanged.
    if(column == 1 && (value instanceof String) && "on".equals(value))
      value=Boolean.TRUE;
    super.setDataAt(row, column, value);
  }

  public Object getDataAt(int row, int column)
  {
    if(row >= 0 && row < m_dataSource.getRowCount())
    {
      Object value = m_dataSource.getDataAt(row, column);
      ResourceBundle resourcebundle = m_dataSource.getResourceBundle(CaptureMsg.class.getName());
      if(value != null && (value instanceof String) && column == 0)
        return resourcebundle.getString((String)value);
      if(value instanceof Boolean && column == 1)
      {
        if(value != null)
          m_acknowledge.setChecked(((Boolean)value).booleanValue());
        else
          m_acknowledge.setChecked(false);
        // The name is the column index, so every row's checkbox carries the name "1".
        m_acknowledge.setName(String.valueOf(column));
        return m_acknowledge;
      } else
      {
        return value;
      }
    } else
    {
      return null;
    }
  }

  /**
   * Clears every acknowledgement through this class's setDataAt, last row first.
   */
  public void reset()
  {
    for(int i = m_dataSource.getRowCount() - 1; i >= 0; i--)
      setDataAt(i, 1, Boolean.FALSE);

  }

  public boolean isAllSelected()
  {
    return m_dataSource.isAllSelected();
  }


}
