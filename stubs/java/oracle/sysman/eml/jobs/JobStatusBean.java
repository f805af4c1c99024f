package oracle.sysman.eml.jobs;

import java.util.HashMap;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.util.jdk.URLUtil;

/**
 * Stand-in for the job system's status bean: the URL of the job list of a target.
 */
public class JobStatusBean
{
    public static String getDefaultTargetJobDest(ServletContext ctx, String targetName, String targetType,
                                                 String targetGuid, boolean allJobs)
    {
        HashMap params = new HashMap();
        params.put("target", targetName);
        params.put("type", targetType);
        return URLUtil.getURL(ctx.getContextPath() + "/console/jobs/jobsTable", params);
    }
}
