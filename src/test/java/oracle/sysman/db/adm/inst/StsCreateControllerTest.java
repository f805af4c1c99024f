/*
 * Steps the create-tuning-set wizard through its pages by event and page name, then checks what
 * the submit writes: the set row in dba_sqlset and, unless the set is empty, a scheduler job whose
 * PL/SQL block loads it. The wizard state is held between requests of the same client, so each
 * test sends createSts first and then the steps in order. Names typed in lower case are stored in
 * upper case.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

public class StsCreateControllerTest
{
  private static final String PAGE = "/console/database/instance/stsCreate?target=db1&type=oracle_database";
  private static final String OPTIONS = "/database/instance/sqlset/stsCreateOptions";
  private static final String LOAD_METHODS = "/database/instance/sqlset/stsCreateLoadMethods";
  private static final String FILTER_OPTIONS = "/database/instance/sqlset/stsCreateFilterOptions";
  private static final String REVIEW = "/database/instance/sqlset/stsCreateReview";
  private static final String SETS = "/console/database/instance/sqlset?event=doLoad&target=db1&type=oracle_database";

  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // Clearing the CREATE_STS_ jobs lets each test read back the single job that its own submit
    // scheduled.
    ConsoleClient.sql("DELETE FROM dba_sqlset", "DELETE FROM all_scheduler_jobs WHERE job_name LIKE 'CREATE_STS_%'");
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  private String get(String query) throws Exception
  {
    return m_browser.get(PAGE + "&" + query);
  }

  /**
   * Event names can hold spaces, as deleteACondition_SQL Text does, so they are URL-encoded before
   * being sent.
   */
  private static String enc(String s) throws Exception
  {
    return URLEncoder.encode(s, "UTF-8");
  }

  @Test
  public void wizardCreatesTheSetAndSubmitsItsLoadJob() throws Exception
  {
    // Each step answers with the page it forwards to; the goto to step 2 carries the options
    // page's fields, which are checked before the wizard moves on.
    assertTrue(get("event=createSts").startsWith("forward: " + OPTIONS + "\n"));
    assertTrue(get("event=goto&source=step&value=2&pageName=" + OPTIONS + "&stsName=my_sts&description=d1")
      .startsWith("forward: " + LOAD_METHODS + "\n"));
    assertTrue(get("event=changeDataSource&pageName=" + LOAD_METHODS + "&captureType=captureOnce&dataSource=AWRSnapshots")
      .startsWith("forward: " + LOAD_METHODS + "\n"));
    assertTrue(get("event=chooseAWRTimePeriod").startsWith("forward: " + LOAD_METHODS + "\n"));
    assertTrue(get("event=addACondition&pageName=" + FILTER_OPTIONS + "&selectedAttribute=Module")
      .startsWith("forward: " + FILTER_OPTIONS + "\n"));
    assertTrue(get("event=" + enc("deleteACondition_SQL Text") + "&pageName=" + FILTER_OPTIONS)
      .startsWith("forward: " + FILTER_OPTIONS + "\n"));
    assertTrue(get("event=finish").startsWith("forward: " + REVIEW + "\n"));
    assertTrue(get("event=show").startsWith("forward: " + REVIEW + "\n"));

    String page = get("event=submitJob");
    assertTrue(page, page.startsWith("redirect: " + SETS + "\n"));
    // my_sts is stored as MY_STS, and its owner SYSTEM and description d1 are joined here by a
    // space.
    assertEquals("SYSTEM d1", ConsoleClient.query("SELECT owner || ' ' || description FROM dba_sqlset WHERE name = 'MY_STS'"));
    assertEquals("PLSQL_BLOCK", ConsoleClient.query("SELECT job_type FROM all_scheduler_jobs WHERE job_name LIKE 'CREATE_STS_%'"));

    // the finish lands on the sets page, which lists the new set with the confirmation
    page = m_browser.get(SETS);
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/sqlset\n"));
    assertTrue(page, page.contains("info = {mainText=SQL tuning set MY_STS was created successfully."));
    assertTrue(page, page.contains("sqlSets = [[MY_STS, SYSTEM, d1, "));

    // Cancel leaves the wizard for the same sets page that a finished submit redirects to.
    page = get("event=cancel");
    assertTrue(page, page.startsWith("redirect: " + SETS + "\n"));
  }

  @Test
  public void loadFromTheCursorCacheWithFiltersSubmitsItsJob() throws Exception
  {
    get("event=createSts");
    get("event=goto&source=step&value=2&pageName=" + OPTIONS + "&stsName=load1");
    get("event=goto&source=step&value=3&pageName=" + LOAD_METHODS + "&captureType=captureOnce&dataSource=cursorCache");
    // The four filter rows are positional. Row 0, = scott, becomes an upper-cased schema match.
    // Row 1, LIKE select*, turns the star into % and upper-cases it. Row 2 has an empty value and
    // is left out. Row 3, >= 2, becomes ELAPSED_TIME >= 2000000.0, which is the seconds times a
    // million.
    String page = get("event=goto&source=step&value=5&pageName=" + FILTER_OPTIONS + "&filterTab:length=4"
      + "&filterTab:operator:0=%3D&filterTab:value:0=scott&filterTab:operator:1=LIKE&filterTab:value:1=select*"
      + "&filterTab:operator:2=%3D&filterTab:value:2=&filterTab:operator:3=%3E%3D&filterTab:value:3=2");
    assertTrue(page, page.startsWith("forward: " + REVIEW + "\n"));
    page = get("event=submitJob");
    assertTrue(page, page.startsWith("redirect: " + SETS + "\n"));
    String action = ConsoleClient.query("SELECT job_action FROM all_scheduler_jobs WHERE job_name LIKE 'CREATE_STS_%'");
    // The filter sits in a q-quoted literal, so the quotes inside it need no escaping; load1
    // becomes LOAD1, and the selected statements are merged into the set with their figures
    // accumulated.
    assertEquals("DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; bf VARCHAR2(107); BEGIN bf := q'#UPPER(PARSING_SCHEMA_NAME)"
      + " = 'SCOTT' AND UPPER(SQL_TEXT) LIKE 'SELECT%' AND ELAPSED_TIME >= 2000000.0 #'; OPEN sqlset_cur FOR SELECT VALUE(P)"
      + " FROM TABLE( dbms_sqltune.select_cursor_cache(bf, NULL, NULL, NULL, NULL, 1, NULL, 'TYPICAL')) P;"
      + " dbms_sqltune.load_sqlset( sqlset_name=>'LOAD1', populate_cursor=>sqlset_cur, load_option => 'MERGE',"
      + " update_option => 'ACCUMULATE', sqlset_owner=>'SYSTEM'); END;", action);
  }

  @Test
  public void aMissingNameIsRefusedOnTheOptionsPage() throws Exception
  {
    get("event=createSts");
    // An empty name keeps the wizard on the options page, with the error keyed by the field's
    // label.
    String page = get("event=goto&source=step&value=2&pageName=" + OPTIONS + "&stsName=");
    assertTrue(page, page.startsWith("forward: " + OPTIONS + "\n"));
    assertTrue(page, page.contains("errors = {Name=Enter a valid name}\n"));
  }

  @Test
  public void anEmptyTimeLimitIsRefusedOnTheLoadMethodsPage() throws Exception
  {
    get("event=createSts");
    get("event=goto&source=step&value=2&pageName=" + OPTIONS + "&stsName=inc1");
    // For incremental capture, an empty time limit fails the check against the collection
    // frequency, and the wizard stays on the load methods page.
    String page = get("event=goto&source=step&value=3&pageName=" + LOAD_METHODS + "&captureType=incrementalCapture&timeLimitValue=");
    assertTrue(page, page.startsWith("forward: " + LOAD_METHODS + "\n"));
    assertTrue(page, page.contains("errors = {Incremental capture=The time limit must be greater than the collection frequency.}\n"));
  }

  @Test
  public void anEmptySetSkipsTheLoadStepsToTheReview() throws Exception
  {
    get("event=createSts");
    // emptySts=on jumps from step 1 straight to the last wizard page. The submit then creates the
    // set without scheduling a load job, so the job query finds no row and returns null.
    String page = get("event=goto&source=step&value=2&pageName=" + OPTIONS + "&stsName=s2&emptySts=on");
    assertTrue(page, page.startsWith("forward: " + REVIEW + "\n"));
    page = get("event=submitJob");
    assertTrue(page, page.startsWith("redirect: " + SETS + "\n"));
    assertEquals("SYSTEM", ConsoleClient.query("SELECT owner FROM dba_sqlset WHERE name = 'S2'"));
    assertEquals(null, ConsoleClient.query("SELECT job_name FROM all_scheduler_jobs WHERE job_name LIKE 'CREATE_STS_%'"));
  }
}
