/*
 * Builds PL/SQL blocks as strings that call dbms_sqltune to create a SQL tuning set and to load it
 * from the cursor cache, AWR snapshots, AWR baselines, other tuning sets or a workload table;
 * nothing here runs them. Each loader turns the search conditions into a basic filter through
 * getWhereConditions with usage 4 and wraps it in a q'# #' literal. It pairs that filter with the
 * top-N clause and load options supplied by the condition and source objects. getWhereConditions
 * hands each condition to constructACondition, which picks the column through getSQLColumnName and
 * the static attribute map and quotes values with addQuote. Every loader returns a Vector that is
 * empty when its source is not selected.
 */
package oracle.sysman.emo.perf.bean;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * All members are static, so there is no per-instance state. The attribute map is filled once in
 * the static block when the class loads, and afterwards it is only read, by getSQLColumnName.
 */
public class BaseSQLSQLGenerator extends BaseSQLConstants
{
    /**
     * Static HashMap to hold SQL SearchAttribute ID->SQL Column mapping
     */
    protected static HashMap s_attrIDSQLColumnMap = new HashMap();

    /**
     * Every attribute ID that reaches constructACondition needs an entry here. getSQLColumnName
     * calls equals on the looked-up value, so an unmapped ID makes that call throw
     * NullPointerException. IDs are matched exactly, including the SS_ prefix and case.
     */
    static
    {
        s_attrIDSQLColumnMap.put("SS_SQL_TEXT", "SQL_TEXT");
        s_attrIDSQLColumnMap.put("SS_SQL_ID", "SQL_ID");
        s_attrIDSQLColumnMap.put("SS_PARSING_SCHEMA_NAME", "PARSING_SCHEMA_NAME");
        s_attrIDSQLColumnMap.put("SS_PLAN_HASH_VALUE", "PLAN_HASH_VALUE");
        s_attrIDSQLColumnMap.put("SS_MODULE", "MODULE");
        s_attrIDSQLColumnMap.put("SS_ACTION", "ACTION");
        // The nine metrics from ELAPSED_TIME to END_OF_FETCH_COUNT are the IDs isDeltaSQLColumn
        // accepts, so they gain a _DELTA suffix for usages 1 and 2. ELAPSED_TIME and CPU_TIME are
        // also the two time columns whose input is scaled from seconds to microseconds.
        s_attrIDSQLColumnMap.put("SS_ELAPSED_TIME", "ELAPSED_TIME");
        s_attrIDSQLColumnMap.put("SS_CPU_TIME", "CPU_TIME");
        s_attrIDSQLColumnMap.put("SS_BUFFER_GETS", "BUFFER_GETS");
        s_attrIDSQLColumnMap.put("SS_DISK_READS", "DISK_READS");
        s_attrIDSQLColumnMap.put("SS_DIRECT_WRITES", "DIRECT_WRITES");
        s_attrIDSQLColumnMap.put("SS_ROWS_PROCESSED", "ROWS_PROCESSED");
        s_attrIDSQLColumnMap.put("SS_FETCHES", "FETCHES");
        s_attrIDSQLColumnMap.put("SS_EXECUTIONS", "EXECUTIONS");
        s_attrIDSQLColumnMap.put("SS_END_OF_FETCH_COUNT", "END_OF_FETCH_COUNT");
        // COMMAND_TYPE is compared as a number: constructACondition first turns each given name or
        // number into an ID through getCommandType, and only then places it against this column.
        s_attrIDSQLColumnMap.put("SS_COMMAND_TYPE", "COMMAND_TYPE");
    }

    /**
     * Private static Category to hold logger for this class
     */
    private static Category s_log = Category.getInstance("em.searchSQLs");


    /**
     * Min BASIC_FILTER size set at 6. A BASIC_FILTER smaller than
     * or equal to 6 characters implies that no BASIC_FILTER should be set for
     * this query. This is to help when sending in q'# #' like that takes up 6
     * characters
     */
    public final static int MIN_BASIC_FILTER_SIZE = 6;


    // ----------------------------------------------------------------
    //                     CREATE STS FUNCTIONS
    // ----------------------------------------------------------------

    /**
     * Function to get the CREATE_SQLSET statement
     * <br><br>
     * No Bind variables required if no parameters passed
     * @param sqlSetName the name of the STS to be CREATE
     * @return PL/SQL block for CREATE_SQLSET statement
     */
    public static Vector getCreateSTSSQLs(String sqlSetName)
    {
        // With both description and owner null, only sqlset_name is written, so a set named X
        // gives BEGIN dbms_sqltune.create_sqlset(sqlset_name=>'X'); END;
        return getCreateSTSSQLs(sqlSetName, null, null);
    }

    /**
     * Function to get the CREATE_SQLSET statement
     * <br><br>
     * No Bind variables required if no parameters passed
     * @param sqlSetName the name of the STS
     * @param description the description to be passed to CREATE
     * @return PL/SQL block for CREATE_SQLSET statement
     */
    public static Vector getCreateSTSSQLs(String sqlSetName, String description)
    {
        // A null owner leaves the sqlset_owner argument out of the call entirely rather than
        // sending an empty value.
        return getCreateSTSSQLs(sqlSetName, description, null);
    }

    /**
     * Function to get the CREATE_SQLSET statement
     * <br><br>
     * No Bind variables required if no parameters passed
     * @param sqlSetName the name of the STS
     * @param description the description to be passed to CREATE
     * @param sqlSetOwner the owner of the STS to be created
     * @return PL/SQL block for CREATE_SQLSET statement
     */
    public static Vector getCreateSTSSQLs(String sqlSetName, String description, String sqlSetOwner)
    {
        // The result is always a one-element Vector, the same return type the load builders use,
        // so callers can run every returned statement in the same loop.
        Vector v = new Vector();
        String b = new String();//SQL buffer
        b += "BEGIN dbms_sqltune.create_sqlset(";
        // Each value goes inside single quotes after escapeLiteral doubles any quote in it, so O'X
        // is sent as 'O''X'. Named notation lets the optional arguments below be added or left out
        // independently.
        b += "sqlset_name=>'" + escapeLiteral(sqlSetName) + "'";
        if (description != null) // description
        {
            b += ", description=>'" + escapeLiteral(description) + "'";
        }
        if (sqlSetOwner != null)
        {
            b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwner) + "'";
        }
        b += "); END;";
        v.add(b);
        return v;
    }

    // ----------------------------------------------------------------
    //                       LOAD STS FUNCTIONS
    // ----------------------------------------------------------------

    /**
     * Function to get the LOAD_SQLSET statement from the cursor cache
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     */
    public static Vector getCursorCacheLoadSTSSQLs(String sqlSetName, String sqlSetOwner,
                                                   BaseSQLSearchSource source,
                                                   BaseSQLFilterCondition conditions) throws
            SQLException
    {
        // When the source does not ask for the cursor cache, an empty Vector is returned, not
        // null, so callers can combine the results of all loaders without a null check.
        Vector v = new Vector();
        if (source.getSearchCursorCache())
        {
            String b = new String();
            // Usage 4 with hasWhereClause true makes getWhereConditions return the conditions
            // joined by AND with no WHERE keyword. The q'# ... #' quoting keeps single quotes in
            // the text as they are, and addQuote writes any # inside a value as CHR(35), so the
            // delimiter cannot appear in the middle.
            String basicFilters = "q'#" + getWhereConditions(conditions, 4,
                                                             true) + " #'";

            b = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
            // With no conditions the literal is exactly q'# #', six characters, which fails this
            // test, so no bf variable is declared. One condition such as X > 1 gives q'#X > 1 #',
            // eleven characters, and bf is used. The same test decides all three bf branches in
            // this block, so the declaration, the assignment and the argument stay in step.
            if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
            {
                // The variable is sized to the literal's full length, delimiters included. That
                // length is five characters more than the text the literal holds, so the assigned
                // value always fits.
                b += "bf VARCHAR2(" +
                     basicFilters.length() + "); ";
            }
            b += "BEGIN ";
            if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
            {
                b += "bf := " +
                     basicFilters + "; ";
            }
            // VALUE(P) hands back each row of the table function as an object, which is the row
            // form load_sqlset reads from populate_cursor.
            b +=
                            "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
            b +=
                            " dbms_sqltune.select_cursor_cache(";
            // The second parameter of select_cursor_cache is always passed as NULL
            if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
            {
                b += "bf, NULL";
            }
            else
            {
                b += "NULL, NULL";
            }
            // getTopNClause(false) is appended directly after the second argument, so any
            // arguments it adds must carry their own leading comma. The fixed 'TYPICAL' that
            // follows takes the next position.
            b +=
                            conditions.getTopNClause(false);
            b += ", 'TYPICAL'";
            b +=
                            ")) P; ";

            b +=
                            "dbms_sqltune.load_sqlset(";

            b +=
                            " sqlset_name=>'" +
                            escapeLiteral(sqlSetName) + "',";
            b += " populate_cursor=>sqlset_cur";

            // The options text is appended right after populate_cursor in a named-notation call,
            // so when it is non-empty it has to begin with a comma.
            b +=
                            source.getLoadAndUpdateOptions();

            // sqlset_owner is added only when an owner is given, so the call otherwise uses the
            // procedure's default.
            if (sqlSetOwner != null)
            {
                b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwner) + "'";
            }

            b += "); END;";
            v.add(b);
        }
        return v;
    }

    /**
     * Function to get the LOAD_SQLSET statement from the AWR snapshots
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     * No Bind variables required if no parameters passed
     */
    public static Vector getAWRSnapshotsLoadSTSSQLs(String sqlSetName, String sqlSetOwner,
                                                    BaseSQLSearchSource source,
                                                    BaseSQLFilterCondition conditions) throws
            SQLException
    {
        // Both snapshot IDs must be set. A -1 from either getter means unset and yields an empty
        // Vector with no statement.
        Vector v = new Vector();
        if (source.getSearchAWRSnapshots())
        {
            int startSnap = source.getAWRStartSnapID();
            int endSnap = source.getAWREndSnapID();
            if ((startSnap != -1) && (endSnap != -1))
            {
                // All filter conditions are passed as the basic_filter parm
                String basicFilters = "q'#" + getWhereConditions(conditions,
                                                                 4, true) + " #'";

                String b = new String();
                String inputParms = new String();

                b = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
                if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
                {
                    b += "bf VARCHAR2(" + basicFilters.length() + "); ";
                }
                b += "BEGIN ";
                if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
                {
                    b += "bf := " + basicFilters + "; ";
                }
                b +=
                                "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
                b +=
                                " dbms_sqltune.select_workload_repository(";

                // Snapshot IDs are passed as quoted strings: start 10 and end 12 become '10', '12'
                // as the first two arguments of select_workload_repository.
                inputParms =

                        " '" + startSnap + "'," + " '" +
                        endSnap + "'";

                b += inputParms;

                // pass the basic filter (or NULL) and NULL for the next parm
                if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
                {
                    b += ", bf, NULL";
                }
                else
                {
                    b += ", NULL, NULL";
                }
                b +=
                                conditions.getTopNClause(false);
                // The closing NULL fills the argument after the top-N clause. Unlike the cursor
                // cache block, no 'TYPICAL' level is passed here.
                b += ", NULL)) P;";

                b +=
                                " dbms_sqltune.load_sqlset(";

                b +=
                                " sqlset_name=>'" +
                                escapeLiteral(sqlSetName) + "',";
                b += " populate_cursor=>sqlset_cur";

                b +=
                                source.getLoadAndUpdateOptions();
                if (sqlSetOwner != null)
                {
                    b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwner) + "'";
                }

                b += "); END;";
                v.add(b);
            }
        }
        return v;
    }

    /**
     * Function to get the LOAD_SQLSET statements from the AWR baselines
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     * No Bind variables required if no parameters passed
     */
    public static Vector getAWRBaselineLoadSTSSQLs(String sqlSetName, String sqlSetOwner,
                                                   BaseSQLSearchSource source,
                                                   BaseSQLFilterCondition conditions) throws
            SQLException
    {
        // The basic filter literal is built once and shared by every block produced below. An
        // empty Vector comes back when the source does not search AWR baselines.
        Vector v = new Vector();
        if (source.getSearchAWRBaseline())
        {
            // All filter conditions are passed as the basic_filter parm
            String basicFilters = "q'#" + getWhereConditions(conditions,
                                                             4, true) + " #'";
            // With the all-baselines option, each name from getAllBaselines gets its own block, in
            // list order. An empty list then yields an empty Vector.
            if (source.isAllBaselineOption())
            {
                ArrayList alBaselineNames = source.getAllBaselines();
                for (int baselineCnt = 0; baselineCnt < alBaselineNames.size();
                        baselineCnt++)
                {
                    String baselineName =
                            (String)alBaselineNames.get(baselineCnt);
                    v.add(getAWRBaselineLoadSTSSQL(basicFilters, baselineName,
                                                   sqlSetName, sqlSetOwner,
                                                   source, conditions));
                }
            }
            else
            {
                // When the all-baselines option is off, getBaselineOption supplies the single
                // baseline name, and exactly one block is added.
                String baselineName = source.getBaselineOption();
                v.add(getAWRBaselineLoadSTSSQL(basicFilters, baselineName,
                                               sqlSetName, sqlSetOwner, source,
                                               conditions));
            }
        }
        return v;
    }

    /**
     * Function to get the LOAD_SQLSET statement from the AWR Baseline for the specified baseline
     * @param baselineName the name of the baseline to be loaded
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     * No Bind variables required if no parameters passed
     */
    public static Vector getAWRBaselineLoadSTSSQLs(String baselineName, String sqlSetName, String sqlSetOwner,
                                                   BaseSQLSearchSource source,
                                                   BaseSQLFilterCondition conditions) throws
            SQLException
    {
        // Loads from the one baseline the caller names, rather than the source's own baseline
        // choice. It still returns an empty Vector when the source does not search AWR baselines.
        Vector v = new Vector();
        if (source.getSearchAWRBaseline())
        {
            // All filter conditions are passed as the basic_filter parm
            String basicFilters = "q'#" + getWhereConditions(conditions,
                                                             4, true) + " #'";
            v.add(getAWRBaselineLoadSTSSQL(basicFilters, baselineName,
                                           sqlSetName, sqlSetOwner,
                                           source, conditions));
        }
        return v;
    }

    /**
     * Helper function to get the LOAD_SQLSET statement from an AWR baseline
     * @param basicFilters the basic filter literal
     * @param baselineName the name of the baseline to be loaded
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return String: PL/SQL block for LOAD_SQLSET statement
     */
    protected static String getAWRBaselineLoadSTSSQL(String basicFilters, String baselineName,
                                                     String sqlSetName,
                                                     String sqlSetOwner,
                                                     BaseSQLSearchSource source,
                                                     BaseSQLFilterCondition conditions)
    {
        // Builds a single block. It differs from the snapshot form only in that
        // select_workload_repository receives one quoted baseline name in place of the two
        // snapshot IDs.
        String b = new String();
        String inputParms = new String();

        b = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
        // basicFilters arrives already wrapped in q'# #', so the same six-character threshold
        // decides whether bf is declared, assigned and passed.
        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += "bf VARCHAR2(" + basicFilters.length() + "); ";
        }
        b += "BEGIN ";
        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += "bf := " + basicFilters + "; ";
        }
        b += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
        b += "dbms_sqltune.select_workload_repository(";

        // The baseline name is escaped like every other quoted value, so a quote in the name is
        // doubled.
        inputParms = " '" + escapeLiteral(baselineName) + "'";

        b += inputParms;

        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += ", bf, NULL";
        }
        else
        {
            b += ", NULL, NULL";
        }
        b += conditions.getTopNClause(false);

        b += ", NULL)) P; ";

        b += "dbms_sqltune.load_sqlset(";

        b += " sqlset_name=>'" + escapeLiteral(sqlSetName) + "',";
        b += " populate_cursor=>sqlset_cur";

        b += source.getLoadAndUpdateOptions();

        if (sqlSetOwner != null)
        {
            b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwner) + "'";
        }

        b += "); END;";
        return b;
    }

    /**
     * Function to get the LOAD_SQLSET statement from other STS
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwnerDefault owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     * No Bind variables required if no parameters passed
     */
    public static Vector getSTSLoadSTSSQLs(String sqlSetName,
                                           String sqlSetOwnerDefault,
                                           BaseSQLSearchSource source,
                                           BaseSQLFilterCondition conditions) throws
            SQLException
    {
        // Each entry from getSQLTuningSetsForSearch yields one block that reads that set and loads
        // it into sqlSetName. sqlSetOwnerDefault is the owner of the target set, not of the
        // sources.
        Vector v = new Vector();
        if (source.getSearchSTS())
        {
            // All filter conditions are passed as the basic_filter parm
            String basicFilters = "q'#" + getWhereConditions(conditions,
                                                             4, true) + " #'";
            ArrayList alTuningSetNames = source.getSQLTuningSetsForSearch();
            for (int i = 0; i < alTuningSetNames.size();
                    i++)
            {
                String sqlTuningSetFullname =
                        (String)alTuningSetNames.get(i);
                // get the owner and sql tuning set name
                // from the tuning set full name
                StringTokenizer st =
                    new StringTokenizer(sqlTuningSetFullname, ".");
                String sqlSetOwner = null;
                String tuningSetName = null;
                if (st.hasMoreTokens())
                {
                    sqlSetOwner = st.nextToken().trim();
                }
                if (st.hasMoreTokens())
                {
                    tuningSetName = st.nextToken().trim();
                }
                v.add(getSTSLoadSTSSQL(basicFilters, sqlSetOwner,
                                       tuningSetName, sqlSetName,
                                       sqlSetOwnerDefault, source, conditions));
            }
        }
        return v;
    }

    /**
     * Helper function to get the LOAD_SQLSET statement from another STS
     * @param basicFilters the basic filter literal
     * @param tuningSetOwner owner of the source STS
     * @param tuningSetName name of the source STS
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwnerDefault owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return String: PL/SQL block for LOAD_SQLSET statement
     */
    protected static String getSTSLoadSTSSQL(String basicFilters,
                                             String tuningSetOwner,
                                             String tuningSetName,
                                             String sqlSetName,
                                             String sqlSetOwnerDefault,
                                             BaseSQLSearchSource source,
                                             BaseSQLFilterCondition conditions)
    {
        String b = new String();
        String inputParms = new String();

        b = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += "bf VARCHAR2(" +
                 basicFilters.length() + "); ";
        }
        b += "BEGIN ";
        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += "bf := " +
                 basicFilters + "; ";
        }
        b += "OPEN sqlset_cur FOR SELECT VALUE(P) FROM TABLE(";
        b += "dbms_sqltune.select_sqlset(";

        // The source set name comes first in select_sqlset, followed by bf or NULL and a NULL, as
        // in the other selectors.
        inputParms = " '" + escapeLiteral(tuningSetName) + "'";

        b += inputParms;

        // pass the basic filter (or NULL) and NULL for the next parm
        if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
        {
            b += ", bf, NULL";
        }
        else
        {
            b += ", NULL, NULL";
        }
        // After the top-N clause, two NULLs fill the positions before the owner argument, so
        // tuningSetOwner lands where select_sqlset takes the source owner; a last NULL closes the
        // list.
        b += conditions.getTopNClause(false);

        // need to pass NULL for a couple parms
        // then pass the owner
        b += ", NULL, NULL, '" + escapeLiteral(tuningSetOwner) + "'";

        b += ", NULL)) P; ";

        b += "dbms_sqltune.load_sqlset(";

        b += " sqlset_name=>'" + escapeLiteral(sqlSetName) + "',";
        b += " populate_cursor=>sqlset_cur";
        b += source.getLoadAndUpdateOptions();
        // Only the target owner is named here. The source owner was already passed positionally to
        // select_sqlset.
        if (sqlSetOwnerDefault != null)
        {
            // pass sqlSetOwner to load_sqlset function
            b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwnerDefault) + "'";
        }

        b += "); END;";
        return b;
    }

    /**
     * Function to get the LOAD_SQLSET statement from the user SQL workload
     * @param sqlSetName the name of the STS to be LOAD
     * @param sqlSetOwner owner if the STS to be created. Required if creating
     *                    an STS in a schema different than the caller
     * @param source has info about the search parms - time range, load options
     * @param conditions all the top-n sql filter conditions of SQL search
     * @return PL/SQL block for LOAD_SQLSET statement
     * @throws SQLException
     * No Bind variables required if no parameters passed
     */
    public static Vector getUserWorkloadLoadSTSSQLs(String sqlSetName,
                                                    String sqlSetOwner,
                                                    BaseSQLSearchSource source,
                                                    BaseSQLFilterCondition conditions) throws
            SQLException
    {
        Vector v = new Vector();
        // Unlike the other loaders, this cursor is a plain SELECT over the table named by
        // getWorkloadTable, with each table row rebuilt as a SQLSET_ROW, instead of a dbms_sqltune
        // table function.
        if (source.getSearchUserWorkload())
        {
            String b = new String(); // SQL buffer
            // All filter conditions are passed as the basic_filter parm
            String basicFilters = "q'#" + getWhereConditions(conditions,
                                                             4, true) + " #'";

            // The sql statements are read from the workload table

            b = "DECLARE sqlset_cur dbms_sqltune.sqlset_cursor; ";
            if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
            {
                b += "bf VARCHAR2(" +
                     basicFilters.length() + "); ";
            }
            b += "BEGIN ";
            if (basicFilters.length() > MIN_BASIC_FILTER_SIZE)
            {
                b += "bf := " +
                     basicFilters + "; ";
            }

            // Build a SQLSET_ROW for each row of the workload table
            b += "OPEN sqlset_cur FOR SELECT SQLSET_ROW(";
            // SQLSET_ROW arguments are positional. The nulls and zeros fill fields the workload
            // table has no column for, so adding or moving a value means recounting every
            // position.
            b += "null,null, sql_text, null, null, username, module, ";
            b += "action, elapsed_time, cpu_time, buffer_gets, disk_reads, ";
            b += "0,rows_processed, 0, executions, 0, optimizer_cost, null, ";
            b += "priority, command_type, ";
            // last_execution_date is turned into text in the yyyy-mm-dd/hh24:mi:ss form before it
            // goes into the row.
            b += "to_char(last_execution_date,'yyyy-mm-dd/hh24:mi:ss'), ";
            b += "0,0,null,0,null,null) ";
            // The table name is concatenated exactly as returned, so getWorkloadTable must give
            // text usable directly after FROM.
            b += "FROM " + source.getWorkloadTable() + ";";
            b += "dbms_sqltune.load_sqlset(";

            b += " sqlset_name=>'" + escapeLiteral(sqlSetName) + "',";
            b += " populate_cursor=>sqlset_cur";

            b += source.getLoadAndUpdateOptions();
            if (sqlSetOwner != null)
            {
                b += ", sqlset_owner=>'" + escapeLiteral(sqlSetOwner) + "'";
            }

            b += "); END;";
            v.add(b);
        }
        return v;
    }

    // END LOAD STS FUNCTIONS

    // ----------------------------------------------------------------
    //                        CONDITIONS FUNCTION
    // ----------------------------------------------------------------

    /**
     * Overloaded function to getWhereConditions
     * @param conditions All the search conditions for a SQL search operation
     * @return the condition (part of the WHERE clause) as a String
     * @throws SQLException
     * @see #getWhereConditions(BaseSQLFilterCondition, int, boolean,boolean,
     *                          boolean)
     */
    public static String getWhereConditions(BaseSQLFilterCondition conditions, int mode,
                                            boolean hasWhereClause) throws SQLException
    {
        // Both switches default to false, so every condition is included, SQL text and command
        // type among them.
        return getWhereConditions(conditions, mode, hasWhereClause, false,
                                  false);
    }


    /**
     * This function prepares the conditions on various SQL STAT attributes
     * , which should be part of the WHERE clause of the query. If the query
     * itself doesn't have a where clause, it inserts the WHERE keyword
     * (except for usage 4, the basic filter).
     * @param conditions All the search conditions for a SQL search operation
     * @return the condition (part of the WHERE clause) as a String
     * @throws SQLException
     */
    protected static String getWhereConditions(BaseSQLFilterCondition conditions,
                                               int usage, boolean hasWhereClause,
                                               boolean excludeTextAndType,
                                               boolean includeTextAndTypeOnly) throws
            SQLException
    {
        String where = new String();

        // Conditions are read in list order, each as a DictionaryData with attributeID, operator
        // and value keys, and the output keeps that order.
        DataObjectList conditionList = conditions.getConditionsList();
        int size = conditionList.getLength();
        for (int i = 0; i < size; i++)
        {
            DictionaryData dd = (DictionaryData)conditionList.getItem(i);
            String attrID = (String)dd.selectValue(null, "attributeID");
            String operator = (String)dd.selectValue(null, "operator");
            String value = (String)dd.selectValue(null, "value");
            // A condition is used only when its operator needs no value or its trimmed value is
            // non-empty, so a blank value quietly drops the condition. This also means
            // constructACondition never gets an empty value for other operators, which its charAt
            // checks rely on.
            if (value != null)
            {
                value = value.trim();
            }
            // we dont expect value to be null unless operator IS NULL
            if (operator.equals("IS NULL") || operator.equals("IS NOT NULL") ||
                (value != null && value.length() != 0))
            {
                // The two flags split the conditions: excludeTextAndType drops SQL text and
                // command type, and includeTextAndTypeOnly keeps only those two. With both true,
                // nothing survives.
                if (excludeTextAndType &&
                    ((attrID.equals("SS_SQL_TEXT")) ||
                     (attrID.equals("SS_COMMAND_TYPE"))))
                {
                    continue;
                }

                if (includeTextAndTypeOnly &&
                    (!(attrID.equals("SS_SQL_TEXT")) &&
                     (!attrID.equals("SS_COMMAND_TYPE"))))
                {
                    continue;
                }

                String attrCond =
                        constructACondition(attrID, operator, value,
                                            conditions.getConnection(),
                                            conditions.getSqlTypeIDs(),
                                            usage);
                // constructACondition can return an empty string, for instance when no command
                // type matches, and such a condition adds no WHERE or AND.
                if (attrCond != null && attrCond.length() != 0)
                {
                    // If hasWhereClause is true, the first kept condition gets the WHERE keyword
                    // (nothing for usage 4), and the local flag is then cleared so the rest are
                    // joined with AND. If it is false, every condition is prefixed with AND. For
                    // conditions A and B this gives ' WHERE A AND B' with true and usage 0, 'A AND
                    // B' with usage 4, and ' AND A AND B' with false.
                    if (hasWhereClause)
                    {
                        if (usage != 4)
                        {
                            where = where + " WHERE ";
                        }
                        hasWhereClause = false;
                    }
                    else
                    {
                        where = where + " AND ";
                    }
                    where = where + attrCond;
                }
            }
        }
        return where;
    }

    /**
     * Adds quotes to the given string. This helper method is used for "value"
     * of the SQL query predicate.
     * @param str the string to quote
     * @return the quoted string
     */
    protected static String addQuote(String str, int bilingualUsage)
    {
        // Quotes are doubled first and then each # is split out as CHR(35): ab#c becomes
        // 'ab'||CHR(35)||'c' and O'X becomes 'O''X'. Inside a q'# #' basic filter this keeps the
        // value from closing the outer literal early.
        String quote = "'";
        // '#' is written as CHR(35) so the value can sit inside a q'# #' literal
        String escaped = escapeLiteral(str).replace("#", "'||CHR(35)||'");
        return quote + escaped + quote;
    }

    /**
     * Doubles the single quotes of a value placed in a SQL string literal.
     */
    private static String escapeLiteral(String str)
    {
        // String.valueOf turns a null argument into the four letters null rather than throwing.
        return String.valueOf(str).replace("'", "''");
    }

    /**
     * Returns the given value as a SQL numeric literal.
     * @throws NumberFormatException if the value is not a number
     */
    private static String numericLiteral(String str)
    {
        String trimmed = str.trim();
        // The BigDecimal is built only to reject text that is not a plain number; a
        // NumberFormatException passes up through constructACondition and getWhereConditions to
        // the caller. The trimmed original text is returned, not a reformatted number, so 1e3
        // stays 1e3 and 42 stays 42.
        new BigDecimal(trimmed);
        return trimmed;
    }

    /**
     * Given the sql type string return integer sql commandtype, that holds this.
     * Return sql typeID (in case not matched -1)
     */
    protected static int getSqlTypeID(HashMap secondaryInfo, String sqlType)
    {
        // A null map or an unknown name gives -1, which callers treat as no match. The lookup uses
        // the upper-cased name, so keys in the map must be upper case to match.
        if (secondaryInfo == null)
        {
            return -1;
        }
        Object val = secondaryInfo.get(sqlType.toUpperCase());
        if (val == null)
        {
            return -1;
        }
        // Map values must be Integer objects; any other type makes this cast throw
        // ClassCastException.
        return (int)((Integer)val).intValue();
    }


    /**
     * Construct the fragment of WHERE clause based on individual conditions.
     * The column used depends on the usage (delta or normal columns).
     */
    protected static String constructACondition(String ID, String operator,
                                                String value,
                                                EMConnection con,
                                                HashMap secondaryInfo,
                                                int bilingualUsage) throws
            SQLException
    {
        String cond = new String();

        // IS NULL and IS NOT NULL take no value, so the column and operator alone form the
        // condition, such as MODULE IS NULL.
        if (operator.equals("IS NULL") || operator.equals("IS NOT NULL"))
        {
            cond =
                            cond + getSQLColumnName(ID, bilingualUsage);
            cond = cond + " " + operator;
        }
        else
        {
            // Command types are always written as numeric IDs, never quoted or upper-cased,
            // whatever form the user typed them in.
            if (ID.equals("SS_COMMAND_TYPE"))
            {
                if ((operator.equals("IN") || operator.equals("NOT IN")))
                {
                    cond =
                                    cond + getSQLColumnName(ID, bilingualUsage);
                    cond = cond +
                           " " + operator + " ";
                    cond = cond + "(";
                    // A value wrapped in one pair of parentheses is unwrapped first, so (3,5) and
                    // 3,5 are treated alike. The value is non-empty here because
                    // getWhereConditions drops blank values.
                    if (value.charAt(0) == '(' &&
                        value.charAt(value.length() - 1) == ')')
                    {
                        value =
                                value.substring(1, value.length() - 1);
                    }
                    StringTokenizer st = new StringTokenizer(value, ",");
                    int j = 0;
                    while (st.hasMoreTokens())
                    {
                        String t = st.nextToken();
                        t = t.trim();
                        int commandTypeID = 0;
                        // Each token is resolved by getCommandType. Unresolved tokens are skipped
                        // and j counts only resolved ones, so (3, foo) with foo unknown gives
                        // COMMAND_TYPE IN (3).
                        commandTypeID = getCommandType(t, secondaryInfo);
                        if (commandTypeID == -1)
                        {
                            continue;
                        }
                        else
                        {
                            if (j > 0)
                            {
                                cond = cond + ", ";
                            }
                            cond = cond + commandTypeID;
                            j++;
                        }
                    }
                    cond = cond + ")";
                    // If no token resolved, the whole condition becomes empty, which
                    // getWhereConditions then leaves out, instead of producing IN ().
                    if (j == 0)
                    {
                        cond = "";
                    }
                }
                else
                {
                    int commandTypeID = 0;
                    commandTypeID =
                                    getCommandType(value, secondaryInfo);
                    // For a single-value operator, an unknown command type drops the condition in
                    // the same way, rather than comparing against -1.
                    if (commandTypeID == -1)
                    {
                        cond = "";
                    }
                    else
                    {
                        cond =
                                        cond + getSQLColumnName(ID, bilingualUsage);
                        cond = cond +
                               " " + operator + " ";
                        cond = cond + commandTypeID;
                    }
                }
            }
            else
            {
                // for string based column wrap with upper unless double quoted
                if (isStringSQLColumn(ID) || isClobSQLColumn(ID))
                {
                    // String and CLOB columns are compared without regard to case by wrapping the
                    // column in UPPER, unless the whole value is double-quoted to ask for an exact
                    // match. The value side is upper-cased further down to match.
                    if (!SearchKeyUtils.isDoubleQuoted(value))
                    {
                        cond = cond + "UPPER(";
                    }
                }
                cond = cond + getSQLColumnName(ID, bilingualUsage);
                if (isStringSQLColumn(ID) || isClobSQLColumn(ID))
                {
                    if (!SearchKeyUtils.isDoubleQuoted(value))
                    {
                        cond = cond + ")";
                    }
                }
                cond = cond + " " + operator + " ";
                if (operator.equals("IN") ||
                    operator.equals("NOT IN"))
                {
                    cond = cond + "(";
                    // The same parenthesis unwrapping as for command types applies, and the value
                    // is known to be non-empty at this point.
                    if (value.charAt(0) == '(' &&
                        value.charAt(value.length() - 1) == ')')
                    {
                        value =
                                value.substring(1, value.length() - 1);
                    }
                    StringTokenizer st =
                        new StringTokenizer(value, ",");
                    int j = 0;
                    while (st.hasMoreTokens())
                    {
                        if (j > 0)
                        {
                            cond = cond + ", ";
                        }
                        String token = st.nextToken().trim();
                        // For string columns, a double-quoted item is kept as written without its
                        // quotes and any other is upper-cased, so (abc, "Def") gives ('ABC',
                        // 'Def'). For other columns each item must pass numericLiteral or the call
                        // throws.
                        if (isStringSQLColumn(ID) ||
                            isClobSQLColumn(ID))
                        {
                            if (SearchKeyUtils.isDoubleQuoted(token))
                            {
                                token =
                                        SearchKeyUtils.stripDoubleQuotes(token);
                                cond =
                                                cond + addQuote(token, bilingualUsage);
                            }
                            else
                            {
                                cond =
                                                cond + addQuote(token.toUpperCase(),
                                                                bilingualUsage);
                            }
                        }
                        else
                        {
                            cond = cond + numericLiteral(token);
                        }
                        j++;
                    }
                    cond = cond + ")";
                }
                else if (!isStringSQLColumn(ID) && !isClobSQLColumn(ID))
                {
                    // Time values are entered in seconds and compared in microseconds, so 2
                    // becomes 2000000.0. Float.valueOf throws NumberFormatException for
                    // non-numeric input.
                    if (isTimeColumn(ID))
                    {
                        // seconds are converted to microseconds
                        float fValue =
                                (Float.valueOf(value)).floatValue();
                        cond = cond + Float.toString(fValue * 1000000.0f);
                    }
                    else
                    {
                        // Other numeric columns take the value unchanged once numericLiteral has
                        // accepted it.
                        cond = cond + numericLiteral(value);
                    }
                }
                else
                {
                    // for case sensitive search and exact search
                    // don't uppercase target column and don't add %
                    if (operator.equals("LIKE"))
                    {
                        // convertSearchKey turns a LIKE key into a pattern, so MODULE LIKE abc*
                        // becomes UPPER(MODULE) LIKE 'ABC%', while a double-quoted "Abc" stays
                        // exact as MODULE LIKE 'Abc'.
                        value = convertSearchKey(value);
                        cond = cond +
                               addQuote(value, bilingualUsage);
                    }
                    else
                    {
                        // For =, != and similar operators no wildcard is added. A double-quoted
                        // value loses its quotes and keeps its case; any other value is
                        // upper-cased to match the UPPER column.
                        if (SearchKeyUtils.isDoubleQuoted(value))
                        {
                            value =
                                    SearchKeyUtils.stripDoubleQuotes(value);
                            cond =
                                            cond + addQuote(value, bilingualUsage);
                        }
                        else
                        {
                            value = value.toUpperCase();
                            cond =
                                            cond + addQuote(value, bilingualUsage);
                        }
                    }
                }
            }
        }
        return cond;
    }


    /**
     * Return the appropriate SQL column for the given SQL search attribute
     * ID
     * @param ID ID of the search attribute
     * @return the corresponding SQL column name for the given usage
     */
    protected static String getSQLColumnName(String ID, int bilingualUsage)
    {
        // Without the SUM form, delta metrics map to plain column_DELTA names, which suits WHERE
        // conditions.
        return getSQLColumnName(ID, bilingualUsage, false);
    }


    /**
     * Return the appropriate SQL column for the given SQL search attribute
     * ID, optionally wrapping the column with a SUM.
     * @param ID ID of the search attribute
     * @param useSUMDelta return SUM(column_delta)
     * @return the corresponding SQL column name for the given usage
     */
    protected static String getSQLColumnName(String ID, int bilingualUsage,
                                             boolean useSUMDelta)
    {
        // The ID must be a key of s_attrIDSQLColumnMap; a missing key leaves column null, and the
        // equals call below then throws NullPointerException.
        Object obj = s_attrIDSQLColumnMap.get(ID);
        String column = (String)obj;
        if (column.equals("SS_SQL_TEXT") &&
            bilingualUsage == 0)
        {
            column = "SQL_FULLTEXT"; // because s_attrIDSQLColumnMap holds the default column name
            return column;
        }

        // Usages 1 and 2 select the _DELTA form of the nine delta metrics, so SS_CPU_TIME becomes
        // CPU_TIME_DELTA. Usage 2 with useSUMDelta gives SUM(CPU_TIME_DELTA) AS CPU_TIME_DELTA for
        // a select list. Every other usage, including 4 for basic filters, and every non-delta ID
        // get the plain mapped column.
        if (isDeltaSQLColumn(ID) &&
            bilingualUsage == 1)
        {
            return (column + "_DELTA");
        }
        else if (isDeltaSQLColumn(ID) &&
                 bilingualUsage == 2)
        {
            if (useSUMDelta)
            {
                // sum(column) as column
                return ("SUM(" + column + "_DELTA" + ") AS " + column +
                        "_DELTA");
            }
            else
            {
                return (column + "_DELTA");
            }
        }
        else
        {
            return column;
        }
    }

    /**
     * Return true if a particular SQL columns has a corresponsding "delta"
     * column.
     * @param ID ID of the search attribute
     * @return true in case there is a delta column for ID false otherwise
     */
    protected static boolean isDeltaSQLColumn(String ID)
    {
        // This list must stay in step with the metric keys of s_attrIDSQLColumnMap, because a
        // _DELTA name is built from whatever column the map returns.
        if (ID.equals("SS_ELAPSED_TIME") ||
            ID.equals("SS_CPU_TIME") ||
            ID.equals("SS_BUFFER_GETS") ||
            ID.equals("SS_DISK_READS") ||
            ID.equals("SS_DIRECT_WRITES") ||
            ID.equals("SS_ROWS_PROCESSED") ||
            ID.equals("SS_FETCHES") ||
            ID.equals("SS_EXECUTIONS") ||
            ID.equals("SS_END_OF_FETCH_COUNT"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Find out if the column in question is a time format column. This is to
     * know whether we should convert the user specified seconds to microseconds.
     * @param ID
     * @return true if the specified column is in time, false otherwise
     */
    protected static boolean isTimeColumn(String ID)
    {
        // Only these two IDs have their input multiplied by one million in constructACondition.
        // All other numeric attributes are compared as entered.
        if (ID.equals("SS_ELAPSED_TIME") ||
            ID.equals("SS_CPU_TIME"))
        {
            return true;
        }
        return false;
    }

    /*
     * @param strToConvert the string to converted to uppercase, and 'contains'
     *        stmt
     */
    public static String convertSearchKey(String strToConvert)
    {
        // A null or empty key matches everything with a single %.
        if (strToConvert == null || strToConvert.equals(""))
        {
            strToConvert = "%";
            return strToConvert;
        }

        // A double-quoted key is returned without its quotes and with no case change or added %,
        // so the match is exact and case-sensitive.
        if (SearchKeyUtils.isDoubleQuoted(strToConvert)) // search key is to be
                                                         // taken literally
        {
            return
                            SearchKeyUtils.stripDoubleQuotes(strToConvert);
        }

        // * acts as a wildcard and becomes %. The key is then upper-cased and, unless it already
        // ends with %, given a trailing % for a starts-with match: ab*c gives AB%C% and abc% stays
        // ABC%.
        if (strToConvert.indexOf("*") != -1)
        {
            strToConvert = strToConvert.replace('*', '%');
        }
        if (!strToConvert.endsWith("%"))
        {
            strToConvert = strToConvert.toUpperCase() + "%";
        }
        else
        {
            strToConvert = strToConvert.toUpperCase();
        }

        return strToConvert;
    }
    
    
    /**
     * Helper method to get the command type number from the input string
     */
    private static int getCommandType(String inString, HashMap secondaryInfo)
    {
        int commandTypeID = -1;
        // The command type may be given as a number
        try
        {
            // A numeric string is taken as the ID directly. Parse failures are caught and the text
            // is looked up by name in secondaryInfo instead; a negative number such as -2 also
            // fails the check below and is looked up by name.
            commandTypeID = Integer.parseInt(inString);
        }
        catch (Exception ignore)
        {
            commandTypeID = -1;
        }
        // otherwise look it up by name in the map
        if (commandTypeID < 0)
        {
            commandTypeID =
                            getSqlTypeID(secondaryInfo, inString);
        }
        return commandTypeID;
    }

}
