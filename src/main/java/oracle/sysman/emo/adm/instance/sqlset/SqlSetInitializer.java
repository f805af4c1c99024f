package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Static loaders that fill a SqlSet model from dictionary views. SQL errors are logged and
 * swallowed, except that deleteSTS also returns the message.
 */
public class SqlSetInitializer
{
  public static final short ERROR_FALSE = 0;
  public static final short ERROR_TRUE = 1;

  private static Category s_log = Category.getInstance("em.db.adm.inst.sqlset");
  
  /**
   * Upper bound on STS content rows read per query. It is also used as the JDBC fetch size.
   */
  private static final int MAX_ROWS = 2000;


  /**
  *    Initializes the model for all info.
  *
  *    @param sqlSet    The model to initialize
  *    @param connection  oracle database connection
  */
  public static void initialize ( SqlSet sqlSet, EMConnection connection )
  {
    initializeSqlSets(sqlSet, connection);
  }

  /**
  *    Initialize the Available Sql Tuning Sets
  *
  *    @param sqlSet    The model to initialize
  *    @param connection  oracle database connection
  */
  private static void initializeSqlSets ( SqlSet sqlSet, EMConnection connection )
  {
    PreparedStatement ps = null;
    ResultSet rs = null;

    try
    {
      // A null connection is turned into an SQLException so it takes the same logged path as a
      // database error, and the finally block still runs.
      if (connection == null) throw new SQLException ();

      String query = SqlSetSQLList.getSqlSets;

      ps = connection.prepareStatement(query);

      rs = ps.executeQuery();

      // Each row is appended to m_sqlsets. The list is not cleared here, so repeated calls
      // accumulate rows.
      while (rs.next())
      {
        initializeSqlSets( rs, sqlSet.m_sqlsets );
      }
    }
    catch(SQLException e)
    {
     s_log.error(e,e);
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }

  /**
  *    Initialize the Available Sql Tuning Sets - helper method.
  *
  *    @param rs      A results set
  *    @param results  The result set to add the results from the query
  */
  public static void initializeSqlSets ( ResultSet rs, ArrayList results )
  {
    try
    {
      // Each column goes to its 1-based JDBC index minus one, e.g. COLUMN_ID 6 lands in row[5].
      Object[] row = new Object[SqlSetSQLList.COLUMN_SIZE];

      String name = rs.getString(SqlSetSQLList.COLUMN_NAME);
      String owner = rs.getString(SqlSetSQLList.COLUMN_OWNER);
      // Null owner and description become "" so these slots never hold null. The two timestamps
      // can still be null.
      if(owner == null)
         owner = "";
      String description = rs.getString(SqlSetSQLList.COLUMN_DESCRIPTION);
      if(description == null)
        description = "";
      Timestamp created = rs.getTimestamp(SqlSetSQLList.COLUMN_CREATED);
      Timestamp lastModified = rs.getTimestamp(SqlSetSQLList.COLUMN_LAST_MODIFIED);
      // getInt returns 0 for a NULL id.
      Integer id = new Integer(rs.getInt(SqlSetSQLList.COLUMN_ID));

      row[SqlSetSQLList.COLUMN_NAME-1] = name;
      row[SqlSetSQLList.COLUMN_OWNER-1] = owner;
      row[SqlSetSQLList.COLUMN_DESCRIPTION-1] = description;
      row[SqlSetSQLList.COLUMN_CREATED-1] = created;
      row[SqlSetSQLList.COLUMN_LAST_MODIFIED-1] = lastModified;
      row[SqlSetSQLList.COLUMN_ID-1] = id;

      results.add(row);
    }
    catch (SQLException e)
    {
      s_log.error(e,e);
    }
  }

// Content of STS Part

  /**
   *    Initialize the STS Content based on the input STS ID
   *
   *    @param sqlSet    The model to initialize
   *    @param connection  oracle database connection
   */
  public static void initializeSTSContent ( SqlSet sqlSet, EMConnection connection )
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    
    try
    {
      if (connection == null) throw new SQLException ();
      
      String query = SqlSetSQLList.getSTSContent;
      
      ps = connection.prepareStatement(query);
      ps.setInt(1, sqlSet.getSelectedID());
      
      // only get top 2000 sql during query
      ps.setFetchSize(MAX_ROWS);
      
      rs = ps.executeQuery();
      
      // Cleared only after the query executes, so a failure in prepare or execute leaves the
      // previous content in place.
      sqlSet.m_STSContent.clear();
      
      int count = 0;
      
      // At most MAX_ROWS rows are added. rs.next() is evaluated before the count test.
      while (rs.next() && count++<MAX_ROWS)
      {
        initializeSTSContent( rs, sqlSet.m_STSContent );
      }
    }
    catch(SQLException e)
    {
     s_log.error(e,e);
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
  }
  
  
  /**
   *    Initialize the STS Content - helper method.
   *
   *    @param rs      A results set
   *    @param results  The result set to add the results from the query
   */
  public static void initializeSTSContent ( ResultSet rs, ArrayList results )
  {
    try
    {
      Object[] row = new Object[SqlSetSQLList.STSCONTENT_SIZE];

      Clob sqlText = rs.getClob(SqlSetSQLList.STSCONTENT_SQL_TEXT);
      String userName = rs.getString(SqlSetSQLList.STSCONTENT_USER_NAME);
      if(userName == null)
        userName = "";
      
      // convert microseconds to seconds
      Double elapsedTime = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_ELAPSED_TIME)/1000000);
      // Same scaling as elapsed time, e.g. 1,500,000 microseconds becomes 1.5 seconds.
      Double cpuTime = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_CPU_TIME)/1000000);

      // getDouble returns 0 for NULL, so missing statistics show as 0.
      Double executions = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_EXECUTIONS));
      Double  optimizerCost = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_OPTIMIZER_COST));

      String sqlModule= rs.getString(SqlSetSQLList.STSCONTENT_MODULE);
      if (sqlModule == null)
        sqlModule = "";

      Double bufferGets = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_BUFFER_GETS));
      Double diskReads = new Double(rs.getDouble(SqlSetSQLList.STSCONTENT_DISK_READS));

      String sqlId= rs.getString(SqlSetSQLList.STSCONTENT_SQL_ID);
      
      // Clob positions start at 1. The first 60 characters are kept and "..." is appended
      // regardless of the text's length.
      row[SqlSetSQLList.STSCONTENT_SQL_TEXT-1] = sqlText.getSubString(1,60)+"...";
      row[SqlSetSQLList.STSCONTENT_USER_NAME-1] = userName;
      row[SqlSetSQLList.STSCONTENT_ELAPSED_TIME-1] 
                                        = elapsedTime;
      row[SqlSetSQLList.STSCONTENT_CPU_TIME-1] = cpuTime;
      row[SqlSetSQLList.STSCONTENT_EXECUTIONS-1] = executions;
      row[SqlSetSQLList.STSCONTENT_OPTIMIZER_COST-1] = optimizerCost;
      row[SqlSetSQLList.STSCONTENT_MODULE-1] = sqlModule;
      row[SqlSetSQLList.STSCONTENT_BUFFER_GETS-1] 
                                          = bufferGets;
      row[SqlSetSQLList.STSCONTENT_DISK_READS-1] = diskReads;
      row[SqlSetSQLList.STSCONTENT_SQL_ID-1] = sqlId;

      results.add(row);
    }
    catch (SQLException e)
    {
      s_log.error(e,e);
    }
  }

  /**
   * Delete a stored STS from database, the following pl/sql is used:
   * begin DBMS_SQLTUNE.DROP_SQLSET(sqlset_name => :name, sqlset_owner => :owner); end;
   *
   * @param sqlSet     Model details of the STS to be deleted
   * @param connection  oracle database connection
   * @return any error message, null if OK
   */
  public static String deleteSTS ( SqlSet sqlSet, EMConnection connection )
    {
    OracleCallableStatement  cstmt = null;
    String returnMessage = null;
    
    try
      {
      if (connection == null) throw new SQLException ();
      
      // Oracle 10gR2 uses an extra parameter (sqlset_owner)
      String sqlStatement;
      // Before 10.2, DROP_SQLSET takes no owner. The statement chosen here and the binds below
      // must agree.
      if (connection.isVersionEqualOrHigher("10.2.0.0.0"))
        sqlStatement = SqlSetSQLList.deleteSTS;
      else
        sqlStatement = SqlSetSQLList.deleteSTS_PRE10gR2;
      
      cstmt = (OracleCallableStatement)connection.prepareCall(sqlStatement);
      
      int index = 1;
      cstmt.setString(index++, sqlSet.getSelectedName());
      // The same version test decides whether the second placeholder exists and is bound.
      if (connection.isVersionEqualOrHigher("10.2.0.0.0"))
        cstmt.setString(index++, sqlSet.getSelectedOwner());
      
      cstmt.execute();
      }
      catch (SQLException e)
      {
        s_log.error(e,e);
        // A null return means the drop succeeded. Otherwise the caller gets the database message.
        returnMessage = e.getMessage();
      }
      finally
      {
      JDBCUtil.close(cstmt);
      }
      
      return returnMessage;
  }

}
