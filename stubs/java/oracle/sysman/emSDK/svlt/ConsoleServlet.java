/*
 * Loads a table of page paths and class names from pages.properties once in init, then creates a
 * new PageHandler for each request and runs it against a wrapped response that records whether the
 * handler wrote output itself. Only when the handler did not write does it print the forward and
 * the request attributes, skipping names that start with javax. or org.eclipse.jetty. format
 * recurses into lists, maps (keys sorted), collections and arrays.
 */
package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import oracle.cabo.ui.data.DataObjectList;

/**
 * Stand-in for the console's dispatcher servlet: maps the page path (the URL after /console) to
 * its controller through pages.properties, calls the controller and writes the outcome as plain
 * text: the forward or redirect, then each request attribute, sorted by name.
 */
public class ConsoleServlet extends HttpServlet
{
    private final Properties m_pages = new Properties();

    public void init() throws ServletException
    {
        InputStream in = ConsoleServlet.class.getClassLoader().getResourceAsStream("pages.properties");
        try
        {
            if (in != null)
            {
                m_pages.load(in);
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new ServletException(e);
        }
    }

    protected void service(HttpServletRequest req, HttpServletResponse resp)
        throws ServletException, IOException
    {
        String path = req.getPathInfo() == null ? "" : req.getPathInfo();
        String className = m_pages.getProperty(path);
        if (className == null)
        {
            if (resp.isCommitted())
                return;
            resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
            resp.setContentType("text/plain");
            resp.setCharacterEncoding("UTF-8");
            resp.getWriter().print("no page " + path);
            return;
        }
        PageHandler handler;
        try
        {
            handler = (PageHandler)Class.forName(className.trim()).newInstance();
        }
        catch (Exception e)
        {
            throw new ServletException("page " + path + ": " + e, e);
        }
        WrittenResponse written = new WrittenResponse(resp);
        PageForward forward = handler.handleRequest(path, new HashMap(), new HashMap(),
                                                    getServletContext(), req, written);
        if (written.m_written || resp.isCommitted())
            return;

        resp.setContentType("text/plain");
        resp.setCharacterEncoding("UTF-8");
        PrintWriter out = resp.getWriter();
        if (forward == null || forward.getPath() == null)
            out.println("page: none");
        else
            out.println((forward.isRedirect() ? "redirect: " : "forward: ") + forward.getPath());
        List names = new ArrayList();
        for (Enumeration e = req.getAttributeNames(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            if (!name.startsWith("javax.") && !name.startsWith("org.eclipse.jetty."))
                names.add(name);
        }
        Collections.sort(names);
        for (Iterator i = names.iterator(); i.hasNext(); )
        {
            String name = (String)i.next();
            out.println(name + " = " + format(req.getAttribute(name)));
        }
    }

    /** Prints a data object, map, collection or array with its entries; others by toString(). */
    static String format(Object value)
    {
        if (value == null)
            return "null";
        if (value instanceof DataObjectList)
        {
            DataObjectList list = (DataObjectList)value;
            StringBuffer buf = new StringBuffer("[");
            for (int i = 0; i < list.getLength(); i++)
                buf.append(i == 0 ? "" : ", ").append(format(list.getItem(i)));
            return buf.append("]").toString();
        }
        if (value instanceof Map)
        {
            StringBuffer buf = new StringBuffer("{");
            List keys = new ArrayList();
            for (Iterator i = ((Map)value).keySet().iterator(); i.hasNext(); )
                keys.add(String.valueOf(i.next()));
            Collections.sort(keys);
            Map byName = new HashMap();
            for (Iterator i = ((Map)value).entrySet().iterator(); i.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)i.next();
                byName.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            for (int i = 0; i < keys.size(); i++)
                buf.append(i == 0 ? "" : ", ").append(keys.get(i)).append("=").append(format(byName.get(keys.get(i))));
            return buf.append("}").toString();
        }
        if (value instanceof Collection)
            return formatAll(((Collection)value).toArray());
        if (value.getClass().isArray())
        {
            Object[] items = new Object[Array.getLength(value)];
            for (int i = 0; i < items.length; i++)
                items[i] = Array.get(value, i);
            return formatAll(items);
        }
        return value.toString();
    }

    private static String formatAll(Object[] items)
    {
        StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < items.length; i++)
            buf.append(i == 0 ? "" : ", ").append(format(items[i]));
        return buf.append("]").toString();
    }

    /** Notes whether the controller wrote the response itself (an image, a file). */
    private static class WrittenResponse extends HttpServletResponseWrapper
    {
        boolean m_written = false;

        WrittenResponse(HttpServletResponse resp)
        {
            super(resp);
        }

        public javax.servlet.ServletOutputStream getOutputStream() throws IOException
        {
            m_written = true;
            return super.getOutputStream();
        }

        public PrintWriter getWriter() throws IOException
        {
            m_written = true;
            return super.getWriter();
        }

        public void sendRedirect(String location) throws IOException
        {
            m_written = true;
            super.sendRedirect(location);
        }

        public void sendError(int sc) throws IOException
        {
            m_written = true;
            super.sendError(sc);
        }

        public void sendError(int sc, String msg) throws IOException
        {
            m_written = true;
            super.sendError(sc, msg);
        }
    }
}
