package oracle.sql;

import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Stand-in for the vendor's character large object, over a JDBC Clob of the stand-in database.
 * The stand-in database makes no temporary LOBs.
 */
public class CLOB
{
    private final Clob m_clob;

    public CLOB(Clob clob)
    {
        m_clob = clob;
    }

    public Reader getCharacterStream() throws SQLException
    {
        return m_clob.getCharacterStream();
    }

    /**
     * Always 8192 here; the vendor's CLOB returns the LOB's chunk size.
     */
    public int getChunkSize() throws SQLException
    {
        return 8192;
    }

    public boolean isTemporary() throws SQLException
    {
        return false;
    }

    public void freeTemporary() throws SQLException
    {
        m_clob.free();
    }
}
