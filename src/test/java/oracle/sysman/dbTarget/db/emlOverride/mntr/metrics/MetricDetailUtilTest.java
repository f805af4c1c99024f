/*
 * Checks the metric detail helpers mostly as plain static calls. It covers when comment text gets
 * HTML-escaped, which characters each encoding filter turns into entities, and how numbers are
 * rounded for display. It also covers how cache names are built and how selection strings are cut.
 * One test instead starts the console in-process, seeds two targets and three metric rows through
 * SQL, and has one browser load the detail page for both targets in a row. That way a label kept
 * from the first target's page would show up in the second's.
 */
package oracle.sysman.dbTarget.db.emlOverride.mntr.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

/**
 * The rules of the metric detail helpers: comment and parameter encoding, value formatting, cache
 * names and selections.
 */
public class MetricDetailUtilTest
{
  @Test
  public void commentIsEncodedOnlyWhenSuspicious()
  {
    // Plain bold markup passes unchanged. A script tag, or an apostrophe beside an ampersand, gets
    // the whole string escaped, including the ampersand.
    assertEquals("space added <b>now</b>", MetricDetailUtil.getEncodedComment("space added <b>now</b>"));
    assertEquals("&lt;script&gt;x&lt;/script&gt; &amp; y", MetricDetailUtil.getEncodedComment("<script>x</script> & y"));
    assertEquals("it&#39;s &amp; done", MetricDetailUtil.getEncodedComment("it's & done"));
    // A lone double quote becomes &quot;, while a balanced pair of quotes in the next line is left
    // as it is.
    assertEquals("a &quot;b", MetricDetailUtil.getEncodedComment("a \"b"));
    assertEquals("a \"b\"", MetricDetailUtil.getEncodedComment("a \"b\""));
    // Null in gives null out, not an empty string.
    assertNull(MetricDetailUtil.getEncodedComment(null));
  }

  @Test
  public void encodeCharsAppliesTheChosenFilters()
  {
    // Filters are switched on by putting their key with the value "true". With only the basic tag
    // filter, parentheses stay and only angle brackets are escaped.
    HashMap tags = new HashMap();
    tags.put(MetricDetailUtil.FILTER_ENCODE_BASIC_SEC_TAGS, "true");
    assertEquals("db(1)", MetricDetailUtil.encodeChars("db(1)", tags));
    assertEquals("&lt;img src=x&gt;", MetricDetailUtil.encodeChars("<img src=x>", tags));
    HashMap brackets = new HashMap();
    brackets.put(MetricDetailUtil.FILTER_ENCODE_BRACKETS, "true");
    brackets.put(MetricDetailUtil.FILTER_ENCODE_QUOTES, "true");
    // With brackets and quotes both on, each of ( ) [ ] { } and both quote kinds becomes a numeric
    // character reference.
    assertEquals("f&#40;&#39;a&#39;&#41;&#91;&#34;&#93;&#123;&#125;", MetricDetailUtil.encodeChars("f('a')[\"]{}", brackets));
    HashMap all = new HashMap();
    // The all filter covers both angle brackets and parentheses at once.
    all.put(MetricDetailUtil.FILTER_ENCODE_ALL, "true");
    assertEquals("&lt;div&gt;&#40;&#41;", MetricDetailUtil.encodeChars("<div>()", all));
  }

  @Test
  public void valuesKeepTwoDecimalsAndWholeNumbersNone()
  {
    // A whole number loses its ".0", 69.8333 is cut to 69.83, and 0.005 comes out as 0.01 rather
    // than 0.
    assertEquals("80", MetricDetailUtil.formatValue(80.0));
    assertEquals("69.83", MetricDetailUtil.formatValue(69.8333));
    assertEquals("0.01", MetricDetailUtil.formatValue(0.005));
  }

  /** Two targets of one type whose category gives the metric's key column another label. */
  @Test
  public void columnMetadataIsEachTargetsOwn() throws Exception
  {
    // startConsole returns at once when the console already runs, so every test can call it.
    ConsoleClient.startConsole();
    // Both targets have type oracle_database but differ in category_prop_1. The key column seg is
    // labelled Segment under A and Partition under B, while pct has a single row under ' '.
    ConsoleClient.sql("INSERT INTO mgmt_targets (target_guid, target_name, target_type, category_prop_1) VALUES"
        + " (HEXTORAW('14A1'), 'mdb2', 'oracle_database', 'A'), (HEXTORAW('14A2'), 'mdb3', 'oracle_database', 'B')",
      "INSERT INTO mgmt_metrics (metric_guid, target_type, metric_name, metric_column, column_label, metric_type, num_keys,"
        + " key_order, category_prop_1) VALUES (HEXTORAW('14B1'), 'oracle_database', 'segUsage', 'pct', 'Used (%)', 0, 1, 0, ' '),"
        + " (HEXTORAW('14B2'), 'oracle_database', 'segUsage', 'seg', 'Segment', 1, 1, 1, 'A'),"
        + " (HEXTORAW('14B3'), 'oracle_database', 'segUsage', 'seg', 'Partition', 1, 1, 1, 'B')");
    ConsoleClient browser = new ConsoleClient();
    String page = "/console/database/monitoring/metricDetail?type=oracle_database&metric=segUsage&metricColumn=pct&keyValue=P1"
      + "&event=doLoad&target=";
    // The mdb2 page is loaded first on purpose. The mdb3 page must still carry its own key label,
    // Partition, with key value P1.
    browser.get(page + "mdb2");
    String body = browser.get(page + "mdb3");
    assertTrue(body, body.contains("text=Used (%): Partition  P1,"));
  }

  @Test
  public void cacheNameAddsTheKeyOnlyWhenGiven()
  {
    // A null prefix gives the metric detail page path. A key value of a single space counts as
    // absent, so no $keyValue part is appended.
    assertEquals("database/monitoring/metricDetail$target=db1$type=t$metric=m$metricColumn=c",
                 MetricDetailDataObject.getCacheName(null, "db1", "t", "m", "c", " "));
    assertEquals("p$target=db1$type=t$metric=m$metricColumn=c$keyValue=USERS",
                 MetricDetailDataObject.getCacheName("p", "db1", "t", "m", "c", "USERS"));
  }

  @Test
  public void trimSelectionKeepsTheFirstTokens()
  {
    // Empty tokens are skipped, so "a;;b;c" keeps a and b. A null separator or a count of 0
    // returns the input unchanged.
    assertEquals("a;b", MetricDetailDataObject.trimSelection("a;;b;c", ";", 2));
    assertEquals("a,b", MetricDetailDataObject.trimSelection("a,b,c", ",", 2));
    assertEquals("a;b;c", MetricDetailDataObject.trimSelection("a;b;c", null, 5));
    assertEquals("a;b", MetricDetailDataObject.trimSelection("a;b", ";", 0));
  }
}
