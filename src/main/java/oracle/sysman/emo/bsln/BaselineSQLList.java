/*
 * Builds the two collector queries from one shared prefix that joins data sources to their
 * observations. They differ only in the look-back window appended after INTERVAL.
 */
package oracle.sysman.emo.bsln;

/**
 * SQL of the baseline collectors. Both queries return, per observation of a registered data source:
 * 1 GUID, 2 value, 3 compute time, 4 metric ID, 5 subinterval key, 6 subinterval code, ordered by
 * compute time so that the rows of one computation come together.
 */
public class BaselineSQLList
{
  /**
   * Ends with INTERVAL, so a quoted amount and unit such as '1' HOUR completes the time filter
   * before DS_ORDER is added.
   */
  private static final String DS_OBSERVATIONS =
      "SELECT d.datasource_guid, o.obs_value, o.compute_ts, d.metric_id, o.subinterval_key, o.subinterval_code"
    + " FROM bsln_datasources d, bsln_observations o"
    + " WHERE o.datasource_guid = d.datasource_guid AND o.compute_ts > SYSDATE - INTERVAL ";

  private static final String DS_ORDER = " ORDER BY o.compute_ts, d.datasource_guid";

  public static final String CMD_DB_DS_LAST_MINUTE = DS_OBSERVATIONS + "'1' MINUTE" + DS_ORDER;

  public static final String CMD_DB_DS_LAST_HOUR = DS_OBSERVATIONS + "'1' HOUR" + DS_ORDER;
}
