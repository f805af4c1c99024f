/*
 * Holds one parsed argument and prints it as a declaration.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * One argument of a PLSqlObjectMethod: its name, its mode words ("" when none, else e.g. "in out
 * nocopy") and its datatype.
 */
public class PLSqlObjectArgument
{
  public String m_argName;
  public String m_inOrOut;
  public String m_dataType;

  public String toString()
  {
    // For example, p_id, "in out" and NUMBER give "p_id in out NUMBER"; an empty mode drops its
    // extra space.
    return m_argName + (m_inOrOut.length() > 0 ? " " + m_inOrOut : "") + " " + m_dataType;
  }
}
