package oracle.sysman.emSDK.page.msg;

/**
 * Stand-in for the console framework's message handed from one page to the next: a body object.
 */
public class InterPageMessage
{
  private Object m_body;

  public Object getBody()
  {
    return m_body;
  }

  public void setBody(Object body)
  {
    m_body = body;
  }
}
