/*
 * Drives the export and import pages for SQL tuning sets and checks the PL/SQL block that each one
 * schedules as a job. Export packs a set into a staging table in a chosen tablespace and writes it
 * out with Data Pump to a chosen directory. Import reads a dump file back and unpacks every set in
 * it. setUp reseeds the directories and tablespaces and removes the two job names the tests look
 * up, so each query sees only its own test's job.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Before;
import org.junit.Test;

public class StsImExportControllerTest
{
  private ConsoleClient m_browser;

  @Before
  public void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // Two directories let the export test pick one other than DATA_PUMP_DIR; the job names removed
    // last are the ones that exporting S1 and importing create.
    ConsoleClient.sql("DELETE FROM all_directories",
      "INSERT INTO all_directories VALUES ('DATA_PUMP_DIR', '/u01/dpdump')",
      "INSERT INTO all_directories VALUES ('WORK_DIR', '/u01/work')",
      "DELETE FROM dba_tablespaces", "DELETE FROM dba_free_space",
      "INSERT INTO dba_tablespaces VALUES ('USERS', 'ONLINE', 'PERMANENT')",
      "INSERT INTO dba_tablespaces VALUES ('SYSAUX', 'ONLINE', 'PERMANENT')",
      "INSERT INTO dba_free_space VALUES ('USERS', 5242880)",
      "DELETE FROM all_scheduler_jobs WHERE job_name IN ('EXPDAT_S1', 'IMPDAT_STS')");
    m_browser = new ConsoleClient();
    m_browser.login();
  }

  private String get(String page, String query) throws Exception
  {
    return m_browser.get("/console/database/instance/" + page + "?target=db1&type=oracle_database&" + query);
  }

  @Test
  public void exportSubmitsTheDataPumpJobOfTheSet() throws Exception
  {
    // exportSts puts the set's name, owner and id into the page state that the later ok request
    // uses.
    String page = get("stsExport", "event=exportSts&stsName=S1&stsOwner=SYSTEM&stsId=7");
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/stsExport\n"));
    // The chosen directory is kept for both the dump file and the log file, which is why WORK_DIR
    // appears in both add_file calls below.
    page = get("stsExport", "event=changeDirectoryObject&directoryObject=WORK_DIR");
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/stsExport\n"));

    // the tablespaces are listed SYSAUX first: the second one is chosen for the staging table
    page = get("stsExport", "event=ok&tablespaceUIDataSource:selected=1");
    assertTrue(page, page.startsWith("redirect: /console/database/instance/sqlset?event=doLoad&target=db1&type=oracle_database\n"));
    String action = ConsoleClient.query("SELECT job_action FROM all_scheduler_jobs WHERE job_name = 'EXPDAT_S1'");
    // Names derive from the set: S1 gives staging table S1_STGTAB, scheduler job EXPDAT_S1, Data
    // Pump job DP_EXPDAT_S1 and files EXPDAT_S1.LOG and EXPDAT_S1.DMP, while the selected USERS
    // tablespace holds the staging table.
    assertTrue(action, action.startsWith("declare h1 NUMBER; job_state VARCHAR2(30); sts ku$_Status; status ku$_Status;"
      + " stgTabName varchar2(200); stgTabOwner varchar2(200); begin"
      + " dbms_sqltune.create_stgtab_sqlset(table_name => 'S1_STGTAB', schema_name=> 'SYSTEM', tablespace_name => 'USERS');"
      + " dbms_sqltune.pack_stgtab_sqlset(sqlset_name => 'S1', sqlset_owner => 'SYSTEM', staging_table_name => 'S1_STGTAB',"
      + " staging_schema_owner => 'SYSTEM'); h1 := dbms_datapump.open (operation => 'EXPORT', job_mode => 'TABLE',"
      + " job_name => 'DP_EXPDAT_S1', version => 'COMPATIBLE'); dbms_datapump.set_parallel(handle => h1, degree => 1);"
      + " dbms_datapump.add_file(handle => h1, filename => 'EXPDAT_S1.LOG', directory => 'WORK_DIR', filetype => 3);"));
    assertTrue(action, action.contains("dbms_datapump.add_file(handle => h1, filename => 'EXPDAT_S1.DMP', directory => 'WORK_DIR', filetype => 1);"));
    // The block ends by dropping the staging table, so only the dump file remains.
    assertTrue(action, action.endsWith("execute immediate 'drop table SYSTEM.S1_STGTAB'; end;"));
  }

  @Test
  public void importSubmitsTheDataPumpJobThatUnpacksTheSets() throws Exception
  {
    String page = get("stsImport", "event=importSts");
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/stsImport\n"));
    // With no directory chosen, the import reads from DATA_PUMP_DIR, and replace=true is written
    // as replace => TRUE.
    page = get("stsImport", "event=ok&importFileName=EXPDAT_S1.DMP&replace=true");
    assertTrue(page, page.startsWith("redirect: /console/database/instance/sqlset?event=doLoad&target=db1&type=oracle_database\n"));
    String action = ConsoleClient.query("SELECT job_action FROM all_scheduler_jobs WHERE job_name = 'IMPDAT_STS'");
    assertTrue(action, action.startsWith("declare h1 NUMBER;"));
    assertTrue(action, action.contains("h1 := dbms_datapump.open (operation => 'IMPORT', job_mode => 'TABLE',"
      + " job_name => 'DP_IMPDAT_STS', version => 'COMPATIBLE');"));
    assertTrue(action, action.contains("dbms_datapump.add_file(handle => h1, filename => 'EXPDAT_S1.DMP', directory => 'DATA_PUMP_DIR', filetype => 1);"));
    // The staging table's name and owner are PL/SQL variables of the block rather than literals,
    // and the % name unpacks every set in the file.
    assertTrue(action, action.contains("dbms_sqltune.unpack_stgtab_sqlset(sqlset_name => '%',replace => TRUE,"
      + " staging_table_name => stgTabName, staging_schema_owner => stgTabOwner);"));
  }

  @Test
  public void okWithAFieldThatDoesNotConvertShowsTheErrorsAndSchedulesNoJob() throws Exception
  {
    get("stsImport", "event=importSts");
    // first is not an index, so the conversion fails: the page stays on the import form, the error
    // names the field and its value, and no IMPDAT_STS job is scheduled.
    String page = get("stsImport", "event=ok&importFileName=EXPDAT_S1.DMP&selectedIndexForTablespaceUIDataSource=first");
    assertTrue(page, page.startsWith("forward: /database/instance/sqlset/stsImport\n"));
    assertTrue(page, page.contains("errors = {mainText="));
    assertTrue(page, page.contains("selectedIndexForTablespaceUIDataSource=first, titleText="));
    assertNull(ConsoleClient.query("SELECT job_name FROM all_scheduler_jobs WHERE job_name = 'IMPDAT_STS'"));
  }

  @Test
  public void cancelWithAForeignBackURLGoesToTheTuningSetsPage() throws Exception
  {
    get("stsExport", "event=exportSts&stsName=S1&stsOwner=SYSTEM");
    // A back URL pointing to another host is ignored, and the redirect goes to the same fixed sets
    // page used when no back URL is given.
    String page = get("stsExport", "event=cancel&backURL=http%3A%2F%2Felsewhere.invalid%2Fpage");
    assertTrue(page, page.startsWith("redirect: /console/database/instance/sqlset?event=doLoad&target=db1&type=oracle_database\n"));
  }

  @Test
  public void cancelWithoutABackURLGoesToTheTuningSetsPage() throws Exception
  {
    get("stsExport", "event=exportSts&stsName=S1&stsOwner=SYSTEM");
    String page = get("stsExport", "event=cancel");
    assertTrue(page, page.startsWith("redirect: /console/database/instance/sqlset?event=doLoad&target=db1&type=oracle_database\n"));
  }
}
