/*
 * Resolves, for one database target given by name and type, the agent client and the hang-analysis
 * versioned context that the hang pages use. getTargetHelper hands out instances keyed by type and
 * name. getVersionedContext keeps one context per target in the HTTP session through the
 * CacheManager service and builds it only on a cache miss. The agent URL is looked up once per
 * instance and kept in m_emdURL. This helper always treats the target as a single, non-cluster
 * database: it is its own database helper and its own only instance helper.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

import org.apache.log4j.Category;

public class HangAnalyzeTargetHelper
{
  
  public static HangAnalyzeTargetHelper
  getTargetHelper(
    String  targetName,
    String  targetType)
  {
    // Both arguments are required because they form the lookup key; a null would otherwise become
    // the text "null" in that key.
    if (targetName == null)
      throw new IllegalArgumentException("targetName == null");

    if (targetType == null)
      throw new IllegalArgumentException("targetType == null");

    HangAnalyzeTargetHelper   rc = 
      (HangAnalyzeTargetHelper) s_targetHelpers.get(_getTargetKey(targetName, targetType));

    // When the map holds no entry for the key, a fresh helper is built for this call.
    if (rc == null)
      rc = new HangAnalyzeTargetHelper(targetName, targetType);

    return rc;
  } // getTargetHelper() //

  public String
  getTargetName()
  {
    return m_targetName;
  } // getTargetName() //

  public String
  getTargetType()
  {
    return m_targetType;
  } // getTargetType() //

  public boolean
  isRAC()
  {
    return false;
  } // isRAC() //


  public HangAnalyzeTargetHelper
  getDatabaseTargetHelper(
    ServletContext                servletContext,
    HttpServletRequest            servletRequest)
  {
    // The target is never treated as a cluster, so the database-level helper is this helper
    // itself.
    return this;
  } // getDatabaseTargetHelper() //


  public Set
  getInstanceTargetHelpers(
    ServletContext                servletContext,
    HttpServletRequest            servletRequest)
  {
    Set                       rc = new HashSet();
    rc.add(this);

    return rc;
  } // getInstanceTargetHelpers() //

  public EMDClient
  getEMDClient(
    ServletContext                servletContext)
  {
    // The URL comes from _getEmdURL, so the first call does the lookup and later calls reuse it.
    return EMDClient.createRemoteEMDClient(_getEmdURL(servletContext));
  } // getEMDClient() //

  public DbHangAnalyze.VersionedContext
  getVersionedContext(
    ServletContext                servletContext,
    HttpServletRequest            servletRequest)
  {
    HangAnalyzeTargetHelper           dbTgtHelper = 
      getDatabaseTargetHelper(servletContext, servletRequest);

    String                            dbTgtName = dbTgtHelper.getTargetName();
    String                            dbTgtType = dbTgtHelper.getTargetType();

    String                            targetKey = 
      _getTargetKey(dbTgtName, dbTgtType);

    // The session is created if absent, because the cached context is scoped to it.
    HttpSession                       session = 
      servletRequest.getSession(true);

    CacheManager                      cacheManager  = (CacheManager)
      ServiceUtil.getService(servletContext, CacheManager.class.getName());
    String                            contextKey  = _getVersionedContextKey(targetKey);
    
    // Is there already a cached VersionedContext object?
    Object                            obj         = 
      cacheManager.getCachedObject(session, contextKey);

    DbHangAnalyze.VersionedContext    rc        = null;

    // The instanceof test also covers a null result, so a missing or expired entry falls through
    // to creation.
    if (obj instanceof DbHangAnalyze.VersionedContext)
    {
      rc = (DbHangAnalyze.VersionedContext) obj;
    }
    else
    // Create the VersionedContext object.
    {
      try
      {
        rc = HangAnalyze.createVersionedContext(servletContext, dbTgtName, dbTgtType);

        // The context is cached only after it is built without error, so a failed build is retried
        // on the next request.
        cacheManager.setCachedObject(session, 
                                     contextKey,
                                     rc,
                                     RootController.CACHE_EXPIRATION_TIME);
      }
      catch (Exception  e)
      {
        // Any failure is logged, with its stack trace only at debug level, and the method returns
        // null.
        if (s_log.isDebugEnabled())
          s_log.error(e.getMessage(), e);
        else
          s_log.error(e.getMessage());
      }
    }




    return rc;
  } // getVersionedContext() //


  private static String
  _getTargetKey(
    String                    targetName,
    String                    targetType)
  {
    // Type comes first, then name: ("orcl", "oracle_database") gives "oracle_database.orcl".
    return new StringBuffer().append(targetType).append(".").append(targetName).toString();
  } // _getTargetKey() //

  private
  HangAnalyzeTargetHelper(
    String                    targetName,
    String                    targetType)
  {
    m_targetName = targetName;
    m_targetType = targetType;
  } // HangAnalyzeTargetHelper() //

  private String
  _getEmdURL(
    ServletContext            servletContext)
  {
    // With no servlet context, or while the lookup still yields null, the stored value is returned
    // unchanged and a later call tries again.
    if ((m_emdURL == null) && (servletContext != null))
    {
      m_emdURL = 
        SgaMetricCollectorTarget.getEmdURL(servletContext, m_targetName, m_targetType);
    }

    return m_emdURL;
  } // _getEmdURL() //


  // Keyed by _getTargetKey() 
  private static Map                  s_targetHelpers = new HashMap();
  private static Category             s_log = Category.getInstance("em.db.perf.hangs");
  private static String               _getVersionedContextKey(
    String                                  targetKey)
  {
    return new StringBuffer().append("VersionedContext@").append(targetKey).toString();
  } // _getVersionedContextKey() //

  /**
   * Target name and type, set once in the constructor.
   */
  private String                      m_targetName;
  private String                      m_targetType;
  /**
   * Agent URL, filled lazily by _getEmdURL.
   */
  private String                      m_emdURL;
} // HangAnalyzeTargetHelper //
