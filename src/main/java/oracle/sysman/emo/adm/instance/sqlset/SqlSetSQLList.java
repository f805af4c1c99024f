/*
 * Holds column positions and the SQL and PL/SQL text for the SQL tuning set pages.
 * SqlSetInitializer reads each column by its 1-based index and stores it at index minus one in an
 * Object array sized by the matching *_SIZE constant. Several statements come in pairs, with and
 * without an sqlset_owner argument, and callers choose one by database version. The data pump
 * strings are pieces of one anonymous PL/SQL block.
 */
package oracle.sysman.emo.adm.instance.sqlset;

public class SqlSetSQLList
{
  /**
   * These are 1-based positions in the select list of getSqlSets, so the order here must match
   * that query.
   */
  public static final int COLUMN_NAME = 1;
  public static final int COLUMN_OWNER = 2;
  public static final int COLUMN_DESCRIPTION = 3;
  public static final int COLUMN_CREATED = 4;
  public static final int COLUMN_LAST_MODIFIED = 5;
  public static final int COLUMN_ID = 6;
  
  /**
   * The row array length equals the highest index, so a new column must update this or
   * row[COLUMN_x-1] goes out of bounds.
   */
  public static final int COLUMN_SIZE = COLUMN_ID;
  
  protected static final String getSqlSets =
    "SELECT name, owner, description, created, last_modified, id "+
     "from dba_sqlset_definitions";

  // Indexes for STS content table columns
  public static final int STSCONTENT_SQL_TEXT = 1;
  /**
   * These follow the select list of getSTSContent, where module comes ninth, after disk_reads.
   */
  public static final int STSCONTENT_USER_NAME = 2;
  public static final int STSCONTENT_ELAPSED_TIME = 3;
  public static final int STSCONTENT_CPU_TIME = 4;
  public static final int STSCONTENT_EXECUTIONS = 5;
  public static final int STSCONTENT_OPTIMIZER_COST = 6;
  public static final int STSCONTENT_BUFFER_GETS = 7;
  public static final int STSCONTENT_DISK_READS = 8;
  public static final int STSCONTENT_MODULE = 9;
  public static final int STSCONTENT_SQL_ID = 10;

  public static final int STSCONTENT_SIZE = STSCONTENT_SQL_ID;

  // Statements used
  
  // statement must include the module column, otherwise reading STSCONTENT_MODULE fails
  protected static final String getSTSContent = "select s.sql_text, u.username, " +
                                       "s.elapsed_time, s.cpu_time, s.executions, " +
                                       "s.optimizer_cost, " +
                                       "s.buffer_gets, s.disk_reads, s.module, s.sql_id " +
                                       "from dba_sqlset_statements s, dba_users u " +
                                       "where s.parsing_schema_id = u.user_id(+) " +
                                       "and s.sqlset_id = ?";

  /**
   * Takes two binds, name then owner; the pre-10gR2 form takes only the name, so the caller binds
   * the owner only for this form.
   */
  protected static final String deleteSTS = "begin DBMS_SQLTUNE.DROP_SQLSET(sqlset_name => ?, sqlset_owner => ?); end;";
  protected static final String deleteSTS_PRE10gR2 = "begin DBMS_SQLTUNE.DROP_SQLSET(sqlset_name => ?); end;";
  
  /**
   * Binds go in the order name, description, owner; the pre-10gR2 form omits the owner.
   */
  protected static final String createEmptySTS = " BEGIN \n " +
  "  dbms_sqltune.create_sqlset(sqlset_name => ?, description => ?, sqlset_owner => ?); " +
  " \n END; ";
  
  public static final String createEmptySTS_pre10gR2 = " BEGIN \n " +
  "  dbms_sqltune.create_sqlset(sqlset_name => ?, description => ?); "+ 
  " \n END; ";

  // Sql string for data pump
  public static final String GetDirectoryObjectList = 
    "SELECT directory_name, directory_path from all_directories order by directory_name";

  /**
   * Free space is bytes divided by 1024 twice, so 5242880 free bytes gives 5 MB; the outer join
   * with NVL gives 0 when a tablespace has no free-space rows.
   */
  public static final String getTablespaces = "select d.tablespace_name, " +
      "NVL(f.bytes, 0)/1024/1024 " +
     "from dba_tablespaces d, " +
        "(select tablespace_name, sum(bytes) bytes from dba_free_space " +
          "group by tablespace_name) f " +
      "where " +
     "d.tablespace_name = f.tablespace_name(+) " +
     "and d.status = 'ONLINE' and " +
     "d.contents = 'PERMANENT' " +
     "order by 1";

  public static final String getScheduleJob = " begin \n" +
    "  DBMS_SCHEDULER.CREATE_JOB(job_name => ?, job_type => ?, \n" +
    "  job_action => ?, start_date => ?, \n" + 
    "  enabled => TRUE" +
    "); \n" +
    " end;";

  /**
   * Declares h1, job_state, sts, status and the staging variables that later pieces use, so those
   * pieces only compile between this and dataPumpJobActionEnding.
   */
  public static final String dataPumpJobActionBeginning = "declare h1 NUMBER; " +
  "job_state VARCHAR2(30); sts ku$_Status; status ku$_Status; " +
  "stgTabName varchar2(200); stgTabOwner varchar2(200); begin ";
  public static final String dataPumpJobActionEnding = "end;";
  
  /**
   * The first bind is an output that receives the job handle.
   */
  public static final String openDataPump = "? := dbms_datapump.open (operation => ?, job_mode => ?," +
  " job_name => ?, version => ?); ";
  public static final String setParallel = "dbms_datapump.set_parallel(handle => ?, degree => ?); ";
  public static final String addFile = "dbms_datapump.add_file(handle => ?, filename => ?, directory => ?, " +
  "filetype => ?); ";
  public static final String setParameter = "dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ";
  public static final String setMetadataFilter = "dbms_datapump.metadata_filter(handle => ?, name => ?, value => ?);  ";
  public static final String startDatapump = "dbms_datapump.start_job(handle => ?, skip_current => ?, abort_step => ?); ";
  /**
   * Polls h1 with no timeout and sleeps one second between calls until the state is COMPLETED or
   * STOPPED.
   */
  public static final String checkDataPumpJobStatus = "job_state := 'UNDEFINED';" +
    " while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop " +
      "DBMS_DATAPUMP.get_status(h1, DBMS_DATAPUMP.ku$_status_job_error + DBMS_DATAPUMP.ku$_status_job_status + " +
      "DBMS_DATAPUMP.ku$_status_wip,-1,job_state,sts); dbms_lock.sleep(1); end loop; ";
  
  public static final String detachDatapumpHandle = "dbms_datapump.detach(handle => ?); ";
  public static final String dropStsStagingTable = "execute immediate 'drop table ?'; ";
  public static final String createStsStagingTable = "dbms_sqltune.create_stgtab_sqlset(" +
  "table_name => ?, schema_name=> ?, tablespace_name => ?); ";
  public static final String packSts = "dbms_sqltune.pack_stgtab_sqlset(sqlset_name => ?," +
  " sqlset_owner => ?, staging_table_name => ?, staging_schema_owner => ?); ";
  public static final String unpackSts = "dbms_sqltune.unpack_stgtab_sqlset(sqlset_name => ?," +
  "replace => ?, staging_table_name => ?, staging_schema_owner => ?);";
  
  public static final String setDataPumpDebug = " dbms_datapump.set_debug(on_off => ?); ";

  /**
   * Unlike checkDataPumpJobStatus, this loop exits only on COMPLETED, not on STOPPED.
   */
  public static final String pullingDataPumpJobStatus = "LOOP " +
  "dbms_datapump.get_status(handle => h1, mask => 13, timeout => -1, job_state => job_state, " +
  "status => status); EXIT WHEN status.job_status.state = 'COMPLETED'; end LOOP; ";

  public static final String createDataPumpJobView = "dbms_datapump.create_job_view(job_schema => ?," +
  " job_name => ?, view_name => ?); ";

  /**
   * rownum = 1 keeps only one schema and name pair for the given object type.
   */
  public static final String getStagingTableName = "SELECT t.object_schema, t.object_long_name " +
    "FROM (SELECT object_schema, object_long_name FROM ? " +
    "WHERE (object_type = ?)) t WHERE rownum = 1 ";
  
  public static final String immediateExecuteQuery = " execute immediate ? into ?, ?; ";
  public static final String immediateExecuteCmd = " execute immediate ?; ";
  
  public static final String dropTable = "drop table ? ";
  public static final String dropView = "drop view ? ";
  
}
