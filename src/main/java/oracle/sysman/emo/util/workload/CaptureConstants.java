package oracle.sysman.emo.util.workload;

/** This interface contains constants used by the capture pages */
public interface CaptureConstants extends WorkloadConstants 
{
  /** Help topics */
  public static final String HELP_TOPIC_CAPTURE_STEPS = "oemdba_consens_db_replay_capture_workload_wizard";
  /**
   * These values are help topic identifiers, so they must stay exactly as the help system names
   * them.
   */
  public static final String HELP_TOPIC_VIEW_CAPTURE = "oemdba_consens_db_replay_view_workload_page";
  public static final String HELP_TOPIC_CAPTURE_SUMMARY = "oemdba_consens_db_replay_preprocess_workload_page";
  public static final String HELP_TOPIC_VIEW_CAPTURE_HISTORY = "oemdba_consens_db_replay_view_workload_history_page";
  
  /** Names of bean objects used in different capture related pages. */
  public static final String CAPTURE_BEAN = "captureBean";
  /**
   * These strings are the names the beans are stored and looked up under, so every page using one
   * must agree on its value.
   */
  public static final String SCHEDULED_CAPTURES_BEAN = "scheduledCapturesBean";
  public static final String CAPTURE_HISTORY_BEAN = "captureHistoryBean";
  public static final String ENVIRONMENT_CHECK_BEAN = "environmentCheckBean";
  
  public static final String RESTART = "RESTART";
  public static final String NO_RESTART = "NO_RESTART";

  public static final String NORMAL = "NORMAL";
  public static final String TRANSACTIONAL = "TRANSACTIONAL";
  public static final String IMMEDIATE = "IMMEDIATE";
  public static final String ABORT = "ABORT";

  public static final String DEFAULT = "DEFAULT";
  public static final String PFILE = "PFILE";
  
  /** Names of events */  
  public static final String EVENT_CANCEL_RESTART = "cancelRestart";
  public static final String EVENT_CONFIRM_RESTART = "confirmRestart";    
  public static final String EVENT_REFRESH_RESTART = "refreshRestart";
  /**
   * The value stopCapture also appears as the event in CAPTURE_STOP_URL. Changing one without the
   * other breaks that page.
   */
  public static final String EVENT_STOP_CAPTURE = "stopCapture";
  public static final String EVENT_POST_STOP_CAPTURE = "postStopCapture";
  public static final String EVENT_DELETE_CAPTURE = "deleteCapture";
  public static final String EVENT_REFRESH_CAPTURE_DETAILS = "refreshCaptureDetails";
  public static final String EVENT_VIEW_CAPTURE_HISTORY = "viewCaptureHistory";
  /**
   * This value also appears literally as the event inside URL_VIEW_CAPTURE_HISTORY_DETAILS, so the
   * two must change together.
   */
  public static final String EVENT_VIEW_CAPTURE_HISTORY_DETAILS= "viewCaptureHistoryDetails";  
  public static final String EVENT_CAPTURE = "capture";

  /** URL of the capture monitor page. */
  public static final String CAPTURE_MONITOR_URL = "/console/database/workload/capture?event=monitor";

  /** URL of the stop capture page. */
  public static final String CAPTURE_STOP_URL = "/console/database/workload/capture?event=stopCapture";
  
  /** URL of the start preprocess page */
  public static final String PREPROCESS_HOME_URL = "/console/database/workload/capture?event=pickDirectory";

  /** Definition of the capture job type */
  public static final String CAPTURE_JOB_TYPE = "WorkloadCapture";

  /** Number of parameters passed to the capture job */
  public static final int CAPTURE_JOB_PARAMETER_COUNT = 7;
  
  /** Parameter names */
  public static final String PARAM_CAPTURE_COMMAND = "capture_command";
  /**
   * fromHistory is also written literally into URL_VIEW_CAPTURE_HISTORY_DETAILS. That string is a
   * java.text.MessageFormat pattern: doubled quotes give one quote, '{' and '}' give literal
   * braces, {0} takes the capture id and {1} the cancel URL.
   */
  public static final String PARAM_FROM_HISTORY = "fromHistory";
    
  /** Command string definitions */
  public static final String SET_DB_PARAMETERS_COMMAND = 
    "set_db_parameters($oracle_home, $oracle_sid, $db_name, $username, $password, $role, $target_type, $is_rac);\n";  
  
  public static final String CAPTURE_WORKLOAD_COMMAND_PREFIX = "exit capture_workload";  

  //For View Capture History page
  public static final String URL_VIEW_CAPTURE_HISTORY_DETAILS = "submitForm(''form'', 1, '{' event: ''viewCaptureHistoryDetails'', fromHistory: ''true'', captureId: ''{0}'', cancelURL: ''{1}'' '}')";    
}
