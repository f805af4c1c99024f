/*
 * Keeps the editable list of filter conditions for a SQL search page, along with the column
 * formats and headers of the table that shows them. The constructor only stores the locale, target
 * and connection; initialize() must run before anything else, because it loads the SQLMsg bundle
 * and builds the attribute state that the other methods read. Attributes are keyed by their
 * translated display names: m_attrOperatorsMap maps each name to its operators, and
 * m_availableAttributes holds the names not yet used by a condition. Adding or removing a
 * condition moves its name out of or back into that list and resets m_selectedAttribute to the
 * list's first entry. A separate, lazily built map of SQL command names to numeric codes is read
 * from the database over the stored connection.
 */
package oracle.sysman.emo.perf.bean;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * This class maintains the filter conditions of the SQL search.
 */
public class BaseSQLFilterCondition
{

  /*
   * Instance variables
   */


  // Locale of which the strings should be expressed in 
  private Locale m_locale = Locale.getDefault();

  // Resource bundle that contains translated strings specific to SQL Search.
  private ResourceBundle m_rb = null;

  // Operators that are available and its default value for each attribute.
  private HashMap m_attrOperatorsMap;

  // GenDataObjectList that contains all conditions.
  private GenDataObjectList m_conditionsList = null;

  // Name of the attribute that is selected to be added as a condition.
  private String m_selectedAttribute = null;

  // List of String that contains the name of the attribute that are not
  // in use by any Conditions.
  private ArrayList m_availableAttributes = null;

  // Connection to the Database
  private EMConnection m_conn = null;

  // Map that contains all the SQL types(Integer) that are defined in the database.
  // It maps from the type name (String) to the type ID (Integer).
  private HashMap m_sqlTypeIDs = null;

  // Name of the target
  private String m_targetName = null;

  // Type of the target
  private String m_targetType = null;

  // Attributes IDs that should be displayed by default
  private String[] m_defaultAttributeIDs =
        {
          BaseSQLConstants.SS_PARSING_SCHEMA_NAME,
          BaseSQLConstants.SS_SQL_TEXT,
          BaseSQLConstants.SS_SQL_ID,
          BaseSQLConstants.SS_ELAPSED_TIME
        };
  
  /**
   * Read at three points: the format list and header list each gain a show-column entry when it is
   * true, and each new row copies its value under SHOW_COLUMN_RENDERED. Rows built earlier keep
   * the old copy, so set it before initialize() for the default rows to match.
   */
  private boolean m_showColumnRendered = true;

  /**********************************************************************
   *
   * Methods for Constructor/Initialization
   *
   ***********************************************************************/

  public BaseSQLFilterCondition(Locale locale, String targetName, String targetType, EMConnection conn)
  {
    // No bundle load or database access happens here; initialize() must still be called before the
    // condition or attribute methods, which otherwise hit null fields.
    setLocale(locale);
    setTargetName(targetName);
    setTargetType(targetType);
    setConnection(conn);
  }

  public BaseSQLFilterCondition(Locale locale, String targetName, String targetType, EMConnection conn,
    String[] defaultAttributeIDs)
  {
    this(locale, targetName, targetType, conn);
    // Each ID must be a bundle key whose translated name is in m_attrOperatorsMap (in practice an
    // entry of ALL_ATTRIBUTES); otherwise initialize() gets a null OperatorInfo and throws on its
    // defaultOperator. A null array also makes initialize() throw.
    m_defaultAttributeIDs = defaultAttributeIDs;
  }


  /**
   * The order of steps matters: the bundle must load first, and m_availableAttributes must exist
   * before initAttrOperatorsMap appends to it. A second call discards all conditions and rebuilds
   * every list from scratch.
   */
  public void initialize()
  {
    // Get the resource bundle
    m_rb = ResourceBundle.getBundle(
        SQLMsg.class.getName(),
                              getLocale());

    // initialize the ArrayList that contains all available attributes.
    m_availableAttributes = new ArrayList();

    // initialize all the attributes, the corresponding operators, and the available
    // operator list.
    initAttrOperatorsMap();

    // Set the initial conditions.
    m_conditionsList = new GenDataObjectList();

    // Show few attributes by default.
    for ( int i = 0; i < m_defaultAttributeIDs.length; i++ )
    {
      // The translated name, not the ID, is the key into the operator map and the available list;
      // the ID is stored beside it in the row.
      String attr = m_rb.getString(m_defaultAttributeIDs[i]);
      OperatorInfo opInfo = (OperatorInfo)m_attrOperatorsMap.get(attr);
      DictionaryData row =
              createConditionRow(m_defaultAttributeIDs[i], attr, opInfo.defaultOperator, (String[])opInfo.availableOperators.toArray(new String[0]), "", true);
      m_conditionsList.addItem(row);
      // Worked case with the built-in defaults: four of the 16 names leave the list, leaving 12.
      // The selection moves to the first remaining one in ALL_ATTRIBUTES order, the translated
      // SS_PLAN_HASH_VALUE.
      removeFromAvailableAttributes(attr);
    }

  }
  public void setShowColumnRendered(boolean rendered)
  {
    m_showColumnRendered = rendered;
  }

  public boolean isShowColumnRendered()
  {
    return m_showColumnRendered;
  }


  /**********************************************************************
   *
   * Methods for Available Attributes
   *
   ***********************************************************************/

  public String[] getAvailableAttributes()
  {
    // Returns a fresh array, so later adds and removes do not change an array the caller already
    // holds.
    return (String[])m_availableAttributes.toArray(new String[0]);
  }

  public String getSelectedAttribute()
  {
    return m_selectedAttribute;
  }

  public void setSelectedAttribute(String name)
  {
    m_selectedAttribute = name;
  }

  public void addSelectedAttribute()
  {
    // The check matches removeFromAvailableAttributes, which sets the selection to "" once every
    // attribute is in use; that turns this call into a no-op.
    if ( m_selectedAttribute == null || m_selectedAttribute.length() == 0 )
    {
      // Do nothing
      return;
    }
    
    String attr = m_selectedAttribute;
    OperatorInfo opInfo = (OperatorInfo)m_attrOperatorsMap.get(attr);
    // A name with no matching ID is only logged; the code goes on to build the row with a null ID.
    if ( getAttributeID(attr) == null )
    {
       s_log.error("Internal Error: Invalid Attribute");
    }
    DictionaryData row =
            createConditionRow(getAttributeID(attr), attr, opInfo.defaultOperator, (String[])opInfo.availableOperators.toArray(new String[0]), "", true);
    m_conditionsList.addItem(row);
    // Update the available attributes
    removeFromAvailableAttributes(attr);
   }

  public void removeAttribute(String toRemove)
  {
    // Matches on the display name and removes only the first matching row; an unknown name leaves
    // both lists unchanged.
    int index = getAttributeIndex(m_conditionsList, toRemove);
    if ( index >= 0 )
    {
      m_conditionsList.removeItem(index);
      // The name goes back at the end of the available list rather than to its old position. The
      // selection resets to the list's first entry: with [A, B] available, removing C gives [A, B,
      // C] with A selected.
      addToAvailableAttributes(toRemove);
    }
  }


  /**********************************************************************
   *
   * Methods for Conditions
   *
   ***********************************************************************/

  public DataObjectList getConditionsList()
  {
    return m_conditionsList;
  }

  /**
   * Builds four entries, or five when the show-column is rendered; their order matches
   * getConditionsColHeader (attribute, operator, value, optional show, delete). Each entry is 20%
   * wide, so without the show-column the widths add up to 80%.
   */
  public DataObjectList getConditionsColFormats()
  {
    DictionaryData colData = null;
    GenDataObjectList colListDef = new GenDataObjectList(false);

    // Each column gets its own format entry.
    colData = new DictionaryData();
    colData.put("columnDataFormat", "textFormat");
    colData.put("width", "20%");
    colListDef.addItem(colData);

    colData = new DictionaryData();
    colData.put("columnDataFormat", "textFormat");
    colData.put("width", "20%");
    colListDef.addItem(colData);

    colData = new DictionaryData();
    colData.put("columnDataFormat", "textFormat");
    colData.put("width", "20%");
    colListDef.addItem(colData);

    if(isShowColumnRendered())
    {
      colData = new DictionaryData();
      colData.put("columnDataFormat", "iconButtonFormat");
      colData.put("width", "20%");
      colListDef.addItem(colData);
    }

    colData = new DictionaryData();
    colData.put("columnDataFormat", "iconButtonFormat");
    colData.put("width", "20%");
    colListDef.addItem(colData);

    return colListDef;
  }

  /**
   * Returns an empty string for both values of bind.
   */
  public String getTopNClause(boolean bind)
  {
    return "";
  }

  /**
   * Header texts come from the bundle, and the optional SHOW_COLUMN_COL header follows the same
   * rendered flag as the formats so the two lists stay the same length.
   */
  public DataObjectList  getConditionsColHeader()
  {
    GenDataObjectList colHeaderList = new GenDataObjectList(false);
    DictionaryData colHeaderData = null;

    // Attribute column
    colHeaderData = new DictionaryData();
    colHeaderData.put("text", m_rb.getString("ATTRIBUTE_COL"));
    colHeaderList.addItem(colHeaderData);

    // Operator
    colHeaderData = new DictionaryData();
    colHeaderData.put("text", m_rb.getString("OPERATOR_COL"));
    colHeaderList.addItem(colHeaderData);

    // Value
    colHeaderData = new DictionaryData();
    colHeaderData.put("text", m_rb.getString("VALUE_COL"));
    colHeaderList.addItem(colHeaderData);

    // ShowOnTable
    if (isShowColumnRendered())
    {
      colHeaderData = new DictionaryData();
      colHeaderData.put("text", m_rb.getString("SHOW_COLUMN_COL"));
      colHeaderList.addItem(colHeaderData);
    }
    // Delete
    colHeaderData = new DictionaryData();
    colHeaderData.put("text", m_rb.getString("DELETE_COL"));
    colHeaderList.addItem(colHeaderData);

    return colHeaderList;
  }


  /**********************************************************************
   *
   * Methods to get/set parameters
   *
   ***********************************************************************/

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public EMConnection getConnection()
  {
    return m_conn;
  }

  public void setConnection(EMConnection conn)
  {
    m_conn = conn;
  }

  // Getter for SQL Types
  public HashMap getSqlTypeIDs() throws SQLException
  {
    // Loaded once, over whatever connection is set at the first call; later setConnection calls do
    // not reload it.
    if ( m_sqlTypeIDs == null )
    {
      initSqlTypes(getConnection());
    }
    return m_sqlTypeIDs;
  }


  protected void initSqlTypes(EMConnection conn) throws SQLException
  {
    // The map is assigned before the query runs, so if the query throws, the next getSqlTypeIDs
    // call returns this empty or partial map instead of retrying.
    m_sqlTypeIDs = new HashMap();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
    // The Oracle audit_actions view pairs each numeric action code with its command name; the loop
    // stores name to code, and a repeated name keeps the last code read.
    stmt = conn.prepareStatement("SELECT action, name FROM audit_actions");
    rset = stmt.executeQuery();
    while ( rset.next() )
    {
      Integer id = new Integer(rset.getInt(1));
      String name = rset.getString(2);
      m_sqlTypeIDs.put(name, id);
    }
    }
    finally
    {
      // Runs whether or not the query throws, closing both the statement and the result set.
      JDBCUtil.close(stmt, rset);
    }
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String target)
  {
    m_targetName = target;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }


  /**********************************************************************
   *
   * Private Utility methods
   *
   ***********************************************************************/

  private static int getAttributeIndex(GenDataObjectList list, String attr)
  {
    //loop through the list.
    for ( int i = 0; i < list.getLength(); i++ )
    {
      // Returns the index of the first row whose ATTRIBUTE_NAME equals attr, or -1 when no row
      // matches.
      DictionaryData row = (DictionaryData)list.getItem(i);
      String name = (String)row.selectValue(null, BaseSQLConstants.ATTRIBUTE_NAME);
      if ( name.equals(attr) )
      {
        return i;
      }
    }
    return -1;
  }

  private OperatorInfo getOperatorInfo(String attrName)
  {
    // Compares attrName against translated names. In every branch, the first operator added is
    // also the default. A name that matches no branch gets a null default and an empty list.
    OperatorInfo opInfo = new OperatorInfo();
     // For TEXT attributes
    if ( m_rb.getString(BaseSQLConstants.SS_SQL_TEXT).equals(attrName)  )
    {
      opInfo.defaultOperator = BaseSQLConstants.LIKE;
      opInfo.availableOperators.add(BaseSQLConstants.LIKE);
      opInfo.availableOperators.add(BaseSQLConstants.EQUAL);
    }
    else if ( m_rb.getString(BaseSQLConstants.SS_SQL_ID).equals(attrName) )
    {
      opInfo.defaultOperator = BaseSQLConstants.EQUAL;
      opInfo.availableOperators.add(BaseSQLConstants.EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.IN);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_IN);
    }
    else if ( m_rb.getString(BaseSQLConstants.SS_PARSING_SCHEMA_NAME).equals(attrName) ||
              m_rb.getString(BaseSQLConstants.SS_MODULE).equals(attrName) ||
              m_rb.getString(BaseSQLConstants.SS_ACTION).equals(attrName) )
    {
      opInfo.defaultOperator = BaseSQLConstants.EQUAL;
      opInfo.availableOperators.add(BaseSQLConstants.EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.LIKE);
      opInfo.availableOperators.add(BaseSQLConstants.IN);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_IN);
      // Only module and action also offer IS NULL, so MODULE gets 7 operators (=, !=, LIKE, IN,
      // NOT IN, IS NULL, IS NOT NULL) while PARSING_SCHEMA_NAME gets 6.
      if ( m_rb.getString(BaseSQLConstants.SS_MODULE).equals(attrName) ||
           m_rb.getString(BaseSQLConstants.SS_ACTION).equals(attrName) )
      {
        opInfo.availableOperators.add(BaseSQLConstants.IS_NULL);
      }
      opInfo.availableOperators.add(BaseSQLConstants.IS_NOT_NULL);    
    }
    // For NUMERIC Attributes
    else if ( m_rb.getString(BaseSQLConstants.SS_PLAN_HASH_VALUE).equals(attrName))
    {
      opInfo.defaultOperator = BaseSQLConstants.EQUAL;
      opInfo.availableOperators.add(BaseSQLConstants.EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.IN);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_IN);
    }
    else if ( m_rb.getString(BaseSQLConstants.SS_ELAPSED_TIME).equals(attrName) ||m_rb.getString(BaseSQLConstants.SS_CPU_TIME).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_BUFFER_GETS).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_DISK_READS).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_DIRECT_WRITES).equals(attrName)  ||
          m_rb.getString(BaseSQLConstants.SS_ROWS_PROCESSED).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_FETCHES).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_EXECUTIONS).equals(attrName) ||
          m_rb.getString(BaseSQLConstants.SS_END_OF_FETCH_COUNT).equals(attrName))
     {
      // The elapsed-time, CPU and counter attributes all share a range-style set, with >= as the
      // default.
      opInfo.defaultOperator = BaseSQLConstants.GREATER_THAN_OR_EQUAL;
      opInfo.availableOperators.add(BaseSQLConstants.GREATER_THAN_OR_EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.LESS_THAN_OR_EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.GREATER_THAN);
      opInfo.availableOperators.add(BaseSQLConstants.LESS_THAN);
     }
    else if ( m_rb.getString(BaseSQLConstants.SS_COMMAND_TYPE).equals(attrName))
    {
      opInfo.defaultOperator = BaseSQLConstants.IN;
      opInfo.availableOperators.add(BaseSQLConstants.IN);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_IN);
      opInfo.availableOperators.add(BaseSQLConstants.EQUAL);
      opInfo.availableOperators.add(BaseSQLConstants.NOT_EQUAL);
     }

    return opInfo;
  }

  private String getAttributeID(String attrName)
  {
    // Reverse lookup from display name to SS_ key by scanning ALL_ATTRIBUTES; if two keys
    // translate to the same text, the first wins, and a name with no match gives null.
    for ( int i = 0; i < BaseSQLConstants.ALL_ATTRIBUTES.length; i++ )
    {
      if ( m_rb.getString(BaseSQLConstants.ALL_ATTRIBUTES[i]).equals(attrName) )
      {
        return BaseSQLConstants.ALL_ATTRIBUTES[i];
      }
    }
    return null;
  }

  private DictionaryData createConditionRow(String attrID,  String attrName, String oper, String[] availableOper, String value, boolean showColumn)
  {
    DictionaryData row = new DictionaryData();
    row.put( BaseSQLConstants.ATTRIBUTE_ID, attrID );
    row.put( BaseSQLConstants.ATTRIBUTE_NAME, attrName );
    row.put( BaseSQLConstants.OPERATOR, oper);
    row.put( BaseSQLConstants.AVAILABLE_OPERATORS, availableOper);
    row.put( BaseSQLConstants.VALUE, value);
    row.put( BaseSQLConstants.SHOW_COLUMN, new Boolean(showColumn));
    row.put( BaseSQLConstants.SHOW_COLUMN_RENDERED, new Boolean(isShowColumnRendered()));
    // These five names are the same keys as BaseSQLConstants.ALWAYS_SHOWN_ATTRIBUTES; here they
    // are matched through their translated names to mark the show-column checkbox disabled.
    if ( attrName.equals(m_rb.getString(BaseSQLConstants.SS_SQL_TEXT)) ||
         attrName.equals(m_rb.getString(BaseSQLConstants.SS_SQL_ID)) ||
         attrName.equals(m_rb.getString(BaseSQLConstants.SS_PARSING_SCHEMA_NAME)) ||
         attrName.equals(m_rb.getString(BaseSQLConstants.SS_PLAN_HASH_VALUE)) ||
         attrName.equals(m_rb.getString(BaseSQLConstants.SS_ELAPSED_TIME)) )
    {
      row.put(BaseSQLConstants.SHOW_COLUMN_DISABLED, new Boolean(true));
    }
    else
    {
      row.put(BaseSQLConstants.SHOW_COLUMN_DISABLED, new Boolean(false));
    }
    row.put( BaseSQLConstants.DELETE_IMG_LOCATION, "/em/images/remove_enabled.gif");
    // For a display name X, the link submits the event deleteACondition_X, which carries the name
    // to be passed to removeAttribute.
    row.put( BaseSQLConstants.DELETE_URL, "submitForm('foo', true, {'event':'" + BaseSQLConstants.DELETE_A_CONDITION + "_" + attrName + "'})");
    return row;
  }

  private void addToAvailableAttributes(String attr)
  {
    // Appends with no duplicate check, and always selects the first entry rather than the one just
    // added.
    m_availableAttributes.add(attr);
    m_selectedAttribute = (String)m_availableAttributes.get(0);
  }

  // Update the m_availableAttributes and m_selectedAttribute.
  private void removeFromAvailableAttributes(String attr)
  {
    // A name that is not in the list is ignored; once the list is empty, the selection becomes "".
    int index = m_availableAttributes.indexOf(attr);
    if( index>=0 )
    {
      m_availableAttributes.remove(index);
    }
    if ( m_availableAttributes.size() > 0 )
    {
      m_selectedAttribute = (String)m_availableAttributes.get(0);
    }
    else
    {
      m_selectedAttribute = "";
    }
  }

  private void initAttrOperatorsMap()
  {
    m_attrOperatorsMap = new HashMap();

    for ( int i = 0; i < BaseSQLConstants.ALL_ATTRIBUTES.length; i++ )
    {
      // getString throws MissingResourceException if a key has no entry in the bundle. Names are
      // appended, not replacing earlier ones, which is why initialize() creates a new list just
      // before this call.
      String attrName = m_rb.getString (BaseSQLConstants.ALL_ATTRIBUTES[i]);
      m_attrOperatorsMap.put( attrName, getOperatorInfo(attrName));
      m_availableAttributes.add(attrName);
    }
    // ALL_ATTRIBUTES is never empty, so get(0) is in range; it selects the translated SS_SQL_TEXT
    // name.
    m_selectedAttribute = (String)m_availableAttributes.get(0);
  }

  /**
   * Inner class holding one attribute's default operator and its offered operators, kept as
   * Strings; rows receive the list converted to a String[].
   */
  class OperatorInfo
  {
    String  defaultOperator = null;
    ArrayList availableOperators = new ArrayList();
  }

  /**********************************************************************
   *
   * Private data members
   *
   ***********************************************************************/

  private static Category s_log = Category.getInstance("em.searchSQLs");

}
