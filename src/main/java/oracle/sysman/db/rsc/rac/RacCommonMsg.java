/*
 * Supplies the English titles, units and chart names of the cluster database pages by key through
 * ListResourceBundle; the public constructor lets ResourceBundle.getBundle create it.
 */
package oracle.sysman.db.rsc.rac;

import java.util.ListResourceBundle;

/**
 * The English messages of the cluster database pages.
 */
public class RacCommonMsg extends ListResourceBundle
{
  public RacCommonMsg()
  {
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * RacTargetUtil.getNLSCCC looks up the CCC_ keys by putting that prefix before a chart name, so
   * a new chart needs a row named CCC_ plus its name, or the raw name is shown. BYINST and
   * VS_LOGREADS_BYINST begin with a space so they can follow another text directly.
   * SCALABILITY_INTRO_TEXT takes a count as {0}, e.g. 4 gives "The chart shows the top 4
   * instances."
   */
  static final Object[][] contents =
  {
    {"ADDITIONAL_INSTANCE_MONITORING_LINKS", "Additional Instance Monitoring Links"},
    {"ADMIN_TIP", "Each instance of a cluster database is administered through the cluster database."},
    {"BLOCKS_UNIT", "Blocks"},
    {"BYINST", " by Instance"},
    {"CCC_AVGCRTIME", "Average CR Block Receive Time"},
    {"CCC_AVGCURTIME", "Average Current Block Receive Time"},
    {"CCC_CRRATIO", "CR Blocks Received"},
    {"CCC_CURRATIO", "Current Blocks Received"},
    {"CCC_LOGICAL", "Logical Reads"},
    {"CCC_PHYSICAL", "Physical Reads"},
    {"CCC_TOTAL", "Global Cache Block Transfers"},
    {"CLUSTER_CACHE_COHERENCY", "Cluster Cache Coherency"},
    {"CR_CACHE_TRANSFER_BY_INST", "CR Block Transfers by Instance"},
    {"CUR_CACHE_TRANSFER_BY_INST", "Current Block Transfers by Instance"},
    {"GLOBAL_CACHE_CONVERT_BY_INST", "Global Cache Converts by Instance"},
    {"LIBRARY_CACHE_LOCK_BY_INST", "Library Cache Locks by Instance"},
    {"MS_UNIT", "Milliseconds"},
    {"PERC_UNIT", "Percent"},
    {"ROW_CACHE_LOCK_BY_INST", "Row Cache Locks by Instance"},
    {"SCALABILITY_INTRO_TEXT", "The chart shows the top {0} instances."},
    {"SEG_STATS_BY_INST", "Segment Statistics by Instance"},
    {"TIME_HEADER", "Current Block Receive Time"},
    {"TOTAL_TRANSFER_BY_INST", "Global Cache Block Transfers by Instance"},
    {"TRANSFER_HEADER", "CR Block Receive Time"},
    {"VS_LOGREADS_BYINST", " vs. Logical Reads by Instance"}
  };
}
