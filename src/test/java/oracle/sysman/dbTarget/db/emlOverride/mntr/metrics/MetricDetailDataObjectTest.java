/*
 * Checks the metric detail page from repository rows seeded once for the whole class. The rows
 * cover the USERS key of a tablespace usage metric on mdb1: its values, thresholds, twelve alerts
 * with one comment, and a current warning. A string metric is seeded as well. Each test sends an
 * event, then reads the detailData line of the reply and checks pieces of it, mostly with a fresh
 * browser. The seeded rows are shared, so tests that change them undo the change. The goto test
 * keeps one browser, so the chosen block survives to its next load.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metric details page through the console start: a tablespace usage metric of target mdb1,
 * keyed by tablespace, with its values, thresholds, twelve alerts (the newest commented) and a
 * current warning; a string metric; all given as rows of the stand-in repository.
 */
public class MetricDetailDataObjectTest
{
  /**
   * The page for target mdb1, metric tbspUsage, column pctUsed and key USERS. Tests change the key
   * or column with replace.
   */
  static final String PAGE = "/console/database/monitoring/metricDetail?target=mdb1&type=oracle_database"
    + "&metric=tbspUsage&metricColumn=pctUsed&keyValue=USERS";

  @BeforeClass
  public static void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // Seeds the metric's header row, its key column tbsp, its value column pctUsed, and the
    // separate archMode string metric.
    String metric = "INSERT INTO mgmt_metrics (metric_guid, target_type, metric_name, metric_column, metric_label, "
      + "column_label, metric_type, num_keys, key_order, is_stateful) VALUES ";
    String values = "(target_guid, metric_guid, key_value, value, string_value, collection_timestamp) VALUES ";
    StringBuffer alerts = new StringBuffer("INSERT INTO mgmt_severity (target_guid, metric_guid, key_value, "
      + "collection_timestamp, severity_code, message, severity_guid) VALUES ");
    // Alert i is i * 10 minutes old, so alert 1 is the newest. Even alerts get code 20 and odd
    // ones 25. The guid ends in 10 + i, so the comment on 13CC11 belongs to alert 1, and 13CC12 is
    // alert 2.
    for (int i = 1; i <= 12; i++)
      alerts.append(i == 1 ? "" : ", ").append("(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', " + ago(i * 10)
        + ", " + (i % 2 == 0 ? 20 : 25) + ", 'alert " + i + "', HEXTORAW('13CC" + (10 + i) + "'))");
    ConsoleClient.sql(
      "INSERT INTO mgmt_targets (target_guid, target_name, target_type) VALUES (HEXTORAW('13A1'), 'mdb1', 'oracle_database')",
      metric + "(HEXTORAW('13B0'), 'oracle_database', 'tbspUsage', ' ', 'Tablespace Usage', NULL, 2, 1, 0, 1)",
      metric + "(HEXTORAW('13B2'), 'oracle_database', 'tbspUsage', 'tbsp', NULL, 'Tablespace', 1, 1, 1, 1)",
      metric + "(HEXTORAW('13B1'), 'oracle_database', 'tbspUsage', 'pctUsed', NULL, 'Used (%)', 0, 1, 0, 0)",
      metric + "(HEXTORAW('13B3'), 'oracle_database', 'archMode', 'mode', NULL, 'Archive Mode', 1, 0, 0, 1)",
      "INSERT INTO mgmt_current_metrics " + values + "(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 80, NULL, "
        + ago(0) + "), (HEXTORAW('13A1'), HEXTORAW('13B1'), 'TEMP', 42, NULL, " + ago(0) + ")",
      "INSERT INTO mgmt_metrics_raw " + values + "(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 60, NULL, " + ago(120)
        + "), (HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 70.5, NULL, " + ago(60) + "), "
        + "(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 79, NULL, " + ago(5) + "), "
        + "(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 10, NULL, " + ago(3 * 24 * 60) + "), "
        + "(HEXTORAW('13A1'), HEXTORAW('13B3'), ' ', NULL, 'ARCHIVELOG', " + ago(30) + "), "
        + "(HEXTORAW('13A1'), HEXTORAW('13B3'), ' ', NULL, 'NOARCHIVELOG', " + ago(90) + ")",
      "INSERT INTO mgmt_metric_thresholds VALUES (HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', '85', '97', 1)",
      alerts.toString(),
      "INSERT INTO mgmt_severity_annotation VALUES (HEXTORAW('13CC11'), 'looked at it')",
      "INSERT INTO mgmt_current_severity (target_guid, metric_guid, key_value, severity_code, action_message) VALUES "
        + "(HEXTORAW('13A1'), HEXTORAW('13B1'), 'USERS', 20, 'Add a data file')",
      "INSERT INTO mgmt_priv_grants VALUES ('SYSTEM', HEXTORAW('13A1'), 'OPERATOR')");
  }

  /**
   * A SQL expression for the current time minus the given minutes; ago(0) is now.
   */
  private static String ago(int minutes)
  {
    return "DATEADD('MINUTE', -" + minutes + ", CURRENT_TIMESTAMP)";
  }

  /** The request attribute line of the name. */
  private static String line(String body, String name)
  {
    // The leading line break makes the name match only at the start of a line, never inside
    // another value.
    int start = body.indexOf("\n" + name + " = ");
    assertTrue(name + " in " + body, start >= 0);
    return body.substring(start + 1, body.indexOf('\n', start + 1));
  }

  /**
   * Loads the page with the given query in a fresh browser, and returns its detailData line after
   * checking the forward.
   */
  private static String detail(String query) throws Exception
  {
    String body = new ConsoleClient().get(PAGE + query);
    assertTrue(body, body.startsWith("forward: database/monitoring/metricDetail\n"));
    return line(body, "detailData");
  }

  @Test
  public void loadShowsValuesThresholdsAndAlertHistory() throws Exception
  {
    String body = new ConsoleClient().get(PAGE + "&event=doLoad");
    String detail = line(body, "detailData");
    // Average 69.83 is the day's raw values (60 + 70.5 + 79) / 3 = 209.5 / 3. The raw value from
    // three days ago is outside the last 24 hours. The high mark 80 is the current value, and the
    // thresholds 85 and 97 come from the threshold row.
    String[] expected = { "latestValue=80,", "average=69.83,", "hiWatermark=80,", "loWatermark=60,", "warning=85,",
      "critical=97,", "maxValue=12,", "keyRow=[{keyColumnLabel=Tablespace, keyValue=USERS}]", "showClearAlert=true",
      "actionMessage=Add a data file", "severityGuid=13cc11", "text=Used (%): Tablespace  USERS," };
    for (int i = 0; i < expected.length; i++)
      assertTrue(expected[i] + " in " + detail, detail.indexOf(expected[i]) >= 0);
    // the newest alert first, with its comment icon; ten alerts a block
    String first = detail.substring(detail.indexOf("row=[{"), detail.indexOf("}", detail.indexOf("row=[{")));
    assertTrue(first, first.indexOf("message=alert 1, ") > 0 && first.indexOf("showIcon=true") > 0);
    // Of the twelve alerts only ten are in the first block.
    assertEquals(10, detail.split("message=alert ").length - 1);
    assertTrue(line(body, "viewChoices").indexOf("{name=Last 24 Hours, selected=true, value=byDay}") >= 0);
  }

  @Test
  public void sortOrdersTheAlertHistoryByTheColumnAgainstItsPriorState() throws Exception
  {
    // The state gives the column's present order, so each request sorts the other way, and the two
    // checks expect opposite orders.
    String detail = detail("&event=doSort&source=metric_severity_history_table&value=3&state=descending");
    assertTrue(detail, detail.indexOf("message=alert 10,") < detail.indexOf("message=alert 2,"));
    detail = detail("&event=doSort&source=metric_severity_history_table&value=3&state=ascending");
    assertTrue(detail, detail.indexOf("message=alert 9,") < detail.indexOf("message=alert 2,"));
  }

  @Test
  public void gotoShowsTheBlockFromTheRecord() throws Exception
  {
    ConsoleClient browser = new ConsoleClient();
    // The goto only moves the position; the next load through the same browser shows the block
    // that starts at record 11.
    browser.get(PAGE + "&event=doGoto&source=metric_severity_history_table&value=11");
    String detail = line(browser.get(PAGE + "&event=doLoad"), "detailData");
    assertTrue(detail, detail.indexOf("value=11,") >= 0);
    // Twelve alerts from record 11 leave only two in the block.
    assertEquals(2, detail.split("message=alert ").length - 1);
    detail = line(browser.get(PAGE + "&event=doGoto&source=metric_severity_history_table&value=all"), "detailData");
    // value=all drops the blocks and lists all twelve.
    assertEquals(12, detail.split("message=alert ").length - 1);
  }

  @Test
  public void goToPageShowsTheChosenView() throws Exception
  {
    String body = new ConsoleClient().get(PAGE + "&event=goToPage&viewChoice=byWeek");
    String detail = line(body, "detailData");
    // Over seven days, the three-day-old raw value of 10 becomes the low mark.
    assertTrue(detail, detail.indexOf("statisticsHeader=Statistics for Last 7 Days") >= 0);
    assertTrue(detail, detail.indexOf("loWatermark=10,") >= 0);
    // an hour's average, low and high make a point
    assertTrue(detail, detail.indexOf(":00:00.0, 10, 10, 10], ") >= 0);
    assertTrue(line(body, "viewChoices").indexOf("{name=Last 7 Days, selected=true, value=byWeek}") >= 0);
    body = new ConsoleClient().get(PAGE + "&event=goToPage&viewChoice=refresh1min");
    // A refresh choice switches to the page of current values.
    assertTrue(body, body.startsWith("forward: database/monitoring/metricDetailCurrent\n"));
  }

  @Test
  public void clearSeverityClearsTheCurrentAlertAndReloads() throws Exception
  {
    try
    {
      // The class's rows are shared, so the finally below puts the warning back for the other
      // tests.
      String detail = detail("&event=clearSevrity");
      // the cleared alert is no current alert: nothing to clear, no action
      assertTrue(detail, detail.indexOf("node=okNode") >= 0 && detail.indexOf("showClearAlert") < 0
        && detail.indexOf("actionMessage") < 0);
    }
    finally
    {
      ConsoleClient.sql("UPDATE mgmt_current_severity SET severity_code = 20");
    }
  }

  @Test
  public void updateCommentChecksTheTextThenSavesAndRedirects() throws Exception
  {
    ConsoleClient browser = new ConsoleClient();
    // A "+" in the query is a space, so the comment is blank and is reported as empty.
    String body = browser.get(PAGE + "&event=updateComment&severityGuid=13cc11&commentInput=+");
    assertTrue(body, line(body, "addCommentData").indexOf("errorData=[New Comment: The comment is empty.") >= 0);
    StringBuffer tooLong = new StringBuffer();
    // 401 pieces of 10 characters make 4010, just over the 4000 limit.
    for (int i = 0; i < 401; i++)
      tooLong.append("0123456789");
    body = browser.get(PAGE + "&event=updateComment&severityGuid=13cc11&commentInput=" + tooLong);
    assertTrue(body, line(body, "addCommentData").indexOf("The comment is longer than 4000 characters.") >= 0);
    // saved: the page redirects, and on reload the commented alert has its comment icon
    body = browser.get(PAGE + "&event=updateComment&severityGuid=13cc12&commentInput=checked");
    assertTrue(body, body.startsWith("redirect: /console/database/monitoring/metricDetail?target=mdb1&type=oracle_database"
      + "&metric=tbspUsage&metricColumn=pctUsed&keyValue=USERS\n"));
    assertTrue(body, body.indexOf("showSaveCommentError") < 0);
    String detail = line(browser.get(PAGE + "&event=doLoad"), "detailData");
    assertTrue(detail, detail.indexOf("message=alert 2, severity=images/warning.gif, severityCode=20, severityDesc=Warning,"
      + " showIcon=true") >= 0);
  }

  @Test
  public void loadWithoutItsParametersShowsTheErrorPage() throws Exception
  {
    // Both missing parameters, target and metric, are reported together, in that order.
    String body = new ConsoleClient().get("/console/database/monitoring/metricDetail?event=doLoad&type=t&metricColumn=c");
    assertTrue(body, body.startsWith("forward: error\n"));
    assertEquals("eventData = messages=[missing parameter target, missing parameter metric]", line(body, "eventData"));
  }

  @Test
  public void dataOfTheMetricDecidesWhatThePageShows() throws Exception
  {
    // only the latest value: it stands for the statistics
    String detail = line(new ConsoleClient().get(PAGE.replace("USERS", "TEMP") + "&event=doLoad"), "detailData");
    assertTrue(detail, detail.indexOf("average=42, ") >= 0 && detail.indexOf("warning=Not Defined") >= 0);
    // no value in the period
    detail = line(new ConsoleClient().get(PAGE.replace("USERS", "SYSAUX") + "&event=doLoad"), "detailData");
    assertTrue(detail, detail.indexOf("dataAvailable=false") >= 0
      && detail.indexOf("No data was found for the specified period (Last 24 Hours).") >= 0);
    // a column the metric lacks
    detail = line(new ConsoleClient().get(PAGE.replace("pctUsed", "nope") + "&event=doLoad"), "detailData");
    assertTrue(detail, detail.indexOf("metricDetailError=The metric is not available.") >= 0);
    // a string metric lists its values, newest first
    detail = line(new ConsoleClient().get("/console/database/monitoring/metricDetail?event=doLoad&target=mdb1"
      + "&type=oracle_database&metric=archMode&metricColumn=mode"), "detailData");
    assertTrue(detail, detail.indexOf("stringValue=ARCHIVELOG,") < detail.indexOf("stringValue=NOARCHIVELOG,"));
  }

  @Test
  public void lastHourViewNeedsTheDatabasesOwnMetric() throws Exception
  {
    // Without an alert type row for this metric, the last hour view gives an error.
    String detail = detail("&event=doLoad&pageType=by1hr");
    assertTrue(detail, detail.indexOf("metricDetailError=No data was found for the period (Last Hour).") >= 0);
    ConsoleClient.sql("INSERT INTO v$alert_types (reason_id, internal_metric_category, internal_metric_name) "
      + "VALUES (9, 'tbspUsage', 'pctUsed')");
    String body = new ConsoleClient().get(PAGE + "&event=doLoad&pageType=by1hr");
    assertTrue(body, line(body, "viewChoices").indexOf("{name=Last Hour, selected=true, value=by1hr}") >= 0);
    // Within the hour only the value from five minutes ago counts, so the average is 79.
    assertTrue(body, line(body, "detailData").indexOf("average=79, ") >= 0);
    // The row is removed so the other tests see the view without it.
    ConsoleClient.sql("DELETE FROM v$alert_types WHERE reason_id = 9");
  }
}
