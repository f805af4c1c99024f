/*
 * Holds the workload capture page names in one shared array indexed by page number. Callers call
 * initPageNames before any lookup; until then every slot is null.
 */
package oracle.sysman.db.util;

/**
 * The page names of the database job pages, by number: 240 to 250 are the pages of the workload
 * capture (home, history, the wizard's environment check, options, parameters, schedule and
 * review, restart confirmation and progress, summary and details).
 */
public class DBJobParams
{
    /**
     * The size 251 makes 250 the highest index. Slots 0 to 239 are never filled by this class, so
     * a lookup there returns null.
     */
    public static final String[] pageNames = new String[251];

    /** Fills pageNames; callers call it before their first lookup. */
    public static synchronized void initPageNames()
    {
        // Slot 240 is filled first, so a non-null value there means an earlier call already ran.
        // Repeated calls then return without writing again, and synchronized keeps two first calls
        // from filling at the same time.
        if (pageNames[240] != null)
            return;
        pageNames[240] = "/database/workload/captureReplay";
        pageNames[241] = "/database/workload/captureHistory";
        pageNames[242] = "/database/workload/captureEnvironmentCheck";
        pageNames[243] = "/database/workload/captureOptions";
        pageNames[244] = "/database/workload/captureParameters";
        pageNames[245] = "/database/workload/captureSchedule";
        pageNames[246] = "/database/workload/captureReview";
        pageNames[247] = "/database/workload/captureConfirmRestart";
        pageNames[248] = "/database/workload/captureRestartProgress";
        pageNames[249] = "/database/workload/captureSummary";
        pageNames[250] = "/database/workload/captureDetails";
    }
}
