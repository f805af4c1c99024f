package oracle.sysman.emSDK.license;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the console's licence service. It always refuses: no management pack is licensed
 * for any target, and no setting changes that.
 */
public class LicenseManager
{
    private static final LicenseManager s_instance = new LicenseManager();

    public static LicenseManager getInstance(ServletContext ctx)
    {
        return s_instance;
    }

    /** The packs licensed for the target of the request: none. */
    public Vector getLicenseSetupDetails(HttpServletRequest request)
    {
        return new Vector();
    }
}
