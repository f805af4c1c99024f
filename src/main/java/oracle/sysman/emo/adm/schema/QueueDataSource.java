/*
 * Reads the queue names lazily with one query and keeps them for the object's life; both getters
 * trigger the same load.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The normal queues an event schedule can listen on, as "OWNER.NAME", with whether each one's
 * queue table is secure. The search criteria, when given, narrow the queue names (see
 * SearchKeyUtils). The queues are read once, on first use.
 */
public class QueueDataSource
{
  private static Category s_log = Category.getInstance(QueueDataSource.class);

  private EMConnection m_conn;
  private String m_searchCriteria;
  private Locale m_locale = null;
  /**
   * Null until load runs. Once set, load never queries again, even if the earlier query failed.
   */
  private Vector m_queueNames = null;
  private ArrayList m_secureQueues = null;

  public QueueDataSource(EMConnection conn, String searchCriteria)
  {
    m_conn = conn;
    m_searchCriteria = searchCriteria;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public Vector getQueueNames()
  {
    load();
    return m_queueNames;
  }

  public boolean isQueueSecure(String queueName)
  {
    load();
    // Exact match on the "OWNER.NAME" text built by load; for example, HR.Q1 counts as secure only
    // if its queue table's secure column read YES.
    return m_secureQueues.contains(queueName);
  }

  private void load()
  {
    if (m_queueNames != null)
      return;
    // Set before the query, so a SQLException leaves empty or partly filled lists, and those are
    // kept.
    m_queueNames = new Vector();
    m_secureQueues = new ArrayList();
    // Blank or whitespace-only criteria mean no LIKE filter and no bind.
    boolean search = m_searchCriteria != null && !m_searchCriteria.trim().equals("");
    String sql = "SELECT q.owner, q.name, t.secure FROM all_queues q, all_queue_tables t"
               + " WHERE q.owner = t.owner AND q.queue_table = t.queue_table AND q.queue_type = 'NORMAL_QUEUE'"
               + (search ? " AND q.name LIKE ?" : "")
               + " ORDER BY 1, 2";
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      ps = m_conn.prepareStatement(sql);
      if (search)
        ps.setString(1, SearchKeyUtils.convertSearchKey(m_searchCriteria));
      rs = ps.executeQuery();
      while (rs.next())
      {
        // Owner and name are joined with a dot; for example, owner HR and queue Q1 give HR.Q1.
        String name = rs.getString(1) + "." + rs.getString(2);
        m_queueNames.addElement(name);
        if ("YES".equals(rs.getString(3)))
          m_secureQueues.add(name);
      }
    }
    catch (SQLException e)
    {
      // Errors are only logged; callers then see whatever rows were read before the failure.
      s_log.error(e, e);
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }
}
