/*
 * Adds a schema name to DBObject and copies the schema and name into SchemaObjectAttributes before
 * each initialize, so the initializer reads the right object.
 */
package oracle.sysman.emo.adm.schema;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A database object that belongs to a schema: the object's name is qualified by its schema.
 */
public abstract class SchemaObject extends DBObject
{
  private String m_schemaName = "";

  public String getSchemaName()
  {
    return m_schemaName;
  }

  public void setSchemaName(String schemaName)
  {
    m_schemaName = schemaName;
  }

  /**
   * The object a page shows is named by the request's sname (schema) and oname (name), as the
   * pages' links to it carry them.
   */
  protected void init(EMConnection conn) throws Exception
  {
    HttpServletRequest request = getServletRequest();
    // Only a request carrying oname replaces the names; if sname is absent, the schema becomes
    // null.
    if (request != null && request.getParameter("oname") != null)
    {
      setSchemaName(request.getParameter("sname"));
      setName(request.getParameter("oname"));
    }
    // Runs after the names are set, so the parent's init sees them.
    super.init(conn);
  }

  /**
   * Gives the initializer the schema and name of the object to read.
   */
  public void initialize() throws AdminObjectException
  {
    // Runs first, so the names are in place when the parent's initialize runs.
    putNames();
    super.initialize();
  }

  public void initialize(int flags) throws AdminObjectException
  {
    putNames();
    super.initialize(flags);
  }

  private void putNames()
  {
    // Attributes of any other type are left untouched.
    if (getCurrentAttributes() instanceof SchemaObjectAttributes)
    {
      SchemaObjectAttributes attrs = (SchemaObjectAttributes) getCurrentAttributes();
      attrs.schemaName = getSchemaName();
      attrs.name = getName();
    }
  }
}
