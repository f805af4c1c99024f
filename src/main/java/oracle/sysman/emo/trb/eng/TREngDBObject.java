/*
 * Holds one object of a reorganization and reads it lazily through an adapter, which
 * getDBObjectAdapter creates on first use and caches until releaseDBObjectAdapter clears it.
 * getDropSQL reads the object before giving its DROP statement, so a later getCreateSQL can
 * rebuild it from what was read, even once the drop has run. Only type index 15, TRIGGER in
 * TREngTurboReorg's type names, gets an adapter.
 */
package oracle.sysman.emo.trb.eng;

import oracle.sysman.emo.trb.adap.TRDBAccessException;
import oracle.sysman.emo.trb.adap.TRDBObjectAdapter;
import oracle.sysman.emo.trb.adap.TRDBObjectException;
import oracle.sysman.emo.trb.adap.TRTriggerAdapter;

/**
 * One database object that a reorganization touches, named by its type index, schema and name.
 * The object is read from the database through its adapter, which is kept until released.
 */
public abstract class TREngDBObject
{
  /** The object is created where it was and left there. */
  public static final int CREATE_AND_LEAVE_OBJ = 1;

  private TREngTurboReorg m_reorg;
  private int m_type;
  private String m_schemaName;
  private String m_objectName;
  private TRDBObjectAdapter m_adapter = null;

  protected TREngDBObject(TREngTurboReorg reorg, int newType, String newSchemaName, String newObjectName)
  {
    m_reorg = reorg;
    m_type = newType;
    m_schemaName = newSchemaName;
    m_objectName = newObjectName;
  }

  protected abstract String getTypeName();

  public int getType()
  {
    return m_type;
  }

  public String getUnquotedObjName()
  {
    // Schema and name joined with a dot; getQuotedObjName wraps each part in double quotes so the
    // names keep their exact case in SQL.
    return m_schemaName + "." + m_objectName;
  }

  public String getQuotedObjName()
  {
    return "\"" + m_schemaName + "\".\"" + m_objectName + "\"";
  }

  /**
   * Reads the object before its drop step is given, so that it can be created again later.
   */
  String getDropSQL()
    throws TRDBAccessException, TRDBObjectException
  {
    getDBObjectAdapter();
    return "DROP " + getTypeName() + " " + getQuotedObjName();
  }

  String getCreateSQL(int createMode)
    throws TRDBAccessException, TRDBObjectException
  {
    // The statement comes from the cached adapter, read from the database first if not yet read.
    return getDBObjectAdapter().getCreateSQL();
  }

  /**
   * Reads the object on the first call; only triggers have an adapter.
   */
  TRDBObjectAdapter getDBObjectAdapter()
    throws TRDBAccessException, TRDBObjectException
  {
    if (m_adapter == null)
    {
      // Any type other than 15 fails with an object error instead of reading anything.
      if (m_type != 15)
        throw new TRDBObjectException("No adapter for " + getTypeName() + " " + getUnquotedObjName());
      m_adapter = new TRTriggerAdapter(m_reorg.getConnection(), m_schemaName, m_objectName);
    }
    return m_adapter;
  }

  void releaseDBObjectAdapter()
  {
    // After release, the next getDBObjectAdapter call reads the object from the database again.
    m_adapter = null;
  }
}
