/*
 * Builds a display tree of ASM disk I/O statistics: a root node for the instance, one child per
 * disk group and one grandchild per named disk, each labelled with response time, throughput, I/O
 * counts and error counts. initialize runs one joined query ordered by group and then disk, and
 * walks the rows while keeping running totals per group and for the whole instance. It writes a
 * group's totals onto that group's node when the next group starts, and after the last row.
 * createNode and createRootNode build nodes, addChildToParent links them through each node's
 * "nodes" list, and updateNode or updateDisMountedNode fill in the figures. The finished tree, or
 * an error message, is stored on the OsmHealth bean, and the bean's node value records which of
 * the two happened.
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
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The health initializer collects the health information for
 * all disk groups and disks.
 * The health data are collected from ASM system under ASM instance.
 *
 */
public class OsmHealthInitializer
{

    /**
     * Logger used only to record the SQLException caught in initialize.
     */
    private static final Category m_log = Category.getInstance (OsmHealthInitializer.class);

    /**
     * Shared by createNode and updateNode and replaced on every initialize call with a formatter
     * for the caller's locale. Because initialize is static synchronized, one call cannot swap the
     * formatter while another is still formatting.
     */
    static NumberFormat m_numberFormat = null;

    /**
     * This initialize method collects the IO performance data from ASM data dictionary.
     * Metrics include reads, writes, read time, write time.
     * The collected data are used to generate a tree of IO performance data.
     * The tree consists of disk group nodes and disk nodes.
     * The disk group node is a summary node of disk node of its child.
     * The resulting tree, or an error message, is stored on the health bean.
     *
     * @param health the health bean holding the parameters and data
     * @param conn the EMConnection object
     */
    public static synchronized void initialize (
        OsmHealth          health, 
        EMConnection       conn
    )
    {

        // The root node gets this icon and a label made of the localized "OSM" text and the target
        // name. It has no link destination.
        String rootImage = health.getContextPath()+"/images/database/storage/ioTopSymDev.gif";
        ResourceBundle bundle = ResourceBundle.getBundle (OsmObjectMsg.class.getName (), health.getLocale ());
        String rootName =  bundle.getString("OSM") + " - " + health.getTargetName();
        // Localized "not applicable" text, shown in every statistic column of a dismounted disk
        // group.
        String notApplicable = ResourceBundle.getBundle (DBMsg.class.getName (), health.getLocale ()).getString("N_A"); 

        /*--------------------------------------
         * Create root node of the node tree.
         * --------------------------------------*/
        DictionaryData root = createRootNode(rootName, null, rootImage, "expanded");

        /*---------------------------------------------------------
         * Initialize the number formatter of the local language.
         * ---------------------------------------------------------*/
        m_numberFormat = NumberFormat.getInstance(health.getLocale());
        // Caps formatted response and throughput at two decimals, so 0.123 shows as 0.12 under a
        // locale that uses a dot.
        m_numberFormat.setMaximumFractionDigits(2);

        // Declared outside the try so the finally block can close them even when preparing or
        // executing the statement fails.
        PreparedStatement stmt = null;
        OracleResultSet rs = null;

        try
        {
            /*---------------------------------------------------------------------------------
             * The following SQL statement will join the disk_group and disk data dictionary.
             * Return the join result in disk group name and then disk name order.
             * ---------------------------------------------------------------------------------*/
            String sql = "SELECT V$ASM_DISKGROUP.NAME, V$ASM_DISK.NAME, "
                + "V$ASM_DISK.READS, V$ASM_DISK.WRITES, V$ASM_DISK.READ_ERRS, "
                + "V$ASM_DISK.WRITE_ERRS, V$ASM_DISK.READ_TIME, V$ASM_DISK.WRITE_TIME, "
                + "V$ASM_DISK.BYTES_READ, V$ASM_DISK.BYTES_WRITTEN, V$ASM_DISKGROUP.STATE, "
                + " (SYSDATE -  V$ASM_DISK.MOUNT_DATE)*24*60*60 "
                + "FROM  V$ASM_DISKGROUP, V$ASM_DISK " 
                + " WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_DISK.GROUP_NUMBER ORDER BY 1, 2";

            
            // ORDER BY 1, 2 keeps all rows of one disk group together. The loop depends on this,
            // because it opens a new group node whenever the group name differs from the previous
            // row's. Unordered rows would split one group into several nodes.
            stmt = conn.prepareStatement(sql);
            rs = (OracleResultSet) stmt.executeQuery();

            // Column positions follow the SELECT list. Column 12 is the time since the disk was
            // mounted, in seconds, because subtracting Oracle dates yields days and the query
            // multiplies by 24*60*60.
            int DISK_GROUP = 1;
            int DISK = 2; 
            int READS =3; 
            int WRITES =4; 
            int READ_ERRS =5; 
            int WRITE_ERRS = 6;
            int READ_TIME = 7; 
            int WRITE_TIME = 8; 
            int BYTES_READ = 9; 
            int BYTES_WRITTEN =10;
            int GROUP_STATE = 11;
            int MOUNTDATE_ELAPSED = 12;

            /*-----------------------------------------------------------------------------
             * Declare data structure to hold all the data fetched from the result form.
             * ----------------------------------------------------------------------------*/
            NUMBER       g_reads        = new NUMBER (); // group summary
            NUMBER       g_writes       = new NUMBER (); // group summary
            NUMBER       g_readTime     = new NUMBER (); // group summary
            NUMBER       g_writeTime    = new NUMBER (); // group summary
            // These accumulators start at zero for each group. The group's values are summed,
            // except mount age, which keeps the largest disk value.
            int          g_readErrors   = 0;
            int          g_writeErrors  = 0;
            double       g_bytesRead    = 0;
            double       g_bytesWritten = 0;
            double       g_mountage     = 0;

            // Instance-wide totals. They take every row, including rows of dismounted groups and
            // disks without a name.
            NUMBER       rollup_reads        = new NUMBER (); // database summary
            NUMBER       rollup_writes       = new NUMBER (); 
            NUMBER       rollup_readTime     = new NUMBER (); 
            NUMBER       rollup_writeTime    = new NUMBER (); 
            int          rollup_readErrors   = 0;
            int          rollup_writeErrors  = 0;
            double       rollup_bytesRead    = 0;
            double       rollup_bytesWritten = 0;
            double       rollup_mountage     = 0;

            NUMBER       reads;   // current disk
            NUMBER       writes;
            NUMBER       readTime;
            NUMBER       writeTime;
            int          readErrors;
            int          writeErrors;
            double       bytesRead;
            double       bytesWritten;
            double       mountage;

            DictionaryData diskGroup   = null; // new group node
            // parentGroup is the node that the disk nodes of the current rows attach to.
            // parentGroupName and parentGroupState belong to the group whose totals are still
            // being collected.
            DictionaryData parentGroup = null;
            String  group     = null;
            String  parentGroupName      = null;
            String  parentGroupState      = null;
            DictionaryData    lastAddedDiskNode = null;

            // One map is reused for every row. It is cleared at the start of each row, so earlier
            // URL parameters do not leak into later links.
            HashMap parameters = new HashMap ();
            String image       = null;
            String dest  = null;

            while(rs!=null && rs.next())
            {
            
                // Every row carries its group's state in the same column, and the code reads it
                // from each row.
                group     = rs.getString(DISK_GROUP);
                String name = rs.getString( DISK );
                String status = rs.getString(GROUP_STATE);
                dest      = null;

                parameters.clear();
                reads             = rs.getNUMBER(READS);
                writes            = rs.getNUMBER(WRITES);
                readTime          = rs.getNUMBER(READ_TIME);
                writeTime         = rs.getNUMBER(WRITE_TIME);
                readErrors        = rs.getInt(READ_ERRS);
                writeErrors       = rs.getInt(WRITE_ERRS);
                bytesRead         = rs.getDouble(BYTES_READ);
                bytesWritten      = rs.getDouble(BYTES_WRITTEN);
                mountage          = rs.getDouble(MOUNTDATE_ELAPSED);

                parameters.put ("type",   health.getTargetType());
                parameters.put ("target", health.getTargetName());
                parameters.put ("event",  "performanceTab");
                // At this point the map has no "mname" entry, so a group link built below carries
                // only the group name.
                parameters.put ("oname",  group);

                // create a new group node when name changes.
                if( !group.equals(parentGroupName) )
                {
                  
                    // update the current group node before we create an empty one.
                    if (diskGroup != null) 
                    {
                        // The state tested here is the previous group's, held in parentGroupState.
                        // The current row's status cannot be used because it already belongs to
                        // the new group.
                        if ((parentGroupState != null) && (parentGroupState.equals( "DISMOUNTED")))
                        {
                            updateDisMountedNode(diskGroup, g_reads, g_writes, g_readTime, g_writeTime, g_readErrors, g_writeErrors, 
                                  g_bytesRead, g_bytesWritten, notApplicable);

                        }
                        else
                        {
                           updateNode(diskGroup, g_reads, g_writes, g_readTime, g_writeTime, g_readErrors, g_writeErrors, g_bytesRead, g_bytesWritten,
                            g_mountage);
                        }
                    }
                
                    // A dismounted group gets no destination, so its node is shown without a link.
                    // A null state is treated as mounted.
                    if ((status == null) || (!status.equals("DISMOUNTED")))
                    {
                        dest = URLUtil.getURL(health.getContextPath() + "/console/database/osm/diskGroupHealth", parameters);
                    }
                    image  = health.getContextPath()+"/images/database/storage/ioTopVolume.gif"; // disk group image
                    // createRootNode is used for group nodes because their statistics are not
                    // known yet. They are filled in when the group's rows end.
                    diskGroup = createRootNode(group, dest, image, "collapsed");                          // and add to root node
                    addChildToParent(root, diskGroup);
                    parentGroup = diskGroup;

                    // the iostat of a new group node
                    parentGroupName = group;
                    parentGroupState = status;

                    // reset all the group iostat data
                    g_reads        = new NUMBER ();
                    g_writes       = new NUMBER ();
                    g_readTime     = new NUMBER ();
                    g_writeTime    = new NUMBER ();
                    g_readErrors   = 0;
                    g_writeErrors  = 0;
                    g_bytesRead    = 0;
                    g_bytesWritten = 0;
                    g_mountage     = 0;
                }

                // Overwriting "event" and adding "mname" turns the same map into the parameters of
                // the disk link.
                parameters.put("event",  "diskProp");
                parameters.put("mname",  name);
                dest = null;
                if ((status == null) || (!status.equals("DISMOUNTED")))
                {
                    dest = URLUtil.getURL(health.getContextPath() + "/console/database/osm/diskGroup",parameters);
                }
                image = health.getContextPath()+"/images/database/storage/ioTopPhyDisk.gif"; // disk node
                
                // A row without a disk name adds no disk node. Its figures are still added to the
                // group and instance totals below.
                if (name != null)
                {
                    lastAddedDiskNode = createNode (name, dest, image, "no", reads, writes, readTime, writeTime,readErrors, writeErrors, bytesRead, bytesWritten, mountage);
                    addChildToParent(parentGroup, lastAddedDiskNode);                     // and add to group node
                }

                // update group summary statistics
                g_reads          = g_reads.add(reads);
                g_writes         = g_writes.add(writes);
                g_readTime       = g_readTime.add(readTime);
                g_writeTime      = g_writeTime.add(writeTime);
                g_readErrors     += readErrors;
                g_writeErrors    += writeErrors;
                g_bytesRead      += bytesRead;
                g_bytesWritten   += bytesWritten;
                // Mount age is combined with max, not summed. For example, disks mounted 60 s and
                // 90 s ago give a group age of 90 s, which is the divisor for the group's
                // throughput.
                g_mountage       = Math.max(g_mountage, mountage);

                rollup_reads          = rollup_reads.add(reads);
                rollup_writes         = rollup_writes.add(writes);
                rollup_readTime       = rollup_readTime.add(readTime);
                rollup_writeTime      = rollup_writeTime.add(writeTime);
                rollup_readErrors     += readErrors;
                rollup_writeErrors    += writeErrors;
                rollup_bytesRead      += bytesRead;
                rollup_bytesWritten   += bytesWritten;
                rollup_mountage       = Math.max(rollup_mountage, mountage);
            }
                    

            // Flushes the totals of the final group, since no later row triggers the group-change
            // branch for it. When there are no rows at all, diskGroup stays null and only the root
            // is updated.
            if (diskGroup != null) 
            {
                if ((parentGroupState != null) && (parentGroupState.equals( "DISMOUNTED")))
                {
                    updateDisMountedNode(diskGroup, g_reads, g_writes, g_readTime, g_writeTime,g_readErrors, g_writeErrors, 
                        g_bytesRead, g_bytesWritten, notApplicable);
                }
                else
                {
                    updateNode(diskGroup, g_reads, g_writes, g_readTime, g_writeTime,g_readErrors, g_writeErrors, g_bytesRead, 
                            g_bytesWritten, g_mountage);
                }
            }
            
            // The root always gets figures. With no rows, io is zero, so response time and
            // throughput both come out as 0.
            updateNode(root, rollup_reads, rollup_writes, rollup_readTime, rollup_writeTime,rollup_readErrors, rollup_writeErrors, rollup_bytesRead,
                        rollup_bytesWritten, rollup_mountage);

            // set the node tree on the health bean.
            health.m_rootNode  = root;
            // m_rootNode is set only on success. In the catch branch only the node value and the
            // error message change.
            health.m_nodeValue = "okNode";
        }
        catch (SQLException e)
        {
            /*-------------------------------------------
             * Log the exception and record the error message.
             * -------------------------------------------*/
            m_log.error(e.getMessage(),e);
            health.m_nodeValue = "errNode";
            // Also reached when createNode or updateNode throw SQLException from NUMBER
            // arithmetic. The message includes the target name and the exception text.
            health.m_errMsg    = MessageFormat.format(bundle.getString("ERR_GET_DISK_IO_DATA"), 
                                            health.getTargetName(), e.toString());
        }
        finally
        {
            // The result set is closed before the statement that produced it.
            JDBCUtil.close(rs);
            JDBCUtil.close(stmt);
        }
    }
    

    /**
     * Builds a leaf node with formatted statistics. Its computation is the same as updateNode's,
     * applied to a single disk's figures.
     */
    private static DictionaryData createNode (
        String text, 
        String destination, 
        String source, 
        String expandable,
        NUMBER reads,
        NUMBER writes,
        NUMBER readTime,
        NUMBER writeTime,
        int    readError,
        int    writeError,
        double bytesRead,
        double bytesWritten,
        double mountage)
      throws SQLException
    {
        DictionaryData nodeData = new DictionaryData();
        nodeData.put("text", text);
        // Keys are only added when a value is present, so a node without a link has no
        // "destination" key at all.
        if(destination != null) nodeData.put("destination", destination);
        if(source != null){
            nodeData.put("source", source);
            nodeData.put("height", "16");
            nodeData.put("width", "16");
        }
        NUMBER zero =  new NUMBER(0);
        NUMBER ten = new NUMBER (10);
        NUMBER  io = reads.add(writes);
        NUMBER  time = readTime.add(writeTime);
        // Response time is total time divided by total I/O count, then multiplied by ten. For
        // example, 300 reads and 100 writes with read and write times of 2 and 2 give 4 / 400 =
        // 0.01, and ×10 = 0.1. Zero I/O yields 0 instead of a division by zero.
        NUMBER responseTime = (io.compareTo(zero) > 0) ? (time.div(io)) : zero;
                responseTime = responseTime.mul(ten);

        // Throughput is megabytes moved per second since mount. For example, 10485760 bytes read
        // plus 20971520 bytes written is 30 MB, and over a 60 s mount age that gives 0.5. A mount
        // age of zero or less yields 0.
        double throughput = ( mountage > 0 ) ? (bytesRead+bytesWritten)/(1024.0*1024.0)/mountage:0;
        double d_response = responseTime.doubleValue();

        nodeData.put("response", m_numberFormat.format(d_response));
        nodeData.put("throughput", m_numberFormat.format(throughput));
        nodeData.put("io", io.stringValue());
        nodeData.put("reads", reads.stringValue());
        nodeData.put("writes", writes.stringValue());
        nodeData.put("rerrs", String.valueOf(readError));
        nodeData.put("werrs", String.valueOf(writeError));
        if(expandable != null) nodeData.put("expandable", expandable);

        // Every node starts with an empty child list under "nodes", which addChildToParent later
        // looks up.
        nodeData.put("nodes", new GenDataObjectList(false));
        return nodeData;
    }


    /**
     * Builds a node with a label, an optional link, an icon and an empty child list, but no
     * statistics. It is used for the root and for disk groups, which are filled in later by
     * updateNode or updateDisMountedNode.
     */
    private static DictionaryData createRootNode (
        String text, 
        String destination, 
        String source, 
        String expandable)
    {
        DictionaryData nodeData = new DictionaryData();
        nodeData.put("text", text);
        if(destination != null)
            nodeData.put("destination", destination);
        if(source != null){
            nodeData.put("source", source);
            nodeData.put("height", "16");
            nodeData.put("width", "16");
        }

        if(expandable != null) nodeData.put("expandable", expandable);

        nodeData.put("nodes", new GenDataObjectList(false));
        return nodeData;
    }



    /**
     * Writes the same seven display keys as createNode onto an existing node, with the same
     * response and throughput formulas. It is used for group and root totals once all their rows
     * have been read.
     */
    private static void updateNode (
        DictionaryData node, 
        NUMBER reads,
        NUMBER writes,
        NUMBER readTime,
        NUMBER writeTime,
        int    readError,
        int    writeError,
        double bytesRead,
        double bytesWritten,
        double mountage)
      throws SQLException
    {
        NUMBER zero =  new NUMBER(0);
        NUMBER ten =  new NUMBER(10);
        NUMBER  io = reads.add(writes);
        NUMBER  time = readTime.add(writeTime);
        NUMBER responseTime = (io.compareTo(zero) > 0) ? (time.div(io)) : zero;
                responseTime = responseTime.mul(ten);

        double throughput = ( mountage > 0 ) ? (bytesRead+bytesWritten)/(1024.0*1024.0)/mountage:0;
        double d_response = responseTime.doubleValue();

        node.put("response", m_numberFormat.format(d_response));
        node.put("throughput", m_numberFormat.format(throughput));
        node.put("io", io.stringValue());
        node.put("reads", reads.stringValue());
        node.put("writes", writes.stringValue());
        node.put("rerrs", String.valueOf(readError));
        node.put("werrs", String.valueOf(writeError));
    }


    /**
     * Sets every statistic key to the "not applicable" text. The collected totals passed in are
     * not shown, so a dismounted group displays no numbers even though its rows count toward the
     * root.
     */
    private static void updateDisMountedNode (
        DictionaryData node, 
        NUMBER reads,
        NUMBER writes,
        NUMBER readTime,
        NUMBER writeTime,
        int    readError,
        int    writeError,
        double bytesRead,
        double bytesWritten,
        String notApplicable)
    {
        node.put("response", notApplicable);
        node.put("throughput", notApplicable);
        node.put("io", notApplicable);
        node.put("reads", notApplicable);
        node.put("writes",notApplicable);
        node.put("rerrs", notApplicable);
        node.put("werrs", notApplicable);
    }

    private static void addChildToParent(DictionaryData parent, DictionaryData child)
    {
        // Looks up the child list that createNode or createRootNode stored under "nodes", and
        // appends the child to it.
        GenDataObjectList children = (GenDataObjectList)parent.selectValue(null, "nodes");
        if(children == null)
            children = new GenDataObjectList(false);

        children.addItem(child);
    }

}// class OsmHealthInitializer
