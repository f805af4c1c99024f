package oracle.sysman.emo.adm.instance.scheduler;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.adm.util.NamedStringComparator;
import oracle.sysman.db.adm.util.NamedValueComparator;
import oracle.sysman.db.adm.util.TimestampComparator;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.JDBCUtil;

public class Job extends SchemaObject
{
  /**
   * Each list stays null until it is built. Each *Val is the 1-based first row shown for its list.
   */
  private GenDataObjectList m_inlineArgList = null;
  private int               m_inlineArgVal  = 1;
  private GenDataObjectList m_histList      = null;
  private int               m_histVal       = 1;
  private JobHist           m_jobHist       = null;
  private GenDataObjectList m_runChainList  = null;
  private int               m_runChainVal   = 1;
  private GenDataObjectList m_statusList    = null;
  private int               m_statusVal     = 1;
  /**
   * This is the log id whose status detail is loaded. It is compared with the request's log_id to
   * decide whether to rebuild.
   */
  private String            m_logID         = "";
  public  void showProgArg()
  {
    JobAttributes        attr        = (JobAttributes) getCurrentAttributes();
    attr.m_progArgList  = new GenDataObjectList();
    attr.m_progArgVal   = 1;
    attr.m_progArgList.setStart(0);
    // The list is reset before this check, so command types other than "1" and "3" always end with
    // an empty argument list.
    if( !"1".equals(getCmdType()) && !"3".equals(getCmdType()))
      return;
    PreparedStatement ps     = null;
    ResultSet         rs     = null;

   if( "3".equals(getCmdType()))  // store proc
   {
    String      procName = getProc();
    if(procName == null || procName.equals(""))
      return;
    String      conOwner = getSchemaName();
    String      objName  = procName;
    // The name is split at the first dot only: "A.B" gives owner A and object B. Without a dot,
    // the job's schema is the owner.
    int p = procName.indexOf(".");
    if(p != -1){
      conOwner = procName.substring(0, p);
      objName  = procName.substring(p + 1);
    }
    try
    {
      StringBuffer sbSql = new StringBuffer("SELECT count(1)");
      sbSql.append(" FROM all_arguments");
      sbSql.append(" WHERE owner = ?");
      sbSql.append(" AND object_name = ?");
      // Only IN arguments of standalone procedures are counted. Each row carries just a 1-based
      // order.
      sbSql.append(" AND in_out = 'IN'");
      sbSql.append(" AND package_name is null");
      ps   = getEMConnection().prepareStatement(sbSql.toString());
      ps.setString(1, conOwner);
      ps.setString(2, objName);
      rs = ps.executeQuery();
      int     num   = 0;
      if(rs != null && rs.next())
        num = rs.getInt(1);
      for(int i=0; i<num; i++)
      {
        DictionaryData  dd    = new DictionaryData();
        dd.put( "order",    (i+1)+"" );
        attr.m_progArgList.addItem(dd);
      }
    }

    catch(SQLException sqle)
    {
      // On a query error the list keeps the rows added so far, possibly none, and no error is
      // reported.
      return;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    return;
   }
   else
   {
    String      progName = getProgram();
    if(progName == null || progName.equals(""))
      return;
    String      conOwner = getSchemaName();
    String      objName  = progName;
    int p = progName.indexOf(".");
    if(p != -1){
      conOwner = progName.substring(0, p);
      objName = progName.substring(p + 1);
    }
    try
    {
      // NVL turns a missing position into -1, which sorts those arguments first and is shown
      // blank. The binds here are name first, then owner, the reverse of the procedure query.
      ps = getEMConnection().prepareStatement("SELECT argument_name, NVL(argument_position, -1) ap, argument_type, default_value FROM  all_scheduler_program_args WHERE program_name = ? AND owner = ? order by ap");
      ps.setString(1, objName);
      ps.setString(2, conOwner);
      rs = ps.executeQuery();
      int     idx   = 0;
      while(rs != null && rs.next())
      {
        idx = 1;
        DictionaryData  dd    = new DictionaryData();
        String  name  = rs.getString(idx++);
        dd.put( "name",     (name == null) ? "" : name );
        int     order = rs.getInt(idx++);
        dd.put( "order",    (order == -1) ? "" : order+"" );
        String  typeN = rs.getString(idx++);
        dd.put( "type",     (typeN == null) ? "" : typeN );
        String  defVal = rs.getString(idx++);
        dd.put( "defVal",   (defVal == null) ? "" : defVal );
        // Every program argument starts out using its default value.
        dd.put( "use_default", "TRUE");
        attr.m_progArgList.addItem(dd);
      }
    }

    catch(SQLException sqle)
    {
      return;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
   }

  }

  public DataObjectList getProgArgColFormats()
  {
   // The five widths follow the getProgArgHeader column order: name, order, option, value, type.
   // Together they total 95%.
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "15%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "5%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "35%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   return colForm;
  }

  public DataObjectList getProgArgHeader()
  {
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
							getLocale());
    GenDataObjectList  cols    = new GenDataObjectList(false);
    DictionaryData     dd      = new DictionaryData();
    dd.put("text", rb.getString("NAME"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("ORDER"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("OPTION"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("VALUE"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("TYPE"));
    cols.addItem(dd);
    return cols;
  }



  public int getInlineArgValue(){return m_inlineArgVal;}
  public int getInlineArgMinValue(){return 1;}
  /**
   * These read m_inlineArgList, which exists only after getInlineArgList has run.
   */
  public int getInlineArgBlockSize(){return m_inlineArgList.getMax();}
  public int getInlineArgMaxValue(){return m_inlineArgList.getMax();}

  public DataObjectList getInlineArgList()
  {
   // Every call resets the view to the first row. The list is created once, holding a single empty
   // row.
   m_inlineArgVal = 1;
   if(m_inlineArgList == null)
   {
     m_inlineArgList = new GenDataObjectList();
     DictionaryData  dd = new DictionaryData();
     m_inlineArgList.addItem(dd);
   }
   m_inlineArgList.setStart(m_inlineArgVal - 1);
   return m_inlineArgList;
  }

  public DataObjectList getInlineArgColFormats()
  {
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "80%");
   colForm.addItem(dd);
   return colForm;
  }

  public DataObjectList getInlineArgHeader()
  {
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    GenDataObjectList  cols = new GenDataObjectList(false);
    DictionaryData     dd   = new DictionaryData();
    dd.put("text", rb.getString("ORDER"));
    cols.addItem(dd);

    dd        = new DictionaryData();
    dd.put("text", rb.getString("VALUE"));
    cols.addItem(dd);
    return cols;
  }



  /**
   * Messages are added keyed by field name. Entries already in errors are kept.
   */
  public void validate(Hashtable errors)
  {
    ResourceBundle  rb  = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    //name null or ""
    String          name = getJobName();
    if(name == null || name.equals(""))
      errors.put("jobName", rb.getString("NAME_SPECIFY"));

    //schema null or ""
    name = getSchemaName();
    if(name == null || name.equals(""))
      errors.put("schemaName", rb.getString("OWNER_SPECIFY"));
  }
  public String getDestination(){return "job";}

  /**
   * Only the three exact DBMS_SCHEDULER constants map to a label. Any other value, including null,
   * shows blank.
   */
  public String getDisplayLoggingLevel()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    if("DBMS_SCHEDULER.LOGGING_FULL".equals(attr.m_loggingLevel))
      return rb.getString("FULL");
    else if("DBMS_SCHEDULER.LOGGING_RUNS".equals(attr.m_loggingLevel))
      return rb.getString("RUNS");
    else if("DBMS_SCHEDULER.LOGGING_OFF".equals(attr.m_loggingLevel))
      return rb.getString("OFF");
    else
      return "";
  }

  public String getDisplayActionType()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    if(attr.m_actionType == null || attr.m_actionType.equals(""))
      return "";
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    if("PLSQL_BLOCK".equals(attr.m_actionType))
      return rb.getString("PLSQL");
    else if("STORED_PROCEDURE".equals(attr.m_actionType))
      return rb.getString("PROC");
    else if("EXECUTABLE".equals(attr.m_actionType))
      return rb.getString("EXECUTABLE");
    else if("CHAIN".equals(attr.m_actionType))
      return rb.getString("CHAIN");
    else
      return "";
  }

  public String getDisplayPriority()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    // "1" to "5" map from very high to very low. Anything else shows blank.
    if("1".equals(attr.m_priority))
      return rb.getString("VERY_HIGH");
    else if("2".equals(attr.m_priority))
      return rb.getString("HIGH");
    else if("3".equals(attr.m_priority))
      return rb.getString("MEDIUM");
    else if("4".equals(attr.m_priority))
      return rb.getString("LOW");
    else if("5".equals(attr.m_priority))
      return rb.getString("VERY_LOW");
    else
      return "";
  }

  private String processAction(String action)
  {
    if(action == null || action.equals(""))
      return action;
    StringBuffer  nAction = new StringBuffer(action);
    int l = nAction.length();
    for(int i=0; i<l; i++)
    {
      // Every carriage return is removed, so "a\r\nb" becomes "a\nb". After a delete, i and l step
      // back so the character shifted into position i is checked too.
      if(nAction.charAt(i) == 0x0D)
      {
        nAction.deleteCharAt(i);
        i--;
        l--;
      }
    }
    return nAction.toString();
  }

  /**
   * m_histList is null until initHistory runs.
   */
  public int getHistBlockSize(){return m_histList.getBlockSize();}
  public int getHistValue(){return m_histVal;}
  public int getHistMinValue(){return 1;}
  public int getHistMaxValue(){return m_histList.getMax();}
  public DataObjectList getHistList(){return m_histList;}

  public DataObjectList getHistColFormats()
  {
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "25%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "30%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "25%");
   colForm.addItem(dd);
   return colForm;
  }
  public DataObjectList getHistColHeader(){return m_histList.getColumnData();}

  public void initHistory(PageInfo pageInfo)
  {
    ResourceBundle      rb      = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    PreparedStatement   ps      = null;
    OracleResultSet     rs      = null;
    // Each call builds a fresh list, while m_histVal keeps the page position across rebuilds.
    m_histList                  = new GenDataObjectList();
    try
    {
      ServletContext   sc        = pageInfo.getServletContext();
      HttpServletRequest req  = pageInfo.getServletRequest();
      StringBuffer     sbSql = new StringBuffer("SELECT");
      sbSql.append(" log_id, ");
      sbSql.append(" CAST(log_date AS TIMESTAMP),");
      // CAST(... AS TIMESTAMP) drops the zone, so the offset text, such as "+05:30", is appended
      // after the formatted local date.
      sbSql.append(" to_char(log_date, 'TZH:TZM'),");
      // sys_extract_utc gives a UTC time with no zone for log_date_ts. The date column therefore
      // sorts by the real instant even when entries carry different offsets. The cast value is
      // used only for display.
      sbSql.append(" sys_extract_utc(log_date),");
      sbSql.append(" operation,");
      sbSql.append(" status");

      sbSql.append(" FROM all_scheduler_job_log");
      sbSql.append(" WHERE ");
      sbSql.append(" owner = ?");
      sbSql.append(" AND job_name = ?");
      sbSql.append(" ORDER by log_date desc");

      ps = getEMConnection().prepareStatement(sbSql.toString());
      ps.setString(1, getSchemaName());
      ps.setString(2, getJobName());
      rs = (OracleResultSet) ps.executeQuery();
      int           idx   = 0;
      Timestamp     logDate  = null;
      while(rs != null && rs.next())
      {
        idx   = 1;
        int logID  = rs.getInt(idx++);
        logDate         = rs.getTimestamp(idx++);
        String  tzStr = rs.getString(idx++);
        if (tzStr == null)  tzStr = "";
        String  strTs   = "";
        if(logDate != null)
          strTs = NLSUtil.getFormattedDate(sc, req, logDate) + " " + tzStr;
        Timestamp   timestamp = rs.getTimestamp(idx++);
        String  operation   = rs.getString(idx++);
        operation = (operation == null) ? "" : operation;
        String  status   = rs.getString(idx++);
        status = (status == null) ? "" : status;
        DictionaryData  dd      = new DictionaryData();
        dd.put("log_id", new Integer(logID));
        dd.put("completion_status", status);
        dd.put("operation", operation);
        dd.put("log_date", strTs);
        // A missing UTC time is stored as a blank string so the sort key is always present.
        if(timestamp == null)
          dd.put("log_date_ts", " ");
        else
          dd.put("log_date_ts", timestamp);
        String href = getEditHistLink(pageInfo, logID, null);
        dd.put("histDest", href);
        m_histList.addItem(dd);
      }
    }
    catch(SQLException sqle)
    {
      // The error goes to the request attribute "errors". Rows read so far stay, and column info,
      // sort state and paging are still set below.
      Hashtable   errors = new Hashtable();
      errors.put("titleText", rb.getString("ERROR"));
      errors.put("mainText", sqle.toString());
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    // The comparator keys must match the keys put into each row. The date column sorts on
    // log_date_ts, not on the formatted text.
    ColumnInfo[]    colinfo = new ColumnInfo[4];
    colinfo[0] = new ColumnInfo(rb.getString("LOG_ID"),
                                    new NamedValueComparator("log_id"), true);
    colinfo[1] = new ColumnInfo(rb.getString("LOG_DATE"),
                                    new TimestampComparator("log_date_ts"), true);
    colinfo[2] = new ColumnInfo(rb.getString("OPERATION"),
                                    new NamedStringComparator("operation"), true);
    colinfo[3] = new ColumnInfo(rb.getString("STATUS"),
                                    new NamedStringComparator("completion_status"), true);


    m_histList.setColumnInfo(colinfo);
    // Column 1 is the log date. false marks it descending to match ORDER BY log_date desc, so the
    // header shows the order the rows already have.
    m_histList.setSortState(1, false);
    m_histList.setBlockSize(25);
    m_histList.setStart(m_histVal - 1);
  }
  public String getEditHistLink(PageInfo pageInfo, int logID, String cancelURL)
  {
    return getEditHistLink(pageInfo, logID+"", null, cancelURL);
  }
  public String getEditHistLink(PageInfo pageInfo, String logID, String fromPage, String cancelURL)
  {
    HttpServletRequest  req  = pageInfo.getServletRequest();
    // The int overload passes no fromPage. fromPage and cancelURL are added only when non-empty.
    HashMap link = new HashMap(5);
    link.put("event", "viewHist");
    link.put("log_id", logID);
    link.put("sname", getSchemaName());
    link.put("oname", getJobName());
    if(fromPage != null && !fromPage.equals(""))
      link.put("fromPage", fromPage);
    if(cancelURL != null && !cancelURL.equals(""))
      link.put("cancelURL", cancelURL);
    StringBuffer  pathBuf = new StringBuffer();
    pathBuf.append(req.getContextPath());
    pathBuf.append(req.getServletPath());
    pathBuf.append("/");
    pathBuf.append("database/instance/schr/job");
    String        path = pathBuf.toString();
    String        href = URLUtil.getURL(path, link, null, true);
    href                                          = ParamUtil.appendParams(href, "target,type", req);
    return href;
  }

  public void handleSort(PageInfo pageInfo)
  {
    HttpServletRequest  req      = pageInfo.getServletRequest();
    String              pageName = req.getParameter("pageName");
    Object              unused   = null;
    GenDataObjectList   list;
    if("run".equals(pageName))
    {
      if(m_runChainList == null)
        initRunChain(pageInfo);
      list = m_runChainList;
    }
    else if("status".equals(pageName))
    {
      String logID = req.getParameter("log_id");
      // The status detail is rebuilt when a different log is asked for. A status request must
      // carry log_id, or equals is called on null.
      if(m_statusList == null || !logID.equals(m_logID))
        initStatusDetail(pageInfo);
      list = m_statusList;
    }
    else
    {
      if(m_histList == null)
        initHistory(pageInfo);
      list = m_histList;
    }
    String  value = req.getParameter("value");
    String  state = req.getParameter("state");
    // Without a value parameter nothing is sorted. An unparsable value falls back to column 0.
    int     col   = 0;
    if(value != null)
    {
      try
      {
        col = Integer.parseInt(value);
      }
      catch(NumberFormatException nfe)
      {
        // keep the first column
      }
      if(state != null && !state.trim().equals(""))
      {
        // state is the current sort state; sorting toggles it
        int ascending = 0;
        if("ascending".equals(state))
          ascending = 1;
        else
        {
          String newState = "descending";
        }
        // state is the order the column has now, and sorting flips it. "ascending" sorts
        // descending, and any other non-blank state sorts ascending, so a true second argument
        // means ascending.
        list.sort(col, ascending == 0);
        list.setSortState(col, ascending == 0);
      }
      else
      {
        // With no state the column is sorted ascending.
        list.sort(col);
        list.setSortState(col, true);
        String newState = "ascending";
      }
    }
  }

  public void handleNavigation(PageInfo pageInfo)
  {
    HttpServletRequest  req      = pageInfo.getServletRequest();
    String              pageName = req.getParameter("pageName");
    Object              unused   = null;
    GenDataObjectList   list;
    // Unlike handleSort, this does not build the run list, so navigating it before it exists does
    // nothing.
    if("run".equals(pageName))
      list = m_runChainList;
    else if("status".equals(pageName))
    {
      // As in handleSort, a status request without log_id fails here.
      if(!req.getParameter("log_id").equals(m_logID))
        initStatusDetail(pageInfo);
      list = m_statusList;
    }
    else
      list = m_histList;
    if(list == null)
      return;
    String  value = req.getParameter("value");
    if(value == null)
      value = "1";
    int blockSize = list.getBlockSize();
    // Paging requests are ignored while every row fits in one block.
    if(list.getMax() > blockSize)
    {
      int start = 1;
      if(value != null)
      {
        try
        {
          start = Integer.parseInt(value);
        }
        catch(NumberFormatException nfe)
        {
          // keep the first record
        }
      }
      // value is a 1-based record number. With a block size of 25, value "26" gives setStart(25)
      // and shows the second block. The start is kept in the matching *Val field so a rebuilt list
      // opens at the same place.
      list.setStart(start - 1);
      // remember the position of the list that was navigated
      if(list == m_runChainList)
        m_runChainVal = start;
      else if(list == m_statusList)
        m_statusVal = start;
      else
        m_histVal = start;
    }
  }


  public  JobHist              getJobHist(){return m_jobHist;}
}
