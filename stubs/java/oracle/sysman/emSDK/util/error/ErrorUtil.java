package oracle.sysman.emSDK.util.error;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;

/**
 * Stand-in for the console framework's error helper: turns the error flags a request holds
 * into a page's error data.
 */
public class ErrorUtil
{
  /**
   * For each attribute set to true on the request, adds its error data (same index) to the
   * list under dataKey and puts its inline message and message type ("error" or "warning")
   * under the keys the error data names; flagKey is "true" when an error was found.
   */
  public static void getErrorData(DictionaryData result, HttpServletRequest request,
                                  String[] attributes, ErrorData[] data, String dataKey,
                                  String flagKey)
  {
    List errors = new ArrayList();
    for (int i = 0; i < attributes.length; i++)
    {
      if (!Boolean.TRUE.equals(request.getAttribute(attributes[i])))
        continue;
      errors.add(data[i]);
      result.put(data[i].m_inlineMessageKey, data[i].m_inlineMessage);
      result.put(data[i].m_messageTypeKey, data[i].m_warning ? "warning" : "error");
    }
    if (!errors.isEmpty())
    {
      result.put(dataKey, errors);
      result.put(flagKey, "true");
    }
  }
}
