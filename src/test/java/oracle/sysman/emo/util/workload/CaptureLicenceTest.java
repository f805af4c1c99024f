/*
 * Checks that the capture pages react to a missing Diagnostic Pack licence, and checks how
 * workload filters are validated. A FakePage request for the capture page of target db1 supplies
 * the PageInfo, for which no pack is licensed. That licence answer is fed into the capture bean
 * and the statistics data source, and each is checked to hide or disable its AWR part with a
 * reason text. Filter validation writes its single message into the errors table under the key
 * "Workload Filters".
 */
package oracle.sysman.emo.util.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import oracle.sysman.db.adm.FakePage;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.junit.Test;

/**
 * The diagnostic pack check of the capture pages: no pack is licensed, so the AWR export and the
 * capture statistics chart stay off. Also the rules the filters are checked by.
 */
public class CaptureLicenceTest
{
  private static PageInfo request()
  {
    return new FakePage().request("/database/workload/capture", "target=db1&type=oracle_database");
  }

  @Test
  public void withoutTheDiagnosticPackAwrExportAndChartStayOff() throws Exception
  {
    PageInfo info = request();
    assertFalse(CaptureReplayBaseBean.isDiagnosticPackLicensed(info));

    CaptureBean bean = new CaptureBean();
    // The bean is told the pack is missing from the same licence check the page would make, and
    // only then asked to render the export button.
    bean.setDiagnosticPackNotAvailable(!CaptureReplayBaseBean.isDiagnosticPackLicensed(info));
    bean.setCaptureId(3);
    bean.setExportAwrButtonRendered(true);
    // Even after rendering was asked for, the missing pack keeps the button hidden and disabled,
    // with the reason given by getWhyExportAwrData.
    assertFalse(bean.isExportAwrButtonRendered());
    assertTrue(bean.isAwrExportDisabled());
    assertEquals("Exporting the AWR data requires the Diagnostic Pack, which is not licensed.", bean.getWhyExportAwrData());

    CaptureStatisticsComparisonUIDataSource statistics =
      new CaptureStatisticsComparisonUIDataSource(new CaptureStatisticsComparisonDataSource());
    // populate takes the licence state from the request and sets the no-data message, so the chart
    // shows text instead of statistics.
    statistics.populate(info);
    assertEquals("The data is not available: it requires the Diagnostic Pack, which is not licensed.",
      statistics.getNoChartDataMessage());
  }

  @Test
  public void filtersNeedEveryCellAndUniqueNames()
  {
    WorkloadFiltersDataSource filters = new WorkloadFiltersDataSource();
    filters.populateDefault();
    // The added row is row 2, the one the checks below fill in.
    filters.addRows(1);
    Hashtable errors = new Hashtable();
    // Only column 0 of the new row is set and its other cells stay empty, so validation reports
    // the missing value.
    filters.setDataAt(2, 0, "F9");
    filters.validate(errors);
    assertEquals("Value must have a value in every row.", errors.get("Workload Filters"));

    // The table is cleared so the next assertion sees only the second validation's message.
    errors.clear();
    filters.setDataAt(2, 0, "OMS (default)");
    // With column 3 filled, the empty-cell error goes away. The name in column 0 now repeats "OMS
    // (default)", which the default rows already hold, so the duplicate-name check fires.
    filters.setDataAt(2, 3, "X");
    filters.validate(errors);
    assertEquals("Filter Name is already in use.", errors.get("Workload Filters"));
  }
}
