/*
 * Gives the English texts of the resource monitors page by key through ListResourceBundle; the
 * public constructor lets ResourceBundle.getBundle create it.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * The English messages of the resource monitors page.
 */
public class RsrcMonitorMsg extends ListResourceBundle
{
  public RsrcMonitorMsg()
  {
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * SCRIPT_INJECT_HEADER and SCRIPT_INJECT_MSG go together: a title and its text for a refresh
   * choice the page does not offer.
   */
  static final Object[][] contents =
  {
    {"NO_ACTIVE_PLAN","No resource plan is active: there is no plan to edit."},
    {"OTHER_GROUPS_EDIT_MSG","The group OTHER_GROUPS belongs to every plan; edit its settings in the plans that use it."},
    {"PLAN_ACTIVATED_MSG","The resource plan has been activated."},
    {"PLAN_DEACTIVATED_MSG","The resource plan has been deactivated: no plan is active."},
    {"SCRIPT_INJECT_HEADER","Invalid Request"},
    {"SCRIPT_INJECT_MSG","The refresh choice of the request is not one of the choices of the page."}
  };
}
