package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.inst.schr.JobsBean;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.DoubleComparator;
import oracle.sysman.db.adm.util.NamedStringComparator;
import oracle.sysman.db.adm.util.NamedValueComparator;
import oracle.sysman.db.adm.util.TimestampComparator;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Schema-object view of a scheduler job: loads the steps of its running chain into a sortable
 * list, and changes a running chain's steps through dbms_scheduler.
 */
public class Job extends SchemaObject
{
  //attributes for the running chain
  private GenDataObjectList m_runChainList=null;
  /**
   * One-based position of the first row shown in the running-chain table. initRunChain converts it
   * to the list's zero-based start.
   */
  private int m_runChainVal          = 1;

  private GenDataObjectList m_refreshChoiceList=null;
  /**
   * The default "RT" is the jval of the manual refresh entry built in getRefreshChoiceList.
   */
  private String m_refreshChoice = "RT";
  private boolean m_isShowTopo = true;
  private Date  m_topoDate = null;
  private boolean m_isStatusShowTopo = true;

  private GenDataObjectList m_statusList=null;
  private int m_statusVal = 1;

/**
 * Loads the steps of the running chain of the job
 *
 * @return a HashMap mapping step name to step state
 */
  public HashMap initRunChain(PageInfo pageInfo)
  {
    ResourceBundle messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    PreparedStatement pstmt = null;
    OracleResultSet rset = null;

    m_runChainList = new GenDataObjectList();

    HashMap stateMap = new HashMap();
    try
    {
      ServletContext ctx = pageInfo.getServletContext();
      HttpServletRequest req = pageInfo.getServletRequest();
      // CAST to TIMESTAMP drops the zone, so the TZH:TZM offset is fetched separately and appended
      // to the displayed start date. Duration becomes minutes truncated to two decimals: 1 day 2 h
      // 3 min 30 s gives 1440 + 120 + 3 + 0.5 = 1563.5.
      String sql = "SELECT step_name, chain_owner, chain_name, state, error_code, CAST(start_date AS TIMESTAMP), to_char(start_date, 'TZH:TZM'), "+
                   "TRUNC(EXTRACT(DAY FROM duration)*24*60+EXTRACT(HOUR FROM duration)*60+EXTRACT(MINUTE FROM duration)+"+
                   "EXTRACT(SECOND FROM duration)/60,2),  skip, pause, step_job_subname, step_job_log_id, job_subname FROM all_scheduler_running_chains WHERE job_name=? AND owner=?";
      pstmt = getEMConnection().prepareStatement(sql);
      pstmt.setString(1, getJobName());
      pstmt.setString(2, getSchemaName());


      rset = (OracleResultSet) pstmt.executeQuery();
      ArrayList stepNameList = new ArrayList();

      while (rset != null && rset.next())
      {
        int selectIdx = 1;
        String stepName, chainOwner, chainName, state, errorCode, startDate, duration, skip, pause, logId, jobSubName;
        Timestamp ts;
        // Layout read by getIdStateMap: [0] job_subname, [1] step_name, [2] step_job_subname, [3]
        // raw state.
        String[] stateObj = new String[4];

        DictionaryData row = new DictionaryData();

        stepName = rset.getString(selectIdx++);
        if (stepName == null)
          stepName = "";
        row.put("step_name", stepName);
        stateObj[1] = stepName;

        chainOwner = rset.getString(selectIdx++);
        if (chainOwner == null)
           chainOwner = "";
        row.put("chain_owner", chainOwner);

        chainName = rset.getString(selectIdx++);
        if (chainName == null)
           chainName = "";
        row.put("chain_name", chainName);

        state = rset.getString(selectIdx++);
        if (state == null)
           state = "";
        // The table gets the converted label, but the state map keeps the raw state in
        // stateObj[3].
        row.put("state", convertState(messageBundle, state));
        stateObj[3] = state;

        errorCode = rset.getString(selectIdx++);
        // A non-empty code is stored as an Integer so the ERROR_CODE column sorts by number.
        if (errorCode == null || errorCode.equals(""))
          row.put("error_code", "");
        else
          row.put("error_code", new Integer(errorCode));

        ts=rset.getTimestamp(selectIdx++);
        String timeZone = rset.getString(selectIdx++);
        if(timeZone == null)
          timeZone = "";
        startDate = "";
        if (ts != null)
          startDate = NLSUtil.getFormattedDate(ctx, req, ts)  + " "  + timeZone;
        row.put("start_date", startDate);
        // start_date is a display string, so sorting uses the raw Timestamp kept under
        // start_date_ts.
        if(ts == null)
          row.put("start_date_ts", " ");
        else
          row.put("start_date_ts", ts);

        duration = rset.getString(selectIdx++);
        if (duration == null)
           duration = "";
        row.put("duration", duration);

        skip = rset.getString(selectIdx++);
        if (skip == null)
           skip = "";
        row.put("skip", skip);

        pause = rset.getString(selectIdx++);
        if (pause == null)
           pause = "";
        row.put("pause", pause);

        m_runChainList.addItem(row);

        // This is the step_job_subname column, not the chain name. It lets nested rows find this
        // step as their parent.
        chainName = rset.getString(selectIdx++);
        if(chainName == null)
          chainName="";
        stateObj[2] = chainName;

        logId = rset.getString(selectIdx++);
        if (logId == null || logId.equals(""))
          row.put("log_id", "");
        else
        {
          try
          {
            // The history link is added only when the log id parses as an int. Otherwise log_id is
            // blank and there is no histDest.
            int logId1 = Integer.parseInt(logId);
            row.put("log_id", new Integer(logId1));
            row.put("histDest",getEditHistLink(pageInfo, logId, "running", null));
          }
          catch (Exception e)
          {
            row.put("log_id","");
          }
        }

        jobSubName = rset.getString(selectIdx++);

        if(jobSubName == null)
          jobSubName = "";
        row.put("jobSubName", jobSubName);
        stateObj[0] = jobSubName;
        stepNameList.add(stateObj);
      }

      stateMap = getIdStateMap(stepNameList);
    }
    catch (java.sql.SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", messageBundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
    finally
    {
       JDBCUtil.close(pstmt, rset);
    }
    ColumnInfo[] colInfo = new ColumnInfo[10];
    colInfo[0] = new ColumnInfo(messageBundle.getString("STATE"), new NamedStringComparator("state"), true);
    colInfo[1] = new ColumnInfo(messageBundle.getString("STEP_NAME"), new NamedStringComparator("step_name"), true);
    colInfo[2] = new ColumnInfo(messageBundle.getString("CHAIN_OWNER"), new NamedStringComparator("chain_owner"), true);
    colInfo[3] = new ColumnInfo(messageBundle.getString("CHAIN_NAME"), new TimestampComparator("chain_name"), true);
    colInfo[4] = new ColumnInfo(messageBundle.getString("ERROR_CODE"), new NamedValueComparator("error_code"), true);
    colInfo[5] = new ColumnInfo(messageBundle.getString("START_DATE"), new TimestampComparator("start_date_ts"), true);
    colInfo[6] = new ColumnInfo(messageBundle.getString("DURATION"), new DoubleComparator("duration"), true);
    colInfo[7] = new ColumnInfo(messageBundle.getString("SKIP"), new NamedStringComparator("skip"), true);
    colInfo[8] = new ColumnInfo(messageBundle.getString("PAUSE"), new NamedStringComparator("pause"), true);
    colInfo[9] = new ColumnInfo(messageBundle.getString("LOG_ID"), new NamedValueComparator("log_id"), true);

    m_runChainList.setColumnInfo(colInfo);
    m_runChainList.setSortState(1, false);
    m_runChainList.setBlockSize(25);
    // Converts the one-based m_runChainVal to the list's zero-based start.
    m_runChainList.setStart(m_runChainVal-1);

    return stateMap;
  }


  /**
   * Builds a map from dotted step path to raw state. Rows with an empty job_subname are top-level
   * and are keyed by step name. Other rows are keyed "parent.step", where the parent is found by
   * their job_subname. Example: top step A with step_job_subname S1 and a row B whose job_subname
   * is S1 gives keys "A" and "A.B". Matched rows are removed from the list passed in.
   */
  public HashMap getIdStateMap(ArrayList stepNameList){
    HashMap stepToIdMap = new HashMap();
    HashMap stepNameToStateMap = new HashMap();
    if (stepNameList != null)
    {
      // top-level steps have no job subname
      int totalBody = stepNameList.size();
      int x = 0;
      while (x < totalBody)
      {
        String []  stepIdState = (String []) stepNameList.get(x);
        if( (stepIdState[0] == null) || stepIdState[0].equals(""))
        { stepNameToStateMap.put(stepIdState[1], stepIdState[3]);
          // After a removal x stays the same, because the next row has moved into this index.
          stepNameList.remove(x);
          totalBody--;
          if ((stepIdState[2] != null) && !(stepIdState[2].equals("")))
          {
             // Records which path a sub-job belongs to, so its steps can be prefixed with that
             // path.
             stepToIdMap.put(stepIdState[2], stepIdState[1]);
          }
        }
        else x++;
      }
      // resolve nested steps until no more can be attached to a known parent
      int bodyNo = stepNameList.size();
      // Runs several passes because a child can come before its parent in the list. A pass that
      // attaches nothing ends the loop. Rows whose parent never appears are left in the list and
      // are missing from the result.
      while(bodyNo > 0 )
      {
        int i = 0, prevSize = bodyNo;
        while(i < bodyNo)
        {
          String []  stepIdState = (String []) stepNameList.get(i);
          String parent = (String)stepToIdMap.get(stepIdState[0]);
          if(parent == null)
           i++;
          else{
             String stepName = parent + "." + stepIdState[1];
             stepNameToStateMap.put(stepName, stepIdState[3]);
             stepNameList.remove(i);
             bodyNo--;
             if ((stepIdState[2] != null) && !(stepIdState[2].equals("")))
             {
                stepToIdMap.put(stepIdState[2], stepName);
             }
          }
        }
        if (prevSize == bodyNo)
          break;
      }
    }
    return stepNameToStateMap;
  }

/**
 * Gets the refresh Choice List
 *
 * @return a GenDataObjectList containing the refresh choices
 */
  public GenDataObjectList getRefreshChoiceList()
  {
    ResourceBundle messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    m_refreshChoiceList = new GenDataObjectList(false);

    DictionaryData refreshRate1 = new DictionaryData();
    refreshRate1.put("jtext", messageBundle.getString("REAL_TIME_1MIN"));
    refreshRate1.put("jval", "RT_60");
    m_refreshChoiceList.addItem(refreshRate1);

    DictionaryData refreshRateManual = new DictionaryData();
    refreshRateManual.put("jtext", messageBundle.getString("REAL_TIME_MANUAL"));
    refreshRateManual.put("jval", "RT");
    m_refreshChoiceList.addItem(refreshRateManual);

    return m_refreshChoiceList;
  }
/**
 * Sets the refresh choice
 *
 * @param state the refresh choice
 */
  public void setRefreshChoice(String state)
  {
    m_refreshChoice = state;
  }

/**
 * Gets the refresh choice
 *
 * @return the refresh choice
 */
  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setShowTopo(boolean val)
   {
      m_isShowTopo = val;
   }

   public Date getTopoDate()
   {
      return m_topoDate;
   }

   public boolean getShowTopo()
   {
      return m_isShowTopo;
   }
   public void setStatusShowTopo(boolean val)
   {
      m_isStatusShowTopo = val;
   }


   public boolean getStatusShowTopo()
   {
      return m_isStatusShowTopo;
   }



   /**
    * Asks the scheduler to re-evaluate the job's running chain. The job name is passed as quoted
    * "schema"."job". On success the chain list is reloaded and a confirmation goes into the "info"
    * request attribute. On failure only "errors" is set.
    */
   public void evalRunningChain(PageInfo pageInfo)
   {
     HttpServletRequest req = pageInfo.getServletRequest();
     String jobName =  new StringBuffer().append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getJobName())).toString();
     String dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.evaluate_running_chain( "
                     + "job_name => ?"
                     + "); \n"
                     + "END;\n";

      ResourceBundle messageBundle;
      ResourceBundle schMessageBundle;

      PreparedStatement pstmt = null;
      boolean error = false;
      try
      {
          EMConnection conn = getEMConnection();
          pstmt = conn.prepareStatement(dbmsStmt);
          pstmt.clearParameters();
          pstmt.setString(1, jobName);
          pstmt.execute();
          conn.commit();
      }
      catch (java.sql.SQLException e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          errors.put("mainText", e.toString());
          req.setAttribute("errors", errors);
      }
      catch (Exception e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          if (e != null)
          {
              errors.put("mainText", e.toString());
          }
          req.setAttribute("errors", errors);
      } finally
      {
          JDBCUtil.close(pstmt);
      }
      if (!error)
      {
          initRunChain(pageInfo);

          messageBundle = NLSUtil.getBundle(JobsMsg.class.getName(), req);
          schMessageBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);

          MessageFormat fmt = null;

          String mainText = new MessageFormat(messageBundle.getString("EVALUATE_CHAIN_MSG")).format(new Object[]{jobName});

          Hashtable info = new Hashtable();
          info.put("titleText", schMessageBundle.getString("CONFIRMATION"));
          info.put("mainText", mainText);

          req.setAttribute("info", info);

      }
   }





   /**
    * Flips the skip or pause flag of the step at index in the list last loaded by initRunChain.
    * Does nothing if the list was never loaded or the index has no row.
    */
   public  void alterRunningChain(PageInfo pageInfo, int index, boolean isSkip)
   {
     if(m_runChainList == null)
          return;
      DictionaryData rdo = (DictionaryData)m_runChainList.getItem(index);
      if (rdo == null)
          return;
      String jobSubName = (String)rdo.selectValue(null, "jobSubName");
      String step = (String)rdo.selectValue(null, "step_name");
      boolean newVal = false;
      String currVal = "";
      if(isSkip)
         currVal =  (String)rdo.selectValue(null, "skip");
      else
         currVal =  (String)rdo.selectValue(null, "pause");

      String schemaName = getSchemaName();
      String name = getJobName();
      // toggle the current value
      if( "FALSE".equals(currVal))
           newVal = true ;

      HttpServletRequest req = pageInfo.getServletRequest();
      String jobName =  new StringBuffer().append(BeanUtils.addQuotes(schemaName)).append(".").append(BeanUtils.addQuotes(name)).toString();
       // A step in a nested chain is addressed as "schema"."job"."subname".
       if ((jobSubName != null) && !(jobSubName.equals("")))
        jobName = new StringBuffer().append(jobName).append(".").append(BeanUtils.addQuotes(jobSubName)).toString();


      String dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.alter_running_chain( "
                     + "job_name => ?, step_name => ?, attribute => ?, value => TRUE); \n"
                     + "END;\n";
       // The boolean is written into the statement text instead of bound, so each value has its
       // own statement text.
       if(newVal == false ) {
      dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.alter_running_chain( "
                     + "job_name => ?, step_name => ?, attribute => ?, value => FALSE); \n"
                     + "END;\n";
       }

      ResourceBundle messageBundle;
      ResourceBundle schMessageBundle;

      PreparedStatement pstmt = null;
      boolean error = false;
      try
      {
          EMConnection conn = getEMConnection();
          pstmt = conn.prepareStatement(dbmsStmt);
          pstmt.clearParameters();
          pstmt.setString(1, jobName);
          pstmt.setString(2, step);
          if(isSkip)
             pstmt.setString(3, "skip");
          else
             pstmt.setString(3, "pause");
          pstmt.execute();
          conn.commit();
      }
      catch (java.sql.SQLException e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          errors.put("mainText", e.toString());
          req.setAttribute("errors", errors);
      }
      catch (Exception e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          if (e != null)
          {
              errors.put("mainText", e.toString());
          }
          req.setAttribute("errors", errors);
      } finally
      {
          JDBCUtil.close(pstmt);
      }
      if (!error)
      {
          // Reloaded only after a commit that succeeded, so the table shows the changed flag.
          initRunChain(pageInfo);

          messageBundle = NLSUtil.getBundle(JobsMsg.class.getName(), req);
          schMessageBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);

          MessageFormat fmt = null;
          if(isSkip)
           fmt =  new MessageFormat(messageBundle.getString("SKIP_CHANGE"));
          else
           fmt =  new MessageFormat(messageBundle.getString("PAUSE_CHANGE"));

          String mainText = fmt.format(new Object[]{step});

          Hashtable info = new Hashtable();
          info.put("titleText", schMessageBundle.getString("CONFIRMATION"));
          info.put("mainText", mainText);

          req.setAttribute("info", info);

      }
    }

    private String getOwnerUrl(PageInfo pageInfo, String cancelUrl)
    {

      HttpServletRequest req = pageInfo.getServletRequest();
      String url ="";
      String sname = getSchemaName();
      String target = req.getParameter("target");
      String type = req.getParameter("type");
      // If either request parameter is missing, both are passed as empty.
      if(target == null || type == null)
      { target = ""; type = "";}
      url = LinkingUtil.getObjectURL("view", "", sname, "USER", "", cancelUrl, target, type);
      return url;
    }

    public String getViewRunOwnerUrl(PageInfo pageInfo) {
     String owner= "";
      HttpServletRequest req = pageInfo.getServletRequest();
      owner = getOwnerUrl(pageInfo, JobsBean.getViewRunURL(pageInfo,getSchemaName(), getJobName()));
      return owner;
    }

    public String getViewOwnerUrl(PageInfo pageInfo) {
       String owner= "";
       HttpServletRequest req = pageInfo.getServletRequest();
       owner = getOwnerUrl(pageInfo, JobsBean.getEventURL(pageInfo,getSchemaName(), getJobName(), "view"));
      return owner;
    }

    /**
     * Returns null unless cmdType is "5" (chain view link) or "1" (program view link).
     */
    private String getCmdUrl(PageInfo pageInfo, String cancelUrl)
    {
      String cmdUrl = null;
      HttpServletRequest req = pageInfo.getServletRequest();
      String cmdType = getCmdType();
      String ctxPath = req.getContextPath();
      String servPath = req.getServletPath();
      if ("5".equals(cmdType))
      {
          String schrObj = getChain();
          if(schrObj == null) schrObj = "";
          String oName = schrObj;
          String sName = getSchemaName();
          // A chain given as "schema.name" is split at the first dot. A name without a dot uses
          // the job's schema.
          int pos = schrObj.indexOf(".");
          if (pos != -1)
          {
              sName = schrObj.substring(0, pos);
              oName = schrObj.substring(pos + 1);
          }
          HashMap params0 = new HashMap(4);
          params0.put("event", "view");
          params0.put("sname", sName);
          params0.put("oname", oName);
          params0.put("cancelURL", cancelUrl);
          cmdUrl = URLUtil.getURL(ctxPath+servPath + "/" + "database/instance/schr/chain", params0, null, true);
          cmdUrl = ParamUtil.appendParams(cmdUrl, "target,type", req);

      }
      else if ("1".equals(cmdType))
      {
          String schrObj = getProgram();
          if(schrObj == null) schrObj = "";
          String oName = schrObj;
          HashMap params0 = new HashMap(3);
          params0.put("event", "view");
          params0.put("oname", oName);
          params0.put("cancelURL", cancelUrl);
          cmdUrl = URLUtil.getURL(ctxPath+servPath + "/" + "database/instance/schr/program", params0, null, true);
          cmdUrl = ParamUtil.appendParams(cmdUrl, "target,type", req);
      }
      return cmdUrl;
    }


     public String getViewRunCmdUrl(PageInfo pageInfo)
    {
      HttpServletRequest req = pageInfo.getServletRequest();
      return getCmdUrl(pageInfo, JobsBean.getViewRunURL(pageInfo,getSchemaName(), getJobName()));
    }

    public String getViewCmdUrl(PageInfo pageInfo){
     HttpServletRequest req = pageInfo.getServletRequest();
      return getCmdUrl(pageInfo, JobsBean.getEventURL(pageInfo,getSchemaName(), getJobName(), "view"));
    }

    /**
     * m_statusList starts as null, so these calls need the status list to be set first.
     */
    public int getStatusBlockSize()
   { return m_statusList.getBlockSize();
   }
   public int getStatusValue()
   {
      return m_statusVal;
   }
   public int getStatusMinValue()
   { return 1;
   }
   public int getStatusMaxValue()
   { return m_statusList.getMax();
   }

    public DataObjectList getStatusList()
    {
       return m_statusList;
   }
}
