package oracle.cabo.servlet;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the UI framework's context of one page request: the servlet request and
 * context that event handlers and data providers reach through it.
 */
public class BajaContext
{
  private final ServletContext m_servletContext;
  private final HttpServletRequest m_request;

  public BajaContext(ServletContext servletContext, HttpServletRequest request)
  {
    m_servletContext = servletContext;
    m_request = request;
  }

  public HttpServletRequest getServletRequest()
  {
    return m_request;
  }

  public ServletContext getServletContext()
  {
    return m_servletContext;
  }

  /** The service of the given type: the servlet context, or null for a type it does not hold. */
  public Object getService(Class type, Object key)
  {
    return type.isInstance(m_servletContext) ? m_servletContext : null;
  }
}
