package oracle.sysman.eml.ecm.resources;

import java.util.ListResourceBundle;

/**
 * Stand-in for the configuration change tracking messages: the home page hands the bundle to its view and reads no key of it.
 */
public class TrackResourceBundle extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[0][];
    }
}
