package oracle.sysman.emSDK.img;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the console's image servlet, on /image/*: a request for /image/&lt;factory name&gt;?params
 * reaches the factory registered under that name with ImageFactoryManager, with the request
 * parameters as its properties. The factory writes the image itself or returns it.
 */
public class ImageServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
        ImageFactory factory =
            ImageFactoryManager.getInstance(getServletContext()).getImageFactory(name);
        if (factory == null)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "no image factory " + name);
            return;
        }

        Properties params = new Properties();
        for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); )
        {
            String p = (String)e.nextElement();
            params.setProperty(p, req.getParameter(p));
        }

        resp.setContentType("image/gif");
        DynamicImage image =
            factory.getImage(new DynamicImageContext(getServletContext(), req, resp), params);
        if (image != null)
        {
            resp.setContentType(image.getContentType());
            resp.getOutputStream().write(image.getData());
        }
    }
}
