/*
 * Loads the disk group health page for the storage target asm1 and checks the root node's figures
 * against disk rows seeded per instance. Only DATA's rows may count: D1 on instances 1 and 2, and
 * D2 on instance 1. RECO's R1, with far larger figures, must stay out.
 */
package oracle.sysman.emo.adm.osm;

import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class DiskGroupHealthInitializerTest
{
  /** Each disk's figures are summed over the instances, and the group's over its disks. */
  @Test
  public void diskGroupHealthSumsInstancesAndDisks() throws Exception
  {
    ConsoleClient client = DiskGroupInitializerTest.asmLogin();
    // Both instance-wide views are emptied first so only these rows exist.
    ConsoleClient.sql("DELETE FROM gv$asm_diskgroup", "DELETE FROM gv$asm_disk",
      "INSERT INTO gv$asm_diskgroup (inst_id, group_number, name) VALUES (1, 1, 'DATA')",
      "INSERT INTO gv$asm_diskgroup (inst_id, group_number, name) VALUES (2, 1, 'DATA')",
      "INSERT INTO gv$asm_diskgroup (inst_id, group_number, name) VALUES (1, 2, 'RECO')",
      "INSERT INTO gv$asm_disk (inst_id, group_number, name, reads, writes, read_errs, write_errs, read_time, write_time, bytes_read, bytes_written, mount_date) "
        + "VALUES (1, 1, 'D1', 20, 10, 1, 0, 2, 1, 181193932800, 0, SYSDATE - 1)",
      "INSERT INTO gv$asm_disk (inst_id, group_number, name, reads, writes, read_errs, write_errs, read_time, write_time, bytes_read, bytes_written, mount_date) "
        + "VALUES (2, 1, 'D1', 10, 10, 0, 1, 1, 1, 0, 0, SYSDATE - 0.5)",
      "INSERT INTO gv$asm_disk (inst_id, group_number, name, reads, writes, read_errs, write_errs, read_time, write_time, bytes_read, bytes_written, mount_date) "
        + "VALUES (1, 1, 'D2', 40, 0, 0, 0, 2, 0, 0, 0, SYSDATE - 1)",
      "INSERT INTO gv$asm_disk (inst_id, group_number, name, reads, writes, read_errs, write_errs, read_time, write_time, bytes_read, bytes_written, mount_date) "
        + "VALUES (1, 2, 'R1', 99, 99, 9, 9, 9, 9, 0, 0, SYSDATE - 1)");
    // From DATA's three rows: reads 20+10+40=70, writes 10+10+0=20, read errors 1 from instance 1,
    // write errors 1 from instance 2. Read time 5 plus write time 2 gives the 7.
    String page = client.get("/console/database/osm/diskGroupHealth?target=asm1&type=osm_instance&event=performanceTab&oname=DATA");
    assertTrue(page, page.contains("nodeValue = okNode\n"));
    // time 7 over 90 I/Os, times 10; 172800 MB over the longest time since mount, 86400 seconds
    DiskGroupInitializerTest.assertRootNode(page, "text=Disk Group - DATA", "response=0.78", "throughput=2", "io=90",
      "reads=70", "writes=20", "rerrs=1", "werrs=1");
  }

  /** No rows give a root node with zero figures. */
  @Test
  public void unknownDiskGroupHasAnEmptyTree() throws Exception
  {
    // A group with no rows, and no event parameter at all.
    String page = DiskGroupInitializerTest.asmLogin().get("/console/database/osm/diskGroupHealth?target=asm1&type=osm_instance&oname=NOPE");
    assertTrue(page, page.contains("nodeValue = okNode\n"));
    DiskGroupInitializerTest.assertRootNode(page, "response=0", "throughput=0", "io=0", "reads=0", "writes=0", "rerrs=0",
      "werrs=0");
  }
}
