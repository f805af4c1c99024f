/*
 * Servlet filter that routes console requests by a console init status kept as a servlet context
 * attribute. When that status is "2" and the console runs in embedded database mode, it flags the
 * target as down in the session. It then lets a fixed set of recovery, login, help and
 * state-change URLs through, and redirects every other request to the repository-down page after
 * saving the original URL for cancel. When the status is "2" outside embedded mode, the request
 * passes through unchanged. For any other status, the session flag is set to "false" before the
 * request passes on.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

import org.apache.log4j.Category;

public class HandleRepDownFilter implements Filter {
    private static final Category m_log = Category.getInstance("eml");
    /**
     * Set in init and read on every doFilter call to reach the servlet context, so doFilter
     * depends on init having run first.
     */
    private FilterConfig m_config = null;

    public HandleRepDownFilter() {
    }

    public void init( FilterConfig p_config )
            throws ServletException {
        this.m_config = p_config;
    }

    public void doFilter(ServletRequest p_request, ServletResponse p_response, FilterChain p_chain)
            throws IOException, ServletException {
        ServletContext context = this.m_config.getServletContext();
        String consoleInitState = (String)context.getAttribute("oracle.sysman.emSDK.svlt.ConsoleInitStatus");
        // A missing attribute (null) falls to the else branch and is treated like any status other
        // than "2".
        if ((consoleInitState != null) && (consoleInitState.equals("2"))) {
            if (EMServletUtil.isEmbeddedDBConsoleMode(context)) {
                HttpServletRequest req = (HttpServletRequest)p_request;
                HttpServletResponse resp = (HttpServletResponse)p_response;

                // The session key joins the raw parameter values, so missing parameters become the
                // text "null", e.g. key "isTargetDownnullnull"; the other branch writes "false"
                // under the same key.
                req.getSession().setAttribute("isTargetDown" + req.getParameter("target") + req.getParameter("target_type"),
                        "true");

                // Allowed pages continue down the chain, so the down flag above is set for them as
                // well.
                if (isSpecialUrlForDBDown(req)) {
                    p_chain.doFilter(p_request, p_response);
                    return;
                }
                String url = getDBDownRedirectUrl(context, req);
                String reqUrl = req.getRequestURI();
                String queryStr = req.getQueryString();

                if (queryStr != null) {
                    reqUrl = reqUrl + "?" + queryStr;
                }
                // The query string is kept so that cancelling returns to the exact request that
                // was redirected, e.g. "/em/console/x?target=db1".
                req.getSession().setAttribute("cancelURL", reqUrl);
                // encodeRedirectURL can add the session id when cookies are off, so the cancelURL
                // attribute stays reachable after the redirect.
                resp.sendRedirect(resp.encodeRedirectURL(url));
                return;
            }
            p_chain.doFilter(p_request, p_response);
            return;
        } else {
            HttpServletRequest req = (HttpServletRequest)p_request;
            req.getSession().setAttribute("isTargetDown" + req.getParameter("target") + req.getParameter("target_type"),
                    "false");
        }

        p_chain.doFilter(p_request, p_response);
    }

    public void destroy() {
    }

    /**
     * Builds the repository-down page URL under the same context and servlet path, naming the
     * repository database from config; e.g. context "/em", servlet "/console" and name "orcl" give
     * "/em/console/database/instance/repDown?target=orcl&type=oracle_database".
     */
    protected final String getDBDownRedirectUrl( ServletContext p_context, HttpServletRequest p_request ) {
        String emdRepDBName = ConfigManager.getInstance(p_context).getProperty("oracle.sysman.eml.mntr.emdRepDBName");

        StringBuffer buf = new StringBuffer();
        buf.append(p_request.getContextPath()).append(p_request.getServletPath());
        buf.append("/database/instance/repDown");
        buf.append("?target=").append(emdRepDBName).append("&type=oracle_database");

        return buf.toString();
    }

    /**
     * Returns true for pages that must stay usable while the repository is down. It decides by
     * substring match on the full request URL, so a listed path anywhere in the URL counts.
     */
    protected boolean isSpecialUrlForDBDown( HttpServletRequest p_request ) {
        String querystr = "";
        String url = p_request.getRequestURL().toString();
        m_log.debug("URL request for DBDown: " + url);
        if ((url.indexOf("/database/instance/changeState") != -1)
                || (url.indexOf("/database/instance/repDown") != -1)
                || (url.indexOf("/console/database/rec/recovery") != -1)
                ||

                (url.indexOf("/console/rac/racState") != -1)
                || (url.indexOf("/console/page/progressPage") != -1)
                || (url.indexOf("/console/help") != -1) ||

                (url.indexOf("/console/database/login") != -1)
                || (url.indexOf("/console/database/instance/recovery") != -1)
                || (url.indexOf("/console/rac/racRecovery") != -1)
                || (url.indexOf("/console/database/rec/mnt") != -1)
                || (url.indexOf("/console/database/lov") != -1)) {
            return true;
        }

        if (url.indexOf("/console/database/instance/sitemap") != -1) {
            querystr = p_request.getQueryString();
            m_log.debug("QUERY for DBDOWN is: " + querystr);

            // In SGA mode the sitemap passes with pageNum=2 or with no pageNum at all; e.g.
            // "pageNum=1" matches neither test, falls through to the later checks and ends false.
            if (SgaMetricCollectorTarget.isSGAMode(p_request)) {
                if (querystr != null && querystr.indexOf("pageNum=2") != -1) {
                    return true;
                }
                if (querystr == null || querystr.indexOf("pageNum") == -1) {
                    return true;
                }
            }
        }
        if ((url.indexOf("/console/database/instance/waitDetails") != -1)
                || (url.indexOf("/console/database/instance/hangDrilldown") != -1)
                || (url.indexOf("/console/database/instance/hangAnalysis") != -1)) {
            querystr = p_request.getQueryString();
            m_log.debug("QUERY for DBDOWN is: " + querystr);

            // These three pages pass only in SGA mode; otherwise the query read above is only
            // logged.
            if (SgaMetricCollectorTarget.isSGAMode(p_request)) {
                return true;
            }
        }
        if ((url.indexOf("/console/net/listener/listener") != -1)
                || (url.indexOf("/console/net/login") != -1)) {
            // Listener pages leave this session marker before they are allowed through.
            p_request.getSession().setAttribute("HandleRepLsnrDn", "LSNR_DOWN");
            m_log.debug("@@@@@@ HANDLE_REP_LSNR_DOWN @@@@@@");
            return true;
        }

        return false;
    }
}
