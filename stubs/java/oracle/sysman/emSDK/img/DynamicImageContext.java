package oracle.sysman.emSDK.img;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the console's image request context: the servlet context, request and response
 * of one image request, handed to an ImageFactory.
 */
public class DynamicImageContext
{
    private final ServletContext m_servletContext;
    private final HttpServletRequest m_request;
    private final HttpServletResponse m_response;

    public DynamicImageContext(ServletContext servletContext,
                               HttpServletRequest request,
                               HttpServletResponse response)
    {
        m_servletContext = servletContext;
        m_request = request;
        m_response = response;
    }

    public ServletContext getServletContext()
    {
        return m_servletContext;
    }

    public HttpServletRequest getHttpServletRequest()
    {
        return m_request;
    }

    public HttpServletResponse getHttpServletResponse()
    {
        return m_response;
    }
}
