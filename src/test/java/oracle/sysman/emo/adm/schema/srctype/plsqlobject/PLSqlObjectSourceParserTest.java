/*
 * Exercises PLSqlObjectSourceParser on short PL/SQL sources and checks which method headings
 * getMethods reports, with the name, type, line number and arguments recorded for each. Each test
 * builds a parser from one source string and reads the Vector of methods once. It then inspects
 * the entries through the two helpers, so every expected argument string depends on the encoding
 * that args produces.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

public class PLSqlObjectSourceParserTest
{
  /**
   * Casts the raw element because getMethods returns an untyped Vector; an index past the end
   * throws instead of failing an assertion.
   */
  private static PLSqlObjectMethod method(Vector methods, int i)
  {
    return (PLSqlObjectMethod) methods.get(i);
  }

  /**
   * Flattens the arguments to name|mode|type; so that one assertEquals covers order, mode and type
   * together; an argument declared without a mode gives an empty middle field, as in p_n||NUMBER;.
   */
  private static String args(PLSqlObjectMethod m)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < m.m_arguments.length; i++)
      sb.append(m.m_arguments[i].m_argName).append('|').append(m.m_arguments[i].m_inOrOut).append('|')
        .append(m.m_arguments[i].m_dataType).append(';');
    return sb.toString();
  }

  @Test
  public void modesDefaultsAndHeadingsWithoutArguments()
  {
    Vector methods = new PLSqlObjectSourceParser(
        "PACKAGE pkg AS\n"
      + "  FUNCTION total(p_id IN NUMBER, p_out IN OUT NOCOPY VARCHAR2, p_n NUMBER DEFAULT 5) RETURN NUMBER;\n"
      + "  procedure reset;\n"
      + "  function now return date;\n"
      + "END pkg;").getMethods();

    assertEquals(3, methods.size());
    assertEquals("function", method(methods, 0).m_methodType);
    assertEquals("total", method(methods, 0).m_methodName);
    // Line numbers count from zero: the heading of total is on the second line of the source, so 1
    // is expected.
    assertEquals(1, method(methods, 0).m_lineNum);
    // The whole mode text, NOCOPY included, is kept as one field, and the DEFAULT clause of p_n
    // does not end up in its data type.
    assertEquals("p_id|IN|NUMBER;p_out|IN OUT NOCOPY|VARCHAR2;p_n||NUMBER;", args(method(methods, 0)));
    assertEquals("procedure", method(methods, 1).m_methodType);
    assertEquals("reset", method(methods, 1).m_methodName);
    assertEquals(0, method(methods, 1).m_arguments.length);
    // the last heading is still waiting for "(" when the source ends
    assertEquals("now", method(methods, 2).m_methodName);
    assertEquals(0, method(methods, 2).m_arguments.length);
  }

  @Test
  public void keywordsInCommentsStringsAndBlocksAreSkipped()
  {
    Vector methods = new PLSqlObjectSourceParser(
        "PACKAGE BODY pkg IS\n"
      + "  -- procedure in_line_comment(a number);\n"
      + "  /* function in_block_comment(b number) */\n"
      + "  PROCEDURE run(p_x NUMBER) IS\n"
      + "    v VARCHAR2(30) := 'procedure in_string(c number)';\n"
      + "  BEGIN\n"
      + "    IF p_x > 0 THEN v := CASE WHEN p_x > 1 THEN 'a' ELSE 'b' END; END IF;\n"
      + "    LOOP EXIT; END LOOP;\n"
      + "    EXECUTE IMMEDIATE 'begin procedure_x; end;';\n"
      + "  END run;\n"
      + "  FUNCTION done IS BEGIN NULL; END;\n"
      + "END pkg;").getMethods();

    // Only run and done count: keywords inside comments, string literals and the IF, CASE and LOOP
    // blocks of the body must neither open a heading nor close the package early.
    assertEquals(2, methods.size());
    assertEquals("run", method(methods, 0).m_methodName);
    // Index 3 counts both comment lines, so skipped comments still advance the line number.
    assertEquals(3, method(methods, 0).m_lineNum);
    assertEquals("p_x||NUMBER;", args(method(methods, 0)));
    assertEquals("done", method(methods, 1).m_methodName);
    assertEquals(0, method(methods, 1).m_arguments.length);
  }

  @Test
  public void nestedMethodsAreNotHeadings()
  {
    Vector methods = new PLSqlObjectSourceParser(
        "PROCEDURE outer IS\n"
      + "BEGIN\n"
      + "  DECLARE PROCEDURE inner(a NUMBER) IS BEGIN NULL; END; BEGIN inner(1); END;\n"
      + "END;").getMethods();

    // The inner procedure is declared inside the body of outer, so only the top-level heading is
    // reported.
    assertEquals(1, methods.size());
    assertEquals("outer", method(methods, 0).m_methodName);
  }

  @Test
  public void sourceWithoutMethodsGivesEmptyList()
  {
    // An object type with attributes only yields an empty list, not null.
    assertEquals(0, new PLSqlObjectSourceParser("CREATE TYPE t AS OBJECT (a NUMBER, b VARCHAR2(10));").getMethods().size());
  }
}
