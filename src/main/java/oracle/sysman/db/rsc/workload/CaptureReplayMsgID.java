/*
 * Defines the lookup keys shared by CaptureReplayMsg and its locale variants. Each constant's
 * value equals its own name, so the key seen in a lookup or in a missing-resource error points
 * straight to the constant. These are compile-time constants, so their values are inlined into
 * every class that uses them, and changing a value means recompiling the bundles and callers
 * together.
 */
package oracle.sysman.db.rsc.workload;

/**
 * Adding a message means adding a constant here and at least a matching row in the base bundle. A
 * locale bundle without that row falls back to the base text.
 */
public class CaptureReplayMsgID
{
  public static final String TITLE_HOME = "TITLE_HOME";
  public static final String PROMPT_OPERATION_TYPE = "PROMPT_OPERATION_TYPE";
  public static final String OVERVIEW_TITLE = "OVERVIEW_TITLE";
  public static final String OVERVIEW_PARAGRAPH_1 = "OVERVIEW_PARAGRAPH_1";
  public static final String OVERVIEW_PARAGRAPH_2 = "OVERVIEW_PARAGRAPH_2";
  /**
   * The OVERVIEW_BULLET_n keys here and the OVERVIEW_BULLET_n_NUMBERED keys further down are
   * separate sets: eight unnumbered steps and seven numbered ones. A page uses one set or the
   * other, not a mix.
   */
  public static final String OVERVIEW_BULLET_1 = "OVERVIEW_BULLET_1";
  public static final String OVERVIEW_BULLET_2 = "OVERVIEW_BULLET_2";
  public static final String OVERVIEW_BULLET_3 = "OVERVIEW_BULLET_3";
  public static final String OVERVIEW_BULLET_4 = "OVERVIEW_BULLET_4";
  public static final String OVERVIEW_BULLET_5 = "OVERVIEW_BULLET_5";
  public static final String OVERVIEW_BULLET_6 = "OVERVIEW_BULLET_6";
  public static final String OVERVIEW_BULLET_7 = "OVERVIEW_BULLET_7";
  public static final String OVERVIEW_BULLET_8 = "OVERVIEW_BULLET_8";
  public static final String TEXT_CAPTURE_OPERATION = "TEXT_CAPTURE_OPERATION";
  public static final String TEXT_PREPROCESS_OPERATION = "TEXT_PREPROCESS_OPERATION";
  public static final String TEXT_REPLAY_OPERATION = "TEXT_REPLAY_OPERATION";
  public static final String TEXT_VIEW_CAPTURE_HISTORY = "TEXT_VIEW_CAPTURE_HISTORY";
  public static final String INFO_CAPTURE_OPERATION = "INFO_CAPTURE_OPERATION";
  public static final String INFO_PREPROCESS_OPERATION = "INFO_PREPROCESS_OPERATION";
  public static final String INFO_REPLAY_OPERATION = "INFO_REPLAY_OPERATION";
  public static final String SHORT_DESC_PREPROCESS = "SHORT_DESC_PREPROCESS";
  public static final String SHORT_DESC_REPLAY = "SHORT_DESC_REPLAY";
  public static final String ACTIVE_CAPTURE_REPLAY = "ACTIVE_CAPTURE_REPLAY";
  public static final String TEXT_MONITOR_OPERATION = "TEXT_MONITOR_OPERATION";
  public static final String INFO_MONITOR_OPERATION = "INFO_MONITOR_OPERATION";
  public static final String OVERVIEW_BULLET_1_NUMBERED = "OVERVIEW_BULLET_1_NUMBERED";
  public static final String OVERVIEW_BULLET_2_NUMBERED = "OVERVIEW_BULLET_2_NUMBERED";
  public static final String OVERVIEW_BULLET_3_NUMBERED = "OVERVIEW_BULLET_3_NUMBERED";
  public static final String OVERVIEW_BULLET_4_NUMBERED = "OVERVIEW_BULLET_4_NUMBERED";
  public static final String OVERVIEW_BULLET_5_NUMBERED = "OVERVIEW_BULLET_5_NUMBERED";
  public static final String OVERVIEW_BULLET_6_NUMBERED = "OVERVIEW_BULLET_6_NUMBERED";
  public static final String OVERVIEW_BULLET_7_NUMBERED = "OVERVIEW_BULLET_7_NUMBERED";
  public static final String INFO_VIEW_CAPTURE_HISTORY = "INFO_VIEW_CAPTURE_HISTORY";
}
