/*
 * Controller base that passes the results of a target's last startup or shutdown from the session
 * to the page exactly once.
 */
package oracle.sysman.db.adm.inst;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.BaseController;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The startup/shutdown (change state) page controller.
 */
public abstract class ChangeStateController extends BaseController
{
    /**
     * Prefix of the session key; the target name and type are appended to it.
     */
    static final String RESULTS_KEY = ChangeStateController.class.getName() + ".results";

    /**
     * Hands the results of the last change of state of the target, kept in the session, to the
     * request (attribute changeStateResults) so that the page shows them once.
     */
    public static void setupRequestToViewChangeStateResults(PageInfo pageInfo, String targetName, String targetType)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session = request.getSession(true);
        // Name and type are joined with no separator, so the key is the prefix, name and type run
        // together.
        String key = RESULTS_KEY + targetName + targetType;
        Object results = session.getAttribute(key);
        if (results != null)
        {
            // Copied to the request before removal, so only this request's page sees the results.
            request.setAttribute("changeStateResults", results);
            // Removing the entry makes a reload of the page show nothing, which is what limits
            // display to once.
            session.removeAttribute(key);
        }
    }
}
