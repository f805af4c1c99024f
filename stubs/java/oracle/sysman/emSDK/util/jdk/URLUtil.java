package oracle.sysman.emSDK.util.jdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.servlet.Page;

/**
 * Stand-in for the console framework's URL helpers: URL encoding and appending parameters to a
 * URL.
 */
public class URLUtil
{
    /**
     * The value encoded for a URL's query; '/' stays, as a query allows it, so a page path stays
     * one. No value gives null.
     */
    public static String encode(String value)
    {
        if (value == null)
            return null;
        return encodeAll(value).replace("%2F", "/");
    }

    /** The value encoded for a URL's query, '/' too, as the parameters of getURL are. */
    private static String encodeAll(String value)
    {
        try
        {
            return URLEncoder.encode(value, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /** The URL with each parameter of the map appended as name=value, encoded. */
    public static String getURL(String url, Map params)
    {
        if (params == null || params.isEmpty())
            return url;
        StringBuffer buf = new StringBuffer(url);
        char separator = url.indexOf('?') == -1 ? '?' : '&';
        for (Iterator i = params.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            buf.append(separator).append(encodeAll(String.valueOf(entry.getKey())))
               .append('=').append(encodeAll(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return buf.toString();
    }

    /** The URL with the parameters appended, encoded when encode is true, then #anchor if one is given. */
    public static String getURL(String url, Map params, String anchor, boolean encode)
    {
        StringBuffer buf = new StringBuffer(url);
        if (params != null)
        {
            char separator = url.indexOf('?') == -1 ? '?' : '&';
            for (Iterator i = params.entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                String name = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                buf.append(separator).append(encode ? encodeAll(name) : name)
                   .append('=').append(encode ? encodeAll(value) : value);
                separator = '&';
            }
        }
        if (anchor != null)
            buf.append('#').append(anchor);
        return buf.toString();
    }

    /** The URL with the parameters of both maps (either may be null) appended. */
    public static String getURL(String url, Map params, Map moreParams)
    {
        return getURL(getURL(url, params), moreParams);
    }

    /**
     * The URL of a page of the UI framework: the page's URL followed by each event parameter,
     * then each parameter, as $name=value (encoded, in name order).
     */
    public static String getUixURL(javax.servlet.http.HttpServletRequest request,
                                   javax.servlet.http.HttpServletResponse response,
                                   javax.servlet.ServletContext ctx, String url, Map params, Map eventParams)
    {
        StringBuffer buf = new StringBuffer(url);
        Map[] maps = {eventParams, params};
        for (int m = 0; m < maps.length; m++)
        {
            if (maps[m] == null)
                continue;
            for (Iterator i = new java.util.TreeMap(maps[m]).entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                buf.append('$').append(encodeAll(String.valueOf(entry.getKey()))).append('=')
                   .append(encodeAll(String.valueOf(entry.getValue())));
            }
        }
        return buf.toString();
    }

    /** The URL of the page relative to the console servlet: its name and its properties. */
    public static String getUixURL(BajaContext context, Page page)
    {
        return getURL(page.getName(), page.getProperties());
    }
}
