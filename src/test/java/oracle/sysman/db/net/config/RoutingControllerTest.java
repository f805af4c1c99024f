/*
 * Sets the net admin directory to a temporary folder through a system property and writes a
 * sqlnet.ora there. The test checks that the routing page reads that file, writes saved changes
 * back to it, and leaves it unchanged when a value is rejected.
 */
package oracle.sysman.db.net.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import oracle.sysman.emSDK.svlt.ConsoleClient;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RoutingControllerTest
{
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @After
  public void clearSetting()
  {
    // The property is cleared so that later tests never read from a folder that has been deleted.
    System.clearProperty("net.admin.dir");
  }

  private String profile() throws Exception
  {
    // Reads the whole profile as UTF-8 text, so it can be compared before and after a rejected
    // save.
    return new String(Files.readAllBytes(new File(dir.getRoot(), "sqlnet.ora").toPath()), "UTF-8");
  }

  @Test
  public void readsChangesAndWritesTheProfile() throws Exception
  {
    ConsoleClient.startConsole();
    System.setProperty("net.admin.dir", dir.getRoot().getPath());
    FileWriter out = new FileWriter(new File(dir.getRoot(), "sqlnet.ora"));
    out.write("NAMES.DIRECTORY_PATH = (TNSNAMES)\nUSE_CMAN = true\nTCP.INVITED_NODES = (a, b)\nSQLNET.EXPIRE_TIME = 10\n");
    out.close();
    ConsoleClient browser = new ConsoleClient();

    String page = browser.get("/console/database/net/routing");
    // Entries missing from the file show null or false, and the invited node list (a, b) is shown
    // as a,b.
    assertTrue(page, page.startsWith("forward: /database/net/routing\nrouting = {clientRegistration=null, connectTimeout=null, "
      + "disableOob=false, excludedNodes=null, expireTime=10, invitedNodes=a,b, logonVersion=null, receiveBufferSize=null, "
      + "receiveTimeout=null, sendBufferSize=null, sendTimeout=null, signalHandling=false, tcpValidNodeCheck=false, useCman=true, "
      + "useDedicatedServer=false}"));

    // An empty expireTime removes that entry from the file, while the line the page doesn't show,
    // NAMES.DIRECTORY_PATH, is kept first.
    page = browser.get("/console/database/net/routing?event=save&useCman=false&invitedNodes=c&expireTime=&sendTimeout=30");
    assertTrue(page, page.contains("useCman=false") && page.contains("invitedNodes=c,") && page.contains("sendTimeout=30,"));
    String text = profile();
    assertTrue(text, text.startsWith("NAMES.DIRECTORY_PATH = (TNSNAMES)\n"));
    assertTrue(text, text.contains("USE_CMAN = false") && text.contains("TCP.INVITED_NODES = (c)")
      && text.contains("SQLNET.SEND_TIMEOUT = 30") && !text.contains("EXPIRE_TIME"));

    // The value "(40" is rejected with an error naming the parameter, and the file keeps exactly
    // its earlier text.
    page = browser.get("/console/database/net/routing?event=save&sendTimeout=(40");
    assertTrue(page, page.contains("errorBean = error: Invalid value for SQLNET.SEND_TIMEOUT: (40\n"));
    assertEquals(text, profile());
  }
}
