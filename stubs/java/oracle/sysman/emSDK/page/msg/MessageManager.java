package oracle.sysman.emSDK.page.msg;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the console framework's inter-page messages: a message is kept in the user's
 * session under a number that is appended to the next page's URL (parameter emMsgId), and that
 * page consumes it once.
 */
public class MessageManager
{
  private static final String PARAM = "emMsgId";
  private static final String ATTR = MessageManager.class.getName();

  private final HttpSession m_session;

  private MessageManager(HttpSession session)
  {
    m_session = session;
  }

  public static MessageManager getInstance(HttpServletRequest request)
  {
    return new MessageManager(request.getSession(true));
  }

  /** Keeps the message and returns the URL with its number appended. */
  public String appendToURL(String url, InterPageMessage msg)
  {
    synchronized (m_session)
    {
      Map messages = getMessages(m_session);
      String id = String.valueOf(messages.size() + 1);
      while (messages.containsKey(id))
        id = id + "0";
      messages.put(id, msg);
      return url + (url.indexOf('?') < 0 ? "?" : "&") + PARAM + "=" + id;
    }
  }

  /** The message whose number the request carries, removed from the session; null if none. */
  public static InterPageMessage consumeMessage(HttpServletRequest request)
  {
    String id = request.getParameter(PARAM);
    HttpSession session = request.getSession(false);
    if (id == null || session == null)
      return null;
    synchronized (session)
    {
      return (InterPageMessage) getMessages(session).remove(id);
    }
  }

  private static Map getMessages(HttpSession session)
  {
    Map messages = (Map) session.getAttribute(ATTR);
    if (messages == null)
    {
      messages = new HashMap();
      session.setAttribute(ATTR, messages);
    }
    return messages;
  }
}
