/*
 * Wraps the operation data source as a table model for the page. Task, name and description cells
 * are turned from resource keys into localized text, using the bundle named in each row's matching
 * resource column. The go-to column becomes a launch image whose link and icon depend on the
 * operation type and on whether a capture is already running on the target connection. Columns
 * after the go-to column hold only internal values and are hidden.
 */
package oracle.sysman.emo.util.workload;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class CaptureReplayOperationUIDataSource extends
        SimpleTableUIDataSource
{
    // source name for this data source
    public static final String                          SOURCE_NAME     = "captureReplayOperationUIDataSource";

    public static final int                             MAX_COLUMN_LENGTH = 30;

    public static final int                             BLOCK_SIZE      = 10;

    private static final Category     s_logger        = Category.getInstance(
                                                                "util.workload");

    /**
     * Kept as its concrete type so that getDataAt can read the hidden operation and resource
     * columns and fetch resource bundles.
     */
    private CaptureReplayOperationDataSource                  m_dataSource    = null;

    /**
     * One ImageBean is shared by every row and reconfigured on each go-to cell request, so its
     * settings reflect only the row asked for most recently.
     */
    private ImageBean                                   m_gotoTaskImage = new ImageBean();

    private Connection                                  m_targetConnection = null;

    private String                                      m_contextPath   = null;

    public CaptureReplayOperationUIDataSource(
            CaptureReplayOperationDataSource data_source)
    {
        super(data_source);

        m_dataSource = data_source;

        // Display starts at the first row; with BLOCK_SIZE 10, all three default operations fit in
        // one block.
        setIndexOfFirstVisibleRow(0);
    }

    public CaptureReplayOperationUIDataSource getCaptureReplayOperationUIDataSource()
    {
        return this;
    }

    /**
     * Gets the ColumnAlignment attribute of the
     * CaptureReplayOperationUIDataSource object; the go-to-task column has
     * its own alignment.
     * 
     * @param columnNumber
     *            Column number
     * @return The columnAlignment value
     */
    @Override
    public int getColumnAlignment(int columnNumber)
    {
        if (columnNumber == CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO)
        {
            return 203;
        }
        return super.getColumnAlignment(columnNumber);
    }

    /**
     * Out-of-range rows return null before any column lookup, so the localizing branches never
     * read a missing row.
     */
    public Object getDataAt(int row, int column)
    {
        if (row < 0 || row >= m_dataSource.getRowCount())
        {
            return null;
        }

        if (column == CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO)
        {
            String operation = (String) m_dataSource.getDataAt(row,
                    CaptureReplayOperationDataSource.COLUMN_INDEX_OPERATION);
            
            boolean enabled = false;
            
                    // Only CAPTURE can be launched from this table, and only while no capture is
                    // running; PREPROCESS and REPLAY always get a disabled image.
                    if (CaptureReplayConstants.OPERATION_TYPE_CAPTURE
                            .equals(operation))
                    {
                        enabled = !isOperationActive(operation);
                    }
                    else
                    {
                        enabled = false;
                    }

            // only enable the button if the operation is not running
            if (enabled)
            {
                // For CAPTURE the onClick becomes submitForm('form', 1, { event: 'goto',
                // operationType: 'CAPTURE' }); a disabled image has its onClick cleared, so no
                // link is left over from an earlier row.
                m_gotoTaskImage
                        .setOnClick(MessageFormat
                                .format(
                                        CaptureReplayConstants.URL_GOTO_TASK,
                                        new String[] { operation }));
            }
            else
            {
                m_gotoTaskImage.setOnClick(null);
            }

            // The tooltip text always comes from the bundle named in the name-resource column.
            // CAPTURE reuses the row's name key, while PREPROCESS and REPLAY use fixed keys from
            // that bundle.
            ResourceBundle bundle = m_dataSource
                    .getResourceBundle((String) m_dataSource
                            .getDataAt(row,
                                    CaptureReplayOperationDataSource.COLUMN_INDEX_NAME_RESOURCE));
            m_gotoTaskImage.setSource(getGotoTaskImage(enabled));
            if (CaptureReplayConstants.OPERATION_TYPE_CAPTURE.equals(operation))
            {
                m_gotoTaskImage.setShortDesc(bundle
                        .getString((String) m_dataSource
                                .getDataAt(
                                        row,
                                        CaptureReplayOperationDataSource.COLUMN_INDEX_NAME)));
            }
            else if (CaptureReplayConstants.OPERATION_TYPE_PREPROCESS
                    .equals(operation))
            {
                m_gotoTaskImage.setShortDesc(bundle
                        .getString("SHORT_DESC_PREPROCESS"));
            }
            else
            {
                m_gotoTaskImage.setShortDesc(bundle
                        .getString("SHORT_DESC_REPLAY"));
            }
            return m_gotoTaskImage;
        }
        else if (column == CaptureReplayOperationDataSource.COLUMN_INDEX_TASK)
        {
            String internalName = (String) m_dataSource
                    .getDataAt(
                            row,
                            CaptureReplayOperationDataSource.COLUMN_INDEX_TASK_RESOURCE);
            return m_dataSource.getResourceBundle(internalName).getString(
                    (String) m_dataSource.getDataAt(row, column));
        }
        else if (column == CaptureReplayOperationDataSource.COLUMN_INDEX_NAME)
        {
            String internalName = (String) m_dataSource
                    .getDataAt(
                            row,
                            CaptureReplayOperationDataSource.COLUMN_INDEX_NAME_RESOURCE);
            return m_dataSource.getResourceBundle(internalName).getString(
                    (String) m_dataSource.getDataAt(row, column));
        }
        else if (column == CaptureReplayOperationDataSource.COLUMN_INDEX_DESCRIPTION)
        {
            String internalName = (String) m_dataSource
                    .getDataAt(
                            row,
                            CaptureReplayOperationDataSource.COLUMN_INDEX_DESCRIPTION_RESOURCE);
            return m_dataSource.getResourceBundle(internalName).getString(
                    (String) m_dataSource.getDataAt(row, column));
        }
        else
        {
            // The operation and resource columns are returned raw.
            return m_dataSource.getDataAt(row, column);
        }
    }

    public int getMaximumLength(int columnNumber)
    {
        return MAX_COLUMN_LENGTH;
    }

    public int getBlockSize()
    {
        return BLOCK_SIZE;
    }

    @Override
    public boolean isColumnHidden(int column)
    {
        // With COLUMN_INDEX_GOTO at 3, columns 4 to 7 (the operation code and the three bundle
        // names) are hidden.
        if (column > CaptureReplayOperationDataSource.COLUMN_INDEX_GOTO)
        {
            return true;
        }
        else
        {
            return super.isColumnHidden(column);
        }
    }

    public void setContextPath(String contextPath)
    {
        m_contextPath = contextPath;
    }

    public String getContextPath()
    {
        return m_contextPath;
    }

    public void setTargetConnection(Connection connection)
    {
        m_targetConnection = connection;
    }

    public Connection getTargetConnection()
    {
        return m_targetConnection;
    }

    /**
     * Returns false whenever no connection is set, whenever the operation is not CAPTURE, and
     * whenever the status query throws a SQLException (which is logged first).
     */
    private boolean isOperationActive(String operation)
    {
        if (getTargetConnection() != null)
        {
            try
            {
                if (CaptureReplayConstants.OPERATION_TYPE_CAPTURE
                        .equals(operation))
                {
                    return CaptureBean.isCaptureRunning(getTargetConnection());
                }
                else
                {
                    return false;
                }
            }
            catch (SQLException exception)
            {
                s_logger.error(exception);
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Adds the context path in front of the image path unless it is null or empty. For example, a
     * context path "/em" gives "/em/images/database/workload/launchform_enabled.gif".
     */
    private String getGotoTaskImage(boolean enabled)
    {
        String imageName = enabled ? "/images/database/workload/launchform_enabled.gif"
                : "/images/database/workload/launchform_disabled.gif";
        if ((getContextPath() != null) && !"".equals(getContextPath()))
        {
            return getContextPath() + imageName;
        }
        else
        {
            return imageName;
        }
    }
}
