package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.NUMBER;

/**
 * Stand-in for the vendor's JDBC prepared statement extension, given over an H2 statement
 * (oracle.sysman.util.jdbc.OracleProxy).
 */
public interface OraclePreparedStatement extends PreparedStatement
{
    public void setNUMBER(int parameterIndex, NUMBER value) throws SQLException;
}
