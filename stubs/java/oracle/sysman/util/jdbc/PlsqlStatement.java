package oracle.sysman.util.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;

/**
 * Part of the stand-in database: the statement (callable or prepared) of an anonymous PL/SQL
 * block, which the stand-in runs itself (PlsqlBlock) instead of H2. It keeps the values bound;
 * after execute the return values and OUT values are read back with getInt, getString, getObject
 * (a REF_CURSOR is a result set) and getCLOB.
 * executeQuery gives an empty result set.
 */
public class PlsqlStatement implements InvocationHandler
{
    private final PlsqlBlock m_block;
    private final Connection m_conn;
    private final Connection m_owner;
    private final Map m_binds = new HashMap();
    private final Map m_outs = new HashMap();
    private boolean m_closed = false;
    private boolean m_wasNull = false;

    private PlsqlStatement(PlsqlBlock block, Connection conn, Connection owner)
    {
        m_block = block;
        m_conn = conn;
        m_owner = owner;
    }

    /** The block's statement over the H2 connection conn; owner is the connection handed out. */
    public static OracleCallableStatement create(String sql, Connection conn, Connection owner) throws SQLException
    {
        return (OracleCallableStatement)Proxy.newProxyInstance(PlsqlStatement.class.getClassLoader(),
            new Class[] { OracleCallableStatement.class }, new PlsqlStatement(new PlsqlBlock(sql), conn, owner));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // After close only the flag changes and later calls still run, unlike a JDBC statement,
        // which throws SQLException on most calls once it is closed.
        String name = method.getName();
        Integer index = args != null && args.length > 0 && args[0] instanceof Integer ? (Integer)args[0] : null;
        if (name.equals("setNull"))
            m_binds.put(index, null);
        else if (name.equals("setNUMBER"))
            m_binds.put(index, args[1] == null ? null : ((NUMBER)args[1]).bigDecimalValue());
        else if (name.startsWith("set") && index != null && args.length >= 2)
            m_binds.put(index, args[1]);
        else if (name.equals("clearParameters"))
            m_binds.clear();
        else if (name.equals("execute") || name.equals("executeUpdate") || name.equals("executeQuery"))
        {
            m_outs.clear();
            // No query timeout ever applies, since setQueryTimeout is taken and ignored, unlike a
            // JDBC statement, which tries to cancel a run that outlasts it.
            m_block.run(m_conn, m_binds, m_outs);
            if (name.equals("executeQuery"))
            {
                Statement stmt = m_conn.createStatement();
                return OracleProxy.wrapResultSet(stmt.executeQuery("SELECT 1 FROM dual WHERE 1 = 0"));
            }
            return name.equals("execute") ? (Object)Boolean.FALSE : (Object)Integer.valueOf(0);
        }
        else if (name.startsWith("get") && index != null && args.length == 1)
            return out(name, index);
        else if (name.equals("wasNull"))
            return Boolean.valueOf(m_wasNull);
        else if (name.equals("close"))
            m_closed = true;
        else if (name.equals("isClosed"))
            return Boolean.valueOf(m_closed);
        else if (name.equals("getConnection"))
            return m_owner;
        else if (name.equals("getUpdateCount"))
            return Integer.valueOf(-1);
        else if (name.equals("getMoreResults"))
            return Boolean.FALSE;
        else if (name.equals("equals"))
            return Boolean.valueOf(proxy == args[0]);
        else if (name.equals("hashCode"))
            return Integer.valueOf(System.identityHashCode(proxy));
        else if (!name.equals("registerOutParameter") && !name.equals("setQueryTimeout") && !name.equals("setEscapeProcessing") && !name.equals("setFetchSize")
                 && !name.equals("clearWarnings") && !name.equals("getWarnings") && !name.equals("getResultSet"))
            throw new SQLFeatureNotSupportedException("stand-in database: " + name + " on a PL/SQL block");
        return null;
    }

    /** An OUT value read back as the getter asks for it: getObject, getString, getInt or getCLOB. */
    private Object out(String getter, Integer index) throws SQLException
    {
        // An OUT value is read whether or not registerOutParameter was called, since registration
        // is ignored here, unlike JDBC, where OUT parameters must be registered before execute.
        Object value = m_outs.get(index);
        m_wasNull = value == null;
        if (getter.equals("getObject"))
            return value instanceof ResultSet ? OracleProxy.wrapResultSet((ResultSet)value) : value;
        if (getter.equals("getString"))
            return value == null ? null : value.toString();
        if (getter.equals("getInt"))
            return Integer.valueOf(value == null ? 0 : new BigDecimal(value.toString()).intValue());
        if (getter.equals("getCLOB") && (value == null || value instanceof String))
        {
            Clob clob = value == null ? null : m_conn.createClob();
            if (clob != null)
                clob.setString(1, (String)value);
            return clob == null ? null : new CLOB(clob);
        }
        throw new SQLFeatureNotSupportedException("stand-in database: " + getter + " on a PL/SQL block");
    }
}
