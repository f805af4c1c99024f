package oracle.sysman.emSDK.util.jdk;

import java.text.DateFormat;
import java.util.Date;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;

/**
 * Stand-in for the console framework's national language helpers: the client's locale is the one
 * its browser asks for, and message bundles are loaded for it.
 */
public class NLSUtil
{
    public static Locale getClientLocale(HttpServletRequest request)
    {
        return request.getLocale();
    }

    public static ResourceBundle getBundle(String bundleName, HttpServletRequest request)
    {
        return ResourceBundle.getBundle(bundleName, getClientLocale(request));
    }

    /** The date and time in the client's locale, medium style. */
    public static String getFormattedDate(ServletContext context, HttpServletRequest request, Date date)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getClientLocale(request)).format(date);
    }

    /** The date and time in the locale, medium style. */
    public static String getFormattedDate(Locale locale, Date date)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date);
    }

    /** The date and time in the locale, in the DateFormat style given. */
    public static String getFormattedDate(Locale locale, Date date, int style)
    {
        return DateFormat.getDateTimeInstance(style, style, locale).format(date);
    }

    /** The date and time in the medium format of the client's locale. */
    public static String getFormattedDate(BajaContext context, Date date)
    {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
                                              getClientLocale(context.getServletRequest())).format(date);
    }
}
