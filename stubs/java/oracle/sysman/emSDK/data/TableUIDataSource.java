package oracle.sysman.emSDK.data;

/**
 * Stand-in for the console framework's table of a page: the rows of its data, shown a block at a
 * time from the first visible row, sorted by a column and grown by empty rows on request.
 */
public interface TableUIDataSource
{
    int getRowCount();

    int getIndexOfFirstVisibleRow();

    void setIndexOfFirstVisibleRow(int index);

    void sort(int columnIndex, boolean ascending);

    void addRows(int count);
}
