package oracle.sysman.emo.util.workload;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.workload.CaptureReplayMsg;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 * A fixed in-memory table of the three workload operations. Rows hold resource keys and bundle
 * class names, not display text. The UI data source resolves them to text.
 */
public class CaptureReplayOperationDataSource extends
        AbstractTwoDDataSource
{
    // definitions of all columns of the data source (including resource ids)
    public static final int              COLUMN_SIZE                     = 8;

    /**
     * Columns 0 to 3 are shown. Columns 4 to 7 carry the operation type and bundle names, and the
     * UI data source hides them. Every row array must have COLUMN_SIZE entries.
     */
    public static final int              COLUMN_INDEX_TASK               = 0;
    public static final int              COLUMN_INDEX_NAME               = 1;
    public static final int              COLUMN_INDEX_DESCRIPTION        = 2;
    public static final int              COLUMN_INDEX_GOTO               = 3;
    public static final int              COLUMN_INDEX_OPERATION          = 4;
    public static final int              COLUMN_INDEX_TASK_RESOURCE      = 5;
    public static final int              COLUMN_INDEX_NAME_RESOURCE      = 6;
    public static final int              COLUMN_INDEX_DESCRIPTION_RESOURCE      = 7;

    // columns for the table presentation.
    private static final String[][]      s_columnNames                   = {
            {
                    "TASK", WorkloadMsg.class.getName() }, {
                    "TASK_NAME", WorkloadMsg.class.getName() }, {
                    "DESCRIPTION", WorkloadMsg.class.getName() }, {
                    "GO_TO_TASK", WorkloadMsg.class.getName() }, null, null,
            null, null                                            };

    /**
     * Parallel to the column indices. A column past the end of this array takes its type from the
     * superclass.
     */
    private static final int[]           s_columnTypes                   = {
            1, 0, 0,
            108, 0, 0, 0,
            0                               };

    /**
     * Array order is row order, so capture is row 0. The operation strings must equal the
     * OPERATION_TYPE_* constants. Task keys live in WorkloadMsg, while name and description keys
     * live in CaptureReplayMsg.
     */
    private static final Operation[]             s_defaultOperations = {
            new Operation("NUMBER_1", "TEXT_CAPTURE_OPERATION",
                                     "INFO_CAPTURE_OPERATION", "CAPTURE",
                                     WorkloadMsg.class.getName(),
                                     CaptureReplayMsg.class.getName(),
                                     CaptureReplayMsg.class.getName()),
            new Operation("NUMBER_2", "TEXT_PREPROCESS_OPERATION",
                                     "INFO_PREPROCESS_OPERATION", "PREPROCESS",
                                     WorkloadMsg.class.getName(),
                                     CaptureReplayMsg.class.getName(),
                                     CaptureReplayMsg.class.getName()),
            new Operation("NUMBER_3", "TEXT_REPLAY_OPERATION", 
                                     "INFO_REPLAY_OPERATION", "REPLAY",
                                     WorkloadMsg.class.getName(),
                                     CaptureReplayMsg.class.getName(),
                                     CaptureReplayMsg.class.getName()) };

    private List                         m_dataSource                    = new ArrayList();

    /**
     * Creates a new CaptureReplayOperationDataSource object.
     */
    public CaptureReplayOperationDataSource()
    {
        for (int i = 0; i < s_defaultOperations.length; i++)
        {
            addOperation(s_defaultOperations[i]);
        }
    }

    /**
     * Gets the Column Count attribute of the CaptureReplayOperationDataSource
     * object
     * 
     * @return The ColumnCount value
     */
    // The number of columns for this table.
    public int getColumnCount()
    {
        return COLUMN_SIZE;
    }

    /**
     * Gets the Column Type attribute of the CaptureReplayOperationDataSource
     * object
     * 
     * @param column
     *            Column number
     * @return The ColumnType value
     */
    public int getColumnType(int column)
    {
        // Columns outside the local table are left to the superclass.
        if (0 <= column && column < s_columnTypes.length)
        {
            return s_columnTypes[column];
        }
        return super.getColumnType(column);
    }

    /**
     * Gets the Column Names attribute of the CaptureReplayOperationDataSource
     * object
     * 
     * @return The ColumnNames value
     */
    public String[] getColumnNames()
    {
        // Hidden columns have no name entry and get an empty string. The others are read from
        // their bundle on every call, so the current locale applies. A missing key throws
        // MissingResourceException.
        String[] names = new String[s_columnNames.length];
        for (int i = 0; i < names.length; i++)
        {
            if (s_columnNames[i] == null)
            {
                names[i] = "";
            }
            else
            {
                names[i] = getResourceBundle(s_columnNames[i][1]).getString(
                        s_columnNames[i][0]);
            }
        }
        return names;
    }

    /**
     * Gets the Column Sorting Status attribute of the
     * CaptureReplayOperationDataSource object
     * 
     * @param column
     *            Column number
     * @return The ColumnSortingStatus value
     */
    public int getColumnSortingStatus(int column)
    {
        return 0;
    }

    /**
     * Gets the number of rows.
     * 
     * @return The row count
     */
    public int getRowCount()
    {
        return m_dataSource.size();
    }

    /**
     * Retrieve the cell data at the specified row and column.
     * 
     * @param row
     *            Row number, a value in the range 0 - (getRowCount() - 1)
     * @param column
     *            Column number, a value in the range 0 - (getColumnCount() -
     *            1)
     * @return Cell data
     */
    public Object getDataAt(int row, int column)
    {
        // Out-of-range row or column indices give null instead of throwing.
        if (row < 0 || row >= m_dataSource.size())
        {
            return null;
        }

        Object[] sArray = (Object[]) m_dataSource.get(row);
        if (column < 0 || column >= sArray.length)
        {
            return null;
        }
        return sArray[column];
    }

    /**
     * Gets the Resource Bundle attribute of the
     * CaptureReplayOperationDataSource object
     * 
     * @param name
     *            Bundle base name
     * @return The ResourceBundle value
     */
    public ResourceBundle getResourceBundle(String name)
    {
        // Bundle names here are fully qualified class names, as stored in the rows. The lookup
        // uses the locale set on this source.
        return ResourceBundle.getBundle(name, getLocale());
    }

    private void addOperation(Operation operation)
    {
        m_dataSource.add(getRow(operation));
    }

    private Object[] getRow(Operation operation)
    {
        // The go-to column stays null. The UI data source builds that cell itself.
        Object[] row = new Object[COLUMN_SIZE];
        row[COLUMN_INDEX_TASK]      	    = operation.m_task;
        row[COLUMN_INDEX_NAME]      		= operation.m_name;
        row[COLUMN_INDEX_DESCRIPTION]       = operation.m_description;
        row[COLUMN_INDEX_OPERATION]         = operation.m_operation;
        row[COLUMN_INDEX_TASK_RESOURCE]     = operation.m_task_resource;
        row[COLUMN_INDEX_NAME_RESOURCE]     = operation.m_name_resource;
        row[COLUMN_INDEX_DESCRIPTION_RESOURCE] = operation.m_description_resource;
        return row;
    }

    /**
     * One table row. Task, name and description are resource keys, each resolved in its matching
     * *_resource bundle. The operation field is the raw type string.
     */
    private static class Operation
    {
        String  m_task;
        String  m_name;
        String  m_description;
        String  m_operation;
        String  m_task_resource;
        String  m_name_resource;
        String  m_description_resource;

        Operation(String task, String name, String description, String operation, 
        		  String task_resource, String name_resource, String description_resource)
        {
            m_task      	    = task;
            m_name      		= name;
            m_description       = description;
            m_operation         = operation;
            m_task_resource     = task_resource;
            m_name_resource     = name_resource;
            m_description_resource = description_resource;
        }
    }

}
