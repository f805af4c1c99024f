/*
 * Maps the storage pages' keys to English texts; ERR_GET_DISK_IO_DATA takes {0} after "data of"
 * and the error text {1} after the colon.
 */
package oracle.sysman.db.rsc.osm;

import java.util.ListResourceBundle;

/**
 * Root (English) messages of the storage pages: disk groups and their health.
 */
public class OsmObjectMsg extends ListResourceBundle
{
  public Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents =
  {
    {"DISKGROUP", "Disk Group"},
    {"OSM", "Storage"},
    {"ERR_GET_DISK_IO_DATA", "Failed to get the disk I/O data of {0}: {1}"},
  };
}
