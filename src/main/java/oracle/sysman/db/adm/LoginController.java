/*
 * Handles the login page of a database target. handleEvent puts the login bean and a header naming
 * the target on the request. On the login event, doLogin opens a connection to the db.url setting
 * with the bean's user name, password and role, and stores it with setEMConnection. The browser is
 * then sent to the URL stored under LOGIN_REFERER_KEY, or else to the database home. Login beans
 * are kept in the session per target and type; resetLoginState removes and closes the connection
 * stored under the matching EMCONNECTION_KEY key, and a failed login shows the page again with its
 * errors.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The database login page (/database/login): takes the user name, password and role for the
 * target, opens the connection the pages of the target use, and goes back to the page that asked
 * for the login.
 */
public class LoginController extends RootController
{
    private static Category s_log = Category.getInstance(LoginController.class);
    static final String LOGIN_PAGE = "/database/dbLogon.jsp";
    /**
     * The class name is the prefix, and the target and type are appended per lookup, giving one
     * bean per target and type in the session.
     */
    private static final String LOGIN_BEAN_KEY = LoginController.class.getName() + ".loginBean";

    /** What the user typed in on the login page. */
    public static class LoginBean
    {
        private String m_userName;
        private String m_password;
        private String m_role;

        public String getUserName()
        {
            return m_userName;
        }

        public void setUserName(String userName)
        {
            m_userName = userName;
        }

        public String getPassword()
        {
            return m_password;
        }

        public void setPassword(String password)
        {
            m_password = password;
        }

        public String getRole()
        {
            return m_role;
        }

        public void setRole(String role)
        {
            m_role = role;
        }

        public String toString()
        {
            // The password is left out of this string.
            return "userName=" + m_userName + ", role=" + m_role;
        }
    }

    public LoginController()
    {
    }

    /**
     * The login bean of the request's target, kept in the session and filled from the request.
     */
    public static LoginBean getLoginBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        // For example, target db1 and type t give LOGIN_BEAN_KEY followed by :db1:t. A null from
        // getTargetParam becomes the text null in the key.
        String key = LOGIN_BEAN_KEY + ":" + getTargetParam(request, "target") + ":" + getTargetParam(request, "type");
        LoginBean bean = (LoginBean)session.getAttribute(key);
        if (bean == null)
        {
            bean = new LoginBean();
            // The bean is stored before it is filled, so later requests of the session reuse the
            // same instance.
            session.setAttribute(key, bean);
        }
        // The bean is filled from the request every time, so values sent with this request
        // overwrite the stored ones. Problems go into a throwaway table and are not reported.
        BeanUtils.setPropertiesFromRequest(bean, request, new Hashtable());
        return bean;
    }

    /**
     * The login bean of the request's target as the session keeps it, or null before a login.
     */
    public static LoginBean getLoginBean(HttpServletRequest request)
    {
        // Unlike getLoginBean(PageInfo), this neither creates a bean nor reads the request's
        // parameters.
        return (LoginBean)request.getSession(true).getAttribute(LOGIN_BEAN_KEY + ":" + getTargetParam(request, "target")
            + ":" + getTargetParam(request, "type"));
    }

    /**
     * Logs in to the target's database with the login bean. Returns the errors: empty when the
     * login succeeded, else the title and the database's message.
     */
    public static Hashtable doLogin(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        // This call also refreshes the bean from the request's parameters before they are used.
        LoginBean bean = getLoginBean(pageInfo);
        Hashtable errors = new Hashtable();
        try
        {
            String connectString = ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("db.url");
            // setEMConnection runs only when the connection was created without an SQLException,
            // so a failed login stores nothing.
            EMConnection emcon = (EMConnection)new ConnectionFactory().createConnection(connectString,
                bean.getUserName(), bean.getPassword(), bean.getRole());
            setEMConnection(request, emcon);
        }
        catch (SQLException e)
        {
            // The stack trace goes to the log only at debug level; the user sees the database's
            // message as mainText.
            if (s_log.isDebugEnabled())
                s_log.debug(e, e);
            ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);
            // The title pattern takes the target name as its placeholder.
            errors.put("titleText", MessageFormat.format(rcb.getString("0006"), new Object[] { getTargetParam(request, "target") }));
            errors.put("mainText", e.getMessage());
        }
        return errors;
    }

    /**
     * Forgets the login of the target: its connection is closed and removed.
     */
    public static void resetLoginState(HttpServletRequest request, String targetName, String targetType)
    {
        // The key is EMCONNECTION_KEY, the target name and the type joined by colons. A connection
        // stored under any other key is not found and stays open.
        String key = EMCONNECTION_KEY + ":" + targetName + ":" + targetType;
        HttpSession session = request.getSession(true);
        EMConnection emcon = (EMConnection)session.getAttribute(key);
        // The attribute is removed before the close, so the session drops the connection even when
        // close fails.
        session.removeAttribute(key);
        if (emcon != null)
        {
            try
            {
                emcon.close();
            }
            catch (SQLException e)
            {
                // A failed close is logged at debug level and not passed on to the caller.
                s_log.debug(e, e);
            }
        }
    }

    /**
     * Event "login" logs in and, when it succeeds, redirects to the page that asked for the
     * login (or the database home page); otherwise the login page is shown, with the errors.
     */
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        ResourceBundle rcb = NLSUtil.getBundle(DBMsg.class.getName(), request);

        // The bean is set before the event check, so the page shows it on the first display as
        // well.
        request.setAttribute("loginBean", getLoginBean(pageInfo));
        request.setAttribute("header", MessageFormat.format(rcb.getString("LOGON_HEADER"),
            new Object[] { getTargetParam(request, "target") }));

        if ("login".equals(request.getParameter("event")))
        {
            Hashtable errors = doLogin(pageInfo);
            if (errors.isEmpty())
            {
                String referer = (String)session.getAttribute(LOGIN_REFERER_KEY);
                // The referer is removed once it is used, so a later login with no new referer
                // goes to the home page.
                session.removeAttribute(LOGIN_REFERER_KEY);
                if (referer == null)
                    referer = ParamUtil.appendParams(request.getContextPath() + "/console/database/home", "target,type", request);
                return new PageForward(referer, true);
            }
            // This runs only after a failed login. A first display, without the login event, shows
            // the page with no errors.
            request.setAttribute("errors", errors);
        }
        pageInfo.setFileName(LOGIN_PAGE);
        return null;
    }
}
