package oracle.cabo.ui;

/**
 * Stand-in for the UI framework's rendering context, handed to data objects when a view renders
 * them. Views are not rendered here, so callers pass null.
 */
public interface RenderingContext
{
}
