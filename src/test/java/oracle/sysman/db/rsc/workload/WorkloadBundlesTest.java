/*
 * Checks that each translated workload message bundle resolves to its own locale class, and that
 * it adds no key missing from the root bundle.
 */
package oracle.sysman.db.rsc.workload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The translated workload messages load for their locales, and each has its key in the root bundle.
 */
public class WorkloadBundlesTest
{
  private static void assertTranslation(Class root, String locale) throws Exception
  {
    String[] parts = locale.split("_");
    // A locale such as "pt_BR" gives both language and country, while "de" gives only a language.
    Locale l = parts.length == 1 ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    ResourceBundle bundle = ResourceBundle.getBundle(root.getName(), l);
    // Requiring the exact class name makes a fallback to the root or to a nearby locale fail the
    // test.
    assertEquals(root.getName() + "_" + locale, bundle.getClass().getName());
    ResourceBundle english = (ResourceBundle)root.newInstance();
    // A freshly made instance has no parent bundle, so getKeys yields only the translation's own
    // keys and not keys it would inherit from the root.
    for (Enumeration keys = ((ResourceBundle)bundle.getClass().newInstance()).getKeys(); keys.hasMoreElements();)
    {
      String key = (String)keys.nextElement();
      assertTrue(locale + " " + key, english.containsKey(key));
    }
  }

  @Test
  public void translationsLoadForTheirLocales() throws Exception
  {
    String[] replay = {"de", "es", "fr", "it", "ja"};
    for (int i = 0; i < replay.length; i++)
      assertTranslation(CaptureReplayMsg.class, replay[i]);
    assertTranslation(CaptureMsg.class, "ko");
    assertTranslation(CaptureMsg.class, "pt_BR");
    // The English lookup has to reach the root text for TITLE_HOME.
    assertEquals("Workload Capture", ResourceBundle.getBundle(CaptureMsg.class.getName(), Locale.ENGLISH).getString("TITLE_HOME"));
  }
}
