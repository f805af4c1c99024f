/*
 * Holds the SQL queries and PL/SQL fragments used to read, edit and control scheduler jobs, their
 * arguments, history and running chains. Queries with ? placeholders are meant for bound
 * parameters, in the order their placeholders appear. Strings with %s placeholders are call
 * templates meant for String.format, each ending in a newline, so several can be joined into one
 * anonymous block. The BEGIN ... END texts are complete blocks that take bound parameters. Detail,
 * history and status queries come in pairs that differ in columns or filters, and the reader of
 * each result must match the column order of the text it ran.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.sysman.emo.adm.schema.SchemaSQLList;

/**
 * Adds only static constants to SchemaSQLList, so it never needs an instance.
 */
public class JobSQLList extends SchemaSQLList
{
  /**
   * Returns one row per owner and job name. BITAND keeps only the listed flag bits and DECODE maps
   * the exact result, so 1024 and 1024+1 both give NAMED, 4096+2 gives WINDOW_GROUP, and any other
   * combination gives ''. Dates are cast to TIMESTAMP, which drops the zone, so each zone comes
   * back as its own column: the region name, or the TZH:TZM offset when the region is UNKNOWN. The
   * schedule limit becomes whole minutes, so 1 day 2 hours 30 minutes gives 1440+120+30 = 1590,
   * and a null limit gives -1.
   */
  static public final String jobDetail   =  "SELECT " +
      "program_owner, program_name, job_action, job_type, number_of_arguments, " +
      "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384+2+1), " +
      "       512, 'PLSQL_EXPR',  1024, 'NAMED', 1024+1, 'NAMED', " +
      "       2048, 'CALENDAR_STRING', 4096, 'WINDOW', 4096+2, 'WINDOW_GROUP', " +
      "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, " +
      "schedule_owner, schedule_name, repeat_interval,  " +
      // localize   start_date,         schedule_limit,
      "CAST(start_date AS TIMESTAMP), " +
      "decode(extract(timezone_region from start_date), 'UNKNOWN', to_char(start_date, 'TZH:TZM'), extract(timezone_region from start_date)), " +
      "CAST(end_date AS TIMESTAMP), " +
      "decode(extract(timezone_region from end_date), 'UNKNOWN', to_char(end_date, 'TZH:TZM'), extract(timezone_region from end_date)),  "+
      "decode(extract(timezone_region from last_start_date), 'UNKNOWN', to_char(last_start_date, 'TZH:TZM'), extract(timezone_region from last_start_date)), "+
      "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), " +
      "job_class, comments, job_priority, enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  " +
      "NVL(job_weight, -1), instance_stickiness, stop_on_window_close, auto_drop, restartable FROM all_scheduler_jobs " +
      "WHERE owner = ? AND job_name = ?";

   /**
    * Same layout as jobDetail, with two dbms_scheduler.resolve_name columns after job_action, so
    * every later column index moves by two. It also adds the event queue owner, name, agent and
    * condition at the end. The job_subname is NULL filter keeps only the parent job row, not its
    * sub-job rows.
    */
   static public final String jobDetail102   =  "SELECT " +
      "program_owner, program_name, job_action, dbms_scheduler.resolve_name(job_action,owner,1), dbms_scheduler.resolve_name(job_action,owner,2), job_type, number_of_arguments, " +
      "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384+2+1), " +
      "       512, 'PLSQL_EXPR',  1024, 'NAMED', 1024+1, 'NAMED', " +
      "       2048, 'CALENDAR_STRING', 4096, 'WINDOW', 4096+2, 'WINDOW_GROUP', " +
      "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, " +
      "schedule_owner, schedule_name, repeat_interval,  " +
      // localize  start_date,         schedule_limit,
      "CAST(start_date AS TIMESTAMP), " +
      "decode(extract(timezone_region from start_date), 'UNKNOWN', to_char(start_date, 'TZH:TZM'), extract(timezone_region from start_date)), " +
      "CAST(end_date AS TIMESTAMP), " +
      "decode(extract(timezone_region from end_date), 'UNKNOWN', to_char(end_date, 'TZH:TZM'), extract(timezone_region from end_date)),  "+
      "decode(extract(timezone_region from last_start_date), 'UNKNOWN', to_char(last_start_date, 'TZH:TZM'), extract(timezone_region from last_start_date)), "+
      "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), " +
      "job_class, comments, job_priority, enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  " +
      "NVL(job_weight, -1), instance_stickiness, stop_on_window_close, auto_drop, restartable, EVENT_QUEUE_OWNER, EVENT_QUEUE_NAME " +
      ",EVENT_QUEUE_AGENT,EVENT_CONDITION  FROM all_scheduler_jobs " +
      "WHERE owner = ? AND job_name = ? AND job_subname is NULL";

   /**
    * Masks the flags without the two low bits and maps 4096 to NAMED rather than WINDOW. It also
    * returns plain TZH:TZM offsets, never region names. Its columns line up with jobDetail, so the
    * same reader can handle both.
    */
   static public final String jobDetailBeta   =  "SELECT " +
      "program_owner, program_name, job_action, job_type, number_of_arguments, " +
      "DECODE(BITAND(flags,512+1024+2048+4096+8192+16384), " +
      "       512, 'PLSQL_EXPR',  1024, 'NAMED', " +
      "       2048, 'CALENDAR_STRING', 4096, 'NAMED', " +
      "       8192, 'ONCE', 16384, 'NOW', '') schedule_type, " +
      "schedule_owner, schedule_name, repeat_interval,  " +
      // localize  start_date,         schedule_limit,
      "CAST(start_date AS TIMESTAMP), " +
      "to_char(start_date, 'TZH:TZM'), " +
      "CAST(end_date AS TIMESTAMP), " +
      "to_char(end_date, 'TZH:TZM'), "+
      "to_char(last_start_date, 'TZH:TZM'), "+
      "NVL(EXTRACT(DAY FROM schedule_limit)*24*60+EXTRACT(HOUR FROM schedule_limit)*60+EXTRACT(MINUTE FROM schedule_limit),-1), " +
      "job_class, comments, job_priority, enabled, NVL(max_runs, -1), NVL(max_failures, -1), logging_level,  " +
      "NVL(job_weight, -1), instance_stickiness, stop_on_window_close, auto_drop, restartable FROM all_scheduler_jobs " +
      "WHERE owner = ? AND job_name = ?";

   /**
    * Name and attribute are put inside quotes, but value is not, so the caller must pass the value
    * already written as a PL/SQL literal or expression.
    */
   static public final String setJobAttr  =  "  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s); \n";
   /**
    * Like setJobAttr, with a second unquoted value for attributes that take two values.
    */
   static public final String setJobAttr1 =  "  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s,value2 => %s); \n";
   static public final String setJobAttrNull  =  "  sys.dbms_scheduler.set_attribute_null( name => '%s', attribute => '%s'); \n";
   /**
    * The position is inserted unquoted as a number, and the argument value is inserted inside
    * quotes.
    */
   static public final String  setJobArgPos   =  "  sys.dbms_scheduler.set_job_argument_value( job_name => '%s', argument_position => %s, argument_value => '%s'); \n";
   static public final String  setJobArgName  =  "  sys.dbms_scheduler.set_job_argument_value( job_name => '%s', argument_name => '%s', argument_value => '%s'); \n";
   /**
    * Resets one argument found by its position. resetJobArgName does the same by its name.
    */
   static public final String resetJobArgPos =  "  sys.dbms_scheduler.reset_job_argument_value( job_name => '%s', argument_position => %s); \n";
   static public final String resetJobArgName = "  sys.dbms_scheduler.reset_job_argument_value( job_name => '%s', argument_name => '%s'); \n";

   /**
    * Returns a row holding 1 when the window exists. An empty result means no window of that name
    * is visible.
    */
   static public final String checkWindow =  " SELECT 1 FROM all_scheduler_windows WHERE window_name = ?";
   static public final String checkWindowGroups =  " SELECT 1 FROM all_scheduler_window_groups WHERE window_group_name = ?";

   /**
    * The job name is inserted inside quotes. disableJob below uses the same form.
    */
   static public final String enableJob  =  "  sys.dbms_scheduler.enable( '%s' ); \n";
   static public final String disableJob  =  "  sys.dbms_scheduler.disable( '%s' ); \n";

   /**
    * Both binds are LIKE patterns, so the caller supplies any wildcards. An exact name matches
    * only itself.
    */
   static public final String programOwner =   " SELECT owner, program_name FROM all_scheduler_programs " +
                                                "WHERE owner like ? AND program_name like ?";

   /**
    * Matches on class name only, because job classes are filtered here without an owner.
    */
   static public final String classes =   " SELECT job_class_name FROM all_scheduler_job_classes " +
                                          "WHERE job_class_name like ?";

   static public final String schedOwner =   " SELECT owner, schedule_name FROM all_scheduler_schedules " +
                                             "WHERE owner like ? AND schedule_name like ?";

   /**
    * Needs the same pattern bound twice, once for windows and once for window groups. The second
    * column labels each row's kind. UNION also removes duplicate rows.
    */
   static public final String windows =   " SELECT window_name, 'Window' FROM all_scheduler_windows " +
                                              "WHERE window_name like ? UNION " +
                                              " SELECT window_group_name, 'Window Group' FROM all_scheduler_window_groups " +
                                              "WHERE window_group_name like ?";


   /**
    * A null argument position becomes -1, and the rows are sorted by that alias, so unpositioned
    * arguments come first. The binds are program name and then owner, the reverse of jobArg.
    */
   static public final String progArg = "SELECT argument_name, NVL(argument_position, -1) ap, argument_type, default_value FROM "+
                                      " all_scheduler_program_args WHERE program_name = ? AND owner = ? order by ap";
  /**
   * Same -1 position rule as progArg. It also returns the stored value and owner, and binds owner
   * before job name.
   */
  static public final String jobArg =  "SELECT argument_name, NVL(argument_position, -1) ap, argument_type, value, owner FROM "+
                                      " all_scheduler_job_args WHERE owner = ? AND job_name = ? order by ap";
   /**
    * Lists standalone procedures whose owner and name match the LIKE patterns, sorted by owner and
    * then name.
    */
   static public final String procOwner =  "SELECT owner, object_name FROM all_objects WHERE "+
                                      "object_type = 'PROCEDURE' AND owner like ? AND object_name like ? ORDER BY 1, 2";
  /**
   * Counts only IN arguments of a procedure outside any package. This gives zero for a procedure
   * with no inputs and for a name that has no match.
   */
  static public final String procArg = "SELECT count(1) FROM all_arguments WHERE "+
                                      "owner = ? AND object_name = ? AND in_out = 'IN' AND package_name is null";

  /**
   * Log rows come newest first. Each date is returned as a zone-free timestamp, its offset, and
   * its UTC value.
   */
  static public final String jobHistory =  "SELECT log_id,  "+
 // localize  log_date,
   "CAST(log_date AS TIMESTAMP), to_char(log_date, 'TZH:TZM'), sys_extract_utc(log_date), operation, status "+
    "FROM all_scheduler_job_log WHERE "+
                                      " owner = ? AND job_name = ? ORDER by log_date desc";




// localize  log_date,
  static public final String jobHistLog =  "SELECT job_name, owner, "+
                 "CAST(log_date AS TIMESTAMP), to_char(log_date, 'TZH:TZM'), operation, status, user_name, additional_info FROM all_scheduler_job_log WHERE "+
                                      "log_id = ?";

  //localize  req_start_date,  actual_start_date,
  static public final String jobHistDetails =  "SELECT error#, "+
                 "CAST(req_start_date AS TIMESTAMP), to_char(req_start_date, 'TZH:TZM'), CAST(actual_start_date AS TIMESTAMP), to_char(actual_start_date, 'TZH:TZM'), "+
                   " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2), "+
                   " instance_id, session_id, slave_pid, cpu_used/100, additional_info "+
                   "FROM all_scheduler_job_run_details WHERE "+
                   "log_id = ?";


  /**
   * Like jobHistDetails, but cpu_used is read as an interval and turned into seconds, so 2 minutes
   * 5 seconds gives 120+5 = 125. The run duration is in minutes truncated to two places, so 1
   * minute 30 seconds gives 1.5.
   */
  static public final String jobHistDetails102 =  "SELECT error#, "+
                 "CAST(req_start_date AS TIMESTAMP), to_char(req_start_date, 'TZH:TZM'), CAST(actual_start_date AS TIMESTAMP), to_char(actual_start_date, 'TZH:TZM'), "+
                   " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2), "+
                   " instance_id, session_id, slave_pid, EXTRACT(DAY FROM cpu_used)*24*60*60+EXTRACT(HOUR FROM cpu_used)*60*60+EXTRACT(MINUTE FROM cpu_used)*60+EXTRACT(SECOND FROM cpu_used), "+
                   " additional_info "+
                   "FROM all_scheduler_job_run_details WHERE "+
                   "log_id = ?";

  /**
   * Returns 1 for an EXECUTABLE program and 0 for any other type. It returns no row when the
   * program is not found, so callers must treat an empty result on its own.
   */
  static public final String progExe =  "SELECT decode(program_type, 'EXECUTABLE', 1, 0) FROM all_scheduler_programs WHERE "+
                                           "program_name=? AND owner=? ";

  /**
   * Both binds are LIKE patterns on owner and chain name, and the results are sorted by those two
   * columns.
   */
  static public final String chainOwner =   "SELECT owner, chain_name FROM all_scheduler_chains " +
                                          "WHERE owner like ? AND chain_name like ? ORDER BY 1, 2";

//localize  skip,  pause,  step_job_subname,  
  static public final String runChain  =  "SELECT step_name, chain_owner, chain_name, state, error_code, "+
                                          "CAST(start_date AS TIMESTAMP), to_char(start_date, 'TZH:TZM'), " +
                                          "TRUNC(EXTRACT(DAY FROM duration)*24*60+EXTRACT(HOUR FROM duration)*60+EXTRACT(MINUTE FROM duration)+EXTRACT(SECOND FROM duration)/60,2), " +
                                          " skip, pause, step_job_subname, step_job_log_id, job_subname "+
                                          "FROM all_scheduler_running_chains WHERE "+
                                          "job_name=? AND owner=?";




  /**
   * Block to either evaluate running chain or force  job to stop
   */
  static public final String evaluateChain =  "BEGIN \n" +
                         "  dbms_scheduler.evaluate_running_chain( job_name => ?); \n" +
                         "END;\n";
  /**
   * Its text matches evaluateChain, and it takes only the job name as a bound parameter.
   */
  static public final String evalRunningChain  =  "BEGIN \n" +
                         "  dbms_scheduler.evaluate_running_chain( job_name => ?); \n" +
                                               "END;\n";

  /**
   * Only job, step and attribute are bound. The boolean is fixed in the text because it is written
   * as a PL/SQL literal, which is why a separate FALSE version follows.
   */
  static public final String alterRunningChainTrue =  "BEGIN \n" +
                         "  dbms_scheduler.alter_running_chain( job_name => ?, step_name => ?, attribute => ?, value => TRUE); \n" +
                         "END;\n";
  /**
   * Same as alterRunningChainTrue, with the value fixed to FALSE.
   */
  static public final String alterRunningChainFalse =  "BEGIN \n" +
                         "  dbms_scheduler.alter_running_chain( job_name => ?, step_name => ?, attribute => ?, value => FALSE); \n" +
                         "END;\n";

  /**
   * Always passes force => TRUE, so the same block serves every stop request.
   */
  static public final String stopJob =  "BEGIN \n" +
                         "  dbms_scheduler.stop_job( job_name => ?, force => TRUE); \n" +
                         "END;\n";

  /**
   * Sets the named step's STATE to NOT_STARTED in the running chain, with job name and step name
   * bound in that order.
   */
  static public final String restartStep ="BEGIN \n"+
                        " DBMS_SCHEDULER.ALTER_RUNNING_CHAIN( job_name  => ?, step_name => ?, attribute => 'STATE', value => 'NOT_STARTED' );" +"END;\n";

  /**
   * Joins the log with the run details on log_id, keeping only rows without a subname, so chain
   * step runs never match. Binds are job name, owner and log id, and the duration is in minutes to
   * two decimals.
   */
  static public final String jobStatus =  "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), " +
                                          "TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) " +
                                          "FROM all_scheduler_job_log l, all_scheduler_job_run_details r " +
                                          "WHERE l.log_id = r.log_id AND l.job_subname is NULL AND r.job_subname is NULL AND l.job_name=? AND l.owner=? AND l.log_id=? ";

  /**
   * Same columns and binds as jobStatus. It filters on operation='RUN' instead of subname, so log
   * entries for other operations return no row.
   */
  static public final String jobStatus101 =  "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), " +
                                          "TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) " +
                                          "FROM all_scheduler_job_log l, all_scheduler_job_run_details r " +
                                          "WHERE operation='RUN' AND l.log_id = r.log_id AND l.job_name=? AND l.owner=? AND l.log_id=? ";


 } // class
