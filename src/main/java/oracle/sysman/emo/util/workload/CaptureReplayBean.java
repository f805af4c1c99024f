/*
 * Backs the capture/replay home page. It supplies the page's title, header and destination path,
 * and tracks which operation type was chosen. It reports whether a capture is running on the
 * target connection. It also hands out a single cached table model for the operation list; that
 * model is built once per bean, and its context path and connection are refreshed from each
 * request that asks for it.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;

public class CaptureReplayBean extends CaptureReplayBaseBean
{
    private CaptureReplayOperationUIDataSource m_captureReplayOperationBean = null;

    private String                             m_operationType;

    public CaptureReplayBean()
    {
    }

    // get Title
    public String getHomePageTitle()
    {
        return getPageTitle("TITLE_HOME");
    }

    public String getHomePageHeader()
    {
        return getPageHeader("TITLE_HOME");
    }

    public String getDestination()
    {
        return "/console/database/workload/captureReplay";
    }

    /**
     * Lazily creates the table model on the first call and reuses it afterwards. The locale comes
     * only from the first request, while the context path and target connection are reset on every
     * call, so image URLs and running-capture checks follow the current request.
     */
    public CaptureReplayOperationUIDataSource getCaptureReplayOperationBean(PageInfo pPageInfo)
    {
        HttpServletRequest request = pPageInfo.getServletRequest();
        if (m_captureReplayOperationBean != null)
        {
            m_captureReplayOperationBean
                    .setContextPath(request.getContextPath());
            m_captureReplayOperationBean
                    .setTargetConnection(getTargetConnection());
            return m_captureReplayOperationBean;
        }

        CaptureReplayOperationDataSource dataSource = new CaptureReplayOperationDataSource();
        if (dataSource == null)
        {
            return null;
        }
        dataSource.setLocale(pPageInfo.getServletRequest().getLocale());
        m_captureReplayOperationBean = new CaptureReplayOperationUIDataSource(
                dataSource);
        m_captureReplayOperationBean.setContextPath(request.getContextPath());
        m_captureReplayOperationBean
                .setTargetConnection(getTargetConnection());
        return m_captureReplayOperationBean;
    }

    public String getOperationType()
    {
        return m_operationType;
    }

    public String getCaptureHistoryDest()
    {
        // Produces the same submitForm call as a go-to-task link, with operationType set to
        // VIEW_CAPTURE_HISTORY.
        return MessageFormat.format(CaptureReplayConstants.URL_VIEW_CAPTURE_HISTORY,
                new String[] { CaptureReplayConstants.OPERATION_TYPE_VIEW_CAPTURE_HISTORY });
    }

    public boolean isCaptureActive()
    {
        try
        {
            // A SQLException is logged and reported as "no capture running", so the page still
            // renders when the status query fails.
            return CaptureBean.isCaptureRunning(getTargetConnection());
        }
        catch (SQLException exception)
        {
            s_logger.error(exception);
            return false;
        }
    }

    public boolean isReplayActive()
    {
        // replay status is not checked
        return false;
    }

    public void setOperationType(String operationType)
    {
        // Values other than the four known operation types are ignored, which leaves the previous
        // value in place (null until a valid type is set).
        if (CaptureReplayConstants.OPERATION_TYPE_CAPTURE.equals(operationType)
                || CaptureReplayConstants.OPERATION_TYPE_PREPROCESS.equals(operationType)
                || CaptureReplayConstants.OPERATION_TYPE_REPLAY.equals(operationType)
                || CaptureReplayConstants.OPERATION_TYPE_VIEW_CAPTURE_HISTORY.equals(operationType))
        {
            m_operationType = operationType;
        }
    }
}
