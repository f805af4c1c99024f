package oracle.sysman.emSDK.eml;

import java.util.ListResourceBundle;

/**
 * Stand-in for the console framework's user interface messages (English): the keys the pages
 * read.
 */
public class SDKUIMsg extends ListResourceBundle
{
  static final Object[][] contents =
  {
    {"DURATION", "Duration"},
    {"IMMEDIATELY", "Immediately"},
    {"JOBS", "Jobs"},
    {"LAST_DAY", "Last 24 Hours"},
    {"LAST_MONTH", "Last 31 Days"},
    {"LAST_WEEK", "Last 7 Days"},
    {"METRIC_COLLECTION_ERRORS", "Metric Collection Errors"},
    {"NO", "No"},
    {"NONE", "None"},
    {"OTHERS", "Others"},
    {"REMOVE", "Remove"},
    {"TASKS", "Deployments"},
    {"TITLE_WITH_USER", "{1} (logged in as {0})"},
    {"UNAVAILABLE", "Unavailable"},
    {"VIEWDATA_REALTIME_1MIN", "Real Time: 1 Minute Refresh"},
    {"VIEWDATA_REALTIME_30SEC", "Real Time: 30 Second Refresh"},
    {"VIEWDATA_REALTIME_5MIN", "Real Time: 5 Minute Refresh"},
    {"VIEWDATA_REALTIME_MANUAL", "Real Time: Manual Refresh"},
    {"YES", "Yes"},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
