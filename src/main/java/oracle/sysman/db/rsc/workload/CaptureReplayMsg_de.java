/*
 * Supplies the German text for the keys in CaptureReplayMsgID. ResourceBundle.getBundle selects it
 * for a German locale, for example de or de_DE, and gives it the base CaptureReplayMsg bundle as
 * its parent. Every key in CaptureReplayMsgID has a row here, so no German lookup falls through to
 * English at present. A key later added only to the base bundle would show in English on German
 * pages until a row is added here.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * The umlauts and ß in these literals are stored as source characters, so the compiler must read
 * this file in the encoding it was saved in. A mismatched encoding turns them into wrong
 * characters at run time and raises no error.
 */
public class CaptureReplayMsg_de extends ListResourceBundle
{
  /**
   * Returns the same static array on every call; ListResourceBundle reads it once for each loaded
   * bundle and caches the pairs in a map.
   */
  public Object[][] getContents()
  {
    return contents;
  }


  /**
   * Rows follow the same order as the base bundle so the two can be compared line by line, though
   * order does not affect lookups. As in English, bullets 1, 2, 6 and 8 keep their "(Task n)"
   * tags, and the _NUMBERED texts carry their own leading digits. Edits to the wording should keep
   * those tags and digits in step with the base text.
   */
  static final Object[][] contents = 
  {
    {CaptureReplayMsgID.TITLE_HOME, "Datenbankwiedergabe"},
    {CaptureReplayMsgID.PROMPT_OPERATION_TYPE, "Datenbankwiedergabe-Task wählen"},
    {CaptureReplayMsgID.OVERVIEW_TITLE, "Überblick"},
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_1,
      "Mit dem Feature Wiedergabe der Datenbank auf einem System erfasst und später auf einem anderen System wiedergegeben werden. Die Wiedergabe einer erfassten Workload ist für den Vergleich von zwei verschiedenen Systemen von Nutzen."
    },
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_2,
      "Als Nächstes folgen die typischen Schritte zur Ausführung einer Datenbank-Wiedergabe:"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1,
      "Erfassen Sie die Workload auf einer Datenbank. (Task 1)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2,
      "Exportieren Sie die AWR-Daten optional. (Task 1)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3,
      "Schreiben Sie die Wiedergabedatenbank auf einem Testsystem zurück, damit sie mit der Capture-Datenbank am Anfang des Workload Capture-Vorgangs übereinstimmt."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4,
      "Nehmen Sie Änderungen (wie z.B. ein Upgrade) auf dem Testsystem nach Bedarf vor."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5,
      "Kopieren Sie die Workload in das Testsystem."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_6,
      "Führen Sie eine Vorverarbeitung der erfassten Workload durch. (Task 2)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_7,
      "Konfigurieren Sie das Testsystem zur Wiedergabe."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_8,
      "Geben Sie die Workload auf der zurückgeschriebenen Datenbank wieder. (Task 3)"
    },
    {CaptureReplayMsgID.TEXT_CAPTURE_OPERATION, "Workload erfassen"},
    {CaptureReplayMsgID.TEXT_PREPROCESS_OPERATION, "Erfasste Workload vorverarbeiten"},
    {CaptureReplayMsgID.TEXT_REPLAY_OPERATION, "Workload wiedergeben"},
    {CaptureReplayMsgID.TEXT_VIEW_CAPTURE_HISTORY, "Workload Capture-Historie anzeigen"},
    {CaptureReplayMsgID.INFO_CAPTURE_OPERATION,
      "Wählen Sie diese Option, um die Workload auf dieser Datenbank zu erfassen."
    },
    {CaptureReplayMsgID.INFO_PREPROCESS_OPERATION,
      "Die Vorverarbeitung bereitet eine erfasste Workload zur Wiedergabe vor. Bei der Datenbankversion 11g oder höher muss dieser Vorgang einmal für jede erfasste Workload ausgeführt werden."
    },
    {CaptureReplayMsgID.INFO_REPLAY_OPERATION,
      "Wählen Sie diese Option, um eine im Voraus verarbeitete Workload auf einer Datenbank der Version 11g oder höher wiederzugeben."
    },
    {CaptureReplayMsgID.SHORT_DESC_PREPROCESS,
      "Vorverarbeitung ist nur bei Datenbankversion 11.1.0.7 oder höher möglich."
    },
    {CaptureReplayMsgID.SHORT_DESC_REPLAY,
      "Wiedergabe ist nur bei Datenbankversion 11.1.0.7 oder höher möglich."
    },
    {CaptureReplayMsgID.ACTIVE_CAPTURE_REPLAY, "Aktiver Capture-Vorgang"},
    {CaptureReplayMsgID.TEXT_MONITOR_OPERATION,
      "Anzeige oder Stoppen des aktiven Capture- oder Wiedergabevorgangs"
    },
    {CaptureReplayMsgID.INFO_MONITOR_OPERATION,
      "Wählen Sie diese Option, um den aktiven Capture- oder Wiedergabevorgang anzuzeigen."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1_NUMBERED,
      "1. Erfassen Sie die Workload auf einer Datenbank."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2_NUMBERED,
      "2. Schreiben Sie die Datenbank auf einem Testsystem auf die SCN am Anfang des Workload Capture-Vorgangs zurück."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3_NUMBERED,
      "3. Führen Sie ein Upgrade durch, und nehmen Sie die erforderlichen Änderungen an dem Testsystem vor."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4_NUMBERED,
      "4. Kopieren Sie die Workload in das Testsystem."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5_NUMBERED,
      "5. Führen Sie eine Vorverarbeitung der erfassten Workload durch."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_6_NUMBERED,
      "6. Konfigurieren Sie das Testsystem zur Wiedergabe."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_7_NUMBERED,
      "7. Geben Sie die Workload auf der zurückgeschriebenen Datenbank wieder."
    },
    {CaptureReplayMsgID.INFO_VIEW_CAPTURE_HISTORY,
      "Wählen Sie diese Option, um die Workload Capture-Historie auf dieser Datenbank anzuzeigen."
    }
  };
}
