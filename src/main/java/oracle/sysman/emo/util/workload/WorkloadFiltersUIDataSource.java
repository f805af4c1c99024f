package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.beans.ImageBean;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.Validation;

/**
 * Table model for workload filter rows that pages them in blocks of BLOCK_SIZE, keeps the rows in
 * the wrapped WorkloadFiltersDataSource and shows a remove image in column 5.
 */
public class WorkloadFiltersUIDataSource
  extends SimpleTableUIDataSource
  implements Validation {
  
  public static final String SOURCE_NAME           = "workloadFiltersUIDataSource";
  public static final String INCLUDE_TYPE          = "includeType";
  
  public static final int MAX_COLUMN_LENGTH = 50;
  public static final int BLOCK_SIZE        = 10;
  
  private WorkloadFiltersDataSource m_dataSource = null;
  private ImageBean m_removeImage = new ImageBean();
  private String m_contextPath = null;
  private boolean m_editable = true;
  
  /**
   * Constructor.
   *
   * @param dataSource data source
   */
  public WorkloadFiltersUIDataSource(WorkloadFiltersDataSource dataSource) {
    super(dataSource);
    
    m_dataSource = dataSource;
    // Start on the first block of rows.
    setIndexOfFirstVisibleRow(0);
  }

  /**
   * Returns itself.
   *
   * @return WorkloadFiltersUIDataSource by itself
   */
  public WorkloadFiltersUIDataSource getWorkloadFiltersUIDataSource() {
    return this;
  }

  /**
   * {@inheritDoc}
   */
  public int getColumnAlignment(int columnIndex) {
    // the remove column (5) gets its own alignment
    if (columnIndex == 5) {
      return 203;
    }
    else {
      return super.getColumnAlignment(columnIndex);
    }
  }

  /**
   * {@inheritDoc}
   */
  public void addRows(int numRows) {
    m_dataSource.addRows(numRows);
    // Jump to the block holding the last row. Integer division rounds down to a block start: with
    // 23 rows, (23 - 1) / 10 * 10 = 20, so rows 20 to 22 are shown.
    setIndexOfFirstVisibleRow((getRowCount() - 1) / getBlockSize() * getBlockSize());
  }

  /**
   * {@inheritDoc}
   */
  public void removeRowAt(int rowIndex) {
    // Worked out before the removal because getRowCount() drops afterwards. This is true only when
    // the last row, other than row 0, is alone at the top of the visible block.
    boolean resetFirstVisibleRowIndex = ((rowIndex != 0)
                                         && (rowIndex == getRowCount() - 1)
                                         && (rowIndex == getIndexOfFirstVisibleRow()));
    
    m_dataSource.removeRowAt(rowIndex);
    
    if (resetFirstVisibleRowIndex) {
      // Step back one block so the page isn't left empty: 21 rows, remove row 20, 20 rows remain
      // and the first visible row becomes 10.
      setIndexOfFirstVisibleRow(getRowCount() - getBlockSize());
    }
  }

  /**
   * {@inheritDoc}
   */
  public Object getDataAt(int rowIndex, int columnIndex) {  
    // Indexes outside the current rows give null rather than going to the wrapped source.
    if (rowIndex >= 0 && rowIndex < m_dataSource.getRowCount()) {
      if (columnIndex == 5) {
        // One ImageBean is reset and returned for every row, so each returned image holds the
        // settings of the latest call.
        ResourceBundle sdkMsgBundle = m_dataSource.getResourceBundle(SDKUIMsg.class.getName());
        m_removeImage.setShortDesc(sdkMsgBundle.getString("REMOVE"));
        // With a null or empty context path the image path is root-relative.
        m_removeImage.setSource((getContextPath() != null && !"".equals(getContextPath()))
                                ? getContextPath() + "/images/remove_enabled.gif"
                                : "/images/remove_enabled.gif");
        
        // The value sent is the position within the block, not the absolute row index. Row 23
        // sends "3".
        String[] args = { String.valueOf(rowIndex % getBlockSize()) };
        // In MessageFormat, '' gives one quote and '{' '}' give literal braces. Row 23 yields
        // submitForm('form', 1, { event: 'deleteFilter', value: '3' }).
        m_removeImage.setOnClick(MessageFormat.format("submitForm(''form'', 1, '{' event: ''deleteFilter'', value: ''{0}'' '}')",
                                                      args));
        
        return m_removeImage;
      }
      else {
        return m_dataSource.getDataAt(rowIndex, columnIndex);
      }
    }
    else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public int getMaximumLength(int columnIndex) {
    // Every column gets the same limit.
    return MAX_COLUMN_LENGTH;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isReadOnly(int rowIndex, int columnIndex) {
    // Read-only mode overrides the per-column rules below.
    if (!m_editable) {
      return true;
    }
    
    // only columns 0, 2, 3 and the remove column (5) can be edited
    return !(columnIndex == 0 ||
             columnIndex == 2 ||
             columnIndex == 3 ||
             columnIndex == 5);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isColumnHidden(int columnIndex) {
    // column 4 is always hidden; the remove column is hidden in read-only mode
    return (columnIndex == 4 ||
            (!isEditable() && columnIndex == 5));
  }

  /**
   * Returns whether or not to make the filters editable.
   *
   * @return whether or not to make the filters editable
   */
  public boolean isEditable() {
    return m_editable;
  }

  /**
   * Sets whether or not to make the filters editable.
   *
   * @param editable whether or not to make the filters editable.
   */
  public void setEditable(boolean editable) {
    m_editable = editable;
  }
  
  /**
   * {@inheritDoc}
   */
  public int getBlockSize() {
    return BLOCK_SIZE;
  }
  
  /**
   * Returns type of workload to include.
   *
   * @return type of workload to include
   */
  public String getIncludeType() {
    return m_dataSource.getIncludeType();
  }

  /**
   * Set type of workload to include.
   *
   * @param includeType type of workload to include
   */
  public void setIncludeType(String includeType) {
    m_dataSource.setIncludeType(includeType);
  }
  
  /**
   * Returns the label for the workload include type.
   *
   * @return workload include type label
   */
  public String getIncludeTypeHeaderText() {
    return m_dataSource.getIncludeTypeHeaderText();
  }

  /**
   * Returns the label for the workload include type instruction text.
   *
   * @return workload include type instruction text
   */
  public String getIncludeTypeInstructionText() {
    return m_dataSource.getIncludeTypeInstructionText();
  }

  /**
   * Returns the list of options for the workload include type.
   *
   * @return workload include type options
   */
  public ListDataObjectList getIncludeTypeOptions() {
    return m_dataSource.getIncludeTypeOptions();
  }
  
  /**
   * Sorts the data again.
   */
  public void resort() {
    m_dataSource.resort();
  }

  /**
   * Resets the sorting status of the table.
   */
  public void resetSortingStatus() {
    m_dataSource.resetSortingStatus();
  }

  /**
   * Validates the page data.
   *
   * @param messages messages
   */
  public void validate(Hashtable messages) {
    m_dataSource.validate(messages);
  }
  
  /**
   * {@inheritDoc}
   */
  public void populate(PageInfo pageInfo, String defaultSort) throws SQLException {
    m_dataSource.populate(pageInfo, defaultSort);
  }

  /**
   * {@inheritDoc}
   */
  public void clear() {
    m_dataSource.clear();
  }

  /**
   * {@inheritDoc}
   */
  public void setId(int id) {
    m_dataSource.setId(id);
  }

  /**
   * {@inheritDoc}
   */
  public int getId() {
    return m_dataSource.getId();
  }
  
  /**
   * Sets the context path used in building image paths.
   *
   * @param contextPath context path used in building image paths
   */
  public void setContextPath(String contextPath) {
    m_contextPath = contextPath;
  }

  /**
   * Gets the context path used in building image paths.
   *
   * @return context path used in building image paths
   */
  public String getContextPath() {
    return m_contextPath;
  }
  
  /**
   * Returns the label for the workload filters.
   *
   * @return workload filters label
   */
  public String getWorkloadFiltersHeaderText() {
    // The wrapped source gets the read-only flag, the inverse of isEditable().
    return m_dataSource.getWorkloadFiltersHeaderText(!isEditable());
  }
  
  /**
   * Returns key for attribute of specified value.
   *
   * @param value value
   *
   * @return key for attribute of specified value
   */
  public String getAttributeKey(int value) {
    return m_dataSource.getAttributeKey(value);
  }
  
}
