/*
 * Copies HTTP request parameters into a bean through JavaBeans introspection: plain properties by
 * matching name, and table cells from parameters named "tableId:x:row". Each text value is
 * converted to its target type with convert. A value that fails to parse as a number is recorded
 * in the caller's errors table rather than thrown, while any other failure is only logged. The
 * remaining methods are small string helpers for quoting SQL names and literals and for undoing
 * that quoting for display.
 */
package oracle.sysman.db.adm.util;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.TableUIDataSource;

import org.apache.log4j.Category;

/**
 * Fills beans from request parameters and prepares names and values for SQL and display.
 */
public class BeanUtils
{
    private static Category s_log = Category.getInstance(BeanUtils.class);

    /**
     * Sets each writable bean property that has a request parameter of the same name, and the
     * cells of a table (see setTableCellValue). A value that does not convert to the property's
     * type is put in errors under the property name.
     */
    public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
    {
        if (bean == null)
            return;
        PropertyDescriptor[] props;
        try
        {
            props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        }
        catch (IntrospectionException e)
        {
            s_log.error(e, e);
            return;
        }
        for (int i = 0; i < props.length; i++)
        {
            Method setter = props[i].getWriteMethod();
            String name = props[i].getName();
            // Properties that have no setter, or no parameter in the request, keep their current
            // values.
            if (setter == null || request.getParameter(name) == null)
                continue;
            Class type = props[i].getPropertyType();
            try
            {
                // A String[] property receives all values of a repeated parameter. Every other
                // type receives the first value, converted.
                Object value = type.isArray() && type.getComponentType() == String.class
                    ? (Object)request.getParameterValues(name)
                    : convert(request.getParameter(name), type);
                // A single-element array is passed because invoke takes the setter's arguments as
                // an array.
                setter.invoke(bean, new Object[] { value });
            }
            catch (NumberFormatException e)
            {
                if (errors != null)
                    errors.put(name, request.getParameter(name));
            }
            catch (Exception e)
            {
                // Unsupported property types, which make convert throw IllegalArgumentException,
                // end up here and are logged, not added to errors.
                s_log.error(e, e);
            }
        }
        // Table cell parameters are handled only after the plain properties have been set.
        if (bean instanceof TableUIDataSource)
            setTableCellValues(bean, request, errors);
    }

    /** A table takes each cell parameter, "tableId:column:row", as setTableCellValue does. */
    private static void setTableCellValues(Object bean, HttpServletRequest request, Hashtable errors)
    {
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();)
        {
            String name = (String)names.nextElement();
            // Only names with exactly three colon-separated parts are treated as cells. An
            // exception from one cell is logged and does not stop the loop over the others.
            if (name.split(":").length != 3)
                continue;
            try
            {
                setTableCellValue(bean, name, request.getParameter(name), errors);
            }
            catch (Exception e)
            {
                s_log.error(e, e);
            }
        }
    }

    /**
     * Sets one table cell from a parameter named "tableId:property:row" through the bean's
     * indexed property setter, set&lt;Property&gt;(int row, value), or from "tableId:column:row"
     * through a table's setDataAt.
     */
    public static void setTableCellValue(Object bean, String paramName, String value, Hashtable errors)
        throws IntrospectionException, InvocationTargetException, IllegalAccessException
    {
        String[] parts = paramName.split(":");
        if (parts.length < 3)
            return;
        PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < props.length; i++)
        {
            // The second part of the name selects an indexed property. The first part, the table
            // id, is not checked.
            if (!(props[i] instanceof IndexedPropertyDescriptor) || !props[i].getName().equals(parts[1]))
                continue;
            IndexedPropertyDescriptor prop = (IndexedPropertyDescriptor)props[i];
            // A matching property that cannot be written ends the call here, without falling back
            // to setDataAt.
            if (prop.getIndexedWriteMethod() == null)
                return;
            try
            {
                // A row or value that fails to parse is recorded under the full parameter name,
                // for example "t:salary:3".
                Integer row = Integer.valueOf(parts[2]);
                prop.getIndexedWriteMethod().invoke(bean, new Object[] { row, convert(value, prop.getIndexedPropertyType()) });
            }
            catch (NumberFormatException e)
            {
                if (errors != null)
                    errors.put(paramName, value);
            }
            return;
        }
        // This is reached only when no indexed property has the name in the second part.
        setTableCell(bean, parts, value);
    }

    /**
     * A table without an indexed property of the name takes the cell by column number,
     * "tableId:column:row", row counted from the first row shown, through its setDataAt.
     */
    private static void setTableCell(Object bean, String[] parts, String value)
        throws InvocationTargetException, IllegalAccessException
    {
        if (!(bean instanceof TableUIDataSource))
            return;
        Method setter;
        try
        {
            setter = bean.getClass().getMethod("setDataAt", new Class[] { int.class, int.class, Object.class });
        }
        catch (NoSuchMethodException e)
        {
            return;
        }
        try
        {
            int column = Integer.parseInt(parts[1]);
            // The row in the parameter is relative to the visible page. With first visible row 20,
            // "t:2:3" writes row 23, column 2. The value is passed as a String, not converted.
            int row = Integer.parseInt(parts[2]) + ((TableUIDataSource)bean).getIndexOfFirstVisibleRow();
            setter.invoke(bean, new Object[] { Integer.valueOf(row), Integer.valueOf(column), value });
        }
        catch (NumberFormatException e)
        {
            // not a cell given by column number
        }
    }

    private static Object convert(String value, Class type)
    {
        // Numeric text is trimmed before parsing, so " 42 " gives 42. Boolean.valueOf never fails:
        // any text other than "true", in any case, gives false.
        if (type == String.class || type == Object.class)
            return value;
        if (type == int.class || type == Integer.class)
            return Integer.valueOf(value.trim());
        if (type == long.class || type == Long.class)
            return Long.valueOf(value.trim());
        if (type == double.class || type == Double.class)
            return Double.valueOf(value.trim());
        if (type == float.class || type == Float.class)
            return Float.valueOf(value.trim());
        if (type == short.class || type == Short.class)
            return Short.valueOf(value.trim());
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(value.trim());
        throw new IllegalArgumentException(type.getName());
    }

    /**
     * Encloses a name in double quotes, as a quoted SQL identifier.
     */
    public static String addQuotes(String name)
    {
        if (name == null)
            return null;
        // For example, EMP becomes "EMP", and null is returned as null.
        return "\"" + name + "\"";
    }

    /**
     * Doubles each single quote, for a value placed in a SQL string literal.
     */
    public static String escapeQuote(String value)
    {
        if (value == null)
            return null;
        // For example, O'Brien becomes O''Brien.
        return value.replace("'", "''");
    }

    /**
     * The form of a value that goes inside a SQL string literal.
     */
    public static String prepForSQL(String value)
    {
        return escapeQuote(value);
    }

    /**
     * The display form of a value kept in its SQL form (prepForSQL undone).
     */
    public static String prepForDisplay(String value)
    {
        if (value == null)
            return null;
        // This reverses escapeQuote: O''Brien becomes O'Brien.
        return value.replace("''", "'");
    }
}
