package oracle.sysman.emSDK.job;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.sch.ScheduleBean;

/**
 * Stand-in for the console's job system: a submitted job is stored, with its parameters, in the
 * tables standin_jobs (start_time: the start of a job scheduled for later, null for one run at once)
 * and standin_job_parameters of the repository connection given. Jobs are not run.
 */
public class JobSystem
{
    /**
     * @return the new job's id
     */
    public static long submitJob(Connection repConn, String jobName, String jobType, String targetName,
                                 String targetType, Parameter[] parameters, ScheduleBean schedule)
        throws SQLException
    {
        long jobId;
        PreparedStatement stmt = repConn.prepareStatement("SELECT COALESCE(MAX(job_id), 0) + 1 FROM standin_jobs");
        try
        {
            ResultSet rs = stmt.executeQuery();
            rs.next();
            jobId = rs.getLong(1);
        }
        finally
        {
            stmt.close();
        }
        stmt = repConn.prepareStatement("INSERT INTO standin_jobs (job_id, job_name, job_type, target_name, target_type, start_time) VALUES (?, ?, ?, ?, ?, ?)");
        try
        {
            stmt.setLong(1, jobId);
            stmt.setString(2, jobName);
            stmt.setString(3, jobType);
            stmt.setString(4, targetName);
            stmt.setString(5, targetType);
            stmt.setTimestamp(6, schedule != null && "later".equals(schedule.getScheduleTypeSB())
                ? new Timestamp(schedule.getStartDate().getTimeInMillis()) : null);
            stmt.executeUpdate();
        }
        finally
        {
            stmt.close();
        }
        stmt = repConn.prepareStatement("INSERT INTO standin_job_parameters (job_id, name, param_value) VALUES (?, ?, ?)");
        try
        {
            for (int i = 0; i < parameters.length; i++)
            {
                if (parameters[i] == null)
                    continue;
                stmt.setLong(1, jobId);
                stmt.setString(2, parameters[i].getName());
                stmt.setString(3, parameters[i].getValue());
                stmt.executeUpdate();
            }
        }
        finally
        {
            stmt.close();
        }
        return jobId;
    }

    /**
     * @return whether a job of the name was submitted
     */
    public static boolean jobExists(Connection repConn, String jobName)
        throws SQLException
    {
        PreparedStatement stmt = repConn.prepareStatement("SELECT COUNT(*) FROM standin_jobs WHERE job_name = ?");
        try
        {
            stmt.setString(1, jobName);
            ResultSet rs = stmt.executeQuery();
            rs.next();
            return rs.getLong(1) > 0;
        }
        finally
        {
            stmt.close();
        }
    }
}
