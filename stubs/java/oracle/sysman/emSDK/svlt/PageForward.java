package oracle.sysman.emSDK.svlt;

/**
 * Stand-in for the console framework's page forward: the path a page handler forwards or
 * redirects to.
 */
public class PageForward
{
    private String m_path;
    private boolean m_redirect;

    public PageForward(String path, boolean redirect)
    {
        m_path = path;
        m_redirect = redirect;
    }

    public String getPath()
    {
        return m_path;
    }

    public void setPath(String path)
    {
        m_path = path;
    }

    public boolean isRedirect()
    {
        return m_redirect;
    }
}
