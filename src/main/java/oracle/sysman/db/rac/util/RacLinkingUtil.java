package oracle.sysman.db.rac.util;

import oracle.sysman.db.adm.LinkingUtil;

/**
 * Defines various methods to create links between RacOverview and the other pages above and below.
 * these are used by other classes to create a link to RacOverview, or the Cluster Database Home page.
 */
public class RacLinkingUtil {

  /**
   * All methods are static. Instances carry no state.
   */
  public RacLinkingUtil() {
  }

  /**
  * returns a url to the Cluster Database Home Page
  */
  public static String getHomepageURL(String configurationName, String event, String target, String typeParam, String pageNumber)
  {
    // Parameters are concatenated exactly as given, with no encoding, so callers must pass encoded
    // values. A null argument appears as "null".
    String url = configurationName + "/console/rac/racSitemap" +
    "?event=" + event+"&target=" + target+"&type=" + typeParam+"&pageNum=" + pageNumber;
    return url;
  }

  /**
  * returns a url to the Instance Home Page
  */
  public static String getInstHomepageURL(String configurationName, int page, String target, String typeParam)
  {
    // The argument order differs from LinkingUtil.getHomepageURL, which takes the page number
    // first.
    return LinkingUtil.getHomepageURL(page, configurationName, target, typeParam);
  }

  /***
   * URL for Services page
   */
  public static String getServicesURL(String configurationName, String event, String target, String typeParam, String service, String detailCallPage)
  {
    // Only service is URL-encoded here. The other values are used as passed.
    String url = configurationName + "/console/rac/racServices" +
    "?event=" + event+"&target=" + target+"&type=" + typeParam+
    "&service=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(service)+
    "&detailCallPage=" + detailCallPage;

    return url;
  }
  /***
   * URL for State page
   */
  public static String getStateURL(String configurationName, String event, String target, String typeParam)
  {
    String url = configurationName + "/console/rac/racState" +
    "?event=" + event+"&target=" + target+"&type=" + typeParam;
    return url;
  }


  /**
   * Returnes a URL to the Cluster Database Top Consumers Page.
   */
  public static String getTopConsumerURL(int pageKey, String configurationName, String event, String target, String type, String refreshChoice)
  {
    // pageKey is appended as a decimal int. Example: (1, "/ctx", "doLoad", "db1", "rac_database",
    // "-1") gives
    // "/ctx/console/rac/racTopConsumers?event=doLoad&target=db1&type=rac_database&pageKey=1&refreshChoice=-1".
    String url = configurationName + "/console/rac/racTopConsumers" +
    "?event=" + event+"&target=" + target+"&type=" + type+
    "&pageKey=" + pageKey+"&refreshChoice=" + refreshChoice;
    return url;
  }


  /**
  * returnes a URL to the Top Sessions Page
  */
  public static String getTopSessionsURL(String configurationName, String event, String target, String type)
  {
    String url = configurationName + "/console/rac/racTopSessions" +
    "?event=" + event+"&target=" + target+"&type=" + type;
    return url;
  }

  /**
    * returns a url to the RAC Top Consumers Overview Page
    */
  public static String getTopConsumersOverviewURL(String configurationName, String event, String target, String type, String refreshChoice)
  {
    String url = configurationName + "/console/rac/racTopConsumersOverview" +
    "?event=" + event+"&target=" + target+"&type=" + type+
    "&refreshChoice=" + refreshChoice;

    // Escaping and the "script" test cover the whole URL, including configurationName and event,
    // not just the parameters. String concatenation never yields null, so the null checks always
    // pass.
    String org_param = url;

    if ( org_param != null && org_param.indexOf( "<" ) >= 0)
      org_param = oracle.sysman.emo.adm.olap.util.stringSubstitute(org_param, "<", "&lt;"); 

    if ( org_param != null && org_param.indexOf( ">" ) >= 0)
      org_param = oracle.sysman.emo.adm.olap.util.stringSubstitute(org_param, ">", "&gt;"); 

    url = org_param;

    if (url != null && ( url.toLowerCase()).indexOf( "script" ) >= 0)
      url = configurationName + "/console/rac/racTopConsumersOverview?event=reload&target=" + target+"&type=rac_database&refreshChoice=-1";

    return url;
  }
  /**
   * Consumer Details Page URL. 
   * @return string Consumer Details URL.
   */
 
  public static String getConsumerDetailsURL(int pageKey, String configurationName, String event, String target, String type, String pageNumber, String refreshChoice, String service, String module, String action, String client)
  {
    // service, module and action are encoded, while target and client are not.
    String url = configurationName + "/console/rac/racConsumerDetails" +
    "?event=" + event+"&target=" + target+"&type=" + type+"&pageKey=" + pageKey+
    "&refreshChoice=" + refreshChoice+"&pageNum=" + pageNumber+"&service=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(service)+
    "&module=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(module)+
    "&action=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(action)+
    "&client=" + client; 

    String org_param = url;

    if ( org_param != null &&  org_param.indexOf( "<" ) >= 0)
      org_param = oracle.sysman.emo.adm.olap.util.stringSubstitute(org_param, "<", "&lt;"); 

    if ( org_param!= null && org_param.indexOf( ">" ) >= 0)
      org_param = oracle.sysman.emo.adm.olap.util.stringSubstitute(org_param, ">", "&gt;"); 

    url = org_param;

    // Unlike the overview URL, a match here yields an empty string rather than a fallback link.
    if ( url != null &&  url.toLowerCase().indexOf( "script" ) >= 0)
      url =  "";

    return url;
  }

  /**
   * returns a url to the Aggregation Admin Page
   */
  public static String getAggregationAdminURL(int pageKey, String configurationName, String event, String target, String type, String refreshChoice)
  {
    // Shares the racGeneralAdmin path with getAggregationAdminContextURL. Only the extra service
    // and module parameters differ.
    String url = configurationName + "/console/rac/racGeneralAdmin" +
    "?event=" + event+"&target=" + target+"&type=" + type+"&pageKey=" + pageKey+"&refreshChoice=" + refreshChoice;
    return url;
  }



  /**
   * returns a url to the Aggregation Admin Context Page
   */
  public static String getAggregationAdminContextURL(int pageKey, String configurationName, String event, String target, String type, String refreshChoice, String service, String module)
  {
    // service and module are encoded. The remaining values are used as passed.
    String url = configurationName + "/console/rac/racGeneralAdmin" +
  "?event=" + event+"&target=" + target+"&type=" + type+"&pageKey=" + pageKey+
     "&refreshChoice=" + refreshChoice+"&service=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(service)+
       "&module=" + oracle.sysman.emSDK.util.jdk.URLUtil.encode(module);
    return url;
  }


   /**
   * returns a url to the Top Services Page
   * @param configurationName 
   * @param event 
   * @param target 
   * @param type 
   * @param refreshChoice 
   * @return String 
   */
  public static String getTopServicesURL(String configurationName, String event, String target, String type, String refreshChoice)
  {
    // No bracket or "script" handling here. The result is exactly what the parameters concatenate
    // to.
    String url = configurationName + "/console/rac/racTopServices" +
    "?event=" + event+"&target=" + target+"&type=" + type+
    "&refreshChoice=" + refreshChoice;
    return url;
  }

  /**
   * returns a url to the Top Service Module Page
   * @param configurationName 
   * @param event 
   * @param target 
   * @param type 
   * @param refreshChoice 
   * @return String
   */
  public static String getTopSMURL(String configurationName, String event, String target, String type, String refreshChoice)
  {
    String url = configurationName + "/console/rac/racTopSM" +
    "?event=" + event+"&target=" + target+"&type=" + type+
    "&refreshChoice=" + refreshChoice;
    return url;
  }

  /**
   * return the Top Service Module Action Page
   * @param configurationName
   * @param event
   * @param target
   * @param type
   * @param refreshChoice
   * @return String
   */
  public static String getTopSMAURL(String configurationName, String event, String target, String type, String refreshChoice)
  {
    String url = configurationName + "/console/rac/racTopSMA" +
    "?event=" + event+"&target=" + target+"&type=" + type+
    "&refreshChoice=" + refreshChoice;
    return url;
  }

  /**
   * returns a url to the Top Client Page
   * @param configurationName 
   * @param event 
   * @param target 
   * @param type 
   * @param refreshChoice 
   * @return String 
   */
  public static String getTopClientsURL(String configurationName, String event, String target, String type, String refreshChoice)
  {
    String url = configurationName + "/console/rac/racTopClients" +
  "?event=" + event+"&target=" + target+"&type=" + type+
    "&refreshChoice=" + refreshChoice;
    return url;
  }


}
