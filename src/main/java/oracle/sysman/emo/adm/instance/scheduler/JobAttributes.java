/*
 * Holds every setting of one scheduler job as the pages edit it, mostly as text in which "" stands
 * for a value not given. DBJobInitializer fills it from the database, and JobSQLGenerator reads it
 * back to build the create block, so the codes and texts stored here must match what both of them
 * expect. The schedule lives in its own object, and clone copies that object and the argument list
 * so that two copies can be edited apart.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emo.adm.schema.SchemaObjectAttributes;

/**
 * The attributes of a scheduler job. m_cmdType is what the job runs: "1" a program, "2" a PL/SQL
 * block, "3" a stored procedure, "4" an executable, "5" a chain; m_programType is "1" for a
 * program and "2" for an action of m_actionType, whose text m_action holds as stored. Each
 * argument in m_progArgList holds its name, order, type, defVal, use_default and argVal.
 */
public class JobAttributes extends SchemaObjectAttributes
{
  /**
   * Only these keys are carried into a cloned argument; any other key an argument holds is dropped
   * by clone.
   */
  private static final String[] ARG_KEYS = {"name", "order", "type", "defVal", "use_default", "argVal"};

  public boolean m_jobExist = false;
  /**
   * A new job starts as an enabled PL/SQL block job of priority 3 with no arguments.
   */
  public String m_cmdType = "2";
  public String m_programType = "2";
  public String m_actionType = "PLSQL_BLOCK";
  public String m_action = "";
  public String m_program = "";
  public String m_plsql = "";
  public String m_sp = "";
  public String m_exe = "";
  public String m_chain = "";
  public String m_argNum = "";
  public GenDataObjectList m_progArgList = new GenDataObjectList();
  public int m_progArgVal = 1;
  public String m_scheduleLimit = "";
  public String m_jobClass = "";
  public String m_jobComment = "";
  public String m_priority = "3";
  public String m_enabled = "TRUE";
  public String m_maxRuns = "";
  public String m_maxFailues = "";
  public String m_loggingLevel = "";
  public String m_jobWeight = "";
  public String m_instStick = "";
  public String m_persistent = "";
  public String m_restartable = "";
  public ScheduleTypeAttributes m_scheduleTypeAttributes = new ScheduleTypeAttributes();

  /**
   * The copy has its own schedule and its own argument list, with copies of the arguments.
   */
  public Object clone()
  {
    JobAttributes copy = (JobAttributes) super.clone();
    copy.m_scheduleTypeAttributes = (ScheduleTypeAttributes) m_scheduleTypeAttributes.clone();
    copy.m_progArgList = new GenDataObjectList();
    for (int i = 0; i < m_progArgList.getMax(); i++)
    {
      DictionaryData arg = (DictionaryData) m_progArgList.getActualItem(i);
      DictionaryData argCopy = new DictionaryData();
      for (int k = 0; k < ARG_KEYS.length; k++)
      {
        if (arg.selectValue(null, ARG_KEYS[k]) != null)
          argCopy.put(ARG_KEYS[k], arg.selectValue(null, ARG_KEYS[k]));
      }
      copy.m_progArgList.addItem(argCopy);
    }
    return copy;
  }
}
