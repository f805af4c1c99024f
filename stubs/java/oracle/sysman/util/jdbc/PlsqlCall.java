package oracle.sysman.util.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in database: one call of a package procedure in a PL/SQL block (PlsqlBlock),
 * as its stand-in gets it. An argument is found by its name, when the block names it, or else by
 * its position (from 1); OUT parameters are set the same way.
 */
public class PlsqlCall
{
    private final Connection m_conn;
    private final String m_package;
    private final String m_procedure;
    private final List m_names;
    private final List m_values;
    private final Map m_outs = new HashMap();

    PlsqlCall(Connection conn, String pkg, String procedure, List names, List values)
    {
        m_conn = conn;
        m_package = pkg;
        m_procedure = procedure;
        m_names = names;
        m_values = values;
    }

    public Connection getConnection()
    {
        return m_conn;
    }

    /** The connection's user, upper case, as the database names its schemas. */
    public String getUser() throws SQLException
    {
        return m_conn.getMetaData().getUserName().toUpperCase();
    }

    public String getPackage()
    {
        return m_package;
    }

    public String getProcedure()
    {
        return m_procedure;
    }

    private int index(String name, int position)
    {
        int index = m_names.indexOf(name.toLowerCase());
        if (index < 0 && position > 0 && position <= m_names.size() && m_names.get(position - 1) == null)
            index = position - 1;
        return index;
    }

    /** The parameter's value, or null when the call leaves it out. */
    public Object get(String name, int position)
    {
        int index = index(name, position);
        return index < 0 ? null : m_values.get(index);
    }

    public String getString(String name, int position)
    {
        Object value = get(name, position);
        return value == null ? null : value.toString();
    }

    /** Runs an INSERT, UPDATE or DELETE on the connection with the values bound in order; the count of rows. */
    public int update(String sql, Object[] values) throws SQLException
    {
        PreparedStatement ps = m_conn.prepareStatement(sql);
        try
        {
            for (int i = 0; i < values.length; i++)
                ps.setObject(i + 1, values[i]);
            return ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    /** Sets the value of an OUT parameter that the call passes. */
    public void setOut(String name, int position, Object value)
    {
        int index = index(name, position);
        if (index >= 0)
            m_outs.put(Integer.valueOf(index), value);
    }

    boolean hasOut(int index)
    {
        return m_outs.containsKey(Integer.valueOf(index));
    }

    Object getOut(int index)
    {
        return m_outs.get(Integer.valueOf(index));
    }

    /** The arguments as the block passes them: name =&gt; value, or the value alone. */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < m_values.size(); i++)
        {
            if (i > 0)
                text.append(", ");
            if (m_names.get(i) != null)
                text.append(m_names.get(i)).append(" => ");
            text.append(m_values.get(i));
        }
        return text.toString();
    }
}
