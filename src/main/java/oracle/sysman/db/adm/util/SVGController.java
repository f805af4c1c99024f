/*
 * Serves SVG area charts and helps pages decide whether to warn about SVG viewing. handleRequest
 * takes comma-separated session keys from the dataSrc parameter and looks up chart data sources.
 * It populates each source and reads per-chart options from other comma-separated parameters,
 * padded with defaults to one entry per chart. It then configures an AreaChartGraphicsSVG with a
 * locale built from request parameters. The chart, or only its inner contents on update requests,
 * is drawn into a UTF-8 buffer, and the buffer is sent gzip-compressed as image/svg+xml.
 * setShowSVGMsg and usingSVG set a request attribute telling the page whether to show a warning. A
 * second, static set of parsing helpers takes its keys and values from a LineGraphBean or raw
 * strings instead of request parameters.
 */
package oracle.sysman.db.adm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.tag.LineGraphBean;
import oracle.sysman.emSDK.chart.EmChartUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.http.UserAgentUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;

public class SVGController extends PageHandler
{
  private static org.apache.log4j.Category s_log =
    org.apache.log4j.Category.getInstance("em.db.adm.misc");       ///NLS-IGNORE

  /**
   * Writes the whole stack trace as a single error entry so it stays together in the log.
   */
  public static final void logStackTrace(Throwable ex)
  {
    StringWriter sw = new StringWriter(1000);
    ex.printStackTrace(new PrintWriter(sw));

    s_log.error(sw.toString());
  }

  /** 
   * Determines whether SVG warning message is to be shown.
   */
  public static void setShowSVGMsg(PageInfo pageInfo) 
  {    
    HttpServletRequest request = pageInfo.getServletRequest();

    // check OS
    String os = UserAgentUtil.getBrowserOS(request);
    // An unknown OS (null) counts as not Windows.
    boolean isWindows = (os == null) ? false : os.startsWith("WIN");    // NLS-IGNORE

    // check display mode
    boolean usingSVG = SVGController.usingSVG(pageInfo);
    
    // check browser
    String browser = UserAgentUtil.getBrowserName(request);
    String version = UserAgentUtil.getBrowserVersion(request);
    float version2 = 0;
    try
    {
      // A version string that does not parse as a float leaves version2 at 0.
      version2 = Float.parseFloat(version);
    }
    catch (NumberFormatException e)
    {
      // ignore
    }
    // Example: browser "MOZILLA" with version "5.0" gives 5 < 7, so true; "MSIE" qualifies at any
    // version.
    boolean explorerOrLowerMozilla = 
      ("MSIE".equals(browser) || ("MOZILLA".equals(browser) && (version2 < 7)));    // NLS-IGNORE
    // The warning is shown only on Windows, when SVG is not in use, and with one of those
    // browsers.
    boolean show = isWindows && (!usingSVG) && explorerOrLowerMozilla;
    request.setAttribute("showSVGMsg", new Boolean(show));     // NLS-IGNORE
  }

  /**
   * SVG is used only when EmChartUtils finds an SVG plugin recorded in the session and the context
   * init parameter enableChartDescription is not "true" (case-insensitive, per Boolean.valueOf).
   */
  public static boolean usingSVG(PageInfo pageInfo)
  {
    // svg display is turned off when chart descriptions are enabled
    HttpSession sess = pageInfo.getServletRequest().getSession(true);
    ServletContext servletCntxt = pageInfo.getServletContext();

    String logCharts = servletCntxt.getInitParameter("enableChartDescription");
    boolean turnOffSVG = false;
    if (logCharts != null)
        turnOffSVG = (Boolean.valueOf(logCharts)).booleanValue();

    String svgVersion = (String)sess.getAttribute("svgVersion"); // NLS-IGNORE
    return (EmChartUtils.hasSvgPlugin(sess) && !turnOffSVG);
  }

  /**
   * Returns one slot per token, looked up under the URL-encoded key. Missing or
   * non-AreaChartDataSource3 attributes leave a null slot, so positions stay aligned with the
   * per-chart option lists. Example: "a,b" with only a stored gives [source, null].
   */
  private AreaChartDataSource3[] getDataSources(HttpServletRequest p_request)
    throws ServletException
  {
    HttpSession sess = p_request.getSession();
    String dataSrc = p_request.getParameter("dataSrc");     // NLS-IGNORE

    if (dataSrc == null)
    {
      return null;
    }
    StringTokenizer ST = new StringTokenizer(dataSrc, ",");         // NLS-IGNORE

    int len = ST.countTokens();         
    AreaChartDataSource3[] aChartDataSources = new AreaChartDataSource3[len];
  
    int i = 0;
    while (i < len)
    {
      String key = (String)ST.nextToken();
      Object o = sess.getAttribute(URLUtil.encode(key));
      if ((o != null) && (o instanceof AreaChartDataSource3))
      {
        aChartDataSources[i] = (AreaChartDataSource3)o;
      }
      i++;
    }

    return aChartDataSources;
  }

  /**
   * Always returns exactly len entries. Extra tokens are dropped and missing ones keep defaultVal.
   * Example: len 3 with "200,150" gives ["200","150",default]. StringTokenizer skips empty tokens,
   * so "200,,150" also yields only two values.
   */
  private String[] getStringList(HttpServletRequest p_request, String paramName,
                                 int len, String defaultVal)
    throws ServletException
  {
    String[] res = new String[len];
    for(int i=0; i < res.length; i++)
    {
      res[i] = defaultVal;
    }
    
    String valuesAsString = p_request.getParameter(paramName);     // NLS-IGNORE

    if (valuesAsString == null)
    {
      return res;
    }
    StringTokenizer ST = new StringTokenizer(valuesAsString, ",");         // NLS-IGNORE

    len = ST.countTokens();
    if (len > res.length)
    {
      len = res.length;
    }
    int i = 0;
    while (i < len)
    {
      res[i] = (String)ST.nextToken();
      i++;
    }

    return res;
  }

  /**
   * The default is turned into a string and parsed back like any token; any non-integer token
   * becomes a ServletException.
   */
  private int[] getIntegerList(HttpServletRequest p_request, String paramName, int len,
                               int defaultVal)
    throws ServletException
  {
    String[] valuesAsString = 
      getStringList(p_request, paramName, len, defaultVal+"");
    int[] res = new int[valuesAsString.length];

    int i = 0; 
    while (i < res.length)
    {
      try
      {
        res[i] = Integer.parseInt(valuesAsString[i]);
      }
      catch(NumberFormatException e)
      {
        logStackTrace(e);
        throw new ServletException(e.toString(), e);
      }
      i++;
    }

    return res;
  }

  /**
   * Any token other than "true" (ignoring case) becomes false.
   */
  private boolean[] getBooleanList(HttpServletRequest p_request, String paramName, int len,
                                   boolean defaultVal)
    throws ServletException
  {
    String[] valuesAsString = getStringList(p_request, paramName, len, defaultVal+"");
    boolean[] res = new boolean[valuesAsString.length];

    int i = 0; 
    while (i < res.length)
    {
      res[i] = valuesAsString[i].equalsIgnoreCase("true");     // NLS-IGNORE
      i++;
    }

    return res;
  }
    
  /**
   * Adds all elements; an empty array gives 0, and int overflow wraps around.
   */
  private static int sumIntArray(int[] p_intArr)
  {
    int res = 0;
    int i = 0;
    while(i < p_intArr.length)
    {
      res = res + p_intArr[i];
      i++;
    }

    return res;
  }

  /**
   * Same lookup as the request-based version, but the keys come from the tag's dataSrcKey and are
   * used without URL encoding.
   */
  private static AreaChartDataSource3[] getDataSources(LineGraphBean p_tag, 
                                                        HttpServletRequest p_request)
    throws ServletException
  {
    HttpSession sess = p_request.getSession();
    String dataSrc = p_tag.dataSrcKey;

    if (dataSrc == null)
    {
      return null;
    }
    StringTokenizer ST = new StringTokenizer(dataSrc, ",");         // NLS-IGNORE

    int len = ST.countTokens();         
    AreaChartDataSource3[] aChartDataSources = new AreaChartDataSource3[len];
  
    int i = 0;
    while (i < len)
    {
      String key = (String)ST.nextToken();
      Object o = sess.getAttribute(key);
      if ((o != null) && (o instanceof AreaChartDataSource3))
      {
        aChartDataSources[i] = (AreaChartDataSource3)o;
      }
      i++;
    }

    return aChartDataSources;
  }

  
  /**
   * The array is sized by len and filled from index 0 with the tokens; slots past the token count
   * stay null.
   */
  private static String[] getStringList(int len, String p_valuesAsString)
    throws ServletException
  {
    String[] res = new String[len];

    StringTokenizer ST = new StringTokenizer(p_valuesAsString, ",");         // NLS-IGNORE

    len = ST.countTokens();
    int i = 0;
    while (i < len)
    {
      res[i] = (String)ST.nextToken();
      i++;
    }

    return res;
  }

  /**
   * A slot left null because there were fewer tokens than len makes Integer.parseInt throw
   * NumberFormatException, which is rethrown as ServletException.
   */
  private static int[] getIntegerList(int len, String p_valuesAsStringx)
    throws ServletException
  {
    String[] valuesAsString = getStringList(len, p_valuesAsStringx);
    int[] res = new int[valuesAsString.length];

    int i = 0; 
    while (i < res.length)
    {
      try
      {
        res[i] = Integer.parseInt(valuesAsString[i]);
      }
      catch(NumberFormatException e)
      {
        logStackTrace(e);
        throw new ServletException(e.toString(), e);
      }
      i++;
    }

    return res;
  }

  private static boolean[] getBooleanList(int len, String p_valuesAsStringx)
    throws ServletException
  {
    String[] valuesAsString = getStringList(len, p_valuesAsStringx);
    boolean[] res = new boolean[valuesAsString.length];

    int i = 0; 
    while (i < res.length)
    {
      res[i] = valuesAsString[i].equalsIgnoreCase("true");     // NLS-IGNORE
      i++;
    }

    return res;
  }
    

  
  /**
   * Draws the SVG area charts for the data sources named by the dataSrc
   * parameter and writes them gzip-compressed to the response.
   * 
   * @param pageName name of this page
   */
  public PageForward handleRequest(String pageName,
                                   Map params,
                                   Map attrs,
                                   ServletContext servletCntxt, 
                                   HttpServletRequest p_request, 
                                   HttpServletResponse p_response)
    throws IOException, ServletException 
  {
    HttpSession sess = p_request.getSession();
   
    // This relies on the dataSrc parameter being present.
    // It obtains the source for the graph from the session attribute 
    AreaChartDataSource3[] chartDataSources = getDataSources(p_request);

    // With no dataSrc parameter nothing is written to the response and the method just returns
    // null.
    if (chartDataSources != null)
    {
      int i = 0;
      while (i < chartDataSources.length)
      {
        try
        {
          // Null slots are not populated, but they are still passed on to drawing.
          if (chartDataSources[i] != null)
          {
            chartDataSources[i].populate(servletCntxt, p_request);
	    chartDataSources[i].m_contextPath = p_request.getContextPath();
          }
        }
        catch(Exception e)
        {
          logStackTrace(e);
          // A failure populating any one source aborts the whole request.
          throw new ServletException(e.toString(), e);
        }

        i++;
      }

      // Every option array has one entry per data source, so index i always describes chart i; the
      // defaults are height 300, 4 legend columns and false flags.
      int[] heightPerChart = 
        getIntegerList(p_request, "height", chartDataSources.length, 300);     // NLS-IGNORE
      boolean[] isStacked = 
        getBooleanList(p_request, "stacked", chartDataSources.length, false);     // NLS-IGNORE
      boolean[] hideXLabels =
        getBooleanList(p_request, "hideXLabels",    // NLS-IGNORE
                       chartDataSources.length, false);      
      boolean[] timeClick = 
        getBooleanList(p_request, "timeClick",    // NLS-IGNORE
                       chartDataSources.length, false);      
      int[] legendColumns = 
        getIntegerList(p_request, "legendColumns", chartDataSources.length, 4);     // NLS-IGNORE

      String chartName; 
      // Defaults used when the parameters are absent: width 400, update interval -1 and aspect
      // ratio preserved.
      int width = 400;
      int updateInterval = -1;
      boolean preserveAspectRatio = true;
      String legendPos = null;
      int pluginVal = 1;
      try
      {
        chartName = p_request.getParameter("chartName");     // NLS-IGNORE
        if (chartName == null)
        {
          chartName = "";
        }
        String widthAsString = p_request.getParameter("width");     // NLS-IGNORE
        if (widthAsString != null)
        {
          width = Integer.parseInt(widthAsString);
        }
        String updateIntervalAsString = p_request.getParameter("updateInterval"); // NLS-IGNORE
        if (updateIntervalAsString != null)
        {
          updateInterval = Integer.parseInt(updateIntervalAsString);
        }
        String prsrvAspRatio = p_request.getParameter("preserveAspectRatio");     // NLS-IGNORE
        // Only the exact string "false" turns aspect-ratio preservation off.
        if ((prsrvAspRatio != null) && prsrvAspRatio.equals("false"))     // NLS-IGNORE
        {
          preserveAspectRatio = false;
        }
            
        legendPos = p_request.getParameter("legendPos");     // NLS-IGNORE

        String plugOff = p_request.getParameter("pluginEnabled");     // NLS-IGNORE
        // Any value of pluginEnabled, even "true", sets pluginVal to 0.
        if (plugOff != null)
        {
          pluginVal = 0;
        }
      }
      catch (Exception e)
      {
        logStackTrace(e);
        throw new ServletException(e.toString(), e);
      }
      
      // retrieve locale info from request
      String language = p_request.getParameter("language");     // NLS-IGNORE
      String country  = p_request.getParameter("country");      // NLS-IGNORE
      String variant  = p_request.getParameter("variant");      // NLS-IGNORE
      
      if (language == null) language = "";    // NLS-IGNORE
      if (country  == null) country  = "";    // NLS-IGNORE
      if (variant  == null) variant  = "";    // NLS-IGNORE
      
      // Missing locale parts become empty strings, so a request with none of them builds a locale
      // with an empty language.
      Locale locale = new Locale(language, country, variant);
      
      AreaChartGraphicsSVG chart = new AreaChartGraphicsSVG(locale);
      chart.setChartName(chartName);
      chart.setStacked(isStacked);
      chart.setHideXAxisLabels(hideXLabels);
      chart.setPreserveAspectRatio(preserveAspectRatio);
      chart.setUpdateIntervalSeconds(updateInterval);      
      chart.setLegendColumns(legendColumns);
      chart.setTimeClick(timeClick);
      
      if(legendPos != null)
      {
        chart.setLegendPosition(legendPos);
      }
      // Points the chart's refresh back at this same URL flagged as an update. Example:
      // "/em/svg?a=1" becomes "/em/svg?a=1&update=true"; the flag is not appended again when the
      // query already ends with it.
      String updateUrl = p_request.getRequestURI() +"?"+p_request.getQueryString();
      if (!updateUrl.endsWith("&update=true")) // NLS-IGNORE
      {
        updateUrl += "&update=true"; // NLS-IGNORE
      }
            chart.setUpdateUrl(updateUrl);
            
      // The SVG is built fully in memory before any header is set, so a drawing failure becomes a
      // ServletException before any response bytes go out.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      OutputStreamWriter osr = new OutputStreamWriter(baos, "UTF-8");     // NLS-IGNORE
      PrintWriter pw = new PrintWriter(osr);

      try
      {
        // HACK: to avoid unnecessary rewritting of the image tag, we reuse
        //       the "update" parameter of the AreaChart image URI to decide
        //       if we should rewrite the img tag.
        if (p_request.getParameter("update") != null)     // NLS-IGNORE
        {
          // this is an async update request, only draw the inner contents
          chart.drawContents(chartDataSources, pw, width, heightPerChart);            
        }
        else
        {
          chart.draw(chartDataSources, pw, width, heightPerChart, false);
        }
      }
      catch (Exception e)
      {
        logStackTrace(e);
        throw new ServletException(e.toString(), e);
      }
      finally 
      {
        pw.flush();
        // Closing the writer flushes the UTF-8 encoder's remaining bytes into baos before it is
        // read.
        pw.close();
      }

      // headers to force the page to expire
      if (!p_request.isSecure())
      {
        p_response.setHeader("Pragma", "no-cache");     // NLS-IGNORE
        p_response.setDateHeader("Expires", 0);     // NLS-IGNORE
      }

      p_response.setLocale(p_request.getLocale());

      String chartOutputContentType = "image/svg+xml; charset=" + "UTF-8";     // NLS-IGNORE
      p_response.setContentType(chartOutputContentType);
                   
      String ENCODING = "gzip";     // NLS-IGNORE
      // The body is always gzip-compressed and declared as such; the request's accepted encodings
      // are not consulted.
      p_response.setHeader("Content-Encoding", ENCODING);     // NLS-IGNORE

      ServletOutputStream outStream = p_response.getOutputStream();
      GZIPOutputStream os = new GZIPOutputStream(outStream);

      try
      {
        os.write(baos.toByteArray());
      }        
      catch (Exception e)
      {
        logStackTrace(e);
        throw new ServletException(e.toString(), e);
      }
      // ensure that all data has been flushed
      finally 
      {
        os.flush();
        // Closing the GZIP stream writes the gzip trailer; without it the client would receive a
        // truncated stream.
        os.close();
      }                                 
    }    
    // No forward is returned because the response has already been written here.
    return null;
  }
}
