package oracle.sysman.resources.eml.creds;

import java.util.ListResourceBundle;

/**
 * Stand-in for the console's preferred credentials messages (English); the code reads none of its
 * keys, it only hands the bundle to the pages.
 */
public class PrefCredsMsg extends ListResourceBundle
{
  static final Object[][] contents = {};

  public Object[][] getContents()
  {
    return contents;
  }
}
