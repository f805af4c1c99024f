/*
 * Holds the state a monitoring page bean shares with its page: the target, the client's locale, a
 * timestamp, the page properties and context path. It also keeps the servlet objects as an array
 * and the database connection. A caller fills these through the setters and then calls initialize,
 * which stores the connection and runs the subclass's init to read data. The servlet accessors
 * read fixed positions in the credentials array.
 */
package oracle.sysman.emo.adm;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The base of the monitoring page beans: the target the page shows, the client's locale, the
 * page's properties and web context, and the database connection the bean reads from.
 */
public abstract class DBMonitoringObject
{
    private Locale m_locale;
    private String m_targetName;
    private String m_targetType;
    private Timestamp m_timestamp;
    private Map m_pageProperties;
    private String m_contextPath;
    /**
     * Holds the page's servlet context at index 0 and request at index 1; the comment on
     * getCredentials names the response as the third element.
     */
    private Object[] m_credentials;
    private EMConnection m_connection;

    /**
     * Keeps the connection and lets the bean read its data (init).
     */
    public void initialize(EMConnection connection) throws Exception
    {
        // The connection is stored before init runs, so an init that calls getConnection already
        // sees it.
        m_connection = connection;
        // Any exception from the subclass's reading passes straight out to the caller of
        // initialize.
        init(connection);
    }

    /** Reads the bean's data; the beans override it. */
    protected void init(EMConnection connection) throws Exception
    {
    }

    public EMConnection getConnection()
    {
        return m_connection;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public String getTargetName()
    {
        return m_targetName;
    }

    public void setTargetName(String targetName)
    {
        m_targetName = targetName;
    }

    public String getTargetType()
    {
        return m_targetType;
    }

    public void setTargetType(String targetType)
    {
        m_targetType = targetType;
    }

    public Timestamp getTimestamp()
    {
        return m_timestamp;
    }

    public void setTimestamp(Timestamp timestamp)
    {
        m_timestamp = timestamp;
    }

    public Map getPageProperties()
    {
        return m_pageProperties;
    }

    public void setPageProperties(Map pageProperties)
    {
        m_pageProperties = pageProperties;
    }

    public String getContextPath()
    {
        return m_contextPath;
    }

    public void setContextPath(String contextPath)
    {
        m_contextPath = contextPath;
    }

    /**
     * The web context of the page: servlet context, request and response, in that order.
     */
    public Object[] getCredentials()
    {
        return m_credentials;
    }

    public void setCredentials(Object[] credentials)
    {
        m_credentials = credentials;
    }

    public ServletContext getServletContext()
    {
        // Gives null when no credentials were set. An array with a different order makes the cast
        // throw ClassCastException.
        return m_credentials == null ? null : (ServletContext)m_credentials[0];
    }

    public HttpServletRequest getServletRequest()
    {
        // Reads index 1, so the array needs at least two elements or this throws
        // ArrayIndexOutOfBoundsException.
        return m_credentials == null ? null : (HttpServletRequest)m_credentials[1];
    }
}
