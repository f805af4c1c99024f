package oracle.cabo.ui.data;

/**
 * Stand-in for the UI framework's list of data objects.
 */
public interface DataObjectList
{
    public int getLength();

    public DataObject getItem(int index);
}
