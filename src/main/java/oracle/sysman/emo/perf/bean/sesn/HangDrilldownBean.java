/*
 * Builds the detail view of one session that the user clicked in a hang-analysis graph. init reads
 * the HANG_ANALYSIS metric and finds the record for the clicked node. From that record it takes
 * the session, blocker and instance numbers, and finds the blocker's instance. For a cluster-wide
 * ("global") analysis it then queries the repository for the instance target holding the session
 * and makes an agent client for it. Finally it reads the HANG_DRILLDOWN metric through that
 * context and picks the SQL and wait details for the session. setVersionedContext must be called
 * before init, and before the getters that read the analysis area, since they dereference
 * m_context. A warning exception from init reaches the caller; other failures are only logged and
 * leave the fields partly filled.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.eng.MetricCollectorWarningException;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;
import oracle.sysman.emo.perf.metric.rt.HangAnalyzeRecord;
import oracle.sysman.emo.perf.metric.rt.HangDrilldownContext;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class HangDrilldownBean extends DBMonitoringObject
{

  /**
   * The query starts at the named instance target, goes up to the cluster database that contains
   * it, and comes back down to every member of the same target type. It returns each member's
   * name, agent URL and instance-number property.
   */
  static final String getInstNumTargetSql = 
    "select racinst.target_name, racinst.emd_url, instprops.property_value "+ 
    "from mgmt_targets oneinst, mgmt_target_memberships racparent, mgmt_target_memberships racchildren, mgmt_targets racinst, mgmt_target_properties instprops "+
    "where "+
    "oneinst.target_name = ? and oneinst.target_type = ? "+ // Bind1,Bind2: TargetName,TargetType
    "and racparent.member_target_guid = oneinst.target_guid "+
    "and racparent.composite_target_type = ? "+ // Bind3: rac_database
    "and racchildren.composite_target_guid = racparent.composite_target_guid "+
    "and racchildren.member_target_type = oneinst.target_type "+
    "and racinst.target_guid = racchildren.member_target_guid "+
    "and instprops.target_guid = racinst.target_guid "+
    "and instprops.property_name = ?"; // Bind4: 'RACInstNum'
  /**
   * Map keys used between getInstNumTgtMap and init.
   */
  private static final String INSTNUMTGT_NAME = "InstNumTgtName";
  private static final String INSTNUMTGT_EMDURL = "InstNumTgtEmdUrl";

  private Date                                  m_date = null;
  private ResourceBundle                        m_resBundle = null;
  /**
   * Holds the HANG_ANALYSIS result first, then is replaced by the HANG_DRILLDOWN result.
   */
  private MetricResult                          m_result = null;

  private String                                ospid;
  private String                                nodeNum;
  private String                                sid;
  private String                                serialNo;
  private String                                session;
  private String                                blockerNum;
  private String                                blockerSid;
  private String                                sqlAddress;
  private String                                fileNum;
  private String                                sqlHash;
  private String                                eventName;
  private String                                userID;
  private String                                program;
  private String                                instNum;
  private String                                instNumTgtName;
  private String                                blockerInstNum;
  private DbHangAnalyze.VersionedContext        m_context = null;
  private static Category                       s_log = Category.getInstance("em.db.perf.hangs");

  public String 
  getHeader()
  {
    return getBundle().getString("HANG_DRILLDOWN_HEADER");
  } // getHeader() //

  /**
   * This method gets the message bundle.
   */
  private ResourceBundle 
  getBundle()
  {
    // The bundle is loaded once, so the locale in effect on the first call is used for the bean's
    // lifetime.
    if (m_resBundle == null)
    {
      m_resBundle = ResourceBundle.getBundle
        (DBMsg.class.getName(),
                                          getLocale());
    }

    return m_resBundle;
  } // getBundle() //

  /**
   * Initializes the data.
   */
  protected void init(EMConnection emconnection)
    throws Exception
  {
    String targetName = getTargetName();
    try
    {
      // Without a context nothing is loaded and every field stays null; getRetrievalTime then
      // formats a null date.
      if (m_context != null)
      {
        m_date = new Date();
        m_result = 
          DBUtil.getMetricResult(getServletRequest(),
                                    targetName, 
                                    "oracle_database_ha",
                                    "HANG_ANALYSIS", 
                                    m_context);

        // Element 1 of the metric's data array holds the HangAnalyzeRecord objects.
        Object[]                  records = 
          (Object[]) ((Object[]) m_result.getDataObject())[1];

        nodeNum = getServletRequest().getParameter("clickid");

        // The default sid is the clicked node number plus one: clickid "4" gives sid "5". A
        // missing or non-numeric clickid throws NumberFormatException, which the generic catch
        // below only logs.
        sid = ("" + (Integer.parseInt(nodeNum) + 1)) ;

        // These fields are reset to empty strings so that the comparisons below work when no
        // record matches.
        serialNo = "";
        session = "";
        blockerNum = "";
        blockerSid = "";
        ospid = "";

        this.instNum = "";
        blockerInstNum = "";

        // There is no break, so if several records share the node number the last one wins.
        for (int i = 0; i < records.length; i++)
        {
          HangAnalyzeRecord       record = (HangAnalyzeRecord) records[i];

          if (record.getNodeNum().equals(nodeNum))
          {
            sid = record.getSid();
            serialNo = record.getSerialNo();
            session = record.getSession();
            blockerNum = record.getBlockerNum();
            blockerSid = record.getBlockerSid();
            ospid = record.getOSPid();
            this.instNum = record.getInstNum();
          }
        }

        // The blocker's instance is searched only when a real blocker exists, "none" being the
        // marker for no blocker.
        if (!blockerSid.equals("") && 
            !blockerSid.equals("none") && 
            (this.instNum != null))
        {
          for (int i = 0; i < records.length; i++)
          {
            // Get Blocker Instance Number. 
            // if clicked session is on InstNum=2 and blocker session is on InstNum=1, 
            // then Blocker Instance Number = 1
            HangAnalyzeRecord           record = (HangAnalyzeRecord) records[i];
            String                      instNum = record.getInstNum();

            // A blocker on the same instance as the clicked session is skipped, so blockerInstNum
            // stays empty for it and the blocker is shown without an instance suffix.
            if (record.getSid().equals(blockerSid) && 
                !this.instNum.equals(instNum))
            {
              blockerInstNum = instNum;
              break;
            }
          }
        }

        EMDClient                         emdClient = null;
        String                            analysisArea = m_context.getAnalysisArea();
        DbHangAnalyze.VersionedContext    ctx = m_context;

        // Only a global analysis needs the repository to locate the instance target; for a local
        // one, emdClient and instNumTgtName stay null in the drilldown context.
        if (analysisArea.equals("global"))
        {
          // if Agent is Dbconsole mode, the repository is not reachable
          if (EMServletUtil.isEmbeddedDBConsoleMode(getServletContext()))
          {
            throw new MetricCollectorWarningException("HangDrilldown Unavailable : Can not access to Repository DB on DBConsoleMode");
          }
          else if ((this.instNum == null) || this.instNum.equals(""))
          {
            throw new MetricCollectorWarningException("HangDrilldown Unavailable : Instance Number is unavailable");
          }
          else
          {
            ConnectionService               connMgr = 
              (ConnectionService) ServiceUtil.getService(getServletContext(), 
                                                         ConnectionService.class.getName());
            Connection                      conn = null;

            // If the connection service is unavailable, the lookup is skipped and the drilldown
            // runs with a null client and target name.
            if (connMgr != null)
            {
              conn = connMgr.getPrivateConnection();
              try
              {

              // get Database Target Name
              Map                             tgtMap;
              if (s_log.isDebugEnabled())
                s_log.debug("getPayloads : targetName = "+ targetName +", instNum = "+ instNum);

              // The clicked session's instance number chooses which member instance target, and
              // which agent, to ask.
              tgtMap = getInstNumTgtMap(conn, targetName, this.instNum);

              instNumTgtName = (String) tgtMap.get(INSTNUMTGT_NAME);
              String  instNumTgtEmdUrl = (String) tgtMap.get(INSTNUMTGT_EMDURL);

              // An empty map, for example after a failed query, also ends up here as a warning.
              if ((instNumTgtName == null) || (instNumTgtEmdUrl == null))
              {
                throw new MetricCollectorWarningException("HangDrilldown Unavailable : Instance Number "+ this.instNum +" Database Target is not found");
              }
              if (s_log.isDebugEnabled())
              {
                s_log.debug("getPayloads : instNumTgtName = "+ instNumTgtName +", instNumTgtEmdUrl = "+ instNumTgtEmdUrl);
              }
              emdClient =
                EMDClient.createRemoteEMDClient(instNumTgtEmdUrl);
              }
              finally
              {
                // The private connection is closed even when the lookup throws.
                if (conn != null)
                  conn.close();
              }
            }
          }
        }

        HangDrilldownContext          newCtx = 
          new HangDrilldownContext(m_context.getAnalysisArea(), instNumTgtName, emdClient);

        m_result = 
          DBUtil.getMetricResult(getServletRequest(),
                                 targetName, 
                                 "oracle_database_ha",
                                 "HANG_DRILLDOWN", 
                                 newCtx);

        ArrayList                   data = (ArrayList)m_result.getDataObject();

        // Rows are matched to the session by sid in column 0. Columns 1 to 4, 6 and 7 fill the SQL
        // and wait fields, and column 5 is not read. A later matching row overwrites an earlier
        // one.
        for (int i=0; i<data.size(); i++)
        {
          ArrayList eachSQldata = (ArrayList)data.get(i);
          if (sid.equals(eachSQldata.get(0)))
          {
            sqlAddress = (String)eachSQldata.get(1);
            sqlHash = (String)eachSQldata.get(2);
            fileNum = (String)eachSQldata.get(3);
            eventName = (String)eachSQldata.get(4);
            userID = (String)eachSQldata.get(6);
            program = (String)eachSQldata.get(7);
          }
        }
      }

    }
    catch (MetricCollectorWarningException ex)
    {
      // Warnings are rethrown so that the page can show them; every other exception is swallowed
      // after logging.
      throw ex;
    }
    catch (Exception ex)
    {
      s_log.error(ex, ex);
    }
  }

  /**
   * This method gets the instance target name and its EMD URL
   * @param conn    Connection for Repository Database.
   * @param targetName  DatabaseTarget where sessions are running on.
   * @param instNum   Instance Number which clicked session running on
   */
  public Map  getInstNumTgtMap (Connection conn, 
                                String     targetName, 
                                String     instNum)
  {
    // The returned map is empty unless a row matches, and callers treat missing keys as "not
    // found".
    Map                   tgtMap    = new HashMap();

    PreparedStatement     targetStmt  = null;
    ResultSet             targetRset  = null;

    String                instNumTgtName  = null;
    String                instNumTgtEmdUrl = null;
    String                propertyValue = null;

    try
    {
      targetStmt  = conn.prepareStatement(getInstNumTargetSql);

      targetStmt.setString(1, targetName);
      // Binds 2 to 4 are fixed: the member type, the composite type and the property name that
      // holds the instance number.
      targetStmt.setString(2, "oracle_database");
      targetStmt.setString(3, "rac_database");
      targetStmt.setString(4, "RACInstNum");

      targetRset  = targetStmt.executeQuery();

      while (targetRset.next())
      {
        instNumTgtName  = targetRset.getString(1); // target_name
        instNumTgtEmdUrl = targetRset.getString(2);  // emd url
        propertyValue   = targetRset.getString(3); // property_value

        // Rows without an agent URL are ignored. If several rows match, the last one wins.
        if (instNumTgtEmdUrl != null)
          if (isSameInstNumber(propertyValue, instNum))
          {
            tgtMap.put(INSTNUMTGT_NAME, instNumTgtName);
            tgtMap.put(INSTNUMTGT_EMDURL, instNumTgtEmdUrl); 
            if(s_log.isDebugEnabled())
            {
              s_log.debug("getInstNumTgtMap : INSTNUMTGT_NAME   = "+ instNumTgtName);
              s_log.debug("getInstNumTgtMap : INSTNUMTGT_EMDURL = "+ instNumTgtEmdUrl);
            }
          }
      }
    }
    catch (Exception ex)
    {
      // Query failures are logged, and the map built so far is returned.
      s_log.error(ex, ex);
    }
    finally
    {
      JDBCUtil.close(targetStmt, targetRset);
    }
    return  tgtMap;
  } //  getInstNumTgtMap //

  /**
   * This is a simple method used to compare target instance number
   * @param instNum1   Instance Number of target
   * @param instNum2   Instance Number which clicked session running on
   */
  public boolean isSameInstNumber(String instNum1, String instNum2)
  {
    // -1 marks "not given", so a null or empty argument makes the result false; an actual value of
    // -1 is treated the same way.
    float     target2 = -1;
    float     source2 = -1;
    boolean   isSame = false;
    try
    {
      if (instNum1 != null)
        if (!instNum1.equals(""))
          target2 = Float.parseFloat(instNum1);
      if (instNum2 != null)
        if (!instNum2.equals(""))
          source2  = Float.parseFloat(instNum2);
      if ((target2 != -1) && (source2 != -1))
        if (target2 == source2)
          isSame = true;
    }
    catch (Exception ex)
    {
      // A value that does not parse is logged and gives false.
      s_log.error(ex, ex);
    }
    return isSame;
  } // isSameInstNumber //

  /**
   * Sets the VersionedContext.
   * 
   * @param ctx VersionedContext object
   */
  public void
  setVersionedContext(DbHangAnalyze.VersionedContext  ctx)
  {
    m_context = ctx;
  }

  public String
  getRetrievalTime()
  {
    // m_date is set only when init ran with a context.
    return NLSUtil.getFormattedDate(getLocale(), m_date);
  }

  public String getNodeNum()
  {
    return nodeNum;
  }

  public String getSid()
  {
    return sid;
  }

  public String getSerialNo()
  {
    return serialNo;
  }

  public String getSession()
  {
    return session;
  }

  public String getBlockerNum()
  {
    return blockerNum;
  }

  public String getPid()
  {
    return ospid;
  }

  public String getBlockerSid()
  {
    return blockerSid;
  }

  public String getSqlAddress()
  {
    return sqlAddress;
  }

  public String getFileNum()
  {
    return fileNum;
  }

  public String getSqlHash()
  {
    return sqlHash;
  }

  public String getEventName()
  {
    return eventName;
  }

  public String getUserID()
  {
    return userID;
  }

  public String getProgram()
  {
    return program;
  }

  public String getInstNum()
  {
    return instNum;
  }

  public String getInstNumTgtName()
  {
    String    analysisArea = m_context.getAnalysisArea();
    String    hoge = null;
    DbHangAnalyze.VersionedContext    ctx = m_context;
    // A local analysis shows the bean's own target; a global one shows the instance target that
    // init found, which may be null.
    if (analysisArea.equals("local"))
      hoge = getTargetName();
    else
     hoge = instNumTgtName;
    return hoge;
  } // getInstNumTgtName //

  public String getSidOnInstNum()
  {
    String     hoge = null;
    String     analysisArea = m_context.getAnalysisArea();
    DbHangAnalyze.VersionedContext  ctx = m_context;
    // Example: sid "45" on instance "2" in a global analysis gives "45 on Instance Number 2"; the
    // suffix text is fixed English and does not come from the bundle.
    if (analysisArea.equals("local") || (instNum == null) || instNum.equals(""))
    {
      hoge = sid;
    }
    else
    {
      hoge = sid + " on Instance Number "+ instNum;
    }
    return  hoge;
  } // getSidOnInstNum //
  
  public String getBlockerSidOnInstNum()
  {
    String     hoge = null;
    String     analysisArea = m_context.getAnalysisArea();
    DbHangAnalyze.VersionedContext  ctx = m_context;
    // The suffix is left off for local analysis, for a blocker with no recorded other instance,
    // and for the marker "none".
    if (analysisArea.equals("local") || (blockerInstNum == null) || blockerInstNum.equals("") || blockerSid.equals("none"))
    {
      hoge = blockerSid;
    }
    else
    {
      hoge = blockerSid + " on Instance Number "+ blockerInstNum; 
    }
    return hoge;
  } // getBlockerSidOnInstNum //

  public boolean getRenderSessPageLink()
  {
    String        analysisArea = m_context.getAnalysisArea();
    boolean       hoge = true;
    DbHangAnalyze.VersionedContext  ctx = m_context;
    // The session-page link is hidden only for a global analysis whose instance target could not
    // be resolved.
    if (analysisArea.equals("global") && ((instNumTgtName == null) || instNumTgtName.equals("")))
    {
      hoge = false;
    }
    return hoge;
  } // getRenderSessPageLink //

} // HangDrilldownBean //
