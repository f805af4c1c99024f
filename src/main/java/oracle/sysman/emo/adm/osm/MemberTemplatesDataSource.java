/*
 * Column ids, indexed in the same order as the template query's columns.
 */
package oracle.sysman.emo.adm.osm;

/**
 * The columns of a disk group's template table, in the order the template query selects them.
 */
public class MemberTemplatesDataSource
{
  public static final String[] columnIDs = {"name", "redundancy", "stripe", "system"};
}
