/*
 * Holds the inputs for one disk group's health tree and, after initialize, the result.
 * DiskGroupHealthInitializer receives this object together with the connection.
 */
package oracle.sysman.emo.adm.osm;

import java.util.Locale;
import java.util.Map;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The I/O health of one disk group of a storage target: the tree of the group and its disks that
 * DiskGroupHealthInitializer builds, or the error it met.
 */
public class DiskGroupHealth
{
  /**
   * Package-visible and null until initialize has run; getRootNode, getNodeValue and getErrMsg
   * return them as they stand.
   */
  DictionaryData m_rootNode = null;
  String m_nodeValue = null;
  String m_errMsg = null;

  private String m_contextPath;
  private Locale m_locale;
  private String m_diskGroupName;
  /**
   * Kept by reference, so later changes to the caller's map show through here.
   */
  private Map m_pageProperties;

  /**
   * @param pageProperties the page's "type" and "target", naming the storage target
   */
  public DiskGroupHealth(String contextPath, Locale locale, String diskGroupName, Map pageProperties)
  {
    m_contextPath = contextPath;
    m_locale = locale;
    m_diskGroupName = diskGroupName;
    m_pageProperties = pageProperties;
  }

  /**
   * Reads nothing itself; everything comes from DiskGroupHealthInitializer using this object's
   * inputs.
   */
  public void initialize(EMConnection conn)
  {
    DiskGroupHealthInitializer.initialize(this, conn);
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /** The disk group's name. */
  public String getTargetName()
  {
    return m_diskGroupName;
  }

  public Map getPageProperties()
  {
    return m_pageProperties;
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
