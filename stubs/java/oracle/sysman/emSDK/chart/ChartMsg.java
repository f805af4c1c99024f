package oracle.sysman.emSDK.chart;

import java.util.ListResourceBundle;

/**
 * Stand-in for the console framework's chart messages (English): the keys the pages read.
 */
public class ChartMsg extends ListResourceBundle
{
  static final Object[][] contents =
  {
    {"5001", "No data is currently available."},
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
