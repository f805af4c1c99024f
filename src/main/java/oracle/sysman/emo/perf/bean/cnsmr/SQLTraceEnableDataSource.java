/*
 * Copies the service, module and action of each selected row into a new DictionaryData, so this
 * list keeps its own rows when the source table later refreshes or sorts. loadTraceFiles then
 * queries each row's sessions and stores a list of built trace file paths under traceFiles.
 * Otherwise the rows are only read, through the DataObjectList methods.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;

/**
 * The consumers selected for SQL tracing, one row each with its service, module and action, and,
 * once read, the trace files of the sessions that run them.
 */
public class SQLTraceEnableDataSource implements DataObjectList
{
  /** The trace file of each session of a service, module and action: dump directory, instance and process. */
  static final String TRACE_FILES_SQL =
    "SELECT p.value, i.instance_name, pr.spid FROM v$session s, v$process pr, v$parameter p, v$instance i"
    + " WHERE s.paddr = pr.addr AND p.name = ? AND s.service_name = ? AND s.module = ? AND s.action = ?"
    + " ORDER BY pr.spid";

  private final List m_items = new ArrayList();

  public SQLTraceEnableDataSource(List selectedItems)
  {
    for (Iterator i = selectedItems.iterator(); i.hasNext(); )
    {
      DataObject item = (DataObject)i.next();
      DictionaryData row = new DictionaryData();
      row.put("service", item.selectValue(null, "service"));
      row.put("module", item.selectValue(null, "module"));
      row.put("action", item.selectValue(null, "action"));
      m_items.add(row);
    }
  }

  /** Reads the trace files of each row's sessions into its "traceFiles" entry (a list of paths). */
  public void loadTraceFiles(Connection conn) throws SQLException
  {
    String[] columns = {"dir", "instance", "spid"};
    for (Iterator i = m_items.iterator(); i.hasNext(); )
    {
      DictionaryData row = (DictionaryData)i.next();
      // The first bind names the dump directory parameter; the other three match the row's
      // sessions.
      Object[] params = {"user_dump_dest", row.selectValue(null, "service"), row.selectValue(null, "module"), row.selectValue(null, "action")};
      List files = new ArrayList();
      for (Iterator j = TopConsumers.read(conn, TRACE_FILES_SQL, params, columns, 0).iterator(); j.hasNext(); )
      {
        DataObject file = (DataObject)j.next();
        // Builds dir/instance_ora_spid.trc with the instance name lower-cased; for example, dir
        // /trace, instance ORCL and spid 4711 give /trace/orcl_ora_4711.trc.
        files.add(file.selectValue(null, "dir") + "/" + String.valueOf(file.selectValue(null, "instance")).toLowerCase()
                  + "_ora_" + file.selectValue(null, "spid") + ".trc");
      }
      // A row with no matching sessions gets an empty list, not null, and calling again replaces
      // the list.
      row.put("traceFiles", files);
    }
  }

  public int getLength()
  {
    return m_items.size();
  }

  public DataObject getItem(int index)
  {
    return (DataObject)m_items.get(index);
  }
}
