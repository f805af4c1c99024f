/*
 * Keeps an editable database object as two attribute sets: current (being edited) and original (as
 * last read or saved). initialize runs the subclass's initializer into the current set, then
 * clones it as the original. commit runs the SQL generator only while the object is being created,
 * then takes a new original. revert clones the original back into current. The initialized,
 * creating and modified flags follow these steps. The connection and locale live in this class's
 * own fields, separate from those of DBMonitoringObject.
 */
package oracle.sysman.emo.adm;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The base of the database objects the administration pages edit: the object's current
 * attributes (as edited) and original ones (as in the database), read by its initializer and
 * created by its SQL generator.
 */
public abstract class DBObject extends DBMonitoringObject implements AdminObject, Validation
{
    /**
     * This is separate from the base class's connection field. It is set by setEMConnection or by
     * init, and the initializer and SQL generator use it.
     */
    private EMConnection m_connection;
    /**
     * Used through the overriding getLocale and setLocale, so the base class's locale field is not
     * used for these objects.
     */
    private Locale m_locale;
    private String m_name;
    private Attributes m_currentAttributes;
    private Attributes m_originalAttributes;
    private boolean m_creating = false;
    private boolean m_initialized = false;
    private boolean m_modified = false;
    /**
     * Nothing here changes it, so getInitializationType always returns 0.
     */
    private int m_initializationType = 0;

    /** Writes the SQL that creates the object. */
    public abstract EMObjectSQLGenerator getSQLGenerator();

    /** Reads the object's attributes from the database. */
    public abstract EMObjectInitializer getInitializer();

    /** How the object is initialized: 0 = from the database. */
    public int getInitializationType()
    {
        return m_initializationType;
    }

    /**
     * A page bean (see BaseController.getNewBean): the page's connection becomes the object's, and
     * the object reads all of its attributes.
     */
    protected void init(EMConnection connection) throws Exception
    {
        // The connection is set before reading, so the initializer gets this page connection, not
        // a null one.
        setEMConnection(connection);
        initializeAll();
    }

    /** Reads all of the object's attributes; they become the original ones too. */
    public void initialize() throws AdminObjectException
    {
        // A subclass may return no initializer. In that case nothing is read, but the object is
        // still marked initialized and its current attributes become the original.
        EMObjectInitializer initializer = getInitializer();
        // The current set is passed as it is, null included; the initializer fills it in place.
        if (initializer != null)
            initializer.initialize(getCurrentAttributes(), getEMConnection());
        // The original set is taken only after reading, so right after initialization the current
        // and original attributes match and the modified flag is false.
        keepAsOriginal();
        m_initialized = true;
    }

    /** Reads the parts of the attributes named by the flags. */
    public void initialize(int flags) throws AdminObjectException
    {
        EMObjectInitializer initializer = getInitializer();
        // The flags go to the initializer's three-argument form. By default that form ignores them
        // and reads everything.
        if (initializer != null)
            initializer.initialize(getCurrentAttributes(), getEMConnection(), flags);
        keepAsOriginal();
        m_initialized = true;
    }

    public void initializeAll() throws AdminObjectException
    {
        initialize();
    }

    /**
     * Creates the object in the database when it is being created; the current attributes
     * become the original ones.
     */
    public void commit() throws AdminObjectException
    {
        if (isCreating())
        {
            try
            {
                // If the SQL fails, the creating flag stays on and the original attributes are not
                // touched, so the commit can be tried again.
                getSQLGenerator().create(this, getEMConnection());
            }
            catch (SQLException e)
            {
                throw new AdminObjectException(e.getMessage(), e);
            }
            // From here on, a later commit only takes a new original and runs no SQL.
            setCreating(false);
            m_initialized = true;
        }
        // For an object that already exists, commit only makes the current edits the new baseline;
        // it writes nothing to the database.
        keepAsOriginal();
    }

    /** Drops the edits: the current attributes are the original ones again. */
    public void revert()
    {
        // A clone is set, so edits after a revert leave the original set as it was. With no
        // original yet, current stays as it is and only the flag is cleared.
        if (m_originalAttributes != null)
            setCurrentAttributes((Attributes)m_originalAttributes.clone());
        setModified(false);
    }

    /** Puts a message per faulty field into errors; the objects add their checks. */
    public void validate(Hashtable errors)
    {
    }

    private void keepAsOriginal()
    {
        if (m_currentAttributes != null)
            setOriginalAttributes((Attributes)m_currentAttributes.clone());
        setModified(false);
    }

    public Attributes getCurrentAttributes()
    {
        return m_currentAttributes;
    }

    public void setCurrentAttributes(Attributes attributes)
    {
        m_currentAttributes = attributes;
    }

    public Attributes getOriginalAttributes()
    {
        return m_originalAttributes;
    }

    public void setOriginalAttributes(Attributes attributes)
    {
        m_originalAttributes = attributes;
    }

    public EMConnection getEMConnection()
    {
        return m_connection;
    }

    public void setEMConnection(EMConnection connection)
    {
        m_connection = connection;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public boolean isCreating()
    {
        return m_creating;
    }

    public void setCreating(boolean creating)
    {
        m_creating = creating;
    }

    public boolean isInitialized()
    {
        return m_initialized;
    }

    public void setInitialized(boolean initialized)
    {
        m_initialized = initialized;
    }

    public boolean isModified()
    {
        return m_modified;
    }

    public void setModified(boolean modified)
    {
        m_modified = modified;
    }
}
