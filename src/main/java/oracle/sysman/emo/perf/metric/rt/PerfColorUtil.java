/*
 * Gives the charts their wait classes and colors as two parallel lists. Callers index both lists
 * by the same position, so the class at i is drawn in the color at i.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The colors of the performance charts' curves. The active sessions charts draw one curve per
 * wait class, in the order of getWaitClasses; a cluster database has the extra class Cluster.
 */
public class PerfColorUtil
{
    private static final String[] WAIT_CLASSES = {"CPU", "User I/O", "System I/O", "Concurrency", "Application",
        "Commit", "Configuration", "Administrative", "Network", "Other"};

    /**
     * Index i is the color of WAIT_CLASSES[i]; the two arrays must keep the same length and order.
     */
    private static final Color[] WAIT_COLORS = {new Color(0x00, 0xcc, 0x00), new Color(0x00, 0x4a, 0xe7),
        new Color(0x00, 0x94, 0xe7), new Color(0x8b, 0x1a, 0x00), new Color(0xc0, 0x28, 0x00),
        new Color(0xe4, 0x6a, 0x00), new Color(0x5c, 0x44, 0x0b), new Color(0x71, 0x71, 0x54),
        new Color(0x9f, 0x9c, 0x71), new Color(0xf0, 0x71, 0xa0)};

    private static final String CLUSTER_CLASS = "Cluster";
    private static final Color CLUSTER_COLOR = new Color(0xc9, 0xc2, 0xaf);

    /** The wait classes, in the order of their colors. */
    public static List getWaitClasses(boolean isRac)
    {
        List classes = new ArrayList(Arrays.asList(WAIT_CLASSES));
        if (isRac)
            classes.add(classes.size() - 1, CLUSTER_CLASS);
        // The returned list cannot be changed; add or remove throws UnsupportedOperationException.
        return Collections.unmodifiableList(classes);
    }

    /** The color of each wait class of getWaitClasses. */
    public static List getWaitColorsList(boolean isRac)
    {
        List colors = new ArrayList(Arrays.asList(WAIT_COLORS));
        if (isRac)
            colors.add(colors.size() - 1, CLUSTER_COLOR);
        return Collections.unmodifiableList(colors);
    }
}
