/*
 * Gives consumer detail pages a shared header contract, a refresh choice that starts at Overview's
 * default, and a collection time that subclasses set in m_dateCollected after reading.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.util.Date;

import oracle.sysman.emo.adm.DBMonitoringObject;

/**
 * The details of one consumer of the database: its page header, the auto refresh choice of its
 * pages and when its data was read.
 */
public abstract class ConsumerDetails extends DBMonitoringObject
{
  private String m_refreshChoice = Overview.DEFAULT_REFRESH_CHOICE;
  protected Date m_dateCollected;

  public abstract String getHeader();

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  public void setRefreshChoice(String refreshChoice)
  {
    m_refreshChoice = refreshChoice;
  }

  public Date getDateCollected()
  {
    return m_dateCollected;
  }
}
