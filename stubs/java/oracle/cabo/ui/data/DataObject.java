package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's data object: a value looked up by a key.
 */
public interface DataObject
{
    public Object selectValue(RenderingContext context, Object select);
}
