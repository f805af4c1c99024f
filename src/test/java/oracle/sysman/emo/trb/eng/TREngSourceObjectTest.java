/*
 * Checks how source objects count references and write DDL to a TRScript, using a database reached
 * through the db.url, db.user and db.password settings. Each validate(script, true) counts a
 * reference and each validate(script, false) a release. The tests show steps being written only on
 * the first reference and on the last release. Releasing more often than referenced, building an
 * object with an unhandled type code, or referencing a trigger that has no dba_triggers row each
 * fails with its own exception.
 */
package oracle.sysman.emo.trb.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.emo.cmu.CMUtilAssertionException;
import oracle.sysman.emo.trb.adap.TRDBObjectException;
import oracle.sysman.emo.trb.adap.TRScript;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * The test plays the reorganization engine: it references and releases source objects and reads
 * the script they produce.
 */
public class TREngSourceObjectTest
{
  /**
   * Each call opens a new connection and builds a new engine. The package test shares one engine
   * between body and spec; the other tests build one per object.
   */
  private static TREngTurboReorg reorg() throws Exception
  {
    return new TREngTurboReorg((EMConnection) new ConnectionFactory().createConnection(
      ConfigManager.getSetting("db.url"), ConfigManager.getSetting("db.user"),
      ConfigManager.getSetting("db.password"), null));
  }

  /** A disabled trigger is dropped on the first reference and created, then disabled, on the last release. */
  @Test
  public void triggerIsDroppedAndRecreated() throws Exception
  {
    // The fixture row's description starts with the quoted owner and name and ends in a newline.
    // The DISABLED status is what adds the trailing ALTER ... DISABLE step on recreation.
    ConsoleClient.sql("DELETE FROM dba_triggers WHERE owner = 'TR1'",
      "INSERT INTO dba_triggers (owner, trigger_name, description, when_clause, trigger_body, status) VALUES ('TR1', 'TRG', '\"TR1\".\"TRG\" BEFORE INSERT ON T FOR EACH ROW\n', 'NEW.A > 0', 'BEGIN NULL; END;', 'DISABLED')");
    TREngSourceObject trigger = new TREngSourceObject(reorg(), 15, "TR1", "TRG");
    TRScript script = new TRScript();
    trigger.validate(script, true);
    // The second reference adds no step: only the first one drops the trigger.
    trigger.validate(script, true);
    // One reference is still held after this release, so the script must still hold only the DROP.
    trigger.validate(script, false);
    assertEquals(Arrays.asList("DROP TRIGGER \"TR1\".\"TRG\""), script.getSteps());
    trigger.validate(script, false);
    // The CREATE is built as "CREATE OR REPLACE TRIGGER " + description + " WHEN (" + when_clause
    // + ")\n" + trigger_body. With the fixture row that gives the description's own newline, then
    // " WHEN (NEW.A > 0)", a newline, then "BEGIN NULL; END;".
    assertEquals(Arrays.asList("DROP TRIGGER \"TR1\".\"TRG\"",
      "CREATE OR REPLACE TRIGGER \"TR1\".\"TRG\" BEFORE INSERT ON T FOR EACH ROW\n WHEN (NEW.A > 0)\nBEGIN NULL; END;",
      "ALTER TRIGGER \"TR1\".\"TRG\" DISABLE"), script.getSteps());
    try
    {
      // The count is already back to zero, so this release is one too many and must throw instead
      // of adding steps.
      trigger.validate(script, false);
      fail();
    }
    catch (CMUtilAssertionException e)
    {
      assertEquals("Tried to validate SourceObject for TR1.TRG more times than it was referenced", e.getMessage());
    }
  }

  @Test
  public void packagesAreRecompiledOnRelease() throws Exception
  {
    TREngTurboReorg reorg = reorg();
    TRScript script = new TRScript();
    TREngSourceObject body = new TREngSourceObject(reorg, 6, "TR1", "PKG");
    TREngSourceObject spec = new TREngSourceObject(reorg, 5, "TR1", "PKG");
    // Referencing package objects writes nothing, as the empty step list just below shows.
    body.validate(script, true);
    spec.validate(script, true);
    assertEquals(0, script.getSteps().size());
    body.validate(script, false);
    spec.validate(script, false);
    // Each release adds its own compile step, in release order: body first, then specification.
    assertEquals(Arrays.asList("ALTER PACKAGE \"TR1\".\"PKG\" COMPILE BODY",
      "ALTER PACKAGE \"TR1\".\"PKG\" COMPILE SPECIFICATION"), script.getSteps());
  }

  @Test
  public void unknownTypeAndMissingTriggerAreRefused() throws Exception
  {
    try
    {
      // Type 2 is refused when the object is built, before any validate call.
      new TREngSourceObject(reorg(), 2, "TR1", "T");
      fail();
    }
    catch (CMUtilAssertionException e)
    {
      assertEquals("Tried to create a TREngSourceObject for unrecognized type: 2", e.getMessage());
    }
    try
    {
      // No dba_triggers row exists for TR1.NONE, so this fails with TRDBObjectException rather
      // than the assertion exception that the bad type raises.
      new TREngSourceObject(reorg(), 15, "TR1", "NONE").validate(new TRScript(), true);
      fail();
    }
    catch (TRDBObjectException e)
    {
      assertEquals("Trigger TR1.NONE does not exist", e.getMessage());
    }
  }
}
