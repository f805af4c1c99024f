/*
 * Supplies the Spanish text for the keys in CaptureReplayMsgID. ResourceBundle.getBundle picks it
 * for any locale whose language is es, such as es or es_ES, when no more specific variant exists,
 * with the base CaptureReplayMsg bundle as its parent. Every key has a row here, so Spanish pages
 * show no English text unless a key is later added only to the base bundle. A row removed here
 * would quietly show the English text instead, with no error.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Accented letters such as ó and á appear directly in the literals, so the compiler must read this
 * source in its saved encoding. Otherwise the strings are garbled at run time without any error.
 */
public class CaptureReplayMsg_es extends ListResourceBundle
{
  /**
   * Returns the shared static array itself; ListResourceBundle reads it once for each loaded
   * bundle and answers later lookups from its cached map.
   */
  public Object[][] getContents()
  {
    return contents;
  }


  /**
   * Rows keep the base bundle's order, which helps when comparing translations but has no effect
   * on lookups. The task tags read "(Tarea n)" and sit on the same bullets as in English: 1 and 2
   * for the capture task, 6 for preprocessing and 8 for replay. The _NUMBERED rows embed the
   * digits 1 to 7 in the text itself.
   */
  static final Object[][] contents = 
  {
    {CaptureReplayMsgID.TITLE_HOME, "Reproducción de Base de Datos"},
    {CaptureReplayMsgID.PROMPT_OPERATION_TYPE, "Seleccione una tarea de reproducción de base de datos"
    },
    {CaptureReplayMsgID.OVERVIEW_TITLE, "Visión General"},
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_1, 
      "La función Reproducción de Base de Datos permite capturar la carga de trabajo de la base de datos en un sistema y reproducirla más tarde en otro sistema. Reproducir una carga de trabajo capturada puede ser útil para comparar dos sistemas diferentes."
    },
    {CaptureReplayMsgID.OVERVIEW_PARAGRAPH_2, 
      "A continuación aparecen los pasos típicos para realizar la reproducción de base de datos:"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1, 
      "Capturar la carga de trabajo en una base de datos. (Tarea 1)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2, 
      "Opcionalmente, exportar los datos de AWR. (Tarea 1)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3, 
      "Restaurar la base de datos de reproducción en un sistema de prueba para hacer coincidir la base de datos de captura al principio de la captura de carga de trabajo."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4, 
      "Realizar cambios (como realizar una actualización) en el sistema de prueba según sea necesario."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5, 
      "Copiar la carga de trabajo en el sistema de prueba."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_6, 
      "Preprocesar la carga de trabajo capturada. (Tarea 2)"
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_7, 
      "Configurar el sistema de prueba para realizar la reproducción."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_8, 
      "Reproducir la carga de trabajo en la base de datos restaurada. (Tarea 3)"
    },
    {CaptureReplayMsgID.TEXT_CAPTURE_OPERATION, "Capturar Carga de Trabajo"},
    {CaptureReplayMsgID.TEXT_PREPROCESS_OPERATION, "Preprocesar Carga de Trabajo Capturada"},
    {CaptureReplayMsgID.TEXT_REPLAY_OPERATION, "Reproducir Carga de Trabajo"},
    {CaptureReplayMsgID.TEXT_VIEW_CAPTURE_HISTORY, "Ver Historial de Captura de Carga de Trabajo"},
    {CaptureReplayMsgID.INFO_CAPTURE_OPERATION, 
      "Seleccione esta opción para capturar la carga de trabajo en esta base de datos."
    },
    {CaptureReplayMsgID.INFO_PREPROCESS_OPERATION, 
      "El preprocesamiento preparará una carga de trabajo capturada para reproducirla. Esta operación se debe llevar a cabo una vez con cada carga de trabajo capturada en una base de datos versión 11g o posterior."
    },
    {CaptureReplayMsgID.INFO_REPLAY_OPERATION, 
      "Seleccione esta opción para reproducir la carga de trabajo preprocesada en una base de datos de la versión 11g o posterior."
    },
    {CaptureReplayMsgID.SHORT_DESC_PREPROCESS, 
      "El preproceso sólo se puede realizar en la versión de la base de datos 11.1.0.7 o superior."
    },
    {CaptureReplayMsgID.SHORT_DESC_REPLAY, 
      "La reproducción sólo se puede realizar en la versión de la base de datos 11.1.0.7 o superior."
    },
    {CaptureReplayMsgID.ACTIVE_CAPTURE_REPLAY, "Captura Activa"},
    {CaptureReplayMsgID.TEXT_MONITOR_OPERATION, 
      "Visualizar o parar la captura o la reproducción activa"
    },
    {CaptureReplayMsgID.INFO_MONITOR_OPERATION, 
      "Seleccione esta opción para ver la captura o la reproducción activa."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_1_NUMBERED, 
      "1. Capturar la carga de trabajo en una base de datos."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_2_NUMBERED, 
      "2. Restaurar la base de datos en un sistema de prueba en el SCN al principio de la captura de carga de trabajo."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_3_NUMBERED, 
      "3. Realizar la actualización y aplicar los cambios necesarios en el sistema de prueba."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_4_NUMBERED, 
      "4. Copiar la carga de trabajo en el sistema de prueba."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_5_NUMBERED, 
      "5. Preprocesar la carga de trabajo capturada."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_6_NUMBERED, 
      "6. Configurar el sistema de prueba para realizar la reproducción."
    },
    {CaptureReplayMsgID.OVERVIEW_BULLET_7_NUMBERED, 
      "7. Reproducir la carga de trabajo en la base de datos restaurada."
    },
    {CaptureReplayMsgID.INFO_VIEW_CAPTURE_HISTORY, 
      "Seleccione esta opción para ver el historial de captura de carga de trabajo en esta base de datos."
    }
  };
}
