package oracle.sysman.db.adm.inst;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.perf.bean.BaseSQLConstants;
import oracle.sysman.emo.perf.bean.BaseSQLFilterCondition;
import oracle.sysman.emo.perf.bean.BaseSQLSearchSource;

import org.apache.log4j.Category;

/**
 * Base SQL utility functions.
 */
public class BaseSQLUtils
{
  /**
   * Set ad hoc search source bean properties from request.
   */
  public static void onSubmitBaseSQLSearchSource(BaseSQLSearchSource bean, PageInfo pageInfo, Hashtable props)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    // The generic request-to-bean copy runs first. The four search flags below then overwrite
    // whatever it set for them.
    BeanUtils.setPropertiesFromRequest(bean, req, props);

    // search options
    if(req.getParameter("cursorCache") == null)
      bean.setSearchCursorCache(false);
    else
      bean.setSearchCursorCache(true);

    // A browser submits a checkbox only when it is checked, so a missing parameter means false.
    if(req.getParameter("AWRSnapshots") == null)
      bean.setSearchAWRSnapshots(false);
    else
      bean.setSearchAWRSnapshots(true);

    if(req.getParameter("AWRBaseline") == null)
      bean.setSearchAWRBaseline(false);
    else
      bean.setSearchAWRBaseline(true);

    if(req.getParameter("STS") == null)
      bean.setSearchSTS(false);
    else
      bean.setSearchSTS(true);
  }

  /**
   * Put *Filter Condition* page params into the bean.<p>
   * For each row i of the conditions list, the request parameters
   * filterTab:operator:i, filterTab:value:i and filterTab:showColumn:i
   * are stored into the matching condition. The showColumn flag is only
   * set for attributes that are not always shown.<p>
   * If the number of elements of the conditions list (filterTab:length)
   * is not present, or does not match the bean's list, the conditions
   * are not updated.
   */
  public static void onSubmitBaseSQLFilterCondition(BaseSQLFilterCondition bean, PageInfo pageInfo, Hashtable props)
  {
    HttpServletRequest req = pageInfo.getServletRequest();

    BeanUtils.setPropertiesFromRequest(bean, req, props);

    // 'conditions List' for search
    String tmpPgScope = req.getParameter("filterTab:length");
    if (tmpPgScope != null)
    { // 'length' variable exists.
      // A non-numeric length throws NumberFormatException out of this method, after the generic
      // properties are already set.
      int pgScopeLen = Integer.parseInt(tmpPgScope);
      GenDataObjectList conditionsList = (GenDataObjectList)bean.getConditionsList();
      // On a row-count mismatch, every condition keeps its old operator, value and showColumn.
      if (pgScopeLen != conditionsList.getLength())
      {
        // Submitted row count does not match the stored conditions
        return;
      }
      for (int rowNum = 0; rowNum < pgScopeLen; rowNum++)
      {
        String operName = req.getParameter("filterTab:operator:" + rowNum);
        // A missing operator or value is stored as an empty string rather than keeping the
        // previous entry.
        if (operName == null)
          operName = "";
        DictionaryData condition = (DictionaryData) conditionsList.getItem(rowNum);
        condition.put("operator", operName);

        String tmpVal = req.getParameter("filterTab:value:" + rowNum);
        if (tmpVal == null)
          tmpVal = "";
        condition.put("value", tmpVal);

        String attributeName = (String) condition.selectValue(null, "attributeName");
        String attributeID = (String) condition.selectValue(null, "attributeID");
        // Always-shown attributes keep their showColumn entry. For the others, a missing checkbox
        // parameter means the column is hidden.
        if (!BaseSQLConstants.isAlwaysShownAttribute(attributeID))
        {
          String tmpDel =
            req.getParameter("filterTab:showColumn:" + rowNum);
          if (tmpDel == null)
            condition.put( "showColumn", new Boolean(false));
          else
            condition.put("showColumn", new Boolean(true));
        } 

      } // end Loop

    } // length != NULL
  }

  /**
   * Event handling for the ad hoc search source page. Returns null if there
   * are no events to handle.
   */
  public static String onEventBaseSQLSearchSource(String eventName, PageInfo pageInfo, BaseSQLSearchSource source, String finalDest)
  {
    HttpServletRequest req = pageInfo.getServletRequest();
    String where = req.getParameter("source");

    // Event chooseAWRTimePeriod
    if("chooseAWRTimePeriod".equals(eventName))
    {
      return onChooseAWRTimePeriod(pageInfo, source, finalDest);
    }

    // Event chooseBaseline
    else if("chooseBaseline".equals(eventName))
    {
      return onChooseBaseline(pageInfo, source, finalDest);
    }

    // Events other than these two return null.
    return null;
  }

  /**
   * Event handling for the ad hoc filter condition page. Returns null if there
   * are no events to handle.
   */
  public static String onEventBaseSQLFilterCondition(String eventName, PageInfo pageInfo, BaseSQLFilterCondition bean, String finalDest)
  {
    // Event addACondition
    if("addACondition".equals(eventName))
    {
      return onAddACondition(pageInfo, bean, finalDest);
    }

    // Event deleteACondition_id
    else if(eventName != null && eventName.startsWith("deleteACondition"))
    {
      // The id is the text after the first '_'. "deleteACondition_12" gives "12". With no '_',
      // indexOf is -1, so the whole event name is passed.
      return onDeleteACondition(pageInfo, eventName.substring(eventName.indexOf('_') + 1), bean, finalDest);
    }

    return null;
  }

  /**
   * Event handler to choose the time period to look into in AWR page.
   */
  private static String onChooseAWRTimePeriod(PageInfo pageInfo, BaseSQLSearchSource bean, String finalDest)
  {
    String AWRTimePeriodOption = pageInfo.getServletRequest().getParameter("AWRTimePeriodOption");
    // A missing parameter is stored as null.
    bean.setAWRTimePeriodOption(AWRTimePeriodOption);

    return finalDest;
  }

  /**
   * Event handler to choose baseline in AWR page.
   */
  private static String onChooseBaseline(PageInfo pageInfo, BaseSQLSearchSource bean, String finalDest)
  {
    String baselineOption = pageInfo.getServletRequest().getParameter("baselineOption");
    bean.setBaselineOption(baselineOption);

    return finalDest;
  }

  /**
   * Event handler when the user click on the add button.
   */
  private static String onAddACondition(PageInfo pageInfo, BaseSQLFilterCondition bean, String finalDest)
  {
    bean.addSelectedAttribute();

    return finalDest;
  }

  /**
   * Event handler to delete a condition.
   */
  private static String onDeleteACondition(PageInfo pageInfo, String id, BaseSQLFilterCondition bean, String finalDest)
  {
    bean.removeAttribute(id);

    return finalDest;
  }

  private static Category s_log =
    Category.getInstance(BaseSQLUtils.class);

  /**
   * Static helpers only; the class is not instantiated.
   */
  private BaseSQLUtils()
  {
  }
}
