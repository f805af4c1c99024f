package oracle.cabo.servlet;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.event.EventResult;
import oracle.cabo.servlet.event.PageEvent;
import oracle.cabo.servlet.ui.BajaRenderingContext;
import oracle.cabo.servlet.ui.UIEventResult;
import oracle.cabo.servlet.util.RedirectUtils;
import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DataProvider;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Stand-in for the UI framework's servlet as the console dispatcher reaches it: runs a page of
 * the UI framework. The page (its name is the page path without the leading "/") gets the
 * request parameters as its properties. The request parameter "event" names the public static
 * event handler method (BajaContext, Page, PageEvent) of the class in the setting
 * baja.PAGE.eventHandler; the page of its result is then rendered: a redirect page becomes a
 * redirect, and every data provider of the setting baja.PAGE.dataProviders (comma separated
 * name=class.method, each a public static method (RenderingContext, String, String) returning a
 * DataObject) sets the request attribute of its name to its data, with the data that the event
 * result hands on under "eventData".
 */
public class BajaPageHandler extends PageHandler
{
  protected PageForward handleEvent(PageInfo info) throws ServletException, IOException
  {
    HttpServletRequest request = info.getServletRequest();
    BajaContext context = new BajaContext(info.getServletContext(), request);
    ConfigManager settings = ConfigManager.getInstance(info.getServletContext());
    Map params = new LinkedHashMap();
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      params.put(name, request.getParameter(name));
    }
    String eventName = (String) params.remove("event");
    Page page = new Page(request.getPathInfo().substring(1), params);
    DataProvider eventData = null;
    if (eventName != null)
    {
      String handler = settings.getProperty("baja." + page.getName() + ".eventHandler");
      EventResult result = (EventResult) invoke(handler, eventName,
        new Class[] { BajaContext.class, Page.class, PageEvent.class },
        new Object[] { context, page, new PageEvent(params) });
      if (result instanceof UIEventResult)
        eventData = ((UIEventResult) result).getDataProvider();
      page = result.getPage();
    }
    if (RedirectUtils.REDIRECT_PAGE.equals(page.getName()))
      return new PageForward(page.getProperty("url"), true);

    RenderingContext renderingContext = new BajaRenderingContext(context, page);
    if (eventData != null)
      request.setAttribute("eventData", printable(eventData.getDataObject(renderingContext, null, null)));
    String providers = settings.getProperty("baja." + page.getName() + ".dataProviders");
    for (StringTokenizer st = new StringTokenizer(providers == null ? "" : providers, ","); st.hasMoreTokens(); )
    {
      String provider = st.nextToken().trim();
      int equals = provider.indexOf('=');
      int dot = provider.lastIndexOf('.');
      String name = provider.substring(0, equals);
      Object data = invoke(provider.substring(equals + 1, dot), provider.substring(dot + 1),
        new Class[] { RenderingContext.class, String.class, String.class },
        new Object[] { renderingContext, null, name });
      request.setAttribute(name, printable(data));
    }
    return new PageForward(page.getName(), false);
  }

  private static Object invoke(String className, String methodName, Class[] types, Object[] args)
    throws ServletException
  {
    Method method;
    try
    {
      method = Class.forName(className).getMethod(methodName, types);
    }
    catch (Exception e)
    {
      throw new ServletException("no handler " + className + "." + methodName + ": " + e, e);
    }
    if (!Modifier.isStatic(method.getModifiers()))
      throw new ServletException("not static: " + method);
    try
    {
      return method.invoke(null, args);
    }
    catch (InvocationTargetException e)
    {
      throw new ServletException(method.getName() + ": " + e.getCause(), e.getCause());
    }
    catch (IllegalAccessException e)
    {
      throw new ServletException(e);
    }
  }

  /** The data with each dictionary as a map and each list as a list of its shown rows, for printing. */
  private static Object printable(Object data)
  {
    if (data instanceof DictionaryData)
    {
      DictionaryData dictionary = (DictionaryData) data;
      Map map = new LinkedHashMap();
      for (Iterator i = dictionary.keys(); i.hasNext(); )
      {
        Object key = i.next();
        map.put(key, printable(dictionary.selectValue(null, key)));
      }
      return map;
    }
    if (data instanceof DataObjectList)
    {
      DataObjectList list = (DataObjectList) data;
      List rows = new ArrayList();
      for (int i = 0; i < list.getLength(); i++)
        rows.add(printable(list.getItem(i)));
      return rows;
    }
    return data;
  }
}
