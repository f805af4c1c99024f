/*
 * Tracks how many pending references a database source object has and writes SQL steps into a
 * TRScript only when that count changes between zero and one. validate is called with newReference
 * true as each reference is taken and false as each is released. On release to zero, a non-trigger
 * gets the ALTER ... COMPILE text from getCompileSQL. A trigger (type 15) is dropped on its first
 * reference and recreated on its last release.
 */
package oracle.sysman.emo.trb.eng;

import oracle.sysman.emo.cmu.CMUtilAssertionException;
import oracle.sysman.emo.trb.adap.TRDBAccessException;
import oracle.sysman.emo.trb.adap.TRDBObjectException;
import oracle.sysman.emo.trb.adap.TRScript;
import oracle.sysman.emo.trb.adap.TRTriggerAdapter;

public class TREngSourceObject extends TREngDBObject
{
  /**
   * Outstanding references: validate(…, true) increments it and validate(…, false) decrements it,
   * and it must never go below zero.
   */
  private int m_refCount = 0;
  private boolean m_renamed = false;
  private String m_createTriggerSQL = null;

  protected String getTypeName()
  {
    return TREngTurboReorg.typeIndextoName(getType());
  }

  void setRenamed(boolean newRenameFlag)
  {
    m_renamed = newRenameFlag;
  }

  boolean getRenamed()
  {
    return m_renamed;
  }

  /**
   * Order matters: a release decrements before the zero test, while a new reference tests zero
   * before incrementing, so steps are emitted only on the 0→1 and 1→0 transitions. Example: two
   * takes then two releases give counts 1, 2, 1, 0; a trigger emits its drop on the first take and
   * its create on the last release, and nothing in between.
   */
  void validate(TRScript script, boolean newReference)
    throws TRDBAccessException,
           TRDBObjectException,
           CMUtilAssertionException
  {
    if (! newReference)
    {
      m_refCount--;

      CMUtilAssertionException.assertException(m_refCount >= 0,
        "Tried to validate SourceObject for " + this.getUnquotedObjName() +
        " more times than it was referenced");
    }

    if (m_refCount == 0)
    {
      String stepToValidate = null;
      String stepToValidate2 = null;

      // type 15 is a trigger
      if (getType() != 15)
      {
        if (! newReference)
        {
          stepToValidate = getCompileSQL();
        }
      }
      else // for triggers
      {
        // First reference to a trigger drops it; the matching create is emitted on the last
        // release.
        if (newReference)
        {
          stepToValidate = getDropSQL();
        }
        else
        {
          // Last release of a trigger recreates it, then restores a disabled state read from the
          // adapter.
          stepToValidate = getCreateSQL(CREATE_AND_LEAVE_OBJ);

          // The adapter obtained here is released a few lines below, after its enabled flag has
          // been read.
          TRTriggerAdapter adapter = (TRTriggerAdapter)getDBObjectAdapter();

          boolean enabled = adapter.getEnabled();
          if (!enabled)
          {
            StringBuffer stepBuffer = new StringBuffer();
            stepBuffer.append("ALTER ");
            stepBuffer.append("TRIGGER ");
            stepBuffer.append(getQuotedObjName());
            stepBuffer.append(" DISABLE");

            stepToValidate2 = new String(stepBuffer);
          }

          releaseDBObjectAdapter();
        }
      }

      if (stepToValidate != null)
      {
        script.putStep(stepToValidate);

        // The DISABLE step is added only after the create step it applies to.
        if (stepToValidate2 != null)
          script.putStep(stepToValidate2);
      }
    }

    if (newReference)
    {
      m_refCount++;
    }
  }

  String getCompileSQL()
  {
    String typeName = null;
    String specOrBody = null;

    // Example: type 6 for object X gives "ALTER <name of type 5> X COMPILE BODY"; type 5 gives
    // "... COMPILE SPECIFICATION"; any type without its own case uses its own name and no suffix.
    switch (getType())
    {
      case 6: // package body
        specOrBody = " BODY";
        typeName = TREngTurboReorg.typeIndextoName(5);
        break;

      // The package case falls through so that default supplies the type name while SPECIFICATION
      // is kept as the suffix.
      case 5: // package
        specOrBody = " SPECIFICATION";

        // no break statement on purpose

      default:
        typeName = TREngTurboReorg.typeIndextoName(getType());
        break;

      case 24: // type body
        specOrBody = " BODY";
        typeName = TREngTurboReorg.typeIndextoName(23);
        break;

      case 23: // type
        specOrBody = " SPECIFICATION";
        typeName = TREngTurboReorg.typeIndextoName(23);
        break;
    }

    StringBuffer compileSQL = new StringBuffer(100);
    compileSQL.append("ALTER ");
    compileSQL.append(typeName);
    compileSQL.append(" ");
    compileSQL.append(getQuotedObjName());
    compileSQL.append(" COMPILE");

    if (specOrBody != null)
    {
      compileSQL.append(specOrBody);
    }

    return new String(compileSQL);
  }

  //
  // constructors
  //

  public TREngSourceObject(
    TREngTurboReorg reorg,
    int newType,
    String newSchemaName,
    String newObjectName)
    throws CMUtilAssertionException
  {
    super(reorg, newType, newSchemaName, newObjectName);

    // Any type outside this list throws an assertion exception, so an instance is only ever built
    // for these types.
    switch (newType)
    {
      case 3:
      case 5:
      case 6:
      case 7:
      case 12:
      case 17:
      case 22:
        break;

      case 15: // trigger
        break;

      case 23: // type
      case 24: // type body
        break;

      default:
        throw new CMUtilAssertionException(
          "Tried to create a TREngSourceObject for unrecognized type: " +
          newType);
    }
  }
}
