/*
 * Reads and holds the resource manager state shown on the monitors page: the active plan, all plan
 * names and one row of figures per consumer group. read replaces these on each call but keeps the
 * user's chosen plan. The cumulative figures are shown relative to a snapshot taken at the last
 * reset: resetPlanStatistics saves the current rows, and getPlanStatistics subtracts them group by
 * group. Plans are switched through a stored-procedure call.
 */
package oracle.sysman.emo.adm.instance.rsrcmon;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The figures of the resource monitors page: the active resource plan, the plans that may be
 * activated, the plan chosen, and the figures of each consumer group of the active plan. The
 * cumulative figures count from the plan's start or, once the statistics were reset, from the
 * reset: the figures at the reset are kept as the previous plan statistics.
 */
public class RsrcmonMonitorBean
{
  /**
   * The top-plan flag is bound as the string "TRUE".
   */
  static final String ACTIVE_PLAN_SQL = "SELECT name FROM v$rsrc_plan WHERE is_top_plan = ?";

  static final String PLANS_SQL = "SELECT plan FROM dba_rsrc_plans ORDER BY plan";

  static final String GROUPS_SQL = "SELECT name, active_sessions, execution_waiters, requests,"
    + " cpu_wait_time, cpu_waits, consumed_cpu_time, yields FROM v$rsrc_consumer_group ORDER BY name";

  static final String SWITCH_PLAN_SQL = "BEGIN sys.dbms_resource_manager.switch_plan(plan_id => ?); END;";

  /** The columns of GROUPS_SQL; those from FIRST_CUMULATIVE on count up while the plan is active. */
  private static final String[] COLUMNS = {"name", "active_sessions", "execution_waiters", "requests",
    "cpu_wait_time", "cpu_waits", "consumed_cpu_time", "yields"};

  /**
   * Index 3 is "requests". From there on, requests, cpu_wait_time, cpu_waits, consumed_cpu_time
   * and yields get the reset subtracted. active_sessions and execution_waiters are current counts
   * and are left alone.
   */
  private static final int FIRST_CUMULATIVE = 3;

  private String m_activePlan;
  private Vector m_plans = new Vector();
  private String m_selectedPlan;
  private Vector m_planStatistics = new Vector();
  private Vector m_previousPlanStatistics;
  private Timestamp m_resetTime;

  /**
   * Reads the active plan, the plans and the current figures of the groups; the plan chosen is
   * the active one until another is chosen.
   */
  void read(EMConnection conn) throws SQLException
  {
    // executeQuery is given the statement, its binds and the column count, and each row comes back
    // as a String array.
    List rows = conn.executeQuery(ACTIVE_PLAN_SQL, new String[] { "TRUE" }, 1);
    // With no row, the active plan is null and getHasActivePlan reports false.
    m_activePlan = rows.isEmpty() ? null : ((String[])rows.get(0))[0];
    // A plan the user already chose is kept across reads; only the first read takes the active
    // plan.
    if (m_selectedPlan == null)
      m_selectedPlan = m_activePlan;

    Vector plans = new Vector();
    for (Iterator i = conn.executeQuery(PLANS_SQL, null, 1).iterator(); i.hasNext(); )
      plans.addElement(((String[])i.next())[0]);
    // The list is built in full before the field is set, so a failing query leaves the previous
    // list in place.
    m_plans = plans;

    Vector statistics = new Vector();
    for (Iterator i = conn.executeQuery(GROUPS_SQL, null, COLUMNS.length).iterator(); i.hasNext(); )
    {
      String[] row = (String[])i.next();
      TreeMap group = new TreeMap();
      group.put(COLUMNS[0], row[0]);
      for (int c = 1; c < COLUMNS.length; c++)
        group.put(COLUMNS[c], new Long(row[c] == null ? 0 : Long.parseLong(row[c])));
      statistics.addElement(group);
    }
    // A new Vector replaces the old one rather than changing it. A snapshot saved by
    // resetPlanStatistics therefore keeps its figures.
    m_planStatistics = statistics;
  }

  public String getActivePlan()
  {
    return m_activePlan;
  }

  public Vector getPlans()
  {
    return m_plans;
  }

  public String getSelectedPlan()
  {
    return m_selectedPlan;
  }

  public void setSelectedPlan(String plan)
  {
    m_selectedPlan = plan;
  }

  /**
   * Makes the chosen plan the active one; no plan chosen switches the active plan off. Returns
   * the database's message when that fails, else null.
   */
  public String activatePlan(EMConnection conn)
  {
    try
    {
      switchPlan(conn, m_selectedPlan);
      return null;
    }
    catch (SQLException e)
    {
      // The error is returned, not thrown, so the page can show the database's text; null means
      // the switch worked.
      return e.getMessage();
    }
  }

  void switchPlan(EMConnection conn, String plan) throws SQLException
  {
    CallableStatement stmt = conn.prepareCall(SWITCH_PLAN_SQL);
    try
    {
      // A null plan is sent as an empty string, which switches the active plan off.
      stmt.setString(1, plan == null ? "" : plan);
      stmt.execute();
    }
    finally
    {
      // The statement is closed even when execute throws.
      stmt.close();
    }
  }

  /**
   * The figures of each group (name and figure by column name): the cumulative ones less those
   * at the last reset.
   */
  public Vector getPlanStatistics()
  {
    Vector elapsed = new Vector();
    for (int i = 0; i < m_planStatistics.size(); i++)
    {
      // A copy is changed, so the stored figures stay cumulative and can be subtracted again on
      // the next call.
      TreeMap group = new TreeMap((TreeMap)m_planStatistics.elementAt(i));
      TreeMap previous = getPreviousGroup((String)group.get(COLUMNS[0]));
      // A group missing from the snapshot, such as one that appeared after the reset, keeps its
      // full figures. For example, requests at 150 now and 100 at the reset show 50.
      for (int c = FIRST_CUMULATIVE; previous != null && c < COLUMNS.length; c++)
        group.put(COLUMNS[c], new Long(((Long)group.get(COLUMNS[c])).longValue()
                                       - ((Long)previous.get(COLUMNS[c])).longValue()));
      elapsed.addElement(group);
    }
    return elapsed;
  }

  private TreeMap getPreviousGroup(String name)
  {
    for (int i = 0; m_previousPlanStatistics != null && i < m_previousPlanStatistics.size(); i++)
    {
      TreeMap group = (TreeMap)m_previousPlanStatistics.elementAt(i);
      // Groups are matched by name. The first one with an equal name is used.
      if (group.get(COLUMNS[0]).equals(name))
        return group;
    }
    return null;
  }

  /** The current figures become the ones the cumulative figures count from. */
  public void resetPlanStatistics()
  {
    // The same Vector is shared, not copied. This is sound only because read always installs a new
    // Vector.
    m_previousPlanStatistics = m_planStatistics;
    m_resetTime = new Timestamp(System.currentTimeMillis());
  }

  /** The figures of the reset, which took place at the time given. */
  public Vector getPreviousPlanStatistics(Timestamp resetTime)
  {
    // This getter also overwrites the reset time with the argument.
    m_resetTime = resetTime;
    return m_previousPlanStatistics;
  }

  public void setPreviousPlanStatistics(Vector statistics, Timestamp resetTime)
  {
    m_previousPlanStatistics = statistics;
    m_resetTime = resetTime;
  }

  /** When the statistics were last reset, or null. */
  public Timestamp getResetTime()
  {
    return m_resetTime;
  }

  public String toString()
  {
    // The groups shown are the reset-relative figures, not the stored cumulative ones.
    return "activePlan=" + m_activePlan + ", selectedPlan=" + m_selectedPlan + ", plans=" + m_plans
      + ", resetTime=" + m_resetTime + ", groups=" + getPlanStatistics();
  }
}
