package oracle.sysman.emo.adm.instance.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class JobTest
{
  private final Map m_params = new HashMap();
  private final Map m_attrs = new HashMap();
  private EMConnection m_conn;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.sql("UPDATE v$instance SET version = '10.1.0.1.0'",
      "DELETE FROM all_scheduler_jobs", "DELETE FROM all_scheduler_job_args", "DELETE FROM all_scheduler_program_args",
      "DELETE FROM all_scheduler_programs", "DELETE FROM all_scheduler_job_log", "DELETE FROM all_scheduler_job_run_details",
      "DELETE FROM all_scheduler_running_chains");
    m_conn = (EMConnection) new ConnectionFactory().createConnection("db1", "system", "manager", null);
  }

  @After
  public void tearDown() throws Exception
  {
    m_conn.close();
    ConsoleClient.sql("UPDATE v$instance SET version = '10.2.0.1.0'");
  }

  /** A page request with the parameters (name, value, ...). */
  private PageInfo page(String... params)
  {
    m_params.clear();
    for (int i = 0; i < params.length; i += 2)
      m_params.put(params[i], params[i + 1]);
    HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class[] {HttpServletRequest.class}, new InvocationHandler() {
        public Object invoke(Object proxy, Method m, Object[] a)
        {
          String n = m.getName();
          if (n.equals("getParameter"))
            return m_params.get(a[0]);
          if (n.equals("getAttribute"))
            return m_attrs.get(a[0]);
          if (n.equals("setAttribute"))
            return m_attrs.put(a[0], a[1]);
          if (n.equals("getLocale"))
            return Locale.US;
          if (n.equals("getContextPath"))
            return "";
          if (n.equals("getServletPath"))
            return "/console";
          return null;
        }
      });
    return new PageInfo(new HashMap(), null, request, null);
  }

  /** The job named by the page's sname and oname, read as its page's bean is. */
  private Job read(PageInfo pageInfo) throws Exception
  {
    Job job = new Job();
    job.setLocale(Locale.US);
    job.setCredentials(new Object[] {null, pageInfo.getServletRequest(), null});
    job.initialize(m_conn);
    return job;
  }

  private static final String J1 = "INSERT INTO all_scheduler_jobs (owner, job_name, program_owner, program_name, job_type, flags,"
    + " start_date, schedule_limit, job_class, comments, job_priority, enabled, max_runs, logging_level, auto_drop)"
    + " VALUES ('HR', 'J1', 'HR', 'P1', NULL, 8192, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00',"
    + " INTERVAL '0 01:30:00' DAY TO SECOND, 'DEFAULT_JOB_CLASS', 'nightly', 2, 'TRUE', NULL, 'RUNS', 'FALSE')";

  @Test
  public void readsProgramJobWithScheduleAndArguments() throws Exception
  {
    ConsoleClient.sql(J1,
      "INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'DAYS', 1, 'NUMBER', '7')",
      "INSERT INTO all_scheduler_program_args VALUES ('HR', 'P1', 'MODE', 2, 'VARCHAR2', 'FULL')",
      "INSERT INTO all_scheduler_job_args VALUES ('HR', 'J1', 'MODE', 2, 'VARCHAR2', 'FAST')");
    Job job = read(page("sname", "HR", "oname", "J1"));

    assertTrue(job.getJobExist());
    assertEquals("1", job.getCmdType());
    assertEquals("HR.P1", job.getProgram());
    assertEquals("2", job.getPriority());
    assertEquals("90", job.getScheduleLimit());
    assertEquals("", job.getMaxRuns());
    assertEquals("DBMS_SCHEDULER.LOGGING_RUNS", job.getLoggingLevel());
    assertEquals("1", job.getScheduleTypeBean().getUiScheduleType());
    GenDataObjectList args = job.getProgArgList();
    assertEquals(2, args.getMax());
    assertEquals("TRUE", args.getActualItem(0).selectValue(null, "use_default"));
    assertEquals("FALSE", args.getActualItem(1).selectValue(null, "use_default"));
    assertEquals("FAST", args.getActualItem(1).selectValue(null, "argVal"));
    assertEquals("1", job.getArgState());

    assertFalse(read(page("sname", "HR", "oname", "NO_SUCH_JOB")).getJobExist());
  }

  @Test
  public void editEndsAtTheSchedulerBlockOfTheChangedAttributes() throws Exception
  {
    ConsoleClient.sql(J1);
    Job job = read(page("sname", "HR", "oname", "J1"));
    try
    {
      job.commit();
      fail("nothing to commit");
    }
    catch (AdminObjectInfoException e)
    {
      assertEquals("Nothing was changed; the object keeps its original values.", e.getMessage());
    }

    job.setPriority("4");
    job.setComment("weekly");
    job.setEnabled("FALSE");
    try
    {
      job.commit();
      fail("H2 runs no PL/SQL");
    }
    catch (AdminObjectException e)
    {
      String sql = e.getMessage();
      assertTrue(sql, sql.contains("BEGIN\n  sys.dbms_scheduler.disable('\"HR\".\"J1\"');"
        + "   sys.dbms_scheduler.set_attribute(name =>'\"HR\".\"J1\"', attribute=>'comments', value=> ?);"
        + "   sys.dbms_scheduler.set_attribute(name =>'\"HR\".\"J1\"', attribute=>'job_priority', value=> ?); END;"));
    }
  }

  @Test
  public void createEndsAtCreateJobWithItsAttributes() throws Exception
  {
    Job job = read(page());
    job.setCreating(true);
    job.setSchemaName("HR");
    job.setJobName("J2");
    job.setCmdType("2");
    job.setPlsql("begin\r\n null;\r\n end;");
    job.setPriority("2");
    job.setLoggingLevel("DBMS_SCHEDULER.LOGGING_FULL");
    Hashtable errors = new Hashtable();
    job.validate(errors);
    assertTrue(errors.isEmpty());
    assertEquals("begin\n null;\n end;", job.getAction());
    try
    {
      job.commit();
      fail("H2 runs no PL/SQL");
    }
    catch (AdminObjectException e)
    {
      String sql = e.getMessage();
      assertTrue(sql, sql.contains("BEGIN\n  sys.dbms_scheduler.create_job(job_name => ?, job_type => ?, job_action => ?,"
        + " start_date => SYSTIMESTAMP, enabled => FALSE); \n"
        + "  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"J2\"', attribute => 'job_priority', value => ?); \n"
        + "  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"J2\"', attribute => 'logging_level', value => DBMS_SCHEDULER.LOGGING_FULL); \n"
        + "  sys.dbms_scheduler.enable( '\"HR\".\"J2\"' ); \nEND;"));
    }

    job.setJobName("");
    job.setSchemaName("");
    job.validate(errors);
    assertEquals("Specify a job name.", errors.get("jobName"));
    assertEquals("Specify a schema.", errors.get("schemaName"));
  }

  @Test
  public void programSearchMatchesTheSearchKeyAndKeepsItsResultUntilANewSearch() throws Exception
  {
    ConsoleClient.sql("INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_DAY', 'PLSQL_BLOCK')",
      "INSERT INTO all_scheduler_programs VALUES ('HR', 'LOAD_WEEK', 'EXECUTABLE')",
      "INSERT INTO all_scheduler_programs VALUES ('SCOTT', 'LOAD_DAY', 'PLSQL_BLOCK')");
    Job job = read(page());
    job.setProgramOwner("hr");
    job.setProgramName("load");
    assertEquals(2, job.getProgramList().getLength());
    job.setProgramOwner("\"hr\"");
    assertEquals(2, job.getProgramList().getLength());
    job.setProgramSearch(true);
    assertEquals(0, job.getProgramList().getLength());

    job.setProgram("HR.LOAD_WEEK");
    job.setCmdType("1");
    assertTrue(job.isStopExe());
  }

  @Test
  public void historyDetailAndSortedRunningChain() throws Exception
  {
    ConsoleClient.sql(J1,
      "INSERT INTO all_scheduler_job_log VALUES (7, TIMESTAMP WITH TIME ZONE '2026-01-02 03:04:05+00:00', 'HR', 'J1', NULL, 'RUN', 'FAILED', 'HR', 'ORA-1')",
      "INSERT INTO all_scheduler_job_run_details VALUES (7, NULL, 1, NULL, NULL, INTERVAL '0 00:02:00' DAY TO SECOND, 1, '12,3', '456', 250, 'detail')",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', NULL, 'HR', 'C1', 'STEP_B', 'RUNNING', NULL, NULL, NULL, 'FALSE', 'FALSE', 'S1', NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', NULL, 'HR', 'C1', 'STEP_A', 'SUCCEEDED', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)",
      "INSERT INTO all_scheduler_running_chains VALUES ('HR', 'J1', 'S1', 'HR', 'C2', 'INNER', 'NOT_STARTED', NULL, NULL, NULL, 'FALSE', 'FALSE', NULL, NULL)");
    PageInfo pageInfo = page("sname", "HR", "oname", "J1", "log_id", "7");
    Job job = read(pageInfo);
    job.initHistDetail(pageInfo, 0);
    JobHist hist = job.getJobHist();
    assertEquals("FAILED", hist.getStatus());
    assertEquals("ORA-1", hist.getLogInfo());
    assertTrue(hist.getShowDetails());
    assertEquals("1", hist.getErrorNo());
    assertEquals("2.5", hist.getCpuUsed());

    Map states = job.initRunChain(pageInfo);
    assertEquals("NOT_STARTED", states.get("STEP_B.INNER"));
    assertEquals("SUCCEEDED", states.get("STEP_A"));
    page("pageName", "run", "value", "1");
    job.handleSort(pageInfo);
    DataObjectList steps = job.getRunChainList();
    assertEquals("INNER", steps.getItem(0).selectValue(null, "step_name"));
    assertEquals("STEP_A", steps.getItem(1).selectValue(null, "step_name"));

    job.alterRunningChain(pageInfo, 1, true);
    Hashtable errors = (Hashtable) m_attrs.get("errors");
    assertTrue(errors.toString(), errors.get("mainText").toString().contains("dbms_scheduler.alter_running_chain( job_name => ?, step_name => ?, attribute => ?, value => TRUE)"));
  }
}
