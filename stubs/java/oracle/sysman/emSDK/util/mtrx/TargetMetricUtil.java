package oracle.sysman.emSDK.util.mtrx;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console framework's localizer of target metric texts. The message catalogs of
 * the target types are not part of this project, so a label or message stays in the language the
 * repository holds it in.
 */
public class TargetMetricUtil
{
  public static String getLocalizedLabel(HttpServletRequest request, String targetType,
                                         String label, String nlsId)
  {
    return label;
  }

  public static String getLocalizedSeverityMessage(HttpServletRequest request, String targetType,
                                                   String message, String nlsId, String params)
  {
    return message;
  }
}
