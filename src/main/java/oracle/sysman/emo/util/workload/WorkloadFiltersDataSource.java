/*
 * Backs an editable table of workload session filters. It keeps one row list for INCLUDE and one
 * for EXCLUDE, and only the list picked by m_includeTypeIndex is exposed through the row, cell,
 * sort and validate methods. Rows are Object arrays of COLUMN_SIZE cells built by getRow from
 * WorkloadFilter holders; type and attribute are stored as localized labels, and the raw type code
 * is also kept in the type-key cell. populate fills the lists from the capture or replay filter
 * query, and populateDefault fills them from two built-in program filters. Either one also loads
 * m_attributeValues, which getEnumValues and getAttributeKey read, so one of them must run first.
 */
package oracle.sysman.emo.util.workload;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class WorkloadFiltersDataSource extends AbstractTwoDDataSource {

  /**
   * Number of cells in every row array, matching the six entries of the column id, type and
   * sorting arrays.
   */
  public static final int COLUMN_SIZE = 6;

  /**
   * Cell indexes into each row array; TYPE holds the localized type label and TYPE_KEY the raw
   * INCLUDE or EXCLUDE code behind it.
   */
  public static final int COLUMN_INDEX_NAME = 0;
  public static final int COLUMN_INDEX_TYPE = 1;
  public static final int COLUMN_INDEX_ATTRIBUTE = 2;
  public static final int COLUMN_INDEX_VALUE = 3;
  public static final int COLUMN_INDEX_TYPE_KEY = 4;
  public static final int COLUMN_INDEX_REMOVE = 5;

  public static final String CATEGORY_CAPTURE = "CAPTURE";
  public static final String CATEGORY_REPLAY = "REPLAY";

  // Column header label resource ids
  private static final String[][] s_columnNameIds = {
          {"FILTER_NAME", WorkloadMsg.class.getName()},
          {"TYPE", WorkloadMsg.class.getName()},
          {"ATTRIBUTE", WorkloadMsg.class.getName()},
          {"VALUE", WorkloadMsg.class.getName()}, null,
          {"REMOVE", SDKUIMsg.class.getName()}};

  // Column value types
  private static final int[] s_columnTypes = {0, 0, 4, 0, 0, 108};

  /**
   * Include type codes; position i here selects m_dataSource[i] and the entry at i in each of the
   * parallel resource id arrays below.
   */
  private static final String[] s_includeTypes = {"INCLUDE", "EXCLUDE"};
  private static final String[] s_includeTypeIds =
  {"INCLUDE_ALL_EXCEPT", "INCLUDE_ONLY"};
  private static final String[] s_includeTypeHeaderIds =
  {"EXCLUDED_SESSIONS", "INCLUDED_SESSIONS"};
  private static final String[] s_includeTypeInstructionIds =
  {"EXCLUDED_INSTRUCTION", "INCLUDED_INSTRUCTION"};
  private static final String[] s_filterTypeIds = {"EXCLUDED", "INCLUDED"};

  // Attribute keys and their label resource ids
  private static final String[] s_attributes =
  {"USER", "PROGRAM", "MODULE", "ACTION", "SERVICE", "SESSION_ID"};
  /**
   * Parallel to s_attributes: getAttributeId maps a key to the id at the same index, and
   * getAttributeKey maps a localized label back to the key.
   */
  private static final String[] s_attributeIds =
  {"USER", "PROGRAM", "MODULE", "ACTION", "SERVICE", "SESSION_ID"};
  /**
   * Both defaults are INCLUDE program filters with null literals, so getRow takes their name and
   * value from the resource ids instead.
   */
  private static final WorkloadFilter[] s_defaultFilters = {
      new WorkloadFilter(
              null,
              "INCLUDE",
              "PROGRAM",
              null,
              "DEFAULT_OMS_NAME",
              "DEFAULT_OMS_PROGRAM"),
      new WorkloadFilter(
              null,
              "INCLUDE",
              "PROGRAM",
              null,
              "DEFAULT_OMA_NAME",
              "DEFAULT_OMA_PROGRAM")};

  // Current sorting status of each column
  private int m_sortingStatus[] = {1, 0, 1, 1, 0, 0};

  // One list of filter rows per include type
  private List m_dataSource[] = new ArrayList [s_includeTypes.length];

  /**
   * Built once on first request with the locale current at that time, then reused even if the
   * locale changes.
   */
  private ListDataObjectList m_includeTypeOptions = null;
  /**
   * Starts at 0, the INCLUDE list; getIncludeTypeIndex also falls back to 0 for unknown or null
   * codes, so this stays within 0..1.
   */
  private int m_includeTypeIndex = getIncludeTypeIndex("INCLUDE");
  /**
   * Capture or replay id used as the first query parameter; populate does nothing while it is
   * negative.
   */
  private int m_id;
  /**
   * Localized attribute labels in s_attributeIds order; entries stay null until populate or
   * populateDefault fills them.
   */
  private String m_attributeValues[] = new String[s_attributeIds.length];

  public WorkloadFiltersDataSource() {
    for (int i = 0; i < m_dataSource.length; i++)
      m_dataSource[i] = new ArrayList();
  }

  /**
   * Create N new rows
   */
  public void addRows(int count) {
    // One holder is enough for all new rows because getRow builds a fresh array per call, so the
    // rows share no cells.
    WorkloadFilter filter = getNewFilter();
    for (int i = 0; i < count; i++)
      addFilter(filter);
    // Appended rows are not in sorted position, so every column drops back to the
    // unsorted-but-sortable state.
    resetSortingStatus();
  }

  public int getColumnCount() {
    return COLUMN_SIZE;
  }

  /**
   * Out-of-range columns fall through to the base class default instead of throwing.
   */
  public int getColumnType(int column) {
    return column >= 0 && column < s_columnTypes.length ?
                   s_columnTypes[column] :
                   super.getColumnType(column);
  }

  public String[] getColumnNames() {
    String[] names = new String[s_columnNameIds.length];
    // The TYPE_KEY entry is null, so that hidden column gets an empty header rather than a
    // resource lookup.
    for (int i = 0; i < names.length; ++i)
      if (s_columnNameIds[i] == null)
        names[i] = "";
      else
        names[i] =
                ResourceBundle.getBundle(
                        (String)s_columnNameIds[i][1],
                        getLocale()).getString(
                        (String)s_columnNameIds[i][0]);
    return names;
  }

  public int getColumnSortingStatus(int column) {
    return column >= 0 && column < m_sortingStatus.length ?
                   m_sortingStatus[column] :
                   super.getColumnSortingStatus(column);
  }

  /**
   * The same attribute label list is returned for any column.
   */
  public String[] getEnumValues(int column) {
    return m_attributeValues;
  }

  public int getRowCount() {
    return m_dataSource[m_includeTypeIndex].size();
  }

  public Object getDataAt(int row, int column) {
    List filters = m_dataSource[m_includeTypeIndex];
    if (row >= 0 && row < filters.size()) {
      Object values[] = (Object[])filters.get(row);
      if (column >= 0 && column < values.length)
        return values[column];
    }
    return null;
  }

  /**
   * Reverses the label stored by getRow. For example, if the cell equals m_attributeValues[1],
   * this returns "PROGRAM"; a label with no match gives null.
   */
  public String getAttributeKey(int row) {
    String attribute = (String)getDataAt(row, COLUMN_INDEX_ATTRIBUTE);
    if (attribute == null)
      return null;

    for (int i = 0; i < m_attributeValues.length; i++)
      if (m_attributeValues[i].equals(attribute))
        return s_attributes[i];
    return null;
  }

  public void insertRowAt(int row) {
    // The new filter carries the current include type, so it lands in the visible list; row must
    // be between 0 and getRowCount() or List.add throws.
    addFilter(row, getNewFilter());
    resetSortingStatus();
  }

  public void removeRowAt(int row) {
    if (row > -1 && row < getRowCount()) {
      // Out-of-range rows are ignored, and after a removal the active sort, if any, is applied
      // again.
      m_dataSource[m_includeTypeIndex].remove(row);
      resort();
    }
  }

  /**
   * Status codes: 0 means not sortable, 1 sortable but unsorted, 2 ascending, 3 descending; only
   * the visible list is reordered.
   */
  public void sort(int column, boolean ascending) {
    // Ignore invalid or unsortable columns
    if (column < 0 || column >= m_sortingStatus.length ||
        m_sortingStatus[column] == 0)
      return;

    Collections.sort(m_dataSource[m_includeTypeIndex],
                     new RowComparator(column, ascending));
    // Clearing every other column first leaves at most one column marked 2 or 3.
    resetSortingStatus();
    m_sortingStatus[column] = ascending ? 2 : 3;
  }

  public void resort() {
    int column = -1;
    boolean ascending = false;
    // Finds the single column left marked by sort. For example, status {1,0,3,1,0,0} re-sorts
    // column 2 descending; with no 2 or 3 present, nothing happens.
    for (int i = 0; i < m_sortingStatus.length; i++)
      if (m_sortingStatus[i] == 2) {
        column = i;
        ascending = true;
        break;
      } else if (m_sortingStatus[i] == 3) {
        column = i;
        break;
      }

    if (column != -1)
      sort(column, ascending);
  }

  public void resetSortingStatus() {
    for (int i = 0; i < m_sortingStatus.length; i++) {
      if (m_sortingStatus[i] != 0)
        m_sortingStatus[i] = 1;
    }
  }

  /**
   * Writes in place into the visible list's row array; bad row or column indexes are silently
   * ignored.
   */
  public void setDataAt(int row, int column, Object value) {
    List filters = m_dataSource[m_includeTypeIndex];
    if (row >= 0 && row < filters.size()) {
      Object values[] = (Object[])filters.get(row);
      if (values != null) {
        if (column >= 0 && column < values.length)
          values[column] = value;
      }
    }
  }

  public void setId(int id) {
    m_id = id;
  }

  public int getId() {
    return m_id;
  }

  public void populateDefault() {
    // clear also switches back to INCLUDE, and both defaults are INCLUDE filters, so they show
    // immediately.
    clear();
    for (int i = 0; i < s_defaultFilters.length; i++)
      addFilter(s_defaultFilters[i]);

    // Labels are loaded after the rows because getRow does its own bundle lookups and does not
    // need this array.
    ResourceBundle bundle =
        ResourceBundle.getBundle(
                WorkloadMsg.class.getName(),
                getLocale());
    for (int i = 0; i < m_attributeValues.length; i++) {
      m_attributeValues[i] = bundle.getString(s_attributeIds[i]);
    }
  }

  public void populate(PageInfo pi, String category) throws SQLException {
    // An unknown category leaves the current rows and labels untouched.
    if (pi != null && getId() >= 0) {
      String sql = null;
      if (CATEGORY_CAPTURE.equals(category)) {
        sql =
                "SELECT a.default_action, b.name, b.attribute, b.value FROM dba_workload_captures a, dba_workload_filters b WHERE a.id = ? AND b.type = ? AND a.id = b.id";
      } else if (CATEGORY_REPLAY.equals(category)) {
        sql =
                "SELECT a.default_action, b.name, b.attribute, b.value FROM dba_workload_replays a, dba_workload_filters b WHERE a.id = ? AND b.type = ? AND a.id = b.id";
      }
      if (sql == null)
        return;

      HttpServletRequest req = pi.getServletRequest();
      // The request locale is applied before any bundle lookup so that labels, and the rows built
      // below, use it.
      setLocale(req.getLocale());
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  WorkloadMsg.class.getName(),
                  getLocale());
      for (int i = 0; i < m_attributeValues.length; i++)
        m_attributeValues[i] = bundle.getString(s_attributeIds[i]);

      EMConnection conn = LoginController.getEMConnection(req);
      if (conn == null)
        return;

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      try {
        pstmt = conn.prepareStatement(sql);
        if (pstmt != null) {
          pstmt.setInt(1, getId());
          // The category doubles as the filter type, so capture filters and replay filters of the
          // same id are kept apart.
          pstmt.setString(2, category);
          rs = pstmt.executeQuery();

          // Populates data source
          clear();
          while (rs != null && rs.next()) {
            // The default action becomes the filter type, so all rows go to the INCLUDE or EXCLUDE
            // list matching that action, while clear has left INCLUDE selected.
            addFilter(
                    (new WorkloadFilter(rs.getString(2),
                            rs.getString(1),
                            rs.getString(3),
                            rs.getString(4),
                            null,
                            null)));
          }
        }
      }
      finally {
        // Runs on both normal exit and SQLException, after the statement and result set have been
        // used.
        JDBCUtil.close(pstmt, rs);
      }
    }
  }

  public void clear() {
    for (int i = 0; i < m_dataSource.length; i++) {
      if (m_dataSource[i] != null)
        m_dataSource[i].clear();
    }
    // setIncludeType only calls resort when the index actually changes.
    setIncludeType("INCLUDE");
  }

  public ListDataObjectList getIncludeTypeOptions() {
    if (m_includeTypeOptions == null) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  WorkloadMsg.class.getName(),
                  getLocale());
      m_includeTypeOptions = new ListDataObjectList();
      for (int i = 0; i < s_includeTypes.length; i++) {
        DictionaryData dict = new DictionaryData();
        // textKey carries the label shown to the user and valueKey the code that setIncludeType
        // accepts.
        dict.put("textKey", bundle.getString(s_includeTypeIds[i]));
        dict.put("valueKey", s_includeTypes[i]);
        m_includeTypeOptions.addItem(dict);
      }
    }

    return m_includeTypeOptions;
  }

  public String getWorkloadFiltersHeaderText(boolean detailed) {
    ResourceBundle bundle =
        ResourceBundle.getBundle(
                WorkloadMsg.class.getName(),
                getLocale());
    // Returns Long form text based on user selection of filter
    if (detailed && m_includeTypeIndex >= 0 &&
        m_includeTypeIndex < s_includeTypes.length) {
      // The header text for the current type is passed as the single argument to the long-form
      // message pattern.
      Object args[] = {bundle.getString(s_includeTypeHeaderIds[m_includeTypeIndex])
      };
      return MessageFormat.format(bundle.getString("WORKLOAD_FILTERS_LONG"),
                                  args);
    }

    // Returns short form text
    return bundle.getString("WORKLOAD_FILTERS");
  }

  public String getIncludeTypeHeaderText() {
    if (m_includeTypeIndex >= 0 && m_includeTypeIndex < s_includeTypes.length) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  WorkloadMsg.class.getName(),
                  getLocale());
      return bundle.getString(s_includeTypeHeaderIds[m_includeTypeIndex]);
    }

    return null;
  }

  public String getIncludeTypeInstructionText() {
    if (m_includeTypeIndex >= 0 && m_includeTypeIndex < s_includeTypes.length) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  WorkloadMsg.class.getName(),
                  getLocale());
      return bundle.getString(s_includeTypeInstructionIds[m_includeTypeIndex]);
    }

    return null;
  }

  public String getIncludeType() {
    return s_includeTypes[m_includeTypeIndex];
  }

  /**
   * An unknown code selects INCLUDE; switching lists re-applies the active sort to the newly
   * visible list.
   */
  public void setIncludeType(String type) {
    int index = getIncludeTypeIndex(type);
    if (m_includeTypeIndex == index)
      return;
    m_includeTypeIndex = index;
    resort();
  }

  /**
   * Because the index falls back to 0, an unknown type yields the INCLUDE id rather than null.
   */
  public String getIncludeTypeId(String type) {
    int index = getIncludeTypeIndex(type);
    return index >= 0 && index < s_includeTypeIds.length ?
                   s_includeTypeIds[index] :
                   null;
  }

  /**
   * For example, "EXCLUDE" yields "INCLUDED" and null yields "EXCLUDED", the entry for INCLUDE.
   */
  public String getFilterTypeId(String type) {
    int index = getIncludeTypeIndex(type);
    return index >= 0 && index < s_filterTypeIds.length ?
                   s_filterTypeIds[index] :
                   null;
  }

  /**
   * Returns null for any attribute outside s_attributes.
   */
  public String getAttributeId(String attribute) {
    for (int i = 0; i < s_attributes.length; i++)
      if (s_attributes[i].equals(attribute))
        return s_attributeIds[i];
    return null;
  }

  public ResourceBundle getResourceBundle(String name) {
    return ResourceBundle.getBundle(name, getLocale());
  }

  /**
   * Checks only the visible list and puts at most one message, in priority order: empty EXCLUDE
   * list, then empty cell, then duplicate name.
   */
  public void validate(Hashtable errors) {
    List filters = m_dataSource[m_includeTypeIndex];

    // Stores name set for uniqueness comparison;
    // duplicated names are not allowed in the same include type category
    Set nameSet = new TreeSet();

    // Loops through all filters for validation
    int invalidColumn = -1;
    for (int i = 0; i < filters.size(); i++) {
      Object values[] = (Object[])filters.get(i);

      // Checks name, type, attribute and value; the break leaves only this inner loop, so a later
      // row with an empty cell overwrites the column reported.
      for (int j = 0; j <= COLUMN_INDEX_VALUE; j++) {
        String value = (String)values[j];
        if (value == null || value.equals("")) {
          invalidColumn = j;
          break;
        }
      }
      // Null names are skipped here, but such a row has already set invalidColumn, which is
      // reported first.
      if (values[COLUMN_INDEX_NAME] != null)
        nameSet.add((String)values[COLUMN_INDEX_NAME]);
    }

    // An empty INCLUDE list passes, but an empty EXCLUDE list is rejected.
    if (filters.size() == 0 && "EXCLUDE".equals(getIncludeType())) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  (String)s_columnNameIds[COLUMN_INDEX_NAME][1],
                  getLocale());
      errors.put(
              bundle.getString("WORKLOAD_FILTERS"),
              bundle.getString("MESSAGE_NO_SESSION_INCLUDED"));
    } else if (invalidColumn != -1) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  (String)s_columnNameIds[invalidColumn][1],
                  getLocale());
      String colName = bundle.getString(s_columnNameIds[invalidColumn][0]);
      String msg =
          MessageFormat.format(
                  bundle.getString("MESSAGE_EMPTY_COLUMN_VALUE"),
                  colName);
      errors.put(bundle.getString("WORKLOAD_FILTERS"), msg);
    } else if (filters.size() != nameSet.size()) {
      ResourceBundle bundle =
          ResourceBundle.getBundle(
                  (String)s_columnNameIds[COLUMN_INDEX_NAME][1],
                  getLocale());
      String colName =
          bundle.getString(s_columnNameIds[COLUMN_INDEX_NAME][0]);
      String msg =
          MessageFormat.format(
                  bundle.getString("MESSAGE_VALUE_NOT_UNIQUE"),
                  colName);
      errors.put(bundle.getString("WORKLOAD_FILTERS"), msg);
    }
  }

  /**
   * Name and value start null, so a new row fails validate until they are filled in.
   */
  private WorkloadFilter getNewFilter() {
    return new WorkloadFilter(null,
                              s_includeTypes[m_includeTypeIndex],
                              "PROGRAM",
                              null,
                              null,
                              null);
  }

  private void addFilter(WorkloadFilter filter) {
    if (filter == null)
      return;

    // The row goes to the list for the filter's own type, not necessarily the visible one.
    int index = getIncludeTypeIndex(filter.m_type);
    if (index < 0 || index >= m_dataSource.length)
      return;

    Object values[] = getRow(filter);
    m_dataSource[index].add(values);
  }

  private void addFilter(int row, WorkloadFilter filter) {
    if (filter == null)
      return;

    int index = getIncludeTypeIndex(filter.m_type);
    if (index < 0 || index >= m_dataSource.length)
      return;

    Object values[] = getRow(filter);
    m_dataSource[index].add(row, values);
  }

  private Object[] getRow(WorkloadFilter filter) {
    Object values[] = new Object[COLUMN_SIZE];
    ResourceBundle bundle =
        ResourceBundle.getBundle(
                WorkloadMsg.class.getName(),
                getLocale());
    // A non-empty resource id wins over the literal name, and likewise for the value below.
    if (filter.m_nameId != null && !filter.m_nameId.equals(""))
      values[COLUMN_INDEX_NAME] = bundle.getString(filter.m_nameId);
    else
      values[COLUMN_INDEX_NAME] = filter.m_name;

    if (filter.m_valueId != null && !filter.m_valueId.equals(""))
      values[COLUMN_INDEX_VALUE] = bundle.getString(filter.m_valueId);
    else
      values[COLUMN_INDEX_VALUE] = filter.m_value;

    if (filter.m_type != null && !filter.m_type.equals("")) {
      values[COLUMN_INDEX_TYPE_KEY] = filter.m_type;
      // The raw code is kept for filtering while the type cell shows its localized label.
      values[COLUMN_INDEX_TYPE] = bundle.getString(getFilterTypeId(filter.m_type));
    }

    if (filter.m_attribute != null && !filter.m_attribute.equals(""))
      values[COLUMN_INDEX_ATTRIBUTE] =
              bundle.getString(getAttributeId(filter.m_attribute));
    return values;
  }

  /**
   * Falls back to 0 rather than -1, so callers always get a valid list index.
   */
  private int getIncludeTypeIndex(String type) {
    for (int i = 0; i < s_includeTypes.length; i++)
      if (s_includeTypes[i].equals(type))
        return i;
    return 0;
  }

// -------------------------- INNER CLASSES --------------------------

  private static class WorkloadFilter {

    String m_name;
    String m_type;
    String m_attribute;
    String m_value;

    // Associated resource ids used for DEFAULT filters
    String m_nameId;
    String m_valueId;

    /**
     * Plain holder of one filter's raw fields plus optional resource ids that getRow resolves in
     * place of name and value.
     */
    WorkloadFilter(String name, String type, String attribute, String value,
                           String nameId, String valueId) {
      m_name = name;
      m_type = type;
      m_attribute = attribute;
      m_value = value;

      m_nameId = nameId;
      m_valueId = valueId;
    }
  }
}
