/*
 * Runs the work of a process on a daemon thread and reports how it ended to a SimpleProcessBean.
 * run calls the subclass's doRun and turns any Throwable into its message, or into its toString
 * when the message is null. It then passes that text, with null meaning success, to the bean given
 * by setProcessBean. That bean must be set before start: without it the result goes nowhere and
 * getEMConnection returns null.
 */
package oracle.sysman.db.adm.inst;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The work of a long-running process that a SimpleProcessBean shows: doRun does the work and
 * returns the error text, or null on success.
 */
public abstract class SimpleProcessThread extends Thread
{
    private SimpleProcessBean m_processBean;
    private Object m_bean;

    public SimpleProcessThread()
    {
        setDaemon(true);
    }

    protected abstract String doRun();

    public void run()
    {
        String error;
        try
        {
            error = doRun();
        }
        catch (Throwable t)
        {
            // A Throwable with no message still reports a non-null text, so it is never mistaken
            // for success.
            error = t.getMessage() == null ? t.toString() : t.getMessage();
        }
        if (m_processBean != null)
            m_processBean.processingFinished(error);
    }

    void setProcessBean(SimpleProcessBean processBean)
    {
        m_processBean = processBean;
    }

    /**
     * The connection handed to the process bean.
     */
    protected EMConnection getEMConnection()
    {
        return m_processBean == null ? null : m_processBean.getEMConnection();
    }

    public void setBean(Object bean)
    {
        m_bean = bean;
    }

    public Object getBean()
    {
        return m_bean;
    }
}
