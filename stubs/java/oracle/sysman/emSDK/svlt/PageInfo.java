package oracle.sysman.emSDK.svlt;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the console framework's page information: the request, response and context of
 * one page request, the page's properties and the file the page shows.
 */
public class PageInfo
{
    private final Map m_properties;
    private final ServletContext m_context;
    private final HttpServletRequest m_request;
    private final HttpServletResponse m_response;
    private String m_fileName;

    public PageInfo(Map properties, ServletContext context, HttpServletRequest request,
                    HttpServletResponse response)
    {
        m_properties = properties;
        m_context = context;
        m_request = request;
        m_response = response;
    }

    public Map getProperties()
    {
        return m_properties;
    }

    public ServletContext getServletContext()
    {
        return m_context;
    }

    public HttpServletRequest getServletRequest()
    {
        return m_request;
    }

    public HttpServletResponse getServletResponse()
    {
        return m_response;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public void setFileName(String fileName)
    {
        m_fileName = fileName;
    }
}
