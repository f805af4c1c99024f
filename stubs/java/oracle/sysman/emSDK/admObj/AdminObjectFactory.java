package oracle.sysman.emSDK.admObj;

/**
 * Stand-in for the console framework's factory of administered objects: hands out a new object
 * of the class named.
 */
public class AdminObjectFactory
{
    /** A new, empty object of the class named, which must be an AdminObject. */
    public static AdminObject getObjectForCreate(String className) throws AdminObjectException
    {
        try
        {
            return (AdminObject)Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            throw new AdminObjectException(e.toString(), e);
        }
    }
}
