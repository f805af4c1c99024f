package oracle.sysman.util.jdbc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in database: rewrites the Oracle syntax of a SQL text that H2 lacks into SQL
 * that H2 runs with the same rows. Each SELECT level (subqueries and inline views included) that
 * has (+) outer joins gets its FROM list as ANSI joins: the tables without (+) first, cross
 * joined in FROM order, then each optional table as a LEFT JOIN, once the tables its (+)
 * conditions read are joined, ON those conditions (constant ones included); the other conditions
 * stay in WHERE. Bind order is kept where the optional tables follow the others in FROM and their
 * (+) conditions hold no bind. extract(timezone_region from x) becomes timezone_region(x),
 * extract(second from x) second_with_fraction(x) and cast(x as timestamp) zone_local_timestamp(x),
 * functions of OracleFunctions.
 */
public class OracleSqlRewriter
{
    private static final Pattern TZ_REGION =
        Pattern.compile("extract\\s*\\(\\s*timezone_region\\s+from\\s", Pattern.CASE_INSENSITIVE);
    private static final Pattern SECOND =
        Pattern.compile("extract\\s*\\(\\s*second\\s+from\\s", Pattern.CASE_INSENSITIVE);
    private static final Pattern CAST = Pattern.compile("\\bcast\\s*\\(", Pattern.CASE_INSENSITIVE);
    private static final Pattern AS_TIMESTAMP = Pattern.compile("\\s+as\\s+timestamp\\s*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern MARKER = Pattern.compile("\\(\\s*\\+\\s*\\)");
    private static final Pattern MARKED_COLUMN =
        Pattern.compile("([A-Za-z_][\\w$#]*)\\s*\\.\\s*\"?[\\w$#]+\"?\\s*$");
    private static final Pattern QUALIFIER = Pattern.compile("([A-Za-z_][\\w$#]*)\\s*\\.\\s*[A-Za-z_\"]");
    private static final Pattern ALIAS = Pattern.compile("([A-Za-z_][\\w$#]*)\\s*$");
    private static final Pattern FROM = Pattern.compile("\\bFROM\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern WHERE = Pattern.compile("\\bWHERE\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern WHERE_END = Pattern.compile(
        "\\b(GROUP\\s+BY|ORDER\\s+BY|HAVING|START\\s+WITH|CONNECT\\s+BY|UNION|MINUS|INTERSECT)\\b",
        Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("\\bAND\\b", Pattern.CASE_INSENSITIVE);

    /** Returns the SQL as it is when it has nothing to rewrite. */
    public static String rewrite(String sql)
    {
        if (sql == null)
            return null;
        if (sql.indexOf("(+)") >= 0)
            sql = outerJoins(sql);
        sql = SECOND.matcher(TZ_REGION.matcher(sql).replaceAll("timezone_region(")).replaceAll("second_with_fraction(");
        return castsToTimestamp(sql);
    }

    /** Each cast(x as timestamp), also inside another, as zone_local_timestamp(x). */
    private static String castsToTimestamp(String sql)
    {
        Matcher cast = CAST.matcher(mask(sql, false));
        if (!cast.find())
            return sql;
        int close = closing(sql, cast.end() - 1);
        String inside = sql.substring(cast.end(), close - 1);
        Matcher as = AS_TIMESTAMP.matcher(mask(inside, true));
        String head = as.find() ? "zone_local_timestamp(" + castsToTimestamp(inside.substring(0, as.start())) + ")"
            : sql.substring(cast.start(), cast.end()) + castsToTimestamp(inside) + ")";
        return sql.substring(0, cast.start()) + head + castsToTimestamp(sql.substring(close));
    }

    /** Rewrites the parenthesised parts (subqueries, inline views) first, then this level. */
    private static String outerJoins(String sql)
    {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sql.length(); )
        {
            int end = skipQuoted(sql, i);
            if (end == i && sql.charAt(i) == '(' && !marker(sql, i))
            {
                end = closing(sql, i);
                out.append('(').append(outerJoins(sql.substring(i + 1, end - 1))).append(')');
            }
            else
                out.append(sql, i, end = Math.max(end, i + 1));
            i = end;
        }
        String level = out.toString();
        return MARKER.matcher(mask(level, false)).find() ? joinLevel(level) : level;
    }

    private static String joinLevel(String sql)
    {
        String top = mask(sql, true);
        Matcher from = FROM.matcher(top);
        Matcher where = WHERE.matcher(top);
        if (!from.find() || !where.find(from.end()))
            return sql;
        Matcher whereEnd = WHERE_END.matcher(top);
        int end = whereEnd.find(where.end()) ? whereEnd.start() : sql.length();

        Map tables = new LinkedHashMap(); // alias (upper case) -> FROM item
        for (int start = from.end(), comma; start < where.start(); start = comma + 1)
        {
            comma = top.indexOf(',', start);
            if (comma < 0 || comma > where.start())
                comma = where.start();
            String item = sql.substring(start, comma).trim();
            Matcher alias = ALIAS.matcher(item);
            if (alias.find())
                tables.put(alias.group(1).toUpperCase(), item);
        }

        Map onConditions = new LinkedHashMap(); // optional alias -> conditions
        Map needs = new LinkedHashMap();        // optional alias -> aliases its conditions read
        List rest = new ArrayList();
        Matcher and = AND.matcher(top);
        for (int start = where.end(); start < end; )
        {
            int stop = and.find(start) && and.start() < end ? and.start() : end;
            String condition = sql.substring(start, stop).trim();
            start = stop < end ? and.end() : end;
            String plain = mask(condition, false);
            Matcher marker = MARKER.matcher(plain);
            String optional = null;
            // When a condition marks columns of two tables, the last one decides its join here,
            // while Oracle refuses such a predicate with ORA-01468.
            while (marker.find())
            {
                Matcher column = MARKED_COLUMN.matcher(plain.substring(0, marker.start()));
                if (column.find())
                    optional = column.group(1).toUpperCase();
            }
            if (optional == null || !tables.containsKey(optional))
            {
                rest.add(condition);
                continue;
            }
            if (!onConditions.containsKey(optional))
            {
                onConditions.put(optional, new ArrayList());
                needs.put(optional, new LinkedHashSet());
            }
            ((List)onConditions.get(optional)).add(MARKER.matcher(condition).replaceAll(""));
            Matcher qualifier = QUALIFIER.matcher(plain);
            while (qualifier.find())
            {
                String alias = qualifier.group(1).toUpperCase();
                if (!alias.equals(optional) && tables.containsKey(alias))
                    ((Set)needs.get(optional)).add(alias);
            }
        }

        StringBuilder joined = new StringBuilder();
        Set placed = new LinkedHashSet();
        for (Iterator i = tables.keySet().iterator(); i.hasNext(); )
        {
            String alias = (String)i.next();
            if (onConditions.containsKey(alias))
                continue;
            joined.append(placed.isEmpty() ? "" : " CROSS JOIN ").append(tables.get(alias));
            placed.add(alias);
        }
        while (placed.size() < tables.size())
        {
            String next = null;
            for (Iterator i = onConditions.keySet().iterator(); next == null && i.hasNext(); )
            {
                String alias = (String)i.next();
                if (!placed.contains(alias) && placed.containsAll((Set)needs.get(alias)))
                    next = alias;
            }
            if (next == null || placed.isEmpty())
                return sql; // optional tables that join only to each other: left for H2 to refuse
            joined.append(" LEFT JOIN ").append(tables.get(next)).append(" ON ")
                  .append(String.join(" AND ", (List)onConditions.get(next)));
            placed.add(next);
        }
        return sql.substring(0, from.end()) + " " + joined
            + (rest.isEmpty() ? " " : " WHERE " + String.join(" AND ", rest) + " ") + sql.substring(end);
    }

    /**
     * The text with the inside of literals, quoted names and comments blanked, and with
     * topOnly the inside of parentheses too ((+) marks stay), so that its positions match.
     */
    private static String mask(String sql, boolean topOnly)
    {
        StringBuilder out = new StringBuilder(sql);
        int depth = 0;
        for (int i = 0; i < sql.length(); )
        {
            int end = skipQuoted(sql, i);
            char c = sql.charAt(i);
            if (end > i)
            {
                for (int j = i + (c == '/' || c == '-' ? 0 : 1); j < end - (c == '/' || c == '-' ? 0 : 1); j++)
                    out.setCharAt(j, ' ');
                i = end;
                continue;
            }
            if (marker(sql, i))
            {
                i = sql.indexOf(')', i) + 1;
                continue;
            }
            if (c == ')')
                depth--;
            if (topOnly && depth > 0)
                out.setCharAt(i, ' ');
            if (c == '(')
                depth++;
            i++;
        }
        return out.toString();
    }

    private static boolean marker(String sql, int i)
    {
        return sql.charAt(i) == '(' && MARKER.matcher(sql).region(i, sql.length()).lookingAt();
    }

    /** The index after the parenthesis that closes the one at open. */
    private static int closing(String sql, int open)
    {
        int depth = 0;
        for (int i = open; i < sql.length(); )
        {
            int end = skipQuoted(sql, i);
            if (end > i)
            {
                i = end;
                continue;
            }
            char c = sql.charAt(i++);
            if (c == '(' && !marker(sql, i - 1))
                depth++;
            else if (c == '(')
                i = sql.indexOf(')', i) + 1;
            else if (c == ')' && --depth == 0)
                return i;
        }
        return sql.length();
    }

    /** The index after the literal, quoted name or comment that starts at i, else i. */
    private static int skipQuoted(String sql, int i)
    {
        char c = sql.charAt(i);
        if (c == '\'' || c == '"')
        {
            int end = sql.indexOf(c, i + 1);
            while (end > 0 && c == '\'' && end + 1 < sql.length() && sql.charAt(end + 1) == '\'')
                end = sql.indexOf(c, end + 2);
            return end < 0 ? sql.length() : end + 1;
        }
        if (sql.startsWith("/*", i))
        {
            int end = sql.indexOf("*/", i + 2);
            return end < 0 ? sql.length() : end + 2;
        }
        if (sql.startsWith("--", i))
        {
            int end = sql.indexOf('\n', i);
            return end < 0 ? sql.length() : end;
        }
        return i;
    }
}
