/*
 * Builds the export job for one SQL tuning set. init fills in default dump, log and job names from
 * the set name. getScheduleJobAction then emits one PL/SQL block: it creates a staging table in
 * the owner's schema, packs the set into it, runs a table-mode Data Pump export of only that table
 * to the chosen directory object, waits for the export to end and drops the table. The inherited
 * fragment builders in StsImExportBean do all quoting, and scheduleJob there submits the block.
 * The set name, owner, tablespace and file names must be set before the block is generated,
 * because each fragment reads them.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * StsExportBean provides the logic for export STS. In general, Java calls DBMS_SQLTUNE package
 * to create a staging table, call package DBMS_SQLTUNE.pack_stgtab_sqlset to populate tuning
 * information into the staging table, and then call DBMS_DATAPUMP to export the staging table off 
 * to an operating file.
 */
public class StsExportBean extends StsImExportBean {
    // The name of the SQL tuning set for importing and exporting
    private String m_stsName = null;

    // The owner of SQL tuning set for exporting
    private String m_stsOwner = null;
    
    // The sts_id of SQL tuning set for exporting
    private String m_stsId = null;
    
    // file name for export
    private String m_exportFileName = null;
 
    // prefix used for schedule job name
    private static final String JOB_NAME_PREFIX = "EXPORT_STS_";
    
    // suffix used to form the staging table name
    private static final String STAGING_TABLE_NAME_SUFFIX = "_STGTAB";

    // data pump operation type
    private static final String DATA_PUMP_OPERATION_TYPE = "EXPORT";

    /**
     * In this method, it creates a default schedule with default export file name and
     * log file name based on the STS name. The schedule, export filer name, and log
     * file name can be changed after the creation. 
     * 
     */
    protected void init(EMConnection conn) throws Exception {
        // The base init runs first because it builds the schedule bean whose job name is
        // overwritten below. It also reads getJobNamePrefix, so setStsName must be called before
        // init if that prefix is to contain the set name.
        super.init(conn);

        // timeStampSuffix holds the set name, or "STS" when none was set. For set MYSTS the
        // defaults become EXPDAT_MYSTS.DMP, EXPDAT_MYSTS.LOG and job EXPDAT_MYSTS; with no name
        // they are EXPDAT_STS.DMP and so on.
        String timeStampSuffix = ((String)null == m_stsName ? "STS" : m_stsName);
        
        String prefix = "EXPDAT_";
        setExportFileName(prefix + timeStampSuffix + ".DMP");
        setLogFileName(prefix + timeStampSuffix + ".LOG");

        // The job name also feeds getDataPumpJobName, so the Data Pump job here would be
        // DP_EXPDAT_MYSTS.
        getScheduleBean().setJobName(prefix + timeStampSuffix);
    }
    
    public String getStsName() {
        return m_stsName;        
    }

    public void setStsName(String sqlTuningSetName) {
        m_stsName = sqlTuningSetName;
    }
    
    public String getStsOwner() {
        return m_stsOwner;        
    }

    public void setStsOwner(String sqlTuningSetOwner) {
        m_stsOwner = sqlTuningSetOwner;
    }

    public String getstsId() {
        return m_stsId;        
    }

    public void setStsId(String sqlTuningSetId) {
        m_stsId = sqlTuningSetId;
    }

    public String getHeader() {
        // The header text is looked up under key EXPORT_STS in the SQLMsg bundle for the bean's
        // locale on every call.
        ResourceBundle rb = ResourceBundle.getBundle(
            SQLMsg.class.getName(),
            getLocale());
        return rb.getString("EXPORT_STS");
    }

    public String getExportFileName() {
        return  m_exportFileName;        
    }

    public void setExportFileName(String fileName) {
        m_exportFileName = fileName;
    }

    /**
     * Return the staging table name for SQL tuning set.
     */
    protected String getStsStagingTableName() {
        // Upper-cases the set name and appends _STGTAB, so mySts gives MYSTS_STGTAB. The same name
        // is used to create, filter, export and drop the table, which keeps all four steps
        // pointing at one table. A set name must already be set.
        return getStsName().toUpperCase() + STAGING_TABLE_NAME_SUFFIX;
    }

    /**
     * Return the command to create the staging table for STS
     */
    protected StringBuffer getCreateStsStagingTable(String stsOwner, String stsStagingTableName, String tablespace) {
        // The values fill the three '?' marks left to right, so their order must match the
        // placeholder order. All three are quoted, e.g.
        // dbms_sqltune.create_stgtab_sqlset(table_name => 'MYSTS_STGTAB', schema_name=> 'SCOTT',
        // tablespace_name => 'SYSAUX');
        String[] bindingVariablesValues = new String[3];
        bindingVariablesValues[0] = stsStagingTableName;
        bindingVariablesValues[1] = stsOwner;
        bindingVariablesValues[2] = tablespace;
        
        return replaceBindingVariables(
            "dbms_sqltune.create_stgtab_sqlset(table_name => ?, schema_name=> ?, tablespace_name => ?); ",
            bindingVariablesValues,
            new boolean[]{ true, true, true });
    }
    

    /**
     * Return the command to pack the STS and store it in the staging table using DBMS_SQLTUNE
     */
    protected StringBuffer getPackStsCommand() {
        // The owner is passed twice, as owner of the set and as schema of the staging table,
        // because getCreateStsStagingTable creates the table in that same schema.
        String[] bindingVariablesValues = new String[4];
        bindingVariablesValues[0] = getStsName();
        bindingVariablesValues[1] = getStsOwner();
        bindingVariablesValues[2] = getStsStagingTableName();
        bindingVariablesValues[3] = getStsOwner();
       
        return replaceBindingVariables(
            "dbms_sqltune.pack_stgtab_sqlset(sqlset_name => ?," +
            " sqlset_owner => ?," +
            " staging_table_name => ?," + 
            " staging_schema_owner => ?); ",
            bindingVariablesValues,
            new boolean[]{true, true, true, true});
    }

    /**
     * Returns the type of data pump operation.
     * 
     * @return data pump operation type
     */
    protected String getDataPumpOperationType() {
        // Passed as the operation argument of dbms_datapump.open.
        return DATA_PUMP_OPERATION_TYPE;
   }
    
    /**
     * Returns the definition of the PL/SQL block to be scheduled. This is an abstract 
     * method defined in the base class and must be redefined in a child class.
     * 
     * @return job definition
     */
    protected String getScheduleJobAction() {
        // The declared variable h1 must match DATA_PUMP_HANDLE_NAME, because every Data Pump
        // fragment below refers to the handle by that name. job_state and sts are used by the
        // polling loop near the end.
        StringBuffer jobDefinitionBuf = new StringBuffer("declare h1 NUMBER; job_state VARCHAR2(30); sts ku$_Status; status ku$_Status; stgTabName varchar2(200); stgTabOwner varchar2(200); begin ");
        // The staging table has to exist and be packed before the export opens, since the export's
        // name filter selects exactly this table.
        jobDefinitionBuf.append(getCreateStsStagingTable(getStsOwner(), getStsStagingTableName(), getTablespace()));
        jobDefinitionBuf.append(getPackStsCommand());

        // Opens a TABLE-mode export job and assigns its handle to h1. Every later set_parallel,
        // add_file, set_parameter and metadata_filter call needs that handle, so this must stay
        // ahead of them.
        jobDefinitionBuf.append(getOpenDataPumpCommand(getDataPumpOperationType(), "TABLE"));
        jobDefinitionBuf.append(getSetParallelCommand());
        
        // add log file
        if (getLogFileName() != null && getLogFileName().length() > 0) {
            // The log file is added only when a non-empty name is set. It is passed file type 3,
            // while the dump file below is passed type 1.
            jobDefinitionBuf.append(getAddFileCommand(getDataPumpHandle(), getLogFileName(), getDirectoryObject(), "3"));
        }
        
        // set parameter KEEP_MASTER to 0
        jobDefinitionBuf.append(getSetParameterCommand(getDataPumpHandle(), "KEEP_MASTER", 0));

        // set metadata filter
        String filterString1 = "IN('" + escapeSingleQuote(String.valueOf(getStsOwner())) + "')";
        // The owner is escaped here, and the whole IN expression is escaped again by the quoting
        // in getMatadataFilterCommand. Owner SCOTT therefore yields value => 'IN(''SCOTT'')'.
        jobDefinitionBuf.append(getMatadataFilterCommand(getDataPumpHandle(), "SCHEMA_EXPR", filterString1));
            
        // Together with the schema filter, this limits the export to the single staging table in
        // the owner's schema.
        String filterString2 = "IN('" + escapeSingleQuote(getStsStagingTableName()) + "')";
        jobDefinitionBuf.append(getMatadataFilterCommand(getDataPumpHandle(), "NAME_EXPR", filterString2));
    
        // add the dump file
        jobDefinitionBuf.append(getAddFileCommand(getDataPumpHandle(), getExportFileName(), getDirectoryObject(), "1"));
		
        jobDefinitionBuf.append(getSetParameterCommand(getDataPumpHandle(), "INCLUDE_METADATA", 1)); 
        jobDefinitionBuf.append(getSetParameterCommand(getDataPumpHandle(), "DATA_ACCESS_METHOD", "AUTOMATIC"));
        jobDefinitionBuf.append(getSetParameterCommand(getDataPumpHandle(), "ESTIMATE", "BLOCKS"));
        // start_job comes after all files, parameters and filters are defined.
        jobDefinitionBuf.append(getStartDataPumpCommand(getDataPumpHandle(), "0", "0"));

		// Polls the job status once a second until it reports COMPLETED or STOPPED, so the staging
		// table is not dropped while the export may still read it.
		jobDefinitionBuf.append("job_state := 'UNDEFINED'; while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop DBMS_DATAPUMP.get_status(h1, DBMS_DATAPUMP.ku$_status_job_error + DBMS_DATAPUMP.ku$_status_job_status + " +
								"DBMS_DATAPUMP.ku$_status_wip,-1,job_state,sts); dbms_lock.sleep(1); end loop; ");
								    
        jobDefinitionBuf.append(getDetachDatapumpHandle(getDataPumpHandle()));
        // The drop runs inside the same block after detaching, so the staging table exists only
        // while this job runs.
        jobDefinitionBuf.append(getDropStsStagingTable(getStsOwner(), getStsStagingTableName()));
        jobDefinitionBuf.append("end;");
        
        return jobDefinitionBuf.toString();
    }
    
    /**
     * Returns the prefix of the schedule job. This is an abstract method defined in the base 
     * class and must be redefined in a child class.
     * 
     * @return the prefix of the schedule job
     */
    protected String getJobNamePrefix() {
        // For set MYSTS the prefix is EXPORT_STS_MYSTS_; with a null or empty name it is just
        // EXPORT_STS_. initScheduleBean hands this prefix to the schedule bean.
        if (null == getStsName() || getStsName().length() == 0) {
            return JOB_NAME_PREFIX;
        } else { 
            return JOB_NAME_PREFIX + getStsName() + "_";
        }
    }
}
