package oracle.cabo.ui.data;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's data object over a resource bundle: a key selects its message.
 */
public class BundleDataObject implements DataObject
{
    private final ResourceBundle m_bundle;

    public BundleDataObject(ResourceBundle bundle)
    {
        m_bundle = bundle;
    }

    public Object selectValue(RenderingContext context, Object select)
    {
        try
        {
            return m_bundle.getObject(String.valueOf(select));
        }
        catch (MissingResourceException e)
        {
            return null;
        }
    }

    public String toString()
    {
        return "bundle " + m_bundle.getClass().getName();
    }
}
