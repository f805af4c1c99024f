/*
 * Resolves the agent URL of a database target from the Properties supplied by a
 * ConfigFileTargetAccess, through a single instance created on first request. Only oracle_database
 * and rac_database are handled; any other type logs a warning and yields null. In a RAC setup an
 * oracle_database is looked up by name among the indexed entries and a rac_database uses the
 * cluster-level URL, while outside RAC entry 0 is used for either type.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.Properties;

import org.apache.log4j.Category;

class OfflineTopologyManager
{

	private static final Category s_logger = Category
			.getInstance(OfflineTopologyManager.class.getName());

    public static OfflineTopologyManager getInstance()
    {
        if(s_offlineTopologyManager == null)
            s_offlineTopologyManager = new OfflineTopologyManager();
        return s_offlineTopologyManager;
    }

    public String getTargetEmdUrl(ConfigFileTargetAccess targetaccess, String targetName, String targetType)
        throws Exception
    {
        String emdUrl = null;
        if("oracle_database".equals(targetType) || "rac_database".equals(targetType))
        {
            Properties properties = targetaccess.getProperties();
            if(targetaccess.isRAC())
            {
                if("oracle_database".equals(targetType))
                {
                    int i = ConfigFileTargetAccess.getOracleDatabaseCount(properties);
                    // Linear scan; the first entry whose name equals targetName supplies the URL,
                    // e.g. names db1, db2 with target db2 give the URL at index 1.
                    for(int j = 0; j < i; j++)
                    {
                        String databaseName = ConfigFileTargetAccess.getOracleDatabaseName(properties, j);
                        if(!targetName.equals(databaseName))
                            continue;
                        emdUrl = ConfigFileTargetAccess.getOracleDatabaseEMDUrl(properties, j);
                        break;
                    }

                    if(emdUrl == null)
                        s_logger.warn((new StringBuffer()).append(targetType).append(" ").append(targetName).append(" not found in offline topology").toString());
                } else
                {
                    emdUrl = ConfigFileTargetAccess.getRacDatabaseEMDUrl(properties);
                }
            } else
            {
                // Outside RAC the target name is not consulted.
                emdUrl = ConfigFileTargetAccess.getOracleDatabaseEMDUrl(properties, 0);
            }
        } else
        {
            s_logger.warn((new StringBuffer()).append("unsupported type ").append(targetType).toString());
        }
        return emdUrl;
    }

    private OfflineTopologyManager()
    {
    }

    /**
     * Rejects a null Properties with IllegalArgumentException instead of returning it.
     */
    private Properties getProperties(ConfigFileTargetAccess targetaccess)
    {
        Properties properties = targetaccess.getProperties();
        if(properties == null)
            throw new IllegalArgumentException("accs did not provide Properties");
        return properties;
    }

    private static OfflineTopologyManager s_offlineTopologyManager;
}
