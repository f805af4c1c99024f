/*
 * Defines a two-way contract for subclasses: initialize pulls settings out of a ConfigContext, and
 * save pushes them into a Config and may fail with AdminObjectException.
 */
package oracle.sysman.emo.net.config;

import oracle.net.config.Config;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;

/**
 * Settings of one network configuration object: read from the context's configuration by
 * initialize and written back to a configuration by save.
 */
public abstract class NetworkObjectAttributes
{
  public abstract void initialize(ConfigContext ctx);

  public abstract void save(Config cfg) throws AdminObjectException;
}
