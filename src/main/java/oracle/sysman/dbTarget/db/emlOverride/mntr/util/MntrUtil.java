/*
 * Holds static helpers for the monitoring pages. One maps a view's page-type string to a period
 * constant of DatabeanBase. The other builds a page title from a resource bundle pattern found
 * through the request.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * Helpers of the monitoring pages.
 */
public class MntrUtil
{
  /** The time period of a view: "by1hr", "byWeek", "byMonth", and the last day for any other. */
  public static int pageTypeToTimePeriod(String pageType)
  {
    // The literal is compared against the argument, so a null page type gives false here and in
    // the checks below. It ends up as the last day.
    if ("by1hr".equals(pageType))
      return DatabeanBase.LAST_HOUR;
    if ("byWeek".equals(pageType))
      return DatabeanBase.LAST_WEEK;
    if ("byMonth".equals(pageType))
      return DatabeanBase.LAST_MONTH;
    return DatabeanBase.LAST_DAY;
  }

  /** The browser title of a metric page about the given text. */
  public static String getFormattedPageTitle(HttpServletRequest request, String text)
  {
    // NLSUtil picks the bundle for the request, which decides the language of the title.
    ResourceBundle bundle = NLSUtil.getBundle("oracle.sysman.resources.MntrResourceBundle", request);
    // The text fills the first argument of the METRIC_PAGE_TITLE pattern. MessageFormat rules
    // apply, so quotes and braces in the pattern take part in formatting.
    return MessageFormat.format(bundle.getString("METRIC_PAGE_TITLE"), new Object[] { text });
  }
}
