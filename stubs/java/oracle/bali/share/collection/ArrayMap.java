package oracle.bali.share.collection;

import java.util.LinkedHashMap;

/**
 * Stand-in for the UI framework's small insertion-ordered map.
 */
public class ArrayMap extends LinkedHashMap
{
  public ArrayMap(int size)
  {
    super(size);
  }
}
