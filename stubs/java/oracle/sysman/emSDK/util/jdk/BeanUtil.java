package oracle.sysman.emSDK.util.jdk;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Stand-in for the console framework's bean helper: fills a bean from the request. Each writable
 * String, int or boolean property takes the parameter of its name; a table takes each cell
 * parameter named table:column:row (row counted from the first row shown) into that cell. A value
 * that is not a number for an int property is put in errors under the property's name.
 */
public class BeanUtil
{
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
  {
    if (bean == null)
      return;
    try
    {
      PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
      for (int i = 0; i < props.length; i++)
      {
        Method setter = props[i].getWriteMethod();
        String value = request.getParameter(props[i].getName());
        if (setter == null || value == null)
          continue;
        Class type = props[i].getPropertyType();
        try
        {
          if (type == String.class)
            setter.invoke(bean, new Object[] {value});
          else if (type == int.class)
            setter.invoke(bean, new Object[] {Integer.valueOf(value.trim())});
          else if (type == boolean.class)
            setter.invoke(bean, new Object[] {Boolean.valueOf(value.trim())});
        }
        catch (NumberFormatException e)
        {
          errors.put(props[i].getName(), value);
        }
      }
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e.toString());
    }
    if (!(bean instanceof SimpleTableUIDataSource))
      return;
    SimpleTableUIDataSource table = (SimpleTableUIDataSource) bean;
    for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
    {
      String name = (String) names.nextElement();
      String[] parts = name.split(":");
      if (parts.length != 3)
        continue;
      try
      {
        int column = Integer.parseInt(parts[1]);
        int row = Integer.parseInt(parts[2]) + table.getIndexOfFirstVisibleRow();
        table.setDataAt(row, column, request.getParameter(name));
      }
      catch (NumberFormatException e)
      {
        // not a cell of a table
      }
    }
  }
}
