/*
 * Maps the keys of the SQL tuning set and SQL search pages to English labels, titles and
 * confirmations through ListResourceBundle.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * The English messages of the SQL pages (SQL tuning sets, SQL search): the root bundle that the
 * translations (SQLMsg_pt_BR ...) fall back to.
 */
public class SQLMsg extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // Returns the shared static table, not a copy.
    return contents;
  }

  /**
   * SS_ keys name SQL statement statistics, with units in the text ("(sec)"), and the
   * STS_CREATE_..._TITLE keys title the steps of creating a tuning set. The job-created
   * confirmations take the job name as {0}, and LOAD_STS_JOB_CREATED_MSG also takes the tuning set
   * name as {1}, e.g. "J1" and "S1" give "A job J1 to load the SQL statements into the SQL tuning
   * set S1 was created successfully". ALL_BASELINES and ALL_TIME_PERIOD share the text ALL but are
   * separate keys, so a translation may word them differently.
   */
  static final Object[][] contents =
  {
    {"ALL_BASELINES", "ALL"},
    {"ALL_TIME_PERIOD", "ALL"},
    {"ATTRIBUTE_COL", "Filter Attribute"},
    {"AVAILABLE_SPACE", "Available Space (MB)"},
    {"AWR_BASELINE", "Preserved Snapshot Sets"},
    {"AWR_SNAPSHOTS", "AWR Snapshots"},
    {"CURSOR_CACHE", "Cursor Cache"},
    {"DELETE_COL", "Remove"},
    {"EXPORT_STS", "Export SQL Tuning Set"},
    {"EXPORT_STS_JOB_CREATED_MSG", "A job {0} to export the SQL tuning set was created successfully"},
    {"IMPORT_STS", "Import SQL Tuning Set"},
    {"IMPORT_STS_JOB_CREATED_MSG", "A job {0} to import the SQL tuning set was created successfully"},
    {"INVALID_INCREMENTAL_CHOICES", "The time limit must be greater than the collection frequency."},
    {"INVALID_PARAMETER", "A request parameter has an invalid value."},
    {"LAST_24_HOURS", "Last 24 hours"},
    {"LAST_31_DAYS", "Last 31 days"},
    {"LAST_7_DAYS", "Last 7 days"},
    {"LOAD_STS_JOB_CREATED_MSG", "A job {0} to load the SQL statements into the SQL tuning set {1} was created successfully"},
    {"NO", "No"},
    {"OPERATOR_COL", "Operator"},
    {"RUN_IMMEDIATELY", "Run Immediately"},
    {"SELECT_ALL", "<ALL>"},
    {"SHOW_COLUMN_COL", "Show Column"},
    {"SS_ACTION", "Action"},
    {"SS_BUFFER_GETS", "Buffer Gets"},
    {"SS_COMMAND_TYPE", "Command Type"},
    {"SS_CPU_TIME", "CPU Time (sec)"},
    {"SS_DIRECT_WRITES", "Direct Writes"},
    {"SS_DISK_READS", "Disk Reads"},
    {"SS_ELAPSED_TIME", "Elapsed Time (sec)"},
    {"SS_END_OF_FETCH_COUNT", "End of Fetch Count"},
    {"SS_EXECUTIONS", "Executions"},
    {"SS_FETCHES", "Fetches"},
    {"SS_MODULE", "Module"},
    {"SS_PARSING_SCHEMA_NAME", "Parsing Schema Name"},
    {"SS_PLAN_HASH_VALUE", "Plan Hash Value"},
    {"SS_ROWS_PROCESSED", "Rows Processed"},
    {"SS_SQL_ID", "SQL ID"},
    {"SS_SQL_TEXT", "SQL Text"},
    {"STS_CAPTURE_INCREMENTAL", "Incrementally capture active SQL statements over a period of time from the cursor cache"},
    {"STS_CAPTURE_ONCE", "Load SQL statements one time only"},
    {"STS_CREATED_MSG", "SQL tuning set {0} was created successfully."},
    {"STS_CREATE_FILTER_OPTIONS_TITLE", "Create SQL Tuning Set: Filter Options"},
    {"STS_CREATE_LOAD_METHODS_TITLE", "Create SQL Tuning Set: Load Methods"},
    {"STS_CREATE_OPTIONS_TITLE", "Create SQL Tuning Set: Options"},
    {"STS_CREATE_REVIEW_TITLE", "Create SQL Tuning Set: Review"},
    {"STS_CREATE_SCHEDULE_TITLE", "Create SQL Tuning Set: Schedule"},
    {"STS_INCREMENTAL_CAPTURE", "Incremental capture"},
    {"TABLESPACE_NAME", "Tablespace Name"},
    {"USER_WORKLOAD", "User-Defined Workload"},
    {"YES", "Yes"},
  };
}
