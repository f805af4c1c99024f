/*
 * Seeds one mounted disk group DATA with two disks, one running operation, an alias tree holding
 * one file, and one template. It then checks that the diskGroup page for asm1 prints each
 * attribute as a "name = value" line after the forward line. An unknown group and a missing
 * connection are checked too. asmLogin and assertRootNode also serve the other storage tests in
 * this package.
 */
package oracle.sysman.emo.adm.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class DiskGroupInitializerTest
{
  /** A browser logged in to the storage target asm1. */
  static ConsoleClient asmLogin() throws Exception
  {
    ConsoleClient.startConsole();
    ConsoleClient client = new ConsoleClient();
    // This first get logs in; its session cookie stays in the client for all later gets.
    client.get("/console/database/login?event=login&target=asm1&type=osm_instance&userName="
      + ConfigManager.getSetting("db.user") + "&password=" + ConfigManager.getSetting("db.password"));
    return client;
  }

  /** The page's rootNode holds each of the entries ("key=value"), in whatever order it prints them. */
  static void assertRootNode(String page, String... entries)
  {
    // The node is the text from "rootNode = " to the next newline; the assertion fails if there is
    // no such line.
    int start = page.indexOf("rootNode = ");
    assertTrue(page, start >= 0);
    String node = page.substring(start, page.indexOf('\n', start));
    for (int i = 0; i < entries.length; i++)
      assertTrue(node, node.matches(".*[{ ]" + java.util.regex.Pattern.quote(entries[i]) + "[,}].*"));
  }

  @BeforeClass
  public static void diskGroup() throws Exception
  {
    ConsoleClient.startConsole();
    // All seven views are emptied so every row the page reads comes from here.
    ConsoleClient.sql("DELETE FROM v$asm_diskgroup", "DELETE FROM v$asm_diskgroup_stat", "DELETE FROM v$asm_disk",
      "DELETE FROM v$asm_operation", "DELETE FROM v$asm_alias", "DELETE FROM v$asm_file", "DELETE FROM v$asm_template",
      "INSERT INTO v$asm_diskgroup (group_number, name, state, type, total_mb, free_mb) VALUES (1, 'DATA', 'MOUNTED', 'NORMAL', 20480, 10240)",
      "INSERT INTO v$asm_diskgroup_stat (group_number, name, state) VALUES (1, 'DATA', 'MOUNTED')",
      "INSERT INTO v$asm_operation (group_number) VALUES (1)",
      "INSERT INTO v$asm_disk (group_number, name, failgroup, path, state, total_mb, free_mb, read_errs, write_errs) "
        + "VALUES (1, 'D1', 'FG1', '/dev/d1', 'NORMAL', 10240, 5120, 1, 2)",
      "INSERT INTO v$asm_disk (group_number, name, failgroup, path, state, total_mb, free_mb, read_errs, write_errs) "
        + "VALUES (1, 'D2', 'FG2', '/dev/d2', 'NORMAL', 0, 0, 0, 0)",
      // DB1/DATAFILE/USERS.256 in group 1: directory, directory, file
      "INSERT INTO v$asm_alias (group_number, name, file_number, reference_index, parent_index, system_created, alias_directory) "
        + "VALUES (1, 'DB1', NULL, 100, 16777216, 'Y', 'Y')",
      "INSERT INTO v$asm_alias (group_number, name, file_number, reference_index, parent_index, system_created, alias_directory) "
        + "VALUES (1, 'DATAFILE', NULL, 101, 100, 'Y', 'Y')",
      "INSERT INTO v$asm_alias (group_number, name, file_number, reference_index, parent_index, system_created, alias_directory) "
        + "VALUES (1, 'USERS.256', 256, 0, 101, 'Y', 'N')",
      "INSERT INTO v$asm_file (group_number, file_number, space) VALUES (1, 256, 3221225472)",
      "INSERT INTO v$asm_template (group_number, name, redundancy, stripe, system) VALUES (1, 'DATAFILE', 'MIRROR', 'COARSE', 'Y')");
  }

  @Test
  public void diskGroupPageShowsItsAttributes() throws Exception
  {
    String page = asmLogin().get("/console/database/osm/diskGroup?target=asm1&type=osm_instance&event=edit&oname=DATA");
    assertTrue(page, page.startsWith("forward: /database/osm/diskGroup.jsp\n"));
    assertTrue(page, page.contains("state = MOUNTED\n"));
    assertTrue(page, page.contains("redundancy = NORMAL\n"));
    // total_mb 20480 shows as 20 GB and free_mb 10240 as 10.
    assertTrue(page, page.contains("totalGB = 20\n"));
    assertTrue(page, page.contains("freeGB = 10\n"));
    assertTrue(page, page.contains("operationCount = 1\n"));
    // File 256's 3221225472 bytes are 3 GB, charged to the top directory DB1. In the disk list
    // below, 3 is D1's read plus write errors, 10 and 5 its total and free GB, and 50 the percent.
    assertTrue(page, page.contains("usage = [[DB1, 3]]\n"));
    // a zero-size disk shows 0 percent
    assertTrue(page, page.contains("disks = [[D1, FG1, /dev/d1, 3, NORMAL, 10, 5, 50], [D2, FG2, /dev/d2, 0, NORMAL, 0, 0, 0]]\n"));
    assertTrue(page, page.contains("templates = [[DATAFILE, MIRROR, COARSE, Y]]\n"));
  }

  /** The initializer leaves an unknown group's attributes empty. */
  @Test
  public void unknownDiskGroupShowsNothing() throws Exception
  {
    String page = asmLogin().get("/console/database/osm/diskGroup?target=asm1&type=osm_instance&oname=NOPE");
    // No row for NOPE leaves the state unset, so its line is missing entirely and both lists are
    // empty.
    assertFalse(page, page.contains("state ="));
    assertTrue(page, page.contains("operationCount = 0\n"));
    assertTrue(page, page.contains("disks = []\n"));
    assertTrue(page, page.contains("usage = []\n"));
  }

  @Test
  public void noConnectionIsAnAdminObjectException() throws Exception
  {
    DiskGroupAttributes attrs = new DiskGroupAttributes();
    // The name is set so the failure can only come from the null connection.
    attrs.name = "DATA";
    try
    {
      DiskGroupInitializer.getInstance().initialize(attrs, null);
      fail();
    }
    catch (AdminObjectException e)
    {
      assertEquals("No OSM Connection Available", e.getMessage());
    }
  }
}
