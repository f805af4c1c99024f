package oracle.sysman.util.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in database: the scheduler package dbms_scheduler, as the PL/SQL blocks of
 * the pages call it (PlsqlBlock). A job is its row in all_scheduler_jobs.
 */
public class PlsqlDbmsScheduler
{
    /**
     * (job_name, job_type, job_action, program_name, start_date, repeat_interval, end_date,
     * job_class, enabled, auto_drop, comments, number_of_arguments): a row in all_scheduler_jobs;
     * the program's owner and name from program_name as the job's from job_name.
     */
    public static Object create_job(PlsqlCall call) throws SQLException
    {
        String[] job = name(call, call.getString("job_name", 1));
        // Only job_name, job_type and job_action are taken by position here, and the other
        // parameters count only when named, while Oracle's create_job also takes them by position.
        String[] program = call.get("program_name", 0) != null ? name(call, call.getString("program_name", 0)) : new String[2];
        call.update("INSERT INTO all_scheduler_jobs (owner, job_name, job_type, job_action, program_name, start_date,"
            + " repeat_interval, end_date, job_class, enabled, auto_drop, comments, number_of_arguments, program_owner)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            new Object[] { job[0], job[1], call.get("job_type", 2), call.get("job_action", 3), program[1],
                call.get("start_date", 0), call.get("repeat_interval", 0), call.get("end_date", 0), call.get("job_class", 0),
                bool(call.get("enabled", 0), "FALSE"), bool(call.get("auto_drop", 0), "TRUE"), call.get("comments", 0),
                call.get("number_of_arguments", 0), program[0] });
        return null;
    }

    /** (name): the job is enabled. */
    public static Object enable(PlsqlCall call) throws SQLException
    {
        return setEnabled(call, "TRUE");
    }

    /** (name): the job is disabled. */
    public static Object disable(PlsqlCall call) throws SQLException
    {
        return setEnabled(call, "FALSE");
    }

    private static Object setEnabled(PlsqlCall call, String enabled) throws SQLException
    {
        String[] job = name(call, call.getString("name", 1));
        call.update("UPDATE all_scheduler_jobs SET enabled = ? WHERE owner = ? AND job_name = ?",
            new Object[] { enabled, job[0], job[1] });
        return null;
    }

    /**
     * (name, attribute, value[, value2]): the job's column of the attribute's name takes the value;
     * logging_level a LOGGING_ constant's level, program_name an owner and a name, event_spec
     * the condition and the queue (OWNER.QUEUE[,AGENT]).
     */
    public static Object set_attribute(PlsqlCall call) throws SQLException
    {
        String[] job = name(call, call.getString("name", 1));
        String attribute = call.getString("attribute", 2).toLowerCase();
        Object value = call.get("value", 3);
        if (attribute.equals("logging_level"))
            value = logging(((Number) value).intValue());
        else if (value instanceof Boolean)
            value = value.toString().toUpperCase();
        if (attribute.equals("program_name"))
        {
            String[] program = name(call, (String) value);
            setColumn(call, job, "program_owner", program[0]);
            value = program[1];
        }
        else if (attribute.equals("event_spec"))
        {
            String[] queue = (call.getString("value2", 4) + ",").split(",");
            String[] owner = name(call, queue[0]);
            setColumn(call, job, "event_queue_owner", owner[0]);
            setColumn(call, job, "event_queue_name", owner[1]);
            setColumn(call, job, "event_queue_agent", queue.length > 1 ? queue[1].trim() : null);
            attribute = "event_condition";
        }
        setColumn(call, job, attribute, value);
        return null;
    }

    /** (name, attribute): the job's column of the attribute's name is null. */
    public static Object set_attribute_null(PlsqlCall call) throws SQLException
    {
        String attribute = call.getString("attribute", 2).toLowerCase();
        setColumn(call, name(call, call.getString("name", 1)), attribute.equals("queue_spec") ? "event_queue_name" : attribute, null);
        return null;
    }

    /** The job's logging level of the constants LOGGING_OFF (32), LOGGING_RUNS (64) and LOGGING_FULL (256). */
    private static String logging(int level)
    {
        // LOGGING_FAILED_RUNS, a level of its own in Oracle, is stored as FULL here, along with
        // every other level but 32 and 64.
        return level == 32 ? "OFF" : level == 64 ? "RUNS" : "FULL";
    }

    private static void setColumn(PlsqlCall call, String[] job, String column, Object value) throws SQLException
    {
        ResultSet rs = call.getConnection().getMetaData().getColumns(null, null, "ALL_SCHEDULER_JOBS", column.toUpperCase());
        boolean known = rs.next();
        rs.close();
        if (!known)
            throw new SQLException("ORA-27469: " + column.toUpperCase() + " is not a valid job attribute", "42000", 27469);
        call.update("UPDATE all_scheduler_jobs SET " + column + " = ? WHERE owner = ? AND job_name = ?",
            new Object[] { value, job[0], job[1] });
    }

    /**
     * (job_name, argument_position or argument_name, argument_value): the job's argument row of
     * that position or name holds the value; its name, position and type are the program's.
     */
    public static Object set_job_argument_value(PlsqlCall call) throws SQLException
    {
        String[] job = name(call, call.getString("job_name", 1));
        Object position = call.get("argument_position", 0);
        String argName = call.getString("argument_name", 0);
        String type = null;
        PreparedStatement ps = call.getConnection().prepareStatement(
            "SELECT a.argument_name, a.argument_position, a.argument_type FROM all_scheduler_jobs j"
            + " JOIN all_scheduler_program_args a ON a.owner = j.program_owner AND a.program_name = j.program_name"
            + " WHERE j.owner = ? AND j.job_name = ? AND (a.argument_position = ? OR a.argument_name = ?)");
        ps.setString(1, job[0]);
        ps.setString(2, job[1]);
        ps.setObject(3, position);
        ps.setObject(4, argName == null ? null : argName.toUpperCase());
        ResultSet rs = ps.executeQuery();
        if (rs.next())
        {
            argName = rs.getString(1);
            position = rs.getObject(2);
            type = rs.getString(3);
        }
        ps.close();
        reset_job_argument_value(call);
        call.update("INSERT INTO all_scheduler_job_args (owner, job_name, argument_name, argument_position, argument_type, \"VALUE\")"
            + " VALUES (?, ?, ?, ?, ?, ?)", new Object[] { job[0], job[1], argName, position, type, call.get("argument_value", 3) });
        return null;
    }

    /** (job_name, argument_position or argument_name): the job's argument row of that position or name goes. */
    public static Object reset_job_argument_value(PlsqlCall call) throws SQLException
    {
        String[] job = name(call, call.getString("job_name", 1));
        String argName = call.getString("argument_name", 0);
        call.update("DELETE FROM all_scheduler_job_args WHERE owner = ? AND job_name = ? AND (argument_position = ? OR argument_name = ?)",
            new Object[] { job[0], job[1], call.get("argument_position", 0), argName == null ? null : argName.toUpperCase() });
        return null;
    }

    /** (job_name[.subname], force): the running steps of the job's chain (of the subname's step and nested chain) are stopped. */
    public static Object stop_job(PlsqlCall call) throws SQLException
    {
        // The force argument is never read, and only running chain steps are marked STOPPED. A job
        // without such steps is left as it is, unlike Oracle, where stop_job stops the job itself.
        String[] job = chainJob(call);
        call.update("UPDATE all_scheduler_running_chains SET state = 'STOPPED' WHERE owner = ? AND job_name = ?"
            + " AND state = 'RUNNING' AND (CAST(? AS VARCHAR) IS NULL OR job_subname = ? OR step_job_subname = ?)",
            new Object[] { job[0], job[1], job[2], job[2], job[2] });
        return null;
    }

    /** (job_name[.subname], step_name, attribute, value): the running step's skip, pause or state takes the value. */
    public static Object alter_running_chain(PlsqlCall call) throws SQLException
    {
        String[] job = chainJob(call);
        String attribute = call.getString("attribute", 3).toLowerCase();
        if (!Arrays.asList(new String[] { "skip", "pause", "state" }).contains(attribute))
            throw new SQLException("ORA-27469: " + attribute.toUpperCase() + " is not a valid step attribute", "42000", 27469);
        Object value = call.get("value", 4);
        call.update("UPDATE all_scheduler_running_chains SET " + attribute + " = ? WHERE owner = ? AND job_name = ? AND step_name = ?"
            + " AND (job_subname = ? OR job_subname IS NULL AND CAST(? AS VARCHAR) IS NULL)",
            new Object[] { value instanceof Boolean ? value.toString().toUpperCase() : value, job[0], job[1],
                call.getString("step_name", 2), job[2], job[2] });
        return null;
    }

    /**
     * (job_name): the chain's rules are evaluated; the stand-in has no rules, so what it evaluates
     * is the skip flag: a step not started that is to be skipped counts as succeeded.
     */
    public static Object evaluate_running_chain(PlsqlCall call) throws SQLException
    {
        String[] job = chainJob(call);
        call.update("UPDATE all_scheduler_running_chains SET state = 'SUCCEEDED' WHERE owner = ? AND job_name = ?"
            + " AND state = 'NOT_STARTED' AND skip = 'TRUE'", new Object[] { job[0], job[1] });
        return null;
    }

    /** The owner, name and subname (or null) of a running job named "OWNER"."JOB"[."SUBNAME"]. */
    private static String[] chainJob(PlsqlCall call) throws SQLException
    {
        List parts = parts(call.getString("job_name", 1));
        String[] job = name(call, call.getString("job_name", 1));
        return new String[] { job[0], job[1], parts.size() > 2 ? (String) parts.get(2) : null };
    }

    /** The owner and name of "OWNER"."NAME" or OWNER.NAME (unquoted parts upper case); else the user's. */
    static String[] name(PlsqlCall call, String name) throws SQLException
    {
        if (name == null)
            throw new SQLException("ORA-27452: the object name is missing", "42000", 27452);
        List parts = parts(name);
        if (parts.size() < 2)
            return new String[] { call.getUser(), (String) parts.get(0) };
        return new String[] { (String) parts.get(0), (String) parts.get(1) };
    }

    /** The dot-separated parts of a name, each without its quotes or else upper case. */
    private static List parts(String name)
    {
        List parts = new ArrayList();
        StringBuffer part = new StringBuffer();
        boolean quoted = false;
        boolean wasQuoted = false;
        String text = name.trim() + ".";
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '"')
            {
                quoted = !quoted;
                wasQuoted = true;
            }
            else if (c == '.' && !quoted)
            {
                String value = part.toString().trim();
                parts.add(wasQuoted ? value : value.toUpperCase());
                part.setLength(0);
                wasQuoted = false;
            }
            else
                part.append(c);
        }
        return parts;
    }

    private static String bool(Object value, String otherwise)
    {
        return value == null ? otherwise : value.toString().toUpperCase();
    }
}
