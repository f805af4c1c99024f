package oracle.cabo.ui.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI framework's list of data objects kept in a list, in the order they are added.
 */
public class ListDataObjectList implements DataObjectList
{
  private final List m_items = new ArrayList();

  public void addItem(DataObject item)
  {
    m_items.add(item);
  }

  public int getLength()
  {
    return m_items.size();
  }

  public DataObject getItem(int index)
  {
    return (DataObject) m_items.get(index);
  }

  public String toString()
  {
    return m_items.toString();
  }
}
