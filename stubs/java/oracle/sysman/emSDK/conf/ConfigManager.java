package oracle.sysman.emSDK.conf;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

/**
 * Stand-in for the console's configuration manager: reads the settings file console.properties
 * from the class path; a system property of the same name overrides a setting.
 */
public class ConfigManager
{
    private static ConfigManager s_instance = null;
    private final Properties m_props = new Properties();

    private ConfigManager()
    {
        InputStream in = ConfigManager.class.getClassLoader().getResourceAsStream("console.properties");
        if (in != null)
        {
            try
            {
                m_props.load(in);
                in.close();
            }
            catch (IOException e)
            {
                throw new IllegalStateException("console.properties: " + e.getMessage());
            }
        }
    }

    public static synchronized ConfigManager getInstance(ServletContext ctx)
    {
        if (s_instance == null)
            s_instance = new ConfigManager();
        return s_instance;
    }

    /** A setting for code that has no servlet context. */
    public static String getSetting(String key)
    {
        return getInstance(null).getProperty(key);
    }

    public String getProperty(String key)
    {
        String value = System.getProperty(key);
        return value != null ? value : m_props.getProperty(key);
    }

    public Boolean getBooleanProperty(String key, Boolean defaultValue)
    {
        String value = getProperty(key);
        return value == null ? defaultValue : Boolean.valueOf(value.trim());
    }
}
