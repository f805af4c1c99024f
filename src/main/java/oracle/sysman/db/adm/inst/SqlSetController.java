/*
 * Shows the SQL tuning sets of the connected database. onEvent first moves any pageForwardInfo
 * left in the session to the request. It builds a SqlSet from the request, carries out a delete or
 * view event on it, and always reloads the list of sets last. Results travel to the page only as
 * request attributes: info, errors, stsContent and sqlSets.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.instance.sqlset.SqlSet;
import oracle.sysman.emo.adm.instance.sqlset.SqlSetInitializer;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The SQL tuning sets page of a database: its sets (sqlSets), the statements of the set of the
 * request's stsId (event view, stsContent) and the delete of the set of stsName and stsOwner
 * (event delete), whose error the page shows. The confirmation that a tuning-set job left in the
 * session is shown once (info).
 */
public class SqlSetController extends DBController
{
  protected String getDefaultPage()
  {
    return "/database/instance/sqlset/sqlset";
  }

  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    SqlSet sqlSet = new SqlSet();
    // Integer.parseInt throws NumberFormatException when stsId is not a number. When stsId is
    // absent, no ID is set on the SqlSet.
    if (request.getParameter("stsId") != null)
      sqlSet.setSelectedID(Integer.parseInt(request.getParameter("stsId")));
    sqlSet.setSelectedName(request.getParameter("stsName"));
    sqlSet.setSelectedOwner(request.getParameter("stsOwner"));
    return sqlSet;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    // Moving the attribute to the request and then removing it from the session shows the
    // confirmation once; the next request finds nothing there.
    request.setAttribute("info", session.getAttribute("pageForwardInfo"));
    session.removeAttribute("pageForwardInfo");

    // getBean builds a new SqlSet on each call, so nothing from an earlier request is carried
    // over.
    SqlSet sqlSet = (SqlSet) getBean(pageInfo);
    EMConnection conn = getEMConnection(pageInfo);
    if ("delete".equals(event))
    {
      String message = SqlSetInitializer.deleteSTS(sqlSet, conn);
      if (message != null)
      {
        Hashtable errors = new Hashtable();
        errors.put("titleText", getString("SQL_ERROR", pageInfo));
        errors.put("mainText", message);
        request.setAttribute("errors", errors);
      }
    }
    else if ("view".equals(event))
    {
      SqlSetInitializer.initializeSTSContent(sqlSet, conn);
      request.setAttribute("stsContent", sqlSet.getSTSContent());
    }
    // The list is loaded after the event has run, so a deleted set is already missing from the
    // page that reports the delete.
    SqlSetInitializer.initialize(sqlSet, conn);
    request.setAttribute("sqlSets", sqlSet.getSqlSets());
    return null;
  }
}
