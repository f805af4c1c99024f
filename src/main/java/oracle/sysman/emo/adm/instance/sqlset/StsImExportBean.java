/*
 * Base for moving a SQL tuning set between the database and a file through DBMS_DATAPUMP. init
 * loads directory objects from all_directories and online permanent tablespaces from
 * dba_tablespaces, and creates a schedule bean set to run once, immediately; the UI then picks a
 * directory, a tablespace and file names. Subclasses supply the PL/SQL block through
 * getScheduleJobAction, built from the fragment methods here, each filling a template through
 * replaceBindingVariables. scheduleJob wraps that block in the schedule's job definition and runs
 * it. Every fragment names the Data Pump handle by DATA_PUMP_HANDLE_NAME, which the subclass's
 * block must declare.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * StsImExportBean provides the additional logic for importing or exporting SQL tuning set (STS) between
 * DataBase and the operating file system. DBMS_DATAPUMP package is used to 
 * perform this task; the PL/SQL block is run as a scheduled job.
 */
public abstract class StsImExportBean extends DBMonitoringObject {
    
    // all directory objects
    protected String[] m_allDirectoryObjects = null;    

    // map <directory object, directory name>
    protected HashMap  m_directoryMap = null;
    
    // the selected directory object for the export file/log file and import file/log file for the UI
    protected String m_directoryObject = null;

    // all the tablespace objects for the staging table used for the export
    protected ArrayList m_tablespaces = null;
    
    // the export/import file schedule
    protected ScheduleBean m_schedule = null;
    
    // Tablespace data source
    protected TablespaceDataSource m_tablespaceDataSource = null;

    // Tablespace UI data source
    protected TablespaceUIDataSource m_tablespaceUIDataSource = null;
    
    // The log file name: it may be null if no log file is specified.
    private String m_logFileName = null;

    /**
     * Holds the name only after stringToUpperStringKeepQuote has normalized it.
     */
    private String m_loggedInUserName = null;

    /**
     * Initialize the bean.
     */
    protected void init(EMConnection conn) throws Exception {
        // Order matters here: initScheduleBean calls the subclass's getJobNamePrefix, so any
        // subclass state that prefix reads must already be set. Failures in the two queries are
        // logged, not thrown, so init can finish with empty lists.
        initDirectoryObjects(conn);
        initScheduleBean();
        initTablespaces(conn);
    }

    /**
     * Returns the schedule bean object.
     * 
     * @return the schedule bean
     */
    public ScheduleBean getScheduleBean() {
        // Creates the bean on demand if init was not called. A bean made this way has the same
        // default one-time schedule.
        if (null == m_schedule) {
            initScheduleBean();
        }
        return m_schedule;
    }

    /**
     * Returns the selected directory object.
     * 
     * @return directory object
     */
    public String getDirectoryObject() {
        return m_directoryObject;
    }

    /**
     * Sets the directory object.
     * 
     * @param directoryObject directory object
     */
    public void setDirectoryObject(String directoryObject) {
        // Not checked against the loaded list; the name is quoted into add_file exactly as given.
        m_directoryObject = directoryObject;
    }

    /**
     * Returns the directory name corresponding to the selected directory object.
     * 
     * @return directory name
     */
    public String getDirectoryName() {
        if (m_directoryMap == null) {
            // Loads on first use through getConnection(). Returns null when the selected object is
            // not in the map, which includes the case where loading failed.
            initDirectoryObjects(getConnection());
        }
        return (String) m_directoryMap.get(m_directoryObject);
    }

    /**
     * Returns the list of existing directory objects.
     * 
     * @return list of directory objects
     */
    public String[] getDirectoryObjectList() {
        if (null == m_allDirectoryObjects) {
            // If the earlier query failed, the array stays null and each call retries the query.
            initDirectoryObjects(getConnection());
        }
        return m_allDirectoryObjects;
    }

    /**
     * Lazy initializes the tablespace UI data source.
     * 
     * @return tablespace data source
     */
    public TablespaceUIDataSource getTablespaceUIDataSource() {
       // The data source and its UI wrapper are created together on the first call, from whatever
       // m_tablespaces holds at that moment, so initTablespaces must have run for the list to have
       // rows. The UI starts on the first row, which is SYSAUX whenever it exists.
       if (m_tablespaceDataSource == null) {
            m_tablespaceDataSource = new TablespaceDataSource(m_tablespaces);
            m_tablespaceDataSource.setLocale(getLocale());
            m_tablespaceUIDataSource = new TablespaceUIDataSource(m_tablespaceDataSource, getLocale());
            m_tablespaceUIDataSource.setIndexOfFirstVisibleRow(0);
        }
        return m_tablespaceUIDataSource;
    }

    /**
     * Returns the tablespace data source.
     * 
     * @return tablespace data source
     */
    public TablespaceDataSource getTablespaceDataSource() {
        if (m_tablespaceDataSource == null) {
            // Going through the UI getter creates both objects at once, so the two always share
            // one data source.
            getTablespaceUIDataSource();
        }
        return m_tablespaceDataSource;
    }

    /**
     * Sets the tablespace UI data source selected index.
     * 
     * @param selectedIndex the new selected index
     */
    public void setSelectedIndexForTablespaceUIDataSource(int selectedIndex) {
        // Creates the data sources first if needed, so this can be called before any getter.
        getTablespaceUIDataSource().setSelectedIndex(selectedIndex);
    }

    /**
     * Returns the selected tablespace.
     * 
     * @return tablespace name
     */
    public String getSelectedTablespace() {
        return getTablespaceUIDataSource().getSelectedTablespaceName();
    }

    /**
     * Alias that StsExportBean reads when it builds the staging table command.
     */
    public String getTablespace() {
        return getSelectedTablespace();
    }
    
    /**
     * Returns the log file name.
     * 
     * @return the log file name, it may be null if no log file is specified
     */
    public String getLogFileName() {
        return m_logFileName;
    }

    /**
     * Sets the log file name.
     * 
     * @param fileName the name of the log file
     */
    public void setLogFileName(String fileName) {
        // A null or empty name makes the export block skip adding a log file.
        m_logFileName = fileName;
    }

    /**
     * Gets the logged in user name.
     * 
     * @return logged in user name
     */
    public String getLoggedInUserName() {
        return m_loggedInUserName;
    }

    /**
     * Sets the logged in user name. It will call method "stringToUpperStringKeepQuote" to do 
     * necessary convention before storing it.
     * @param loggedInUserName logged in user name
     */
    public void setLoggedInUserName(String loggedInUserName) {
        // For example scott becomes SCOTT, while a double-quoted name keeps its case.
        m_loggedInUserName = stringToUpperStringKeepQuote(loggedInUserName);        
    }

    /**
     * Schedules a PL/SQL block job.
     * 
     * @return the name of the scheduler job
     * @exception SQLException for SQL errors
     */
    public String scheduleJob() throws SQLException {
        // The subclass's PL/SQL block is wrapped by the schedule bean's job definition and run as
        // one statement on getConnection(). SQL errors propagate to the caller, and the statement
        // is closed in finally either way. The returned name is the schedule bean's job name,
        // which a subclass may have replaced in its init.
        ScheduleBean schedule = getScheduleBean();

        // schedule a job from job definition
        String jobDefinition = schedule.getJobDefinition(getScheduleJobAction());
        
        Statement stmt = null;
        
        try {
            stmt = getConnection().createStatement();

            // schedule the job
            stmt.execute(jobDefinition);
        } finally {
            JDBCUtil.close(stmt);
        }
        
        return schedule.getJobName();       
    }

    /**
     * Adds quotes to a string.
     * 
     * @param value the string
     * @param addQuotes true if quotes need to be added
     * @return string surrounded by quotes.
     */
    protected String addSingleQuote(String value, boolean addQuotes) {
        if (addQuotes) {
            // Embedded quotes are doubled before wrapping, so O'Brien becomes 'O''Brien'. Unquoted
            // values, such as the handle name or numbers, go in unchanged and must already be
            // valid PL/SQL.
            return "'" + (value == null ? value : escapeSingleQuote(value)) + "'";
        } else {
            return value;
        } 
    }
    
    /**
     * Replaces binding variables with values 
     * 
     * @param sqlText the string containing the binding variables
     * @param values the values of the binding variables
     * @param needQuotes indicates which value needs to be surrounded by quotes
     * @return String the sqlText with binding variable replaced by values
     */
    protected StringBuffer replaceBindingVariables(String sqlText, String[] values, boolean[] needQuotes) {
        // Walks the template once, replacing each '?' in turn with the matching value. Because the
        // search resumes after the mark just filled, a '?' inside a value is never taken as a
        // placeholder. sqlText must hold at least values.length marks, and needQuotes must be at
        // least as long as values. For example "f(a => ?, b => ?); " with {"h1", "X"} and {false,
        // true} gives "f(a => h1, b => 'X'); ".
        StringBuffer ret = new StringBuffer();
        String remainingSQLText = sqlText;
        for (int i=0; i < values.length; i++) {
            int charPos = remainingSQLText.indexOf('?');
            ret.append(remainingSQLText.substring(0, charPos)).append(addSingleQuote(values[i], needQuotes[i]));
            remainingSQLText = remainingSQLText.substring(charPos + 1);
        }
        // Text after the last filled mark is kept, and any marks beyond values.length stay as
        // literal '?'.
        ret.append(remainingSQLText);
        return ret;
    }

    /**
     * Initialize all directory objects.
     */
    private void initDirectoryObjects(EMConnection conn) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList directoryItems = new ArrayList();
        
        // initializes the directory map
        m_directoryMap = new HashMap();
                
        // The map has already been replaced at this point, so after a failed query it is empty
        // while m_allDirectoryObjects keeps its previous value.
        try {
            ps = conn.prepareStatement("SELECT directory_name, directory_path from all_directories order by directory_name");
            rs = ps.executeQuery();

            // retrieve directory objects
            while (rs.next()) {
                String directory = rs.getString(1);
                String path = rs.getString(2);
                directoryItems.add(directory);
                m_directoryMap.put(directory, path);
            }

            // The array keeps the ORDER BY directory_name order, which is the order shown in the
            // UI.
            m_allDirectoryObjects = (String[]) directoryItems.toArray(new String[0]);

            if (null != m_allDirectoryObjects && m_allDirectoryObjects.length > 0) {
                // Each reload resets the selection to the alphabetically first directory and
                // discards any earlier choice. With no rows, the selection is left as it was.
                m_directoryObject = m_allDirectoryObjects[0];
            }
        } catch (Exception e) {
            // Errors are only logged, so callers see empty or null results instead of an
            // exception.
            if (s_log.isEnabledFor(Priority.ERROR)) {
                s_log.error("initDirectoryObject(): ", e);
            }        
        } finally {
            JDBCUtil.close(ps, rs);
        }
    }

    /**
     * Initialize all tablespaces.
     */
    private void initTablespaces(EMConnection conn) {
        PreparedStatement ps = null;
        ResultSet rs = null;

        m_tablespaces = new ArrayList();

        try {
            // Lists online permanent tablespaces with their free space in megabytes. Free bytes
            // per tablespace are summed from dba_free_space and divided by 1024 twice, so 52428800
            // free bytes shows as 50. The outer join with NVL gives 0 for tablespaces that have no
            // free-space rows.
            ps = conn.prepareStatement(
                "select d.tablespace_name, NVL(f.bytes, 0)/1024/1024 " +
                "from dba_tablespaces d, " +
                "(select tablespace_name, sum(bytes) bytes from dba_free_space group by tablespace_name) f " +
                "where d.tablespace_name = f.tablespace_name(+) " +
                "and d.status = 'ONLINE' " +
                "and d.contents = 'PERMANENT' " +
                "order by 1");

            rs = ps.executeQuery();

            while (rs.next()) {
                String[] tablespaceValues = new String[2];
                tablespaceValues[0] = rs.getString(1);
                // Both columns are read as strings, so the size keeps whatever text form the
                // driver returns.
                tablespaceValues[1] = rs.getString(2);

                // make sure sysaux is the default tablespace
                if ("SYSAUX".equals(tablespaceValues[0])) {
                    // Inserting at index 0 makes SYSAUX the first row and therefore the default;
                    // rows APPS, SYSAUX, USERS become SYSAUX, APPS, USERS.
                    m_tablespaces.add(0, tablespaceValues);
                } else {
                    m_tablespaces.add(tablespaceValues);
                }
            }
        } catch (Exception e) {
            if (s_log.isEnabledFor(Priority.ERROR)) {
                s_log.error("initTablespaces(): ", e);
            }
        } finally {
            JDBCUtil.close(ps, rs);
        }
    }
    
    /**
     * Returns the prefix of the schedule job. This is an abstract method defined in the base 
     * class and must be redefined in a child class.
     * 
     * @return the prefix of the schedule job
     */
    protected abstract String getJobNamePrefix();

    /**
     * Returns the header of the page, also the last breadcrumb.
     * 
     * @return the page header
     */
    public abstract String getHeader();

    private void initScheduleBean() {
        // Each call replaces the previous schedule bean, which discards any job name set on it.
        m_schedule = new ScheduleBean();
        
        m_schedule.setLocale(getLocale());
        m_schedule.setUseLocaleDateFormat(true);
        // run once, immediately
        m_schedule.init("now", "oneTimeOnly", "indefinite",
                -1, new GregorianCalendar(), new GregorianCalendar(), 
                -1, -1, true);
        
        // The bean takes its connection from getConnection() and its job name prefix from the
        // subclass. Both must be available whenever this runs, including the lazy call from
        // getScheduleBean.
        m_schedule.setConnection(getConnection());
        m_schedule.setJobNamePrefix(getJobNamePrefix());
    }
    
    /**
     * Returns the definition of the PL/SQL block to be scheduled. This is an abstract 
     * method defined in the base class and must be redefined in a child class.
     * 
     * @return job definition
     */
    protected abstract String getScheduleJobAction();

    /**
     * The name of the handle in the PL/SQL definition.
     * 
     * @return handle name in PL/SQL block
     */
    protected String getDataPumpHandle() {
        // Subclasses may override this, but getSetParallelCommand reads DATA_PUMP_HANDLE_NAME
        // directly and does not follow such an override.
        return DATA_PUMP_HANDLE_NAME;
    }

    /**
     * The name of the data pump job.
     * 
     * @return data pump job name
     */
    protected String getDataPumpJobName() {
        // Derived from the schedule job name, so job EXPDAT_MYSTS gives Data Pump job
        // DP_EXPDAT_MYSTS and the two stay linked.
        return "DP_" + getScheduleBean().getJobName();
    }



    /**
     * Create a command to open a new or existing export/import job, and returns a job handle which is used in 
     * subsequent calls with the specified job name, operation, and job mode. Note that this 
     * procedure must be called before any calls to SET_PARAMETER
     * 
     * @param operation data pump operation type: import/export
     * @param jobMode     data pump job mode
     * @param jobName     data pump job name
     * @return command to open data pump job
     */
    protected StringBuffer getOpenDataPumpCommand(String operation, String jobMode, String jobName) {
        // The handle is left unquoted because it is the PL/SQL variable that receives the result;
        // the rest are quoted, e.g. h1 := dbms_datapump.open (operation => 'EXPORT', job_mode =>
        // 'TABLE', job_name => 'DP_EXPDAT_MYSTS', version => 'COMPATIBLE');
        String[] bindingVariablesValues =  new String[5];
        bindingVariablesValues[0] = getDataPumpHandle();
        bindingVariablesValues[1] = operation;
        bindingVariablesValues[2] = jobMode;
        bindingVariablesValues[3] = jobName;
        bindingVariablesValues[4] = "COMPATIBLE";
        
        return replaceBindingVariables("? := dbms_datapump.open (operation => ?, job_mode => ?, job_name => ?, version => ?); ",
                                       bindingVariablesValues, 
                                       new boolean[]{false, true, true, true, true});        
    }
    
    /**
     * Create a command to open a new or existing Export/Import job, and returns a job handle which is used in 
     * subsequent calls with the specified job name, operation, and job mode. Note that this procedure must be 
     * called before any calls to SET_PARAMETER
     * 
     * @param operation data pump operation type: import/export
     * @param jobMode     data pump job mode
     * @return command to open data pump job
     */
    protected StringBuffer getOpenDataPumpCommand(String operation, String jobMode) {
        // Uses getDataPumpJobName, so the schedule bean's job name must be final before the block
        // is built.
        return getOpenDataPumpCommand(operation, jobMode, getDataPumpJobName());
    }

    /**
     * Create the command to specify a degree of parallelism for the export or import 
     * operation.
     * 
     * @return Command to sets the degree of parallelism within the current job.
     */    
    protected StringBuffer getSetParallelCommand() {
        // The degree is always 1, and both values are inserted unquoted.
        String[] bindingVariablesValues = new String[2];
        bindingVariablesValues[0] = DATA_PUMP_HANDLE_NAME;
        bindingVariablesValues[1] = "1";
        
        return replaceBindingVariables("dbms_datapump.set_parallel(handle => ?, degree => ?); ",
                bindingVariablesValues,
                new boolean[] {false, false});
    }
    
    /**
     * Creates the command to set job-processing parameters associated with an export or 
     * import job.  These parameters determine both what data is included and at what 
     * level the operation is performed.
     * 
     * @return Command to sets job-processing parameters for an Export or Import job.
     */    
    protected StringBuffer getSetParameterCommand(String handle, String name, String value) {
        // This overload differs from the int one only in that the value is quoted, e.g. name
        // 'ESTIMATE' with value 'BLOCKS'.
        String[] bindingVariablesValues = new String[3];
        bindingVariablesValues[0] = handle;
        bindingVariablesValues[1] = name;
        bindingVariablesValues[2] = value;
        
        return replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ",
                bindingVariablesValues, 
                new boolean[] {false, true, true});
    }
    
    /**
     * Creates the command to set job-processing parameters associated with an export or 
     * import job.  These parameters determine both what data is included and at what 
     * level the operation is performed.
     * 
     * @return Command to sets job-processing parameters for an Export or Import job.
     */    
    protected StringBuffer getSetParameterCommand(String handle, String name, int value) {
        String[] bindingVariablesValues = new String[3];
        bindingVariablesValues[0] = handle;
        bindingVariablesValues[1] = name;
        // The number goes in unquoted, so KEEP_MASTER with 0 gives value => 0.
        bindingVariablesValues[2] = new StringBuffer().append("").append(value).toString();
        
        return replaceBindingVariables("dbms_datapump.set_parameter(handle => ?, name => ?, value => ?); ",
                bindingVariablesValues, 
                new boolean[] {false, true, false});
    }    
    
    /**
     * Add files to define the location and the file name of the dump file,
     * log file, or SQL file into which the output of an Export or Import job is 
     * written.
     * 
     * @return Command to define the location and the file name of the dump file,
     * log file, or SQL file
     */    
    protected StringBuffer getAddFileCommand(String handle, String fileName, String directory, String fileType) {
        
        // File name and directory are quoted, while fileType is inserted raw and must therefore be
        // a number or a PL/SQL expression.
        String[] bindingVariablesValues = new String[4];
        bindingVariablesValues[0] = handle;
        bindingVariablesValues[1] = fileName;
        bindingVariablesValues[2] = directory;
        bindingVariablesValues[3] = fileType;
        
        return replaceBindingVariables("dbms_datapump.add_file(handle => ?, filename => ?, directory => ?, filetype => ?); ",
                bindingVariablesValues,
                new boolean[] {false, true, true, false});
    }
    
    /**
     * Creates the command to apply a metadata filter to the Data Pump job.
     * 
     * @return Command to apply a metadata filter.
     */
    protected StringBuffer getMatadataFilterCommand(String handle, String name, String value) {
        // The value is quoted, so any quotes already in it are doubled again. A filter IN('SCOTT')
        // arrives as 'IN(''SCOTT'')', which PL/SQL reads back as IN('SCOTT').
        String[] bindingVariablesValues = new String[3];
        bindingVariablesValues[0] = handle;
        bindingVariablesValues[1] = name;
        bindingVariablesValues[2] = value;
        
        return replaceBindingVariables("dbms_datapump.metadata_filter(handle => ?, name => ?, value => ?);  ", 
                bindingVariablesValues,
                new boolean[] {false, true, true});
    }
    
    /**
     * Commands to starts a job that has either just been created or has been previously 
     * stopped.  This procedure must be called before the job will begin.
     * 
     * @return Commands to start the Data Pump job.
     */    
    protected StringBuffer getStartDataPumpCommand(String handle, String skipCurrent, String abortStep) {
        // All three arguments are inserted unquoted, so callers pass numeric text such as "0".
        String[] bindingVariablesValues = new String[3];
        bindingVariablesValues[0] = handle;
        bindingVariablesValues[1] = skipCurrent;
        bindingVariablesValues[2] = abortStep;
        
        return replaceBindingVariables("dbms_datapump.start_job(handle => ?, skip_current => ?, abort_step => ?); ", 
                bindingVariablesValues,
                new boolean[] {false, false, false});
    }

    /**
     * Commands to detach the current session from the Data Pump job.
     * 
     * @return detach the current session from the Data Pump job.
     */    
    protected StringBuffer getDetachDatapumpHandle(String handle) {
        // In the export block this follows the polling loop, so the session detaches only after
        // the job has completed or stopped.
        String[] bindingVariablesValues = new String[1];
        bindingVariablesValues[0] = handle;
        
        return replaceBindingVariables("dbms_datapump.detach(handle => ?); ",
                bindingVariablesValues,
                new boolean[] {false});
    }

    /**
     * Commands to drop a temporary staging table. 
     * 
     * @return Command to drop table 'staging_schema.staging_table_name'.
     */    
    protected StringBuffer getDropStsStagingTable(String stsOwner, String stsStagingTableName) {
        String[] bindingVariablesValues =  new String[1];
        // The name sits inside the quoted dynamic SQL string, so it is escaped here and inserted
        // without further quoting. SCOTT and MYSTS_STGTAB give execute immediate 'drop table
        // SCOTT.MYSTS_STGTAB';
        bindingVariablesValues[0] = escapeSingleQuote(stsOwner + "." + stsStagingTableName);
        
        return replaceBindingVariables("execute immediate 'drop table ?'; ", 
                bindingVariablesValues,
                new boolean[] {false});
    }
    
    /**
     * Return user name which is in upper case. Convert the name to upper case only if the name 
     * String is not enclosed by straightforward quotes, e.g., \"tablename\".
     * 
     * @param loggedInUserName logged in user name
     * @return user name in upper case
     */
    protected String stringToUpperStringKeepQuote(String loggedInUserName) {
        // Null becomes an empty string and other input is trimmed, so blank input returns "".
        String loggedInUserNameUpperCase = loggedInUserName != null ? loggedInUserName.trim() : "";   
    
        if (loggedInUserNameUpperCase.length() > 0) {
            String schemaName = null;

            String loggedInUserNameSpecificPortion = loggedInUserNameUpperCase;
            
            // find out the schemaName part
            int dotPosition = loggedInUserNameSpecificPortion.indexOf(".");
            // Splits only at the first dot, and only when that dot is not the first character, so
            // ".X" is handled as one name.
            if (dotPosition > 0) {
                schemaName = loggedInUserNameSpecificPortion.substring(0, dotPosition);
                loggedInUserNameSpecificPortion = loggedInUserNameSpecificPortion.substring(dotPosition + 1);
            }

            // change the loggedInUserNameSpecificPortion to upper case
            // as long as loggedInUserNameSpecificPortion does not start and end with a double quote 
            if (!(loggedInUserNameSpecificPortion.indexOf("\"") == 0 && loggedInUserNameSpecificPortion.lastIndexOf("\"") == loggedInUserNameSpecificPortion.length() - 1)) {
                // A part is left as it is only when it starts and ends with a double quote. A lone
                // '"' also passes that test, because its first and last positions coincide.
                loggedInUserNameSpecificPortion = loggedInUserNameSpecificPortion.toUpperCase();
            }
 
            // change the schemaName to upper case
            // as long as schemaName does not start and end with a double quote
            if (schemaName != null && !(schemaName.indexOf("\"") == 0 && schemaName.lastIndexOf("\"") == schemaName.length() - 1)) {
                schemaName = schemaName.toUpperCase();
            }            
 
            // finally compose the result
            loggedInUserNameUpperCase = (schemaName != null ? schemaName + '.' + loggedInUserNameSpecificPortion : loggedInUserNameSpecificPortion);
        }

        // For example scott."MySet" becomes SCOTT."MySet", and "Ops".abc becomes "Ops".ABC.
        return loggedInUserNameUpperCase;
    }
    
    /**
     * Escape single quote characters in a string.
     * 
     * @param input input string
     * @return escaped string
     */
    protected String escapeSingleQuote(String input) {
        // Scans from the end, so each inserted quote lands at an index already visited and is not
        // doubled again; O'B becomes O''B. Input must not be null, since StringBuffer(null) throws
        // NullPointerException.
        StringBuffer inputSB = new StringBuffer(input);
        for (int i = inputSB.length() - 1; i >= 0; i--) {
            if (inputSB.charAt(i) == '\'') {
                inputSB.insert(i, '\'');
            }
        }
        return inputSB.toString();
    }
    
    /**
     * Log4j category that receives the errors swallowed by initDirectoryObjects and
     * initTablespaces.
     */
    protected static Category s_log = Category.getInstance("em.db.adm.inst.sqlset");

    /**
     * Name of the PL/SQL handle variable. Each block built with these fragments must declare a
     * NUMBER variable with exactly this name, as the export block does with h1.
     */
    protected static String DATA_PUMP_HANDLE_NAME = "h1";
}
