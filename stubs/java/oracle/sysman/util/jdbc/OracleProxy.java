package oracle.sysman.util.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;

/**
 * Part of the stand-in database: gives the vendor's JDBC extensions (OracleConnection,
 * OraclePreparedStatement, OracleCallableStatement, OracleResultSet) over H2's own objects. Each
 * JDBC call goes to the H2 object; the statements and result sets it returns come back wrapped.
 */
public class OracleProxy implements InvocationHandler
{
    private final Object m_target;

    private OracleProxy(Object target)
    {
        m_target = target;
    }

    public static OracleConnection wrap(Connection conn)
    {
        return (OracleConnection)proxy(conn, OracleConnection.class);
    }

    private static Object proxy(Object target, Class type)
    {
        return Proxy.newProxyInstance(OracleProxy.class.getClassLoader(), new Class[] { type },
                                      new OracleProxy(target));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (name.equals("getNUMBER"))
        {
            BigDecimal value = ((ResultSet)m_target).getBigDecimal(((Integer)args[0]).intValue());
            return value == null ? null : new NUMBER(value);
        }
        if (name.equals("setNUMBER"))
        {
            ((PreparedStatement)m_target).setBigDecimal(((Integer)args[0]).intValue(),
                args[1] == null ? null : ((NUMBER)args[1]).bigDecimalValue());
            return null;
        }
        if (name.equals("getCLOB"))
        {
            Clob clob = ((CallableStatement)m_target).getClob(((Integer)args[0]).intValue());
            return clob == null ? null : new CLOB(clob);
        }
        Object result;
        try
        {
            result = method.invoke(m_target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
        if (result instanceof CallableStatement)
            return proxy(result, OracleCallableStatement.class);
        if (result instanceof PreparedStatement)
            return proxy(result, OraclePreparedStatement.class);
        if (result instanceof Statement)
            return proxy(result, Statement.class);
        if (result instanceof ResultSet)
            return proxy(result, OracleResultSet.class);
        return result;
    }
}
