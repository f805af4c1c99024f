/*
 * Applies and shows the routing settings of a network profile. Properties are discovered by bean
 * introspection of Routing, so a new getter/setter pair appears on the page and can be saved with
 * no change here. The flow is: load the profile from disk, set the request parameters on save,
 * write the profile back, then read every property into a dictionary for the page.
 */
package oracle.sysman.db.net.config;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.net.config.Config;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.ErrorBean;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.config.profile.Routing;

/**
 * The routing settings of the network profile in the directory of setting net.admin.dir. Event
 * "save" sets the properties given as parameters (e.g. useCman=true, invitedNodes=a,b) and writes
 * the profile back. The settings are shown as request attribute "routing".
 */
public class RoutingController extends RootController
{
  protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The profile is read from disk on every request, so the page shows the file's current state.
    Config cfg = new Config(ConfigManager.getInstance(pageInfo.getServletContext()).getProperty("net.admin.dir"));
    Routing routing = new Routing();
    routing.initialize(new ConfigContext(cfg));
    boolean save = "save".equals(request.getParameter("event"));
    DictionaryData values = new DictionaryData();
    try
    {
      // Using Object as the stop class leaves out getClass, so only Routing's own properties are
      // set and listed.
      PropertyDescriptor[] properties = Introspector.getBeanInfo(Routing.class, Object.class).getPropertyDescriptors();
      // The loop runs only on save. Otherwise the descriptors are used solely for the read-back
      // below.
      for (int i = 0; save && i < properties.length; i++)
      {
        String value = request.getParameter(properties[i].getName());
        // Only properties given as parameters and having setters change. A boolean takes
        // Boolean.valueOf, so anything except "true" in any case sets false. Other types get the
        // raw String, so a setter of another type fails here and surfaces as a ServletException.
        if (value != null && properties[i].getWriteMethod() != null)
          properties[i].getWriteMethod().invoke(routing, new Object[] {
            properties[i].getPropertyType() == boolean.class ? (Object) Boolean.valueOf(value) : value });
      }
      // A failed save is reported on the page, while the read-back still runs and shows the values
      // as submitted.
      try
      {
        if (save)
          routing.save(cfg);
      }
      catch (AdminObjectException e)
      {
        setErrorBean(request, new ErrorBean(request.getLocale(), e));
      }
      // Every property needs a getter here; a write-only property would make this call fail.
      for (int i = 0; i < properties.length; i++)
        values.put(properties[i].getName(), properties[i].getReadMethod().invoke(routing, new Object[0]));
    }
    catch (Exception e)
    {
      // Introspection and reflection failures, including exceptions thrown by setters or getters,
      // stop the request as a ServletException.
      throw new ServletException(e);
    }
    request.setAttribute("routing", values);
    return new PageForward("/database/net/routing", false);
  }
}
