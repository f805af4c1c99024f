package oracle.sysman.emo.util.workload;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Date;

import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.db.rsc.workload.WorkloadMsg;
import oracle.sysman.emSDK.chart.ChartMsg;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * The UI wrapper for the capture statistics comparison data source
 */

public class CaptureStatisticsComparisonUIDataSource extends
    SimpleTableUIDataSource
{
  public static final String   SOURCE_NAME            = "captureStatisticsComparisonUIDataSource";

  public static final String   AWR_EXPORTED_FORM_VALUE = "awrExported";
  
  /** Maximum column length */
  public static final int      MAX_COLUMN_LENGTH      = 30;
  
  /** Chart update interval, in seconds */
  public static final int      CHART_UPDATE_SECONDS  = 15;
  
  /** The internal data source */
  private CaptureStatisticsComparisonDataSource m_dataSource = null;

  public CaptureStatisticsComparisonUIDataSource(CaptureStatisticsComparisonDataSource datasource)
  {
    super(datasource);
    // Kept under its own type because initialize and the chart getters exist only on the
    // comparison data source. The same object is also handed to the superclass.
    m_dataSource = datasource;
  }  

  /**
   * Returns this UI data source
   */
  public CaptureStatisticsComparisonUIDataSource getCaptureStatisticsComparisonUIDataSource()
  {
    return this;
  }

  @Override
  public int getMaximumLength(int columnIndex)
  {
    // The limit ignores columnIndex, so every column is capped at 30 characters.
    return MAX_COLUMN_LENGTH;  
  }  

  @Override
  public int getColumnAlignment(int columnIndex)
  {
    // column 2 gets alignment code 201, all others 200
    if (columnIndex == 2)
      return 201;

    return 200;
  }

  @Override
  public int getItemType(int rowIndex, int columnIndex)
  {
    // first column uses item type 108, all others 0
    if (columnIndex == 0)
      return 108;

    return 0;
  }

  @Override
  public Object getDataAt(int rowIndex, int columnIndex, int what)
  {
    // Indexes and the what flag pass through unchanged; this wrapper keeps no row data of its own.
    return m_dataSource.getDataAt(rowIndex, columnIndex, what);
  }

  public void initialize(CapturedWorkloadBean capturedWorkloadBean)
  {
    m_dataSource.initialize(capturedWorkloadBean);
  }
  
  /** 
   * Get the row names
   */
  public DataObjectList getRowNames()
  {
    return m_dataSource.getRowNames();
  }

  /** 
   * Get the chart data source 
   */
  public SimpleChartDataSource getChartDataSource() 
  {
    return m_dataSource.getChartDataSource();
  }
  
  /**
   * Get the min date for when to start plotting the x-axis
   */
  public Date getChartMinDate()
  {
    return m_dataSource.getChartMinDate();
  }

  /**
   * Get the max date for when to stop plotting the x-axis
   */
  public Date getChartMaxDate()
  {
    return m_dataSource.getChartMaxDate();
  }
  
  /**
   * Gets the y-axis max 
   */
  public String getChartAxisMax()
  {
    return m_dataSource.getChartAxisMax();
  } 
  
  /**
   * Gets the number format for the chart
   */
  public NumberFormat getChartNumberFormat()
  {
    return m_dataSource.getChartNumberFormat();
  }
  
  /**
   * Gets the message to be shown if no chart data is available;
   * without the diagnostic pack license a license message is shown instead
   */
  public String getNoChartDataMessage()
  {
    String msg = null;
    // The license check alone picks the bundle. Without the diagnostic pack, a license notice from
    // the workload bundle replaces the chart's empty-data text, so the chart message is never
    // shown then.
    if (!m_dataSource.isDiagnosticPackLicensed())
    {
      msg = m_dataSource.getResourceBundle(WorkloadMsg.class.getName())
                        .getString("DATA_REQUIRE_DIAG_PACK");
    }
    else
    {
      msg = m_dataSource.getResourceBundle(ChartMsg.class.getName())
                        .getString("5001");
    }
    
    return msg;
  }
  
  @Override
  public void populate(PageInfo pageInfo) throws SQLException
  {
    // An SQLException from the inner populate reaches the caller unhandled.
    m_dataSource.populate(pageInfo);
  }
}
