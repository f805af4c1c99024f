/*
 * Wraps a single network Config so pages can pass it around and fetch it again through getConfig.
 */
package oracle.sysman.emo.net.common;

import oracle.net.config.Config;

/**
 * The network configuration that the network pages work on: the Config of one network
 * administration directory.
 */
public class ConfigContext
{
  private Config m_config;

  public ConfigContext(Config config)
  {
    m_config = config;
  }

  public Config getConfig()
  {
    return m_config;
  }
}
