package oracle.sysman.emSDK.admObj;

/**
 * Stand-in for the console framework's attribute set of an administered object: a subclass holds
 * the object's values in fields, and clone copies them, so an original set can be kept beside the
 * edited one.
 */
public class Attributes implements Cloneable
{
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
