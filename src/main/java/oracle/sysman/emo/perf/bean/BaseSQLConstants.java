/*
 * Holds the shared constants of the SQL search beans: numeric source IDs, event and
 * request-parameter names, the keys of condition-row dictionaries, SS_ attribute keys, operator
 * strings and bare column names. The SS_ keys serve both as attribute identifiers and as
 * resource-bundle keys, which BaseSQLFilterCondition turns into display names. Static helpers test
 * an SS_ key: one checks membership in ALWAYS_SHOWN_ATTRIBUTES, four others report its value kind
 * (string, CLOB, long or float). The class keeps no state; every member is a static constant or a
 * static test.
 */
package oracle.sysman.emo.perf.bean;

public class BaseSQLConstants
{

  /**
   * Source IDs chained by +1, so they run 0 through 4 (CURSOR_CACHE 0, AWR_SNAPSHOTS 1,
   * AWR_BASELINE 2, STS 3, BASIC_FILTER 4); inserting a new one in the chain shifts every later
   * value.
   */
  public static final int CURSOR_CACHE = 0;
  public static final int AWR_SNAPSHOTS = CURSOR_CACHE + 1;
  public static final int AWR_BASELINE = AWR_SNAPSHOTS + 1;
  public static final int STS = AWR_BASELINE + 1;
  public static final int BASIC_FILTER = STS + 1;

  public static final String CHOOSE_AWR_TIME_PERIOD = "chooseAWRTimePeriod";
  public static final String LAUNCH_TIME_PICKER = "launchTimePicker";
  public static final String CANCEL_FROM_TIME_PICKER = "cancelFromTimePicker";
  public static final String OK_FROM_TIME_PICKER = "okFromTimePicker";
  public static final String CHOOSE_BASELINE = "chooseBaseline";

  /**
   * The delete event carries its attribute: BaseSQLFilterCondition builds each row's delete link
   * with the event DELETE_A_CONDITION + "_" + the attribute's display name.
   */
  public static final String ADD_A_CONDITION = "addACondition";
  public static final String DELETE_A_CONDITION = "deleteACondition";

  public static final String LAST_24_HOURS = "LAST_24_HOURS";
  public static final String LAST_7_DAYS = "LAST_7_DAYS";
  public static final String LAST_31_DAYS = "LAST_31_DAYS";
  public static final String ALL_TIME_PERIOD = "ALL_TIME_PERIOD";
  public static final String CUSTOMIZE_TIME_PERIOD = "CUSTOMIZE_TIME_PERIOD";

  public static final String P_CURSOR_CACHE = "cursorCache";
  public static final String P_AWR_SNAPSHOTS = "AWRSnapshots";
  public static final String P_AWR_BASELINE = "AWRBaseline";
  public static final String P_USER_WORKLOAD = "userWorkload";
  public static final String P_STS = "STS";

  public static final String P_FILTER_LEN           = "filterTab:length";
  public static final String P_FILTER_OPERATOR      = "filterTab:operator:";
  public static final String P_FILTER_VALUE         = "filterTab:value:";
  public static final String P_FILTER_SHOWCOLUMN    = "filterTab:showColumn:";

  /**
   * Keys of each condition-row DictionaryData built by BaseSQLFilterCondition.createConditionRow;
   * AVAILABLE_OPERATORS holds a String[], and SHOW_COLUMN, SHOW_COLUMN_DISABLED and
   * SHOW_COLUMN_RENDERED hold Boolean values.
   */
  public static final String ATTRIBUTE_ID = "attributeID";
  public static final String ATTRIBUTE_NAME = "attributeName";
  public static final String OPERATOR = "operator";
  public static final String AVAILABLE_OPERATORS = "availableOperators";
  public static final String VALUE = "value";
  public static final String SHOW_COLUMN = "showColumn";
  public static final String SHOW_COLUMN_DISABLED = "showColumnDisabled";
  public static final String SHOW_COLUMN_RENDERED = "showColumnRendered";
  public static final String DELETE_IMG_LOCATION = "deleteImageLocation";
  public static final String DELETE_URL = "deleteURL";

  public static final String SQL_COLUMN = "sqlColumn";

  // SQL statement columns
  public static final String SS_SQL_TEXT = "SS_SQL_TEXT";
  /**
   * Each SS_ key doubles as a resource-bundle key: BaseSQLFilterCondition passes it to
   * ResourceBundle.getString to get the display name that its lists and maps are keyed by.
   */
  public static final String SS_SQL_ID  = "SS_SQL_ID";
  public static final String SS_PARSING_SCHEMA_NAME = "SS_PARSING_SCHEMA_NAME";
  public static final String SS_PLAN_HASH_VALUE = "SS_PLAN_HASH_VALUE";
  public static final String SS_MODULE  = "SS_MODULE";
  public static final String SS_ACTION = "SS_ACTION";
  public static final String SS_ELAPSED_TIME = "SS_ELAPSED_TIME";
  public static final String SS_CPU_TIME = "SS_CPU_TIME";
  public static final String SS_BUFFER_GETS = "SS_BUFFER_GETS";
  public static final String SS_DISK_READS = "SS_DISK_READS";
  public static final String SS_DIRECT_WRITES = "SS_DIRECT_WRITES";
  public static final String SS_ROWS_PROCESSED = "SS_ROWS_PROCESSED";
  public static final String SS_FETCHES = "SS_FETCHES";
  public static final String SS_EXECUTIONS = "SS_EXECUTIONS"; 
  public static final String SS_END_OF_FETCH_COUNT = "SS_END_OF_FETCH_COUNT";
  public static final String SS_COMMAND_TYPE = "SS_COMMAND_TYPE";

  // SQL columns for AWR_SNAPSHOTS or AWR_BASELINE
  public static final String SS_SNAP_ID = "SS_SNAP_ID";
  public static final String SS_SNAP_TIME = "SS_SNAP_TIME";
  public static final String SS_BASELINE_NAME = "SS_BASELINE_NAME";
  public static final String SS_BASELINE_ID = "SS_BASELINE_ID";
  public static final String SS_START_SNAP_ID  = "SS_START_SNAP_ID";
  public static final String SS_END_SNAP_ID  = "SS_END_SNAP_ID";

  // SQL columns for STS
  public static final String SS_STS_NAME = "SS_STS_NAME";
  public static final String SS_STS_OWNER = "SS_STS_OWNER";


  // All attributes
  public static final String[] ALL_ATTRIBUTES = {
    SS_SQL_TEXT, SS_SQL_ID, SS_PARSING_SCHEMA_NAME, SS_PLAN_HASH_VALUE,
    SS_MODULE, SS_ACTION, SS_ELAPSED_TIME, SS_CPU_TIME, 
    SS_BUFFER_GETS, SS_DISK_READS, SS_DIRECT_WRITES, SS_ROWS_PROCESSED,
    SS_FETCHES, SS_EXECUTIONS, SS_END_OF_FETCH_COUNT,
    SS_COMMAND_TYPE
    };

  // Attributes that should always be shown
  public static final String[] ALWAYS_SHOWN_ATTRIBUTES = {
    SS_SQL_ID, SS_SQL_TEXT,SS_PLAN_HASH_VALUE, SS_PARSING_SCHEMA_NAME,
    SS_ELAPSED_TIME
    };

  /**
   * Linear scan of the five ALWAYS_SHOWN_ATTRIBUTES entries using equals on the array element, so
   * a null attr returns false rather than throwing; these five keys are the same ones whose
   * show-column checkbox BaseSQLFilterCondition marks disabled.
   */
  public static boolean isAlwaysShownAttribute(String attr)
  {
    for ( int i = 0; i < ALWAYS_SHOWN_ATTRIBUTES.length; i++ )
    {
      if ( ALWAYS_SHOWN_ATTRIBUTES[i].equals(attr) )
      {
        return true;
      }
    }
    return false;
  }


  /**
   * Operator strings offered per attribute by BaseSQLFilterCondition.getOperatorInfo; a condition
   * row stores one of them under OPERATOR and the offered set under AVAILABLE_OPERATORS.
   */
  public static final String EQUAL = "=";
  public static final String GREATER_THAN = ">";
  public static final String LESS_THAN = "<";
  public static final String GREATER_THAN_OR_EQUAL = ">=";
  public static final String LESS_THAN_OR_EQUAL = "<=";
  public static final String NOT_EQUAL = "!=";
  public static final String LIKE = "LIKE";
  public static final String IN = "IN";
  public static final String NOT_IN = "NOT IN";

  public static final String IS_NULL = "IS NULL";
  public static final String IS_NOT_NULL = "IS NOT NULL";

  /**
   * Bare column names without the SS_ prefix; SQL_FULLTEXT is the only one of them with no SS_
   * counterpart.
   */
  public static final String SQL_TEXT = "SQL_TEXT";
  public static final String SQL_FULLTEXT = "SQL_FULLTEXT";
  public static final String SQL_ID = "SQL_ID";
  public static final String PARSING_SCHEMA_NAME = "PARSING_SCHEMA_NAME";
  public static final String PLAN_HASH_VALUE = "PLAN_HASH_VALUE";
  public static final String MODULE  = "MODULE";
  public static final String ACTION = "ACTION";
  public static final String ELAPSED_TIME = "ELAPSED_TIME";
  public static final String CPU_TIME = "CPU_TIME";
  public static final String BUFFER_GETS = "BUFFER_GETS";
  public static final String DISK_READS = "DISK_READS";
  public static final String DIRECT_WRITES = "DIRECT_WRITES";
  public static final String ROWS_PROCESSED = "ROWS_PROCESSED";
  public static final String FETCHES = "FETCHES";
  public static final String EXECUTIONS = "EXECUTIONS";
  public static final String END_OF_FETCH_COUNT = "END_OF_FETCH_COUNT";
  public static final String COMMAND_TYPE = "COMMAND_TYPE";

  public static final String _DELTA = "_DELTA";


  /**
   * Key-kind tests call equals on col, so col must be non-null. This one covers keys held as
   * strings: SQL ID, schema, module, action, baseline name and the STS name and owner; SQL text is
   * excluded because it counts as a CLOB.
   */
  public static boolean isStringSQLColumn(String col)
  {
    return col.equals(SS_SQL_ID)|| 
      col.equals(SS_PARSING_SCHEMA_NAME) ||
      col.equals(SS_MODULE) || col.equals(SS_ACTION)
      || col.equals(SS_BASELINE_NAME) || col.equals(SS_STS_NAME) ||
      col.equals(SS_STS_OWNER);
  }

  public static boolean isClobSQLColumn(String col)
  {
    return col.equals(SS_SQL_TEXT) ;
  }

  /**
   * Eight keys count as long: the plan hash value and seven counters (fetches, rows, executions,
   * end-of-fetch count, buffer gets, direct writes, disk reads).
   */
  public static boolean isLongSQLColumn(String col)
  {
    return col.equals(SS_PLAN_HASH_VALUE) || col.equals(SS_FETCHES)
      || col.equals(SS_ROWS_PROCESSED) || col.equals(SS_EXECUTIONS)
      || col.equals(SS_END_OF_FETCH_COUNT) || col.equals(SS_BUFFER_GETS)
      || col.equals(SS_DIRECT_WRITES) || col.equals(SS_DISK_READS);
  }

  /**
   * Elapsed and CPU time are the only float keys; across the four kind tests, SS_COMMAND_TYPE,
   * SS_SNAP_ID, SS_SNAP_TIME, SS_BASELINE_ID, SS_START_SNAP_ID and SS_END_SNAP_ID match none.
   */
  public static boolean isFloatSQLColumn(String col)
  {
    return col.equals(SS_ELAPSED_TIME) || col.equals(SS_CPU_TIME) ;
  }


}
