/*
 * Reports whether the chain topology drawing can be used by trying to load its class by name, so
 * this code needs no compile-time link to that class.
 */
package oracle.sysman.emo.adm.instance.scheduler.chain;

/**
 * Helpers for the chain topology picture.
 */
public class ChainTopoUtil
{
  /** The class that draws a chain, loaded by name. */
  public static final String CHAIN_TOPO_CLASS = "oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoDataSource";

  /**
   * Whether chain pictures can be shown: true when the class that draws them is installed.
   */
  public static boolean isChainSupported()
  {
    try
    {
      // Class.forName also initializes the class; the answer is not cached, so every call checks
      // again.
      Class.forName(CHAIN_TOPO_CLASS);
      return true;
    }
    catch (ClassNotFoundException e)
    {
      return false;
    }
  }
}
