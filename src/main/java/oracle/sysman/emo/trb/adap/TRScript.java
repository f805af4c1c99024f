/*
 * Collects SQL steps in a list in the order putStep is called; getSteps hands back that same list,
 * not a copy.
 */
package oracle.sysman.emo.trb.adap;

import java.util.ArrayList;
import java.util.List;

/**
 * The script of a reorganization: the SQL steps in the order they are put.
 */
public class TRScript
{
  private List m_steps = new ArrayList();

  public void putStep(String step)
  {
    m_steps.add(step);
  }

  public List getSteps()
  {
    return m_steps;
  }
}
