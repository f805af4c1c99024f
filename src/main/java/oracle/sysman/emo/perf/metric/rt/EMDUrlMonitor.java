package oracle.sysman.emo.perf.metric.rt;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Monitors the EMD urls of RAC instances in Oracle home's RAC repository.
 * Modifies a properties file containing url information as required.
 **/

class EMDUrlMonitor
  implements Runnable
{

  /**
   * This query returns the EMD url of the RAC database itself, which is used to identify the
   * master instance.
   */
  private static final String _CMD_GET_DATABASE_EMDURL = new StringBuffer("select emd_url ")
      .append("from mgmt_targets ").append("where target_type = ? ").append("and target_name = ?").toString();
  /**
   * Sorting by target name keeps instance numbering stable between passes. Stored keys are
   * compared by index, so a changed order would count as a change.
   */
  private static final String _CMD_GET_RACINSTANCE_EMDURLS = new StringBuffer("select t.target_name, t.emd_url ")
      .append("from mgmt_targets t, mgmt_target_memberships tm ")
      .append("where t.target_name = tm.member_target_name ").append("and t.target_type = tm.member_target_type ")
      .append("and tm.composite_target_type = ? ").append("and tm.composite_target_name = ? ")
      .append("order by t.target_name").toString();
  // Access to the properties file holding the RAC EMD urls
  private ConfigFileTargetAccess m_accs;

  // The EMD url monitoring thread
  private static Thread s_tracker;
  // Properties that could not be written to the properties file
  private static final Properties s_racEmdProps = new Properties();

  private static final Category s_logger = Category.getInstance(EMDUrlMonitor.class.getName());

  /** The url monitor thread's name **/
  private static final String _EMDTRACKER_THREADNAME = "EMD_URL Monitor";
  /**
   * The length of time to wait during the EMD's startup phase
   **/
  private static final long _STARTING_MS = 900000;
  /**
   * The length of time to sleep between attempts to synch
   * properties during the EMD's startup phase
   **/
  private static final long _STARTING_SLEEPMS = 60000;
  /**
   * The length of time to wait between attempts to synch
   * properties when the repository is available.
   * @see oracle.sysman.emo.perf.metric.rt.EMDUrlMonitor#_STARTING_MS
   **/
  private static final long _DBAVAILABLE_SLEEPMS = 3600000;
  /** The length of time to wait before trying again after a SQLException **/
  private static final long _DBUNAVAILABLE_SLEEPMS = 21600000;
  /** The length of time to wait before trying again after a fatal exception **/
  private static final long _FATALERROR_SLEEPMS = 43200000;

  /**
   * The public entry point for the EMD_URL monitor. Calling this method
   * stops any running EMD_URL monitor before starting a new one, and
   * only one invocation of this method can be run at a time.
   * @param context The ServletContext object
   **/
  public static synchronized void startMonitoring(ServletContext context)
  {
    // Is this an embedded DBControl deployment?
    if (EMServletUtil.isEmbeddedDBConsoleMode(context))
    {
      // Yes, continue
      if (s_tracker != null)
      {
        // The old thread ends at its next sleep, because Thread.sleep throws when the thread is
        // interrupted.
        s_tracker.interrupt();
        s_tracker = null;
      }
      ConfigFileTargetAccess accs = new ConfigFileTargetAccess(context);
      // Are we managing a RAC instance?
      if (accs.isRAC())
      {
        // Yes, continue
        s_tracker = new Thread(new EMDUrlMonitor(accs), _EMDTRACKER_THREADNAME);
        String propFile = accs.getPropertyFile();
        if (propFile == null)
        {
          s_logger.debug(new StringBuffer().append("property file for EMD_URL monitoring is ")
                         .append(propFile).toString());
        }
        s_tracker.start();
      }
      else
      {
        // No, exit gracefully
        s_logger.info("no active monitoring of EMDs in single instance DBControl");
      }
    }
    else
    {
      // No, exit gracefully
      s_logger.info("cannot track EMDs in Grid Control; exiting...");
    }
  }

  /**
   * @return a Properties object with updates not written to the
   * properties file.
   **/
  static Properties getUnwrittenProperties()
  {
    // This returns the shared object itself, so callers see it being cleared and refilled by later
    // passes.
    return s_racEmdProps;
  }

  private Connection _openConnection(ServletContext context) throws SQLException
  {
    if (m_accs.isRAC() == false)
      throw new IllegalStateException("isRac == false");

    // This takes a private connection from the ConnectionService without waiting.
    return ((ConnectionService)
            ServiceUtil.getService(context,
                                   ConnectionService.class.getName())).getPrivateConnectionNoWait();
  }

  private void _closeConnection(Connection conn)
  {
    if (m_accs.isRAC() == false)
      throw new IllegalStateException("isRac == false");

    if (conn != null)
    {
      try
      {
        conn.close();
      }
      catch (SQLException e)
      {
        s_logger.error(e.getMessage());
      }
    }
  }

  private boolean _adjustProperties(Connection conn,
                                    Properties prop) throws SQLException
  {
    if (m_accs.isRAC() == false)
      throw new IllegalStateException("isRac == false");

    // The properties are rebuilt from scratch, and prop changes only when some value differs from
    // what it already holds.
    boolean adjusted = false;
    Properties workProps = new Properties();
    int numOfInstances = 0;
    ConfigManager cfgMgr = ConfigManager.getInstance(m_accs.getServletContext());
    String dbName = cfgMgr.getProperty("oracle.sysman.eml.mntr.emdRepDBName");
    String targetType = "rac_database";

    // Retrieve configuration information from mgmt_targets table.
    PreparedStatement cmd = null;
    ResultSet rs = null;
    try
    {
      cmd = conn.prepareStatement(_CMD_GET_DATABASE_EMDURL);
      cmd.setString(1, targetType);
      cmd.setString(2, dbName);
      rs = cmd.executeQuery();
      // When the RAC database has no row, prop is left untouched and false is returned.
      if (rs.next() == true)
      {
        // Data available, Continue.
        String dbUrl = rs.getString(1);
        if (dbName == null)
          throw new IllegalStateException("mgmt_targets.target_name == null");
        if (dbUrl == null)
          throw new IllegalStateException("mgmt_targets.emd_url == null");
        // check for changes
        workProps.setProperty("rac_database_name", dbName);
        if (dbName.equals(ConfigFileTargetAccess.getRacDatabaseName(prop)) == false)
          adjusted = true;
        // the RAC database's URL identifies the master instance
        String reposUrl = dbUrl;
        // The first statement is closed before its variables are reused. Nulling them keeps the
        // finally block from closing them a second time.
        JDBCUtil.close(cmd, rs);
        cmd = null;
        rs = null;
        // Get Instances of the repository RAC
        boolean foundMasterUrl = false;
        cmd = conn.prepareStatement(_CMD_GET_RACINSTANCE_EMDURLS);
        cmd.setString(1, targetType);
        cmd.setString(2, dbName);
        rs = cmd.executeQuery();
        while (rs.next() == true)
        {
          String targetName = rs.getString(1);
          String url = rs.getString(2);
          if (targetName == null)
            throw new IllegalStateException("mgmt_targets.target_name == null");
          if (url == null)
            throw new IllegalStateException("mgmt_targets.emd_url == null");
          // Keys are numbered by row position; the third instance gives oracle_database_2_name and
          // oracle_database_2_emdurl.
          workProps.setProperty(MessageFormat.format("oracle_database_{0,number,integer}_name",
                                                     new Integer(numOfInstances)), targetName);
          if (targetName.equals(ConfigFileTargetAccess.getOracleDatabaseName(prop,
                                                                             numOfInstances)) == false)
            adjusted = true;
          workProps.setProperty(MessageFormat.format("oracle_database_{0,number,integer}_emdurl",
                                                     new Integer(numOfInstances)), url);
          if (url.equals(ConfigFileTargetAccess.getOracleDatabaseEMDUrl(prop,
                                                                        numOfInstances)) == false)
            adjusted = true;

          // Is this the URL for the repository RAC's master instance?
          if (url.equals(reposUrl) && foundMasterUrl == false)
          {
            // Yes
            foundMasterUrl = true;
            workProps.setProperty("rac_database_master", Integer.toString(numOfInstances));
            try
            {
              // A missing or non-numeric stored master value also counts as a change.
              if (numOfInstances != Integer.parseInt(prop.getProperty("rac_database_master")))
                adjusted = true;
            }
            catch (NullPointerException npe)
            {
              adjusted = true;
            }
            catch (NumberFormatException nfe)
            {
              adjusted = true;
            }
          }

          numOfInstances++;
        }
        // If no master matched, rac_database_master is absent from workProps.
        workProps.setProperty("oracle_database_count", Integer.toString(numOfInstances));
        if (numOfInstances != ConfigFileTargetAccess.getOracleDatabaseCount(prop))
          adjusted = true;
      } // data available
    }
    finally
    {
      JDBCUtil.close(cmd, rs);
    }

    if (adjusted)
    {
      // Clearing before copying drops any stored key the repository no longer yields, such as
      // instances that have gone away.
      prop.clear();
      prop.putAll(workProps);
    }

    return adjusted;
  }

  private void _writeProperties(Properties prop) throws FileNotFoundException, IOException
  {
    if (m_accs.isRAC() == false)
      throw new IllegalStateException("isRac == false");

    if (prop == null)
      return;

    String propFile = m_accs.getPropertyFile();
    // Write the property file
    synchronized (propFile)
    {
      // Opening the file truncates it, and the stream is closed even if storing fails.
      FileOutputStream out = new FileOutputStream(propFile);
      try
      {
        prop.store(out, "DB Control RAC EMD URLs");
      }
      finally
      {
        out.close();
      }
    }
  }

  private EMDUrlMonitor(ConfigFileTargetAccess accs)
  {
    if (accs == null)
      throw new IllegalArgumentException("accs == null");

    m_accs = accs;
  }

  private EMDUrlMonitor()
  {
    // Prevent default constructor use
    throw new IllegalStateException("EMDUrlMonitor() called");
  }

  /**
   * This is the run method for the url monitor, and it is called
   * by the java.lang.Thread object (i.e., it should be protected if
   * java allowed it). DO NOT call this method directly.
   **/
  public void run()
  {
    ServletContext context = m_accs.getServletContext();

    // Are we still managing a RAC instance?
    if (EMServletUtil.isEmbeddedDBConsoleMode(context) == false || m_accs.isRAC() == false)
    {
      // No, exit thread runtime
      s_logger.info("only tracking EMDs in RAC DBControl; exiting...");
      return;
    }

    long stateTime = 0;
    long sleepMS = 0;
    while (true)
    {
      stateTime++;

      s_logger.debug("synchronizing EMD url properties with repository...");

      // stateTime runs 1 to 14 with one-minute sleeps (900000 / 60000 = 15). From pass 15 onward,
      // passes are hourly.
      sleepMS = (stateTime < (_STARTING_MS / _STARTING_SLEEPMS)
                 ? _STARTING_SLEEPMS
                 : _DBAVAILABLE_SLEEPMS);
      Connection conn = null;
      try
      {
        // open connection
        conn = _openConnection(context);
        synchronized (m_accs.getPropertyFile())
        {
          boolean writeProperties = false;
          s_racEmdProps.clear();
          Properties workProps = new Properties();
          // read existing property file
          try
          {
            // If the read fails, workProps stays empty, so every stored value counts as changed.
            workProps = m_accs.readProperties();
          }
          catch (FileNotFoundException e)
          {
            // A missing file after the first pass is kept for a later write
            writeProperties = stateTime > 1;
          }
          catch (IOException e)
          {
            // The file could not be read; keep the properties for a later write
            writeProperties = true;
          }
          // update properties as needed
          try
          {
            if (_adjustProperties(conn, workProps))
            {
              s_logger.debug("EMD url properties have changed; updating properties file...");
              try
              {
                _writeProperties(workProps);
              }
              catch (FileNotFoundException e)
              {
                // Keep the properties so they can be written later
                writeProperties = true;
              }
              catch (IOException e)
              {
                // Keep the properties so they can be written later
                writeProperties = true;
              }
            }
            else
            {
              s_logger.debug("EMD url properties have not changed; leaving properties file alone.");
            }
            // Properties are kept here whenever the file could not be read or written, whether or
            // not they changed.
            if (writeProperties)
              s_racEmdProps.putAll(workProps);
          }
          catch (SQLException sqle)
          {
            s_logger.error(new StringBuffer().append("pausing EMD tracking, due to ")
                           .append(sqle.getMessage()).toString(), sqle);
            // A query failure pauses for 12 hours, while failing to open a connection pauses for
            // 6.
            sleepMS = _FATALERROR_SLEEPMS;
          }
        }
      }
      catch (SQLException e)
      {
        sleepMS = _DBUNAVAILABLE_SLEEPMS;
      }
      catch (Throwable t)
      {
        s_logger.error(new StringBuffer().append("pausing EMD tracking, due to ")
                       .append(t.getMessage()).toString(), t);
        sleepMS = _FATALERROR_SLEEPMS;
      }
      finally
      {
        _closeConnection(conn);
      }
      try
      {
        Thread.sleep(sleepMS);
      }
      catch (InterruptedException e)
      {
        // Interruption is the only way out of the loop once it has started.
        break;
      }
    }
  }
}
