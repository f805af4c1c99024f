package oracle.sysman.db.adm;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The database home page controller.
 */
public abstract class DatabaseHomeController extends BaseController
{
    /**
     * The name of the console's repository database, from the console settings.
     */
    public static String getRepositoryDatabaseName(PageInfo pageInfo)
    {
        return ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("oracle.sysman.eml.mntr.emdRepDBName");
    }
}
