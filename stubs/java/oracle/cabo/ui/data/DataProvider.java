package oracle.cabo.ui.data;

import oracle.cabo.ui.RenderingContext;

/**
 * Stand-in for the UI framework's data provider: hands a page the data object of a name.
 */
public interface DataProvider
{
  public DataObject getDataObject(RenderingContext context, String namespace, String name);
}
