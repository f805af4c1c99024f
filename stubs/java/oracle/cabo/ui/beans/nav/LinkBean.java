package oracle.cabo.ui.beans.nav;

/**
 * Stand-in for the UI framework's link of a page: its text, short description and the script run
 * on a click.
 */
public class LinkBean
{
  private String m_text;
  private String m_shortDesc;
  private String m_onClick;

  public void setText(String text)
  {
    m_text = text;
  }

  public void setShortDesc(String shortDesc)
  {
    m_shortDesc = shortDesc;
  }

  public void setOnClick(String onClick)
  {
    m_onClick = onClick;
  }

  public String toString()
  {
    return "link[" + m_text + (m_onClick != null ? ", " + m_onClick : "") + "]";
  }
}
