/*
 * Tracks a background process run by a SimpleProcessThread, giving it a unique id and linking
 * itself to the thread when constructed. The page sets the title, URLs, success message and
 * connection before startProcessing starts the thread. The thread reports its end through
 * processingFinished, and the status getters share the object lock with it, so a polling page sees
 * a consistent done flag and error together.
 */
package oracle.sysman.db.adm.inst;

import java.util.Locale;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * A long-running process shown on the process page until its thread ends: its id, title, steps,
 * the URLs to go to on success, error and cancel, and its outcome.
 */
public class SimpleProcessBean
{
    /**
     * The last id handed out; it is read and written only inside the synchronized static nextId.
     */
    private static long s_lastId = 0;

    private final String m_processId;
    private final Locale m_locale;
    private final SimpleProcessThread m_thread;
    private EMConnection m_connection;
    private String m_successURL;
    private String m_errorURL;
    private String m_cancelURL;
    private String m_controllerDest;
    private String m_title;
    private String m_successMsg;
    private Vector m_steps = new Vector();
    private boolean m_done = false;
    private boolean m_cancelled = false;
    private String m_error;

    public SimpleProcessBean(Locale locale, SimpleProcessThread thread)
    {
        // The id is taken before the thread is linked, so it is fixed for the bean's whole
        // lifetime.
        m_processId = nextId();
        m_locale = locale;
        m_thread = thread;
        // The thread receives this bean before it can be started, so it can report back through
        // processingFinished.
        thread.setProcessBean(this);
    }

    private static synchronized String nextId()
    {
        long id = System.currentTimeMillis();
        // Ids stay increasing even when calls fall in the same millisecond or the clock goes back:
        // two calls at time 1000 give "1000" and then "1001".
        if (id <= s_lastId)
            id = s_lastId + 1;
        s_lastId = id;
        return String.valueOf(id);
    }

    public String getProcessId()
    {
        return m_processId;
    }

    public void startProcessing()
    {
        // Only starts the thread; the outcome is known once processingFinished has been called.
        m_thread.start();
    }

    synchronized void processingFinished(String error)
    {
        // A null error means success; setting the error before the done flag under the lock means
        // readers never see done without the matching error.
        m_error = error;
        m_done = true;
    }

    /**
     * True once the thread ended without an error.
     */
    public synchronized boolean processingDone()
    {
        // False while running and also false after a failure, so callers need encounterErrors to
        // tell a failure from a process still running.
        return m_done && m_error == null;
    }

    public synchronized boolean processingCancelled()
    {
        return m_cancelled;
    }

    public synchronized boolean encounterErrors()
    {
        // Can only be true after processingFinished was called with a non-null error.
        return m_error != null;
    }

    public synchronized String getError()
    {
        return m_error;
    }

    public EMConnection getEMConnection()
    {
        return m_connection;
    }

    public void setEMConnection(EMConnection connection)
    {
        m_connection = connection;
    }

    public String getSuccessURL()
    {
        return m_successURL;
    }

    public void setSuccessURL(String successURL)
    {
        m_successURL = successURL;
    }

    public String getErrorURL()
    {
        return m_errorURL;
    }

    public void setErrorURL(String errorURL)
    {
        m_errorURL = errorURL;
    }

    public String getCancelURL()
    {
        return m_cancelURL;
    }

    public void setCancelURL(String cancelURL)
    {
        m_cancelURL = cancelURL;
    }

    public String getControllerDest()
    {
        return m_controllerDest;
    }

    public void setControllerDest(String controllerDest)
    {
        m_controllerDest = controllerDest;
    }

    public String getTitle()
    {
        return m_title;
    }

    public void setTitle(String title)
    {
        m_title = title;
    }

    public String getSuccessMsg()
    {
        return m_successMsg;
    }

    public void setSuccessMsg(String successMsg)
    {
        m_successMsg = successMsg;
    }

    public void addStep(String step)
    {
        // Steps are kept in the order they are added.
        m_steps.addElement(step);
    }

    public String toString()
    {
        // For example "process 1001 Backup done", "process 1001 Backup error: msg" or "process
        // 1001 Backup running"; a null title prints as nothing.
        return "process " + m_processId + " " + (m_title == null ? "" : m_title) + (m_done ? (m_error == null ? " done" : " error: " + m_error) : " running");
    }
}
