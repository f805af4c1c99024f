package oracle.cabo.ui.beans.form;

/**
 * Stand-in for the UI framework's check box of a form: its name, short description and whether
 * it is checked.
 */
public class CheckBoxBean
{
  private String m_name;
  private String m_shortDesc;
  private boolean m_checked;

  public void setName(String name)
  {
    m_name = name;
  }

  public void setShortDesc(String shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public void setChecked(boolean checked)
  {
    m_checked = checked;
  }

  public String toString()
  {
    return "checkBox[" + m_name + ", " + m_shortDesc + ", " + (m_checked ? "checked" : "unchecked") + "]";
  }
}
