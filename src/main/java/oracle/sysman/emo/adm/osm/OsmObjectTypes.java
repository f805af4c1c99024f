/*
 * Registers the disk group object type with the descriptor registry when init is called at
 * startup.
 */
package oracle.sysman.emo.adm.osm;

import javax.servlet.ServletContext;

import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * Registers the storage object types at the console's start: a disk group, shown by the disk group
 * page and read by DiskGroupInitializer.
 */
public class OsmObjectTypes
{
  public static final String DISKGROUP = "DISKGROUP";

  public static void init(ServletContext context)
  {
    // Every disk group uses the one shared DiskGroupInitializer instance.
    DBObjectDescriptors.register(new DBObjectDescriptor(DISKGROUP, "/console/database/osm/diskGroup",
      DiskGroupInitializer.getInstance()));
  }
}
