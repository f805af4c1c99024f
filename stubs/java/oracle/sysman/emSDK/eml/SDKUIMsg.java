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
    {"JOBS", "Jobs"},
    {"LAST_DAY", "Last 24 Hours"},
    {"LAST_MONTH", "Last 31 Days"},
    {"LAST_WEEK", "Last 7 Days"},
    {"METRIC_COLLECTION_ERRORS", "Metric Collection Errors"},
    {"TASKS", "Deployments"},
    {"UNAVAILABLE", "Unavailable"},
    {"VIEWDATA_REALTIME_1MIN", "Real Time: 1 Minute Refresh"},
    {"VIEWDATA_REALTIME_30SEC", "Real Time: 30 Second Refresh"},
    {"VIEWDATA_REALTIME_5MIN", "Real Time: 5 Minute Refresh"},
    {"VIEWDATA_REALTIME_MANUAL", "Real Time: Manual Refresh"},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
