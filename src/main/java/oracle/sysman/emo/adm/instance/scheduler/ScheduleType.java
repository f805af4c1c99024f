/*
 * Reads and writes the page's schedule type straight through to a ScheduleTypeAttributes, which
 * stays shared with its other holders.
 */
package oracle.sysman.emo.adm.instance.scheduler;

/**
 * The schedule type choice of a scheduler object's page, over the schedule attributes it edits.
 */
public class ScheduleType
{
  private ScheduleTypeAttributes m_attributes;

  public ScheduleType(ScheduleTypeAttributes attributes)
  {
    m_attributes = attributes;
  }

  /**
   * Later reads and writes go to the new attributes.
   */
  public void setScheduleTypeAttributes(ScheduleTypeAttributes attributes)
  {
    m_attributes = attributes;
  }

  public String getUiScheduleType()
  {
    return m_attributes.m_uiScheduleType;
  }

  public void setUiScheduleType(String uiScheduleType)
  {
    m_attributes.m_uiScheduleType = uiScheduleType;
  }
}
