/* Stand-in for the network configuration library's Profile: the parameters of a real profile file
 * (sqlnet.ora), read from and written to the file of a Config. The file holds "NAME = value" lines
 * and "#" comments; a value goes on over the next lines while its parentheses are open. Names are
 * matched without regard to case. A missing file reads as an empty profile. */
package oracle.net.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Profile
{
  // entries in file order: {name, value}, or {null, comment line}
  private final List m_entries = new ArrayList();

  public Profile(Config cfg) throws ProfileException
  {
    File file = cfg.getProfileFile();
    if (!file.exists())
      return;
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(file));
      try
      {
        String[] open = null;
        String line;
        while ((line = in.readLine()) != null)
        {
          if (open != null)
          {
            open[1] = open[1] + " " + line.trim();
          }
          else if (line.trim().length() == 0 || line.trim().startsWith("#"))
          {
            m_entries.add(new String[] { null, line });
            continue;
          }
          else
          {
            int eq = line.indexOf('=');
            if (eq <= 0)
              throw new ProfileException("Syntax error in " + file + ": " + line, ProfileException.SYNTAX);
            open = new String[] { line.substring(0, eq).trim(), line.substring(eq + 1).trim() };
            m_entries.add(open);
          }
          if (depth(open[1]) <= 0)
            open = null;
        }
        if (open != null)
          throw new ProfileException("Unbalanced parentheses in " + file + " for " + open[0], ProfileException.SYNTAX);
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      throw new ProfileException("Cannot read profile " + e, ProfileException.READ);
    }
  }

  public String getParameter(String name)
  {
    String[] entry = find(name);
    return entry == null ? null : entry[1];
  }

  public void setParameter(String name, String value)
  {
    String[] entry = find(name);
    if (entry == null)
      m_entries.add(new String[] { name, value });
    else
      entry[1] = value;
  }

  public void remParameter(String name)
  {
    m_entries.remove(find(name));
  }

  /**
   * Writes every parameter back to the Config's profile file, replacing it. A value whose
   * parentheses don't balance can't be read back, so it is refused and nothing is written.
   */
  public void save(Config cfg, boolean replace) throws ProfileException
  {
    for (Iterator it = m_entries.iterator(); it.hasNext();)
    {
      String[] entry = (String[]) it.next();
      if (entry[0] != null && depth(entry[1]) != 0)
        throw new ProfileException("Invalid value for " + entry[0] + ": " + entry[1], ProfileException.SYNTAX);
    }
    try
    {
      Writer out = new FileWriter(cfg.getProfileFile());
      try
      {
        for (Iterator it = m_entries.iterator(); it.hasNext();)
        {
          String[] entry = (String[]) it.next();
          out.write(entry[0] == null ? entry[1] : entry[0] + " = " + entry[1]);
          out.write(System.getProperty("line.separator"));
        }
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      throw new ProfileException("Cannot write profile " + e, ProfileException.WRITE);
    }
  }

  private String[] find(String name)
  {
    for (Iterator it = m_entries.iterator(); it.hasNext();)
    {
      String[] entry = (String[]) it.next();
      if (entry[0] != null && entry[0].equalsIgnoreCase(name))
        return entry;
    }
    return null;
  }

  // open parentheses left in a value; below zero when one closes too many
  private static int depth(String value)
  {
    int depth = 0;
    for (int i = 0; i < value.length() && depth >= 0; i++)
    {
      if (value.charAt(i) == '(')
        depth++;
      else if (value.charAt(i) == ')')
        depth--;
    }
    return depth;
  }
}
