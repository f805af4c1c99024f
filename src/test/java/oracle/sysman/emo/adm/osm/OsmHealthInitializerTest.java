/*
 * Checks the storage health tree for asm1, built from per-disk figures. It reads the root node
 * through the page, and each group's node and its disk children through OsmHealth directly. Before
 * each test three groups are seeded, one of them dismounted, each with its disks. A final test
 * removes all disks and expects zero figures.
 */
package oracle.sysman.emo.adm.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Before;
import org.junit.Test;

public class OsmHealthInitializerTest
{
  /**
   * Column list shared by every disk row; each insert appends only its values.
   */
  private static final String DISK =
    "INSERT INTO v$asm_disk (group_number, name, reads, writes, read_errs, write_errs, read_time, write_time, bytes_read, bytes_written, mount_date) VALUES ";

  /** DATA: 172800 MB over 86400 s; FRA dismounted, mounted 4 days; RECO: 86400 MB over 86400 s. */
  @Before
  public void groups() throws Exception
  {
    ConsoleClient.startConsole();
    ConsoleClient.sql("DELETE FROM v$asm_diskgroup", "DELETE FROM v$asm_disk",
      "INSERT INTO v$asm_diskgroup (group_number, name, state) VALUES (1, 'DATA', 'MOUNTED')",
      "INSERT INTO v$asm_diskgroup (group_number, name, state) VALUES (2, 'RECO', 'MOUNTED')",
      "INSERT INTO v$asm_diskgroup (group_number, name, state) VALUES (3, 'FRA', 'DISMOUNTED')",
      DISK + "(1, 'D1', 30, 20, 1, 0, 2, 3, 181193932800, 0, SYSDATE - 1)",
      DISK + "(1, 'D2', 10, 0, 0, 0, 1, 0, 0, 0, SYSDATE - 1)",
      DISK + "(3, 'F1', 5, 5, 0, 0, 1, 1, 0, 0, SYSDATE - 4)",
      DISK + "(2, 'R1', 10, 10, 0, 2, 1, 1, 90596966400, 0, SYSDATE - 1)");
  }

  @Test
  public void storageHealthPageShowsTheTree() throws Exception
  {
    // Reads 30+10+5+10=55 and writes 20+0+5+10=35 make io 90, and the ten time units give 10/90×10
    // = 1.11. The 172800 + 86400 MB over F1's 4 days since mount, 345600 s, give 0.75.
    String page = DiskGroupInitializerTest.asmLogin().get("/console/database/osm/osmHealth?target=asm1&type=osm_instance");
    assertTrue(page, page.contains("nodeValue = okNode\n"));
    // the root sums every disk, those of the dismounted group too
    DiskGroupInitializerTest.assertRootNode(page, "text=Storage - asm1", "response=1.11", "throughput=0.75", "io=90",
      "reads=55", "writes=35", "rerrs=1", "werrs=2");
  }

  private static DataObject child(DataObject node, int index)
  {
    // A node's children are kept in its "nodes" list.
    return ((DataObjectList) node.selectValue(null, "nodes")).getItem(index);
  }

  /** Each group's figures are its own disks' only; a dismounted group has no link and no figures. */
  @Test
  public void groupsAreSummedApart() throws Exception
  {
    EMConnection conn = (EMConnection) new ConnectionFactory().createConnection(null,
      ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
    // "/em" becomes the start of every link in the tree.
    OsmHealth health = new OsmHealth("/em", Locale.US, "asm1", "osm_instance");
    try
    {
      health.initialize(conn);
    }
    finally
    {
      // Closing right after initialize shows the tree is read afterwards from the object alone.
      conn.close();
    }
    // Children come by name, DATA, FRA, RECO, not by group number.
    DataObject data = child(health.getRootNode(), 0);
    DataObject fra = child(health.getRootNode(), 1);
    DataObject reco = child(health.getRootNode(), 2);
    assertEquals("DATA", data.selectValue(null, "text"));
    // DATA gives 172800 MB over 86400 s = 2, and io 30+20+10+0 = 60.
    assertEquals("2", data.selectValue(null, "throughput"));
    assertEquals("60", data.selectValue(null, "io"));
    String diskLink = (String) child(data, 0).selectValue(null, "destination");
    assertTrue(diskLink, diskLink.startsWith("/em/console/database/osm/diskGroup?"));
    // A disk link names the event, the group and the disk.
    assertTrue(diskLink, diskLink.contains("event=diskProp") && diskLink.contains("oname=DATA") && diskLink.contains("mname=D1"));
    // A dismounted group shows n/a and neither it nor its disk gets a destination.
    assertEquals("n/a", fra.selectValue(null, "throughput"));
    assertNull(fra.selectValue(null, "destination"));
    assertNull(child(fra, 0).selectValue(null, "destination"));
    // RECO's 90596966400 bytes are 86400 MB over 86400 s = 1; its 2 write errors come from R1.
    assertEquals("1", reco.selectValue(null, "throughput"));
    assertEquals("2", reco.selectValue(null, "werrs"));
  }

  @Test
  public void noDisksGiveAnEmptyTree() throws Exception
  {
    // Only the disks go; the three groups remain.
    ConsoleClient.sql("DELETE FROM v$asm_disk");
    String page = DiskGroupInitializerTest.asmLogin().get("/console/database/osm/osmHealth?target=asm1&type=osm_instance");
    assertTrue(page, page.contains("nodeValue = okNode\n"));
    DiskGroupInitializerTest.assertRootNode(page, "response=0", "throughput=0", "io=0", "reads=0", "writes=0", "rerrs=0",
      "werrs=0");
  }
}
