/*
 * Holds the English labels, choices and confirmations of the scheduler job pages, looked up by key
 * through ListResourceBundle.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Root (English) messages of the scheduler job pages.
 */
public class JobsMsg extends ListResourceBundle
{
  /**
   * Texts ending in ": " (EDIT_JOB, VIEW_JOB) leave room for text placed right after them. The {0}
   * confirmations take a job or step name, e.g. JOB_STOP with "J1" reads "Job J1 has been
   * stopped." TRUE, FALSE and NA map to their own spelling, and VERY_HIGH through VERY_LOW run
   * from highest to lowest. The comma after the last row is legal in an array initializer.
   */
  static final Object[][] contents =
  {
    {"CREATE_JOB", "Create Job"},
    {"EDIT_JOB", "Edit Job: "},
    {"VIEW_JOB", "View Job: "},
    {"VIEW_JOB_STATUS", "View Job Status"},
    {"VERY_HIGH", "Very High"},
    {"HIGH", "High"},
    {"MEDIUM", "Medium"},
    {"LOW", "Low"},
    {"VERY_LOW", "Very Low"},
    {"TRUE", "TRUE"},
    {"FALSE", "FALSE"},
    {"NA", "NA"},
    {"FULL", "Full"},
    {"RUNS", "Runs"},
    {"OFF", "Off"},
    {"PLSQL", "PL/SQL"},
    {"PROC", "Stored Procedure"},
    {"EXECUTABLE", "Executable"},
    {"CHAIN", "Chain"},
    {"USE_DEFAULT", "Use Default"},
    {"USER_DEFINED", "User Defined"},
    {"OWNER", "Owner"},
    {"NAME", "Name"},
    {"ORDER", "Order"},
    {"OPTION", "Option"},
    {"VALUE", "Value"},
    {"TYPE", "Type"},
    {"NAME_SPECIFY", "Specify a job name."},
    {"OWNER_SPECIFY", "Specify a schema."},
    {"ERROR", "Error"},
    {"LOG_ID", "Log ID"},
    {"LOG_DATE", "Log Date"},
    {"OPERATION", "Operation"},
    {"STATUS", "Status"},
    {"STATE", "State"},
    {"STEP_NAME", "Step Name"},
    {"CHAIN_OWNER", "Chain Owner"},
    {"CHAIN_NAME", "Chain Name"},
    {"ERROR_CODE", "Error Code"},
    {"START_DATE", "Start Date"},
    {"DURATION", "Duration (minutes)"},
    {"SKIP", "Skip"},
    {"PAUSE", "Pause"},
    {"REAL_TIME_1MIN", "Real Time: 1 Minute Refresh"},
    {"REAL_TIME_MANUAL", "Real Time: Manual Refresh"},
    {"EVALUATE_CHAIN_MSG", "The running chain of job {0} has been evaluated."},
    {"SKIP_CHANGE", "The skip flag of step {0} has been changed."},
    {"PAUSE_CHANGE", "The pause flag of step {0} has been changed."},
    {"JOB_STOP", "Job {0} has been stopped."},
    {"CHAIN_STEP_RESTART", "Step {0} has been restarted."},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
