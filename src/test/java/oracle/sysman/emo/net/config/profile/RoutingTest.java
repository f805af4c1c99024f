/*
 * Checks how Routing reads routing and connection parameters from a sqlnet.ora profile and writes
 * them back. Each test writes the profile text into a fresh temporary folder and loads it through
 * a Config over that folder. It may then change values through setters, save through a new Config
 * on the same folder, and read the file back as UTF-8. The cases cover which spellings turn flags
 * on, parenthesised node lists, removal of blanked parameters, unreadable profiles left untouched,
 * and save failures reported as AdminObjectException.
 */
package oracle.sysman.emo.net.config.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import oracle.net.config.Config;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RoutingTest
{
  /**
   * JUnit gives each test a new folder and deletes it afterwards, so profiles never carry over
   * between tests.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private Routing load(String profile) throws Exception
  {
    FileWriter out = new FileWriter(new File(dir.getRoot(), "sqlnet.ora"));
    out.write(profile);
    // The writer is closed before initialize, so the whole text is on disk when Routing reads it.
    out.close();
    Routing routing = new Routing();
    routing.initialize(new ConfigContext(new Config(dir.getRoot().getPath())));
    return routing;
  }

  private String saved(Routing routing) throws Exception
  {
    routing.save(new Config(dir.getRoot().getPath()));
    return profile();
  }

  private String profile() throws Exception
  {
    return new String(Files.readAllBytes(new File(dir.getRoot(), "sqlnet.ora").toPath()), "UTF-8");
  }

  @Test
  public void loadReadsOnlyTheValuesThatTurnFlagsOn() throws Exception
  {
    // Only some spellings count as on. TRUE and YES turn on USE_CMAN, TCP.VALIDNODE_CHECKING and
    // bequeath_detach, while yes for USE_DEDICATED_SERVER and true for DISABLE_OOB read as off.
    // The invited list spread over two lines is joined without spaces.
    Routing routing = load("# routing\nUSE_CMAN = TRUE\nUSE_DEDICATED_SERVER = yes\n"
      + "TCP.VALIDNODE_CHECKING = yes\nTCP.INVITED_NODES = ( a.example ,\n   b.example )\n"
      + "bequeath_detach = YES\nDISABLE_OOB = true\nSQLNET.EXPIRE_TIME = 10\n");
    assertTrue(routing.getUseCman());
    assertFalse(routing.getUseDedicatedServer());
    assertTrue(routing.getTcpValidNodeCheck());
    assertEquals("a.example,b.example", routing.getInvitedNodes());
    // Absent parameters read as null, while lists that are present but lack parentheses read as
    // empty strings.
    assertNull(routing.getExcludedNodes());
    assertTrue(routing.getSignalHandling());
    assertFalse(routing.getDisableOob());
    assertEquals("10", routing.getExpireTime());
    assertNull(routing.getSendTimeout());
  }

  @Test
  public void nodeListsWithoutTheirParenthesesReadAsEmpty() throws Exception
  {
    Routing routing = load("TCP.INVITED_NODES = a\nTCP.EXCLUDED_NODES = b\n");
    assertEquals("", routing.getInvitedNodes());
    assertEquals("", routing.getExcludedNodes());
  }

  @Test
  public void saveRewritesManagedParametersAndKeepsOthers() throws Exception
  {
    Routing routing = load("NAMES.DIRECTORY_PATH = (TNSNAMES)\nSQLNET.EXPIRE_TIME = 10\n"
      + "TCP.VALIDNODE_CHECKING = yes\nTCP.EXCLUDED_NODES = (c)\n");
    // A blank expire time and an empty excluded list remove their lines on save. Checking set to
    // false is written as "no" instead of being removed.
    routing.setExpireTime(" ");
    routing.setTcpValidNodeCheck(false);
    routing.setExcludedNodes("");
    routing.setInvitedNodes("a,b");
    routing.setUseDedicatedServer(true);
    String text = saved(routing);
    assertTrue(text, text.contains("NAMES.DIRECTORY_PATH = (TNSNAMES)"));
    assertFalse(text, text.contains("EXPIRE_TIME"));
    assertFalse(text, text.contains("EXCLUDED_NODES"));
    assertTrue(text, text.contains("TCP.VALIDNODE_CHECKING = no"));
    assertTrue(text, text.contains("TCP.INVITED_NODES = (a,b)"));
    assertTrue(text, text.contains("USE_DEDICATED_SERVER = on"));
    // Flags the profile never mentioned are still written, each with its own spelling of off.
    assertTrue(text, text.contains("USE_CMAN = false"));
    assertTrue(text, text.contains("BEQUEATH_DETACH = no"));
    assertTrue(text, text.contains("DISABLE_OOB = off"));

    // checking that was never set stays absent
    routing = load("");
    assertFalse(saved(routing).contains("VALIDNODE"));
  }

  @Test
  public void profileThatCannotBeReadIsLeftAloneAndItsSaveFails() throws Exception
  {
    // The invited list never closes its parenthesis, so loading reads nothing, not even the valid
    // USE_CMAN line above it. Saving then fails and leaves the file byte for byte as it was.
    Routing routing = load("USE_CMAN = true\nTCP.INVITED_NODES = (a,\n");
    assertFalse(routing.getUseCman());
    routing.setUseCman(true);
    try
    {
      saved(routing);
      fail();
    }
    catch (AdminObjectException e)
    {
      assertEquals("Unbalanced parentheses in " + new File(dir.getRoot(), "sqlnet.ora") + " for TCP.INVITED_NODES", e.getMessage());
    }
    assertEquals("USE_CMAN = true\nTCP.INVITED_NODES = (a,\n", profile());
  }

  @Test
  public void saveFailuresBecomeAdminObjectExceptions() throws Exception
  {
    Routing routing = load("");
    // A value with an unmatched opening parenthesis is rejected on save, with the parameter name
    // in the message.
    routing.setSendTimeout("(10");
    try
    {
      saved(routing);
      fail();
    }
    catch (AdminObjectException e)
    {
      assertEquals("Invalid value for SQLNET.SEND_TIMEOUT: (10", e.getMessage());
    }

    routing.setSendTimeout("10");
    try
    {
      // The "missing" subfolder is never created. The error message must name the profile path and
      // not the class of the underlying exception.
      routing.save(new Config(new File(dir.getRoot(), "missing").getPath()));
      fail();
    }
    catch (AdminObjectException e)
    {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot write profile " + dir.getRoot().getPath()));
      assertFalse(e.getMessage(), e.getMessage().contains("Exception"));
    }
  }
}
