package oracle.sysman.resources;

import java.util.ListResourceBundle;

/**
 * Stand-in for the console framework's common messages (English). The metric details page loads
 * it and reads no key of it.
 */
public class CommonResourceBundle extends ListResourceBundle
{
  static final Object[][] contents = {};

  public Object[][] getContents()
  {
    return contents;
  }
}
