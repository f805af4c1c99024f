/*
 * Maps the top consumers pages' keys to English texts through ListResourceBundle; MODULE_DETAILS
 * takes a name as {0}, e.g. "M1" gives "Module: M1".
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Root (English) messages of the top consumers pages.
 */
public class TopConsumersMsg extends ListResourceBundle
{
  static final Object[][] contents =
  {
    {"ENABLE_SQL_TRACE", "Enable SQL Trace"},
    {"MODULE_DETAILS", "Module: {0}"},
    {"NO_SELECTION", "Select at least one item."},
    {"TOP_CONSUMERS", "Top Consumers"},
    {"TOP_MODULES", "Top Modules"},
    {"UNNAMED", "Unnamed"},
    {"VIEW_SQL_TRACE_FILE", "View SQL Trace File"},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
