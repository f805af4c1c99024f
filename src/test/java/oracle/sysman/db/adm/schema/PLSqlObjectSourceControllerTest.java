/*
 * Sends PL/SQL source to the object-source page and checks the method list it forwards: each
 * function or procedure with its parameters and declaration line, counted from 0 at the package
 * header. An anonymous block yields an empty list.
 */
package oracle.sysman.db.adm.schema;

import static org.junit.Assert.assertEquals;

import java.net.URLEncoder;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class PLSqlObjectSourceControllerTest
{
  @Test
  public void listsThePackageMethods() throws Exception
  {
    ConsoleClient.startConsole();
    String source = "PACKAGE pkg AS\n  FUNCTION total(p_id IN NUMBER, p_name VARCHAR2) RETURN NUMBER;\n  PROCEDURE reset;\nEND pkg;";
    // The source is URL-encoded so its newlines, spaces and parentheses survive the query string.
    String page = new ConsoleClient().get("/console/database/schema/plsqlObjectSource?source=" + URLEncoder.encode(source, "UTF-8"));
    assertEquals("forward: /database/schema/plsqlObjectMethods\n"
      + "methods = [function total(p_id IN NUMBER, p_name VARCHAR2) line 1, procedure reset() line 2]\n", page);

    page = new ConsoleClient().get("/console/database/schema/plsqlObjectSource?source=" + URLEncoder.encode("BEGIN NULL; END;", "UTF-8"));
    assertEquals("forward: /database/schema/plsqlObjectMethods\nmethods = []\n", page);
  }
}
