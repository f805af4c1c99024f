/*
 * Fills a GranteeAttributes from the dba_* dictionary views, one query per list, as the flag bits
 * choose; the two-argument form reads all five lists. Each block clears its list, queries by
 * grantee name and turns YES columns into booleans, so lists not chosen keep what they held. One
 * statement and one result set variable are shared across blocks: each is closed when its block
 * ends, and the last one is closed in finally.
 */
package oracle.sysman.emo.adm.security;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the roles and privileges granted to the grantee named in GranteeAttributes from the
 * dictionary. The flags (Grantee.ROLES_INIT, ...) choose the lists; each list read is replaced.
 */
public class GranteeInitializer extends EMObjectInitializer
{
  /**
   * Created lazily on the first getInstance call and reused after that.
   */
  private static GranteeInitializer s_instance = null;

  /**
   * The five list flags ORed together, used when no flags are given.
   */
  private static final int ALL = Grantee.ROLES_INIT | Grantee.SYS_PRIVS_INIT | Grantee.OBJ_PRIVS_INIT
    | Grantee.COLUMN_PRIVS_INIT | Grantee.CONSUMER_GROUP_PRIVS_INIT;

  public static GranteeInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new GranteeInitializer();
    return s_instance;
  }

  public void initialize(Attributes attrs, EMConnection conn) throws AdminObjectException
  {
    initialize(attrs, conn, ALL);
  }

  /**
   * For example, flags = Grantee.ROLES_INIT | Grantee.SYS_PRIVS_INIT runs only the roles and
   * system privilege blocks and leaves the other three lists as they were.
   */
  public void initialize(Attributes attrs, EMConnection conn, int flags) throws AdminObjectException
  {
    GranteeAttributes grantee = (GranteeAttributes) attrs;
    PreparedStatement statement = null;
    ResultSet resultSet = null;
    try
    {
      if ((flags & Grantee.ROLES_INIT) != 0)
      {
        // Cleared before the query, so a reread replaces the list rather than adding to it; if the
        // query fails, the list is left empty or partial.
        grantee.roleList.clear();
        statement = conn.prepareStatement("SELECT granted_role, admin_option, default_role FROM sys.dba_role_privs WHERE grantee = ? ORDER BY 1");
        statement.setString(1, grantee.name);
        resultSet = statement.executeQuery();
        while (resultSet.next())
        {
          RoleItem item = new RoleItem();
          item.name = resultSet.getString(1);
          // Any value other than YES, null included, gives false.
          item.isAdmin = "YES".equals(resultSet.getString(2));
          item.isDefault = "YES".equals(resultSet.getString(3));
          grantee.roleList.add(item);
        }
        // Closed here so the next block can reuse the two variables.
        JDBCUtil.close(statement, resultSet);
      }
      if ((flags & Grantee.SYS_PRIVS_INIT) != 0)
      {
        grantee.sysPrivList.clear();
        statement = conn.prepareStatement("SELECT privilege, admin_option FROM sys.dba_sys_privs WHERE grantee = ? ORDER BY 1");
        statement.setString(1, grantee.name);
        resultSet = statement.executeQuery();
        while (resultSet.next())
        {
          SysPriv priv = new SysPriv();
          priv.name = resultSet.getString(1);
          priv.isAdmin = "YES".equals(resultSet.getString(2));
          grantee.sysPrivList.add(priv);
        }
        JDBCUtil.close(statement, resultSet);
      }
      if ((flags & Grantee.OBJ_PRIVS_INIT) != 0)
      {
        grantee.objPrivList.clear();
        // Sorted by owner, then table, then privilege.
        statement = conn.prepareStatement("SELECT privilege, owner, table_name, grantable FROM sys.dba_tab_privs WHERE grantee = ? ORDER BY 2, 3, 1");
        statement.setString(1, grantee.name);
        resultSet = statement.executeQuery();
        while (resultSet.next())
        {
          ObjPriv priv = new ObjPriv();
          priv.name = resultSet.getString(1);
          priv.schemaName = resultSet.getString(2);
          priv.objectName = resultSet.getString(3);
          priv.isGrantable = "YES".equals(resultSet.getString(4));
          grantee.objPrivList.add(priv);
        }
        JDBCUtil.close(statement, resultSet);
      }
      if ((flags & Grantee.COLUMN_PRIVS_INIT) != 0)
      {
        grantee.columnPrivList.clear();
        // Sorted by owner, table and column, then privilege.
        statement = conn.prepareStatement("SELECT privilege, owner, table_name, column_name, grantable FROM sys.dba_col_privs WHERE grantee = ? ORDER BY 2, 3, 4, 1");
        statement.setString(1, grantee.name);
        resultSet = statement.executeQuery();
        while (resultSet.next())
        {
          ColumnPriv priv = new ColumnPriv();
          priv.name = resultSet.getString(1);
          priv.schemaName = resultSet.getString(2);
          priv.objectName = resultSet.getString(3);
          priv.columnName = resultSet.getString(4);
          priv.isGrantable = "YES".equals(resultSet.getString(5));
          grantee.columnPrivList.add(priv);
        }
        JDBCUtil.close(statement, resultSet);
      }
      if ((flags & Grantee.CONSUMER_GROUP_PRIVS_INIT) != 0)
      {
        grantee.consumerGroupPrivList.clear();
        // This last block's statement is closed only by the finally below.
        statement = conn.prepareStatement("SELECT granted_group, grant_option, initial_group FROM sys.dba_rsrc_consumer_group_privs WHERE grantee = ? ORDER BY 1");
        statement.setString(1, grantee.name);
        resultSet = statement.executeQuery();
        while (resultSet.next())
        {
          ConsumerGroupPriv priv = new ConsumerGroupPriv();
          priv.groupName = resultSet.getString(1);
          priv.isGrantable = "YES".equals(resultSet.getString(2));
          priv.isInitialGroup = "YES".equals(resultSet.getString(3));
          grantee.consumerGroupPrivList.add(priv);
        }
      }
    }
    catch (SQLException e)
    {
      // Wraps any SQL failure with the grantee's name and the driver's message; lists already read
      // keep their rows.
      throw new AdminObjectException("Failed to initialize grantee " + grantee.name + ": " + e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }
  }
}
