/*
 * Presents an instance's resource manager as a DBObject, so the admin page machinery can drive it.
 * Reading goes through an initializer that fills the monitor bean from the database. Removing the
 * object switches the active plan off. There is no SQL generator, because nothing is created.
 */
package oracle.sysman.emo.adm.instance.rsrcmon;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.RsrcMonitorMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The resource manager of an instance as the resource monitors page shows it: its figures are
 * kept by the monitor bean, which the initializer fills.
 */
public class RsrcmonBean extends DBObject
{
  /**
   * Made once per bean and kept across reads, so the chosen plan and the saved reset figures
   * survive each new read.
   */
  private final RsrcmonMonitorBean m_monitor = new RsrcmonMonitorBean();

  public RsrcmonMonitorBean getRsrcmonMonitorBean()
  {
    return m_monitor;
  }

  /**
   * True only when the last read found an active plan.
   */
  public boolean getHasActivePlan()
  {
    return m_monitor.getActivePlan() != null;
  }

  /** Editing edits the active plan: there must be one. */
  public void validateEdit(Hashtable errors)
  {
    if (!getHasActivePlan())
    {
      // Falls back to the JVM default locale when none was set.
      Locale locale = getLocale() == null ? Locale.getDefault() : getLocale();
      // The error goes under the "activePlan" key, the field the page shows it against.
      errors.put("activePlan", ResourceBundle.getBundle(RsrcMonitorMsg.class.getName(), locale)
        .getString("NO_ACTIVE_PLAN"));
    }
  }

  /** Switches the active plan off. */
  public void remove() throws AdminObjectException
  {
    try
    {
      // Passing null switches the plan off: switchPlan sends an empty name for it.
      m_monitor.switchPlan(getEMConnection(), null);
    }
    catch (SQLException e)
    {
      // The SQL error is wrapped so callers handle only AdminObjectException, with the message
      // kept.
      throw new AdminObjectException(e.getMessage(), e);
    }
  }

  public EMObjectInitializer getInitializer()
  {
    // A new initializer is made on each call. It ignores the attribute set and reads straight into
    // the monitor bean.
    return new EMObjectInitializer()
    {
      public void initialize(Attributes attrs, EMConnection conn) throws AdminObjectException
      {
        try
        {
          // Uses the connection passed in by DBObject.initialize, which is the object's own
          // connection.
          m_monitor.read(conn);
        }
        catch (SQLException e)
        {
          throw new AdminObjectException(e.getMessage(), e);
        }
      }
    };
  }

  /** The monitor creates no database object. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return null;
  }
}
