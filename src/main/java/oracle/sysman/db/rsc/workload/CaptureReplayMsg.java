/*
 * Supplies the default English text for the database replay pages as a Java resource bundle, keyed
 * by the string constants in CaptureReplayMsgID. ResourceBundle.getBundle loads this class under
 * its base name. It falls back to this class when a requested locale has no suffixed variant such
 * as CaptureReplayMsg_de, or when that variant lacks a key. ListResourceBundle calls getContents
 * once, on the first lookup that needs it, and copies the pairs into its own map, so the order of
 * the array rows does not affect lookups.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * As the root of the bundle family, it must hold every key that callers ask for; a key missing
 * both here and in the locale variant makes getString throw MissingResourceException.
 */
public class CaptureReplayMsg extends ListResourceBundle
{
  /**
   * Hands back the shared static array itself, not a copy. Each row is a pair of key then text,
   * and a null key or null text in any row makes the first lookup fail with NullPointerException.
   */
  public Object[][] getContents()
  {
    return contents;
  }


  /**
   * The eight OVERVIEW_BULLET_n rows carry "(Task n)" tags that tie steps to the capture,
   * preprocess and replay options. The seven _NUMBERED rows put their step number in the text and
   * leave out the optional export step, so that list needs no numbering added by the page. If a
   * key were listed twice, the later row would silently replace the earlier one in the lookup map.
   */
  static final Object[][] contents = 
  {
    {CaptureReplayMsgID.TITLE_HOME, "Database Replay"},
    {CaptureReplayMsgID.PROMPT_OPERATION_TYPE, "Choose a database replay task"},
    {CaptureReplayMsgID.OVERVIEW_TITLE, "Overview"},
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_1, 
      "The Database Replay feature allows database workload to be captured on one system and replayed later on a different system. Replaying a captured workload can be useful to compare two different systems."
    },
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_2,
      "The following are the typical steps to perform Database Replay:"
    },

    {CaptureReplayMsgID.OVERVIEW_BULLET_1, "Capture the workload on a database. (Task 1)"},
    {CaptureReplayMsgID.OVERVIEW_BULLET_2, "Optionally export the AWR data. (Task 1)"},
    {CaptureReplayMsgID.OVERVIEW_BULLET_3,
      "Restore the replay database on a test system to match the capture database at the start of the workload capture."
    },

    {CaptureReplayMsgID.OVERVIEW_BULLET_4,
      "Make changes (such as perform an upgrade) to the test system as needed."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5, "Copy the workload to the test system."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_6, "Preprocess the captured workload. (Task 2)"},
    {CaptureReplayMsgID.OVERVIEW_BULLET_7, "Configure the test system for the replay."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_8, "Replay the workload on the restored database. (Task 3)"},
    {CaptureReplayMsgID.TEXT_CAPTURE_OPERATION, "Capture Workload"},
    {CaptureReplayMsgID.TEXT_PREPROCESS_OPERATION, "Preprocess Captured Workload"},
    {CaptureReplayMsgID.TEXT_REPLAY_OPERATION, "Replay Workload"},
    {CaptureReplayMsgID.TEXT_VIEW_CAPTURE_HISTORY, "View Workload Capture History"},
    {CaptureReplayMsgID.INFO_CAPTURE_OPERATION, "Choose this option to capture workload on this database."},
    {CaptureReplayMsgID.INFO_PREPROCESS_OPERATION, 
      "Preprocessing will prepare a captured workload for replay. This must be done once on a database version 11g or higher for every captured workload."
    },
    {CaptureReplayMsgID.INFO_REPLAY_OPERATION, 
      "Choose this option to replay a preprocessed workload on a database version 11g or higher."
    },
    {CaptureReplayMsgID.SHORT_DESC_PREPROCESS,
      "Preprocess can only be done on database version 11.1.0.7 or higher."
    },
    {CaptureReplayMsgID.SHORT_DESC_REPLAY, "Replay can only be done on database version 11.1.0.7 or higher."},
    {CaptureReplayMsgID.ACTIVE_CAPTURE_REPLAY, "Active Capture"},
    {CaptureReplayMsgID.TEXT_MONITOR_OPERATION, "View or stop active capture or replay"},
    {CaptureReplayMsgID.INFO_MONITOR_OPERATION, "Choose this option to view the active capture or replay."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_1_NUMBERED, "1. Capture the workload on a database."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_2_NUMBERED,
      "2. Restore the database on a test system to the SCN at the start of the workload capture."
    },

    {CaptureReplayMsgID.OVERVIEW_BULLET_3_NUMBERED,
      "3. Perform upgrade and make necessary changes to the test system as needed."
    },

    {CaptureReplayMsgID.OVERVIEW_BULLET_4_NUMBERED, "4. Copy the workload to the test system."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_5_NUMBERED, "5. Preprocess the captured workload."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_6_NUMBERED, "6. Configure the test system for the replay."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_7_NUMBERED, "7. Replay the workload on the restored database."},
    {CaptureReplayMsgID.INFO_VIEW_CAPTURE_HISTORY, 
      "Choose this option to view history of workload capture on this database."
    }
  };
}
