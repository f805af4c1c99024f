package oracle.cabo.servlet.event;

import java.util.Map;

/**
 * Stand-in for the UI framework's page event: the parameters of an event.
 */
public class PageEvent
{
  private final Map m_parameters;

  public PageEvent(Map parameters)
  {
    m_parameters = parameters;
  }

  public Object getParameter(String name)
  {
    return m_parameters.get(name);
  }
}
