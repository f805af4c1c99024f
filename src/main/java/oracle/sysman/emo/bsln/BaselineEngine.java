/*
 * Exposes one static log4j category, emo.bsln, created once when the class loads.
 */
package oracle.sysman.emo.bsln;

import org.apache.log4j.Category;

/**
 * The baseline pages' shared engine state: the log their collectors write to.
 */
public class BaselineEngine
{
  public static final Category s_log = Category.getInstance("emo.bsln");
}
