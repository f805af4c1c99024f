/* Stand-in for the network configuration library's Config: the network administration directory
 * of one installation, which holds its profile file (sqlnet.ora). */
package oracle.net.config;

import java.io.File;

public class Config
{
  private final File m_adminDir;

  public Config(String adminDirectory)
  {
    m_adminDir = new File(adminDirectory);
  }

  public File getProfileFile()
  {
    return new File(m_adminDir, "sqlnet.ora");
  }
}
