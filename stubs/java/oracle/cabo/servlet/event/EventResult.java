package oracle.cabo.servlet.event;

import oracle.cabo.servlet.Page;

/**
 * Stand-in for the UI framework's event result: the page an event handler sends the user to.
 */
public class EventResult
{
  private final Page m_page;

  public EventResult(Page page)
  {
    m_page = page;
  }

  public Page getPage()
  {
    return m_page;
  }
}
