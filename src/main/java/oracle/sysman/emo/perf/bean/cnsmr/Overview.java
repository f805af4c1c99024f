/*
 * Reads five ranked consumer tables, each a TopConsumers capped at TOP_COUNT rows, and hands them
 * to the rendering layer by key through selectValue. refresh runs the five queries in a fixed
 * order and stamps m_dateCollected last, so the stamp changes only after a fully successful read.
 * The query builders are protected, so a subclass can change the view prefix or the session query
 * and its columns. Each query puts the largest DB time first, and the row cap turns that into a
 * top-five list.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.sysman.db.rsc.inst.TopConsumersMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The top consumers of the database by database time: its top services, modules, actions, clients
 * and sessions (data keys services, modules, actions, clients, sessions).
 */
public class Overview extends DBMonitoringObject implements DataObject
{
  /** Real time, refreshed every 15 seconds. */
  static final String DEFAULT_REFRESH_CHOICE = "RT_15";
  static final int TOP_COUNT = 5;
  static final String DB_TIME = "DB time";

  private String m_refreshChoice = DEFAULT_REFRESH_CHOICE;
  private Date m_dateCollected;
  /**
   * A LinkedHashMap, so toString lists the tables in the order refresh puts them; each refresh
   * replaces every table under its key.
   */
  private final Map m_consumers = new LinkedHashMap();

  /** The views read: v$ for the instance, gv$ for the instances of a cluster database. */
  protected String getViewPrefix()
  {
    return "v$";
  }

  protected String getServicesQuery()
  {
    return "SELECT service_name, SUM(value) FROM " + getViewPrefix() + "service_stats WHERE stat_name = ?"
      + " GROUP BY service_name ORDER BY 2 DESC";
  }

  protected String getModulesQuery(boolean actions)
  {
    // With actions, the query adds the action column and sorts on the fourth column; without them
    // it sorts on the third; in both cases that column is the SUM.
    return "SELECT service_name, module, " + (actions ? "action, " : "") + "SUM(value) FROM " + getViewPrefix()
      + "serv_mod_act_stats WHERE aggregation_type = ? AND stat_name = ? GROUP BY service_name, module"
      + (actions ? ", action ORDER BY 4 DESC" : " ORDER BY 3 DESC");
  }

  protected String getClientsQuery()
  {
    return "SELECT client_identifier, SUM(value) FROM " + getViewPrefix() + "client_stats WHERE stat_name = ?"
      + " GROUP BY client_identifier ORDER BY 2 DESC";
  }

  protected String getSessionsQuery()
  {
    // Unlike the other queries, this one always reads v$ views, whatever getViewPrefix returns.
    return "SELECT s.sid, s.username, s.service_name, s.module, t.value FROM v$session s, v$sess_time_model t"
      + " WHERE s.sid = t.sid AND t.stat_name = ? ORDER BY 5 DESC";
  }

  protected String[] getSessionColumns()
  {
    return new String[] {"sid", "user", "service", "module", "dbTime"};
  }

  protected void init(EMConnection connection) throws Exception
  {
    refresh();
  }

  /** Reads the top consumers again. */
  public void refresh() throws Exception
  {
    // A failing query throws out of refresh, leaving the earlier tables replaced, the later ones
    // and the collection time as they were.
    m_consumers.put("services", read(getServicesQuery(), new Object[] {DB_TIME}, new String[] {"service", "dbTime"}));
    m_consumers.put("modules", read(getModulesQuery(false), new Object[] {"SERVICE_MODULE", DB_TIME},
                                    new String[] {"service", "module", "dbTime"}));
    m_consumers.put("actions", read(getModulesQuery(true), new Object[] {"SERVICE_MODULE_ACTION", DB_TIME},
                                    new String[] {"service", "module", "action", "dbTime"}));
    m_consumers.put("clients", read(getClientsQuery(), new Object[] {DB_TIME}, new String[] {"client", "dbTime"}));
    m_consumers.put("sessions", read(getSessionsQuery(), new Object[] {DB_TIME}, getSessionColumns()));
    m_dateCollected = new Date();
  }

  private TopConsumers read(String query, Object[] params, String[] columns) throws Exception
  {
    TopConsumers consumers = new TopConsumers(query, params, columns, TOP_COUNT);
    consumers.initialize(getConnection());
    return consumers;
  }

  public Object selectValue(RenderingContext context, Object select)
  {
    // Returns null for any key other than the five stored ones.
    return m_consumers.get(select);
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String refreshChoice)
  {
    m_refreshChoice = refreshChoice;
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }

  public String getHeader()
  {
    // Falls back to the JVM default locale when the object has none.
    Locale locale = getLocale() == null ? Locale.getDefault() : getLocale();
    return ResourceBundle.getBundle(TopConsumersMsg.class.getName(), locale).getString("TOP_CONSUMERS");
  }

  public String toString()
  {
    return m_consumers.toString();
  }
}
