/*
 * Builds query strings by appending name=value pairs to a URL. Both public methods go through
 * append, which picks the separator and URL-encodes name and value in UTF-8.
 */
package oracle.sysman.db.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Appends request parameters to page URLs.
 */
public class ParamUtil
{
    /**
     * Appends the named values (a comma separated list) of the request that have one: its attribute, else its parameter.
     */
    public static String appendParams(String url, String names, HttpServletRequest request)
    {
        StringBuffer buf = new StringBuffer(url);
        // StringTokenizer returns no empty tokens, so "a,,b" gives only a and b. Surrounding
        // spaces are trimmed from each name.
        StringTokenizer st = new StringTokenizer(names, ",");
        while (st.hasMoreTokens())
        {
            String name = st.nextToken().trim();
            // a value the page set as a request attribute wins over the one it was sent
            Object attribute = request.getAttribute(name);
            String value = attribute != null ? attribute.toString() : request.getParameter(name);
            // A name with neither an attribute nor a parameter is left out of the URL entirely.
            if (value != null)
                append(buf, name, value);
        }
        return buf.toString();
    }

    /**
     * Appends each entry of the map as a parameter.
     */
    public static String appendParams(String url, Map params)
    {
        StringBuffer buf = new StringBuffer(url);
        if (params != null)
        {
            for (Iterator i = params.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                // Entries with a null value are skipped. Keys and values are turned into text with
                // String.valueOf, in the order the map's iterator gives.
                if (entry.getValue() != null)
                    append(buf, String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return buf.toString();
    }

    private static void append(StringBuffer buf, String name, String value)
    {
        // The first pair gets '?' and later pairs get '&'. For example, "/page" with a=1 then b=2
        // becomes "/page?a=1&b=2", and a URL that already has a '?' continues with '&'.
        buf.append(buf.indexOf("?") == -1 ? '?' : '&').append(encode(name)).append('=').append(encode(value));
    }

    private static String encode(String s)
    {
        try
        {
            // Form encoding: a space becomes '+', and reserved characters such as '&' and '='
            // become %XX escapes.
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this raw-text fallback is not reached in
            // practice.
            return s;
        }
    }
}
