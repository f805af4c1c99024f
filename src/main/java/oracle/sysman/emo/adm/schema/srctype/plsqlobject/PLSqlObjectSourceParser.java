/*
 * Scans PL/SQL source text and pulls out each function and procedure declared at the outer level,
 * with its name, starting row and arguments (name, in/out/nocopy modes, data type). getMethods
 * splits the text into words and single-character delimiters, then runs a state machine held in
 * status. Comment and quote tracking decides whether a token counts, and begin/case/end counters
 * keep keywords inside bodies from starting new methods. The parsing states then step from keyword
 * to name to the parenthesized argument list. A method is added to the result when its closing
 * parenthesis, an is/as keyword, the next method keyword or the end of input shows it is complete.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.util.StringTokenizer;
import java.util.Vector;

public class PLSqlObjectSourceParser
{
  private String m_source;
  StringTokenizer m_st;
  /**
   * Counts every "\r" and every "\n" token seen so far; a method's line number is this value when
   * its keyword is read, so it starts at zero and a CRLF pair advances it by two.
   */
  private int row;
  /**
   * Holds one of the constants below; 0 and 1 mean the scanner is inside a block or line comment,
   * where no other state changes.
   */
  private int status;
  /**
   * A function or procedure keyword is only recognized while num_begins + num_cases equals
   * num_ends, that is, outside any open block.
   */
  private int num_begins;
  private int num_ends;
  /**
   * The parity of num_quotes tells whether the scanner is inside a single-quoted literal; a
   * doubled quote inside a literal adds two and keeps the parity right.
   */
  private int num_quotes;
  /**
   * The same parity test applies to double-quoted names, which are counted only outside
   * single-quoted literals.
   */
  private int num_quotes2;
  private int num_cases;
  private static final int COMMENT = 0;
  private static final int LINE_COMMENT = 1;
  private static final int LOOKING_FOR_METHOD_NAME = 2;
  private static final int LOOKING_FOR_ARGUMENT_NAME = 3;
  private static final int LOOKING_FOR_ARGUMENT_DATATYPE = 4;
  private static final int LOOKING_FOR_COMMA = 5;
  private static final int LOOKING_FOR_LEFT_PAREN = 6;
  private static final int OTHERS = 7;
  public static final String FUNCTION = "function";
  public static final String PROCEDURE = "procedure";
  private final String IN = "in";
  private final String OUT = "out";
  private final String NOCOPY = "nocopy";
  private final String BEGIN = "begin";
  private final String END = "end";
  private final String IS = "is";
  private final String AS = "as";
  private final String IF = "if";
  private final String CASE = "case";
  private final String LOOP = "loop";

  public PLSqlObjectSourceParser(String source)
  {
    this.m_source = source;
    // getMethods resets only row and status, not these counters.
    this.num_begins = (this.num_ends = this.num_quotes = this.num_quotes2 = this.num_cases = 0);
  }

  public Vector getMethods()
  {
    Vector methods = new Vector();

    methods.removeAllElements();

    // Returning the delimiters as tokens lets comment markers, quotes, parentheses and commas be
    // seen one character at a time, so "--" arrives as two "-" tokens and is matched through
    // previousToken.
    this.m_st = new StringTokenizer(this.m_source, "\r\n\t /*(),-'\";", true);

    PLSqlObjectMethod method = null;PLSqlObjectArgument argument = null;Vector arguments = null;
    String previousToken = "";

    this.row = 0;
    // In OTHERS (7), only a function or procedure keyword changes the state.
    this.status = 7;
    // state to return to when a comment ends
    int savedStatus = this.status;

    while (this.m_st.hasMoreTokens())
    {
      // These flags reflect the state before the current token, so a token that opens or closes a
      // comment or quote is judged by the state it was found in.
      int outsideComment = (this.status != 1) && (this.status != 0) ? 1 : 0;

      int outsideQuotes = (this.num_quotes % 2 == 0) && (this.num_quotes2 % 2 == 0) ? 1 : 0;

      int active = (outsideComment != 0) && (outsideQuotes != 0) ? 1 : 0;

      String token = this.m_st.nextToken();

      if ((token.equals(" ")) || (token.equals("\t")))
        continue;
      token.trim();
      if ((token.equals("\r")) || (token.equals("\n"))) {
        if (this.status == 1)
        {
          // A newline ends a line comment and restores the state seen at "--", so a comment inside
          // an argument list keeps the parse position.
          this.status = savedStatus;
        }

        this.row += 1;
      }
      else if (token.equals("-")) {
        if ((active != 0) && (previousToken.equals("-")))
        {
          savedStatus = this.status;
          this.status = 1;

          previousToken = "";
        }
        else {
          previousToken = token;
        }

      }
      else if (token.equals("/")) {
        if ((this.status == 0) && (previousToken.equals("*")) && (outsideQuotes != 0))
        {
          this.status = savedStatus;

          previousToken = "";
        }
        else {
          previousToken = token;
        }

      }
      else if (token.equals("*")) {
        if ((active != 0) && (previousToken.equals("/")))
        {
          savedStatus = this.status;
          this.status = 0;

          previousToken = "";
        }
        else {
          previousToken = token;
        }

      }
      else if ((token.equals("(")) && (active != 0)) {
        // An opening parenthesis starts an argument list only right after the method name (status
        // 6); parentheses elsewhere, such as in a type or a body, leave the state alone.
        if (this.status == 6)
        {
          arguments = new Vector();

          this.status = 3;
        }

        previousToken = token;
      }
      else if ((token.equals(")")) && (active != 0)) {
        // Status 5 means the current argument already has a type, so ")" completes both it and the
        // method; the array keeps the arguments in declaration order.
        if (this.status == 5)
        {
          arguments.addElement(argument);
          argument = null;

          PLSqlObjectArgument[] argumentArray = new PLSqlObjectArgument[arguments.size()];

          arguments.copyInto(argumentArray);
          arguments = null;

          method.m_arguments = argumentArray;

          methods.addElement(method);

          this.status = 7;
        }

        previousToken = token;
      }
      else if ((token.equals(",")) && (active != 0)) {
        // A comma after an argument's type stores that argument and waits for the next name.
        if (this.status == 5)
        {
          arguments.addElement(argument);
          argument = null;

          this.status = 3;
        }

        previousToken = token;
      }
      else if (token.equals("'")) {
        // Quotes inside comments are not counted, so an apostrophe in a comment cannot flip the
        // string state.
        if (outsideComment != 0)
        {
          this.num_quotes++;
        }

        previousToken = token;
      }
      else if (token.equals("\""))
      {
        if ((outsideComment != 0) && (this.num_quotes % 2 == 0))
        {
          this.num_quotes2++;
        }

        previousToken = token;
      }
      else if (((token.equalsIgnoreCase("function")) || (token.equalsIgnoreCase("procedure"))) && ((active == 0) || (this.num_begins + this.num_cases != this.num_ends)))
      {
        // keyword inside a comment, a string or a nested block
        continue;
      }
      else if (((token.equalsIgnoreCase("function")) || (token.equalsIgnoreCase("procedure"))) && ((this.status == 6) || (this.status == 7))) {
        switch (this.status)
        {
        case 6:
          // the previous method has no argument list
          method.m_arguments = new PLSqlObjectArgument[0];

          // This is stored before method is reassigned below, since otherwise it would be lost.
          methods.addElement(method);
          // falls through
        case 7:
          method = new PLSqlObjectMethod();
          method.m_methodType = token.toLowerCase();
          method.m_lineNum = (short)this.row;
          this.status = 2;
          previousToken = token;
        }
      }
      else if ((token.equalsIgnoreCase("is")) || (token.equalsIgnoreCase("as"))) {
        // An "is" or "as" right after the name, as in "procedure p is", ends a declaration without
        // parameters; in any other state these words are ignored.
        if ((active != 0) && 
          (this.status == 6))
        {
          method.m_arguments = new PLSqlObjectArgument[0];

          methods.addElement(method);

          this.status = 7;
        }

        previousToken = token;
      }
      else if (token.equalsIgnoreCase("begin")) {
        if (active != 0)
        {
          this.num_begins++;
        }

        previousToken = token;
      }
      else if (token.equalsIgnoreCase("end")) {
        if (active != 0)
        {
          this.num_ends++;
        }

        previousToken = token;
      }
      else if ((previousToken.equalsIgnoreCase("end")) && (active != 0) && ((token.equalsIgnoreCase("if")) || (token.equalsIgnoreCase("loop"))))
      {
        // "end if" and "end loop" close constructs that were never counted as openers, so their
        // end is taken back; for "begin if x then y; end if; end;" begins is 1 and ends is 2 - 1 =
        // 1, which is balanced.
        this.num_ends--;

        previousToken = token;
      }
      else if ((!previousToken.equalsIgnoreCase("end")) && (active != 0) && (token.equalsIgnoreCase("case")))
      {
        // A case closes with an "end" that is counted above, so it counts as an opener; "end case"
        // does not raise num_cases because previousToken is "end".
        this.num_cases++;

        previousToken = token;
      }
      else if ((this.status == 2) && (method != null))
      {
        // Double quotes are separate tokens, so a quoted name is stored without them.
        method.m_methodName = token;

        this.status = 6;

        previousToken = token;
      }
      else if ((this.status == 3) && (method != null))
      {
        argument = new PLSqlObjectArgument();

        argument.m_argName = token;

        // It starts empty so that modes can be appended with single spaces between them.
        argument.m_inOrOut = "";

        this.status = 4;

        previousToken = token;
      }
      else if ((this.status == 4) && (method != null) && (argument != null))
      {
        // Mode words build up in the case written, so "in out nocopy" gives "in out nocopy"; the
        // first other token is taken as the type and ends this state.
        if ((token.equalsIgnoreCase("in")) || (token.equalsIgnoreCase("out")) || (token.equalsIgnoreCase("nocopy"))) {
          if (!argument.m_inOrOut.equals(""))
          {
            argument.m_inOrOut += " ";
          }

          argument.m_inOrOut += token;
        } else {
          argument.m_dataType = token;

          this.status = 5;
        }

        previousToken = token;
      } else {
        previousToken = token;
      }
    }
    // A method still waiting for "(" when input ends had no parameters and is added here.
    if ((this.status == 6) && (method != null))
    {
      method.m_arguments = new PLSqlObjectArgument[0];

      methods.addElement(method);
      method = null;
    }

    return methods;
  }
}
