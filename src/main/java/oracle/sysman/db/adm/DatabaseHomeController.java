/*
 * Redirects every request for the database home to the target's sitemap page, so the home URL
 * works only as an entry point. It requires no login, because it only builds a redirect and opens
 * no connection.
 */
package oracle.sysman.db.adm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.smap.DBInstance;

/**
 * The database home page controller: the page the console opens for a database target (after a
 * login, or when a page is left), which is the target's home page, the sitemap.
 */
public class DatabaseHomeController extends BaseController
{
    /**
     * The name of the console's repository database, from the console settings.
     */
    public static String getRepositoryDatabaseName(PageInfo pageInfo)
    {
        return ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("oracle.sysman.eml.mntr.emdRepDBName");
    }

    /** Sends the browser to the sitemap of the target and type of the request (or of the session). */
    protected PageForward handleEvent(PageInfo pageInfo)
    {
        // The event is ignored. Every request gets the same redirect with event doLoad and the
        // target and type that getTargetParam finds, in that order.
        HttpServletRequest request = pageInfo.getServletRequest();
        Map params = new LinkedHashMap();
        params.put("event", "doLoad");
        params.put("target", getTargetParam(request, "target"));
        params.put("type", getTargetParam(request, "type"));
        return new PageForward(ParamUtil.appendParams(request.getContextPath() + "/console/database/instance/sitemap", params), true);
    }

    protected String getDefaultPage(PageInfo pageInfo)
    {
        return "/database/instance/sitemap/sitemap";
    }

    protected Class getBeanClass(PageInfo pageInfo)
    {
        return DBInstance.class;
    }

    public boolean isLoginRequired(PageInfo pageInfo)
    {
        // False, because this controller only redirects. The sitemap page it sends to is reached
        // with the same target and type.
        return false;
    }
}
