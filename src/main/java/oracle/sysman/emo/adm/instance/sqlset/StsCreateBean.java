package oracle.sysman.emo.adm.instance.sqlset;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A StsCreateBean is a utility bean for STS creating page, which contains some helpers
 * to get metadata and execute sqls.
 */
public class StsCreateBean extends StsCreateLoadBean
{
  
  /**
   * True when the user asked for a sqlset with no statements.
   */
  private boolean m_emptySts = false;
  
  // An empty sqlset can be created upon request, if this flag is set to true.
  private boolean m_allowEmptySts = true;
  
  private static final String S_JOB_NAME_PREFIX = "CREATE_STS_";

  public StsCreateBean()
  {
    super();
  }
  
  public void setStsName(String stsName)
  {
    super.setStsName(stringToUpperStringKeepQuote(stsName));
  }
  
  public void setOwner(String ownerName)
  {
    super.setOwner(stringToUpperStringKeepQuote(ownerName));
  }

  public void init(EMConnection conn) throws SQLException
  {
    super.init(conn);
    
    // initialize default sts owner to logged-in user name
    if (getStsName()==null || getStsName().length() == 0)
    {
      setOwner(getLoggedInUserName());
    }
  }
  
  /**
   * A helper method to display the header taken input by STS creation.
   * 
   * @return null
   */
  public String getHeader()
  {
    return null;
  }
  
  /**
   * Return whether empty sqlset should be created,
   * true  : empty
   * false : non-empty
   */
  public boolean getEmptySts()
  {
    return m_emptySts;
  }
  
  /**
   * Return whether empty sqlset can be created optionally, if this flag is set to true,
   * this object will offer user the option. 
   * true  : allow
   * false : disallow
   */
  public boolean getAllowEmtpySts()
  {
    return m_allowEmptySts;
  }
  
  public void setAllowEmtpySts(boolean bVal)
  {
    m_allowEmptySts = bVal;
  }
  
  protected boolean isCreateEmptySts()
  {
    return getEmptySts();
  }
  
  /**
   * A helper method for EMD text field to display information for Empty STS. 
   * 
   * @return "YES" : empty sts
   *         "NO"  : non-empty sts
   */
  public String getEmtpyStsDesc()
  {
    // The label is the localized YES or NO.
    ResourceBundle sqlRb = ResourceBundle.getBundle(SQLMsg.class.getName(), getLocale());
    return getEmptySts() ? sqlRb.getString("YES") : sqlRb.getString("NO");
  }
  
  /**
   * A helper method to set the emptySTSFlag.
   */
  public void setEmptySts(boolean isSelected)
  {
    m_emptySts = isSelected;
  }
  
  public void validateStsName(Hashtable errors)
  {
    ResourceBundle smf = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());
    String msg = null;
    String key = null;
    
    // Only a null or empty name is rejected. The error is keyed by the localized NAME label.
    if (getStsName() == null || getStsName().equals("") )
    {
      key = smf.getString("NAME");
      msg = smf.getString("ENTER_VALID_NAME");
      errors.put(key, msg);
    }
  }
  
  /**
   * Method for creating a new empty STS.  The sts name, description and owner are 
   * set before these methods are called.
   */
  
  public void createEmptySTS(EMConnection conn) throws SQLException
  {
    OracleCallableStatement  cstmt = null;
    String errorMessage = null;
    
    String stsCommand = null;
    
    try
    {
      // Before 10.2, create_sqlset takes no owner. The bind count follows the same version test
      // below.
      if (conn.isVersionEqualOrHigher("10.2.0.0.0"))
        stsCommand = SqlSetSQLList.createEmptySTS;
      else
        stsCommand = SqlSetSQLList.createEmptySTS_pre10gR2;

      cstmt = (OracleCallableStatement)conn.prepareCall(stsCommand);
      
      int index = 1;
      cstmt.setString(index++, getStsNameForSql());
      cstmt.setString(index++, getDescription());
      if (conn.isVersionEqualOrHigher("10.2.0.0.0"))
        cstmt.setString(index++, getOwnerForSql());
      
      cstmt.execute();
    }
    finally
    {
      // The statement is closed whether execute succeeds or throws. Any SQLException reaches the
      // caller.
      JDBCUtil.close(cstmt);
    }
    
  }

  // overwriting base class helper method.
  protected String getCreateStsCommand()
  {
    // Values are embedded as quoted literals after BeanUtils.prepForSQL, not bound.
    StringBuffer op = new StringBuffer("BEGIN dbms_sqltune.create_sqlset(sqlset_name => '");
    op.append(BeanUtils.prepForSQL(getStsName())).append("'");
    
    String description = getDescription();
    // The description clause is omitted when empty. The owner clause is added only on 10.2 or
    // later and when an owner is set.
    if(description!=null && description.length()>0)
    {
      op.append(", description =>'").append(BeanUtils.prepForSQL(description)).append("'");
    }
    
    if(getConnection().isVersionEqualOrHigher("10.2.0.0.0") &&
      getOwner()!=null && getOwner().length()>0)
    {
      op.append(", sqlset_owner =>'").append(BeanUtils.prepForSQL(getOwnerForSql())).append("'");
    }
    
    op.append("); END; ");
    
    return op.toString();
  }
  
  // overwriting base class helper method.
  protected String getJobNamePrefix()
  {
    return S_JOB_NAME_PREFIX;
  }
}
