/*
 * Checks how a User grantee edits its system, object and column privileges against a database
 * reached through ConsoleClient.sql and the connection settings read from ConfigManager. Each test
 * first clears the dictionary rows of the test grantee and builds a User with an English locale,
 * so that messages can be compared as text. It calls initializeAll before editing, and the edits
 * show in the granted lists until revert or postCommitRefresh reloads them.
 */
package oracle.sysman.emo.adm.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Locale;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.adm.security.user.User;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

public class GranteeTest
{
  /**
   * Deletes the grantee's rows from all three privilege views, so each test starts with nothing
   * granted, whatever earlier tests inserted.
   */
  private static void clearBlake() throws Exception
  {
    ConsoleClient.sql("DELETE FROM sys.dba_sys_privs WHERE grantee = 'BLAKE'", "DELETE FROM sys.dba_tab_privs WHERE grantee = 'BLAKE'",
      "DELETE FROM sys.dba_col_privs WHERE grantee = 'BLAKE'");
  }

  private static User blake() throws Exception
  {
    User user = new User();
    user.setLocale(Locale.ENGLISH);
    user.setObjectName("BLAKE");
    // The connection comes from the db.url, db.user and db.password settings, and these tests also
    // write to the dictionary views through ConsoleClient, so both must reach the same database.
    user.setEMConnection((EMConnection) new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
      ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null));
    return user;
  }

  /**
   * Builds an object privilege; passing a null schema lets a test show that such an entry never
   * reaches the granted list.
   */
  private static ObjPriv objPriv(String name, String schema, String object, boolean grantable)
  {
    ObjPriv priv = new ObjPriv();
    priv.name = name;
    priv.schemaName = schema;
    priv.objectName = object;
    priv.isGrantable = grantable;
    return priv;
  }

  @Test
  public void grantsEditTheCurrentListsOnly() throws Exception
  {
    clearBlake();
    ConsoleClient.sql("INSERT INTO sys.dba_sys_privs VALUES ('BLAKE', 'CREATE TABLE', 'NO')");
    User user = blake();
    user.initializeAll();

    SysPriv again = new SysPriv();
    again.name = "CREATE TABLE";
    again.isAdmin = true;
    // Granting a system privilege that is already held replaces the entry instead of adding a
    // second one, so the count stays 1 and the admin option now shows.
    user.grantSysPriv(again);
    assertEquals(1, user.getAllGrantedSysPrivs().size());
    assertTrue(((SysPriv) user.getAllGrantedSysPrivs().get(0)).isAdmin);

    // Of the two grants, only the one with a schema is kept, as the following assertion shows.
    user.grantObjPriv(objPriv("SELECT", null, "EMP", false));
    user.grantObjPriv(objPriv("SELECT", "HR", "EMP", false));
    assertEquals("[SELECT ON HR.EMP]", user.getAllGrantedObjPrivs().toString());
    ColumnPriv column = new ColumnPriv();
    column.name = "UPDATE";
    column.schemaName = "HR";
    column.objectName = "EMP";
    user.grantColumnPriv(column);
    // The column privilege, whose column name is never set, leaves the granted column list empty.
    assertEquals(0, user.getAllGrantedColumnPrivs().size());

    // The flag stays 0 for a grantable SELECT and becomes 1 after a non-grantable INSERT, so it
    // depends on the privilege passed and not merely on the call being made.
    user.objGranteePrivEnabled(objPriv("SELECT", "HR", "EMP", true));
    assertEquals(0, ((GranteeAttributes) user.getCurrentAttributes()).granteeObjPrivEnabled);
    user.objGranteePrivEnabled(objPriv("INSERT", "HR", "EMP", false));
    assertEquals(1, ((GranteeAttributes) user.getCurrentAttributes()).granteeObjPrivEnabled);

    // revert restores what initializeAll read: the single CREATE TABLE without admin option and no
    // object privileges.
    user.revert();
    assertEquals("[CREATE TABLE]", user.getAllGrantedSysPrivs().toString());
    assertTrue(!((SysPriv) user.getAllGrantedSysPrivs().get(0)).isAdmin);
    assertEquals(0, user.getAllGrantedObjPrivs().size());
  }

  @Test
  public void postCommitRefreshRereadsObjectAndColumnPrivileges() throws Exception
  {
    clearBlake();
    User user = blake();
    user.initializeAll();
    SysPriv priv = new SysPriv();
    priv.name = "CREATE VIEW";
    user.grantSysPriv(priv);
    // These rows are inserted after initializeAll, so only a reread of the database can make them
    // visible.
    ConsoleClient.sql("INSERT INTO sys.dba_tab_privs VALUES ('BLAKE', 'HR', 'DEPT', 'SELECT', 'YES')",
      "INSERT INTO sys.dba_col_privs VALUES ('BLAKE', 'HR', 'DEPT', 'LOC', 'UPDATE', 'NO')",
      "INSERT INTO sys.dba_sys_privs VALUES ('BLAKE', 'CREATE SESSION', 'NO')");

    // After the refresh and revert, the object and column lists show the inserted rows, while the
    // system list keeps the pending CREATE VIEW and not the inserted CREATE SESSION.
    user.postCommitRefresh();
    user.revert();
    assertEquals("[CREATE VIEW]", user.getAllGrantedSysPrivs().toString());
    assertEquals("[SELECT ON HR.DEPT]", user.getAllGrantedObjPrivs().toString());
    assertEquals("[UPDATE ON HR.DEPT.LOC]", user.getAllGrantedColumnPrivs().toString());
  }

  @Test
  public void validateRefusesMissingAndQuotedNames() throws Exception
  {
    User user = new User();
    user.setLocale(Locale.ENGLISH);
    Hashtable errors = new Hashtable();
    // With no name set, validate stores the message under the objectName key.
    user.validate(errors);
    assertEquals("A name is required.", errors.get("objectName"));

    user.setObjectName("O'BRIEN");
    errors.clear();
    user.validate(errors);
    // A quote makes the name invalid, and validate leaves the stored name exactly as given.
    assertEquals("Name contains invalid character", errors.get("objectName"));
    assertEquals("O'BRIEN", user.getObjectName());
  }

  @Test
  public void aqTypeAccessIsOfferedOnceOn80Databases() throws Exception
  {
    User user = blake();
    String version = user.getEMConnection().getDBVersion();
    // Gives SYSTEM three grantable privileges and makes the instance report 8.0.5.0.0, so the
    // grantable list must gain AQ TYPE ACCESS exactly once, sorted among the other three.
    ConsoleClient.sql("DELETE FROM sys.dba_sys_privs WHERE grantee = 'SYSTEM'", "DELETE FROM session_privs",
      "INSERT INTO sys.dba_sys_privs VALUES ('SYSTEM', 'ALTER SESSION', 'YES'), ('SYSTEM', 'CREATE TABLE', 'YES'), ('SYSTEM', 'DROP USER', 'YES')",
      "UPDATE v$instance SET version = '8.0.5.0.0'");
    try
    {
      assertEquals("[ALTER SESSION, AQ TYPE ACCESS, CREATE TABLE, DROP USER]", user.getAllGrantableSysPrivs().toString());
    }
    finally
    {
      // Puts back the version read before the change and removes the inserted rows even when the
      // assertion fails, since other tests read the same instance row.
      ConsoleClient.sql("UPDATE v$instance SET version = '" + version + "'", "DELETE FROM sys.dba_sys_privs WHERE grantee = 'SYSTEM'");
    }
  }
}
