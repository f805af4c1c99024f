/*
 * Records who the session logged into a database target as, and how that target is reached. The
 * user name comes from the login controller's bean for the page. The connect descriptor is read
 * over a connection taken from the console's connection service and wrapped in a MetaConnection.
 */
package oracle.sysman.emo.adm;

import java.sql.Connection;

import oracle.sysman.db.adm.LoginController;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsUtil;

import org.apache.log4j.Category;

/**
 * The login of the session to a database target: the user name it logged in with and how the
 * target is reached (its connect descriptor in the repository).
 */
public class LoginBean
{
    /**
     * A single static log4j category shared by all instances, used only to log a failed descriptor
     * lookup.
     */
    private static Category s_log = Category.getInstance(LoginBean.class);

    private final String m_userName;
    private MetaConnection m_metaConnection;

    public LoginBean(PageInfo pageInfo, String targetName, String targetType)
    {
        // This runs outside the try block, so a failure here passes out of the constructor.
        m_userName = LoginController.getLoginBean(pageInfo).getUserName();
        String descriptor = null;
        // Any failure while getting the service, the connection or the descriptor is caught in
        // this block.
        try
        {
            ConnectionService service = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                ConnectionService.class.getName());
            Connection conn = service.getConnection(pageInfo.getServletRequest());
            descriptor = CredsUtil.getTNSAddr(conn, targetName, targetType);
        }
        catch (Exception e)
        {
            // The error is only logged, so the bean is still built, with a null descriptor.
            s_log.error(e, e);
        }
        // Built even after a failure, so getMetaConnection never returns null, though its
        // descriptor may be null.
        m_metaConnection = new MetaConnection(descriptor);
    }

    public String getUserName()
    {
        return m_userName;
    }

    public MetaConnection getMetaConnection()
    {
        return m_metaConnection;
    }
}
