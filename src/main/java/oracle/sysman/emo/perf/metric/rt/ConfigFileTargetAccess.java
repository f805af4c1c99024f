/*
 * Builds a Properties set that lists Oracle databases and their EMD URLs under numbered keys, for
 * use only in embedded DB Console mode. For a RAC database, readProperties takes the unwritten
 * properties held by EMDUrlMonitor if there are any, and otherwise loads the property file found
 * under EMSTATE or ORACLE_HOME. For a single instance, it builds one entry (count 1, index 0) from
 * ConfigManager values. The static fields s_isRac and s_propFile are computed once and shared by
 * all instances, while m_props belongs to each instance and is loaded lazily by getProperties. The
 * static getters read the same key scheme back out of any Properties set.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;

import org.apache.log4j.Category;

class ConfigFileTargetAccess
{
    private ServletContext    m_ctxt;
    /**
     * Filled by the first isRAC call and then reused by every instance; null means not yet
     * computed.
     */
    private static Boolean    s_isRac   = null;
    /**
     * Resolved once under the class lock by getPropertyFile; the same String object is also the
     * monitor that readProperties locks while it reads the file.
     */
    private static String     s_propFile  = null;
    private Properties        m_props = null;

    static final String       _EMDTRACKER_FILE = "dbconsole_emdurls.properties";
    
    // Some constants
    static final String       _PROPERTY_RAC_DATABASE_NAME     = "rac_database_name";
    static final String       _PROPERTY_RAC_DATABASE_MASTER   = "rac_database_master";
    static final String       _PROPERTY_ORACLE_DATABASE_COUNT = "oracle_database_count";
    /**
     * Key patterns that take a database index; for example, index 0 gives "oracle_database_0_name"
     * and "oracle_database_0_emdurl".
     */
    static final String       _PROPERTY_FMT_ORACLE_DATABASE_NAME   = "oracle_database_{0,number,integer}_name";
    static final String       _PROPERTY_FMT_ORACLE_DATABASE_EMDURL = "oracle_database_{0,number,integer}_emdurl";
    
    static final String       PROPERTIES_ATTRNAME = "ConfigFileTargetAccess_properties";

    /**
     * Creates a new <code>ConfigFileTargetAccess</code> instance.
     *
     * @param ctxt a <code>ServletContext</code> instance
     */
    public ConfigFileTargetAccess(ServletContext ctxt)
    {
        // A null context is rejected here because isRAC and readProperties both need it to reach
        // the configuration.
        if (ctxt == null)
        {
            throw new IllegalArgumentException("ctxt == null");
        }
        m_ctxt = ctxt;
    }

    /**
     * Get the servlet context.
     *
     * @return the servlet context
     */
    public ServletContext getServletContext()
    {
        return m_ctxt;
    }

    /**
     * Get the file path for the RAC EMD URL monitor property file
     *
     * @return a <code>String</code> value
     */
    public String getPropertyFile()
    {
        // The class lock makes sure only one thread resolves the path; every later call returns
        // the cached string.
        synchronized (getClass())
        {
            if (s_propFile == null)
            {
                s_propFile = _getPropertyFile();
                s_logger.debug("Using RAC EMD_URL propery file: " + s_propFile);
            }
            return s_propFile;
        }
    }

    /**
     * Is this Database Console running for a RAC database?
     *
     * @return true if the oracle.sysman.eml.mntr.emdRepRAC property is true; otherwise false.
     */
    public boolean isRAC()
    {
        // Outside embedded DB Console mode, isRAC throws IllegalStateException instead of
        // returning false.
        if (!EMServletUtil.isEmbeddedDBConsoleMode(m_ctxt))
        {
            throw new IllegalStateException("isRAC called in Grid Control");
        }
        
        // The value is read once from configuration, with FALSE passed as the default, and cached
        // for all instances.
        if (s_isRac == null)
        {
            ConfigManager cm = ConfigManager.getInstance(m_ctxt);
            s_isRac = cm.getBooleanProperty("oracle.sysman.eml.mntr.emdRepRAC", Boolean.FALSE);
        }
        return s_isRac.booleanValue();
    }

    /**
     * Read the properties from the RAC EMD URL monitor property file.
     *
     * @return the properties
     * @exception FileNotFoundException if an error occurs
     * @exception IOException if an error occurs
     */
    public Properties readProperties() throws FileNotFoundException, IOException
    {
        // Each call starts from a new set and replaces m_props, so calling readProperties directly
        // reloads the data.
        m_props = new Properties();

        if (EMServletUtil.isEmbeddedDBConsoleMode(m_ctxt))
        {
            // isRAC() and getPropertyFile() fill the static fields here if no earlier call has.
            if (isRAC())
            {
                // Locking the cached path string serializes file reads across all instances in
                // this class.
                synchronized (getPropertyFile())
                {
                    // Pending unwritten properties from the monitor win over the file, and the
                    // file is read only when that set is empty.
                    Properties unwritten = EMDUrlMonitor.getUnwrittenProperties();

                    if (!unwritten.isEmpty())
                    {
                        s_logger.info("EMDUrlMonitor has unwritten RAC EMD Url properties; using those...");
                        m_props.putAll(unwritten);
                    }
                    else
                    {
                        BufferedInputStream in = null;
                        FileInputStream fin = null;

                        s_logger.debug("Reading RAC EMD Url properties from property file");
                        try
                        {
                            // s_propFile is set by the getPropertyFile call above, and a missing
                            // file throws FileNotFoundException to the caller.
                            fin = new FileInputStream(s_propFile);
                            in = new BufferedInputStream(fin);
                            m_props.load(in);
                        }
                        finally
                        {
                            // A failure while closing the streams is swallowed, so it cannot hide
                            // an exception thrown by load.
                            try
                            {
                                if (in != null)
                                {
                                    in.close();
                                }
                                if (fin != null)
                                {
                                    fin.close();
                                }
                            }
                            catch(Exception e)
                            {
                                /* ignore */
                            }
                        }
                    }
                }
            }
            else
            {
                // For a single instance, the set holds exactly one database at index 0: count "1",
                // with the name taken from emdRepDBName.
                s_logger.debug("Assigning single instance database properties from emoms configuration file.");
                // Get the properties from the emoms properties.

                ConfigManager cm = ConfigManager.getInstance(m_ctxt);

                // Only one database
                m_props.setProperty(_PROPERTY_ORACLE_DATABASE_COUNT, "1"); // count = 1
                // name
                m_props.setProperty(MessageFormat.format(_PROPERTY_FMT_ORACLE_DATABASE_NAME, new Object[] {new Integer(0)}),
                                    cm.getProperty("oracle.sysman.eml.mntr.emdRepDBName"));
                // The URL at index 0 comes from the EMD_URL configuration property.
                m_props.setProperty(MessageFormat.format(_PROPERTY_FMT_ORACLE_DATABASE_EMDURL, new Object[] {new Integer(0)}),
                                    cm.getProperty("EMD_URL"));
            }
        }
        else
        {
            // In Grid Control the returned set stays empty.
            s_logger.info("not using properties to track EMDs in Grid Control; exiting...");
        }
        return m_props;
    }

    /**
     * Read the properties from the RAC EMD URL monitor property file if needed.
     *
     * @return the properties
     */
    public Properties getProperties()
    {
        // Loads at most once per instance; any failure is logged and replaced by an empty set, so
        // later calls do not retry.
        if (m_props == null)
        {
            synchronized (this)
            {
                try
                {
                    m_props = readProperties();
                }
                catch(Exception e)
                {
                    s_logger.error(e.getMessage(), e);
                    m_props = new Properties();
                }
            }
        }
        return m_props;
    }

    /**
     * Get the file path for the RAC file
     *
     * @return a <code>String</code> value
     */
    private static String _getPropertyFile()
    {
        String emDrive = null;

        // Get from the environment
        String dir = System.getProperty("EMSTATE", null);
        // The EMSTATE system property is preferred, and ORACLE_HOME is used when EMSTATE is
        // missing or empty; for example, EMSTATE=/u01/st gives
        // /u01/st/sysman/config/dbconsole_emdurls.properties on Unix.
        if (dir == null || dir.length() <= 0)
        {
            dir = System.getProperty("ORACLE_HOME");
        }
        if (dir == null || dir.length() <= 0)
        {
            // If neither property is set, resolution fails, and the exception leaves s_propFile
            // null so a later call can try again.
            throw new IllegalStateException("unable to find config directory: no ORACLE_HOME set");
        }

        return (dir + File.separator + "sysman" + File.separator + "config" + File.separator + _EMDTRACKER_FILE);
    }


    private ConfigFileTargetAccess()
    {
        
    }

    static String getRacDatabaseName(Properties props)
    {
        return props.getProperty(_PROPERTY_RAC_DATABASE_NAME);
    }

    static String getRacDatabaseEMDUrl(Properties props)
    {
        try
        {
            // rac_database_master holds the index of the master database, so "2" selects
            // oracle_database_2_emdurl; a missing or non-numeric value returns null.
            return getOracleDatabaseEMDUrl(props, Integer.parseInt(props.getProperty(_PROPERTY_RAC_DATABASE_MASTER)));
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }

    static int getOracleDatabaseCount(Properties props)
    {
        try
        {
            // A missing or non-numeric count is treated as zero databases.
            return Integer.parseInt(props.getProperty(_PROPERTY_ORACLE_DATABASE_COUNT));
        }
        catch(NumberFormatException e)
        {
            return 0;
        }
    }

    static String getOracleDatabaseName(Properties props, int dbID)
    {
        // Returns null when no database is stored under that index.
        return props.getProperty(MessageFormat.format(_PROPERTY_FMT_ORACLE_DATABASE_NAME, new Object[] {new Integer(dbID)}));
    }

    static String getOracleDatabaseEMDUrl(Properties props, int dbID)
    {
        return props.getProperty(MessageFormat.format(_PROPERTY_FMT_ORACLE_DATABASE_EMDURL, new Object[] {new Integer(dbID)}));
    }
    
    /**
     * The logger is named after this class.
     */
    private static Category s_logger = Category.getInstance(ConfigFileTargetAccess.class.getName());
}
