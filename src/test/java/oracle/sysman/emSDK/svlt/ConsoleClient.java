/*
 * Drives the console from tests in three ways. startConsole launches it once per JVM on a free
 * port and keeps that port in a static field. sql and query open a new JDBC connection from the
 * settings for each call. Each instance acts as one browser: it sends GETs to the loopback address
 * at the stored port, carries every cookie earlier answers set, and records the status and headers
 * of the last answer. startConsole must run before any get, or the URL uses port -1.
 */
package oracle.sysman.emSDK.svlt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * Test support: starts the console in-process on a free loopback port, runs SQL on the stand-in
 * database, and plays one browser (its own cookies) sending requests to the console.
 */
public class ConsoleClient
{
    /**
     * -1 means not started yet; once set, every instance shares the port.
     */
    private static int s_port = -1;

    /**
     * Cookie names to values in the order first seen; a later Set-Cookie with the same name
     * replaces the value but keeps its place.
     */
    private final Map m_cookies = new LinkedHashMap();
    private int m_status;
    /**
     * Stays null until the first get, so header needs at least one request first.
     */
    private Map m_headers;

    public static synchronized void startConsole() throws Exception
    {
        // Together with synchronized, this check means later calls never start a second console.
        if (s_port != -1)
            return;
        // Port 0 lets the system pick a free port; the real one is read back from the started
        // server.
        System.setProperty("console.port", "0");
        s_port = ConsoleMain.getPort(ConsoleMain.start());
    }

    /** Runs the statements on the stand-in database as the user of the settings. */
    public static void sql(String... statements) throws Exception
    {
        // Statements run in the given order on one Statement. The first that throws stops the
        // rest, and the connection is closed in finally either way.
        Connection conn = new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
            ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
        try
        {
            Statement stmt = conn.createStatement();
            for (int i = 0; i < statements.length; i++)
                stmt.execute(statements[i]);
            stmt.close();
        }
        finally
        {
            conn.close();
        }
    }

    /** The first column of the first row of the query on the stand-in database, or null without rows. */
    public static String query(String sql) throws Exception
    {
        Connection conn = new ConnectionFactory().createConnection(ConfigManager.getSetting("db.url"),
            ConfigManager.getSetting("db.user"), ConfigManager.getSetting("db.password"), null);
        try
        {
            ResultSet rs = conn.createStatement().executeQuery(sql);
            // Only the first column of the first row is read; further rows are ignored.
            return rs.next() ? rs.getString(1) : null;
        }
        finally
        {
            conn.close();
        }
    }

    public ConsoleClient()
    {
    }

    /** Sends a GET request (redirects are not followed) and returns the body as text. */
    public String get(String pathAndQuery) throws IOException
    {
        // The bytes are decoded as UTF-8 whatever charset the answer declares.
        return new String(getBytes(pathAndQuery), "UTF-8");
    }

    public byte[] getBytes(String pathAndQuery) throws IOException
    {
        HttpURLConnection conn =
            (HttpURLConnection)new URL("http://127.0.0.1:" + s_port + pathAndQuery).openConnection();
        // Redirects are not followed, so a test sees the 3xx status and Location header itself.
        conn.setInstanceFollowRedirects(false);
        StringBuffer cookie = new StringBuffer();
        for (Iterator i = m_cookies.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            // Joins the cookies as "a=1; b=2", the form a browser sends.
            cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append("=").append(entry.getValue());
        }
        if (cookie.length() > 0)
            conn.setRequestProperty("Cookie", cookie.toString());
        // getResponseCode sends the request, so the cookie header must be set before it.
        m_status = conn.getResponseCode();
        m_headers = conn.getHeaderFields();
        List setCookies = conn.getHeaderFields().get("Set-Cookie");
        for (int i = 0; setCookies != null && i < setCookies.size(); i++)
        {
            // Only the name=value part before the first semicolon is kept; attributes such as Path
            // or Expires are dropped.
            String pair = ((String)setCookies.get(i)).split(";")[0];
            int eq = pair.indexOf('=');
            m_cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        // For status 400 and above HttpURLConnection delivers the body on the error stream, so
        // error pages are read too. A null stream yields an empty array.
        InputStream in = m_status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null)
        {
            byte[] buf = new byte[8192];
            // Reading stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Logs this browser in to the database of the settings (target oracle.sysman.eml.mntr.emdRepDBName,
     * type oracle_database) with the settings' user and password; returns the answer.
     */
    public String login() throws IOException
    {
        // Each setting is URL-encoded so characters such as & or + in a password cannot split the
        // query.
        return get("/console/database/login?event=login&target="
            + URLEncoder.encode(ConfigManager.getSetting("oracle.sysman.eml.mntr.emdRepDBName"), "UTF-8")
            + "&type=oracle_database&userName=" + URLEncoder.encode(ConfigManager.getSetting("db.user"), "UTF-8")
            + "&password=" + URLEncoder.encode(ConfigManager.getSetting("db.password"), "UTF-8"));
    }

    /** Status code of the last answer. */
    public int status()
    {
        return m_status;
    }

    /** A header of the last answer, or null. */
    public String header(String name)
    {
        // Names are compared ignoring case. HttpURLConnection files the status line under a null
        // key, which is skipped. Only the first value of a repeated header is returned.
        for (Iterator i = m_headers.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            if (entry.getKey() != null && name.equalsIgnoreCase((String)entry.getKey()))
                return (String)((List)entry.getValue()).get(0);
        }
        return null;
    }
}
