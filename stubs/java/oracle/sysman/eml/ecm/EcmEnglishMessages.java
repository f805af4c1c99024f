package oracle.sysman.eml.ecm;

import java.util.ListResourceBundle;

/**
 * Stand-in for the configuration management pages' English messages: the home page hands the bundle to its view and reads no key of it.
 */
public class EcmEnglishMessages extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[0][];
    }
}
