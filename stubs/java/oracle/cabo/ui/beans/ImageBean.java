package oracle.cabo.ui.beans;

/**
 * Stand-in for the UI framework's image of a page: its source, short description and the script
 * run on a click.
 */
public class ImageBean
{
  private String m_source;
  private String m_shortDesc;
  private String m_onClick;

  public void setSource(String source)
  {
    m_source = source;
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
    return "image[" + m_source + ", " + m_shortDesc + (m_onClick != null ? ", " + m_onClick : "") + "]";
  }
}
