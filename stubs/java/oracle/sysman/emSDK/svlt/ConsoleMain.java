package oracle.sysman.emSDK.svlt;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.EnumSet;
import java.util.StringTokenizer;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import oracle.sysman.db.adm.inst.HandleRepDownFilter;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.img.ImageServlet;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Stand-in for the host console that loads these pages: starts Jetty on 127.0.0.1 (port from the
 * setting console.port, 0 = a free port), registers the repository-down filter and the
 * dispatcher servlet on /console/*, the image servlet on /image/* (and /em/dynamicImage/*), and calls
 * the start-up registrations named in the setting console.startup.
 */
public class ConsoleMain
{
    /** Context attribute that the repository-down filter reads; "2" = repository down. */
    public static final String CONSOLE_INIT_STATUS = "oracle.sysman.emSDK.svlt.ConsoleInitStatus";

    public static void main(String[] args) throws Exception
    {
        Server server = start();
        System.out.println("console: http://127.0.0.1:" + getPort(server) + "/console/");
        server.join();
    }

    public static Server start() throws Exception
    {
        ConfigManager config = ConfigManager.getInstance(null);
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(Integer.parseInt(config.getProperty("console.port").trim()));
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        EnumSet<DispatcherType> requests = EnumSet.of(DispatcherType.REQUEST);
        context.addFilter(new FilterHolder(new RepositoryStatusFilter()), "/console/*", requests);
        context.addFilter(HandleRepDownFilter.class, "/console/*", requests);
        context.addServlet(new ServletHolder(new ConsoleServlet()), "/console/*");
        context.addServlet(ImageServlet.class, "/image/*");
        // the path that the hang analysis page's image tags name
        context.addServlet(ImageServlet.class, "/em/dynamicImage/*");
        server.setHandler(context);
        server.start();
        runStartup(context.getServletContext(), config.getProperty("console.startup"));
        return server;
    }

    public static int getPort(Server server)
    {
        return ((ServerConnector)server.getConnectors()[0]).getLocalPort();
    }

    /** Calls each class's public static init(ServletContext), or loads the class when it has none. */
    static void runStartup(ServletContext ctx, String classNames) throws Exception
    {
        if (classNames == null)
            return;
        for (StringTokenizer st = new StringTokenizer(classNames, ", "); st.hasMoreTokens(); )
        {
            Class cls = Class.forName(st.nextToken(), true, ConsoleMain.class.getClassLoader());
            Method init;
            try
            {
                init = cls.getMethod("init", new Class[] { ServletContext.class });
            }
            catch (NoSuchMethodException e)
            {
                continue;
            }
            if (Modifier.isStatic(init.getModifiers()))
                init.invoke(null, new Object[] { ctx });
        }
    }

    /**
     * Records the repository state for the repository-down filter on each request: the console's
     * repository is the database of the settings, which serves it only while its instance is OPEN.
     */
    static class RepositoryStatusFilter implements Filter
    {
        private ServletContext m_context;

        public void init(FilterConfig config)
        {
            m_context = config.getServletContext();
        }

        public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
            throws IOException, ServletException
        {
            m_context.setAttribute(CONSOLE_INIT_STATUS, isRepositoryUp() ? "1" : "2");
            chain.doFilter(req, resp);
        }

        private boolean isRepositoryUp()
        {
            ConnectionService service = (ConnectionService)ServiceUtil.getService(m_context,
                ConnectionService.class.getName());
            Connection conn = null;
            Statement stmt = null;
            ResultSet rs = null;
            try
            {
                conn = service.getPrivateConnectionNoWait();
                stmt = conn.createStatement();
                rs = stmt.executeQuery("SELECT status FROM v$instance");
                return rs.next() && "OPEN".equals(rs.getString(1));
            }
            catch (SQLException e)
            {
                return false;
            }
            finally
            {
                JDBCUtil.close(conn, stmt, rs);
            }
        }

        public void destroy()
        {
        }
    }
}
