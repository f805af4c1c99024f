/*
 * A resource bundle holding a single key-to-text pair; pages look up the normalization title by
 * its key.
 */
package oracle.sysman.db.bsln;

import java.util.ListResourceBundle;

/**
 * The English messages of the metric baseline pages.
 */
public class BaselineMsg extends ListResourceBundle
{
  public BaselineMsg()
  {
  }

  public Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row pairs a lookup key with its English text.
   */
  static final Object[][] contents =
  {
    {"TITLE_NORMALIZATION","Baseline Normalized Metrics"}
  };
}
