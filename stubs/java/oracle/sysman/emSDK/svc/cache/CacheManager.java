package oracle.sysman.emSDK.svc.cache;

import javax.servlet.http.HttpSession;

/**
 * Stand-in for the console framework's object cache: objects kept in the user's session under a
 * name, each until its time to live (in milliseconds) has passed.
 */
public class CacheManager
{
  private static final String PREFIX = CacheManager.class.getName() + ".";

  /** An object and the time (ms since the epoch) it expires at; 0 never expires. */
  private static class Entry
  {
    final Object m_value;
    final long m_expires;

    Entry(Object value, long expires)
    {
      m_value = value;
      m_expires = expires;
    }
  }

  public Object getCachedObject(HttpSession session, String name)
  {
    Entry entry = (Entry) session.getAttribute(PREFIX + name);
    if (entry == null)
      return null;
    if (entry.m_expires != 0 && entry.m_expires < System.currentTimeMillis())
    {
      session.removeAttribute(PREFIX + name);
      return null;
    }
    return entry.m_value;
  }

  public void setCachedObject(HttpSession session, String name, Object value, long timeToLive)
  {
    session.setAttribute(PREFIX + name, new Entry(value, System.currentTimeMillis() + timeToLive));
  }

  /** Keeps the object for the whole session. */
  public void setCachedObject(HttpSession session, String name, Object value)
  {
    session.setAttribute(PREFIX + name, new Entry(value, 0));
  }

  public void resetCachedObject(HttpSession session, String name)
  {
    session.removeAttribute(PREFIX + name);
  }

  public void removeCachedObject(HttpSession session, String name)
  {
    session.removeAttribute(PREFIX + name);
  }
}
