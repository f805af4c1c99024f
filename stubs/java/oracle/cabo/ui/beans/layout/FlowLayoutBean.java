package oracle.cabo.ui.beans.layout;

/**
 * Stand-in for the UI framework's flow layout of a page, here only ever empty.
 */
public class FlowLayoutBean
{
  public String toString()
  {
    return "";
  }
}
