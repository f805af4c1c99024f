/*
 * Maps message keys to English texts for the database object pages; ListResourceBundle looks keys
 * up in the table getContents returns.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Root (English) messages shared by the pages that view and edit database objects.
 */
public class DBObjectMsg extends ListResourceBundle
{
  static final Object[][] contents =
  {
    {"CONFIRMATION", "Confirmation"},
    {"CORRECT_ERROR", "Correct the errors and try again."},
    {"DB_ERROR", "Database Error"},
    {"INFORMATION", "Information"},
    {"NO_NAME_ERROR", "A name is required."},
    {"RESTORED_ORIGINAL", "Nothing was changed; the object keeps its original values."},
    {"VALIDATION_ERROR", "Validation Error"},
  };

  public Object[][] getContents()
  {
    // Returns the shared static table itself, not a copy.
    return contents;
  }
}
