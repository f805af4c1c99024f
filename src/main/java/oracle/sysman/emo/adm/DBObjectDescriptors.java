/*
 * Holds a process-wide registry of object descriptors keyed by type name. Registration and lookup
 * share one static map, guarded by the class lock.
 */
package oracle.sysman.emo.adm;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.util.jdbc.EMConnection;

/**
 * The descriptors of the database object types, registered at the console's start.
 */
public class DBObjectDescriptors
{
  /**
   * A static map shared by every request; both methods are synchronized on the class so that
   * threads do not corrupt it.
   */
  private static final Map s_descriptors = new HashMap();

  public static synchronized void register(DBObjectDescriptor descriptor)
  {
    // A descriptor registered again under the same type replaces the earlier one.
    s_descriptors.put(descriptor.getType(), descriptor);
  }

  /**
   * @return the descriptor of the type, or null when none is registered; the connection is not
   *         needed by any registered type
   */
  public static synchronized DBObjectDescriptor getDescriptor(String objectType, EMConnection conn)
  {
    // The connection parameter takes no part in the lookup; only the type string decides the
    // result.
    return (DBObjectDescriptor) s_descriptors.get(objectType);
  }
}
