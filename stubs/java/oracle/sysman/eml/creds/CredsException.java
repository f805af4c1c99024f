package oracle.sysman.eml.creds;

/**
 * Stand-in for the console's credentials error: a host or database refused the credentials.
 */
public class CredsException extends Exception
{
  public CredsException(String message)
  {
    super(message);
  }
}
