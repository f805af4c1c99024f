/*
 * Parses the PL/SQL source sent in the source parameter and shows the functions and procedures
 * found in it.
 */
package oracle.sysman.db.adm.schema;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.schema.srctype.plsqlobject.PLSqlObjectSourceParser;

/**
 * Lists the functions and procedures of the PL/SQL source a page sends (parameter "source") as
 * request attribute "methods".
 */
public class PLSqlObjectSourceController extends RootController
{
  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = request.getParameter("source");
    // A missing source is parsed as an empty string, so the parser is never given null.
    request.setAttribute("methods", new PLSqlObjectSourceParser(source == null ? "" : source).getMethods());
    return new PageForward("/database/schema/plsqlObjectMethods", false);
  }
}
