/*
 * Holds one parsed heading and prints it for a list.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * One function or procedure heading found by PLSqlObjectSourceParser: its kind ("function" or
 * "procedure"), name, source line (counted from 0) and arguments in declaration order.
 */
public class PLSqlObjectMethod
{
  public String m_methodType;
  public String m_methodName;
  public short m_lineNum;
  public PLSqlObjectArgument[] m_arguments;

  /**
   * The heading as a page lists it, e.g. "function total(p_id IN NUMBER) line 1".
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(m_methodType).append(' ').append(m_methodName).append('(');
    for (int i = 0; i < m_arguments.length; i++)
      sb.append(i == 0 ? "" : ", ").append(m_arguments[i]);
    return sb.append(") line ").append(m_lineNum).toString();
  }
}
