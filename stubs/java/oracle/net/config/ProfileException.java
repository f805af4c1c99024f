/* Stand-in for the network configuration library's profile exception: a profile file that can't be
 * read, parsed or written. errno tells which (READ, SYNTAX, WRITE). */
package oracle.net.config;

public class ProfileException extends Exception
{
  public static final int READ = 1;
  public static final int SYNTAX = 2;
  public static final int WRITE = 3;

  public int errno;

  public ProfileException(String message, int errno)
  {
    super(message);
    this.errno = errno;
  }
}
