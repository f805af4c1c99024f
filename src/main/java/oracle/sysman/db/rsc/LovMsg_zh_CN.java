/*
 * Supplies the Simplified Chinese (zh_CN) text for a search-and-select list dialog: window titles,
 * column headers, button captions, help messages and a few domain-specific labels for disk groups,
 * directories, XML DB resources, scheduler objects and workload baselines. The class is a
 * ListResourceBundle, so ResourceBundle.getBundle picks it for the zh_CN locale and calls
 * getContents to read the static key/value table. It then answers getString lookups from a map
 * built from that table. The keys are the contract with calling code, so only the Chinese values
 * should be translated or edited.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * The class name follows the base-name-plus-locale-suffix convention ResourceBundle.getBundle uses
 * to find it. Any key missing here is looked up in the parent bundle that getBundle chains for the
 * less specific locale.
 */
public class LovMsg_zh_CN extends ListResourceBundle
{
  /**
   * ResourceBundle.getBundle instantiates the bundle reflectively, so this public no-argument
   * constructor must remain. It does no work because all of the data lives in the static table.
   */
  public LovMsg_zh_CN()
  {
  }
  /**
   * ListResourceBundle calls this when it first needs a value, not on each lookup. It copies every
   * pair into its own lookup map, and if a key appears twice, the later row overwrites the earlier
   * one.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself rather than a copy, so every caller of this method
    // sees the same rows.
    return contents;
  }
  /**
   * Each row must be exactly {String key, String value}. A null key or value makes
   * ListResourceBundle throw NullPointerException when the table is loaded. Keys are matched
   * exactly and case-sensitively, so SEARCH_FOR and SEARCH are separate entries even though both
   * map to 搜索. Some values embed quoted UI text, such as \"开始\" in MSG_TEXT_SEARCH_ITEM, which
   * echoes the BUTTON_GO caption. If one of these captions changes, the help text that quotes it
   * should be updated to match. Values are shown to the user as-is: SIZE_MB and similar labels
   * carry their unit, for example 大小 (MB), so callers need not append one.
   */
  static final Object[][] contents =
    {     
      // Application title
      {"TITLE_GENERIC",             "搜索和选择"},

      // Application specific titles 
      {"TITLE_DIMENSION_OBJECT",     "搜索和选择: 维对象"},
      {"TITLE_DIMENSION_OWNER",      "搜索和选择: 维所有者"},
      {"TITLE_FACT_SCHEMA",          "搜索和选择: 事实方案"},
      {"TITLE_FACT_TABLE",           "搜索和选择: 事实表"},
      {"TITLE_SCHEMA",               "搜索和选择: 方案"},
      {"TITLE_SCHEMA_TABLE",         "搜索和选择: 方案和表"},
      {"TITLE_USER_OPEN",            "搜索和选择: 用户"},
      {"TITLE_RESTORE_POINT",        "搜索和选择: 还原点"},
      {"TITLE_TAG",                  "搜索和选择: 标记"},
      {"TITLE_BACKUP_JOB",           "搜索和选择: 备份作业"},    
      {"TITLE_TABLESPACE",           "搜索和选择: 表空间"},
      {"TITLE_SCHEMA_TRANSFORMATION","搜索和选择: 转换"},
      {"TITLE_SCHEMA_DBLINK",        "搜索和选择: 数据库链接"},
      {"TITLE_SCHEMA_QTABLE",        "搜索和选择: 队列表"},
      {"TITLE_QUEUE",                "搜索和选择: 队列"},
      {"TITLE_PROXY_USER",           "搜索和选择: 代理用户"},
      {"TITLE_DIRECTORY",            "搜索和选择: 目录"},
      {"TITLE_TABLE",                "搜索和选择: 表"},
      {"TITLE_CONTEXT",              "搜索和选择: 上下文"},
      {"TITLE_VIEW",                 "搜索和选择: 视图"},
      {"TITLE_SEQUENCE",             "搜索和选择: 序列"},
      {"TITLE_PROCEDURE",            "搜索和选择: 过程"},
      {"TITLE_FUNCTION",             "搜索和选择: 函数"},
      {"TITLE_PACKAGE",              "搜索和选择: 程序包"},
      {"TITLE_MVIEW",                "搜索和选择: 实体化视图"},
      {"TITLE_LIBRARY",              "搜索和选择: 库"},
      {"TITLE_OBJECTTYPE",           "搜索和选择: 对象类型"},
      {"TITLE_SYNONYM",              "搜索和选择: 同义词"},
      {"TITLE_TABLE_SYNONYM",        "搜索和选择: 表的同义词"},      
      {"TITLE_VIEW_SYNONYM",         "搜索和选择: 视图的同义词"},
      {"TITLE_SEQUENCE_SYNONYM",     "搜索和选择: 序列的同义词"},
      {"TITLE_PROCEDURE_SYNONYM",    "搜索和选择: 过程的同义词"},
      {"TITLE_FUNCTION_SYNONYM",     "搜索和选择: 函数的同义词"},
      {"TITLE_PACKAGE_SYNONYM",      "搜索和选择: 程序包的同义词"},
      {"TITLE_MVIEW_SYNONYM",        "搜索和选择: 实体化视图的同义词"},
      {"TITLE_ARRAYTYPE_SYNONYM",    "搜索和选择: 数组类型的同义词"},
      {"TITLE_OBJECTTYPE_SYNONYM",   "搜索和选择: 对象类型的同义词"},
      {"TITLE_TABLETYPE_SYNONYM",    "搜索和选择: 表类型的同义词"},
      {"TITLE_CLUSTER",              "搜索和选择: 集群"},
      {"TITLE_ALL_PROCEDURES",       "搜索和选择: 过程"},
      {"TITLE_STRM_TYPE",            "搜索和选择: 类型"},
      {"TITLE_RULESET",              "搜索和选择: 规则集"},

      // column labels
      {"DIMENSION_OBJECT",          "维对象"},
      {"DIMENSION_OWNER",           "维所有者"},
      {"EXTENT_MANAGEMENT",         "区管理"},
      {"FACT_SCHEMA",               "事实方案"},
      {"FACT_TABLE",                "事实表"},
      {"FACT_TYPE",                 "事实类型"},
      {"SCHEMA",                    "方案"},
      {"USER",                      "用户"},
      {"RESTORE_POINT_NAME",        "还原点名称"},
      {"CREATION_TIME",             "创建时间"},
      {"GUARANTEED",                "保证"},
      {"STORAGE_SIZE",              "存储大小"},
      {"CREATION_SCN",              "创建 SCN"},
      {"TAG",                       "标记"},
      {"BACKUP_JOB_NAME",           "备份作业名称"},
      {"START_TIME",                "开始时间"},
      {"SESSION_KEY",               "会话密钥"},
      {"SEGMENT_MANAGEMENT",        "段管理"},
      {"STATUS",                    "状态"},
      {"OWNER",                     "所有者"},
      {"TABLE",                     "表"},
      {"TABLE_NAME",                "表名"},
      {"TABLESPACE",                "表空间"},
      {"TABLESPACE_NAME",           "表空间名称"},
      {"TYPE",                      "类型"},
      {"TRANSFORMATION",            "转换"},
      {"DBLINK",                    "数据库链接"},
      {"QTABLE",                    "队列表"},
      {"QUEUE",                     "队列"},
      {"PROXY",                     "代理"},
      {"CLIENT",                    "客户机"},
      {"NAME",                      "名称"},
      {"NAMESPACE",                 "名称空间"},
      {"PACKAGE",                   "程序包"},
      {"PATH",                      "路径"},
      {"OBJECT_SCHEMA",             "对象方案"},
      {"REF_OBJECT_NAME",           "引用对象名"},
      {"REF_OBJECT_TYPE",           "引用对象类型"},

      // button labels
      {"BUTTON_GO",                 "开始"},
      {"BUTTON_CANCEL",             "取消"},
      {"BUTTON_SELECT",             "选择"},

      // Messages
      {"MSG_NO_ITEMS_FOUND",       "未找到任何项。"},
      {"MSG_TEXT_SEARCH_ITEM",     "要过滤列表或搜索列表中的特定项, 请在文本字段中输入文本, 然后单击 \"开始\"。要查看所有项, 请清除搜索框, 然后单击 \"开始\" 按钮。"},
      {"MSG_TEXT_SEARCH_TIP",      "默认情况下, 搜索将返回以输入的字符串开头的所有大写匹配项。要进行精确匹配或大小写匹配, 请用英文双引号将搜索字符串括起来。在英文双引号括起来的字符串中, 可以使用通配符 (%, *)。"},
      
      // search values  
      { "SEARCH_FOR","搜索"},
      { "SEARCH_FOR_FACT_SCHEMA","搜索事实方案"},
      { "SEARCH_FOR_FACT_TABLE","搜索事实表"},
      { "SEARCH_FOR_SCHEMA","搜索方案"},
      { "SEARCH_FOR_TABLESPACE","搜索表空间"},
      { "SEARCH","搜索"},
      { "SELECT","选择"},
      
     {"RESULT",                     "结果"},
     {"SEARCH_SELECT_DISKGROUP",    "搜索和选择: 磁盘组"},
     {"SEARCH_DISKGROUP",           "搜索磁盘组"},
     {"DISK_GROUP_NAME",            "磁盘组"},
     {"STATE",                      "状态"},
     {"REDUNDANCY",                 "冗余"},
     {"SIZE_MB",                    "大小 (MB)"},
     {"PHYSICAL_FREE",              "空闲物理内存 (MB)"},
     {"LOGICAL_FREE",               "空闲逻辑内存 (MB)"},
     
     {"SEARCH_SELECT_DIRECTORY_OBJECT",  "搜索和选择: 目录对象"},
     {"SEARCH_DIRECTORY_OBJECT",         "搜索目录对象"},
     {"DIRECTORY_NAME",                  "目录名"},
     {"DIRECTORY_PATH",                  "目录路径"},
     
     {"STRM_TYPE",            "类型"},
     {"STRM_OWNER",           "所有者"},

     {"RULESET_OWNER",        "规则集所有者"},
     {"RULESET_NAME",         "规则集名"},
   
     {"ERROR_LOV_DESC",       "LOV 收集无效"},

     //Xdb
     {"XDBRES",                    "XML DB 资源"},
     {"XDBRES_OWNER",              "方案名"},
     {"XDBRES_TYPE",               "类型"},
     {"XDBRES_FILE",               "XML DB 资源文件"},
     {"XDBRES_FOLDER",             "XML DB 资源文件夹"},
     {"XDBRES_SCHEMAURL",          "XML 方案 URL"},
     {"XDBACL_PRINCIPAL_NAME",     "主用户名称"},
     {"XDBACL_PRINCIPAL_TYPE",     "主用户类型"},
     {"TITLE_XDBRES",              "搜索和选择: XML DB 资源"},
     {"TITLE_XDBRES_FILE",         "搜索和选择: XML DB 资源文件"},
     {"TITLE_XDBRES_FOLDER",       "搜索和选择: XML DB 资源文件夹"},
     {"TITLE_XDBRES_XMLSCH",       "搜索和选择: XML 方案"},
     {"TITLE_XDBACL_PRINCIPAL",    "搜索和选择: 主用户"},
     {"XDBRES_DISPNAME",           "显示名称"},
     {"OWNER_NAME",                "所有者名称"},
     {"OBJECT_NAME",               "对象名"},     
     {"PROCEDURE_NAME",            "过程"},
     
     //Oracle scheduler
     {"TITLE_PROGRAM_OPEN",        "搜索和选择: 程序"},
     {"PROGRAM",                   "程序"},
     {"TITLE_CHAIN_OPEN",          "搜索和选择: 链"},
     {"CHAIN",                     "链"},
     {"TITLE_EVSCHD_OPEN",          "搜索和选择: 事件调度"},
     {"EVENT_SCHEDULE",            "事件调度"},
     
     {"TITLE_USERS",            "搜索和选择: 用户"}, 
     {"TITLE_STS",              "搜索和选择: SQL 优化集"}, 
     {"DESCRIPTION",                "说明"},
     {"TITLE_USER_WORKLOAD",        "搜索和选择: 用户定义的工作量"},    
     {"TITLE_BASELINES",            "搜索和选择: 保留的快照集"}, 
     {"BASELINES",                  "保留的快照集"}, 
     {"SQL_ID",                     "SQL ID"},
     {"SQL_TEXT",                   "SQL 文本"},
     {"DBID",                       "数据库 ID"}
     
    }
  /**
   * The initializer ends here. New key/value rows belong inside the braces above. The final DBID
   * row has no trailing comma, but Java accepts one, so a comma can be added there before
   * appending more rows.
   */
  ;
}
