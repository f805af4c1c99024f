package oracle.sysman.util.jdbc;

import java.sql.SQLException;

/**
 * Part of the stand-in database: the package dbms_resource_manager, as the PL/SQL blocks of the
 * pages call it (PlsqlBlock).
 */
public class PlsqlDbmsResourceManager
{
    /** (plan_id): the named plan becomes the only plan of v$rsrc_plan, its top plan; '' leaves none. */
    public static Object switch_plan(PlsqlCall call) throws SQLException
    {
        // Only plan_id is read; Oracle's other parameters, such as allow_scheduler_plan_switches,
        // have no effect here.
        String plan = call.getString("plan_id", 1);
        call.update("DELETE FROM v$rsrc_plan", new Object[0]);
        if (plan != null && plan.length() > 0)
            call.update("INSERT INTO v$rsrc_plan (name, is_top_plan) VALUES (?, 'TRUE')", new Object[] { plan });
        return null;
    }
}
