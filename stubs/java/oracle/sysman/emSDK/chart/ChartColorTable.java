package oracle.sysman.emSDK.chart;

import java.awt.Color;

/**
 * Stand-in for the console framework's chart colour table: the chip (the #rrggbb name) a chart
 * draws a colour with.
 */
public class ChartColorTable
{
  private static final ChartColorTable s_default = new ChartColorTable();

  public static ChartColorTable getDefault()
  {
    return s_default;
  }

  public String getColorChip(Color color)
  {
    return String.format("#%02X%02X%02X", new Object[] {new Integer(color.getRed()),
      new Integer(color.getGreen()), new Integer(color.getBlue())});
  }
}
