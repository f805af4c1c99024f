/*
 * Lists the actions of one service module, ranked by database time, with their CPU time and user
 * calls summed alongside.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/**
 * The actions of one module of a service, with their database time, CPU time and user calls.
 */
public class Actions extends TopConsumers
{
  static final String ACTIONS_SQL =
    "SELECT service_name, module, action,"
    + " SUM(CASE WHEN stat_name = ? THEN value ELSE 0 END),"
    + " SUM(CASE WHEN stat_name = ? THEN value ELSE 0 END),"
    + " SUM(CASE WHEN stat_name = ? THEN value ELSE 0 END)"
    + " FROM v$serv_mod_act_stats WHERE aggregation_type = ? AND service_name = ? AND module = ?"
    + " GROUP BY service_name, module, action ORDER BY 4 DESC";

  static final String[] COLUMNS = {"service", "module", "action", "dbTime", "cpuTime", "userCalls"};

  public Actions(String service, String module)
  {
    // The first three binds name the statistics that the three CASE columns sum, in order, and
    // ORDER BY 4 sorts on the DB time sum; maxRows 0 keeps every action.
    super(ACTIONS_SQL, new Object[] {"DB time", "DB CPU", "user calls", "SERVICE_MODULE_ACTION", service, module}, COLUMNS, 0);
  }
}
