package oracle.sysman.eml.host;

import java.util.ListResourceBundle;

/**
 * Stand-in for the host pages' messages: the home page hands the bundle to its view and reads no key of it.
 */
public class HostResourceBundle extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return new Object[0][];
    }
}
