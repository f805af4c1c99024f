/*
 * Reads one trigger's row from DBA_TRIGGERS once, in the constructor, and keeps its description,
 * WHEN clause, body and status. getCreateSQL joins the first three into a CREATE OR REPLACE
 * statement, and getEnabled tests the status, so the trigger can be created again and its state
 * checked.
 */
package oracle.sysman.emo.trb.adap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A trigger as read from DBA_TRIGGERS: its creating statement and whether it is enabled.
 */
public class TRTriggerAdapter extends TRDBObjectAdapter
{
  private static final String TRIGGER_SQL =
    "SELECT DESCRIPTION, WHEN_CLAUSE, TRIGGER_BODY, STATUS FROM DBA_TRIGGERS "
    + "WHERE OWNER = ? AND TRIGGER_NAME = ?";

  private String m_description;
  private String m_whenClause;
  private String m_body;
  private String m_status;

  public TRTriggerAdapter(EMConnection conn, String schemaName, String triggerName)
    throws TRDBAccessException, TRDBObjectException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(TRIGGER_SQL);
      stmt.setString(1, schemaName);
      stmt.setString(2, triggerName);
      rs = stmt.executeQuery();
      // No row means the owner and name match no trigger; this is reported as an object error, not
      // an access error.
      if (!rs.next())
        throw new TRDBObjectException("Trigger " + schemaName + "." + triggerName + " does not exist");
      m_description = rs.getString(1);
      m_whenClause = rs.getString(2);
      m_body = rs.getString(3);
      m_status = rs.getString(4);
    }
    catch (SQLException e)
    {
      // SQL failures are wrapped with the trigger's name; the finally block closes the result set
      // and then the statement either way.
      throw new TRDBAccessException("Failed to read trigger " + schemaName + "." + triggerName, e);
    }
    finally
    {
      JDBCUtil.close(rs);
      JDBCUtil.close(stmt);
    }
  }

  public boolean getEnabled()
  {
    // The comparison is exact, so any other status, or null, counts as disabled.
    return "ENABLED".equals(m_status);
  }

  /**
   * The description holds the name, timing, event and table; the WHEN clause comes before the body.
   */
  public String getCreateSQL()
  {
    StringBuffer sql = new StringBuffer("CREATE OR REPLACE TRIGGER ");
    sql.append(m_description);
    // A null WHEN clause means the trigger has none, so the whole WHEN part is left out.
    if (m_whenClause != null)
      sql.append(" WHEN (").append(m_whenClause).append(")\n");
    sql.append(m_body);
    return new String(sql);
  }
}
