/*
 * Seeds registered baseline data sources and observations timed relative to now. It then checks
 * that the dataSources page lists, for each requested metric id, its source's guid and the
 * observations from the last hour. A metric with no registered source is still listed.
 */
package oracle.sysman.db.bsln;

import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.Test;

public class RegisteredDataSourcesControllerTest
{
  @Test
  public void listsTheObservationsOfTheRegisteredSources() throws Exception
  {
    ConsoleClient.startConsole();
    long now = System.currentTimeMillis();
    // The times are taken from the clock so they fall 10 and 5 minutes back, inside the hour; the
    // row at 7200000 ms, two hours back, falls outside it.
    String tenMinutesAgo = "TIMESTAMP '" + new Timestamp(now - 600000) + "'";
    String fiveMinutesAgo = "TIMESTAMP '" + new Timestamp(now - 300000) + "'";
    // Metric 7 keeps only 1.5 and 2.5. G8 is registered for metric 8, which isn't requested; G9
    // has no registration; and the third G7 row is too old.
    ConsoleClient.sql("DELETE FROM bsln_datasources", "DELETE FROM bsln_observations",
      "INSERT INTO bsln_datasources VALUES ('G7', 7)",
      "INSERT INTO bsln_datasources VALUES ('G8', 8)",
      "INSERT INTO bsln_observations VALUES ('G7', 1.5, " + tenMinutesAgo + ", 'K1', 'MON-9')",
      "INSERT INTO bsln_observations VALUES ('G8', 4, " + tenMinutesAgo + ", 'K1', 'MON-9')",
      "INSERT INTO bsln_observations VALUES ('G7', 2.5, " + fiveMinutesAgo + ", 'K1', 'MON-9')",
      "INSERT INTO bsln_observations VALUES ('G9', 9, " + fiveMinutesAgo + ", 'K1', 'MON-9')",
      "INSERT INTO bsln_observations VALUES ('G7', 0.5, TIMESTAMP '" + new Timestamp(now - 7200000) + "', 'K0', 'MON-8')");
    // the collector reads the last hour when its thread starts; the first request waits for it
    String page = new ConsoleClient().get("/console/database/baseline/dataSources?target=db1&type=oracle_database&metricId=7&metricId=5");
    // The times are matched loosely because they follow the clock; metric 5 has no source and
    // shows guid null with no observations.
    assertTrue(page, page.matches("(?s)forward: /database/baseline/dataSources\n"
      + "dataSources = \\[metric 7 guid G7 observations \\[\\[1\\.5, [-0-9: .]+, MON-9\\], \\[2\\.5, [-0-9: .]+, MON-9\\]\\], "
      + "metric 5 guid null observations \\[\\]\\]\n"));
  }
}
