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
import java.sql.Types;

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
 * An anonymous PL/SQL block goes to the stand-in's own block runner (PlsqlStatement), other SQL
 * through OracleSqlRewriter to H2. Read as a string, a RAW column gives its bytes in upper-case hex
 * and a NUMBER its plain digits (100, not 1E+2), as the vendor's driver gives them.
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

    static OracleResultSet wrapResultSet(ResultSet rs)
    {
        return (OracleResultSet)proxy(rs, OracleResultSet.class);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name = method.getName();
        if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("prepare")
            || (name.startsWith("execute") || name.equals("addBatch")) && m_target instanceof Statement))
        {
            String sql = (String)args[0];
            if (PlsqlBlock.isBlock(sql) && m_target instanceof Connection)
                return PlsqlStatement.create(sql, (Connection)m_target, (Connection)proxy);
            if (PlsqlBlock.isBlock(sql) && !name.equals("addBatch"))
            {
                OracleCallableStatement block = PlsqlStatement.create(sql, ((Statement)m_target).getConnection(), null);
                if (name.equals("executeQuery"))
                    return block.executeQuery();
                return name.equals("execute") ? (Object)Boolean.valueOf(block.execute()) : (Object)Integer.valueOf(block.executeUpdate());
            }
            args[0] = OracleSqlRewriter.rewrite(sql);
        }
        if (name.equals("getString") && m_target instanceof ResultSet)
        {
            ResultSet rs = (ResultSet)m_target;
            int column = args[0] instanceof Integer ? ((Integer)args[0]).intValue() : rs.findColumn((String)args[0]);
            int type = rs.getMetaData().getColumnType(column);
            if (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY)
            {
                byte[] bytes = rs.getBytes(column);
                if (bytes == null)
                    return null;
                StringBuffer hex = new StringBuffer();
                for (int i = 0; i < bytes.length; i++)
                    hex.append(String.format("%02X", new Object[] { Integer.valueOf(bytes[i] & 0xff) }));
                return hex.toString();
            }
            if (type == Types.NUMERIC || type == Types.DECIMAL)
            {
                BigDecimal number = rs.getBigDecimal(column);
                return number == null ? null : number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
            }
        }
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
        // Oracle's driver returns an OracleStatement from createStatement. This stub proxies a
        // plain statement as java.sql.Statement only, so a cast of it to OracleStatement fails
        // here.
        if (result instanceof Statement)
            return proxy(result, Statement.class);
        if (result instanceof ResultSet)
            return proxy(result, OracleResultSet.class);
        return result;
    }
}
