package oracle.sysman.util.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in database: the Oracle functions that H2 lacks, registered as H2 functions
 * (CREATE ALIAS) by standin-schema.sql: sys_extract_utc, timezone_region (what
 * OracleSqlRewriter makes of extract(timezone_region from x)), second_with_fraction and
 * zone_local_timestamp (what it makes of extract(second from x) and cast(x as timestamp)), asciistr,
 * dbms_scheduler.resolve_name, mgmt_user.get_current_em_user and numtodsinterval.
 */
public class OracleFunctions
{
    private static final String PART = "(\"[^\"]+\"|[A-Za-z][\\w$#]*)";
    private static final Pattern NAME = Pattern.compile("\\s*" + PART + "(?:\\s*\\.\\s*" + PART + ")?\\s*");

    /** The UTC date and time of a timestamp with time zone. */
    public static LocalDateTime sysExtractUtc(OffsetDateTime ts)
    {
        return ts == null ? null : ts.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * The time zone region of a timestamp. H2 keeps a time zone as an offset, never a region, and
     * the region of an offset is UNKNOWN.
     */
    public static String timezoneRegion(OffsetDateTime ts)
    {
        return ts == null ? null : "UNKNOWN";
    }

    /** The date and time that a timestamp with time zone shows in its own zone. */
    public static LocalDateTime zoneLocalTimestamp(OffsetDateTime ts)
    {
        return ts == null ? null : ts.toLocalDateTime();
    }

    /** The seconds of an interval's minute, with their fraction. */
    public static BigDecimal secondWithFraction(Duration interval)
    {
        return interval == null ? null
            : BigDecimal.valueOf(interval.getSeconds()).add(BigDecimal.valueOf(interval.getNano(), 9)).remainder(BigDecimal.valueOf(60));
    }

    /** The text with each character outside ASCII, and the backslash, as \ and its UTF-16 code. */
    public static String asciistr(String s)
    {
        if (s == null)
            return null;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c < 128 && c != '\\')
                out.append(c);
            else
                out.append('\\').append(String.format("%04X", new Object[] { Integer.valueOf(c) }));
        }
        return out.toString();
    }

    /**
     * Part 1 the owner, part 2 the object name of a name that may be qualified by its owner; an
     * unqualified name belongs to the given owner. Unquoted parts go to upper case, quoted ones
     * lose their quotes. A text that is no such name resolves to null.
     */
    public static String resolveName(String name, String owner, int part)
    {
        Matcher m = name == null ? null : NAME.matcher(name);
        if (m == null || !m.matches())
            return null;
        if (part == 1)
            return m.group(2) == null ? owner : identifier(m.group(1));
        return identifier(m.group(2) == null ? m.group(1) : m.group(2));
    }

    private static String identifier(String part)
    {
        return part.startsWith("\"") ? part.substring(1, part.length() - 1) : part.toUpperCase();
    }

    /** The user of the calling connection. */
    public static String getCurrentEmUser(Connection conn) throws SQLException
    {
        return conn.getMetaData().getUserName();
    }

    /** The interval of n units (DAY, HOUR, MINUTE or SECOND). */
    public static Duration numtodsinterval(BigDecimal n, String unit)
    {
        if (n == null || unit == null)
            return null;
        // Oracle's NUMTODSINTERVAL raises an error for a unit other than DAY, HOUR, MINUTE or
        // SECOND, but this stub reads any other unit as seconds. The longValue below also drops
        // any fraction of a nanosecond.
        long seconds = "DAY".equalsIgnoreCase(unit) ? 86400 : "HOUR".equalsIgnoreCase(unit) ? 3600 : "MINUTE".equalsIgnoreCase(unit) ? 60 : 1;
        return Duration.ofNanos(n.multiply(BigDecimal.valueOf(seconds * 1000000000L)).longValue());
    }
}
