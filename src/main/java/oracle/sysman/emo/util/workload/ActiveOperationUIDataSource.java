/*
 * Wraps an ActiveOperationDataSource for display and reads raw cells from it. Type codes become
 * localized labels, and start time Timestamps become formatted text. Name cells link to a capture
 * or replay page by the row's hidden Id. Sorting and loading are passed on to the wrapped source.
 * The base URLs must be set through the setters before getUrlAt can return any link.
 */
package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

/** This class plays a decorator role for the ActiveOperationDataSource. */
public class ActiveOperationUIDataSource extends SimpleTableUIDataSource
{
  /** Name of the data source */
  public static final String SOURCE_NAME = "activeOperationUIDataSource";

  /** Name of the attribute keeping the Id of the selected operation */
  public static final String SELECTED_KEY = SOURCE_NAME + ":selected";

  /**
   * Returned by getMaximumLength for every column and by getBlockSize respectively.
   */
  public static final int MAX_COLUMN_LENGTH = 30;
  public static final int BLOCK_SIZE = 10;

  /**
   * The same object handed to the superclass, kept with its own type so the methods for type
   * labels, dates and sorting can be called.
   */
  private ActiveOperationDataSource m_dataSource = null;
  private String m_captureBaseUrl = null;
  private String m_replayBaseUrl = null;

  public ActiveOperationUIDataSource(ActiveOperationDataSource dataSource)
  {
    super(dataSource);
    m_dataSource = dataSource;
    setIndexOfFirstVisibleRow(0);
  }

  public ActiveOperationUIDataSource getActiveOperationUIDataSource()
  {
    return this;
  }

  /**
   * A Type cell holding Integer 1 becomes the REPLAY label; a Timestamp in a column of type 2
   * becomes formatted text; anything else, including null from an out-of-range cell, passes
   * through unchanged.
   */
  public Object getDataAt(int row, int col)
  {
    Object obj = m_dataSource.getDataAt(row, col);

    if (col == ActiveOperationDataSource.COLUMN_INDEX_TYPE)
    {
      if (obj != null && obj instanceof Integer)
        return m_dataSource.getTypeFormatted(((Integer)obj).intValue());
    }
    else if (getColumnType(col) == 2)
    {
      // date column
      if (obj != null && obj instanceof Timestamp)
        return m_dataSource.getTimeFormatted((Timestamp)obj);
    }

    return obj;
  }

  /**
   * Only Name cells get links; a capture row with id 42 yields the capture base URL with
   * captureId=42 added by ParamUtil.appendParams, and a replay row uses replayId.
   */
  public String getUrlAt(int row, int col)
  {
    if (col != ActiveOperationDataSource.COLUMN_INDEX_NAME)
      return null;

    Integer id = (Integer)m_dataSource.getDataAt(row, ActiveOperationDataSource.COLUMN_INDEX_ID);
    if (id == null)
      return null;

    // An unknown type (-1 or another code) or an unset base URL for the row's kind falls through
    // to null, so no link is shown.
    int type = getType(row);

    if (type == ActiveOperationDataSource.TYPE_CAPTURE)
    {
      if (getCaptureBaseUrl() != null)
      {
        HashMap params = new HashMap();
        params.put("captureId", id.toString());
        return ParamUtil.appendParams(getCaptureBaseUrl(), params);
      }
    }
    else if (type == ActiveOperationDataSource.TYPE_REPLAY)
    {
      if (getReplayBaseUrl() != null)
      {
        HashMap params = new HashMap();
        params.put("replayId", id.toString());
        return ParamUtil.appendParams(getReplayBaseUrl(), params);
      }
    }

    return null;
  }

  public int getMaximumLength(int columnIndex)
  {
    return MAX_COLUMN_LENGTH;
  }

  public int getBlockSize()
  {
    return BLOCK_SIZE;
  }

  /**
   * The Id column is hidden from display, but getUrlAt still reads it to build links.
   */
  public boolean isColumnHidden(int columnIndex)
  {
    if (columnIndex == ActiveOperationDataSource.COLUMN_INDEX_ID)
      return true;

    return super.isColumnHidden(columnIndex);
  }

  public void resort()
  {
    m_dataSource.resort();
  }

  public void resetSortingStatus()
  {
    m_dataSource.resetSortingStatus();
  }

  /**
   * Gives -1 when the row is out of range or the Type cell is not an Integer, which getUrlAt
   * treats as no link.
   */
  public int getType(int row)
  {
    Object obj = m_dataSource.getDataAt(row, ActiveOperationDataSource.COLUMN_INDEX_TYPE);

    if (obj != null && obj instanceof Integer)
      return ((Integer)obj).intValue();
    else
      return -1;
  }

  public void setCaptureBaseUrl(String captureBaseUrl)
  {
    m_captureBaseUrl = captureBaseUrl;
  }

  public String getCaptureBaseUrl()
  {
    return m_captureBaseUrl;
  }

  public void setReplayBaseUrl(String replayBaseUrl)
  {
    m_replayBaseUrl = replayBaseUrl;
  }

  public String getReplayBaseUrl()
  {
    return m_replayBaseUrl;
  }

  public void populate(PageInfo pageInfo) throws SQLException
  {
    m_dataSource.populate(pageInfo);
  }

}
