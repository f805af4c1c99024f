package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.DoubleComparator;
import oracle.sysman.db.adm.util.NamedStringComparator;
import oracle.sysman.db.adm.util.NamedValueComparator;
import oracle.sysman.db.adm.util.TimestampComparator;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.QueueDataSource;
import oracle.sysman.emo.adm.schema.QueueUIDataSource;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class Job extends SchemaObject
{
  private GenDataObjectList m_runChainList = null;
  private GenDataObjectList m_statusList = null;
  private int m_statusVal = 1;
  private String m_logID = "";
  private String m_completedStatus = "";
  private String m_completedDate = "";
  private double m_completedDuration = 0.0D;
  private QueueDataSource m_queueDataSource = null;
  private QueueUIDataSource m_queueUIDataSource = null;
  private String m_queueSearchCriteria = null;

  public DataObjectList getStatusColFormats()
  {
    GenDataObjectList formats = new GenDataObjectList(false);

    DictionaryData format1 = new DictionaryData();
    format1.put("columnDataFormat", "textFormat");
    format1.put("width", "15%");
    formats.addItem(format1);

    DictionaryData format2 = new DictionaryData();
    format2.put("columnDataFormat", "textFormat");
    format2.put("width", "20%");
    formats.addItem(format2);

    DictionaryData format3 = new DictionaryData();
    format3.put("columnDataFormat", "textFormat");
    format3.put("width", "15%");
    formats.addItem(format3);

    DictionaryData format4 = new DictionaryData();
    format4.put("columnDataFormat", "textFormat");
    format4.put("width", "25%");
    formats.addItem(format4);

    DictionaryData format5 = new DictionaryData();
    format5.put("columnDataFormat", "numberFormat");
    format5.put("width", "15%");
    formats.addItem(format5);

    DictionaryData format6 = new DictionaryData();
    format6.put("columnDataFormat", "numberFormat");
    format6.put("width", "15%");
    formats.addItem(format6);

    return formats;
  }

  public DataObjectList getStatusColHeader()
  {
    return this.m_statusList.getColumnData();
  }

  public String getStatusDetailLink(PageInfo pageInfo)
  {
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    String logID = httpServletRequest.getParameter("log_id");
    String schemaName = httpServletRequest.getParameter("sname");
    String jobName = httpServletRequest.getParameter("oname");
    HashMap params = new HashMap(6);
    params.put("event", "viewStatus");
    params.put("pageName", "status");
    params.put("sname", schemaName);
    params.put("oname", jobName);
    params.put("log_id", logID);
    params.put("fromPage", "history");

    String url = URLUtil.getURL(httpServletRequest.getContextPath() + httpServletRequest.getServletPath() + "/" + "database/instance/schr/job", params, null, true);
    url = ParamUtil.appendParams(url, "target,type", httpServletRequest);
    return url;
  }

  /**
   * Loads the overall status, date and duration of one run. When there is no log_id, no
   * connection, no matching row or an SQL error, the fields keep their previous values. Only the
   * first row is read, and an SQL error is reported through the request's errors attribute.
   */
  public void initStatus(PageInfo pageInfo)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());

    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    String logID = httpServletRequest.getParameter("log_id");

    if (logID == null)
    {
      return;
    }
    this.m_logID = logID;

    // Duration is converted to minutes and truncated to two decimals. For example, 1 day 2 hours 3
    // minutes 30 seconds gives 1440 + 120 + 3 + 0.5 = 1563.5. The log date is cast to TIMESTAMP,
    // which drops its zone, so the offset is read separately as text such as +02:00.
    String query = "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE operation='RUN' AND l.log_id = r.log_id AND l.job_name=? AND l.owner=? AND l.log_id=? ";

    EMConnection emConnection = getEMConnection();
    if (emConnection == null)
    {
      return;
    }

    if (emConnection.isVersionEqualOrHigher("10.2"))
    {
      // From 10.2 on, rows are kept by requiring a null job_subname on both views rather than by
      // operation, so only the job's own rows match and rows of chain step sub-jobs are left out.
      query = "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE l.log_id = r.log_id AND l.job_subname is NULL AND r.job_subname is NULL AND l.job_name=? AND l.owner=? AND l.log_id=? ";
    }

    ServletContext servletContext = pageInfo.getServletContext();
    PreparedStatement statement = null;
    OracleResultSet resultSet = null;

    try
    {
      statement = getEMConnection().prepareStatement(query);

      statement.setString(1, getJobName());
      statement.setString(2, getSchemaName());
      statement.setString(3, logID);

      resultSet = (OracleResultSet)statement.executeQuery();
      if ((resultSet != null) && (resultSet.next()))
      {
        int i = 1;
        String status = resultSet.getString(i++);
        if (status == null) {
          status = "";
        }
        Timestamp logTimestamp = resultSet.getTimestamp(i++);
        String timeZone = resultSet.getString(i++);
        if (timeZone == null) {
          timeZone = "";
        }

        String logDate = "";
        if (logTimestamp != null) {
          logDate = NLSUtil.getFormattedDate(servletContext, httpServletRequest, logTimestamp) + " " + timeZone;
        }

        double duration = resultSet.getDouble(i++);

        this.m_completedStatus = status;
        this.m_completedDate = logDate;
        this.m_completedDuration = duration;
      }
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);

      return;
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }
  }

  /**
   * Fills m_statusList with every log row of the requested chain run and returns a map from step
   * name to status. When log_id is missing, the map is empty and the list has no column info.
   */
  public HashMap initStatusDetail(PageInfo pageInfo)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());

    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    this.m_statusList = new GenDataObjectList();
    String requestLogID = httpServletRequest.getParameter("log_id");
    HashMap stepStatus = new HashMap();

    if (requestLogID == null)
    {
      return stepStatus;
    }
    this.m_logID = requestLogID;
    getEMConnection().isVersionEqualOrHigher("10.2");

    // The step name is cut out of additional_info, so STEP_NAME="LOAD" yields LOAD. The UTC date
    // is fetched so the sort column compares instants regardless of each row's offset.
    String query = "SELECT l.job_subname, l.log_id, l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), sys_extract_utc(l.log_date), l.operation, TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2), replace(regexp_substr(to_char(l.additional_info), 'STEP_NAME=\"[^\"]*'),'STEP_NAME=\"','') FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE ";

    query = query + " l.job_name=? " + " AND l.owner=? ";
    // The outer join keeps log rows that have no run details, such as chain-level operations.
    // Their duration comes back null and getDouble reads it as 0.
    query = query + "AND " + " l.log_id = r.log_id(+) ";
    // rows of the chain run itself and of every step run that belongs to it
    query = query + " AND (instr(l.additional_info, 'CHAIN_LOG_ID=\"'||?||'\"')!=0 OR l.log_id=?) ";

    // Ordering by log date makes the first CHAIN_RUN row the earliest one. For stepStatus, a later
    // RUN of the same step overwrites an earlier one, so the latest run's status wins.
    query = query + "ORDER by l.log_date";

    ServletContext servletContext = pageInfo.getServletContext();
    PreparedStatement statement = null;
    OracleResultSet resultSet = null;
    boolean completedFound = false;
    try
    {
      statement = getEMConnection().prepareStatement(query);
      statement.setString(1, getJobName());
      statement.setString(2, getSchemaName());
      statement.setString(3, requestLogID);
      // Both placeholders take the same log id: one matches step rows that point to this chain
      // run, the other matches the chain run's own row.
      statement.setString(4, requestLogID);
      resultSet = (OracleResultSet)statement.executeQuery();
      while ((resultSet != null) && (resultSet.next()))
      {
        int i = 1;
        String subName = resultSet.getString(i++);
        if (subName == null) {
          subName = "";
        }
        String logID = resultSet.getString(i++);
        if (logID == null) {
          logID = "";
        }
        String status = resultSet.getString(i++);
        if (status == null) {
          status = "";
        }
        Timestamp logTimestamp = resultSet.getTimestamp(i++);
        String timeZone = resultSet.getString(i++);
        if (timeZone == null) {
          timeZone = "";
        }

        String logDate = "";
        if (logTimestamp != null) {
          logDate = NLSUtil.getFormattedDate(servletContext, httpServletRequest, logTimestamp) + " " + timeZone;
        }

        Timestamp utcTimestamp = resultSet.getTimestamp(i++);
        String operation = resultSet.getString(i++);
        if (operation == null) {
          operation = "";
        }

        double duration = resultSet.getDouble(i++);
        String stepName = resultSet.getString(i++);
        if (stepName == null) {
          stepName = "";
        }
        DictionaryData row = new DictionaryData();

        row.put("log_id", new Integer(logID));
        row.put("step_name", stepName);
        row.put("operation", operation);
        row.put("run_duration", new StringBuffer().append(duration).append("").toString());
        row.put("log_date", logDate);
        // The sort column holds the UTC timestamp, or a single space when the database returned
        // none.
        if (utcTimestamp == null)
          row.put("log_date_ts", " ");
        else {
          row.put("log_date_ts", utcTimestamp);
        }
        row.put("completion_status", status);
        row.put("operation", operation);
        row.put("histDest", getEditHistLink(pageInfo, logID, "history", getStatusDetailLink(pageInfo)));
        this.m_statusList.addItem(row);

        // the first chain run row of the job itself gives the overall result
        if ((!completedFound) && ((subName == null) || (subName.equals(""))) && ("CHAIN_RUN".equals(operation)))
        {
          this.m_completedStatus = status;
          this.m_completedDate = logDate;
          this.m_completedDuration = duration;
          completedFound = true;
        }

        if ((stepName != null) && (!stepName.equals("")) && ("RUN".equals(operation)))
        {
          stepStatus.put(stepName, status);
        }
      }
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }
    // The order of these headers must match the six entries of getStatusColFormats, which are
    // positional.
    ColumnInfo[] columns = new ColumnInfo[6];

    columns[0] = new ColumnInfo(bundle.getString("STATUS"), new NamedStringComparator("completion_status"), true);

    columns[1] = new ColumnInfo(bundle.getString("STEP_NAME"), new NamedStringComparator("step_name"), true);

    columns[2] = new ColumnInfo(bundle.getString("OPERATION"), new NamedStringComparator("operation"), true);

    columns[3] = new ColumnInfo(bundle.getString("LOG_DATE"), new TimestampComparator("log_date_ts"), true);

    columns[4] = new ColumnInfo(bundle.getString("DURATION"), new DoubleComparator("duration"), true);

    columns[5] = new ColumnInfo(bundle.getString("LOG_ID"), new NamedValueComparator("log_id"), true);

    this.m_statusList.setColumnInfo(columns);
    this.m_statusList.setBlockSize(25);
    // m_statusVal is 1-based while the list start is 0-based, so the default of 1 shows rows from
    // index 0, 25 per block.
    this.m_statusList.setStart(this.m_statusVal - 1);

    return stepStatus;
  }

  public String getCompletedStatus()
  {
    return this.m_completedStatus;
  }

  public String getCompletedDate()
  {
    return this.m_completedDate;
  }

  public double getCompletedDuration()
  {
    return this.m_completedDuration;
  }

  /**
   * index points into m_runChainList. Nothing happens when that list is not built yet or the index
   * has no item.
   */
  public void stopStep(PageInfo pageInfo, int index)
  {
    if (this.m_runChainList == null)
    {
      return;
    }
    DictionaryData item = (DictionaryData)this.m_runChainList.getItem(index);
    if (item == null)
    {
      return;
    }
    String jobSubName = (String)item.selectValue(null, "jobSubName");
    String schemaName = getSchemaName();
    String jobName = getJobName();
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();

    // The name is schema.job, plus .subname when the item runs as a sub-job; each part is quoted
    // by BeanUtils.addQuotes.
    String fullJobName = BeanUtils.addQuotes(schemaName) + "." + BeanUtils.addQuotes(jobName);
    if ((jobSubName != null) && (!jobSubName.equals("")))
    {
      fullJobName = fullJobName + "." + BeanUtils.addQuotes(jobSubName);
    }

    // force => TRUE makes the stop forceful rather than an orderly one.
    String sql = "BEGIN \n  dbms_scheduler.stop_job( job_name => ?, force => TRUE); \nEND;\n";
    boolean failed = false;
    PreparedStatement statement = null;
    try
    {
      EMConnection emConnection = getEMConnection();
      statement = emConnection.prepareStatement(sql);
      statement.clearParameters();
      statement.setString(1, fullJobName);
      statement.execute();
      emConnection.commit();
    }
    catch (SQLException e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    catch (Exception e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      if (e != null) {
        errors.put("mainText", e.toString());
      }
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement);
    }

    // The run list is rebuilt only after success, so the page shows the new step states. On
    // failure it keeps its old contents and only the error is shown.
    if (!failed)
    {
      initRunChain(pageInfo);
      ResourceBundle bundle = NLSUtil.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), httpServletRequest);
      ResourceBundle objectBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), httpServletRequest);
      String message = new MessageFormat(bundle.getString("JOB_STOP")).format(new Object[] { fullJobName });
      Hashtable confirmation = new Hashtable();
      confirmation.put("titleText", objectBundle.getString("CONFIRMATION"));
      confirmation.put("mainText", message);
      httpServletRequest.setAttribute("info", confirmation);
    }
  }

  /**
   * Works like stopStep but targets one step, by the step_name of the item, inside the running
   * chain.
   */
  public void restartStep(PageInfo pageInfo, int index)
  {
    if (this.m_runChainList == null)
    {
      return;
    }
    DictionaryData item = (DictionaryData)this.m_runChainList.getItem(index);
    if (item == null)
    {
      return;
    }
    String jobSubName = (String)item.selectValue(null, "jobSubName");
    String stepName = (String)item.selectValue(null, "step_name");
    String schemaName = getSchemaName();
    String jobName = getJobName();
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();

    String fullJobName = BeanUtils.addQuotes(schemaName) + "." + BeanUtils.addQuotes(jobName);
    if ((jobSubName != null) && (!jobSubName.equals("")))
    {
      fullJobName = fullJobName + "." + BeanUtils.addQuotes(jobSubName);
    }

    // resetting the step state lets the running chain start it again
    String sql = "BEGIN \n DBMS_SCHEDULER.ALTER_RUNNING_CHAIN( job_name  => ?, step_name => ?, attribute => 'STATE', value => 'NOT_STARTED' );END;\n";
    boolean failed = false;
    PreparedStatement statement = null;
    try
    {
      EMConnection emConnection = getEMConnection();
      statement = emConnection.prepareStatement(sql);
      statement.clearParameters();
      statement.setString(1, fullJobName);
      statement.setString(2, stepName);
      statement.execute();
      emConnection.commit();
    }
    catch (SQLException e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    catch (Exception e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      if (e != null) {
        errors.put("mainText", e.toString());
      }
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement);
    }

    if (!failed)
    {
      initRunChain(pageInfo);
      ResourceBundle bundle = NLSUtil.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), httpServletRequest);
      ResourceBundle objectBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), httpServletRequest);
      String message = new MessageFormat(bundle.getString("CHAIN_STEP_RESTART")).format(new Object[] { stepName });
      Hashtable confirmation = new Hashtable();
      confirmation.put("titleText", objectBundle.getString("CONFIRMATION"));
      confirmation.put("mainText", message);
      httpServletRequest.setAttribute("info", confirmation);
    }
  }

  /**
   * In edit mode the dialog gets the schema and job names so it refers to the existing job. The
   * trailing return false keeps the link from also navigating.
   */
  public String getSelectAgentURL(PageInfo pageInfo)
  {
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    String state = "create";
    if (!isCreating())
    {
      state = "edit";
      params.put("sname", getSchemaName());
      params.put("oname", getJobName());
    }
    params.put("event", "selectAgent");
    params.put("state", state);
    String url = URLUtil.getURL("job", params, null, true);
    return "javascript:openWindow(window, '" + ParamUtil.appendParams(url, "target,type", httpServletRequest) + "',"
      + "'lovWindow'," + "{width:700, height:500}," + "true," + "'dialog'," + "myCallBack);" + "return false;";
  }

  /**
   * Created on first use with the search criteria current at that moment. A later criteria change
   * is not applied until resetQueueDataSource runs.
   */
  public QueueDataSource getRealQueueDataSource()
  {
    if (this.m_queueDataSource == null)
    {
      this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
      this.m_queueDataSource.setLocale(getLocale());
    }
    return this.m_queueDataSource;
  }

  public QueueUIDataSource getQueueDataSource()
  {
    // This also replaces m_queueDataSource, so the UI source and getRealQueueDataSource then share
    // one instance.
    if (this.m_queueUIDataSource == null)
    {
      this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
      this.m_queueDataSource.setLocale(getLocale());
      this.m_queueUIDataSource = new QueueUIDataSource(this.m_queueDataSource);
    }
    return this.m_queueUIDataSource;
  }

  public Vector getQueueNames()
  {
    if (this.m_queueDataSource == null)
    {
      resetQueueDataSource();
    }
    return this.m_queueDataSource.getQueueNames();
  }

  /**
   * Drops both cached sources and rebuilds them over the current connection, criteria and locale.
   * Call it after setQueueSearchCriteria for the new criteria to apply.
   */
  public void resetQueueDataSource()
  {
    this.m_queueDataSource = null;
    this.m_queueUIDataSource = null;
    this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
    this.m_queueUIDataSource = new QueueUIDataSource(this.m_queueDataSource);
    this.m_queueDataSource.setLocale(getLocale());
  }

  public String getQueueSearchCriteria()
  {
    return this.m_queueSearchCriteria;
  }

  public void setQueueSearchCriteria(String m_queueSearchCriteria)
  {
    this.m_queueSearchCriteria = m_queueSearchCriteria;
  }
}
