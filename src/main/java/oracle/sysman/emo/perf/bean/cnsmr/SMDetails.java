/*
 * Builds two tables for one service and module pair, which setService and setModule must supply
 * before init: the module's actions ranked by DB time, and the sums of every statistic. Each table
 * can be refreshed on its own. A successful refresh copies that table's collection time into
 * m_dateCollected; a failure is logged and leaves the old rows and time in place.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The details of one module of a service: its actions and its statistics.
 */
public class SMDetails extends ConsumerDetails
{
  private static Category s_log = Category.getInstance("em.db.perf.cnsmr");

  static final String STATISTICS_SQL =
    "SELECT stat_name, SUM(value) FROM v$serv_mod_act_stats"
    + " WHERE aggregation_type = ? AND service_name = ? AND module = ? GROUP BY stat_name ORDER BY stat_name";

  private String m_service;
  private String m_module;
  private Actions m_actions;
  private TopConsumers m_statistics;

  public String getService()
  {
    return m_service;
  }

  public void setService(String service)
  {
    m_service = service;
  }

  public String getModule()
  {
    return m_module;
  }

  public void setModule(String module)
  {
    m_module = module;
  }

  protected void init(EMConnection connection) throws Exception
  {
    m_actions = new Actions(m_service, m_module);
    m_actions.initialize(connection);
    // maxRows 0 keeps every statistic, and the rows come sorted by statistic name.
    m_statistics = new TopConsumers(STATISTICS_SQL, new Object[] {"SERVICE_MODULE", m_service, m_module},
                                    new String[] {"statistic", "value"}, 0);
    m_statistics.initialize(connection);
    m_dateCollected = new Date();
  }

  public Actions getActionsDataSource()
  {
    return m_actions;
  }

  public TopConsumers getStatisticsDataSource()
  {
    return m_statistics;
  }

  public void refreshActions()
  {
    refresh(m_actions);
  }

  public void refreshStatistics()
  {
    refresh(m_statistics);
  }

  private void refresh(TopConsumers dataSource)
  {
    try
    {
      dataSource.refresh();
      // Takes the table's own stamp, so the page time matches the rows just read rather than the
      // other table's.
      m_dateCollected = dataSource.getDateCollected();
    }
    catch (Exception e)
    {
      s_log.error("SMDetails: reading " + m_service + "/" + m_module + " failed", e);
    }
  }

  /** "Module: name", an unnamed module shown as such. */
  public String getHeader()
  {
    Locale locale = getLocale() == null ? Locale.getDefault() : getLocale();
    ResourceBundle bundle = ResourceBundle.getBundle(TopConsumersMsg.class.getName(), locale);
    // Whitespace-only names count as unnamed too; for example, "  " trims to empty.
    String module = m_module == null || m_module.trim().equals("") ? bundle.getString("UNNAMED") : m_module;
    // The module name fills the first placeholder of the MODULE_DETAILS pattern.
    return MessageFormat.format(bundle.getString("MODULE_DETAILS"), new Object[] {module});
  }
}
