/*
 * Shared layout and axis drawing for Java2D charts. A subclass finds its data range, passes it
 * with the plot length in pixels to getTicks to get rounded tick bounds and a step, and maps
 * values onto the plot using those bounds. It then calls drawYAxis and drawXAxisTitle to draw grid
 * lines, labels and titles around the plot area. The plot area is the chart size minus the four
 * borders, which have setters along with the target grid spacings.
 */
package oracle.sysman.db.adm.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Base of the charts drawn with Java2D: a plot area inside the borders, numeric axes with grid
 * lines about the ideal spacing apart, axis titles and series colours.
 */
public abstract class GridChart
{
  /**
   * Subclasses pick series colours by curve index modulo the length, so the seventh series reuses
   * the first colour.
   */
  protected static final Color[] SERIES_COLORS =
  {
    new Color(0x33, 0x66, 0xcc), new Color(0xcc, 0x33, 0x33), new Color(0x33, 0x99, 0x33),
    new Color(0xff, 0x99, 0x00), new Color(0x99, 0x33, 0x99), new Color(0x00, 0x99, 0x99)
  };

  protected static final Color GRID_COLOR = new Color(0xcc, 0xcc, 0xcc);

  protected int m_topBorder = 10;
  protected int m_leftBorder = 50;
  protected int m_rightBorder = 10;
  protected int m_bottomBorder = 50;
  protected int m_idealGridSpacingX = 40;
  protected int m_idealGridSpacingY = 30;

  public void setTopBorder(int border)
  {
    m_topBorder = border;
  }

  public void setLeftBorder(int border)
  {
    m_leftBorder = border;
  }

  public void setRightBorder(int border)
  {
    m_rightBorder = border;
  }

  public void setBottomBorder(int border)
  {
    m_bottomBorder = border;
  }

  public void setIdealGridSpacingX(int spacing)
  {
    m_idealGridSpacingX = spacing;
  }

  public void setIdealGridSpacingY(int spacing)
  {
    m_idealGridSpacingY = spacing;
  }

  /** Sets the labels' font: the named family, or the graphics' own font for null. */
  protected static void setLabelFont(Graphics2D g, String fontName)
  {
    if (fontName != null)
      g.setFont(new Font(fontName, Font.PLAIN, 11));
  }

  /**
   * Tick values for a range drawn over the given length in pixels: a step of 1, 2 or 5 times a
   * power of ten, so that ticks are at least the ideal spacing apart; the range widened to whole
   * steps. Returns {first, last, step}.
   */
  protected static double[] getTicks(double min, double max, int length, int spacing)
  {
    // An empty or reversed range is widened so the step stays positive. Min 0 gives 0..1, min 5
    // gives 5..10, and min -5 gives -5..0.
    if (max <= min)
      max = min == 0 ? 1 : min + Math.abs(min);
    // count is how many ideal-spaced intervals fit in the length, never fewer than one.
    int count = Math.max(1, length / Math.max(1, spacing));
    double raw = (max - min) / count;
    // Worked example: range 0..87 over 300 pixels at spacing 40 gives count 7 and raw 12.43. The
    // power is then 10, and a step of 10 is too small, so the step becomes 20 and the ticks run
    // 0..100.
    double power = Math.pow(10, Math.floor(Math.log10(raw)));
    double step = power;
    if (step < raw)
      step = 2 * power;
    if (step < raw)
      step = 5 * power;
    if (step < raw)
      step = 10 * power;
    return new double[] { Math.floor(min / step) * step, Math.ceil(max / step) * step, step };
  }

  protected static NumberFormat getNumberFormat(Locale locale, double step)
  {
    NumberFormat nf = NumberFormat.getNumberInstance(locale == null ? Locale.getDefault() : locale);
    // Fraction digits follow the step's size: a step of 2 shows none, and a step of 0.05 shows
    // ceil(1.30) = 2.
    nf.setMaximumFractionDigits(step >= 1 ? 0 : (int)Math.ceil(-Math.log10(step)));
    return nf;
  }

  /**
   * Draws the y axis of the plot area (x, y, w, h) for the ticks: grid lines, tick labels and the
   * title turned upright at the left edge.
   */
  protected void drawYAxis(Graphics2D g, int x, int y, int w, int h, double[] ticks,
                           Locale locale, String title)
  {
    FontMetrics fm = g.getFontMetrics();
    NumberFormat nf = getNumberFormat(locale, ticks[2]);
    // The half-step slack keeps the last tick even when repeated floating-point addition
    // overshoots ticks[1] slightly.
    for (double v = ticks[0]; v <= ticks[1] + ticks[2] / 2; v += ticks[2])
    {
      // Values are mapped from the tick bounds, not the raw data range, so the bottom tick sits on
      // the plot's bottom edge.
      int py = y + h - (int)Math.round((v - ticks[0]) * h / (ticks[1] - ticks[0]));
      g.setColor(GRID_COLOR);
      g.drawLine(x, py, x + w, py);
      g.setColor(Color.black);
      String label = nf.format(v);
      g.drawString(label, x - 4 - fm.stringWidth(label), py + fm.getAscent() / 2);
    }
    g.drawLine(x, y, x, y + h);
    if (title != null)
    {
      AffineTransform saved = g.getTransform();
      // The origin is moved to the left edge, dropped by half the title's width, before the -90°
      // rotation. The upright text therefore reads bottom to top, centred on the plot's height.
      g.translate(fm.getAscent(), y + h / 2 + fm.stringWidth(title) / 2);
      g.rotate(-Math.PI / 2);
      g.drawString(title, 0, 0);
      // The saved transform is restored so drawing after the title is not rotated.
      g.setTransform(saved);
    }
  }

  /** Draws the x axis title centred under the plot area (x, y, w, h). */
  protected void drawXAxisTitle(Graphics2D g, int x, int y, int w, int h, String title)
  {
    if (title == null)
      return;
    FontMetrics fm = g.getFontMetrics();
    g.setColor(Color.black);
    // The title sits two text lines below the plot, below the x tick labels that subclasses draw
    // one line down.
    g.drawString(title, x + (w - fm.stringWidth(title)) / 2, y + h + 2 * fm.getHeight() + 6);
  }
}
