package oracle.sysman.emo.adm.instance.scheduler.chain;

import java.util.HashMap;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The topology picture of a scheduler chain: its steps and the rules between them, drawn for the
 * chain's page. The implementation is loaded by name, when it is installed.
 */
public interface IChainTopo
{
  /**
   * Reads the chain's steps and rules again and redraws the picture; the four objects in the middle
   * narrow or mark the drawing and may all be null, params holds the page's display choices.
   */
  public void refreshChain(PageInfo pageInfo, EMConnection conn, String owner, String chainName,
                           Object arg1, Object arg2, Object arg3, Object arg4, HashMap params);
}
