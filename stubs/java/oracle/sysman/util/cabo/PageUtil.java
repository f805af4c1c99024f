package oracle.sysman.util.cabo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import oracle.cabo.servlet.Page;
import oracle.cabo.ui.data.MessageData;

/**
 * Stand-in for the console framework's page helpers: checks a page's required properties and
 * builds a page's URL with its parameters.
 */
public class PageUtil
{
  /**
   * Adds a message for each named property the page lacks or holds blank; true when one was
   * missing.
   */
  public static boolean checkParams(Page page, String[] names, MessageData message)
  {
    boolean missing = false;
    for (int i = 0; i < names.length; i++)
    {
      String value = page.getProperty(names[i]);
      if (value == null || value.trim().length() == 0)
      {
        message.addMessage("missing parameter " + names[i]);
        missing = true;
      }
    }
    return missing;
  }

  /** The URL with the parameters, then the return parameters, appended as its query. */
  public static String getDestination(String url, Map params, Map returnParams)
  {
    StringBuffer buf = new StringBuffer(url);
    char sep = url.indexOf('?') < 0 ? '?' : '&';
    Map[] maps = { params, returnParams };
    for (int m = 0; m < maps.length; m++)
    {
      if (maps[m] == null)
        continue;
      for (Iterator i = maps[m].entrySet().iterator(); i.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) i.next();
        if (entry.getValue() == null)
          continue;
        buf.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        sep = '&';
      }
    }
    return buf.toString();
  }

  private static String encode(Object value)
  {
    try
    {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
