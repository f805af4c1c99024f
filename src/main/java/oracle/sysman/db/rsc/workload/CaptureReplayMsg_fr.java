/*
 * Supplies the French text for the keys in CaptureReplayMsgID. ResourceBundle.getBundle chooses it
 * for a French locale such as fr or fr_FR, with the base CaptureReplayMsg bundle as its parent.
 * Every key has a row here, so French lookups never reach the English text today. A key added
 * later only to the base bundle, or a row deleted here, would make that message appear in English
 * on French pages with no error raised.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Characters such as é, è, à and ç are written directly in the literals, so this source must be
 * compiled in the encoding it was saved in. A mismatch corrupts them silently at run time.
 */
public class CaptureReplayMsg_fr extends ListResourceBundle
{
  /**
   * Gives back the same static array on each call; ListResourceBundle loads it once for each
   * bundle instance and serves later lookups from its map.
   */
  public Object[][] getContents()
  {
    return contents;
  }


  /**
   * Rows follow the base bundle's order for easier comparison; lookups do not depend on it. The
   * task tags read "(Tâche n)" and come before the closing period, on bullets 1, 2, 6 and 8 as in
   * English. The _NUMBERED rows carry their own leading digits, so pages should show them without
   * adding numbers. When editing, keep those tags and numbers in line with the base text.
   */
  static final Object[][] contents = 
  {
    {CaptureReplayMsgID.TITLE_HOME, "Réexécution de base de données"},
    {CaptureReplayMsgID.PROMPT_OPERATION_TYPE, "Choisir une tâche de réexécution de base de données"},
    {CaptureReplayMsgID.OVERVIEW_TITLE, "Aperçu"},
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_1,
      "La fonction de réexécution de base de données permet de capturer la charge globale de base de données sur un système et de la réexécuter sur un autre système. La réexécution d'une charge globale capturée peut être utile pour comparer deux systèmes."
    },
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_2,
      "Voici les étapes standard de la réexécution de base de données :"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1,
      "Capture de la charge globale d'une base de données (Tâche 1)."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2,
      "Export facultatif des données AWR (Tâche 1)."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3,
      "Restauration de la base de données de réexécution sur un système test pour qu'elle corresponde à la base de données de capture au début de la capture de la charge globale."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4,
      "Modification (par exemple, mise à niveau) du système test selon vos besoins."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5, "Copie de la charge globale vers le système test."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_6, "Prétraitement de la charge globale capturée (Tâche 2)."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_7, "Configuration du système test pour la réexécution."},
    {CaptureReplayMsgID.OVERVIEW_BULLET_8,
      "Réexécution de la charge globale sur la base de données restaurée (Tâche 3)."
    },
    {CaptureReplayMsgID.TEXT_CAPTURE_OPERATION, "Capturer la charge globale"},
    {CaptureReplayMsgID.TEXT_PREPROCESS_OPERATION, "Prétraiter la charge globale capturée"},
    {CaptureReplayMsgID.TEXT_REPLAY_OPERATION, "Réexécuter la charge globale"},
    {CaptureReplayMsgID.TEXT_VIEW_CAPTURE_HISTORY, "Visualiser l'historique de la capture de charge globale"
    },
    {CaptureReplayMsgID.INFO_CAPTURE_OPERATION,
      "Sélectionnez cette option pour capturer la charge globale de cette base de données."
    },
    {CaptureReplayMsgID.INFO_PREPROCESS_OPERATION,
      "Le prétraitement va préparer une charge globale capturée en vue de sa réexécution. Vous devez l'effectuer une fois sur une base de données de version 11g ou supérieure pour chaque charge globale capturée."
    },
    {CaptureReplayMsgID.INFO_REPLAY_OPERATION,
      "Choisissez cette option pour réexécuter une charge globale prétraitée sur une base de données de version 11g ou supérieure."
    },
    {CaptureReplayMsgID.SHORT_DESC_PREPROCESS,
      "Le prétraitement ne peut être effectué que sur une base de données de version 11.1.0.7 ou supérieure."
    },
    {CaptureReplayMsgID.SHORT_DESC_REPLAY,
      "La réexécution ne peut être effectuée que sur une base de données de version 11.1.0.7 ou supérieure."
    },
    {CaptureReplayMsgID.ACTIVE_CAPTURE_REPLAY, "Capture active"},
    {CaptureReplayMsgID.TEXT_MONITOR_OPERATION,
      "Visualiser ou arrêter la capture ou la réexécution active"
    },
    {CaptureReplayMsgID.INFO_MONITOR_OPERATION,
      "Sélectionnez cette option pour visualiser la capture ou la réexécution active."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1_NUMBERED,
      "1. Capture de la charge globale d'une base de données."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2_NUMBERED,
      "2. Restauration de la base de données sur un système test jusqu'au numéro SCN au début de la capture de charge globale."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3_NUMBERED,
      "3. Mise à niveau et modification du système test selon vos besoins."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4_NUMBERED,
      "4. Copie de la charge globale vers le système test."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5_NUMBERED,
      "5. Prétraitement de la charge globale capturée."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_6_NUMBERED,
      "6. Configuration du système test pour la réexécution."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_7_NUMBERED,
      "7. Réexécution de la charge globale sur la base de données restaurée."
    },
    {CaptureReplayMsgID.INFO_VIEW_CAPTURE_HISTORY,
      "Sélectionnez cette option pour visualiser l'historique de la capture de charge globale sur cette base de données."
    }
  };
}
