/*
 * Fills a DiskGroupAttributes object for one ASM disk group from a series of queries on the ASM
 * views. The queries cover state, redundancy type and capacity, the count of running operations,
 * space used per database, the member disks and the templates. A single lazily created instance is
 * handed out by getInstance. Each result is a list of String arrays, and the third argument to
 * executeQuery matches the number of columns selected. Any SQLException, including one for a
 * missing connection, is logged and rethrown as AdminObjectException.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.List;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class DiskGroupInitializer extends EMObjectInitializer
{
  private static Category s_log         = Category.getInstance("osm.DiskGroupInitializer");
  private static DiskGroupInitializer     s_instance      = null;

  /**
   * Creates the shared instance on the first call and returns that same instance afterwards.
   */
  public static DiskGroupInitializer getInstance()
  {
    if (s_instance == null) {
      s_instance = new DiskGroupInitializer();
    }
    return s_instance;
  }

  public void initialize(Attributes attrs, EMConnection conn)
    throws AdminObjectException
  {
    // The cast requires a DiskGroupAttributes; any other Attributes subtype throws
    // ClassCastException.
    DiskGroupAttributes dgAttrs = (DiskGroupAttributes) attrs;

    String[]  args = new String[1];
    args[0] = dgAttrs.name;

    try
    {
      // A null connection is turned into a SQLException, so it takes the same logging and
      // AdminObjectException path as a failed query.
      if(conn == null)
        throw new SQLException("No OSM Connection Available");

      // The capacity columns divide megabytes by 1024 to report gigabytes, so 2048 MB becomes 2.
      // The values arrive as strings and are stored unparsed.
      String sql = "Select V$ASM_DISKGROUP.STATE, V$ASM_DISKGROUP.TYPE,"
        + "V$ASM_DISKGROUP.TOTAL_MB/1024, V$ASM_DISKGROUP.FREE_MB/1024"
        + " FROM V$ASM_DISKGROUP WHERE V$ASM_DISKGROUP.NAME = ?";
      List dgList = conn.executeQuery(sql, args, 4);
      // Only the first row is read. If the group name matches nothing, state, redundancy and sizes
      // keep their previous values.
      if (dgList.size() > 0)
      {
        String[]  tmp = (String[]) dgList.get(0);
        dgAttrs.state = tmp[0];
        dgAttrs.redundancy = tmp[1];
        dgAttrs.total_gb = tmp[2];
        dgAttrs.free_gb = tmp[3];
      }

      // Counts rows in V$ASM_OPERATION for this group. COUNT(*) without GROUP BY always returns
      // one row, so operationCount becomes "0" when nothing is running.
      sql = "Select COUNT(*) from V$ASM_OPERATION, V$ASM_DISKGROUP "
        +"WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_OPERATION.GROUP_NUMBER "
        +"AND V$ASM_DISKGROUP.NAME=?";
      dgList = conn.executeQuery(sql,args,1);
      if(dgList.size() > 0)
      {
        String[] tmp = (String[]) dgList.get(0);
        dgAttrs.operationCount = tmp[0];
      }

      // The usage query has one placeholder in each of its three branches, so the group name is
      // bound three times.
      String[] del_args = new String[3];
      del_args[0] = dgAttrs.name;
      del_args[1] = dgAttrs.name;
      del_args[2] = dgAttrs.name;
      // Computes space per database. Each branch starts at an alias directory a1 whose
      // parent_index passes the modulus test, then follows parent_index to reference_index links
      // through system-created directories. It sums V$ASM_FILE.space for the file alias found two,
      // three or four levels down. UNION ALL keeps every branch's rows, and the outer query adds
      // them per db_name and divides bytes by 1024 three times to get gigabytes. Only mounted
      // groups contribute, so an unmounted group yields an empty list.
      sql = "select db_name, sum(space)/1024/1024/1024 "
          + " from   ((select a1.name as db_name, SUM(vf.space) as space "
          + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_FILE vf,V$ASM_DISKGROUP dg "
          + "    where a2.parent_index = a1.reference_index "
          + "      and a3.parent_index = a2.reference_index "
          + "      and (mod(a1.parent_index, 16777216) = 0) "
          + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
          + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
          + "      and a3.system_created = 'Y' and a3.alias_directory = 'N' "
          + "      and dg.group_number = a1.group_number "
          + "      and dg.group_number = vf.group_number "
          + "      and vf.file_number = a3.file_number "
          + "      and dg.state = 'MOUNTED' and dg.name = ? "
          + "    group by a1.name) "
          + "   UNION ALL "
          + "   (select a1.name as db_name, SUM(vf.space) as space "
          + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_ALIAS a4, V$ASM_FILE vf,V$ASM_DISKGROUP dg "
          + "    where a2.parent_index = a1.reference_index "
          + "      and a3.parent_index = a2.reference_index "
          + "      and a4.parent_index = a3.reference_index "
          + "      and (mod(a1.parent_index, 16777216) = 0) "
          + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
          + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
          + "      and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
          + "      and a4.system_created = 'Y' and a4.alias_directory = 'N' "
          + "      and dg.group_number = a1.group_number "
          + "      and dg.group_number = vf.group_number "
          + "      and vf.file_number = a4.file_number "
          + "      and dg.state = 'MOUNTED' and dg.name = ? "
          + "     group by a1.name) "
          + "   UNION ALL "
          + "   (select a1.name as db_name, SUM(vf.space) as space "
          + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, "
          + "      V$ASM_ALIAS a4, V$ASM_ALIAS a5, V$ASM_FILE vf,V$ASM_DISKGROUP dg "
          + "    where a2.parent_index = a1.reference_index "
          + "      and a3.parent_index = a2.reference_index "
          + "      and a4.parent_index = a3.reference_index "
          + "      and a5.parent_index = a4.reference_index "
          + "      and (mod(a1.parent_index, 16777216) = 0) "
          + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
          + " \t and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
          + " \t and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
          + " \t and a4.system_created = 'Y' and a4.alias_directory = 'Y' "
          + " \t and a5.system_created = 'Y' and a5.alias_directory = 'N' "
          + "      and dg.group_number = a1.group_number "
          + "      and dg.group_number = vf.group_number "
          + "      and vf.file_number = a5.file_number "
          + "      and dg.state = 'MOUNTED' and dg.name = ? "
          + "     group by a1.name)) "
          + "   group by db_name";
        
        // 10.2 and later read V$ASM_DISKGROUP_STAT instead of V$ASM_DISKGROUP
        if ( conn.isVersionEqualOrHigher("10.2"))
          sql = "select db_name, sum(space)/1024/1024/1024 "
            + " from   ((select a1.name as db_name, SUM(vf.space) as space "
            + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
            + "    where a2.parent_index = a1.reference_index "
            + "      and a3.parent_index = a2.reference_index "
            + "      and (mod(a1.parent_index, 16777216) = 0) "
            + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
            + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
            + "      and a3.system_created = 'Y' and a3.alias_directory = 'N' "
            + "      and dg.group_number = a1.group_number "
            + "      and dg.group_number = vf.group_number "
            + "      and vf.file_number = a3.file_number "
            + "      and dg.state = 'MOUNTED' and dg.name = ? "
            + "    group by a1.name) "
            + "   UNION ALL "
            + "   (select a1.name as db_name, SUM(vf.space) as space "
            + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_ALIAS a4, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
            + "    where a2.parent_index = a1.reference_index "
            + "      and a3.parent_index = a2.reference_index "
            + "      and a4.parent_index = a3.reference_index "
            + "      and (mod(a1.parent_index, 16777216) = 0) "
            + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
            + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
            + "      and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
            + "      and a4.system_created = 'Y' and a4.alias_directory = 'N' "
            + "      and dg.group_number = a1.group_number "
            + "      and dg.group_number = vf.group_number "
            + "      and vf.file_number = a4.file_number "
            + "      and dg.state = 'MOUNTED' and dg.name = ? "
            + "     group by a1.name) "
            + "   UNION ALL "
            + "   (select a1.name as db_name, SUM(vf.space) as space "
            + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, "
            + "      V$ASM_ALIAS a4, V$ASM_ALIAS a5, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
            + "    where a2.parent_index = a1.reference_index "
            + "      and a3.parent_index = a2.reference_index "
            + "      and a4.parent_index = a3.reference_index "
            + "      and a5.parent_index = a4.reference_index "
            + "      and (mod(a1.parent_index, 16777216) = 0) "
            + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
            + " \t and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
            + " \t and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
            + " \t and a4.system_created = 'Y' and a4.alias_directory = 'Y' "
            + " \t and a5.system_created = 'Y' and a5.alias_directory = 'N' "
            + "      and dg.group_number = a1.group_number "
            + "      and dg.group_number = vf.group_number "
            + "      and vf.file_number = a5.file_number "
            + "      and dg.state = 'MOUNTED' and dg.name = ? "
            + "     group by a1.name)) "
            + "   group by db_name";

      // Each row holds two columns: the database name and the gigabytes it uses.
      dgList = conn.executeQuery(sql, del_args, 2);
      dgAttrs.m_dgUsage = dgList;   

      // Per-disk columns are name, failure group, path, combined read and write errors, state,
      // total and used gigabytes, and percent used. DECODE returns 0 for a disk whose TOTAL_MB is
      // 0, which avoids dividing by zero. Otherwise, 1000 MB total with 250 MB free gives 75.
      sql = "SELECT V$ASM_DISK.NAME, V$ASM_DISK.FAILGROUP, V$ASM_DISK.PATH,"
        + "( V$ASM_DISK.READ_ERRS + V$ASM_DISK.WRITE_ERRS), "
        + "V$ASM_DISK.STATE, V$ASM_DISK.TOTAL_MB/1024, "
        + "(V$ASM_DISK.TOTAL_MB-V$ASM_DISK.FREE_MB)/1024, "
        + "DECODE(V$ASM_DISK.TOTAL_MB,0,0,"
        + "((V$ASM_DISK.TOTAL_MB-V$ASM_DISK.FREE_MB)/"
        + "V$ASM_DISK.TOTAL_MB)*100) "
        + "FROM  V$ASM_DISKGROUP, V$ASM_DISK  WHERE "
        + "V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_DISK.GROUP_NUMBER AND "
        + "V$ASM_DISKGROUP.NAME = ?";
      // The query has no ORDER BY, so disks come back in whatever order the database returns them.
      dgList = conn.executeQuery(sql,args,8);
      dgAttrs.m_diskList = dgList;

      // Template rows hold name, redundancy, stripe and system flag. The column count passed is
      // MemberTemplatesDataSource.columnIDs.length, against a select list of four columns.
      sql = "SELECT V$ASM_TEMPLATE.NAME, V$ASM_TEMPLATE.REDUNDANCY, "
        + "V$ASM_TEMPLATE.STRIPE, V$ASM_TEMPLATE.SYSTEM "
        + "FROM V$ASM_TEMPLATE,V$ASM_DISKGROUP WHERE "
        + "V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_TEMPLATE.GROUP_NUMBER "
        + "AND V$ASM_DISKGROUP.NAME = ?";
      dgList = conn.executeQuery(sql,args,
          MemberTemplatesDataSource.columnIDs.length);
      dgAttrs.m_templateList = dgList;
      return;
    }
    catch (SQLException e)
    {
      // The caught exception is logged with its stack trace, and only its message carries into the
      // AdminObjectException.
      s_log.error("initialize", e);
      throw new AdminObjectException(e.getMessage());
    }
  }
}
