package oracle.cabo.ui.data;

import java.util.ArrayList;
import java.util.List;

import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's message data: the messages collected for a page, which a
 * data provider hands to it (selected by "messages").
 */
public class MessageData implements DataObject
{
  private final List m_messages = new ArrayList();

  public void addMessage(String message)
  {
    m_messages.add(message);
  }

  public Object selectValue(RenderingContext context, Object select)
  {
    return "messages".equals(select) ? m_messages : null;
  }

  /** A provider that answers every data name with these messages. */
  public DataProvider toDataProvider()
  {
    return new DataProvider()
    {
      public DataObject getDataObject(RenderingContext context, String namespace, String name)
      {
        return MessageData.this;
      }
    };
  }

  public String toString()
  {
    return "messages=" + m_messages;
  }
}
