package oracle.sysman.emSDK.svc;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import oracle.cabo.servlet.BajaContext;

/**
 * Stand-in for the console's service registry: one instance of each service class, made on first
 * use with its public no-argument constructor.
 */
public class ServiceUtil
{
    private static final Map s_services = new HashMap();

    public static synchronized Object getService(ServletContext ctx, String serviceName)
    {
        Object service = s_services.get(serviceName);
        if (service == null)
        {
            try
            {
                service = Class.forName(serviceName).newInstance();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("no service " + serviceName + ": " + e);
            }
            s_services.put(serviceName, service);
        }
        return service;
    }

    public static Object getService(BajaContext context, String serviceName)
    {
        return getService(context.getServletContext(), serviceName);
    }
}
