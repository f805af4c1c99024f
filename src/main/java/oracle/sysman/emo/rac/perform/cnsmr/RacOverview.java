/*
 * Overrides three hooks of Overview so its consumer queries run against every instance: a view
 * prefix, a session query and that query's column names.
 */
package oracle.sysman.emo.rac.perform.cnsmr;

import oracle.sysman.emo.perf.bean.cnsmr.Overview;

/**
 * The top consumers of a cluster database by database time, over all its instances (the gv$
 * views); its sessions are those of every instance.
 */
public class RacOverview extends Overview
{
  protected String getViewPrefix()
  {
    return "gv$";
  }

  protected String getSessionsQuery()
  {
    // The one bind value is the time model statistic name; ORDER BY 6 sorts on t.value, putting
    // the sessions with the most time first.
    return "SELECT s.inst_id, s.sid, s.username, s.service_name, s.module, t.value FROM gv$session s, gv$sess_time_model t"
      + " WHERE s.inst_id = t.inst_id AND s.sid = t.sid AND t.stat_name = ? ORDER BY 6 DESC";
  }

  protected String[] getSessionColumns()
  {
    return new String[] {"instance", "sid", "user", "service", "module", "dbTime"};
  }
}
