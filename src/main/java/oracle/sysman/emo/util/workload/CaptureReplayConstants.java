/*
 * Shared string constants for the capture/replay page: operation type codes, a help topic, bean
 * and event names, and onClick templates that are filled in with MessageFormat.
 */
package oracle.sysman.emo.util.workload;

public interface CaptureReplayConstants extends WorkloadConstants
{
    public static final String HELP_TOPIC_CAPTURE_REPLAY_HOME            = "oemdba_consens_db_replay_page";

    /**
     * These codes are the same strings stored in the operation column of the data source's default
     * rows.
     */
    public static final String OPERATION_TYPE_CAPTURE                    = "CAPTURE";
    public static final String OPERATION_TYPE_PREPROCESS                 = "PREPROCESS";
    public static final String OPERATION_TYPE_REPLAY                     = "REPLAY";

    public static final String OPERATION_TYPE_VIEW_CAPTURE_HISTORY       = "VIEW_CAPTURE_HISTORY";

    public static final String ACTIVE_OPERATION_BEAN                     = "activeOperationBean";

    public static final String CAPTURE_REPLAY_OPERATION_BEAN             = "captureReplayOperationBean";

    public static final String EVENT_VIEW_ACTIVE_OPERATION               = "viewActiveOperation";
    public static final String EVENT_STOP_OPERATION                      = "stopOperation";

    /**
     * In MessageFormat, '' gives one quote and '{' a literal brace, so formatting with CAPTURE
     * yields submitForm('form', 1, { event: 'goto', operationType: 'CAPTURE' }).
     */
    public static final String URL_GOTO_TASK                             = "submitForm(''form'', 1, '{' event: ''goto'', operationType: ''{0}'' '}')";
    public static final String URL_VIEW_CAPTURE_HISTORY                  = "submitForm(''form'', 1, '{' event: ''goto'', operationType: ''{0}'' '}')";

}
