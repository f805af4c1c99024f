/*
 * Builds the PL/SQL block that a scheduled job runs to import SQL tuning sets from a dump file,
 * and sets default file, log and job names at init. The set name, replace choice and file names
 * held here are read only when getScheduleJobAction builds the block, so they must be set before
 * it is called. The data pump and schedule pieces of the block come from inherited helpers.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * StsImportBean provides the logic for importing STS: DBMS_DATAPUMP imports the staging table
 * from the dump file into the schema it was exported from, keeping its master table seen
 * through a view that names the imported table; DBMS_SQLTUNE.unpack_stgtab_sqlset then loads
 * the SQL tuning sets of that staging table, and the staging table, the view and the master
 * table are dropped.
 */
public class StsImportBean extends StsImExportBean {
    // The name of the SQL tuning sets to unpack; % unpacks every set of the staging table
    private String m_stsName = "%";

    // Whether sets of the same name are replaced
    private boolean m_replace = false;

    // file name for import
    private String m_importFileName = null;

    // prefix used for schedule job name
    private static final String JOB_NAME_PREFIX = "IMPORT_STS_";

    // data pump operation type
    private static final String DATA_PUMP_OPERATION_TYPE = "IMPORT";

    /**
     * Creates a default schedule with default import file name and log file name, as the export
     * names them.
     */
    protected void init(EMConnection conn) throws Exception {
        // Runs first, so the import names set below override any defaults the parent sets.
        super.init(conn);

        String prefix = "IMPDAT_";
        setImportFileName("EXPDAT_STS.DMP");
        setLogFileName(prefix + "STS.LOG");

        getScheduleBean().setJobName(prefix + "STS");
    }

    public String getStsName() {
        return m_stsName;
    }

    public void setStsName(String sqlTuningSetName) {
        m_stsName = sqlTuningSetName;
    }

    public boolean getReplace() {
        return m_replace;
    }

    /**
     * Becomes the PL/SQL word TRUE or FALSE in the unpack call.
     */
    public void setReplace(boolean replace) {
        m_replace = replace;
    }

    public String getImportFileName() {
        return m_importFileName;
    }

    public void setImportFileName(String fileName) {
        m_importFileName = fileName;
    }

    public String getHeader() {
        ResourceBundle rb = ResourceBundle.getBundle(
            SQLMsg.class.getName(),
            getLocale());
        return rb.getString("IMPORT_STS");
    }

    /**
     * The view over the data pump job's master table.
     */
    protected String getJobViewName() {
        // Named after the data pump job; for example, a job named IMP1 gives a view named IMP1_V.
        // The block creates this view, reads it and then drops it.
        return getDataPumpJobName() + "_V";
    }

    /**
     * Returns the PL/SQL block of the scheduled import job.
     */
    protected String getScheduleJobAction() {
        String owner = getLoggedInUserName();
        // The steps must keep this order: files and KEEP_MASTER are set on the handle before the
        // job starts, the view is read only after the start and status steps, and the view is
        // dropped before the master table under it.
        StringBuffer buf = new StringBuffer(SqlSetSQLList.dataPumpJobActionBeginning);
        buf.append(getOpenDataPumpCommand(DATA_PUMP_OPERATION_TYPE, "TABLE"));
        buf.append(getSetParallelCommand());

        // add log file
        if (getLogFileName() != null && getLogFileName().length() > 0) {
            // The log file is added only when a name is set; the dump file below is always added.
            buf.append(getAddFileCommand(getDataPumpHandle(), getLogFileName(), getDirectoryObject(), "3"));
        }
        // add the dump file
        buf.append(getAddFileCommand(getDataPumpHandle(), getImportFileName(), getDirectoryObject(), "1"));

        // keep the master table, which names the imported staging table
        buf.append(getSetParameterCommand(getDataPumpHandle(), "KEEP_MASTER", 1));
        // Creates the view in the logged-in user's schema over the kept master table, which is
        // named by the data pump job name.
        buf.append(replaceBindingVariables(SqlSetSQLList.createDataPumpJobView,
            new String[] {owner, getDataPumpJobName(), getJobViewName()}, new boolean[] {true, true, true}));
        buf.append(getStartDataPumpCommand(getDataPumpHandle(), "0", "0"));
        buf.append(SqlSetSQLList.pullingDataPumpJobStatus);

        // read the staging table's owner and name, then unpack the sets from it
        String query = replaceBindingVariables(SqlSetSQLList.getStagingTableName,
            new String[] {owner + "." + getJobViewName(), "TABLE"}, new boolean[] {false, true}).toString();
        // Runs the query for the TABLE row on the view and stores the staging table's owner and
        // name in the PL/SQL variables stgTabOwner and stgTabName. The query goes in as text and
        // the variable names as code.
        buf.append(replaceBindingVariables(SqlSetSQLList.immediateExecuteQuery,
            new String[] {query, "stgTabOwner", "stgTabName"}, new boolean[] {true, false, false}));
        // Unpacks the set named by getStsName (by default %, meaning every set) from the staging
        // table named by those variables.
        buf.append(replaceBindingVariables(SqlSetSQLList.unpackSts,
            new String[] {getStsName(), m_replace ? "TRUE" : "FALSE", "stgTabName", "stgTabOwner"},
            new boolean[] {true, false, false, false}));
        // Detaches before the drops; because KEEP_MASTER keeps the master table, it is dropped
        // explicitly below.
        buf.append(getDetachDatapumpHandle(getDataPumpHandle()));

        // drop the staging table, the view and the master table
        buf.append(replaceBindingVariables(SqlSetSQLList.immediateExecuteCmd,
            new String[] {"'drop table ' || stgTabOwner || '.' || stgTabName"}, new boolean[] {false}));
        // The view and master table drops are built as fixed statements first and then wrapped in
        // immediateExecuteCmd. The staging table's drop above is instead a PL/SQL expression over
        // the variables.
        buf.append(replaceBindingVariables(SqlSetSQLList.immediateExecuteCmd,
            new String[] {replaceBindingVariables(SqlSetSQLList.dropView,
                new String[] {owner + "." + getJobViewName()}, new boolean[] {false}).toString()},
            new boolean[] {true}));
        buf.append(replaceBindingVariables(SqlSetSQLList.immediateExecuteCmd,
            new String[] {replaceBindingVariables(SqlSetSQLList.dropTable,
                new String[] {owner + "." + getDataPumpJobName()}, new boolean[] {false}).toString()},
            new boolean[] {true}));
        buf.append(SqlSetSQLList.dataPumpJobActionEnding);

        return buf.toString();
    }

    /**
     * Returns the prefix of the schedule job.
     */
    protected String getJobNamePrefix() {
        return JOB_NAME_PREFIX;
    }
}
