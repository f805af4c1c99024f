/*
 * Supplies Japanese strings for the same task page under the same keys as the Italian table.
 * ResourceBundle.getBundle can pick this class for a Japanese locale by its _ja suffix, and each
 * lookup is served through the inherited ListResourceBundle logic.
 */
package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

// Translated messages for main task page.
//
public class CaptureReplayMsg_ja extends ListResourceBundle
{
    /**
     * The resource bundle contents.
     * @return resource bundle contents.
     */
    public Object[][] getContents()
    {
        // Hands back the static table as it is. ListResourceBundle turns it into its key lookup on
        // first use, and any key not found here falls through to a parent bundle, if one exists.
        return contents;
    }


    /**
     * Every key matches one in the Italian table, so a page that switches locale finds the same
     * entries, with only the text changed. The same rules apply here: keys stay String identifiers
     * and no value may be null. The numbered overview steps carry their numbers inside the text,
     * while the unnumbered bullets name their task in parentheses.
     */
    static final Object [][] contents =
    {
    {"TITLE_HOME","データベース・リプレイ"},
    {"PROMPT_OPERATION_TYPE", "データベースのリプレイ・タスクの選択"},
    {"OVERVIEW_TITLE", "概要"},
    {"OVERVIEW_PARAGRAPH_1","データベースのリプレイ機能を使用すると、データベース・ワークロードをあるシステムで取得し、その後、別のシステムでリプレイできます。取得したワークロードのリプレイは、2つの異なるシステムを比較する場合に有効です。"},
    {"OVERVIEW_PARAGRAPH_2","次は、データベースのリプレイを行うための一般的な手順です:"},
    {"OVERVIEW_BULLET_1", "データベース上のワークロードを取得します。(タスク1)"},
    {"OVERVIEW_BULLET_2", "オプションでAWRデータをエクスポートします。(タスク1)"},
    {"OVERVIEW_BULLET_3", "ワークロード取得の開始時の取得データベースに一致させるため、テスト・システム上のリプレイ・データベースをリストアします。"},
    {"OVERVIEW_BULLET_4", "必要に応じて、テスト・システムへの変更(アップグレードの実行など)を行います。"},
    {"OVERVIEW_BULLET_5", "ワークロードをテスト・システムにコピーします。"},
    {"OVERVIEW_BULLET_6", "取得されたワークロードを前処理します。(タスク2)"},
    {"OVERVIEW_BULLET_7", "リプレイ用にテスト・システムを構成します。"},
    {"OVERVIEW_BULLET_8", "リストアされたデータベース上でワークロードをリプレイします。(タスク3)"},
    {"TEXT_CAPTURE_OPERATION", "ワークロードの取得"},
    {"TEXT_PREPROCESS_OPERATION", "取得されたワークロードの前処理"},
    {"TEXT_REPLAY_OPERATION", "ワークロード・リプレイ"},
    {"TEXT_VIEW_CAPTURE_HISTORY", "ワークロードの取得履歴の表示"},
    {"INFO_CAPTURE_OPERATION", "データベース上のワークロードを取得するには、このオプションを選択します。"},
    {"INFO_PREPROCESS_OPERATION", "取得したワークロードをリプレイする前に、前処理を行います。バージョン11g以上のデータベースで、取得した各ワークロードに対して1回の前処理を行う必要があります。"},
    {"INFO_REPLAY_OPERATION", "バージョン11g以上のデータベースで前処理済ワークロードをリプレイするには、このオプションを選択します。"},
    {"SHORT_DESC_PREPROCESS", "前処理は、リリース11.1.0.7以上のデータベースでのみ実行できます。"},
    {"SHORT_DESC_REPLAY", "リプレイは、リリース11.1.0.7以上のデータベースでのみ実行できます。"},
    {"ACTIVE_CAPTURE_REPLAY", "アクティブな取得"},
    {"TEXT_MONITOR_OPERATION", "アクティブな取得またはリプレイの表示と停止"},
    {"INFO_MONITOR_OPERATION", "アクティブな取得またはリプレイを表示するには、このオプションを選択します。"},
    {"OVERVIEW_BULLET_1_NUMBERED", "1. データベース上のワークロードを取得します。"},
    {"OVERVIEW_BULLET_2_NUMBERED", "2. ワークロード取得の開始時のSCNに、テスト・システム上のデータベースをリストアします。"},
    {"OVERVIEW_BULLET_3_NUMBERED", "3. 必要に応じて、テスト・システムに対してアップグレードおよび必要な変更を行います。"},
    {"OVERVIEW_BULLET_4_NUMBERED", "4. ワークロードをテスト・システムにコピーします。"},
    {"OVERVIEW_BULLET_5_NUMBERED", "5. 取得されたワークロードを前処理します。"},
    {"OVERVIEW_BULLET_6_NUMBERED", "6. リプレイ用にテスト・システムを構成します。"},
    {"OVERVIEW_BULLET_7_NUMBERED", "7. リストアされたデータベース上でワークロードをリプレイします。"},
    {"INFO_VIEW_CAPTURE_HISTORY", "データベース上のワークロードの取得履歴を表示するには、このオプションを選択します。"}
};

}
