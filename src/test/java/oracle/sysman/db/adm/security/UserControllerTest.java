/*
 * Seeds the dictionary tables with grants for SCOTT, grantable roles and privileges, and one
 * session privilege. It then loads SCOTT on the user page and checks each grant list. A grant and
 * a revoke are then made in the same session, and a revert must bring the loaded lists back.
 */
package oracle.sysman.db.adm.security;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class UserControllerTest
{
  private static final String PAGE = "/console/database/security/user?target=db1&type=oracle_database&oname=SCOTT";

  private static void assertShows(String page, String line)
  {
    // The newline on both sides makes the match a whole line, so "roles = [RESOURCE]" won't match
    // inside "roles = [CONNECT, RESOURCE]".
    assertTrue(page, page.contains("\n" + line + "\n"));
  }

  @Test
  public void showsEditsAndRevertsTheGrants() throws Exception
  {
    ConsoleClient.startConsole();
    // The SYSTEM rows, together with DBA in dba_roles, are what the grantable lists below expect:
    // roles APP_ADMIN and DBA, and the system privilege CREATE USER.
    ConsoleClient.sql("DELETE FROM sys.dba_role_privs", "DELETE FROM sys.dba_sys_privs", "DELETE FROM sys.dba_tab_privs",
      "DELETE FROM sys.dba_col_privs", "DELETE FROM sys.dba_rsrc_consumer_group_privs", "DELETE FROM sys.dba_roles",
      "DELETE FROM session_privs",
      "INSERT INTO sys.dba_role_privs VALUES ('SCOTT', 'RESOURCE', 'NO', 'YES'), ('SCOTT', 'CONNECT', 'NO', 'YES'), ('SYSTEM', 'APP_ADMIN', 'YES', 'YES')",
      "INSERT INTO sys.dba_sys_privs VALUES ('SCOTT', 'CREATE TABLE', 'NO'), ('SYSTEM', 'CREATE USER', 'YES')",
      "INSERT INTO sys.dba_tab_privs VALUES ('SCOTT', 'HR', 'EMP', 'SELECT', 'NO')",
      "INSERT INTO sys.dba_col_privs VALUES ('SCOTT', 'HR', 'EMP', 'SAL', 'UPDATE', 'NO')",
      "INSERT INTO sys.dba_rsrc_consumer_group_privs VALUES ('SCOTT', 'LOW_GROUP', 'NO', 'YES')",
      "INSERT INTO sys.dba_roles VALUES ('DBA')",
      "INSERT INTO session_privs VALUES ('GRANT ANY ROLE')");
    ConsoleClient browser = new ConsoleClient();
    browser.login();

    String page = browser.get(PAGE + "&event=doLoad");
    // RESOURCE was inserted first, yet the roles come back as CONNECT, RESOURCE.
    assertShows(page, "roles = [CONNECT, RESOURCE]");
    assertShows(page, "sysPrivs = [CREATE TABLE]");
    assertShows(page, "objPrivs = [SELECT ON HR.EMP]");
    assertShows(page, "columnPrivs = [UPDATE ON HR.EMP.SAL]");
    assertShows(page, "consumerGroupPrivs = [LOW_GROUP]");
    // The order of the two grantable roles isn't fixed, so the pattern accepts either order.
    assertTrue(page, page.matches("(?s).*\ngrantableRoles = \\[(APP_ADMIN, DBA|DBA, APP_ADMIN)\\]\n.*"));
    assertShows(page, "grantableSysPrivs = [CREATE USER]");

    browser.get(PAGE + "&event=grant&sysPriv=CREATE%20VIEW");
    // The grant and the revoke add up in the session; the page after the revoke shows both
    // changes.
    page = browser.get(PAGE + "&event=revoke&role=CONNECT");
    assertShows(page, "roles = [RESOURCE]");
    assertShows(page, "sysPrivs = [CREATE TABLE, CREATE VIEW]");

    // revert drops both pending changes, and the lists match the first load again.
    page = browser.get(PAGE + "&event=revert");
    assertShows(page, "roles = [CONNECT, RESOURCE]");
    assertShows(page, "sysPrivs = [CREATE TABLE]");
  }
}
