/*
 * Supplies the text, colors, links and icons for an area chart of one DBInstance by overriding
 * GenericChart's hooks, using the inherited m_instance field that the constructor sets. Labels
 * come from the DBMsg bundle, loaded once in the instance's locale. Drill-down links come from
 * LinkingUtil and gain datasource=SGA when the instance's datasource is SGA. The three action-icon
 * methods test the same two conditions in the same order, so their arrays line up by index, and
 * each returns null unless the instance reports an SVRMAN user.
 */
package oracle.sysman.emo.smap;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

/* Waits AREA chart */
public class WaitsAreaChart extends GenericChart
{
  private ResourceBundle m_rb;

  private String[] m_iconsURLs;                   // generated URLs for icon actions
  protected Long[] m_iconPositions = null;


  public static String ICON_RUN_ADDM_NOW                  = "/images/runADDMNow.gif";

  public WaitsAreaChart(DBInstance instance)
  {
    m_instance = instance;
  }

  private ResourceBundle getBundle()
  {
    if (m_rb == null)
    {
      // Loaded on first use only; a later locale change on the instance does not reload it.
      m_rb = ResourceBundle.getBundle(DBMsg.class.getName(),m_instance.getLocale());
    }
    return m_rb;
  }

  public String getChartName()
  {
    return "waitMetricsChart";
  }

  public String getChartHeader()
  {
    return getBundle().getString("AVERAGE_ACTIVE_SESSIONS");
  }

  public void populate(ServletContext sc, HttpServletRequest request) throws Exception
  {
    super.populate(sc,request);
    // reinit the SVG charts of the instance
    m_instance.initSVGCharts();

  }

  public Object getMaxLevelValue()
  {
    // The red MAX_CPU reference line sits at m_maxCpu, boxed as an Integer.
    return new Integer(m_instance.m_maxCpu);
  }

  public String getMaxLevelLabel()
  {
    return getBundle().getString("MAX_CPU");
  }

  public Color getMaxLevelColor()
  {
    return Color.red;
  }

  public java.text.Format getYAxisLabelFormat()
  {
    // At least one integer digit and exactly one decimal: 0.06 prints as 0.1 and 12 as 12.0.
    return new DecimalFormat("#0.0");
  }

  public String getCurveURL(int nCurve)
  {
    // The curve's legend text goes into the details link together with the instance's context
    // path, name and type.
    String url = LinkingUtil.getWaitDetailsURL(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), getCurveLegend(nCurve));
    if("SGA".equals(m_instance.getDatasource()))
    {
      url += "&datasource=SGA";
    }
    return url;
  }

  public String getYAxisTitle()
  {
    return  getBundle().getString("ACTIVE_SESSIONS");
  }

  public String[] getIconURLs()
  {
    return m_iconsURLs;
  }

  public void setIconURLs(String[] iconURLs)
  {
    m_iconsURLs = iconURLs;
  }

  public Object[] getIconPositions()
  {
    return m_iconPositions;
  }

  public String[] getIconTypes()
  {
  // One type per icon position, all ICON_HDM_RUN; m_iconPositions must be set first, since a null
  // array throws NullPointerException here.
  String[] iconTypes = new String[m_iconPositions.length];
    for (int i = 0; i < iconTypes.length; i++)
    {
      iconTypes[i] = ICON_HDM_RUN;
    }
    return iconTypes;
  }

  public Color getCurveColor(int i)
  {
    // Curve i takes the i-th color of the list chosen by m_isRacInstance; an index past the list
    // end throws IndexOutOfBoundsException.
    List colors = PerfColorUtil.getWaitColorsList(m_instance.m_isRacInstance);
    return (Color)colors.get(i);
  }

  public String[] getActionIconURLs()
  {
    // Action links should appear only for SVRMAN users.
    if (!m_instance.isSvrMan())
    {
      return null;
    }
    else
    {
      // Ends with zero, one or two URLs: the ADDM link when supported, then the ASH report link
      // for 10gR2 or later instances.
      ArrayList aIcons = new ArrayList(2);
      if(m_instance.getRunADDMSupported())
        aIcons.add(LinkingUtil.getRunADDMNowURLFromDBPerfPage(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType()));

      if(m_instance.getInstanceVersion_gte10gR2())
        aIcons.add(LinkingUtil.getAshReportURL(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType()));

      return (String[])aIcons.toArray(new String[aIcons.size()]);
    }
  }

  public String[] getActionIconTypes()
  {
    // Only return icons if SVRMAN user otherwise null.
    if (!m_instance.isSvrMan())
    {
      return null;
    }
    else
    {
      ArrayList aIcons = new ArrayList(2);
      if(m_instance.getRunADDMSupported())
        aIcons.add(ICON_RUN_ADDM_NOW);

      // The ASH entry reuses the ADDM image, which keeps the types aligned by index with the URLs
      // and tips.
      if(m_instance.getInstanceVersion_gte10gR2())
        aIcons.add(ICON_RUN_ADDM_NOW);

      return (String[])aIcons.toArray(new String[aIcons.size()]);
    }
  }

  public String[] getActionIconTips()
  {
    // Only return icons if SVRMAN user otherwise null.
    if (!m_instance.isSvrMan())
    {
      return null;
    }
    else
    {

      ArrayList aIcons = new ArrayList(2);
      if(m_instance.getRunADDMSupported())
        aIcons.add(getBundle().getString("ADDM_REPORT"));

      if(m_instance.getInstanceVersion_gte10gR2())
        aIcons.add(getBundle().getString("ASH_REPORT"));

      return (String[])aIcons.toArray(new String[aIcons.size()]);
    }
  }

  public String getRightSideHeaderText()
  {
    return  getBundle().getString("ACTIVITY_DETAILS");
  }

  public String getRightSideHeaderURL()
  {
    // Links the header to the Overview entry of the same details page, with the same SGA rule as
    // getCurveURL.
    String url = LinkingUtil.getWaitDetailsURL(m_instance.getContextPath(), m_instance.getTargetName(), m_instance.getTargetType(), "Overview");
    if ("SGA".equals(m_instance.getDatasource()))
    {
      url += "&datasource=SGA";
    }
    return url;
  }

}
