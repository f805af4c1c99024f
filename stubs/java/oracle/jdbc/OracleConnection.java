package oracle.jdbc;

import java.sql.Connection;

/**
 * Stand-in for the vendor's JDBC connection extension. The stand-in database hands it out over
 * an H2 connection (oracle.sysman.util.jdbc.OracleProxy).
 */
public interface OracleConnection extends Connection
{
}
