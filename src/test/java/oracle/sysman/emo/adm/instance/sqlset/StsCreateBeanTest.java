/*
 * Builds an StsCreateBean on a direct connection and checks the PL/SQL it generates to create a
 * SQL tuning set and to schedule the job that loads it. Before each test the snapshot table is
 * reset to three snapshots of one database and instance: one 30 hours old and two within the last
 * two hours. Each test then picks a data source, capture type and filter values. It reads either
 * the job action or the full list of statements the bean would run.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.model.OraInstance;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StsCreateBeanTest
{
  /**
   * Common tail of every load_sqlset call: merge new statements, accumulate their statistics,
   * owner SYSTEM.
   */
  private static final String LOAD = " populate_cursor=>sqlset_cur, load_option => 'MERGE', update_option => 'ACCUMULATE',"
    + " sqlset_owner=>'SYSTEM'); END;";

  private EMConnection m_conn;
  private StsCreateBean m_bean;

  @Before
  public void setUp() throws Exception
  {
    // Deleting first keeps rows from earlier runs out; tearDown deletes them again.
    ConsoleClient.sql("DELETE FROM dba_hist_snapshot",
      "INSERT INTO dba_hist_snapshot VALUES (1, 1234567890, 1, DATEADD(HOUR, -30, LOCALTIMESTAMP))",
      "INSERT INTO dba_hist_snapshot VALUES (2, 1234567890, 1, DATEADD(HOUR, -2, LOCALTIMESTAMP))",
      "INSERT INTO dba_hist_snapshot VALUES (3, 1234567890, 1, DATEADD(HOUR, -1, LOCALTIMESTAMP))");
    m_conn = (EMConnection)new ConnectionFactory().createConnection("db1", "system", "manager", null);
    m_bean = new StsCreateBean();
    m_bean.setLocale(Locale.ENGLISH);
    m_bean.setLoggedInUserName("SYSTEM");
    // The database id and instance number match the snapshot rows, so the bean's snapshot lookup
    // finds them.
    m_bean.setInstance(new OraInstance(m_conn, 1234567890L, 1));
    m_bean.initialize(m_conn);
    // Given in lower case, yet every generated statement names the set S1.
    m_bean.setStsName("s1");
    m_bean.getScheduleBean().setJobName("J1");
  }

  @After
  public void tearDown() throws Exception
  {
    m_conn.close();
    ConsoleClient.sql("DELETE FROM dba_hist_snapshot");
  }

  /** Sets the value of the filter condition row. */
  private void filter(int row, String value)
  {
    ((DictionaryData)m_bean.getFilterCondition().getConditionsList().getItem(row)).put("value", value);
  }

  @Test
  public void cursorCacheLoadIsScheduledWithTheFilterAsBasicFilter()
  {
    m_bean.getStsDataSources().setCaptureType("captureOnce");
    m_bean.getStsDataSources().setDataSource("cursorCache");
    // As the expected filter shows, row 0 filters the parsing schema, row 1 the SQL text and row 3
    // the elapsed time. Values are upper-cased, * becomes %, and 2 seconds becomes 2000000.0
    // microseconds.
    filter(0, "scott");
    filter(1, "select*");
    filter(3, "2");
    // The filter sits inside a q'#...#' literal so its own quotes need no doubling, and bf is
    // declared with exactly that literal's length.
    String bf = "q'#UPPER(PARSING_SCHEMA_NAME) = 'SCOTT' AND UPPER(SQL_TEXT) LIKE 'SELECT%' AND ELAPSED_TIME >= 2000000.0 #'";
    String action = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; bf VARCHAR2(" + bf.length() + "); BEGIN bf := " + bf
      + "; OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE( dbms_sqltune.select_cursor_cache(bf, NULL, NULL, NULL, NULL, 1,"
      + " NULL, 'TYPICAL')) P; dbms_sqltune.load_sqlset( sqlset_name=>'S1'," + LOAD;
    assertEquals(action, m_bean.getScheduleLoadStsJobAction());

    Vector sqls = m_bean.getSqlList();
    assertEquals("BEGIN dbms_sqltune.create_sqlset(sqlset_name => 'S1', sqlset_owner =>'SYSTEM'); END; ", sqls.get(0));
    // The job action is itself embedded in a quoted string, so every single quote in it is
    // doubled.
    assertEquals("begin DBMS_SCHEDULER.CREATE_JOB(job_name => 'J1', job_type => 'PLSQL_BLOCK', job_action => '"
      + action.replace("'", "''") + "', enabled => TRUE); end;", sqls.get(1));
  }

  @Test
  public void workloadRepositoryLoadSpansTheSnapshotsOfTheLast24Hours()
  {
    m_bean.getStsDataSources().setCaptureType("captureOnce");
    m_bean.getStsDataSources().setDataSource("AWRSnapshots");
    // The range runs from snapshot 1, the last one taken before the 24-hour window, to snapshot 3,
    // the newest.
    assertEquals("DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; BEGIN OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE("
      + " dbms_sqltune.select_workload_repository( '1', '3', NULL, NULL, NULL, NULL, NULL, 1, NULL, NULL)) P;"
      + " dbms_sqltune.load_sqlset( sqlset_name=>'S1'," + LOAD, m_bean.getScheduleLoadStsJobAction());
  }

  @Test
  public void incrementalCaptureRepeatsOverTheTimeLimit()
  {
    // Row 2 filters the SQL id. With no capture type set, the action is an incremental capture.
    filter(2, "abc");
    // Here the filter is an ordinary literal, so the quotes around ABC are doubled.
    String where = "'UPPER(SQL_ID) = ''ABC'' '";
    assertEquals("DECLARE bf VARCHAR2(" + where.length() + "); BEGIN bf := " + where + "; "
      + "dbms_sqltune.capture_cursor_cache_sqlset( sqlset_name=>'S1', time_limit=>'86400', repeat_interval=>'300',"
      + " basic_filter=>bf, sqlset_owner=>'SYSTEM'); END;", m_bean.getScheduleLoadStsJobAction());

    Hashtable errors = new Hashtable();
    m_bean.getStsDataSources().setTimeLimitValue("1");
    m_bean.getStsDataSources().setCollectionFrequency("60");
    // A time limit of 1 against a frequency of 60 fails. The error is keyed by the section name.
    m_bean.getStsDataSources().validateIncrementalChoices(errors);
    assertEquals("{Incremental capture=The time limit must be greater than the collection frequency.}", errors.toString());
  }

  @Test
  public void anEmptySetIsCreatedWithoutALoadJob()
  {
    // An empty set yields only the create statement with no scheduler job, and the description's
    // apostrophe is doubled.
    m_bean.setEmptySts(true);
    m_bean.setDescription("it's mine");
    Vector sqls = m_bean.getSqlList();
    assertEquals(1, sqls.size());
    assertEquals("BEGIN dbms_sqltune.create_sqlset(sqlset_name => 'S1', description =>'it''s mine',"
      + " sqlset_owner =>'SYSTEM'); END; ", sqls.get(0));
  }
}
