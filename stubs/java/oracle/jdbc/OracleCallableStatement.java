package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;

/**
 * Stand-in for the vendor's JDBC callable statement extension, given over an H2 statement
 * (oracle.sysman.util.jdbc.OracleProxy).
 */
public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement
{
    public CLOB getCLOB(int parameterIndex) throws SQLException;
}
