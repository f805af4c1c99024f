/*
 * Holds the storage target's name, type, locale and context path and, after initialize, the health
 * tree or the error left here by OsmHealthInitializer.
 */
package oracle.sysman.emo.adm.osm;

import java.util.Locale;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The I/O health of a storage target: the tree of all its disk groups and disks that
 * OsmHealthInitializer builds, or the error it met.
 */
public class OsmHealth
{
  /**
   * Package-visible and null until initialize has run; the getters below return them as they
   * stand.
   */
  DictionaryData m_rootNode = null;
  String m_nodeValue = null;
  String m_errMsg = null;

  private String m_contextPath;
  private Locale m_locale;
  private String m_targetName;
  private String m_targetType;

  public OsmHealth(String contextPath, Locale locale, String targetName, String targetType)
  {
    m_contextPath = contextPath;
    m_locale = locale;
    m_targetName = targetName;
    m_targetType = targetType;
  }

  /**
   * Passes this object and the connection to OsmHealthInitializer; call it before reading the
   * result getters.
   */
  public void initialize(EMConnection conn)
  {
    OsmHealthInitializer.initialize(this, conn);
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public String getTargetType()
  {
    return m_targetType;
  }

  public DictionaryData getRootNode()
  {
    return m_rootNode;
  }

  public String getNodeValue()
  {
    return m_nodeValue;
  }

  public String getErrMsg()
  {
    return m_errMsg;
  }
}
