/*
 * Models a database user or role whose granted roles, system, object, column and consumer-group
 * privileges live in the GranteeAttributes returned by getCurrentAttributes. The grant and revoke
 * methods edit those lists in memory, and the getAllGranted methods return them. The
 * getAllGrantable methods and getAllConsumerGroups each query the connection the first time they
 * are called and cache the list in a field until revert clears it. The rest converts the name
 * between display and SQL forms, checks the database version and options, validates the name,
 * drops the object after a failed commit and reloads privileges after a commit.
 */
package oracle.sysman.emo.adm.security;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.security.user.User;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

public abstract class Grantee extends DBObject
{
  /**
   * These are bit flags for initialize, each a distinct power of two so they can be combined;
   * postCommitRefresh passes 64 and 128 directly.
   */
  public static final int GENERAL_INIT = 1;
  public static final int ROLES_INIT = 16;
  public static final int SYS_PRIVS_INIT = 32;
  public static final int OBJ_PRIVS_INIT = 64;
  public static final int COLUMN_PRIVS_INIT = 128;
  public static final int CONSUMER_GROUP_PRIVS_INIT = 256;
  public static final int XDB_RES_PRIVS_INIT = 512;
  public boolean encryptPassword = true;
  /**
   * A null cache means not yet loaded; the getAllGrantable methods fill these and revert clears
   * them.
   */
  private RoleItemList grantableRoles = null;
  private SysPrivList grantableSysPrivs = null;
  private ConsumerGroupPrivList consumerGroups = null;
  private String AQ_TYPE_ACCESS = "AQ TYPE ACCESS";
  public String selectedSchemaObjectName = "";
  private EMConnection m_repConn = null;
  private String m_blGuid = null;
  private int m_blVersion = -1;

  public void initializeAll()
    throws AdminObjectException
  {
    // A grantee still being created has nothing in the database to load yet.
    if (!isCreating())
    {
      initialize();
    }
  }

  public void revert()
  {
    // Dropping the caches makes the next getAllGrantable or getAllConsumerGroups call query again.
    super.revert();
    this.encryptPassword = true;
    this.grantableRoles = null;
    this.grantableSysPrivs = null;
    this.consumerGroups = null;
    this.AQ_TYPE_ACCESS = "AQ TYPE ACCESS";
    this.selectedSchemaObjectName = "";
  }

  public RoleItemList getAllGrantedRoles()
  {
    return ((GranteeAttributes)getCurrentAttributes()).roleList;
  }

  public RoleItemList getAllGrantableRoles()
    throws AdminObjectException
  {
    // Every later call returns this same list object, so changes a caller makes to it are seen by
    // the others.
    if (this.grantableRoles != null)
    {
      return this.grantableRoles;
    }

    EMConnection connection = getEMConnection();

    PreparedStatement statement = null;
    ResultSet resultSet = null;
    RoleItem roleItem = null;

    // The list is assigned before the query runs, so after a failed query later calls return it as
    // it stands rather than querying again.
    this.grantableRoles = new RoleItemList();
    try
    {
      // Selects roles granted with admin option to the user or to an enabled session role, plus
      // every role when the session holds GRANT ANY ROLE; UNION removes duplicates.
      statement = connection.prepareStatement("SELECT granted_role FROM sys.dba_role_privs WHERE (grantee = user OR grantee IN (SELECT role FROM session_roles)) AND admin_option = 'YES' UNION SELECT role FROM sys.dba_roles, session_privs  WHERE privilege = 'GRANT ANY ROLE'");

      resultSet = statement.executeQuery();

      while (resultSet.next())
      {
        roleItem = new RoleItem();

        roleItem.name = resultSet.getString(1);

        // Each grantable role is offered as a default role without admin option.
        roleItem.isDefault = true;

        roleItem.isAdmin = false;

        this.grantableRoles.add(roleItem);
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed to initialize roles" + e.getMessage(), e);
    }
    finally {
      JDBCUtil.close(statement, resultSet);
    }

    return this.grantableRoles;
  }

  public void setSelectedSchemaObjectName(String selectedSchemaObjectName)
  {
    this.selectedSchemaObjectName = selectedSchemaObjectName;
  }

  public String getSelectedSchemaObjectName()
  {
    return this.selectedSchemaObjectName;
  }

  public SysPrivList getAllGrantableSysPrivs()
    throws AdminObjectException
  {
    if (this.grantableSysPrivs != null)
    {
      return this.grantableSysPrivs;
    }

    EMConnection connection = getEMConnection();

    PreparedStatement statement = null;
    ResultSet resultSet = null;
    SysPriv sysPriv = null;

    this.grantableSysPrivs = new SysPrivList();
    try
    {
      // Unions four sources: privileges held with admin option directly or through session roles,
      // every privilege when the session has GRANT ANY PRIVILEGE, and SYSDBA or SYSOPER when the
      // password-file entry for the user has that flag set.
      statement = connection.prepareStatement("SELECT privilege FROM sys.dba_sys_privs WHERE admin_option = 'YES' AND (grantee = user OR grantee IN (SELECT role FROM session_roles)) UNION SELECT sp1.privilege FROM sys.dba_sys_privs sp1, session_privs sp2 WHERE sp2.privilege = 'GRANT ANY PRIVILEGE' UNION SELECT DECODE(sysdba, 'TRUE', 'SYSDBA', NULL) FROM V$PWFILE_USERS WHERE username = user AND sysdba = 'TRUE' UNION SELECT DECODE(sysoper, 'TRUE', 'SYSOPER', NULL) FROM V$PWFILE_USERS WHERE username = user AND sysoper = 'TRUE'");

      resultSet = statement.executeQuery();

      while (resultSet.next())
      {
        sysPriv = new SysPriv();

        sysPriv.name = resultSet.getString(1);

        sysPriv.isAdmin = false;

        // on 8.0 databases, AQ TYPE ACCESS is inserted once, in sorted position
        if ((isDBVersionEqualTo("8.0")) && (this.AQ_TYPE_ACCESS.compareTo(sysPriv.name) < 0)
          && (this.grantableSysPrivs.isEmpty() || this.AQ_TYPE_ACCESS.compareTo(((SysPriv)this.grantableSysPrivs.lastElement()).name) > 0))
        {
          // The check relies on rows arriving in ascending order; for example, after "ALTER USER"
          // is stored, the row "AUDIT ANY" sorts after AQ TYPE ACCESS, so it is inserted just
          // before that row, and later rows fail the lastElement test.
          SysPriv aqTypeAccessPriv = new SysPriv();

          aqTypeAccessPriv.name = this.AQ_TYPE_ACCESS;

          aqTypeAccessPriv.isAdmin = false;

          this.grantableSysPrivs.add(aqTypeAccessPriv);
        }

        this.grantableSysPrivs.add(sysPriv);
      }
      // The first statement is closed before its variables are reused; the finally block closes
      // whichever statement they hold last.
      JDBCUtil.close(statement, resultSet);
      if (isVerWkspcInstalled()) {
        // Rows with no workspace and grantable 'YES' are appended after the list built above,
        // outside its sort order.
        statement = connection.prepareStatement("SELECT privilege FROM user_wm_privs WHERE workspace is null and grantable='YES'");

        resultSet = statement.executeQuery();

        while (resultSet.next())
        {
          sysPriv = new SysPriv();

          sysPriv.name = resultSet.getString(1);

          sysPriv.isAdmin = false;

          this.grantableSysPrivs.add(sysPriv);
        }
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed to initialize sys privs" + e.getMessage(), e);
    }
    finally {
      JDBCUtil.close(statement, resultSet);
    }

    return this.grantableSysPrivs;
  }

  public void commitErrors()
  {
    EMConnection connection = getEMConnection();
    try {
      if (isUserObject())
      {
        // The quoted name comes from getObjectName, the display form; a failure is printed and not
        // thrown.
        connection.executeDDL("DROP USER \"" + getObjectName() + "\"");
      }
      else
      {
        connection.executeDDL("DROP ROLE \"" + getObjectName() + "\"");
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public boolean isUserPUBLIC()
  {
    // It compares the stored name exactly, with case mattering.
    return "PUBLIC".equals(getName());
  }

  public ConsumerGroupPrivList getAllConsumerGroups()
    throws AdminObjectException
  {
    if (this.consumerGroups != null)
    {
      return this.consumerGroups;
    }

    EMConnection connection = getEMConnection();

    PreparedStatement statement = null;
    ResultSet resultSet = null;
    ConsumerGroupPriv consumerGroupPriv = null;

    this.consumerGroups = new ConsumerGroupPrivList();
    try
    {
      // UNIQUE and ORDER BY give each group once and in order; OTHER_GROUPS is then skipped.
      statement = connection.prepareStatement("SELECT UNIQUE consumer_group FROM sys.dba_rsrc_consumer_groups ORDER BY 1");

      resultSet = statement.executeQuery();

      while (resultSet.next())
      {
        if (resultSet.getString(1).equalsIgnoreCase("OTHER_GROUPS"))
          continue;
        consumerGroupPriv = new ConsumerGroupPriv();

        consumerGroupPriv.groupName = resultSet.getString(1);

        consumerGroupPriv.isGrantable = false;

        consumerGroupPriv.isInitialGroup = false;

        this.consumerGroups.add(consumerGroupPriv);
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed to initialize consumer grps" + e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }

    return this.consumerGroups;
  }

  public void objGranteePrivEnabled(ObjPriv priv)
  {
    GranteeAttributes attributes = (GranteeAttributes)getCurrentAttributes();

    attributes.objPrivsGrantables.addElement(priv);

    // The flag reflects only the most recently added privilege: 0 when it is grantable, 1 when
    // not.
    if (priv.isGrantable)
      attributes.granteeObjPrivEnabled = 0;
    else if (!priv.isGrantable)
      attributes.granteeObjPrivEnabled = 1;
  }

  public SysPrivList getAllGrantedSysPrivs()
  {
    return ((GranteeAttributes)getCurrentAttributes()).sysPrivList;
  }

  public ObjPrivList getAllGrantedObjPrivs()
  {
    return ((GranteeAttributes)getCurrentAttributes()).objPrivList;
  }

  public ColumnPrivList getAllGrantedColumnPrivs()
  {
    return ((GranteeAttributes)getCurrentAttributes()).columnPrivList;
  }

  public ConsumerGroupPrivList getAllGrantedConsumerGroupPrivs()
  {
    return ((GranteeAttributes)getCurrentAttributes()).consumerGroupPrivList;
  }

  public void grantSysPriv(SysPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).sysPrivList.insertElement(priv);
  }

  public void grantColumnPriv(ColumnPriv priv)
  {
    GranteeAttributes attributes = (GranteeAttributes)getCurrentAttributes();

    // A privilege missing its schema, object or column name is ignored without notice.
    if ((priv.schemaName == null) || (priv.objectName == null) || (priv.columnName == null)) {
      return;
    }

    attributes.columnPrivList.insertElement(priv);
  }

  public void grantObjPriv(ObjPriv priv)
  {
    GranteeAttributes attributes = (GranteeAttributes)getCurrentAttributes();

    if ((priv.schemaName == null) || (priv.objectName == null)) {
      return;
    }

    attributes.objPrivList.insertElement(priv);
  }

  public void grantRoleItem(RoleItem item)
  {
    ((GranteeAttributes)getCurrentAttributes()).roleList.insertElement(item);
  }

  public void grantConsumerGroupPriv(ConsumerGroupPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).consumerGroupPrivList.insertElement(priv);
  }

  public void revokeSysPriv(SysPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).sysPrivList.removeKey(priv);
  }

  public void revokeObjPriv(ObjPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).objPrivList.removeKey(priv);
  }

  public void revokeColumnPriv(ColumnPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).columnPrivList.removeKey(priv);
  }

  public void revokeRoleItem(RoleItem item)
  {
    ((GranteeAttributes)getCurrentAttributes()).roleList.removeKey(item);
  }

  public void printRoleList()
  {
    ((GranteeAttributes)getCurrentAttributes()).roleList.print();
  }

  public void revokeConsumerGroupPriv(ConsumerGroupPriv priv)
  {
    ((GranteeAttributes)getCurrentAttributes()).consumerGroupPrivList.removeKey(priv);
  }

  public String getShortObjPrivName(ObjPriv priv)
  {
    EMConnection connection = getEMConnection();

    PreparedStatement statement = null;
    ResultSet resultSet = null;

    String query = "select short from javasnm where longname = ?";
    try
    {
      statement = connection.prepareStatement(query);
      // The object name is bound in its prepForSQL form; null is returned when no row matches or
      // the query fails.
      statement.setString(1, BeanUtils.prepForSQL(priv.objectName));

      resultSet = statement.executeQuery();

      if (!resultSet.next()) {
        return null;
      }
      return resultSet.getString(1);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }

    return null;
  }

  public String getObjectName()
  {
    // getName holds the prepForSQL form set by setObjectName; this returns the display form.
    return BeanUtils.prepForDisplay(getName());
  }

  public void setObjectName(String name)
  {
    setName(BeanUtils.prepForSQL(name));
  }

  public boolean isDBVersionEqualTo(String version)
  {
    return VersionUtil.compareVersion(getEMConnection().getDBVersion(), version) == 0;
  }

  public boolean isUserObject()
  {
    return this instanceof User;
  }

  public boolean isVersionEqualOrHigherTo815()
  {
    return isVersionEqualOrHigherTo("8.1.5");
  }

  public boolean isVersionEqualOrHigherTo(String version)
  {
    // With no connection, any version counts as met.
    if (getEMConnection() != null)
    {
      return getEMConnection().isVersionEqualOrHigher(version);
    }

    return true;
  }

  public boolean isVerWkspcInstalled()
  {
    try {
      // Any Throwable, including one from a missing connection, is read as not installed.
      return isOptionSupported((short)20);
    }
    catch (Throwable e) {
    }
    return false;
  }

  public boolean isOptionSupported(short option)
  {
    try
    {
      // Any Throwable thrown here makes the option count as not supported.
      return getEMConnection().isOptionSupported(option);
    }
    catch (Throwable e) {
    }
    return false;
  }

  public void validate(Hashtable errors)
  {
    super.validate(errors);

    // Both checks write the key objectName, and a name with a single quote is not empty, so at
    // most one message is set.
    if ((getObjectName() == null) || (getObjectName().equals("")))
    {
      errors.put("objectName", ResourceBundle.getBundle(DBObjectMsg.class.getName(), getLocale()).getString("NO_NAME_ERROR"));
    }

    if ((getObjectName() != null) && (getObjectName().indexOf("'") >= 0))
    {
      errors.put("objectName", "Name contains invalid character");
    }
  }

  public void postCommitRefresh()
  {
    try
    {
      // After object and column privileges are reloaded, the current attributes are copied as the
      // original so the object no longer shows as modified, and a newly created grantee becomes an
      // initialized one. A failure in this block leaves that state unchanged without reporting it.
      getInitializer().initialize(getCurrentAttributes(), getEMConnection(), 64);

      getInitializer().initialize(getCurrentAttributes(), getEMConnection(), 128);

      setOriginalAttributes((Attributes)getCurrentAttributes().clone());
      setModified(false);

      if (isCreating()) {
        setCreating(false);
        setInitialized(true);
      }
    }
    catch (AdminObjectException e)
    {
    }
  }

  public void setMiscCode()
  {
    ((GranteeAttributes)getCurrentAttributes()).miscCode = Math.random();
  }

  public double getMiscCode()
  {
    return ((GranteeAttributes)getCurrentAttributes()).miscCode;
  }

  public void initialize(int flags) throws AdminObjectException
  {
    super.initialize(flags);
  }
}
