package oracle.sysman.emSDK.util.help;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;

/**
 * Stand-in for the console framework's online help: the help topic of the page, as a request
 * attribute.
 */
public class Help
{
    public static void setHelpTopic(HttpServletRequest request, String topic)
    {
        request.setAttribute("helpTopic", topic);
    }

    public static void setHelpTopic(BajaContext context, String topic)
    {
        setHelpTopic(context.getServletRequest(), topic);
    }
}
