package oracle.sysman.emSDK.img;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.conf.ConfigManager;

/**
 * Stand-in for the console's image factory registry: one per servlet context, mapping a factory
 * name to its ImageFactory. At the console start, init registers the factory classes named in the
 * setting "image.factories" (comma separated), as the console's deployment registers them.
 */
public class ImageFactoryManager
{
    private static final String ATTR = ImageFactoryManager.class.getName();

    private final Map m_factories = new HashMap();

    public static synchronized ImageFactoryManager getInstance(ServletContext ctx)
    {
        ImageFactoryManager m = (ImageFactoryManager)ctx.getAttribute(ATTR);
        if (m == null)
        {
            m = new ImageFactoryManager();
            ctx.setAttribute(ATTR, m);
        }
        return m;
    }

    /** Console start: registers the factories named in the setting "image.factories". */
    public static void init(ServletContext ctx) throws Exception
    {
        String names = ConfigManager.getInstance(ctx).getProperty("image.factories");
        if (names == null)
            return;
        ImageFactoryManager m = getInstance(ctx);
        StringTokenizer st = new StringTokenizer(names, ", ");
        while (st.hasMoreTokens())
        {
            Class cls = Class.forName(st.nextToken());
            ImageFactory f = (ImageFactory)cls.newInstance();
            m.addImageFactory(f.getName(), f);
        }
    }

    public synchronized void addImageFactory(String name, ImageFactory factory)
    {
        m_factories.put(name, factory);
    }

    public synchronized ImageFactory getImageFactory(String name)
    {
        return (ImageFactory)m_factories.get(name);
    }
}
