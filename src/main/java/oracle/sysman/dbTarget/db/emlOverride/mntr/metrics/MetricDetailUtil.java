/*
 * Looks up a metric's column definitions for one target from the repository tables over JDBC and
 * turns the rows into metadata objects, either for one requested column with its key columns or
 * for every column of the metric. Each lookup checks a request attribute first, then a
 * session-scoped cache entry, and only then queries the database; the result is stored back in
 * both places. The rest of the class builds the metric error page URL, formats numbers for
 * display, and HTML-escapes text. getEncodedComment and the map-driven encodeChars both call the
 * private encodeChars for the basic character escapes. The logger is the only shared state.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.bali.share.collection.ArrayMap;
import oracle.cabo.servlet.BajaContext;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.cabo.BajaUtil;
import oracle.sysman.util.cabo.PageUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 *  Helper class for metric metadata lookup and HTML encoding.
 */
public class MetricDetailUtil
{

  /**
   * Keys read by encodeChars(String, HashMap); a filter is on only when its map value is exactly
   * the string "true", and FILTER_ENCODE_ALL turns on all three stages.
   */
  public static final String FILTER_ENCODE_BASIC_SEC_TAGS = "encodeBasicSecTags";
  public static final String FILTER_ENCODE_BRACKETS = "encodeBrackets";
  public static final String FILTER_ENCODE_QUOTES = "encodeQuotes";
  public static final String FILTER_ENCODE_ALL = "encodeAll";
  /**
   * Placed between cache key parts so that, for example, target "ab" with type "c" and target "a"
   * with type "bc" get different keys.
   */
  private static final char SEP = '|';


  private static final Category m_log = Category.getInstance(oracle.sysman.dbTarget.db.emlOverride.mntr.metrics.MetricDetailUtil.class);

  /*
   * This method returns MetricColumnMetadata for the specified metric column.
   */
  public static MetricColumnMetadata getMetricColumnMetadata(ServletContext ctx, HttpServletRequest request, String targetId, String targetType, String metricGroupName, String metricColumnName)
  {

    CacheManager cm = null;
    MetricColumnMetadata metadata = null;

    // the request attribute key and the session cache key differ
    String requestKey = "-override-" + targetId + SEP + targetType + SEP + metricGroupName + SEP + metricColumnName;
    // The session key is the request key with "MetricColumnMetadata" in front, so the two stores
    // never share a name.
    String key = "MetricColumnMetadata" + "-override-" + targetId + SEP + targetType + SEP + metricGroupName + SEP + metricColumnName;

    // A hit here serves repeat calls within the same request without touching the session cache or
    // the database.
    metadata = (MetricColumnMetadata) request.getAttribute(requestKey);
    if (metadata != null)
    {
      return metadata;
    }

    cm = (CacheManager) ServiceUtil.getService(ctx, CacheManager.class.getName());
    HttpSession session = request.getSession();
    metadata = (MetricColumnMetadata) cm.getCachedObject(session, key);
    if (metadata != null)
    {
      return metadata;
    }

    ConnectionService cs = (ConnectionService) ServiceUtil.getService(ctx, ConnectionService.class.getName());

    if (m_log.isDebugEnabled())
    {
      m_log.debug("Begin Database Access..");
    }

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    String sql;
    int curCol;

    // Sentinel for "no metric-level row read yet"; key column rows only take the metric type of
    // such a row if it came earlier in the result order.
    int lastMetricType = -1;

    try
    {
      con = cs.getConnection(request);
      
      // Joins the target row to metric rows of the same type and type_meta_ver. A category_prop
      // matches when it equals the target's value or is a single space. The column filter keeps
      // the requested column, every row with nonzero key_order, and rows whose metric_type is 2 or
      // 5.
      sql =
        "SELECT met.metric_column, met.metric_label, met.metric_label_nlsid, " + 
        "      met.column_label, met.column_label_nlsid, met.key_column, " + 
        "      met.metric_type, met.num_keys, met.key_order, met.short_name, " + 
        "      met.short_name_nlsid, met.is_for_summary " + 
        " FROM mgmt_targets tgt, mgmt_metrics met" + 
        " WHERE tgt.target_name = ? " + 
        "  AND tgt.target_type = ? " + 
        "  AND met.target_type = tgt.target_type " + 
        "  AND met.metric_name = ? " + 
        "  AND (met.metric_column = ? OR met.key_order != 0 OR met.metric_type = 2 OR met.metric_type = 5) " + 
        "  AND met.type_meta_ver = tgt.type_meta_ver " + 
        "  AND (met.category_prop_1 = tgt.category_prop_1 OR met.category_prop_1 = ' ') " + 
        "  AND (met.category_prop_2 = tgt.category_prop_2 OR met.category_prop_2 = ' ') " + 
        "  AND (met.category_prop_3 = tgt.category_prop_3 OR met.category_prop_3 = ' ') " + 
        "  AND (met.category_prop_4 = tgt.category_prop_4 OR met.category_prop_4 = ' ') " + 
        "  AND (met.category_prop_5 = tgt.category_prop_5 OR met.category_prop_5 = ' ')";
      ps = con.prepareStatement(sql);

      // Bind order follows the placeholders: target name, target type, metric name, then column
      // name. targetId is matched against target_name.
      ps.setString(1, targetId);
      ps.setString(2, targetType);
      ps.setString(3, metricGroupName);
      ps.setString(4, metricColumnName);
      rs = ps.executeQuery();
      // The column count is used only to build the debug dump of each row.
      int colCount = rs.getMetaData().getColumnCount();
      if (m_log.isDebugEnabled())
      {
        m_log.debug(" Column count : " + colCount);
      }

      // Positions are found once by name, so the loop does not depend on the order of the SELECT
      // list.
      int metric_column_col = rs.findColumn("metric_column");
      int key_column_col = rs.findColumn("key_column");

      int metric_label_col = rs.findColumn("metric_label");
      int column_label_col = rs.findColumn("column_label");

      int metric_type_col = rs.findColumn("metric_type");
      int num_keys_col = rs.findColumn("num_keys");
      int key_order_col = rs.findColumn("key_order");
      int is_for_summary_col = rs.findColumn("is_for_summary");
      int short_name_col = rs.findColumn("short_name");

      int metric_label_nlsid_col = rs.findColumn("metric_label_nlsid");
      int column_label_nlsid_col = rs.findColumn("column_label_nlsid");
      int short_name_nlsid_col = rs.findColumn("short_name_nlsid");

      // Created before any row is read. With no rows, a bare object holding only the constructor
      // values is returned and cached. If an exception is thrown before this line, metadata stays
      // null and nothing is cached.
      metadata = new MetricColumnMetadata(targetType, metricGroupName, metricColumnName);

      while (rs.next())
      {
        String results = "";
        String metricColumnLabel = rs.getString(metric_column_col);
        String keyColumn = rs.getString(key_column_col);

        int metric_type = rs.getInt(metric_type_col);

        String metricLabel = rs.getString(metric_label_col);
        String columnLabel = rs.getString(column_label_col);

        int num_keys = rs.getInt(num_keys_col);
        int key_order = rs.getInt(key_order_col);
        int is_for_summary = rs.getInt(is_for_summary_col);
        String short_name = rs.getString(short_name_col);

        String metric_label_nlsid = rs.getString(metric_label_nlsid_col);
        String column_label_nlsid = rs.getString(column_label_nlsid_col);
        String short_name_nlsid = rs.getString(short_name_nlsid_col);

        // Set on every row, so the values from the last row read are the ones kept.
        metadata.setNumKeys(num_keys);
        metadata.setKeyColumn(keyColumn);

        // Concatenates each column as --value--; a row whose two columns are "a" and null gives
        // "--a----null--".
        for (curCol = 0; curCol < colCount; ++curCol)
        {
          results = results + "--" + rs.getString(curCol + 1) + "--";
        }
        if (m_log.isDebugEnabled())
        {
          m_log.debug(" Results: " + results);
        }


        // Rows are sorted into three kinds. A blank metric_column is a metric-level row, a
        // positive key_order is a key column, and anything else is taken as the requested column.
        // For example, column "cpu" with key_order 0 fills the main object.
        if (metricColumnLabel == null || metricColumnLabel.trim().length() == 0)
        {
          //Metric label Info
          if (metricLabel != null && metricLabel.trim().length() > 0)
          {
            metadata.setMetricLabel(metricLabel);
            metadata.setMetricLabelNLSId(metric_label_nlsid);
          }
          //remember the metric type for key columns of later rows

          lastMetricType = metric_type;

          metadata.setMetricType(metric_type);
        } else if (key_order > 0)
        {
          //Key column Info
          MetricColumnMetadata keyColMetadata = new MetricColumnMetadata(targetType, metricGroupName, metricColumnLabel);
          // Each key column gets its own object named by its metric_column and is attached to the
          // main object at its key_order position.
          keyColMetadata.setKeyOrder(key_order);
          keyColMetadata.setNumKeys(num_keys);
          keyColMetadata.setShortName(short_name);
          keyColMetadata.setShortNameNLSId(short_name_nlsid);
          keyColMetadata.setType(metric_type);
          keyColMetadata.setIsForSummary(is_for_summary);
          //Labels are only set when they are not blank
          if (columnLabel != null && columnLabel.trim().length() > 0)
          {
            keyColMetadata.setLabel(columnLabel);
            keyColMetadata.setLabelNLSId(column_label_nlsid);
          }
          if (metricLabel != null && metricLabel.trim().length() > 0)
          {
            keyColMetadata.setMetricLabel(metricLabel);
            keyColMetadata.setMetricLabelNLSId(metric_label_nlsid);
          }

          // Key columns inherit the type from the last metric-level row seen, overriding nothing
          // when none has been read.
          if (lastMetricType != -1)
          {
            keyColMetadata.setMetricType(lastMetricType);
          }

          metadata.addKeyColumnMetadata(keyColMetadata, key_order);

        } else //requested column info
        {
          // Any row with a non-blank column and a key_order of zero or below lands here. If
          // several such rows come back, the last one read decides these values.
          metadata.setType(metric_type);
          metadata.setKeyOrder(key_order);
          metadata.setNumKeys(num_keys);
          metadata.setShortName(short_name);
          metadata.setShortNameNLSId(short_name_nlsid);
          metadata.setIsForSummary(is_for_summary);

          if (columnLabel != null && columnLabel.trim().length() > 0)
          {
            metadata.setLabel(columnLabel);
            metadata.setLabelNLSId(column_label_nlsid);
          }
        }
      }
    } catch (Exception e)
    {
      // Failures are logged and not rethrown, so the caller gets whatever metadata held at that
      // point, possibly partly filled.
      m_log.error(e.getMessage(), e);
    } finally
    {
      // Runs on both success and failure, so the connection, statement and result set are closed
      // on every path.
      JDBCUtil.close(con, ps, rs);
    }

    if (metadata != null)
    {
      //put the metadata into request context
      request.setAttribute(requestKey, metadata);
      // 50 * 60 * 1000 = 3,000,000, which is fifty minutes if counted in milliseconds.
      cm.setCachedObject(session, key, metadata, new Long(50l * 60l * 1000l).longValue());
    }

    return metadata;
  }

  /**
   * Same request, session, then database sequence as getMetricColumnMetadata. The query has no
   * column filter, though, so every column row of the metric is loaded into one MetricMetadata.
   */
  public static MetricMetadata getMetricMetadata(ServletContext ctx, HttpServletRequest request, String targetId, String targetType, String metricGroupName)
  {
    
    CacheManager cm = null;
    MetricMetadata metadata = null;

    // the request attribute key and the session cache key differ
    String requestKey = "MetricMetadata" + "-override-" + SEP + targetId + SEP + targetType + SEP + metricGroupName;
    // For target "t", type "x", metric "m" the request key is "MetricMetadata-override-|t|x|m" and
    // the session key is "MetricMetadata-override|t|x|m".
    String key = "MetricMetadata" + "-override" + SEP + targetId + SEP + targetType + SEP + metricGroupName;
    metadata = (MetricMetadata) request.getAttribute(requestKey);

    if (metadata != null)
    {
      return metadata;
    }

    cm = (CacheManager) ServiceUtil.getService(ctx, CacheManager.class.getName());
    HttpSession session = request.getSession();
    metadata = (MetricMetadata) cm.getCachedObject(session, key);
    if (metadata != null)
    {
      return metadata;
    }

    ConnectionService cs = (ConnectionService) ServiceUtil.getService(ctx, ConnectionService.class.getName());

    if (m_log.isDebugEnabled())
    {
      m_log.debug("Begin Database Access..");
    }

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;

    String sql;
    int curCol;

    int lastMetricType = -1;

    try
    {
      con = cs.getConnection(request);
      
      sql =
        "SELECT met.metric_column, met.metric_label, met.metric_label_nlsid, " + 
        "      met.column_label, met.column_label_nlsid, met.key_column, " + 
        "      met.metric_type, met.num_keys, met.key_order, met.short_name, " + 
        "      met.short_name_nlsid, met.is_for_summary " + 
        " FROM mgmt_targets tgt, mgmt_metrics met" + 
        " WHERE tgt.target_name = ? " + 
        "  AND tgt.target_type = ? " + 
        "  AND met.target_type = tgt.target_type " + 
        "  AND met.metric_name = ? " + 
        "  AND met.type_meta_ver = tgt.type_meta_ver " + 
        "  AND (met.category_prop_1 = tgt.category_prop_1 OR met.category_prop_1 = ' ') " + 
        "  AND (met.category_prop_2 = tgt.category_prop_2 OR met.category_prop_2 = ' ') " + 
        "  AND (met.category_prop_3 = tgt.category_prop_3 OR met.category_prop_3 = ' ') " + 
        "  AND (met.category_prop_4 = tgt.category_prop_4 OR met.category_prop_4 = ' ') " + 
        "  AND (met.category_prop_5 = tgt.category_prop_5 OR met.category_prop_5 = ' ')";
        
      ps = con.prepareStatement(sql);


      ps.setString(1, targetId);
      ps.setString(2, targetType);
      ps.setString(3, metricGroupName);

      rs = ps.executeQuery();
      int colCount = rs.getMetaData().getColumnCount();
      if (m_log.isDebugEnabled())
      {
        m_log.debug(" Column count : " + colCount);
      }

      int metric_column_col = rs.findColumn("metric_column");
      int key_column_col = rs.findColumn("key_column");

      int metric_label_col = rs.findColumn("metric_label");
      int column_label_col = rs.findColumn("column_label");

      int metric_type_col = rs.findColumn("metric_type");
      int num_keys_col = rs.findColumn("num_keys");
      int key_order_col = rs.findColumn("key_order");
      int is_for_summary_col = rs.findColumn("is_for_summary");
      int short_name_col = rs.findColumn("short_name");

      int metric_label_nlsid_col = rs.findColumn("metric_label_nlsid");
      int column_label_nlsid_col = rs.findColumn("column_label_nlsid");
      int short_name_nlsid_col = rs.findColumn("short_name_nlsid");

      // Unlike the column variant, this object is built with the target id as well.
      metadata = new MetricMetadata(targetId, targetType, metricGroupName);

      while (rs.next())
      {
        String results = "";
        String metricColumnLabel = rs.getString(metric_column_col);
        String keyColumn = rs.getString(key_column_col);

        int metric_type = rs.getInt(metric_type_col);

        String metricLabel = rs.getString(metric_label_col);
        String columnLabel = rs.getString(column_label_col);

        int num_keys = rs.getInt(num_keys_col);
        int key_order = rs.getInt(key_order_col);
        int is_for_summary = rs.getInt(is_for_summary_col);
        String short_name = rs.getString(short_name_col);

        String metric_label_nlsid = rs.getString(metric_label_nlsid_col);
        String column_label_nlsid = rs.getString(column_label_nlsid_col);
        String short_name_nlsid = rs.getString(short_name_nlsid_col);

        metadata.setNumKeys(num_keys);
        metadata.setKeyColumn(keyColumn);

        // Here the per-row dump is built only when debug logging is on.
        if (m_log.isDebugEnabled())
        {
          for (curCol = 0; curCol < colCount; ++curCol)
          {
            results = results + "--" + rs.getString(curCol + 1) + "--";
          }
          m_log.debug(" Results: " + results);
        }

        // A blank metric_column marks the metric-level row. Every other row becomes a column
        // object, filed by position when key_order is positive and by column name otherwise.
        if (metricColumnLabel == null || metricColumnLabel.trim().length() == 0)
        {
          //Metric label Info
          if (metricLabel != null && metricLabel.trim().length() > 0)
          {
            metadata.setMetricLabel(metricLabel);
            metadata.setMetricLabelNLSId(metric_label_nlsid);
          }
          //remember the metric type for columns of later rows

          lastMetricType = metric_type;

          metadata.setMetricType(metric_type);
        } else
        {
          //Column Info
          MetricColumnMetadata keyColMetadata = new MetricColumnMetadata(targetType, metricGroupName, metricColumnLabel);
          keyColMetadata.setKeyOrder(key_order);
          keyColMetadata.setNumKeys(num_keys);
          keyColMetadata.setShortName(short_name);
          keyColMetadata.setShortNameNLSId(short_name_nlsid);
          keyColMetadata.setType(metric_type);
          keyColMetadata.setIsForSummary(is_for_summary);
          //Labels are only set when they are not blank
          if (columnLabel != null && columnLabel.trim().length() > 0)
          {
            keyColMetadata.setLabel(columnLabel);
            keyColMetadata.setLabelNLSId(column_label_nlsid);
          }
          if (metricLabel != null && metricLabel.trim().length() > 0)
          {
            keyColMetadata.setMetricLabel(metricLabel);
            keyColMetadata.setMetricLabelNLSId(metric_label_nlsid);
          }

          // Inherits the metric type of the last metric-level row read before this one, if there
          // was one.
          if (lastMetricType != -1)
          {
            keyColMetadata.setMetricType(lastMetricType);
          }

          if (key_order > 0)
          {
            metadata.addKeyColumnMetadata(keyColMetadata, key_order);
          } else
          {
            metadata.addColumnMetadata(keyColMetadata, metricColumnLabel); 
          }
        }
      }
    } catch (Exception e)
    {
      m_log.error(e.getMessage(), e);
    } finally
    {
      JDBCUtil.close(con, ps, rs);
    }

    if (metadata != null)
    {
      //put the metadata into request context
      request.setAttribute(requestKey, metadata);
      cm.setCachedObject(session, key, metadata, new Long(50l * 60l * 1000l).longValue());
    }

    return metadata;
  }

  /**
     * Get url for metric error message page
     * @param context BajaContext
     * @param target target name
     * @return String url of the metric error message page
     */
    public static String getMetricErrorMessagePageUrl(BajaContext context, String target, String type, String metric, String timestamp, String message) {
       // Resolves the servlet path of the error page and adds target, type, metric, timestamp and
       // message as page parameters plus a return parameter event=doLoad; PageUtil.getDestination
       // combines these into the final URL.
       String url = "";
       ArrayMap pageParams = new ArrayMap(1);
      url = BajaUtil.getServletContextPath(context, "monitoring/metricErrorMessage");       
       pageParams.put("target", target);     
       pageParams.put("type",type);
       pageParams.put("metric",metric);
       pageParams.put("timeStamp",timestamp);
       pageParams.put("message",message);
       ArrayMap retPageParams = new ArrayMap(1);
       retPageParams.put("event", "doLoad");
       url = PageUtil.getDestination(url, pageParams, retPageParams);       
       return url;
    }

        /**
     * Utility method for formatting the value into its string representation.
     */
    public static String formatValue(double value) {
      Long longVal = null;
      Double dVal = null;
      String retVal = null;

        // Whole numbers print without a fraction, so 5.0 gives "5". NaN and infinities fail this
        // test, because infinity minus infinity is NaN, and fall to the else branch, which prints
        // "NaN" or "Infinity".
        if (value-Math.floor((double)value)==0)
        {
                longVal = new Long((long)value);
                retVal =  longVal.toString();
        }
        else
        {

                // return (2-digit) decimal value, need to round it
                dVal = new Double(Math.floor((value*100)+0.5)/100);
                // Rounds half up to two decimals: 1.236 becomes floor(123.6 + 0.5) / 100 = 1.24.
                // Trailing zeros are not padded, so 1.5 gives "1.5". Values of ten million or more
                // print in exponent form via Double.toString.
                retVal =  dVal.toString();
        }   
      return retVal;
    }    

  /**
   * This function is to return the input string in HTML format.
   * It encodes the string when it contains a suspicious tag or keyword,
   * a single quote or an odd number of double quotes.
   */
  public static String getEncodedComment(String objComments) 
  {
    // A null input gives null.
    if (objComments == null)
      return null;
    // The upper-cased copy is only for case-insensitive matching; the output is built from the
    // original text.
    String strComments = objComments.toUpperCase(); 
    String strTmpComments = objComments;
    String strTemp = "";                                                                   
    String [] strSubStr;
    String [] strQuotesArr;
    int ii, jj, count, count1, len;                                                                                               
    count = 0;
    len = objComments.length();
    boolean bQuotesError = false;
      
    // The first entry is a single quote, so any apostrophe in the text triggers encoding just as a
    // listed tag or event name does.
    strSubStr = new String[]{"'", "JAVASCRIPT", "<SCRIPT>", "</SCRIPT>", "<OBJECT>", "<APPLET>", "<EMBED>", "<META>", "<AREA", "<BUTTON>", "<DIV", "<FRAME", "<FRAMESET", "<IFRAME", "<INPUT", "<MAP", "<NOSCRIPT>", "<OPTGROUP", "<OPTION", "<SELECT>", "<IMG", "<TEXTAREA", "ONLOAD", "ONBLUR", "ONFOCUS", "ONRESET", "ONSELECT", "ONSUBMIT", "ONUNLOAD", "ONCLICK", "ONMOUSEOVER", "ONMOUSEOUT"};
    count = strSubStr.length; 
    strQuotesArr = new String[]{"\""};
    count1 = 0;
    //Check for double quotes.
    for (jj=0; jj<len;jj++) {
        strTemp = new StringBuffer().append(objComments.charAt(jj)).append("").toString();
        if (strTemp.equalsIgnoreCase(strQuotesArr[0])) {
          count1++;
        }
    }
    if ( count1 %2 == 1) {
      bQuotesError = true;
    }
    // Stops at the first match. A set quote flag triggers on the first pass. Text matching nothing
    // is returned unchanged.
    for (ii=0; ii<count; ii++) {
        if ((strComments.indexOf(strSubStr[ii]) != -1) || bQuotesError)
        {
            // The private encodeChars escapes < ' " and &, then > is replaced. Doing > afterwards
            // keeps the new &gt; from being escaped again. For example, <b>it's</b> becomes
            // &lt;b&gt;it&#39;s&lt;/b&gt;.
            strTmpComments = encodeChars(strTmpComments);
            strTmpComments = strTmpComments.replaceAll(">", "&gt;");             
             break;
        }
    }
    return strTmpComments;
  }
  /**  
  * Encodes the input String to convert the special characters outside XML CDATA
  * to encoded HTML characters.
  *
  * @param sBuffer  String buffer whose non-HTML characters have to be encoded.
  * @param encodeMap  HashMap which can indicate the filters through which the 
  *                   encoding has to be done and other controlling parameters.
  * @return String  An encoded string where all the non HTML special characters
  *                  are encoded.
  */
  public static String encodeChars(String sBuffer, HashMap encodeMap)
  {
    // encodeMap must not be null, since its entries are read unconditionally. The three stages
    // always run in the order tags, brackets, quotes, and each works on the output of the one
    // before.
    String intermediate = null;
    String encodeAll = null;
    boolean bEncodeAll = false;
    if (sBuffer == null)
      return null;
    intermediate = sBuffer;
    String strEncodeBasicTags = (String)encodeMap.get(MetricDetailUtil.FILTER_ENCODE_BASIC_SEC_TAGS);
    String strEncodeBracket = (String)encodeMap.get(MetricDetailUtil.FILTER_ENCODE_BRACKETS);
    String strEncodeSingleDoubleQuotes = (String)encodeMap.get(MetricDetailUtil.FILTER_ENCODE_QUOTES);
    encodeAll = (String)encodeMap.get(MetricDetailUtil.FILTER_ENCODE_ALL);
    if (encodeAll != null && encodeAll.equals("true")) {
      bEncodeAll = true;
    }
    // This list has no single quote, so an apostrophe alone does not trigger this stage. When it
    // does trigger, the whole original sBuffer is escaped, then angle brackets.
    if ((strEncodeBasicTags != null &&  
      strEncodeBasicTags.equals("true"))|| bEncodeAll)
    {
      String strComments = sBuffer.toUpperCase();    
      int size = strComments.length(); 
      String[] strSubStr;
      strSubStr = new String[]{"JAVASCRIPT", "<SCRIPT>", "</SCRIPT>", "<OBJECT>", "<APPLET>", "<EMBED>", "<META>", "<AREA", "<BUTTON>", "<DIV", "<FRAME", "<FRAMESET", "<IFRAME", "<INPUT", "<MAP", "<NOSCRIPT>", "<OPTGROUP", "<OPTION", "<SELECT>", "<IMG", "<TEXTAREA", "ONLOAD", "ONBLUR", "ONFOCUS", "ONRESET", "ONSELECT", "ONSUBMIT", "ONUNLOAD", "ONCLICK", "ONMOUSEOVER", "ONMOUSEOUT"};
      for (String tag : strSubStr) {
        if (strComments.indexOf(tag) != -1)
        {
              intermediate = encodeChars(sBuffer);
              intermediate = intermediate.replaceAll(">", "&gt;");
              intermediate = intermediate.replaceAll("<", "&lt;");
              break;
        }
      }
    }
    // Round, square and curly brackets become numeric references, so (x) becomes &#40;x&#41;. The
    // replacement text holds no brackets, so nothing is replaced twice.
    if ((strEncodeBracket != null &&
      strEncodeBracket.equals("true"))|| bEncodeAll)
    {
      intermediate = intermediate.replaceAll("\\(", "&#40;");
      intermediate = intermediate.replaceAll("\\)", "&#41;");
      intermediate = intermediate.replaceAll("\\[", "&#91;");
      intermediate = intermediate.replaceAll("\\]", "&#93;");
      intermediate = intermediate.replaceAll("\\{", "&#123;");
      intermediate = intermediate.replaceAll("\\}", "&#125;");
    }              
    
    // With only this stage on, a"b becomes a&#34;b. If the tag stage ran, quotes were already
    // escaped and none remain for these replacements.
    if ((strEncodeSingleDoubleQuotes != null &&
      strEncodeSingleDoubleQuotes.equals("true"))|| bEncodeAll)
    {
      intermediate = intermediate.replaceAll("\"", "&#34;");
      intermediate = intermediate.replaceAll("'", "&#39;");
    }              
    return intermediate;    
  }

  /**  
  * Encodes the input String to convert the special characters outside XML CDATA
  * to encoded HTML characters.
  *
  * @param sBuffer  String buffer whose non-HTML characters have to be encoded.
  * @return String  An encoded string where all the non HTML special characters
  *                  are encoded.
  */
  private static String encodeChars(String sBuffer) 
  {
     // Null and empty strings are returned as they are.
     if (sBuffer == null || sBuffer.length() == 0)
        return sBuffer;
     // The buffer is created only when the first character needing escape appears. Text with
     // nothing to escape therefore comes back as the same string object.
     StringBuffer sb = null;
     for (int i = 0; i < sBuffer.length(); i++)
     {
         char c = sBuffer.charAt(i);
         String encode = null;
         switch (c)
         {
            // The > character is not handled here; the callers replace it themselves.
            case '<':
                encode = "&lt;";
                break;             
             case '\'':
                encode = "&#39;";
                break;
             case '\"':
                encode = "&quot;";
                break;
              case '&':
                encode = "&amp;";
                break;
         }
         if (encode != null && sb == null)
         {
             // Copies the unescaped prefix before the first special character: for "a<b", at index
             // 1 the buffer starts as "a", then gets &lt; and b, giving "a&lt;b".
             sb = new StringBuffer(sBuffer.substring(0, i));
         }
         if (sb != null)
         {
             if (encode != null)
                 sb.append(encode);
             else
                 sb.append(c);
         }
     }
     if (sb != null)
         return sb.toString();
     else
         return sBuffer;
  }

}
