/*
 * A ListResourceBundle whose fixed table maps each message key to its English text; texts such as
 * METRIC_PAGE_TITLE hold a {0} placeholder for the caller to fill. getContents returns the one
 * static array.
 */
package oracle.sysman.resources;

import java.util.ListResourceBundle;

/**
 * Stand-in for the console framework's monitoring messages (English): the keys the monitoring
 * pages read.
 */
public class MntrResourceBundle extends ListResourceBundle
{
  static final Object[][] contents =
  {
    {"ADDITIONAL_ADVICE", "Additional Advice"},
    {"ADVICE", "Advice"},
    {"ALERT_HISTORY_FOR_LAST_DAY", "Alert History for Last 24 Hours"},
    {"ALERT_HISTORY_FOR_LAST_WEEK", "Alert History for Last 7 Days"},
    {"ALERT_HISTORY_FOR_LAST_MONTH", "Alert History for Last 31 Days"},
    {"ALERT_MANUALLY_CLEARED", "Alert cleared manually"},
    {"AVG_LINE", "Average"},
    {"CLEAR", "Clear"},
    {"COLLECTION_TIMESTAMP", "Collection Timestamp"},
    {"COMMENT_IS_EMPTY", "The comment is empty."},
    {"COMMENT_TOO_LONG", "The comment is longer than 4000 characters."},
    {"COMPARE_OBJECTS", "Compare {0}"},
    {"COMPARE_TARGETS", "Compare Targets"},
    {"CRITICAL", "Critical"},
    {"DETAILS", "Details"},
    {"ENTER_NEW_COMMENT", "New Comment"},
    {"ENTER_NONEMPTY_COMMENT", "Enter a comment."},
    {"ENTER_VALID_COMMENT", "Enter a comment of at most 4000 characters."},
    {"MESSAGE", "Message"},
    {"METRIC_INDEX", "Index"},
    {"METRIC_PAGE_TITLE", "Metric Details: {0}"},
    {"METRIC_UNAVAILABLE", "The metric is not available."},
    {"MIN_MAX_AVG_LINE", "Minimum, Maximum and Average"},
    {"NOT_DEFINED", "Not Defined"},
    {"NO_DATA_24_HOUR", "No data was found for the specified period (Last 24 Hours)."},
    {"NO_DATA_7_DAYS", "No data was found for the specified period (Last 7 Days)."},
    {"NO_DATA_31_DAYS", "No data was found for the specified period (Last 31 Days)."},
    {"NO_DATA_STR", "No Data"},
    {"SAVE_COMMENT_ERROR", "The comment could not be saved."},
    {"SEVERITY", "Severity"},
    {"STATISTICS_FOR_LAST_DAY", "Statistics for Last 24 Hours"},
    {"STATISTICS_FOR_LAST_WEEK", "Statistics for Last 7 Days"},
    {"STATISTICS_FOR_LAST_MONTH", "Statistics for Last 31 Days"},
    {"TIMESTAMP", "Timestamp"},
    {"TRY_AGAIN", "Try again."},
    {"USERNAME", "User"},
    {"VALUE", "Value"},
    {"WARNING", "Warning"},
    {"USER_DEFINED_METRICS", "User-Defined Metrics"},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
