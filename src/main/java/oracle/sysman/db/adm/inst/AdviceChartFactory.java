package oracle.sysman.db.adm.inst;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.bali.share.collection.ImmutableArray;
import oracle.cabo.style.Style;
import oracle.cabo.style.StyleConstants;
import oracle.cabo.style.StyleMap;
import oracle.cabo.style.util.GraphicsUtils;
import oracle.cabo.ui.ServletRenderingContext;
import oracle.charts.codec.GIFEncoder;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.LineGraph;
import oracle.sysman.db.adm.util.StackedColumnChart;
import oracle.sysman.emSDK.img.DynamicImage;
import oracle.sysman.emSDK.img.DynamicImageContext;
import oracle.sysman.emSDK.img.ImageFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Renders database advice charts as GIF images. The "chartid" property picks the chart, and "w"
 * and "h" give its size in pixels.
 */
public class AdviceChartFactory implements ImageFactory

{
  // Chart IDs
  public static final int BUFFER_CACHE_ADVICE_CHART = 1;
  public static final int PGA_ADVICE_CHART = 2;
  public static final int SHARED_POOL_ADVICE_CHART = 3;
  public static final int MTTR_ADVICE_CHART = 4;
  public static final int PGA_DETAILS_CHART = 5;
  public static final int UNDO_ADVICE_CHART = 6;
  public static final int UNDO_ADVISORY_CHART = 7;
  public static final int JAVAPOOL_CHART = 8;
  public static final int SGA_ADVICE_CHART = 9;

  // Known parameter names
  // PGA target factor for PGA details chart
  public static final String PGA_TARGET_FACTOR_PARAMETER = "ptf";

  // Hundred percent indicator for PGA details chart. Must be "t" or something else
  public static final String HUNDRED_PERCENT_PARAMETER = "hpct";

  public String getName()
  {
    return "database/instance/charts";
  }

  protected void drawErrorMessage(Graphics2D image, String msg)
  {
    // Draws at a fixed (20, 20) offset in whatever colour the caller last set. Callers set black
    // after filling the background.
    image.drawString(msg, 20, 20);
  }

  protected void drawBufferCacheAdviceChart(Graphics2D image,
                                            Dimension imageSize,
                                            LineGraph graph,
                                            Properties params)
  {
    BufferCacheAdviceDataSource ds =
      (BufferCacheAdviceDataSource)graph.getDataSource();

    // The cast needs the stored graph to have been built with this data source type. Otherwise a
    // ClassCastException is thrown.
    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      graph.paint(image);
    }
  }

  protected void drawJavaPoolAdviceChart(Graphics2D image,
                                            Dimension imageSize,
                                            LineGraph graph,
                                            Properties params)
  {
    JavaPoolAdviceDataSource ds =
      (JavaPoolAdviceDataSource)graph.getDataSource();

    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      graph.paint(image);
    }
  }

  protected void drawUndoAdviceChart(Graphics2D image,
                                            Dimension imageSize,
                                            LineGraph graph,
                                            Properties params)
  {
    UndoDataSource ds =
      (UndoDataSource)graph.getDataSource();

    graph.paint(image);
  }

  protected void drawBufferCacheAdviceTip(DynamicImageContext ctx,
                                          Properties params)
  {
    // Get chart size
    String s = params.getProperty("w");
    String t = params.getProperty("h");
    int w = 0;
    int h = 0;

    try
    {
      // If "w" fails to parse, "h" is never parsed and stays 0. Both then fall back to 300 below.
      w = s == null ? 0 : Integer.parseInt(s);
      h = t == null ? 0 : Integer.parseInt(t);
    }

    catch(NumberFormatException ex)
    {
      logStackTrace(ex);
    }

    // Use default size if the values are unacceptable
    if(w < 5 || w > 10000)
      w = 300;

    if(h < 5 || h > 10000)
      h = 300;

    try
    {
      HttpServletRequest r = ctx.getHttpServletRequest();
      // getSession(true) creates a session when none exists. A new session has no graph, so the
      // method returns below.
      HttpSession session = r.getSession(true);

      // Get chart data from HTTP session
      LineGraph g =
        (LineGraph)session.getAttribute("bufferCacheGraph");

      // If chart data are not present, return without output
      if(g == null)
        return;

      // Image to be written as GIF
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);

      // Create 2D drawing object
      Graphics2D g2 = image.createGraphics();

      // Paint background
      g2.setColor(Color.white);
      // The background is filled before the chart is drawn. The colour is then reset to black for
      // the chart's own drawing.
      g2.fillRect(0, 0, w, h);
      g2.setColor(Color.black);

      // Draw chart
      drawBufferCacheAdviceChart(g2, new Dimension(w, h), g, params);

      // Get an output handle
      ServletOutputStream os =
        ctx.getHttpServletResponse().getOutputStream();

      // Compress image to GIF data and write it to the response
      GIFEncoder enc = new GIFEncoder(os);
      enc.encode(image);
    }

    catch(java.io.IOException ex)
    {
      logStackTrace(ex);
    }
  }

  protected void drawSharedPoolAdviceChart(Graphics2D image,
                                            Dimension imageSize,
                                            LineGraph graph,
                                            Properties params)
  {
    SharedPoolAdviceDataSource ds =
      (SharedPoolAdviceDataSource)graph.getDataSource();

    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      graph.paint(image);
    }
  }

      protected void drawSgaAdviceChart(Graphics2D image,
                                            Dimension imageSize,
                                            LineGraph graph,
                                            Properties params)
  {
    SgaAdviceDataSource ds =
      (SgaAdviceDataSource)graph.getDataSource();

    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      graph.paint(image);
    }
  }

  protected void drawMttrAdviceChart(Graphics2D image,
                                     Dimension imageSize,
                                     EMConnection conn,
                                     Properties params,
                                     Locale locale,
                                     String fontName)
  {
    // Create data source and populate it
    MttrAdviceDataSource ds = new MttrAdviceDataSource(locale);

    ds.populate(conn);

    // Set specified font to render
    ds.setFont(fontName);

    // Return if advice is still unavailable
    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      // Create new line graph with that source
      LineGraph g = new LineGraph(ds);
      g.setTopBorder(30);
      g.setLeftBorder(75);
      g.setRightBorder(20);
      g.setBottomBorder(85);
      g.setIdealGridSpacingX(40);
      g.setIdealGridSpacingY(30);
      g.setDrawMarkers(false);
      g.setDimension(imageSize);

      // Emit output
      g.paint(image);
    }
  }

  protected void drawPgaAdviceChart(Graphics2D image,
                                     Dimension imageSize,
                                     LineGraph graph,
                                     Properties params)
  {
    // Get data source
    PgaAdviceDataSource ds =
      (PgaAdviceDataSource)graph.getDataSource();

    // Return if advice is still unavailable
    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      // Calculate the point to highlight
      Point2D pt = graph.getCurvePointForX(0, ds.getPgaSizeMB());

      // If no point was found, just get on with chart emission
      if(pt != null)
      {
        ds.setHighlightPoint((float)pt.getX(), (float)pt.getY());
      }

      // Emit output
      graph.paint(image);
    }
  }

  protected void drawPgaDetailsChart(Graphics2D image,
                                     Dimension imageSize,
                                     EMConnection conn,
                                     Properties params,
                                     Locale locale,
                                     String fontName)
  {
    // Get PGA target factor from parameter list
    String s = params.getProperty(PGA_TARGET_FACTOR_PARAMETER);
    // Defaults when absent: target factor "1" and hundred-percent mode on.
    if(s == null)
      s = "1";

    // Get the hundred percent indicator
    String b = params.getProperty(HUNDRED_PERCENT_PARAMETER);
    if(b == null)
      b = "t";
    // Only "t" or "T" turns hundred-percent mode on. Any other value turns it off.
    boolean hundredPercent = b.equalsIgnoreCase("t");

    // Create data source and populate it
    PgaDetailsDataSource ds = new PgaDetailsDataSource(locale);

    // Store passed-in font to the data source
    ds.setFont(fontName);

    // The target factor is passed on as the unparsed request string.
    ds.populate(conn, s);

    // Return if there's nothing to draw
    if(!ds.isAdviceAvailable())
    {
      drawErrorMessage(image, "No data");
    }

    else
    {
      // Create stacked bar graph from data source object
      StackedColumnChart c = new StackedColumnChart(ds);

      c.setTopBorder(5);
      c.setLeftBorder(70);
      c.setRightBorder(15);
      c.setBottomBorder(70);
      c.setIdealGridSpacingX(40);
      c.setIdealGridSpacingY(30);
      c.setHundredPercent(hundredPercent);

      c.paint(image, imageSize);
    }
  }

  public DynamicImage getImage(DynamicImageContext ctx, Properties params)
  {
    // Get chart ID property; a missing ID is reported as an error below
    String chartIDString = params.getProperty("chartid");

    // This chart ID handle tip generation so it's separate to the rest
    if(chartIDString != null && chartIDString.equals("1"))
    {
      drawBufferCacheAdviceTip(ctx, params);
      return null;
    }

    try
    {
      // Get chart size
      String s = params.getProperty("w");
      String t = params.getProperty("h");
      int w = 0;
      int h = 0;

      // All negative w and h are bogus
      try
      {
        w = s == null ? 0 : Integer.parseInt(s);
        h = t == null ? 0 : Integer.parseInt(t);
      }

      catch(NumberFormatException ex)
      {
        logStackTrace(ex);
      }

      // Use default size if the values are unacceptable
      if(w < 5 || w > 10000)
        w = 300;

      if(h < 5 || h > 10000)
        h = 300;

      // Image to be written as GIF
      BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);

      // Create 2D drawing object
      Graphics2D g2 = image.createGraphics();

      // Turn off fractional metrics
      g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      // Paint background
      g2.setColor(Color.white);
      g2.fillRect(0, 0, w, h);
      g2.setColor(Color.black);

      // Get the request from the context
      HttpServletRequest r = ctx.getHttpServletRequest();
      ServletContext servletContext = ctx.getServletContext();
      Locale locale = r.getLocale();
      HttpSession session = r.getSession(true);

      // Get an EM target connection from request
      EMConnection conn = DBController.getEMConnection(r);

      // Return if connection failed
      if(conn == null)
      {
        drawErrorMessage(g2, "No database connection");
      }

      // Check for chart ID errors
      else if(chartIDString == null)
      {
        drawErrorMessage(g2, "Missing chartid parameter");
      }

      else

      // Access the session to draw proper advice chart
      if(chartIDString.equals("1"))
      {
        // Get chart data from HTTP session
        LineGraph g =
            (LineGraph)session.getAttribute("bufferCacheGraph");

        if(g == null)
        {
          drawErrorMessage(g2, "Graph not found in session");
        }

        else
        {
          drawBufferCacheAdviceChart(g2, new Dimension(w, h), g, params);
        }
      }

      else // Undo Advice Graph
        if (chartIDString.equals("6"))
        {
          // Get chart data from cache
          LineGraph g =
              (LineGraph)UndoController.getUndoCatchedObject(servletContext, r, "undoGraph");

          if(g == null)
          {
            drawErrorMessage(g2, "Graph not found in cache");
          }

          else
          {
            drawUndoAdviceChart(g2, new Dimension(w, h), g, params);
          }
        }

        else
            if (chartIDString.equals("8")) //JavaPool Advice Chart
            {

                // Get chart data from HTTP session
                LineGraph g =
                        (LineGraph) session.getAttribute("javaPoolGraph");

                if (g == null) {
                    drawErrorMessage(g2, "Graph not found in session");
                } else {
                    drawJavaPoolAdviceChart(g2, new Dimension(w, h), g, params);
                }
            } //End of else part for javapool advice generation

            else if(chartIDString.equals("2"))
            {
              // Get chart data from HTTP session
              LineGraph g =
                (LineGraph)session.getAttribute("pgaAdviceGraph");

              if(g == null)
              {
                drawErrorMessage(g2, "Graph not found in session");
              }

              else
              {
                drawPgaAdviceChart(g2, new Dimension(w, h), g, params);
              }
            }

            else if(chartIDString.equals("3"))
            {
              // Get chart data from HTTP session
              LineGraph g =
                (LineGraph)session.getAttribute("sharedPoolGraph");

              if(g == null)
              {
                drawErrorMessage(g2, "Graph not found in session");
              }

              else
              {
                drawSharedPoolAdviceChart(g2, new Dimension(w, h), g, params);
              }
            }

            else if(chartIDString.equals("4"))
            {
              // The MTTR and PGA details charts are built here from the live connection. The other
              // charts reuse a graph read from the session or cache.
              drawMttrAdviceChart(
                g2,
                new Dimension(w, h),
                conn,
                params,
                locale,
                getBrowserSpecifiedFont(r, ctx.getHttpServletResponse()));
            }

            else if(chartIDString.equals("5"))
            {
              drawPgaDetailsChart(
                g2,
                new Dimension(w, h),
                conn,
                params,
                locale,
                getBrowserSpecifiedFont(r, ctx.getHttpServletResponse()));
            }

            else if (chartIDString.equals("9"))
            {
              // Get chart data from HTTP session
              LineGraph g =
                (LineGraph)session.getAttribute("sgaGraph");

              if(g == null)
              {
                drawErrorMessage(g2, "Graph not found in session");
              }

              else
              {
                drawSgaAdviceChart(g2, new Dimension(w, h), g, params);
              }
            }

            else
            {
              drawErrorMessage(g2, "Invalid chartid parameter");
            }

            // Get an output handle
            ServletOutputStream os =
            ctx.getHttpServletResponse().getOutputStream();

            // Compress image to GIF data and write it to the response
            GIFEncoder enc = new GIFEncoder(os);
            enc.encode(image);
          }

          // Log the stack if exceptions are thrown
          catch(java.io.IOException ex)
          {
            logStackTrace(ex);
          }

          // Always null. The image goes out through the response stream, not through the return
          // value.
          return null;
        }

  /**
   * Returns the first family in the "DefaultServerFontFamily" style that GraphicsUtils.isFontName
   * accepts, or null if none qualifies.
   */
  protected static String getBrowserSpecifiedFont(HttpServletRequest r,
                                                  HttpServletResponse s)
  {
    // Create rendering context
    ServletRenderingContext ctx =
      new ServletRenderingContext(r, s, null);

    // Retrieve style map and default style
    StyleMap styleMap = (StyleMap)ctx.getProperty(
                          "http://xmlns.oracle.com/uix/style",
                          StyleConstants.STYLE_MAP_PROPERTY);

    Style style = styleMap.getStyleByName(
                    ctx.getStyleContext(),
                    "DefaultServerFontFamily");

    // Get list of font names from style
    ImmutableArray families =
      (ImmutableArray)style.getParsedProperty(Style.FONT_FAMILIES_KEY);

    // Cycle through the array to figure if
    // browser-specified font exists, return null otherwise

    String result = null;

    // Families are tried in their listed order, and the first match wins.
    for(int i = 0; i < families.size(); i++)
    {
      // Get the font name and check if it's a valid one
      String fontName = (String)families.get(i);

      if(GraphicsUtils.isFontName(null, fontName))
      {
        result = fontName;
        break;
      }
    }

    return result;
  }

  private static Category s_log = Category.getInstance("em.db.perf." +
    "sga");

  /**
   * The whole stack trace is logged as one error entry in the "em.db.perf.sga" category.
   */
  protected static final void logStackTrace(Throwable e)
  {
    StringWriter sw = new StringWriter(1000);
    PrintWriter pw = new PrintWriter(sw);
    e.printStackTrace(pw);
    s_log.error(sw.toString());
  }

}
