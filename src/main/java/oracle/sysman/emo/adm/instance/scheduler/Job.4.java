package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoUtil;
import oracle.sysman.emo.adm.instance.scheduler.chain.IChainTopo;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.JDBCUtil;

public class Job extends SchemaObject
{
    // Logger
    private static final   org.apache.log4j.Category m_log          =
        org.apache.log4j.Category.getInstance(Job.class);
    private GenDataObjectList m_histList       =  null;
    private JobHist        m_jobHist         =  null;
    private GenDataObjectList  m_runChainList  =  null;
    private int            m_runChainVal     =  1;
    private String         m_fromPage        =  "";
    private boolean        m_needInit        =  false;
    private ScheduleType  m_scheduleType;

    private Date  m_topoDate;

    /*******************Begin job history*******/
    public void initHistDetail(PageInfo pageInfo, int selRow)
    {
        ResourceBundle resBundle = ResourceBundle.getBundle(JobsMsg.class.getName(),
                getLocale());

        HttpServletRequest request = pageInfo.getServletRequest();

        // A value that is present but not numeric leaves log_id_int at -1. Only a missing
        // parameter falls back to the selected history row.
        String log_id_str = request.getParameter("log_id");
        int log_id_int = -1;
        try
        {
            log_id_int = Integer.parseInt(log_id_str);
        }
        catch (NumberFormatException nfe)
        {
        }

        if(log_id_str == null)
        {
            log_id_int = getLogID(selRow);
        }

        if(m_jobHist == null)  m_jobHist = new JobHist(resBundle);


        // ------------------------------
        //  Get columns from database
        // ------------------------------

        m_jobHist.setLogID(log_id_int + "");

        ServletContext sc = pageInfo.getServletContext();

        PreparedStatement pstmt = null;
        OracleResultSet rsDetail = null;
        String sql;

        try
        {
            boolean isGe10gR1 = getEMConnection().isVersionEqualOrHigher("10.1.0.1");

            // The column order here must match the col++ reads below. CAST to TIMESTAMP drops the
            // time zone, so the offset is fetched separately as 'TZH:TZM' text and appended after
            // the formatted date, giving a value like "<date> +05:30".
            sql = "SELECT " +
            "job_name" +
            ", owner" +
            ", CAST(log_date AS TIMESTAMP)" +
            ", to_char(log_date, 'TZH:TZM')" +
            ", operation" +
            ", status" +
            ", user_name" +
            ", additional_info" +
            " FROM all_scheduler_job_log WHERE log_id = ?";

            pstmt = getEMConnection().prepareStatement(sql);
            pstmt.setInt(1, log_id_int);
            rsDetail = (OracleResultSet)pstmt.executeQuery();
            Timestamp ts;

            if ((rsDetail != null) && rsDetail.next())
            {
                int col = 1;

                String js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setName(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setOwner(js);

                ts = rsDetail.getTimestamp(col++);
                js = rsDetail.getString(col++);

                if(js == null) js="";
                String sLogDate = "";
                if(ts != null)
                    sLogDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                m_jobHist.setLogDate(sLogDate);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setOperation(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setStatus(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setUserName(js);

                js = null;
                if(isGe10gR1)
                {
                    Clob clob = rsDetail.getClob(col++);
                    if(clob != null)
                    {
                        // The CLOB is read up to 32768 characters, and getSubString is 1-based. A
                        // 100-character CLOB is read whole, while a 50000-character one yields its
                        // first 32768 characters.
                        long clobLen = clob.length();
                        // Use the default (32768) as upper limit.
                        int maxClobChar = 32768;
                        if(maxClobChar > clobLen)
                            maxClobChar = (int) clobLen;
                        js = clob.getSubString(1, maxClobChar);
                    }
                }
                else
                    js = rsDetail.getString(col++);

                if(js == null) js = "";
                m_jobHist.setLogInfo(js);


                // close out the cursor
                JDBCUtil.close(pstmt, rsDetail);

                if(getEMConnection().isVersionEqualOrHigher("10.2")) {
                    // run_duration is converted to minutes and truncated to two decimals. For
                    // example, 1 hour 2 minutes 30 seconds gives 60 + 2 + 0.5 = 62.5. cpu_used is
                    // an interval converted to seconds here, so 1 minute 30.5 seconds gives 90.5.
                    sql = "SELECT " +
                          "error#" +
                          ", CAST(req_start_date AS TIMESTAMP)" +
                          ", to_char(req_start_date, 'TZH:TZM')" +
                          ", CAST(actual_start_date AS TIMESTAMP)" +
                          ", to_char(actual_start_date, 'TZH:TZM')" +
                          ", " +
                           " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2)" +
                          ",  instance_id" +
                          ", session_id" +
                          ", slave_pid" +
                          ", EXTRACT(DAY FROM cpu_used)*24*60*60+EXTRACT(HOUR FROM cpu_used)*60*60+EXTRACT(MINUTE FROM cpu_used)*60+EXTRACT(SECOND FROM cpu_used)" +
                          ",  additional_info" +
                    " FROM all_scheduler_job_run_details WHERE log_id = ?";
                }
                else {
                    // Before 10.2, cpu_used is a number that is only divided by 100. Both queries
                    // must keep the same column count and order.
                    sql = "SELECT " +
                          "error#" +
                          ", CAST(req_start_date AS TIMESTAMP)" +
                          ", to_char(req_start_date, 'TZH:TZM')" +
                          ", CAST(actual_start_date AS TIMESTAMP)" +
                          ", to_char(actual_start_date, 'TZH:TZM')" +
                          ", " +
                           " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2)" +
                          ",  instance_id" +
                          ", session_id" +
                          ", slave_pid" +
                          ", cpu_used/100" +
                          ", additional_info" +
                    " FROM all_scheduler_job_run_details WHERE log_id = ?";
                }

                pstmt = getEMConnection().prepareStatement(sql);
                pstmt.setInt(1, log_id_int);
                rsDetail = (OracleResultSet)pstmt.executeQuery();
                if ((rsDetail != null) && rsDetail.next())
                {
                    col = 1;
                    // Details are shown only when a run-details row exists for this log_id.
                    // Otherwise the flag is cleared below.
                    m_jobHist.setShowDetails(true);

                    // getInt and getDouble return 0 for SQL NULL, so missing numeric values
                    // display as "0" or "0.0".
                    int iht = rsDetail.getInt(col++);
                    m_jobHist.setErrorNo(iht + "");

                    ts = rsDetail.getTimestamp(col++);
                    js = rsDetail.getString(col++);
                    if(js == null) js="";

                    String sStartDate = "";
                    if(ts != null)
                        sStartDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                    m_jobHist.setReqStartDate(sStartDate);

                    ts = rsDetail.getTimestamp(col++);
                    js = rsDetail.getString(col++);
                    if(js == null) js="";

                    sStartDate = "";
                    if(ts != null)
                        sStartDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                    m_jobHist.setActualStartDate(sStartDate);

                    double jdd = rsDetail.getDouble(col++);
                    m_jobHist.setRunDuration(jdd + "");

                    iht = rsDetail.getInt(col++);
                    m_jobHist.setInstID(iht + "");

                    // Session and process IDs are passed as read and may be null, unlike the
                    // string columns that are replaced with "".
                    js = rsDetail.getString(col++);
                    m_jobHist.setSessionID(js);

                    js = rsDetail.getString(col++);
                    m_jobHist.setProcessID(js);

                    jdd = rsDetail.getDouble(col++);
                    m_jobHist.setCpuUsed(jdd + "");

                    js = rsDetail.getString(col++);
                    if(js == null) js = "";
                    m_jobHist.setDetails(js);
                }
                else
                {
                    m_jobHist.setShowDetails(false);
                }

            }
        }
        catch (SQLException e)
        {
            // On a SQL failure the error is handed to the page through the "errors" request
            // attribute. Any fields already set on m_jobHist keep their values.
            Hashtable errorHash = new Hashtable();
            String title = resBundle.getString("ERROR");
            errorHash.put("titleText",  title);
            errorHash.put("mainText", e.toString());
            request.setAttribute("errors", errorHash);

            return;
        }
        finally
        {
            JDBCUtil.close(pstmt, rsDetail);
        }

    }

    public int getLogID(int selRow)
    {
        // This needs m_histList to be populated and selRow to be a valid index into it. The row's
        // log_id must be held as an Integer.
        DictionaryData dict = (DictionaryData)m_histList.getItem(selRow);
        int sel = ((Integer)dict.selectValue(null,"log_id")).intValue();

        return sel;
    }
    /*******************End job history*********/

    public String getViewURL(PageInfo pageInfo)
    {
        // The view URL carries event=view plus schema and job name, and appendParams then copies
        // target and type from the current request.
        HttpServletRequest request = pageInfo.getServletRequest();
        HashMap params_map = new HashMap(3);
        params_map.put ("event", "view");
        params_map.put ("sname", getSchemaName());
        params_map.put ("oname", getJobName());

        String jobViewURL =
          URLUtil.getURL (request.getContextPath() + request.getServletPath() + "/" + "database/instance/schr/job",
                          params_map,
                          null,
                          true);

        jobViewURL = ParamUtil.appendParams (jobViewURL,
                                            "target,type",
                                            request);
        return jobViewURL;
    }
    public void setFromPage(String fromPage)
    {
        m_fromPage = fromPage;
    }
    public String getFromPage()
    {
        return m_fromPage;
    }
    public void setNeedInit(boolean b)
    {
        m_needInit = b;
    }
    public boolean getNeedInit()
    {
        return m_needInit;
    }

    /**
     * The locale is pushed to the initializer and to the schedule beans of both the current and
     * original attributes. Either attribute set may be null, and so may its bean.
     */
    public void setLocale (Locale locale)
    {
        super.setLocale (locale);

        ((DBJobInitializer)getInitializer()).setLocale(locale);
        JobAttributes cur = (JobAttributes)getCurrentAttributes();
        JobAttributes orig = (JobAttributes)getOriginalAttributes();

        if (cur != null)
        {
            if(cur.m_scheduleTypeAttributes.m_scheduleBean != null)
                cur.m_scheduleTypeAttributes.m_scheduleBean.setLocale(locale);
        }

        if (orig != null)
        {
            if(orig.m_scheduleTypeAttributes.m_scheduleBean != null)
                orig.m_scheduleTypeAttributes.m_scheduleBean.setLocale(locale);
        }

    }


    public boolean getJobExist()
    {
        JobAttributes  attr = (JobAttributes)getCurrentAttributes();
        return attr.m_jobExist;
    }

    public boolean isStopExe() {
        boolean isExe = false;
        //Flag of if render the control 'Control Stop if already running' in jobedit.jsp.
        //if the cmdType is 4(change condition), or the cmdType is 1(run/stop)
        //   and the program_type is Executable, then show the control.
        JobAttributes  attr = (JobAttributes)getCurrentAttributes();
        // Command type "4" shows the control without a database lookup. Any type other than "1"
        // hides it.
        if ("4".equals(attr.m_cmdType)) {
            isExe = true;
            return isExe;
        }
        if (!"1".equals(attr.m_cmdType)) {
        	return false;
        }
        //Check the program_type of all_scheduler_program of the job.
        //If it is Executable, the program is an executable.
        //search the program_type from all_scheduler_program where owner = $owner and program_name = $program
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String program = attr.m_program;
        String owner = this.getSchemaName();
        String progTypeSQL = null;
        // The program may be qualified as OWNER.NAME and is split at the first dot. For example,
        // "SCOTT.P1" queries owner SCOTT and program P1; an unqualified name uses this job's
        // schema.
        int dotIdx = program.indexOf(".");
        if (dotIdx != -1) {
            owner = program.substring(0, dotIdx);
            program = program.substring(dotIdx + 1);
        }
        try {
            // decode yields 1 only for EXECUTABLE programs. No row, or a SQL error, leaves the
            // result false.
            progTypeSQL = "SELECT decode(program_type, 'EXECUTABLE', 1, 0) FROM all_scheduler_programs WHERE program_name=? AND owner=? ";
            pstmt = getEMConnection().prepareStatement(progTypeSQL);
            pstmt.setString(1, program);
            pstmt.setString(2, owner);
            rs = pstmt.executeQuery();
            if ( rs != null && rs.next()){

                int col = 1;
                if (rs.getInt(col++) == 1)
                    isExe = true;
            }
        }catch(SQLException sqle){
        }finally{
            JDBCUtil.close(pstmt, rs);
        }

        return isExe;
    }

    public ScheduleType getScheduleTypeBean()
    {
        return m_scheduleType;
    }

    public void revert()
    {
        super.revert();
        // After super.revert() the current attributes hold the reverted values, and the schedule
        // type bean is re-pointed at their schedule type attributes.
        JobAttributes orig = (JobAttributes)getCurrentAttributes();
        //revert schedule type bean
        ScheduleTypeAttributes st = null;
        st = orig.m_scheduleTypeAttributes;
        m_scheduleType.setScheduleTypeAttributes(st);
    }

    public  boolean getIsChain(){
        if ("CHAIN".equals(((JobAttributes)getCurrentAttributes()).m_actionType)) {
            return true;
        }
        return false;
    }

    public void initChain(PageInfo pi, HashMap params)
    {
        String chainName = getChain();
        // A null or empty chain name returns early and leaves m_topoDate unchanged.
        if ((chainName == null) || (chainName.equals("")))
                return;
        String owner = this.getSchemaName();
        int dotIdx = chainName.indexOf(".");
        if (dotIdx != -1) {
            owner = chainName.substring(0, dotIdx);
            chainName = chainName.substring(dotIdx + 1);
        }
        try {
			 // The topology class is loaded by name at run time. Load or instantiation failures
			 // are only logged at debug level and do not stop the method.
			 Class cls = Class.forName("oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoDataSource");
			 IChainTopo chain_topo = (IChainTopo)cls.newInstance();
			 // refresh the chain topology with the given params.
			 chain_topo.refreshChain(pi, getEMConnection(), owner, chainName, null, null, null, null, params);
		} catch (ClassNotFoundException e) {
			m_log.debug("ClassNotFoundException: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("ClassNotFoundException: " + e.getMessage());
		} catch (InstantiationException e) {
			m_log.debug("Can't instantiate class: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("Can't instantiate class: " + e.getMessage());
		} catch (IllegalAccessException e) {
			m_log.debug("Illegal access: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("Illegal access: " + e.getMessage());
		}
        // The timestamp is set even when the topology class could not be loaded.
        m_topoDate = new Date();
        return;

    }
    public boolean getIsChainSupport() {
    	return ChainTopoUtil.isChainSupported();
    }
    public boolean getIsShowChain()
    {

        return getIsChain() && getIsChainSupport();
    }
    public int getRunChainBlockSize() {
        return m_runChainList.getBlockSize();
    }
    public int getRunChainValue() {
        return m_runChainVal;
    }
    /**
     * The minimum matches the initial m_runChainVal of 1.
     */
    public int getRunChainMinValue() {
        return 1;
    }

    public int getRunChainMaxValue() {
        return m_runChainList.getMax();
    }
    public DataObjectList getRunChainList()
    {
        return m_runChainList;
    }
    public DataObjectList getRunChainColFormats()
    {
        GenDataObjectList formatList = new GenDataObjectList(false);
        DictionaryData temp;

        // There are ten text columns at 10% each, filling the full table width.
        for (int i = 1; i <= 10; i++)
        {
            temp = new DictionaryData();
            temp.put("columnDataFormat", "textFormat");
            temp.put("width", "10%");
            formatList.addItem(temp);
        }
        return formatList;
    }
    public DataObjectList getRunChainColHeader()
    {
        return m_runChainList.getColumnData();
    }
    /**
     * This falls back to the key itself when the bundle has no entry for it or maps it to null.
     */
    private String convertState(ResourceBundle res, String key) {
    	String val;
    	try {
    	    val = res.getString(key);
    	} catch (MissingResourceException e) {
    	    return key;
    	}
    	if (val == null) return key;
    	return val;
    }
}
