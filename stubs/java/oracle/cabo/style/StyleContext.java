package oracle.cabo.style;

/**
 * Stand-in for the UI framework's style context (the browser and locale a style is looked up
 * for). The stand-in's styles don't vary, so it holds nothing.
 */
public class StyleContext
{
}
