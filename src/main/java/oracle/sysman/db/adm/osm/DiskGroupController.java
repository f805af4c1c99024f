/*
 * Shows one ASM disk group. getBean builds a DiskGroupAttributes holding only the name from oname.
 * onEvent has the initializer of the disk group descriptor for the connection fill in the rest. It
 * then copies the name, state, redundancy, sizes, operation count, usage, disks and templates onto
 * the request. If initializing fails, only an errors table is set.
 */
package oracle.sysman.db.adm.osm;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.osm.DiskGroupAttributes;
import oracle.sysman.emo.adm.osm.OsmObjectTypes;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The page of one disk group (request parameter oname): its attributes as the initializer of the
 * disk group type reads them.
 */
public class DiskGroupController extends DBController
{
  protected String getDefaultPage()
  {
    return "/database/osm/diskGroup.jsp";
  }

  protected Object getBean(PageInfo pageInfo)
  {
    DiskGroupAttributes attrs = new DiskGroupAttributes();
    // oname is taken as given; when it is missing the name is null.
    attrs.name = pageInfo.getServletRequest().getParameter("oname");
    return attrs;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    EMConnection conn = getEMConnection(pageInfo);
    DiskGroupAttributes attrs = (DiskGroupAttributes) getBean(pageInfo);
    // The descriptor is looked up with the connection, so the same object type may get a different
    // initializer on another connection.
    DBObjectDescriptor descriptor = DBObjectDescriptors.getDescriptor(OsmObjectTypes.DISKGROUP, conn);
    try
    {
      descriptor.getInitializer().initialize(attrs, conn);
    }
    catch (AdminObjectException e)
    {
      // The error table has only mainText and no titleText, unlike the other pages' errors.
      Hashtable errors = new Hashtable();
      errors.put("mainText", e.getMessage());
      request.setAttribute("errors", errors);
      // The page is shown with only the error; none of the disk group's attributes are set.
      return null;
    }
    request.setAttribute("name", attrs.name);
    request.setAttribute("state", attrs.state);
    request.setAttribute("redundancy", attrs.redundancy);
    // The sizes are copied under new names, totalGB and freeGB.
    request.setAttribute("totalGB", attrs.total_gb);
    request.setAttribute("freeGB", attrs.free_gb);
    request.setAttribute("operationCount", attrs.operationCount);
    request.setAttribute("usage", attrs.m_dgUsage);
    request.setAttribute("disks", attrs.m_diskList);
    request.setAttribute("templates", attrs.m_templateList);
    return null;
  }
}
