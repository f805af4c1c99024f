/*
 * Holds a fixed description of one page: a numeric id plus name, help id and page header id
 * strings, set once by the constructor and read only through getters.
 */
package oracle.sysman.emo.adm.instance.sqlset;

public class PageDef
{
  private int m_pageId;
  private String m_pageName;
  private String m_helpId;
  private String m_pageHeaderId;
  
  public PageDef (int id, String name, String helpId, String pageHeaderId)
  { 
    m_pageId = id;
    m_pageName = name;
    m_helpId = helpId;
    m_pageHeaderId = pageHeaderId;
  }
  
  public int getPageId(){ return m_pageId; }
  public String getPageName(){ return m_pageName; }
  public String getHelpId(){ return m_helpId; }
  public String getPageHeaderId(){ return m_pageHeaderId; }

}
