package oracle.cabo.style.util;

import java.awt.GraphicsEnvironment;
import java.util.Arrays;

/**
 * Stand-in for the UI framework's graphics utilities.
 */
public class GraphicsUtils
{
    /** Whether a font family of that name is installed (in env, or the local one when null). */
    public static boolean isFontName(GraphicsEnvironment env, String name)
    {
        if (env == null)
            env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return Arrays.asList(env.getAvailableFontFamilyNames()).contains(name);
    }
}
