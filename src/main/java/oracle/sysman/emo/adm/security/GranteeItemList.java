/*
 * Keeps grant items unique by key through insertElement and removeKey, each of which does a linear
 * scan by key.
 */
package oracle.sysman.emo.adm.security;

import java.util.Vector;

/**
 * The roles or privileges of one kind held by a grantee. An item holds one place per key: granting
 * it again replaces the earlier one. Clones copy their items, so a copy can be edited alone.
 */
public abstract class GranteeItemList extends Vector
{
  public void insertElement(GranteeItem item)
  {
    // On a match, the new item takes the old one's position; otherwise it is appended at the end.
    int index = indexOfKey(item);
    if (index >= 0)
      set(index, item);
    else
      add(item);
  }

  public void removeKey(GranteeItem item)
  {
    // Removes only the first match; a key that is not present is ignored.
    int index = indexOfKey(item);
    if (index >= 0)
      remove(index);
  }

  public void print()
  {
    for (int i = 0; i < size(); i++)
      System.out.println(get(i));
  }

  public synchronized Object clone()
  {
    // super.clone copies the vector, and the loop then swaps in clones of the items so the copy
    // shares none of them.
    GranteeItemList copy = (GranteeItemList) super.clone();
    for (int i = 0; i < copy.size(); i++)
      copy.set(i, ((GranteeItem) copy.get(i)).clone());
    return copy;
  }

  private int indexOfKey(GranteeItem item)
  {
    for (int i = 0; i < size(); i++)
      if (((GranteeItem) get(i)).getKey().equals(item.getKey()))
        return i;
    return -1;
  }
}
