/*
 * Carries one disk group's values, all kept as the strings read, including the GB sizes; the three
 * lists stay null until filled.
 */
package oracle.sysman.emo.adm.osm;

import java.util.List;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * One disk group as DiskGroupInitializer reads it: its name, then state, redundancy, sizes in GB,
 * running operations, and the lists of per-database usage, disks and templates.
 */
public class DiskGroupAttributes extends Attributes
{
  public String name = null;
  public String state = null;
  public String redundancy = null;
  public String total_gb = null;
  public String free_gb = null;
  public String operationCount = null;
  public List m_dgUsage = null;
  public List m_diskList = null;
  public List m_templateList = null;
}
