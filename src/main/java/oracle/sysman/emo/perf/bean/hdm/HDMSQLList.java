/*
 * Holds the SQL text and PL/SQL blocks used to read task results, findings, recommendations and
 * run history from the DBA_ADVISOR dictionary views and the repository tables, and to create,
 * reset, set parameters on, execute and report on an ADDM task. Everything is a static constant
 * except getSnapshotTimesCmd, which builds one statement per call, so there is no shared mutable
 * state. Callers bind every ? by position, so each statement's order of placeholders is part of
 * its contract. Several queries have a _BETA counterpart that selects the same columns in the same
 * order from dba_advisor_parameters, dba_advisor_log or advisor_name instead, so one result reader
 * can serve either.
 */
package oracle.sysman.emo.perf.bean.hdm;

/**
 * <p> SQL statements used for HDM Operations                                          </p><br>
 * <p> This class collects all the SQL statements used for HDM Operations              </p><br>
 * <p> The SQL statements make use of the DBA_ADVISOR dictionary views.                </p><br>
 */
public class HDMSQLList
{
	///////////////////////////////////////////////////////////////
	// SQL's to display ADDM task execution data
	///////////////////////////////////////////////////////////////
	public static final String REC_DETAILS_FOR_FINDING_SQL =
			"SELECT a.action_id, r.rec_id, a.message, r.benefit, r.type," +
			"'', a.command, a.command_id, a.object_id, a.attr1, a.attr2, a.attr3 " +
			" FROM dba_advisor_recommendations r, " +
			" dba_advisor_actions a "+
			" WHERE r.task_id=? AND" +
			" r.rec_id=a.rec_id AND" +
			" r.task_id=a.task_id AND" +
			" r.finding_id=? " +
			" GROUP BY a.action_id,r.rec_id, a.message, r.benefit, r.type, a.command," +
			"a.command_id, a.object_id,a.attr1, a.attr2, a.attr3 ORDER BY r.benefit DESC";

	/**
	 * Takes the task id twice: first for the inline view that counts recommendations, then for the
	 * findings themselves. Only top-level findings (parent=0) that are neither INFORMATION nor
	 * WARNING are kept. The (+) outer join keeps findings that have no recommendations, with null
	 * type and count. Because the inline view groups by finding and type, a finding with
	 * recommendations of two types yields two rows, one per type.
	 */
	public static final String FINDINGS_LIST_SQL = "SELECT f.finding_id," +
			"f.message, " +
			" f.impact, " +
			" recInfo.type, recInfo.recCount FROM dba_advisor_findings f," +
			"(SELECT finding_id, count(r.rec_id) recCount,r.type FROM dba_advisor_recommendations r WHERE task_id=? GROUP BY r.finding_id, r.type) recInfo " +
			"WHERE f.task_id=? AND " +
			"f.type<>'INFORMATION' AND " +
			"f.type<>'WARNING' AND " +
			"f.parent=0 AND " +
			" f.finding_id=recInfo.finding_id (+) " +
			" ORDER BY f.finding_id";
 
	/**
	 * Reads precomputed findings from the repository table by target guid alone, so impact,
	 * recommendation type and count arrive already stored and no joins are needed.
	 */
	public static final String REP_FINDINGS_LIST_SQL = "SELECT finding_id," +
			"message, " +
			" impact_pct, rec_type," +
			"rec_count FROM " +
			" mgmt_db_latest_hdm_findings WHERE target_guid=? " +
			" ORDER BY finding_id";

	/**
	 * Binds target name first, then target type, and returns the target_guid that the repository
	 * queries in this class take as their bind.
	 */
	public static final String getTargetGuid =  "SELECT target_guid FROM mgmt_targets WHERE " +
			"target_name = ? AND target_type = ?";
			

	/**
	 * Returns at most five rows, sorted by name: DB_ELAPSED_TIME, END_SNAPSHOT, END_TIME,
	 * START_SNAPSHOT, START_TIME. If a parameter has no row, the rows after it move up a position,
	 * so readers should key on parameter_name rather than row position.
	 */
	public static final String PARAM_INFO_SQL = "SELECT parameter_value,parameter_name FROM " +
			"dba_advisor_parameters_proj WHERE task_id=? AND (parameter_name='START_SNAPSHOT' OR " +
			"parameter_name='END_SNAPSHOT' OR " +
			"parameter_name='DB_ELAPSED_TIME' OR " +
			"parameter_name='START_TIME' OR " +
			"parameter_name='END_TIME') ORDER BY parameter_name";

	/**
	 * Same filter, columns and ordering as PARAM_INFO_SQL, but reads dba_advisor_parameters.
	 */
	public static final String PARAM_INFO_SQL_BETA = 	"SELECT parameter_value,parameter_name FROM " +
			"dba_advisor_parameters WHERE task_id=? AND (parameter_name='START_SNAPSHOT' OR " +
			"parameter_name='END_SNAPSHOT' OR " +
			"parameter_name='DB_ELAPSED_TIME' OR " +
			"parameter_name='START_TIME' OR " +
			"parameter_name='END_TIME') ORDER BY parameter_name";


	/**
	 * One bind, the task id; yields the owner, name, status and error message of that task.
	 */
	public static final String STATUS_SQL = "SELECT owner, task_name, status,error_message FROM " +
			"dba_advisor_tasks WHERE task_id=?";

	/**
	 * Same column list as STATUS_SQL, taken from dba_advisor_log, so the same row handling
	 * applies.
	 */
	public static final String STATUS_SQL_BETA = "SELECT owner, task_name, status,error_message FROM " +
			"dba_advisor_log WHERE task_id=?";

	/**
	 * Covers exactly the INFORMATION and WARNING types that FINDINGS_LIST_SQL leaves out; DISTINCT
	 * collapses findings that repeat the same message into one row.
	 */
	public static final String NON_PROBLEM_SQL = "SELECT distinct message FROM " +
			"dba_advisor_findings WHERE task_id=? AND type in ('INFORMATION', 'WARNING') ";

	/**
	 * Binds task id, then finding id.
	 */
	public static final String FINDING_ADDITIONAL_INFO_SQL = "SELECT more_info FROM " +
			"dba_advisor_findings WHERE task_id=? AND finding_id=?";


	/**
	 * Rationale rows with a null message are skipped. The outer joins keep rationales that have no
	 * matching advisor object, with null type_id and attributes. Ordering by rec_id groups the
	 * rationales of each recommendation together.
	 */
	public static final String RATIONALE_SQL = "SELECT r.message,r.object_id,r.rec_id,o.type_id, o.attr1, o.attr2, o.attr3, o.attr4 FROM " +
			"dba_advisor_rationale r, dba_advisor_objects o WHERE r.task_id=? AND r.message IS NOT NULL AND " +
			"r.task_id=o.task_id(+) AND r.object_id =o.object_id(+) ORDER BY r.task_id,r.rec_id";

	/**
	 * Binds task id, then the root finding id. The inline view limits rows to one task before
	 * CONNECT BY walks the parent links, so the tree stays within that task. LEVEL is 1 for the
	 * root, 2 for its children, and so on.
	 */
	public static final String FINDING_TREE_SQL = "SELECT  finding_id,parent," +
			"message, impact,level,more_info FROM (SELECT finding_id,parent,message, " +
			"impact,more_info " +
			"FROM dba_advisor_findings WHERE task_id=?)X " +
			"START WITH finding_id=?  CONNECT BY parent=PRIOR finding_id";

	///////////////////////////////////////////////////////////////
	// SQL's used to display ADDM information retrieved from the
	// repository.
	///////////////////////////////////////////////////////////////
	public static final String TASK_INFO_FROM_REPOSITORY = "SELECT distinct task_id, start_time, end_time, " +
			"count(distinct finding_id) FROM mgmt_db_latest_hdm_findings WHERE target_guid=? GROUP BY task_id, start_time, end_time";

	/**
	 * Rows whose task_available is -1 are excluded, so an empty result covers both a missing row
	 * for the target and a row holding -1.
	 */
	public static final String HDMRUN_EXISTS_FROM_REPOSITORY = "SELECT task_available FROM mgmt_db_hdm_metric_helper " + "WHERE target_guid=? AND task_available!=-1";

	/////////////////////////////////////////////////////////////////////////////////////////////
	// this SQL is required for finding the task name from a given task id.
	/////////////////////////////////////////////////////////////////////////////////////////////
	public static final String GET_TASK_NAME = "SELECT task_name FROM dba_advisor_tasks " +
			"WHERE task_id=?";

	/////////////////////////////////////////////////////////////////////////////////////////////
	// this SQL is required for finding the task id from a given task name.
	/////////////////////////////////////////////////////////////////////////////////////////////
	public static final String GET_TASK_ID = "SELECT task_id FROM dba_advisor_tasks " +
			"WHERE task_name=?";


	/////////////////////////////////////////////////////////////////////////////////////////////
	// this SQL queries dba_advisor_parameters to find the start and end time parameters for a
	// given task.
	/////////////////////////////////////////////////////////////////////////////////////////////

	public static final String GET_TASK_TIME_PERIOD = "SELECT parameter_value,parameter_name FROM " +
			"dba_advisor_parameters_proj WHERE task_id=? AND (parameter_name='START_TIME' OR " +
			"parameter_name='END_TIME') ORDER BY parameter_name";

	/**
	 * Sorted by name, so the END_TIME row comes before the START_TIME row when both exist.
	 */
	public static final String GET_TASK_TIME_PERIOD_BETA = "SELECT parameter_value,parameter_name FROM " +
			"dba_advisor_parameters WHERE task_id=? AND (parameter_name='START_TIME' OR " +
			"parameter_name='END_TIME') ORDER BY parameter_name";


	/////////////////////////////////////////////////////////////////////////////////////////////
	// this SQL queries dba_advisor_parameters to find the end time and end snapshot
	// parameters for a given task.
	/////////////////////////////////////////////////////////////////////////////////////////////

	public static final String GET_TASK_END_TIME = "SELECT parameter_value,parameter_name FROM dba_advisor_parameters_proj WHERE task_id=? AND parameter_name in ('END_TIME', 'END_SNAPSHOT') AND parameter_value!='UNUSED' order by parameter_name desc";

	/**
	 * Values of 'UNUSED' are dropped, so zero, one or two rows return; descending name order puts
	 * END_TIME before END_SNAPSHOT.
	 */
	public static final String GET_TASK_END_TIME_BETA = "SELECT parameter_value,parameter_name FROM dba_advisor_parameters WHERE task_id=? AND parameter_name in ('END_TIME', 'END_SNAPSHOT') AND parameter_value!='UNUSED' order by parameter_name desc";

	/**
	 * PL/SQL block used to call DBMS_ADVISOR to create an ADDM Task
	 */
	public static final String CREATE_HDM_TASK = "begin " +
			"  sys.dbms_advisor.create_task('ADDM', ?, ?, NULL, NULL); " +
			"end; ";

	/**
	 * PL/SQL block used to call DBMS_ADVISOR to reset an ADDM Task
	 */

	public static final String RESET_TASK =    "begin " +
			"  sys.dbms_advisor.reset_task(?); " +
			"end; ";

	/**
	 * PL/SQL block used to call DBMS_ADVISOR to set parameters for an ADDM Task
	 */
	public static final String SET_TASK_PARAMETER =    "begin " +
			"  sys.dbms_advisor.set_task_parameter(?, ?, ?); " +
			"end; ";


	/**
	 * PL/SQL block used to call DBMS_ADVISOR to execute an ADDM Task
	 */
	public static final String EXECUTE_TASK = "begin " +
			"  sys.dbms_advisor.execute_task(?); " +
			"end; ";


	///////////////////////////////////////////////////////////////////////////////////////////////////
	// Get Previous Runs SQL Strings
	////////////////////////////////////////////////////////////////////////////////////////////////////
	/***
	 * SQL utilized to get all ADDM runs of an instance and database that end
	 * within a specified period of time.
	 */
	public static final String GET_RUNS_TIME = "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED " +
			"*/ " +
			"       t.task_id, t.task_name, " +
			"       to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS'), f.num_findings " +
			"FROM   (SELECT task_id, task_name " +
			"        FROM   dba_advisor_tasks " +
			"        WHERE  advisor_id = 1 " +
			"       ) t, " +
			"       dba_advisor_parameters_proj p, " +
			"       dba_advisor_parameters_proj p1, " +
			"       dba_advisor_parameters_proj p2, " +
			"(SELECT task_id,COUNT(finding_id) num_findings FROM " +
			" dba_advisor_findings "+
			" WHERE type<>'INFORMATION' "+
			" AND type<>'WARNING' GROUP BY task_id) f "+
			"WHERE  p.task_id = t.task_id " +
			"  AND  p.parameter_name = 'END_TIME' " +
			"  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, " +
			"              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') " +
			"              >= ? " +
			"  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, " +
			"              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') " +
			"              <= ? " +
			"  AND  p1.task_id = t.task_id " +
			"  AND  p1.parameter_name = 'INSTANCE' " +
			"  AND  p1.parameter_value = to_char(?) " +
			"  AND  p2.task_id = t.task_id " +
			"  AND  p2.parameter_name = 'DB_ID' " +
			"  AND  p2.parameter_value = to_char(?) " +
			"  AND  t.task_id=f.task_id(+)";

	/**
	 * Like GET_RUNS_TIME, binds the lower time bound, the upper time bound, the instance and the
	 * db id, in that order. decode turns 'UNUSED' into null before to_timestamp, so those tasks
	 * fail both comparisons instead of raising a conversion error. The outer join on f gives a
	 * null num_findings for runs with no problem findings. The hint fixes the join order with t as
	 * the driving row source.
	 */
	public static final String GET_RUNS_TIME_BETA = "SELECT /*+ NO_MERGE(t) USE_NL(t) USE_NL(p) ORDERED " +
			"*/ " +
			"       t.task_id, t.task_name, " +
			"       to_timestamp(p.parameter_value, 'MM-DD-YYYY HH24:MI:SS'), f.num_findings " +
			"FROM   (SELECT task_id, task_name " +
			"        FROM   dba_advisor_tasks " +
			"        WHERE  advisor_name = 'ADDM' " +
			"       ) t, " +
			"       dba_advisor_parameters p, " +
			"       dba_advisor_parameters p1, " +
			"       dba_advisor_parameters p2, " +
			"(SELECT task_id,COUNT(finding_id) num_findings FROM " +
			" dba_advisor_findings "+
			"WHERE  type<>'INFORMATION' "+
			"AND type<>'WARNING' GROUP BY task_id) f "+
			"WHERE  p.task_id = t.task_id " +
			"  AND  p.parameter_name = 'END_TIME' " +
			"  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, " +
			"              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') " +
			"              >= ? " +
			"  AND  to_timestamp(decode(p.parameter_value, 'UNUSED', null, " +
			"              p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') " +
			"              <= ? " +
			"  AND  p1.task_id = t.task_id " +
			"  AND  p1.parameter_name = 'INSTANCE' " +
			"  AND  p1.parameter_value = to_char(?) " +
			"  AND  p2.task_id = t.task_id " +
			"  AND  p2.parameter_name = 'DB_ID' " +
			"  AND  p2.parameter_value = to_char(?) " +
			"  AND  t.task_id=f.task_id(+)";


	/***
	 * SQL utilized to get all ADDM runs of a database and instance that
	 * ended with a fatal error.
	 */
	public static final String GET_ERROR_RUNS = "SELECT t.task_id, t.task_name, p1.parameter_value" +
			" FROM dba_advisor_tasks t, dba_advisor_parameters_proj p1, dba_advisor_parameters_proj p2, dba_advisor_parameters_proj p3" +
			" WHERE t.task_id=p1.task_id and t.task_id=p2.task_id and t.task_id=p3.task_id" +
			" and t.advisor_id=1 and t.status='FATAL ERROR' and p1.parameter_name='END_SNAPSHOT'" +
			" and p2.parameter_name='DB_ID' and p2.parameter_value=to_char(?) and p3.parameter_name='INSTANCE'" +
			" and p3.parameter_value=to_char(?)";

	/**
	 * Unlike the run-time queries, binds db id first and instance second. Status comes from
	 * dba_advisor_log here rather than from dba_advisor_tasks. The third column is the
	 * END_SNAPSHOT value of each failed run.
	 */
	public static final String GET_ERROR_RUNS_BETA = "SELECT t.task_id, t.task_name, p1.parameter_value" +
			" FROM dba_advisor_tasks t, dba_advisor_log l,dba_advisor_parameters p1, dba_advisor_parameters p2, dba_advisor_parameters p3" +
			" WHERE t.task_id=l.task_id and t.task_id=p1.task_id and t.task_id=p2.task_id and t.task_id=p3.task_id" +
			" and t.advisor_name='ADDM' and l.status='FATAL ERROR' and p1.parameter_name='END_SNAPSHOT'" +
			" and p2.parameter_name='DB_ID' and p2.parameter_value=to_char(?) and p3.parameter_name='INSTANCE'" +
			" and p3.parameter_value=to_char(?)";

	/**
	 * Binds dbid, instance number and one snap id, in that order.
	 */
	public static final String GET_SNAPSHOT_TIME = "SELECT end_interval_time from dba_hist_snapshot "+
			"where dbid=? and instance_number=? and snap_id=? "; 
			

	/**
	 * Builds a query whose IN list holds the snapshot ids as literal text, so only two binds
	 * remain, dbid and instance number, however many ids are passed. For example, {"10", " 12 ",
	 * "x"} yields "snap_id in (10,12,NULL)". The NULL never matches, so non-numeric entries simply
	 * return no row, while each element still produces exactly one list entry. An empty array
	 * yields "()".
	 */
	public static final String getSnapshotTimesCmd(String[] snapShotIds)
	{
		StringBuffer sqlBf = new StringBuffer("SELECT snap_id, end_interval_time from dba_hist_snapshot ");
		sqlBf.append("where dbid=? and instance_number=? and snap_id in ");
		sqlBf.append('(');
		for (int i = 0; i < snapShotIds.length; i++)
		{	
			// A comma goes before every entry but the first, so n ids give n-1 commas.
			if (i != 0)
				sqlBf.append(',');
			// only numeric snapshot ids are written into the statement text
			String snapShotId = snapShotIds[i] == null ? null : snapShotIds[i].trim();
			// After trimming, only an optional minus sign followed by digits passes; values such
			// as "", "1.5" or "1e3" are written as NULL instead.
			if (snapShotId != null && snapShotId.matches("-?\\d+"))
				sqlBf.append(snapShotId);
			else
				sqlBf.append("NULL");
		}
		sqlBf.append(')');
		return sqlBf.toString();
    }

	/**
	 * Binds task id, task id, finding id: the first restricts the objects view, the other two the
	 * recommendations. It pairs each action of the finding's recommendations with its advisor
	 * object, ordered by recommendation.
	 */
	public static final String SQL_TEXT_FOR_ACTION = "SELECT o.object_id, o.attr1," +
			"o.attr2, o.attr4," +
			"o.type_id,act.rec_id, act.action_id, act.command_id " +
			"FROM (SELECT  task_id, object_id, attr1,attr2, attr4,type_id " +
			"FROM dba_advisor_objects  " +
			"WHERE task_id=?) o," +
			"(SELECT a.task_id,a.rec_id,a.action_id,a.command_id, a.object_id  " +
			"FROM dba_advisor_actions a," +
			"dba_advisor_recommendations r " +
			"WHERE r.task_id=? AND r.finding_id=? AND r.task_id=a.task_id " +
			"AND r.rec_id=a.rec_id) act "+
			"WHERE o.task_id=act.task_id AND o.object_id=act.object_id "+
			"ORDER BY act.rec_id";



	// Objects of a finding's recommended actions together with the
	// highest plan hash value of their SQL in the given snapshot
	public static final String TEMP_SQL_TEXT_FOR_ACTION = "SELECT object_id, attr1," +
			"sqlhist.plan_hash , attr4 FROM dba_advisor_objects o," +
			"(SELECT sql_id, MAX(PLAN_HASH_VALUE) plan_hash FROM dba_hist_sqlstat WHERE " +
			"snap_id=? GROUP BY sql_id) sqlhist "+
			"WHERE task_id=? AND object_id IN " +
			"(SELECT object_id FROM dba_advisor_actions WHERE "+
			"task_id=? AND command_id=1 AND " +
			"rec_id IN (SELECT rec_id FROM dba_advisor_recommendations " +
			"WHERE task_id=? AND finding_id=?))"+
			"AND o.attr1=sqlhist.sql_id";



	/**
	 * Binds end snapshot, start snapshot, instance, db id, in that order, with the end snapshot
	 * first. More than one task id can return if several tasks cover the same snapshot range.
	 */
	public static final String TASKID_FROM_ENDSNAPSHOT_SQL = "SELECT pend.task_id FROM   " +
			"dba_advisor_parameters_proj pend,        " +
			"dba_advisor_parameters_proj pstart,        " +
			"dba_advisor_parameters_proj p1,        " +
			"dba_advisor_parameters_proj p2 " +
			"WHERE  pend.task_id = pstart.task_id   " +
			"AND  pend.task_id = p1.task_id   " +
			"AND  pend.task_id = p2.task_id   " +
			"AND  pend.parameter_name = 'END_SNAPSHOT'   " +
			"AND  pend.parameter_value = ?   " +
			"AND  pstart.parameter_name = 'START_SNAPSHOT'   " +
			"AND  pstart.parameter_value = ?   " +
			"AND  p1.parameter_name = 'INSTANCE'   " +
			"AND  p1.parameter_value = to_char(?)   " +
			"AND  p2.parameter_name = 'DB_ID'   " +
			"AND  p2.parameter_value = to_char(?)";


	/**
	 * Same binds and result as TASKID_FROM_ENDSNAPSHOT_SQL, read from dba_advisor_parameters.
	 */
	public static final String TASKID_FROM_ENDSNAPSHOT_SQL_BETA = "SELECT pend.task_id FROM   dba_advisor_parameters pend,        " +
			"dba_advisor_parameters pstart,        " +
			"dba_advisor_parameters p1,        " +
			"dba_advisor_parameters p2 " +
			"WHERE  pend.task_id = pstart.task_id   " +
			"AND  pend.task_id = p1.task_id   " +
			"AND  pend.task_id = p2.task_id   " +
			"AND  pend.parameter_name = 'END_SNAPSHOT'   " +
			"AND  pend.parameter_value = ?   " +
			"AND  pstart.parameter_name = 'START_SNAPSHOT'   " +
			"AND  pstart.parameter_value = ?   " +
			"AND  p1.parameter_name = 'INSTANCE'   " +
			"AND  p1.parameter_value = to_char(?)   " +
			"AND  p2.parameter_name = 'DB_ID'   " +
			"AND  p2.parameter_value = to_char(?)";

	/**
	 * Binds a timestamp, the instance and the db id. There is only a lower bound on END_TIME, and
	 * ordering is by task id, so the first row is the lowest task id ending at or after the time,
	 * not necessarily the one with the earliest end. 'UNUSED' end times become null and never
	 * match.
	 */
	public static final String TASKID_FROM_TIMECONTEXT_SQL =
			"SELECT p.task_id " +
			" FROM   dba_advisor_parameters_proj p, " +
			"dba_advisor_parameters_proj p1, " +
			"dba_advisor_parameters_proj p2 "+
			"WHERE p.parameter_name = 'END_TIME' " +
			"AND to_timestamp(decode(p.parameter_value, 'UNUSED', null," +
			"p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') >= ?   " +
			"AND  p1.task_id = p.task_id   " +
			"AND  p1.parameter_name = 'INSTANCE'   " +
			"AND  p1.parameter_value = to_char(?)   " +
			"AND  p2.task_id = p.task_id   " +
			"AND  p2.parameter_name = 'DB_ID'   " +
			"AND  p2.parameter_value = to_char(?) "+
			"ORDER BY p.task_id";

	/**
	 * Same binds, ordering and 'UNUSED' handling as TASKID_FROM_TIMECONTEXT_SQL, read from
	 * dba_advisor_parameters.
	 */
	public static final String TASKID_FROM_TIMECONTEXT_SQL_BETA  =
			"SELECT p.task_id " +
			" FROM   dba_advisor_parameters p, " +
			"dba_advisor_parameters p1, " +
			"dba_advisor_parameters p2 "+
			"WHERE p.parameter_name = 'END_TIME' " +
			"AND to_timestamp(decode(p.parameter_value, 'UNUSED', null," +
			"p.parameter_value), 'MM-DD-YYYY HH24:MI:SS') >= ?   " +
			"AND  p1.task_id = p.task_id   " +
			"AND  p1.parameter_name = 'INSTANCE'   " +
			"AND  p1.parameter_value = to_char(?)   " +
			"AND  p2.task_id = p.task_id   " +
			"AND  p2.parameter_name = 'DB_ID'   " +
			"AND  p2.parameter_value = to_char(?) "+
			"ORDER BY p.task_id";

	/**
	 * Takes no binds; the instance comes from the session through sys_context. The subquery is
	 * sorted by creation time before rownum is applied outside it, so the single row is the newest
	 * completed ADDM task. The result is empty if there is none.
	 */
	public static final String LATEST_TASK_ID_SQL = "SELECT task_list.task_id FROM (SELECT  t.task_id, t.created "+
			"FROM dba_advisor_tasks t, dba_advisor_parameters p, dba_advisor_log l " +
			"WHERE t.advisor_name='ADDM' AND t.task_id = p.task_id AND t.task_id = l.task_id AND t.owner = p.owner AND t.owner = l.owner " +
			"AND l.status = 'COMPLETED' AND p.parameter_name = 'INSTANCE' AND p.parameter_value = " +
			"sys_context('USERENV','INSTANCE') ORDER BY t.created DESC)  task_list where rownum = 1 ";

	/**
	 * One bind, the object id; returns owner, name and type from dba_objects.
	 */
	public static final String OBJECT_DETAILS_SQL = "SELECT owner, object_name, object_type from " +
			"dba_objects  WHERE object_id=?";

	/**
	 * An anonymous block whose first placeholder is the return value, which the caller must
	 * register as an out parameter. The second placeholder is the task argument, and the report
	 * type and level are fixed.
	 */
	public static final String HDM_REPORT_SQL_BETA    = "begin ? := dbms_advisor.get_task_report(?,'TEXT','TYPICAL');  end;";

	/**
	 * Same as HDM_REPORT_SQL_BETA, but also fixes the section as 'ALL' and adds a third bind
	 * passed as the fifth argument of get_task_report.
	 */
	public static final String HDM_REPORT_SQL = "begin ? := dbms_advisor.get_task_report(?,'TEXT','TYPICAL','ALL',?);  end;";


	/**
	 * Binds an initialization parameter name and returns its current value from
	 * v$system_parameter.
	 */
	public static final String GET_CURRENT_PARAM_VALUE = "SELECT value FROM v$system_parameter " +
			"WHERE name=?";

	/**
	 * Takes no binds. Without DISTINCT, the same attr1 can appear once per matching object row.
	 */
	public static final String GET_SQL_TUNING_HISTORY_AVAILABLE = "SELECT o.attr1 " +
			"FROM dba_advisor_log l, dba_advisor_objects o, dba_advisor_tasks t " +
			"WHERE t.advisor_id=4 AND l.task_id=t.task_id AND l.status='COMPLETED' AND " +
			"o.task_id=t.task_id AND o.type='SQL'";
}
