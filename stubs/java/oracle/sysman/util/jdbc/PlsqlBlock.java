package oracle.sysman.util.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in database: runs an anonymous PL/SQL block (BEGIN ... END; or DECLARE ...
 * BEGIN ... END;) that H2 can't run. The block's statements are calls of package procedures,
 * [target :=] [sys.]package.procedure[(arguments)], assignments of an expression to a declared
 * variable, and NULL or COMMIT. A call goes to the stand-in of its package, the class
 * Plsql&lt;Package&gt; beside this one (dbms_scheduler: PlsqlDbmsScheduler), whose static method
 * of the procedure's name (underscores and case aside) does the procedure's effect on the
 * stand-in's tables; every call is also recorded in standin_calls. Arguments are positional or
 * named (name =&gt; value); a value is a bind (?), a literal, TRUE, FALSE, NULL, a declared
 * variable or an expression that H2 evaluates. Binds are numbered through the whole block.
 */
public class PlsqlBlock
{
    /** A value of the block: a bind, a variable, a constant or an expression with its binds. */
    static class Expr
    {
        String text;
        List binds = new ArrayList();
    }

    /** One statement: target := call or expression; target is null, "?" or a variable. */
    static class Stmt
    {
        Expr target;
        String pkg;
        String proc;
        List argNames = new ArrayList();
        List args = new ArrayList();
        Expr value;
        Method method;
    }

    private final List m_statements = new ArrayList();
    private final List m_variables = new ArrayList();
    private int m_binds = 0;

    /** True when the text is an anonymous block, BEGIN or DECLARE first (any case, leading blanks). */
    public static boolean isBlock(String sql)
    {
        String text = sql.trim().toUpperCase();
        return startsWithWord(text, "BEGIN") || startsWithWord(text, "DECLARE");
    }

    private static boolean startsWithWord(String text, String word)
    {
        return text.startsWith(word) && (text.length() == word.length() || !isWordChar(text.charAt(word.length())));
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    public PlsqlBlock(String sql) throws SQLException
    {
        String text = sql.trim();
        int begin = findWord(text, "BEGIN", 0);
        int end = lastWord(text, "END");
        if (begin < 0 || end < begin)
            throw error("PLS-00103: the block has no BEGIN ... END", sql);
        if (startsWithWord(text.toUpperCase(), "DECLARE"))
        {
            List declarations = split(text.substring("DECLARE".length(), begin), ";");
            for (int i = 0; i < declarations.size(); i++)
                m_variables.add(((String)declarations.get(i)).trim().split("\\s+")[0].toLowerCase());
        }
        // An EXCEPTION section or a control statement such as IF or LOOP is parsed as a statement
        // and fails with PLS-00103, where Oracle would run it.
        List statements = split(text.substring(begin + "BEGIN".length(), end), ";");
        for (int i = 0; i < statements.size(); i++)
        {
            String statement = ((String)statements.get(i)).trim();
            // NULL and COMMIT are dropped, so a COMMIT in the block commits nothing, whereas in
            // Oracle it commits the session's transaction.
            if (statement.length() > 0 && !statement.equalsIgnoreCase("NULL") && !statement.equalsIgnoreCase("COMMIT"))
                m_statements.add(parse(statement, sql));
        }
    }

    private Stmt parse(String statement, String sql) throws SQLException
    {
        Stmt stmt = new Stmt();
        int assign = indexOutside(statement, ":=");
        if (assign >= 0)
        {
            stmt.target = expr(statement.substring(0, assign));
            statement = statement.substring(assign + 2).trim();
        }
        int paren = indexOutside(statement, "(");
        String name = (paren < 0 ? statement : statement.substring(0, paren)).trim();
        String[] parts = name.split("\\s*\\.\\s*");
        if (parts.length == 3 && parts[0].equalsIgnoreCase("sys"))
            parts = new String[] { parts[1], parts[2] };
        boolean call = parts.length == 2 && name.matches("[\\w$#.\\s]+")
            && (paren < 0 || statement.endsWith(")"));
        if (!call)
        {
            if (stmt.target == null || stmt.target.text.equals("?"))
                throw error("PLS-00103: the stand-in database runs no such statement: " + statement, sql);
            stmt.value = expr(statement);
            return stmt;
        }
        stmt.pkg = parts[0].toLowerCase();
        stmt.proc = parts[1].toLowerCase();
        stmt.method = resolve(stmt.pkg, stmt.proc, sql);
        List args = paren < 0 ? new ArrayList() : split(statement.substring(paren + 1, statement.length() - 1), ",");
        for (int i = 0; i < args.size(); i++)
        {
            String arg = ((String)args.get(i)).trim();
            int arrow = indexOutside(arg, "=>");
            stmt.argNames.add(arrow < 0 ? null : arg.substring(0, arrow).trim().toLowerCase());
            stmt.args.add(expr(arrow < 0 ? arg : arg.substring(arrow + 2)));
        }
        return stmt;
    }

    private Expr expr(String text)
    {
        Expr expr = new Expr();
        expr.text = text.trim();
        for (int i = indexOutside(expr.text, "?"); i >= 0; i = indexOutside(expr.text, "?", i + 1))
            expr.binds.add(Integer.valueOf(++m_binds));
        return expr;
    }

    private static Method resolve(String pkg, String proc, String sql) throws SQLException
    {
        StringBuffer className = new StringBuffer(PlsqlBlock.class.getPackage().getName()).append(".Plsql");
        String[] words = pkg.split("_");
        for (int i = 0; i < words.length; i++)
            className.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
        try
        {
            Method[] methods = Class.forName(className.toString()).getMethods();
            for (int i = 0; i < methods.length; i++)
                if (Modifier.isStatic(methods[i].getModifiers())
                    && methods[i].getName().replace("_", "").equalsIgnoreCase(proc.replace("_", "")))
                    return methods[i];
        }
        catch (ClassNotFoundException e)
        {
            // an unknown package, as an unknown procedure
        }
        throw error("PLS-00201: identifier '" + pkg.toUpperCase() + "." + proc.toUpperCase() + "' must be declared", sql);
    }

    private static SQLException error(String message, String sql)
    {
        return new SQLException(message + "\n" + sql, "65000", 6550);
    }

    /** The number of binds (?) of the block. */
    public int getBindCount()
    {
        return m_binds;
    }

    /**
     * Runs the block on the connection: binds holds the values set (index to value); each bind
     * that is a call's return target or an argument of an OUT parameter gets its value in outs.
     */
    public void run(Connection conn, Map binds, Map outs) throws SQLException
    {
        Map variables = new HashMap();
        for (int i = 0; i < m_statements.size(); i++)
        {
            Stmt stmt = (Stmt)m_statements.get(i);
            Object result;
            if (stmt.method == null)
                result = eval(conn, stmt.value, binds, variables);
            else
            {
                List values = new ArrayList();
                for (int a = 0; a < stmt.args.size(); a++)
                    values.add(eval(conn, (Expr)stmt.args.get(a), binds, variables));
                PlsqlCall call = new PlsqlCall(conn, stmt.pkg, stmt.proc, stmt.argNames, values);
                call.update("INSERT INTO standin_calls (package_name, procedure_name, arguments) VALUES (?, ?, ?)",
                    new Object[] { stmt.pkg, stmt.proc, call.toString() });
                try
                {
                    result = stmt.method.invoke(null, new Object[] { call });
                }
                catch (InvocationTargetException e)
                {
                    if (e.getCause() instanceof SQLException)
                        throw (SQLException)e.getCause();
                    throw new SQLException(String.valueOf(e.getCause()), e.getCause());
                }
                catch (IllegalAccessException e)
                {
                    throw new SQLException(e.toString(), e);
                }
                for (int a = 0; a < stmt.args.size(); a++)
                    if (call.hasOut(a))
                        assign((Expr)stmt.args.get(a), call.getOut(a), outs, variables);
            }
            if (stmt.target != null)
                assign(stmt.target, result, outs, variables);
        }
    }

    private void assign(Expr target, Object value, Map outs, Map variables)
    {
        if (target.text.equals("?"))
            outs.put(target.binds.get(0), value);
        else if (m_variables.contains(target.text.toLowerCase()))
            variables.put(target.text.toLowerCase(), value);
    }

    private Object eval(Connection conn, Expr expr, Map binds, Map variables) throws SQLException
    {
        String text = expr.text;
        if (text.equals("?"))
            return binds.get(expr.binds.get(0));
        if (text.length() > 1 && text.startsWith("'") && text.endsWith("'") && indexOutside(text, "'", 1) < 0)
            return text.substring(1, text.length() - 1).replace("''", "'");
        if (text.equalsIgnoreCase("TRUE") || text.equalsIgnoreCase("FALSE"))
            return Boolean.valueOf(text);
        if (text.equalsIgnoreCase("NULL"))
            return null;
        if (text.matches("-?\\d+(\\.\\d+)?"))
            return new BigDecimal(text);
        if (m_variables.contains(text.toLowerCase()))
            return variables.get(text.toLowerCase());
        PreparedStatement ps = conn.prepareStatement("SELECT " + OracleSqlRewriter.rewrite(text) + " FROM dual");
        try
        {
            for (int i = 0; i < expr.binds.size(); i++)
                ps.setObject(i + 1, binds.get(expr.binds.get(i)));
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getObject(1);
        }
        finally
        {
            ps.close();
        }
    }

    /** Splits the text at the separator where it stands outside quotes and parentheses. */
    private static List split(String text, String separator)
    {
        List parts = new ArrayList();
        int start = 0;
        for (int i = indexOutside(text, separator); i >= 0; i = indexOutside(text, separator, i + 1))
        {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        if (text.substring(start).trim().length() > 0)
            parts.add(text.substring(start));
        return parts;
    }

    private static int indexOutside(String text, String token)
    {
        return indexOutside(text, token, 0);
    }

    /** The first place of the token from the index on that is outside quotes and parentheses. */
    private static int indexOutside(String text, String token, int from)
    {
        boolean quoted = false;
        int depth = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (i >= from && !quoted && (depth == 0 || token.equals("?")) && text.startsWith(token, i))
                return i;
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')')
                depth--;
        }
        return -1;
    }

    private static int findWord(String text, String word, int from)
    {
        String upper = text.toUpperCase();
        boolean quoted = false;
        for (int i = 0; i < upper.length(); i++)
        {
            if (upper.charAt(i) == '\'')
                quoted = !quoted;
            else if (!quoted && i >= from && upper.startsWith(word, i) && (i == 0 || !isWordChar(upper.charAt(i - 1)))
                && (i + word.length() == upper.length() || !isWordChar(upper.charAt(i + word.length()))))
                return i;
        }
        return -1;
    }

    private static int lastWord(String text, String word)
    {
        int last = -1;
        for (int i = findWord(text, word, 0); i >= 0; i = findWord(text, word, i + 1))
            last = i;
        return last;
    }
}
