package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.NUMBER;

/**
 * Stand-in for the vendor's JDBC result set extension, given over an H2 result set
 * (oracle.sysman.util.jdbc.OracleProxy).
 */
public interface OracleResultSet extends ResultSet
{
    public NUMBER getNUMBER(int columnIndex) throws SQLException;
}
