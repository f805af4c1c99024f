/*
 * Holds the SQL and PL/SQL text for workload capture and replay as string constants, with no logic
 * of its own. Statements using ? expect JDBC binds in order of appearance, while {n} placeholders
 * and doubled quotes follow MessageFormat pattern syntax and must be filled in before the text
 * reaches the database. The ASH queries are built by concatenating a shared epoch expression so
 * that all of them compute the same time slots.
 */
package oracle.sysman.emo.util.workload;

/**
 * This class holds the SQLs used by the workload package.
 */
public class WorkloadSQLList {
  public static final String GET_DIRECTORY_OBJECT_LIST =
      "SELECT directory_name FROM all_directories ORDER BY directory_name";
  
  public static final String GET_SPFILE =
          "SELECT value FROM v$parameter WHERE name = 'spfile'";
  
  public static final String GET_CAPTURE_ID_BY_NAME =
      "SELECT id FROM dba_workload_captures WHERE name = ?";
  
  /**
   * Anonymous block calling a function: the first ? is the OUT parameter for the returned capture
   * id, and the second binds the directory.
   */
  public static final String GET_CAPTURE_ID_BY_DIRECTORY =
      "BEGIN ? := dbms_workload_capture.get_capture_info(?); END;";
  
  public static final String GET_CAPTURE_IDS_BY_STATUS =
      "SELECT id FROM dba_workload_captures WHERE status = ?";
  
  /**
   * Each nvl(..., -1) turns a NULL number into -1, so -1 marks a missing value rather than a real
   * count or id.
   */
  public static final String GET_CAPTURE_DETAILS_BY_ID =
      "SELECT name, dbid, dbname, dbversion, parallel, directory, status, "
        + "start_time, end_time, nvl(duration_secs, -1), nvl(start_scn, -1), nvl(end_scn, -1), "
        + "default_action, nvl(filters_used, -1), nvl(capture_size, -1), nvl(dbtime, -1), nvl(dbtime_total, -1), "
        + "nvl(user_calls, -1), nvl(user_calls_total, -1), nvl(user_calls_unreplayable, -1), nvl(transactions, -1), "
        + "nvl(transactions_total, -1), nvl(connects, -1), nvl(connects_total, -1), nvl(errors, -1), "
        + "nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported, nvl(error_code, -1), "
        + "error_message, dir_path, dir_path_shared, last_processed_version "
        + "FROM dba_workload_captures WHERE id = ?";
  
  /**
   * Lists only captures of the connected database whose AWR data also belongs to it, and leaves
   * out the one still running.
   */
  public static final String GET_CAPTURE_HISTORY =
      "SELECT c.id, c.name, c.status, c.directory, nvl(c.start_scn, -1), nvl(c.duration_secs, -1), "
        + "c.start_time, c.awr_exported, nvl(c.awr_dbid, -1), nvl(c.awr_begin_snap, -1), nvl(c.awr_end_snap, -1) "
        + "FROM dba_workload_captures c, v$database vd WHERE c.dbid = vd.dbid AND c.dbid = c.awr_dbid "
        + "AND NOT c.status = 'IN PROGRESS'";
  
  public static final String GET_CAPTURE_REPORT =
      "BEGIN ? := dbms_workload_capture.report(?, ?); END;";
  
  public static final String DELETE_CAPTURE_INFO =
      "BEGIN dbms_workload_capture.delete_capture_info(?); END;";
  
  public static final String STOP_CAPTURE =
      "BEGIN dbms_workload_capture.finish_capture(); END;";
          
  public static final String EXPORT_AWR_CAPTURE =
      "BEGIN dbms_workload_capture.export_awr({0}); END;";
  
  public static final String EXPORT_AWR_REPLAY =
      "BEGIN dbms_workload_replay.export_awr({0}); END;";
  
  /**
   * Wrapper block that declares the dbid variable assigned by the two import statements below;
   * those statements only compile once substituted into its {0}.
   */
  public static final String IMPORT_AWR_PL_SQL =
      "DECLARE dbid NUMBER; BEGIN {0} END;";
          
  /**
   * Under MessageFormat the doubled quotes become one quote, so argument 1 is emitted as a SQL
   * string literal and arguments 0 and 2 are emitted unquoted.
   */
  public static final String IMPORT_AWR_CAPTURE =
      "dbid := dbms_workload_capture.import_awr({0}, ''{1}'', {2});";
  
  public static final String IMPORT_AWR_REPLAY =
      "dbid := dbms_workload_replay.import_awr({0}, ''{1}'', {2});";
          
  /**
   * Binds the job name and then the PL/SQL block to run; the job starts at once and is dropped
   * after it runs.
   */
  public static final String SCHEDULE_JOB =
      "BEGIN " +
      "dbms_scheduler.create_job(" +
      "job_name => ?, " +
      "job_type => 'PLSQL_BLOCK', " +
      "job_action => ?, " +
      "start_date => SYSTIMESTAMP, " +
      "auto_drop => TRUE, " +
      "enabled => TRUE);" +
      "END;";
  
  public static final String GET_REPLAY_ID_BY_NAME =
      "SELECT id FROM dba_workload_replays WHERE name = ?";
  
  /**
   * Treats every replay whose status is not one of the three listed as inactive.
   */
  public static final String GET_INACTIVE_REPLAY_IDS =
      "SELECT id FROM dba_workload_replays WHERE status NOT in ('IN PROGRESS', 'INITIALIZED', 'PREPARE')";
  
  public static final String GET_REPLAY_IDS_BY_STATUS =
      "SELECT id FROM dba_workload_replays WHERE status = ?";
  
  public static final String GET_REPLAY_IDS_BY_CAPTURE_ID =
      "SELECT id FROM dba_workload_replays WHERE capture_id = ?";
  
  public static final String GET_REPLAY_DETAILS_BY_ID =
      "SELECT name, dbid, dbname, directory, capture_id, status, prepare_time, start_time, end_time, nvl(duration_secs, -1), " +
      "nvl(num_clients, -1), nvl(num_clients_done, -1), default_action, synchronization, nvl(connect_time_scale, -1), nvl(think_time_scale, -1), " +
      "think_time_auto_correct, nvl(user_calls, -1), nvl(dbtime, -1), nvl(network_time, -1), nvl(think_time, -1), " +
      "nvl(elapsed_time_diff, -1), nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported, nvl(error_code, -1), error_message, dir_path " +
      "FROM dba_workload_replays " +
      "WHERE id = ?";
  
  public static final String GET_REPLAY_DIVERGENCE_BY_ID =
      "SELECT timestamp, divergence_type, is_query_data_divergence, is_dml_data_divergence, is_error_divergence, " +
      "expected_row_count, observed_row_count, expected_error#, observed_error#, stream_id, call_counter, sql_id, " +
      "session_id, session_serial#, service, module, action " +
      "FROM dba_workload_replay_divergence " +
      "WHERE replay_id = ?";
  
  public static final String GET_REPLAY_HISTORY_BY_CAPTURE_ID =
      "SELECT id, name, status, nvl(duration_secs, -1), start_time, end_time, awr_exported, nvl(awr_dbid, -1), " +
      "nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1) " +
      "FROM dba_workload_replays WHERE capture_id = ? AND NOT status = 'IN PROGRESS'";
  
  public static final String LOAD_REPLAY_INFO =
      "BEGIN ? := dbms_workload_replay.get_replay_info(?); END;";
  
  public static final String GET_REPLAY_REPORT =
      "BEGIN ? := dbms_workload_replay.report(?, ?); END;";
  
  public static final String DELETE_REPLAY_INFO =
      "BEGIN dbms_workload_replay.delete_replay_info(?); END;";
  
  public static final String INITIALIZE_REPLAY =
      "BEGIN dbms_workload_replay.initialize_replay(?, ?); END;";
  
  /**
   * Combines both placeholder styles: {0} and {1} must be substituted first, and the two ? are
   * then bound as JDBC parameters.
   */
  public static final String PREPARE_REPLAY =
      "BEGIN dbms_workload_replay.prepare_replay({0}, ?, ?, {1}); END;";
  
  public static final String START_REPLAY =
      "BEGIN dbms_workload_replay.start_replay(); END;";
  
  public static final String CANCEL_REPLAY =
      "BEGIN dbms_workload_replay.cancel_replay(); END;";
  
  public static final String GET_CLIENT_CONNECTIONS =
      "SELECT sid, client_host, client_pid, client_os_user, program FROM gv$workload_replay_thread";
  
  public static final String GET_CONNECTION_MAPPINGS =
      "SELECT conn_id, capture_conn, replay_conn FROM dba_workload_connection_map WHERE replay_id = ?";
  
  public static final String SET_CONNECTION_MAPPING =
      "BEGIN dbms_workload_replay.remap_connection(?, ?); END;";
          
  public static final String GET_CAPTURE_WORKLOAD_FILTERS_BY_ID =
          "SELECT a.default_action, b.name, b.attribute, b.value FROM dba_workload_captures a, dba_workload_filters b WHERE " +
          "a.id = ? AND b.type = ? AND a.id = b.id";
  
  public static final String GET_REPLAY_WORKLOAD_FILTERS_BY_ID =
          "SELECT a.default_action, b.name, b.attribute, b.value FROM dba_workload_replays a, dba_workload_filters b WHERE " +
          "a.id = ? AND b.type = ? AND a.id = b.id";
  
  public static final String GET_REPLAY_PARAMETERS_BY_ID =
          "SELECT synchronization, connect_time_scale, think_time_scale, think_time_auto_correct FROM dba_workload_replays WHERE id = ?";
  
  public static final String GET_ACTIVE_OPERATION =
      "SELECT id, name, 0, directory, start_time FROM dba_workload_captures WHERE status = 'IN PROGRESS'";
  
  /**
   * The capture id is bound twice, once per branch. Type 0 marks capture rows and 1 marks replay
   * rows, so ordering by type places the capture before its replays, each group sorted by start
   * time.
   */
  public static final String GET_CAPTURE_REPLAYS =
      "SELECT 0 as type, id, name, directory, status, start_time, end_time, nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported " +
      "FROM dba_workload_captures WHERE id = ? AND NOT name IS NULL AND NOT start_time IS NULL AND NOT end_time IS NULL AND NOT status = 'IN PROGRESS' AND NOT awr_exported = 'NOT POSSIBLE' " +
      "UNION " +
      "SELECT 1 as type, id, name, directory, status, start_time, end_time, nvl(awr_dbid, -1), nvl(awr_begin_snap, -1), nvl(awr_end_snap, -1), awr_exported " +
      "FROM dba_workload_replays WHERE capture_id = ? AND NOT name IS NULL AND NOT start_time IS NULL AND NOT end_time IS NULL AND NOT status = 'IN PROGRESS' AND NOT awr_exported = 'NOT POSSIBLE' " +
      "ORDER BY type, start_time";
  
  public static final String GET_AWR_DB_INSTANCES =
      "SELECT DISTINCT i.instance_number, i.instance_name FROM dba_hist_snapshot s, dba_hist_database_instance i " +
      "WHERE s.dbid = ? AND s.snap_id between ? and ? AND s.dbid = i.dbid AND s.instance_number = i.instance_number " +
      "AND s.startup_time = i.startup_time ORDER BY i.instance_name";
  
  /**
   * Subtracting this date from a DATE gives days since the epoch, which the queries below multiply
   * by 86400 to get seconds.
   */
  public static final String EPOCH_DATE = "TO_DATE('00:00:00 01/01/1970', 'HH24:MI:SS MM/DD/YYYY')";
  
  /**
   * Slot id is the whole number of slots of ? seconds since the epoch; e.g. a sample 90 seconds
   * after the epoch with a 60 second slot gives TRUNC(1.5) = 1. Taking MAX over each instance's
   * MIN gives the latest of the instances' earliest slots.
   */
  public static final String GET_ASH_MAX_SLOT_ID =
      "SELECT MAX(MIN(TRUNC((CAST(sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?))) AS max_slot_id " +
      "FROM gv$active_session_history GROUP BY inst_id";
  
  /**
   * Converts the slot after the maximum slot id back to a date; both binds are the slot length.
   * With max slot 1 and 60 second slots, (1 + 1) * 60 = 120 seconds past the epoch.
   */
  public static final String GET_ASH_MEMORY_CUTOFF =
      "SELECT (((" + GET_ASH_MAX_SLOT_ID + ") + 1) * ? / 86400) + " + EPOCH_DATE + " AS ash_memory_cutoff FROM dual";
  
  /**
   * Seventeen binds in order: the first branch takes slot, slot, divisor, divisor, start, end,
   * cutoff and slot; the second takes slot, slot, divisor, divisor, snapshot id, start, end,
   * cutoff and slot. The cutoff splits the range so that rows at or after it come only from the
   * in-memory view and earlier rows only from the history table. The history branch is also
   * limited to snapshots up to the last one that begins before the oldest in-memory sample. The
   * capture column counts samples whose flags have the lowest bit set, with NULL flags counted as
   * 0.
   */
  public static final String GET_ASH_CAPTURE_DATA =
      "SELECT ((TRUNC((CAST(MIN(sample_time) AS DATE) - " + EPOCH_DATE + ") * 86400 / ?)) * ? / 86400) + " + EPOCH_DATE + " AS slot_time, " +
      "COUNT(*) / ? AS total, SUM(DECODE(BITAND(NVL(flags, 0), 1), 0, 0, 1) / ?) AS capture " +
      "FROM gv$active_session_history WHERE session_type = 'FOREGROUND' AND sample_time >= ? AND sample_time <= ? AND sample_time >= ? " +
      "GROUP BY TRUNC((CAST(sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?) " +
      "UNION ALL " +
      "SELECT ((TRUNC((CAST(MIN(dhash.sample_time) AS DATE) - " + EPOCH_DATE + ") * 86400 / ?)) * ? / 86400) + " + EPOCH_DATE + " AS slot_time, " +
      "COUNT(*) * 10 / ? AS total, SUM(DECODE(BITAND(NVL(dhash.flags, 0), 1), 0, 0, 1) * 10 / ?) AS capture " +
      "FROM dba_hist_active_sess_history dhash, v$database vd WHERE dhash.dbid = vd.dbid AND dhash.snap_id > ? " +
      "AND dhash.snap_id <= (SELECT MAX(snap_id) FROM dba_hist_snapshot WHERE begin_interval_time < (SELECT MIN(sample_time) FROM gv$active_session_history)) " +
      "AND dhash.session_type = 'FOREGROUND' AND dhash.sample_time >= ? AND dhash.sample_time <= ? AND dhash.sample_time < ? " +
      "GROUP BY TRUNC((CAST(dhash.sample_time AS DATE) - " + EPOCH_DATE + ") * 86400 / ?) ORDER BY slot_time";
  
  /**
   * In LIKE the underscore matches any single character, so each pattern matches the prefix
   * followed by at least one character; the owner is bound and the query returns how many such
   * tables it owns.
   */
  public static final String IS_INVALID_AWR_IMPORT_STAGING_SCHEMA =
        "SELECT COUNT(*) FROM dba_tables WHERE owner = ? AND (table_name LIKE 'WRH$_%' OR table_name LIKE 'WRM$_%')";
  
  /**
   * ASCIISTR returns the bound string with non-ASCII characters replaced by backslash escapes.
   */
  public static final String GET_ASCIISTR =
      "SELECT ASCIISTR(?) FROM dual";
  
}
