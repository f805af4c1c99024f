/*
 * Builds a two-level tree of disk I/O statistics for one ASM disk group and stores it on the given
 * DiskGroupHealth. initialize runs one query that sums each disk's counters across instances and
 * adds a child node per disk with createNode. It also accumulates group totals, which updateNode
 * writes onto the root made by createRootNode. createNode and updateNode format numbers through
 * the static m_numberFormat, which initialize sets before the query; the synchronized method keeps
 * one call from replacing that format while another is using it. The result is reported through
 * dgh fields: okNode with a root node, or errNode with a message.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class DiskGroupHealthInitializer
{
  private static final Category m_log;
  /**
   * Shared formatter limited to two fraction digits, rebuilt for the caller's locale on every
   * initialize call.
   */
  static NumberFormat m_numberFormat = null;

  public static synchronized void initialize(DiskGroupHealth dgh, EMConnection conn)
  {
    String contextPath = dgh.getContextPath();
    String volimgsrc = contextPath + "/images/database/storage/ioTopVolume.gif";

    ResourceBundle mb = ResourceBundle.getBundle(OsmObjectMsg.class.getName(), dgh.getLocale());
    DictionaryData root_node = createRootNode(mb.getString("DISKGROUP") + " - " + dgh.getTargetName(), null, volimgsrc, "expanded");

    m_numberFormat = NumberFormat.getInstance(dgh.getLocale());
    m_numberFormat.setMaximumFractionDigits(2);

    PreparedStatement stmt = null;
    OracleResultSet rset = null;
    try {
      // Joins disk groups to disks on group number and instance, and groups by disk name so each
      // disk's counters are summed over all instances. ORDER BY 1 makes the children appear in
      // name order. The last column turns the longest time since mount from days into seconds; for
      // example, half a day becomes 43200.
      String query_str = "SELECT GV$ASM_DISK.NAME, sum(GV$ASM_DISK.READS), sum(GV$ASM_DISK.WRITES), sum(GV$ASM_DISK.READ_ERRS), sum(GV$ASM_DISK.WRITE_ERRS), sum(GV$ASM_DISK.READ_TIME), sum(GV$ASM_DISK.WRITE_TIME), sum(GV$ASM_DISK.BYTES_READ), sum(GV$ASM_DISK.BYTES_WRITTEN), max(sysdate - GV$ASM_DISK.MOUNT_DATE)*24*60*60 FROM  GV$ASM_DISKGROUP, GV$ASM_DISK  WHERE GV$ASM_DISKGROUP.GROUP_NUMBER = GV$ASM_DISK.GROUP_NUMBER AND GV$ASM_DISKGROUP.INST_ID = GV$ASM_DISK.INST_ID AND GV$ASM_DISKGROUP.NAME = ? GROUP BY GV$ASM_DISK.NAME ORDER BY 1";

      stmt = conn.prepareStatement(query_str);

      stmt.setString(1, dgh.getTargetName());

      rset = (OracleResultSet)stmt.executeQuery();
      int name_col = 1;
      int reads_col = 2;
      int writes_col = 3;
      int read_errs_col = 4;
      int write_errs_col = 5;
      int read_time_col = 6;
      int write_time_col = 7;
      int bytes_read_col = 8;
      int bytes_written_col = 9;
      int mount_time_col = 10;
      // Running totals across all disks: the NUMBER sums are reassigned from the result of add on
      // each row, the integer and double sums add up, and mount time keeps the largest value seen.
      NUMBER zeroNum = new NUMBER();
      NUMBER num_reads = zeroNum;
      NUMBER num_writes = zeroNum;
      NUMBER num_read_time = zeroNum;
      NUMBER num_write_time = zeroNum;
      int num_read_errors = 0;
      int num_write_errors = 0;
      double num_bytes_read = 0.0D;
      double num_bytes_written = 0.0D;
      double mount_time_seconds = 0.0D;

      String disk_name = null;

      HashMap params = new HashMap();
      while ((rset != null) && (rset.next())) {
        disk_name = rset.getString(name_col);

        NUMBER tmp_num_disk_reads = rset.getNUMBER(reads_col);
        NUMBER tmp_num_disk_writes = rset.getNUMBER(writes_col);
        NUMBER tmp_num_disk_read_time = rset.getNUMBER(read_time_col);
        NUMBER tmp_num_disk_write_time = rset.getNUMBER(write_time_col);
        int tmp_num_read_errs = rset.getInt(read_errs_col);
        int tmp_num_write_errs = rset.getInt(write_errs_col);
        double tmp_num_disk_bytes_read = rset.getDouble(bytes_read_col);
        double tmp_num_disk_bytes_written = rset.getDouble(bytes_written_col);
        double tmp_mount_time_seconds = rset.getDouble(mount_time_col);

        // The property link for each disk is built from the page's type and target plus the disk
        // name in mname. The map is reused across rows, so each put overwrites the previous disk's
        // value.
        params.put("type", dgh.getPageProperties().get("type"));
        params.put("target", dgh.getPageProperties().get("target"));
        params.put("event", "edit");
        params.put("oname", dgh.getTargetName());
        params.put("event", "diskProp");
        params.put("mname", disk_name);
        String disk_prop = contextPath + "/console/database/osm/diskGroup";
        String disk_url = URLUtil.getURL(disk_prop, params);

        String phy_disk_icon = contextPath + "/images/database/storage/ioTopPhyDisk.gif";

        // A row with a null disk name gets no child node, but it still adds into the group totals
        // below.
        if (disk_name != null) {
          DictionaryData node = createNode(disk_name, disk_url, phy_disk_icon, "no", tmp_num_disk_reads, tmp_num_disk_writes, tmp_num_disk_read_time, tmp_num_disk_write_time, tmp_num_read_errs, tmp_num_write_errs, tmp_num_disk_bytes_read, tmp_num_disk_bytes_written, tmp_mount_time_seconds);

          addChildToParent(root_node, node);
        }

        num_reads = num_reads.add(tmp_num_disk_reads);
        num_writes = num_writes.add(tmp_num_disk_writes);
        num_read_time = num_read_time.add(tmp_num_disk_read_time);
        num_write_time = num_write_time.add(tmp_num_disk_write_time);
        num_read_errors += tmp_num_read_errs;
        num_write_errors += tmp_num_write_errs;
        num_bytes_read += tmp_num_disk_bytes_read;
        num_bytes_written += tmp_num_disk_bytes_written;
        mount_time_seconds = Math.max(mount_time_seconds, tmp_mount_time_seconds);
      }

      // With no rows, the root still gets totals, computed from the starting accumulators.
      updateNode(root_node, num_reads, num_writes, num_read_time, num_write_time, num_read_errors, num_write_errors, num_bytes_read, num_bytes_written, mount_time_seconds);

      dgh.m_rootNode = root_node;
      dgh.m_nodeValue = "okNode";

      return;
    }
    catch (SQLException e) {
      // On a query failure the root node is not stored; the page gets errNode and a localized
      // message built from the target name and the exception text.
      m_log.error(e.getMessage(), e);
      dgh.m_nodeValue = "errNode";
      dgh.m_errMsg = MessageFormat.format(mb.getString("ERR_GET_DISK_IO_DATA"), new Object[] { dgh.getTargetName(), e.toString() });
    }
    finally
    {
      // The result set is closed before its statement, on both success and failure.
      JDBCUtil.close(rset);
      JDBCUtil.close(stmt);
    }
  }

  /**
   * Builds one disk node holding its link, a 16x16 icon, the formatted I/O figures and an empty
   * child list.
   */
  private static DictionaryData createNode(String text, String destination, String source, String expandable, NUMBER num_reads, NUMBER num_writes, NUMBER num_read_time, NUMBER num_write_time, int num_read_errors, int num_write_errors, double num_bytes_read, double num_bytes_written, double mount_time_seconds)
    throws SQLException
  {
    DictionaryData node = new DictionaryData();

    node.put("text", text);

    if (destination != null) {
      node.put("destination", destination);
    }

    if (source != null) {
      node.put("source", source);

      node.put("height", "16");
      node.put("width", "16");
    }

    NUMBER zeroNum = new NUMBER(0);
    NUMBER tenNum = new NUMBER(10);

    NUMBER num_io = num_reads.add(num_writes);
    NUMBER total_io_time = num_read_time.add(num_write_time);

    // Response time is the mean time per I/O times ten, left at zero when there was no I/O. For
    // example, 100 reads and 50 writes taking 3 and 1.5 time units give 4.5/150 = 0.03, shown as
    // 0.3.
    NUMBER mean_io_time = zeroNum;
    if (num_io.compareTo(zeroNum) > 0)
      mean_io_time = total_io_time.div(num_io);
    NUMBER weightedMeanIO = mean_io_time.mul(tenNum);

    double resp_time = weightedMeanIO.doubleValue();

    double throughput = 0.0D;
    // Throughput is megabytes moved per second since mount: 20,971,520 bytes over 10 seconds gives
    // 20 MB / 10 = 2. A zero mount time leaves it at 0.
    if (mount_time_seconds > 0.0D)
      throughput = (num_bytes_read + num_bytes_written) / 1024.0D / 1024.0D / mount_time_seconds;
    node.put("response", m_numberFormat.format(resp_time));
    node.put("throughput", m_numberFormat.format(throughput));
    node.put("io", num_io.stringValue());
    node.put("reads", num_reads.stringValue());
    node.put("writes", num_writes.stringValue());
    node.put("rerrs", String.valueOf(num_read_errors));
    node.put("werrs", String.valueOf(num_write_errors));

    if (expandable != null) {
      node.put("expandable", expandable);
    }

    node.put("nodes", new GenDataObjectList(false));

    return node;
  }

  /**
   * The root node carries only its label, icon and expansion state; its statistics are added later
   * by updateNode.
   */
  private static DictionaryData createRootNode(String text, String destination, String source, String expandable)
  {
    DictionaryData node = new DictionaryData();

    node.put("text", text);

    if (destination != null) {
      node.put("destination", destination);
    }

    if (source != null) {
      node.put("source", source);

      node.put("height", "16");
      node.put("width", "16");
    }

    if (expandable != null) {
      node.put("expandable", expandable);
    }

    node.put("nodes", new GenDataObjectList(false));

    return node;
  }

  /**
   * Writes the group totals onto the root with the same response-time and throughput formulas as
   * createNode, so root and child figures are computed alike.
   */
  private static void updateNode(DictionaryData parent, NUMBER num_reads, NUMBER num_writes, NUMBER num_read_time, NUMBER num_write_time, int num_read_errors, int num_write_errors, double num_bytes_read, double num_bytes_written, double mount_time_seconds)
    throws SQLException
  {
    NUMBER zeroNum = new NUMBER(0);
    NUMBER tenNum = new NUMBER(10);

    NUMBER num_io = num_reads.add(num_writes);
    NUMBER total_io_time = num_read_time.add(num_write_time);

    NUMBER mean_io_time = zeroNum;
    if (num_io.compareTo(zeroNum) > 0)
      mean_io_time = total_io_time.div(num_io);
    NUMBER weightedMeanIO = mean_io_time.mul(tenNum);

    double resp_time = weightedMeanIO.doubleValue();
    double throughput = 0.0D;
    if (mount_time_seconds > 0.0D)
      throughput = (num_bytes_read + num_bytes_written) / 1024.0D / 1024.0D / mount_time_seconds;
    parent.put("response", m_numberFormat.format(resp_time));
    parent.put("throughput", m_numberFormat.format(throughput));
    parent.put("io", num_io.stringValue());
    parent.put("reads", num_reads.stringValue());
    parent.put("writes", num_writes.stringValue());
    parent.put("rerrs", String.valueOf(num_read_errors));
    parent.put("werrs", String.valueOf(num_write_errors));
  }

  private static void addChildToParent(DictionaryData parent, DictionaryData node)
  {
    // Children are appended to the list stored under nodes, which both node builders create.
    GenDataObjectList childNodes = (GenDataObjectList)parent.selectValue(null, "nodes");

    if (childNodes == null) {
      childNodes = new GenDataObjectList(false);
    }

    childNodes.addItem(node);
  }

  static
  {
    m_log = Category.getInstance(DiskGroupHealthInitializer.class);
  }
}
