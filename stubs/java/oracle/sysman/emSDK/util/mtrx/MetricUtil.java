package oracle.sysman.emSDK.util.mtrx;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * Stand-in for the console framework's metric helpers: the icon and label of an alert severity
 * (15 clear, 20 warning, 25 critical; other codes have none).
 */
public class MetricUtil
{
  private static String severityName(int severityCode)
  {
    switch (severityCode)
    {
      case 15:
        return "clear";
      case 20:
        return "warning";
      case 25:
        return "critical";
      default:
        return null;
    }
  }

  /** The traffic-light image of a target availability status code. */
  public static String getAvailTrafficIconSource(int availabilityStatus)
  {
    return "images/availability" + availabilityStatus + ".gif";
  }

  /** The image of the severity, or null when it has none. */
  public static String getSeverityIconDest(HttpServletRequest request, int severityCode)
  {
    String name = severityName(severityCode);
    return name == null ? null : "images/" + name + ".gif";
  }

  /** The label of the severity, or null when it has none. */
  public static String getSeverityLabel(HttpServletRequest request, int severityCode)
  {
    String name = severityName(severityCode);
    if (name == null)
      return null;
    ResourceBundle bundle = NLSUtil.getBundle("oracle.sysman.resources.MntrResourceBundle", request);
    return bundle.getString(name.toUpperCase());
  }
}
