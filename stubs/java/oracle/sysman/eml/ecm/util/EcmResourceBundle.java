package oracle.sysman.eml.ecm.util;

import java.util.ListResourceBundle;

/**
 * Stand-in for the configuration management messages: the home page hands the bundle to its view and reads no key of it.
 */
public class EcmResourceBundle extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[0][];
    }
}
