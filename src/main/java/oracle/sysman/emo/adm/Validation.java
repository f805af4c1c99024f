/*
 * Describes the check a page runs before it goes on, reporting problems into a table keyed by
 * field.
 */
package oracle.sysman.emo.adm;

import java.util.Hashtable;

/**
 * Something a page checks before it goes on: validate puts a message per faulty field into the
 * table, keyed by the field's name.
 */
public interface Validation
{
  public void validate(Hashtable errors);
}
