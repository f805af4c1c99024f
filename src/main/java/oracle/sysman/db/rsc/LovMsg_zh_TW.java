/*
 * Supplies localized display text for search-and-select list dialogs as a standard Java resource
 * bundle whose name suffix makes ResourceBundle.getBundle pick it for the Traditional Chinese
 * (Taiwan) locale, zh_TW. The class holds no logic of its own. The inherited ListResourceBundle
 * lookup calls getContents, turns the returned key/value pairs into a table, and answers getString
 * or getObject from that table. The only state is the static contents array, shared by every
 * instance. Keys come in families that share a prefix: TITLE_ for dialog titles, BUTTON_ for
 * button captions, MSG_ for longer help and status text, and bare names for column headings.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Lookups for a key missing from this table go to the parent bundle that getBundle attaches, if
 * one exists, and otherwise end in a MissingResourceException. A key added elsewhere in the
 * program must therefore either be added here or be resolvable through that parent chain. Keys are
 * compared exactly and case-sensitively, so TABLE and TABLE_NAME are separate entries. Each row of
 * contents is a separate mapping, even where two rows hold the same text, as TYPE, STRM_TYPE and
 * XDBRES_TYPE do.
 */
public class LovMsg_zh_TW extends ListResourceBundle
{

    /**
     * The public no-argument constructor is required because getBundle creates bundle classes by
     * reflection. Removing it, making it non-public, or giving the class only constructors with
     * parameters would stop the locale lookup from loading this class. It would then fall back to
     * a less specific bundle. The constructor sets no state because all data lives in the static
     * contents field.
     */
    public LovMsg_zh_TW()
    {
    }

    /**
     * The inherited lookup calls this method to get the pairs it indexes; application code
     * normally reads text through getString or getObject rather than calling it directly. Every
     * element must be a two-element array of a String key followed by its value. A null key or
     * null value makes the inherited table build fail with a NullPointerException. Row order in
     * the array does not control lookup results, and getKeys does not promise to return keys in
     * that order.
     */
    public Object[][] getContents()
    {
        // The same static array object is returned on every call, not a copy, so all instances
        // share one set of rows. Because the field is final only at the reference level, code in
        // the same package could still replace rows or values inside it. Such changes would show
        // up only if they happen before the inherited lookup builds its table from this array.
        return contents;
    }

    /**
     * Each row pairs a key with a String value written as Unicode escapes, so the source stays
     * plain ASCII whatever encoding the build uses. All values are Strings, which lets callers use
     * getString without casting. The two MSG_TEXT_ entries are joined from several literals with
     * plus signs; since every piece is a constant, the compiler folds each into one string, and
     * the splits carry no meaning at run time. SEARCH_FOR's value ends in a space, so text
     * appended after it stays separated. Some values keep ASCII fragments such as SQL, XML, URL,
     * MB and the wildcard characters % and * inside the translated text.
     */
    static final Object contents[][] = {
            {
                "TITLE_GENERIC", "\u641C\u5C0B\u4E26\u9078\u53D6"
            }, {
                "TITLE_DIMENSION_OBJECT", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7DAD\u5EA6\u7269\u4EF6"
            }, {
                "TITLE_DIMENSION_OWNER", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7DAD\u5EA6\u64C1\u6709\u8005"
            }, {
                "TITLE_FACT_SCHEMA", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4E8B\u5BE6\u7DB1\u8981"
            }, {
                "TITLE_FACT_TABLE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4E8B\u5BE6\u8868\u683C"
            }, {
                "TITLE_SCHEMA", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7DB1\u8981"
            }, {
                "TITLE_SCHEMA_TABLE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7DB1\u8981\u548C\u8868\u683C"
            }, {
                "TITLE_USER_OPEN", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4F7F\u7528\u8005"
            }, {
                "TITLE_RESTORE_POINT", "\u641C\u5C0B\u4E26\u9078\u53D6: \u56DE\u5FA9\u9EDE"
            }, {
                "TITLE_TAG", "\u641C\u5C0B\u4E26\u9078\u53D6: \u6A19\u8A18"
            }, {
                "TITLE_BACKUP_JOB", "\u641C\u5C0B\u4E26\u9078\u53D6: \u5099\u4EFD\u5DE5\u4F5C"
            }, {
                "TITLE_TABLESPACE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8868\u683C\u7A7A\u9593"
            }, {
                "TITLE_SCHEMA_TRANSFORMATION", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8F49\u63DB"
            }, {
                "TITLE_SCHEMA_DBLINK", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8CC7\u6599\u5EAB\u9023\u7D50"
            }, {
                "TITLE_SCHEMA_QTABLE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4F47\u5217\u8868\u683C"
            }, {
                "TITLE_QUEUE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4F47\u5217"
            }, {
                "TITLE_PROXY_USER", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4EE3\u7406\u4E3B\u6A5F\u4F7F\u7528\u8005"
            }, {
                "TITLE_DIRECTORY", "\u641C\u5C0B\u4E26\u9078\u53D6: \u76EE\u9304"
            }, {
                "TITLE_TABLE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8868\u683C"
            }, {
                "TITLE_CONTEXT", "\u641C\u5C0B\u4E26\u9078\u53D6: \u76F8\u95DC\u8CC7\u8A0A\u74B0\u5883"
            }, {
                "TITLE_VIEW", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8996\u89C0\u8868"
            }, {
                "TITLE_SEQUENCE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u9806\u5E8F"
            }, {
                "TITLE_PROCEDURE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7A0B\u5E8F"
            }, {
                "TITLE_FUNCTION", "\u641C\u5C0B\u4E26\u9078\u53D6: \u51FD\u6578"
            }, {
                "TITLE_PACKAGE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u5957\u88DD\u7A0B\u5F0F"
            }, {
                "TITLE_MVIEW", "\u641C\u5C0B\u4E26\u9078\u53D6: \u5177\u9AD4\u5316\u8996\u89C0\u8868"
            }, {
                "TITLE_LIBRARY", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7A0B\u5F0F\u5EAB"
            }, {
                "TITLE_OBJECTTYPE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7269\u4EF6\u985E\u578B"
            }, {
                "TITLE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u540C\u7FA9\u5B57"
            }, {
                "TITLE_TABLE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8868\u683C\u540C\u7FA9\u5B57"
            }, {
                "TITLE_VIEW_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8996\u89C0\u8868\u540C\u7FA9\u5B57"
            }, {
                "TITLE_SEQUENCE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u9806\u5E8F\u540C\u7FA9\u5B57"
            }, {
                "TITLE_PROCEDURE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7A0B\u5E8F\u540C\u7FA9\u5B57"
            }, {
                "TITLE_FUNCTION_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u51FD\u6578\u540C\u7FA9\u5B57"
            }, {
                "TITLE_PACKAGE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u5957\u88DD\u7A0B\u5F0F\u540C\u7FA9\u5B57"
            }, {
                "TITLE_MVIEW_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u5177\u9AD4\u5316\u8996\u89C0\u8868\u540C\u7FA9\u5B57"
            }, {
                "TITLE_ARRAYTYPE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u9663\u5217\u985E\u578B\u540C\u7FA9\u5B57"
            }, {
                "TITLE_OBJECTTYPE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7269\u4EF6\u985E\u578B\u540C\u7FA9\u5B57"
            }, {
                "TITLE_TABLETYPE_SYNONYM", "\u641C\u5C0B\u4E26\u9078\u53D6: \u8868\u683C\u985E\u578B\u540C\u7FA9\u5B57"
            }, {
                "TITLE_CLUSTER", "\u641C\u5C0B\u4E26\u9078\u53D6: \u53E2\u96C6"
            }, {
                "TITLE_ALL_PROCEDURES", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7A0B\u5E8F"
            }, {
                "TITLE_STRM_TYPE", "\u641C\u5C0B\u4E26\u9078\u53D6: \u985E\u578B"
            }, {
                "TITLE_RULESET", "\u641C\u5C0B\u4E26\u9078\u53D6: \u898F\u5247\u96C6"
            }, {
                "DIMENSION_OBJECT", "\u7DAD\u5EA6\u7269\u4EF6"
            }, {
                "DIMENSION_OWNER", "\u7DAD\u5EA6\u64C1\u6709\u8005"
            }, {
                "EXTENT_MANAGEMENT", "\u64F4\u5145\u5340\u584A\u7BA1\u7406"
            }, {
                "FACT_SCHEMA", "\u4E8B\u5BE6\u7DB1\u8981"
            }, {
                "FACT_TABLE", "\u4E8B\u5BE6\u8868\u683C"
            }, {
                "FACT_TYPE", "\u4E8B\u5BE6\u985E\u578B"
            }, {
                "SCHEMA", "\u7DB1\u8981"
            }, {
                "USER", "\u4F7F\u7528\u8005"
            }, {
                "RESTORE_POINT_NAME", "\u56DE\u5FA9\u9EDE\u540D\u7A31"
            }, {
                "CREATION_TIME", "\u5EFA\u7ACB\u6642\u9593"
            }, {
                "GUARANTEED", "\u4FDD\u8B49"
            }, {
                "STORAGE_SIZE", "\u5132\u5B58\u9AD4\u5927\u5C0F"
            }, {
                "CREATION_SCN", "\u5EFA\u7ACB SCN"
            }, {
                "TAG", "\u6A19\u8A18"
            }, {
                "BACKUP_JOB_NAME", "\u5099\u4EFD\u5DE5\u4F5C\u540D\u7A31"
            }, {
                "START_TIME", "\u958B\u59CB\u6642\u9593"
            }, {
                "SESSION_KEY", "\u968E\u6BB5\u4F5C\u696D\u7D22\u5F15\u9375"
            }, {
                "SEGMENT_MANAGEMENT", "\u5340\u6BB5\u7BA1\u7406"
            }, {
                "STATUS", "\u72C0\u614B"
            }, {
                "OWNER", "\u64C1\u6709\u8005"
            }, {
                "TABLE", "\u8868\u683C"
            }, {
                "TABLE_NAME", "\u8868\u683C\u540D\u7A31"
            }, {
                "TABLESPACE", "\u8868\u683C\u7A7A\u9593"
            }, {
                "TABLESPACE_NAME", "\u8868\u683C\u7A7A\u9593\u540D\u7A31"
            }, {
                "TYPE", "\u985E\u578B"
            }, {
                "TRANSFORMATION", "\u8F49\u63DB"
            }, {
                "DBLINK", "\u8CC7\u6599\u5EAB\u9023\u7D50"
            }, {
                "QTABLE", "\u4F47\u5217\u8868\u683C"
            }, {
                "QUEUE", "\u4F47\u5217"
            }, {
                "PROXY", "\u4EE3\u7406\u4E3B\u6A5F"
            }, {
                "CLIENT", "\u5F9E\u5C6C\u7AEF"
            }, {
                "NAME", "\u540D\u7A31"
            }, {
                "NAMESPACE", "\u547D\u540D\u7A7A\u9593"
            }, {
                "PACKAGE", "\u5957\u88DD\u7A0B\u5F0F"
            }, {
                "PATH", "\u8DEF\u5F91"
            }, {
                "OBJECT_SCHEMA", "\u7269\u4EF6\u7DB1\u8981"
            }, {
                "REF_OBJECT_NAME", "\u53C3\u7167\u7269\u4EF6\u540D\u7A31"
            }, {
                "REF_OBJECT_TYPE", "\u53C3\u7167\u7269\u4EF6\u985E\u578B"
            }, {
                "BUTTON_GO", "\u57F7\u884C"
            }, {
                "BUTTON_CANCEL", "\u53D6\u6D88"
            }, {
                "BUTTON_SELECT", "\u9078\u53D6"
            }, {
                "MSG_NO_ITEMS_FOUND", "\u627E\u4E0D\u5230\u9805\u76EE."
            }, {
                "MSG_TEXT_SEARCH_ITEM", "\u8981\u7BE9\u9078\u6E05\u55AE\u6216\u641C\u5C0B\u6E05\u55AE\u4E2D\u7684\u7279\u5B9A\u9805\u76EE, \u5728\u6587"
                + "\u5B57\u6B04\u4F4D\u4E2D\u8F38\u5165\u6587\u5B57, \u7136\u5F8C\u6309\u4E00\u4E0B\u300C\u57F7\u884C\u300D"
                + ". \u8981\u67E5\u770B\u6240\u6709\u9805\u76EE, \u6E05\u9664\u641C\u5C0B\u65B9\u584A, \u7136\u5F8C\u6309\u4E00\u4E0B\u300C"
                + "\u57F7\u884C\u300D."
            }, {
                "MSG_TEXT_SEARCH_TIP", "\u4F9D\u7167\u9810\u8A2D, \u641C\u5C0B\u6703\u50B3\u56DE\u958B\u982D\u70BA\u60A8\u8F38\u5165\u4E4B\u5B57\u4E32"
                + "\u7684\u6240\u6709\u5927\u5BEB\u7B26\u5408\u9805\u76EE. \u82E5\u8981\u57F7\u884C\u5B8C\u5168\u76F8\u7B26\u6216\u5340\u5206\u5927"
                + "\u5C0F\u5BEB\u7684\u641C\u5C0B, \u8ACB\u5728\u641C\u5C0B\u5B57\u4E32\u52A0\u4E0A\u96D9\u5F15\u865F. \u60A8\u53EF\u4EE5"
                + "\u5728\u5916\u52A0\u96D9\u5F15\u865F\u7684\u5B57\u4E32\u4E2D\u4F7F\u7528\u842C\u7528\u5B57\u5143\u7B26\u865F (%, *)."
            }, {
                "SEARCH_FOR", "\u641C\u5C0B "
            }, {
                "SEARCH_FOR_FACT_SCHEMA", "\u641C\u5C0B\u4E8B\u5BE6\u7DB1\u8981"
            }, {
                "SEARCH_FOR_FACT_TABLE", "\u641C\u5C0B\u4E8B\u5BE6\u8868\u683C"
            }, {
                "SEARCH_FOR_SCHEMA", "\u641C\u5C0B\u7DB1\u8981"
            }, {
                "SEARCH_FOR_TABLESPACE", "\u641C\u5C0B\u8868\u683C\u7A7A\u9593"
            }, {
                "SEARCH", "\u641C\u5C0B"
            }, {
                "SELECT", "\u9078\u53D6"
            }, {
                "RESULT", "\u7D50\u679C"
            }, {
                "SEARCH_SELECT_DISKGROUP", "\u641C\u5C0B\u4E26\u9078\u53D6: \u78C1\u789F\u7FA4\u7D44"
            }, {
                "SEARCH_DISKGROUP", "\u641C\u5C0B\u78C1\u789F\u7FA4\u7D44"
            }, {
                "DISK_GROUP_NAME", "\u78C1\u789F\u7FA4\u7D44"
            }, {
                "STATE", "\u72C0\u614B"
            }, {
                "REDUNDANCY", "\u5197\u9918"
            }, {
                "SIZE_MB", "\u5927\u5C0F (MB)"
            }, {
                "PHYSICAL_FREE", "\u5BE6\u969B\u53EF\u7528 (MB)"
            }, {
                "LOGICAL_FREE", "\u908F\u8F2F\u53EF\u7528 (MB)"
            }, {
                "SEARCH_SELECT_DIRECTORY_OBJECT", "\u641C\u5C0B\u4E26\u9078\u53D6: \u76EE\u9304\u7269\u4EF6"
            }, {
                "SEARCH_DIRECTORY_OBJECT", "\u641C\u5C0B\u76EE\u9304\u7269\u4EF6"
            }, {
                "DIRECTORY_NAME", "\u76EE\u9304\u540D\u7A31"
            }, {
                "DIRECTORY_PATH", "\u76EE\u9304\u8DEF\u5F91"
            }, {
                "STRM_TYPE", "\u985E\u578B"
            }, {
                "STRM_OWNER", "\u64C1\u6709\u8005"
            }, {
                "RULESET_OWNER", "\u898F\u5247\u96C6\u64C1\u6709\u8005"
            }, {
                "RULESET_NAME", "\u898F\u5247\u96C6\u540D\u7A31"
            }, {
                "ERROR_LOV_DESC", "\u7121\u6548\u7684 LOV \u96C6\u5408"
            }, {
                "XDBRES", "XML \u8CC7\u6599\u5EAB\u8CC7\u6E90"
            }, {
                "XDBRES_OWNER", "\u7DB1\u8981\u540D\u7A31"
            }, {
                "XDBRES_TYPE", "\u985E\u578B"
            }, {
                "XDBRES_FILE", "XML \u8CC7\u6599\u5EAB\u8CC7\u6E90\u6A94"
            }, {
                "XDBRES_FOLDER", "XML \u8CC7\u6599\u5EAB\u8CC7\u6E90\u8CC7\u6599\u593E"
            }, {
                "XDBRES_SCHEMAURL", "XML \u7DB1\u8981 URL"
            }, {
                "XDBACL_PRINCIPAL_NAME", "\u4E3B\u8981\u9805\u76EE\u540D\u7A31"
            }, {
                "XDBACL_PRINCIPAL_TYPE", "\u4E3B\u8981\u9805\u76EE\u985E\u578B"
            }, {
                "TITLE_XDBRES", "\u641C\u5C0B\u4E26\u9078\u53D6: XML \u8CC7\u6599\u5EAB\u8CC7\u6E90"
            }, {
                "TITLE_XDBRES_FILE", "\u641C\u5C0B\u4E26\u9078\u53D6: XML \u8CC7\u6599\u5EAB\u8CC7\u6E90\u6A94"
            }, {
                "TITLE_XDBRES_FOLDER", "\u641C\u5C0B\u4E26\u9078\u53D6: XML \u8CC7\u6599\u5EAB\u8CC7\u6E90\u8CC7\u6599\u593E"
            }, {
                "TITLE_XDBRES_XMLSCH", "\u641C\u5C0B\u4E26\u9078\u53D6: XML \u7DB1\u8981"
            }, {
                "TITLE_XDBACL_PRINCIPAL", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4E3B\u8981\u9805\u76EE"
            }, {
                "XDBRES_DISPNAME", "\u986F\u793A\u540D\u7A31"
            }, {
                "OWNER_NAME", "\u64C1\u6709\u8005\u540D\u7A31"
            }, {
                "OBJECT_NAME", "\u7269\u4EF6\u540D\u7A31"
            }, {
                "PROCEDURE_NAME", "\u7A0B\u5E8F"
            }, {
                "TITLE_PROGRAM_OPEN", "\u641C\u5C0B\u4E26\u9078\u53D6: \u7A0B\u5F0F"
            }, {
                "PROGRAM", "\u7A0B\u5F0F"
            },{
                "TITLE_CHAIN_OPEN", "\u641C\u5C0B\u4E26\u9078\u53D6: \u93C8\u7D50"
            }, {
                "CHAIN", "\u93C8\u7D50"
            },{
                "TITLE_EVSCHD_OPEN", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4E8B\u4EF6\u6392\u7A0B"
            }, {
                "EVENT_SCHEDULE", "\u4E8B\u4EF6\u6392\u7A0B"
            },{
                "TITLE_USERS", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4F7F\u7528\u8005"
            },{
                "TITLE_STS", "\u641C\u5C0B\u4E26\u9078\u53D6: SQL \u8ABF\u6574\u96C6"
            }, {
                "DESCRIPTION", "\u8AAA\u660E"
            } , {
                "TITLE_USER_WORKLOAD", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4F7F\u7528\u8005\u5B9A\u7FA9\u7684\u5DE5\u4F5C\u8CA0\u8F09"
            }, {
                "TITLE_BASELINES", "\u641C\u5C0B\u4E26\u9078\u53D6: \u4FDD\u7559\u7684\u5FEB\u7167\u96C6"
            }, {
                "BASELINES", "\u4FDD\u7559\u7684\u5FEB\u7167\u96C6"
            }, {
                "SQL_ID", "SQL ID"
            }, {
                "SQL_TEXT", "SQL \u6587\u5B57"
            }, {
                "DBID", "\u8CC7\u6599\u5EAB ID"
            }
    };

}
