/*
 * Supplies Italian strings for the capture-and-replay task page as key/value pairs, which
 * ResourceBundle.getBundle picks for an Italian locale because of the _it suffix. The inherited
 * ListResourceBundle calls getContents and loads every pair into its lookup table on first use.
 * After that it answers getString or getObject by key. The class holds no other state and needs no
 * particular order of calls.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

// Translated messages for main task page.
//
public class CaptureReplayMsg_it extends ListResourceBundle
{
    /**
     * The resource bundle contents.
     * @return resource bundle contents.
     */
    public Object[][] getContents()
    {
        // Returns the shared static array itself, not a copy. ListResourceBundle reads it once,
        // when it first builds its lookup, and the pairs it finds then are the ones served for
        // this locale. A key that is absent here is looked up in the parent bundle, if the loader
        // chained one.
        return contents;
    }


    /**
     * Each row is a two-element pair: a String key first, then the translated text. A row with a
     * null key or null value makes ListResourceBundle throw NullPointerException when it loads the
     * table, and a key that appears twice is replaced by its later row. Row order does not affect
     * lookup. The page overview exists in two forms: OVERVIEW_BULLET_1 to OVERVIEW_BULLET_8, where
     * some steps name their task in parentheses, and OVERVIEW_BULLET_1_NUMBERED to
     * OVERVIEW_BULLET_7_NUMBERED, whose step numbers are part of the text itself.
     */
    static final Object [][] contents =
    {
    	{"TITLE_HOME","Ripetizione database"},
    	{"PROMPT_OPERATION_TYPE", "Scegliere un database per ripetere il task"},

        {"OVERVIEW_TITLE", "Panoramica"},
        {"OVERVIEW_PARAGRAPH_1","La funzione Ripetizione database consente di acquisire il carico di lavoro del database su un sistema e di ripeterlo successivamente su un altro sistema. La ripetizione di un carico di lavoro acquisito può risultare utile per confrontare due sistemi diversi."},
        {"OVERVIEW_PARAGRAPH_2","Di seguito sono riportati i passi standard per l'esecuzione della funzione Ripetizione database:"},
        {"OVERVIEW_BULLET_1", "Acquisire il carico di lavoro su un database (task 1)"},
        {"OVERVIEW_BULLET_2", "Esportare i dati AWR se necessario (task 1)"},
        {"OVERVIEW_BULLET_3", "Ripristinare il database di ripetizione su un sistema di test affinché corrisponda al database di acquisizione all'avvio dell'acquisizione del carico di lavoro."},
        {"OVERVIEW_BULLET_4", "Modificare il sistema di test secondo le esigenze (ad esempio, eseguire un aggiornamento)."},
        {"OVERVIEW_BULLET_5", "Copiare il carico di lavoro nel sistema di test."},
        {"OVERVIEW_BULLET_6", "Pre-elaborare il carico di lavoro acquisito (task 2)"},
        {"OVERVIEW_BULLET_7", "Configurare il sistema di test per la ripetizione."},
        {"OVERVIEW_BULLET_8", "Ripetere il carico di lavoro sul database ripristinato (task 3)"},

	{"TEXT_CAPTURE_OPERATION", "Acquisisci carico di lavoro"},
	{"TEXT_PREPROCESS_OPERATION", "Pre-elabora carico di lavoro acquisito"},
	{"TEXT_REPLAY_OPERATION", "Ripeti carico di lavoro"},
	{"TEXT_VIEW_CAPTURE_HISTORY", "Visualizza cronologia acquisizioni carico di lavoro"},

	{"INFO_CAPTURE_OPERATION", "Scegliere questa opzione per acquisire il carico di lavoro su questo database."},
	{"INFO_PREPROCESS_OPERATION", "La pre-elaborazione preparerà un carico di lavoro acquisito per la ripetizione. Tale operazione deve essere eseguita su un database versione 11g o superiore una volta per ogni carico di lavoro acquisito."},
	{"INFO_REPLAY_OPERATION","Scegliere questa opzione per ripetere un carico di lavoro pre-elaborato su un database versione 11g o superiore."},
	{"SHORT_DESC_PREPROCESS","È possibile eseguire la pre-elaborazione solo su database versione 11.1.0.7 o successiva."},
	{"SHORT_DESC_REPLAY","È possibile eseguire la ripetizione solo su database versione 11.1.0.7 o successiva."},

	{"ACTIVE_CAPTURE_REPLAY","Attiva acquisizione"},
	{"TEXT_MONITOR_OPERATION","Visualizzare o arrestare l'acquisizione o la ripetizione attiva"},
	{"INFO_MONITOR_OPERATION","Scegliere questa opzione per visualizzare l'acquisizione o la ripetizione attiva."},
        {"OVERVIEW_BULLET_1_NUMBERED", "1. Acquisire il carico di lavoro su un database."},
        {"OVERVIEW_BULLET_2_NUMBERED", "2. Ripristinare il database su un sistema di test all'SCN all'avvio dell'acquisizione del carico di lavoro."},
        {"OVERVIEW_BULLET_3_NUMBERED", "3. Eseguire l'aggiornamento e apportare le modifiche necessarie al sistema di test."},
        {"OVERVIEW_BULLET_4_NUMBERED", "4. Copiare il carico di lavoro nel sistema di test."},
        {"OVERVIEW_BULLET_5_NUMBERED", "5. Pre-elaborare il carico di lavoro acquisito."},
        {"OVERVIEW_BULLET_6_NUMBERED", "6. Configurare il sistema di test per la ripetizione."},
        {"OVERVIEW_BULLET_7_NUMBERED", "7. Ripetere il carico di lavoro sul database ripristinato."},
	{"INFO_VIEW_CAPTURE_HISTORY", "Scegliere questa opzione per visualizzare la cronologia delle acquisizioni del carico di lavoro su questo database."}
};

}
