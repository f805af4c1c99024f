/*
 * Holds what the page for a down database target needs: whether the repository is also down, the
 * agent's URL given to initialize, and the message of the availability alert. It also decides
 * whether to show listener details, by looking for ORA-125 anywhere in that message.
 */
package oracle.sysman.emo.smap;

import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * The bean of the page shown while a database target is down: the agent that reports on the
 * target's components.
 */
public class TargetDownBean extends DBMonitoringObject
{
    private String m_emdURL;
    private boolean m_repositoryDown;
    private String m_responseAlert;

    public TargetDownBean()
    {
    }

    /** A bean for a target that is down while the repository is up (false) or down (true). */
    public TargetDownBean(boolean repositoryDown)
    {
        m_repositoryDown = repositoryDown;
    }

    /** The message of the target's availability (response) alert, or null. */
    public void setResponseAlert(String responseAlert)
    {
        m_responseAlert = responseAlert;
    }

    public String getResponseAlert()
    {
        return m_responseAlert;
    }

    /**
     * Whether the page shows the listener's part in the outage: the response alert is a listener
     * (network) error, ORA-125nn.
     */
    public boolean getShowListenerResponseDetails()
    {
        // This is a substring test, so "ORA-12541" or "ORA-12514" in any part of the message
        // matches; a null alert means no details.
        return m_responseAlert != null && m_responseAlert.indexOf("ORA-125") != -1;
    }

    /** Takes the URL of the agent that monitors the target. */
    public void initialize(String emdURL)
    {
        m_emdURL = emdURL;
    }

    public String toString()
    {
        return "TargetDownBean target=" + getTargetName() + " agent=" + m_emdURL;
    }
}
