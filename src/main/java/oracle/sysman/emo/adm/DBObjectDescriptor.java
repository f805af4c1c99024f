/*
 * Ties an object type name to the page path that shows such objects and to the initializer that
 * reads them. It is registered with DBObjectDescriptors under its type.
 */
package oracle.sysman.emo.adm;

/**
 * Describes one database object type: the page that shows an object of the type, and the
 * initializer that reads its attributes.
 */
public class DBObjectDescriptor
{
  private String m_type;
  private String m_url;
  private EMObjectInitializer m_initializer;

  public DBObjectDescriptor(String type, String url, EMObjectInitializer initializer)
  {
    m_type = type;
    m_url = url;
    m_initializer = initializer;
  }

  public String getType()
  {
    return m_type;
  }

  /** The page path, below the context path. */
  public String getUrl()
  {
    return m_url;
  }

  public EMObjectInitializer getInitializer()
  {
    return m_initializer;
  }
}
