/*
 * Holds the page state of SQL tuning sets: the list of sets, the selected set's id, name and
 * owner, and the statements of that set. Callers fill it through the returned lists and the
 * setters.
 */
package oracle.sysman.emo.adm.instance.sqlset;

import java.util.ArrayList;

/**
 * The SQL tuning sets of a database (one Object[] row each, see SqlSetSQLList.COLUMN_*), the set
 * selected among them, and the statements of the selected set (SqlSetSQLList.STSCONTENT_*), as
 * SqlSetInitializer reads them.
 */
public class SqlSet
{
  /**
   * Package-visible, and the getters hand out these same lists, so rows added through them land
   * here.
   */
  ArrayList m_sqlsets = new ArrayList();
  ArrayList m_STSContent = new ArrayList();

  private int m_selectedID = -1;
  private String m_selectedName = null;
  private String m_selectedOwner = null;

  public ArrayList getSqlSets()
  {
    return m_sqlsets;
  }

  public ArrayList getSTSContent()
  {
    return m_STSContent;
  }

  public int getSelectedID()
  {
    return m_selectedID;
  }

  public void setSelectedID(int id)
  {
    m_selectedID = id;
  }

  public String getSelectedName()
  {
    return m_selectedName;
  }

  public void setSelectedName(String name)
  {
    m_selectedName = name;
  }

  public String getSelectedOwner()
  {
    return m_selectedOwner;
  }

  public void setSelectedOwner(String owner)
  {
    m_selectedOwner = owner;
  }
}
