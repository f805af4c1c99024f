/*
 * Registers a directory object descriptor under the DIRECTORY_OBJECT name with its console page
 * path, so the descriptor registry knows this object type; init is called at the console's start.
 */
package oracle.sysman.emo.util.workload;

import javax.servlet.ServletContext;

import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * Registers, at the console's start, the object type the workload capture creates from its pages:
 * a directory object, created on the directory object page (event create, otype DIRECTORY_OBJECT).
 */
public class WorkloadObjectTypes
{
  public static final String DIRECTORY_OBJECT = "DIRECTORY_OBJECT";

  public static void init(ServletContext context)
  {
    DBObjectDescriptors.register(new DBObjectDescriptor(DIRECTORY_OBJECT, "/console/database/schema/directoryObject",
      null));
  }
}
