package oracle.sysman.emSDK.admObj;

/**
 * Stand-in for the console framework's administered object: what the object factory hands out
 * (the project's DBObject and its subclasses).
 */
public interface AdminObject
{
}
