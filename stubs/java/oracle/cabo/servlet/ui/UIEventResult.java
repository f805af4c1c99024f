package oracle.cabo.servlet.ui;

import oracle.cabo.servlet.Page;
import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.ui.data.DataProvider;

/**
 * Stand-in for the UI framework's event result that also hands the next page a data provider.
 */
public class UIEventResult extends EventResult
{
  private DataProvider m_dataProvider;

  public UIEventResult(Page page)
  {
    super(page);
  }

  public void setDataProvider(DataProvider dataProvider)
  {
    m_dataProvider = dataProvider;
  }

  public DataProvider getDataProvider()
  {
    return m_dataProvider;
  }
}
