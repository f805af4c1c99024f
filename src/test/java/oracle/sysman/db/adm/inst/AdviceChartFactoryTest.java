/*
 * Seeds four rows into each advisor view, then, for each chart id, opens an advisor page in a new
 * logged-in client and fetches the chart image from that same client. Every fetched chart is
 * checked to be a 200 answer holding a 300-pixel-wide GIF. The charts are judged only by counting
 * pixels close to a colour. Each test therefore asserts that enough curve or highlight pixels are
 * present, and never checks exact shapes or positions. Opening the page always comes before the
 * image request in the same client.
 */
package oracle.sysman.db.adm.inst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The advice charts as a browser gets them: the advisor page keeps the graph in the session, the
 * image request of /image/database/instance/charts draws it.
 */
public class AdviceChartFactoryTest
{
  private static final String CHART =
    "/image/database/instance/charts?target=db1&type=oracle_database&w=300&h=300&chartid=";

  @BeforeClass
  public static void setUp() throws Exception
  {
    ConsoleClient.startConsole();
    // Clears every advisor view first, so the rows inserted below are the only ones any chart
    // draws from.
    ConsoleClient.sql(
      "DELETE FROM v$db_cache_advice", "DELETE FROM v$shared_pool_advice",
      "DELETE FROM v$java_pool_advice", "DELETE FROM v$sga_target_advice",
      "DELETE FROM v$pga_target_advice", "DELETE FROM v$pga_target_advice_histogram",
      "DELETE FROM v$mttr_target_advice", "DELETE FROM v$undostat");
    // i runs from 1 to 4, so each view gets four points whose sizes grow with i while the paired
    // figures change with it. For example, the cache factor 2.0 / i gives 2.0, 1.0, 0.667 and 0.5.
    for (int i = 1; i <= 4; i++)
    {
      // The long literals keep the big figures in long arithmetic. The PGA size i * 16 * 1048576
      // is 67108864 for i = 4. The histogram bound 1L << (10 * i) gives 1024, 1048576, 2^30 and
      // 2^40; as an int shift, 1 << 40 would wrap to 256.
      ConsoleClient.sql(
        "INSERT INTO v$db_cache_advice VALUES ('DEFAULT', 8192, 'ON', " + i * 16 + ", " + 2.0 / i + ")",
        "INSERT INTO v$shared_pool_advice VALUES (" + i * 32 + ", " + (0.8 + i / 10.0) + ")",
        "INSERT INTO v$java_pool_advice VALUES (" + i * 4 + ", " + (0.9 + i / 20.0) + ")",
        "INSERT INTO v$sga_target_advice VALUES (" + i * 128 + ", " + 1.5 / i + ")",
        "INSERT INTO v$pga_target_advice VALUES (" + i * 16 * 1048576L + ", " + i / 2.0 + ", 'ON', " + (60 + i * 8) + ")",
        "INSERT INTO v$mttr_target_advice VALUES (" + i * 30 + ", 'ON', " + 100000 / i + ")",
        "INSERT INTO v$undostat VALUES (TIMESTAMP '2026-12-14 10:0" + i + ":00', TIMESTAMP '2026-12-14 10:1" + i + ":00', " + i * 600 + ")",
        "INSERT INTO v$pga_target_advice_histogram VALUES (1, " + (1L << (10 * i)) + ", 100, " + 20 * i + ", " + 10 * i + ", 1)");
    }
  }

  /** A browser logged in to db1 that opened the given advisor page. */
  private static ConsoleClient openPage(String page) throws Exception
  {
    // Each call makes a new client and so a session of its own. The login comes before the page
    // request, so the page is served to a logged-in session.
    ConsoleClient client = new ConsoleClient();
    client.login();
    client.get("/console/database/instance/" + page + "?target=db1&type=oracle_database");
    return client;
  }

  private static BufferedImage getChart(ConsoleClient client, String chartid) throws Exception
  {
    // The bytes are decoded first and the answer checked after. The asserts confirm a 200 GIF
    // whose width matches the w=300 that CHART asks for.
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(client.getBytes(CHART + chartid)));
    assertEquals(200, client.status());
    assertEquals("image/gif", client.header("Content-Type"));
    assertEquals(300, image.getWidth());
    return image;
  }

  /** Pixels near the colour: the first series of a chart is blue, the PGA highlight red. */
  private static int count(BufferedImage image, Color color)
  {
    // A pixel counts when its summed red, green and blue distance to the colour is under 120. For
    // example, (0x40, 0x70, 0xd0) against CURVE differs by 13 + 10 + 4 = 27 and counts, so near
    // shades of the colour still match.
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
      {
        Color c = new Color(image.getRGB(x, y));
        if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
            + Math.abs(c.getBlue() - color.getBlue()) < 120)
          n++;
      }
    return n;
  }

  /**
   * This is the colour the tests take as the curve; most chart tests need more than 50 pixels near
   * it.
   */
  private static final Color CURVE = new Color(0x33, 0x66, 0xcc);

  @Test
  public void bufferCacheChart() throws Exception
  {
    // The chartid picks the chart. Ids 1, 2, 3, 4, 5, 8 and 9 are read after opening the
    // memoryAdvice page, and id 6 after opening the undo page.
    assertTrue(count(getChart(openPage("memoryAdvice"), "1"), CURVE) > 50);
  }

  @Test
  public void sharedPoolChart() throws Exception
  {
    assertTrue(count(getChart(openPage("memoryAdvice"), "3"), CURVE) > 50);
  }

  @Test
  public void javaPoolChart() throws Exception
  {
    assertTrue(count(getChart(openPage("memoryAdvice"), "8"), CURVE) > 50);
  }

  @Test
  public void sgaChart() throws Exception
  {
    assertTrue(count(getChart(openPage("memoryAdvice"), "9"), CURVE) > 50);
  }

  @Test
  public void pgaChartHighlightsTheCurrentTarget() throws Exception
  {
    BufferedImage image = getChart(openPage("memoryAdvice"), "2");
    assertTrue(count(image, CURVE) > 50);
    // Red is counted on its own, so the highlight must add more than 20 pixels within the
    // tolerance of pure red besides the curve.
    assertTrue(count(image, Color.red) > 20);
  }

  @Test
  public void undoChart() throws Exception
  {
    // This is the only chart fetched after opening the undo page, which is the page that holds its
    // graph.
    assertTrue(count(getChart(openPage("undo"), "6"), CURVE) > 50);
  }

  @Test
  public void mttrChart() throws Exception
  {
    assertTrue(count(getChart(openPage("memoryAdvice"), "4"), CURVE) > 50);
  }

  @Test
  public void pgaDetailsChartStacksThePasses() throws Exception
  {
    // The extra ptf and hpct parameters ride along after the chart id in the query. With ptf=1 the
    // three column colours each need over 200 pixels.
    BufferedImage image = getChart(openPage("memoryAdvice"), "5&ptf=1&hpct=t");
    assertTrue(count(image, CURVE) > 200);
    assertTrue(count(image, new Color(0xcc, 0x33, 0x33)) > 200);
    assertTrue(count(image, new Color(0x33, 0x99, 0x33)) > 200);
  }

  /** No advice rows for the factor: the chart says so and draws no columns. */
  @Test
  public void pgaDetailsChartWithoutRows() throws Exception
  {
    BufferedImage image = getChart(openPage("memoryAdvice"), "5&ptf=2");
    // Zero curve pixels shows that no column was drawn. The black-pixel count is the only sign of
    // the message, since the text itself is not read from the image.
    assertEquals(0, count(image, CURVE));
    assertTrue(count(image, Color.black) > 10);
  }
}
