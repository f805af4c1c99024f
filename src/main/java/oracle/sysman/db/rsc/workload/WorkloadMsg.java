package oracle.sysman.db.rsc.workload;

import java.util.ListResourceBundle;

/**
 * Root (English) bundle of WorkloadMsg: the keys the workload pages read.
 */
public class WorkloadMsg extends ListResourceBundle
{
  static final Object[][] contents =
  {
  };

  public Object[][] getContents()
  {
    return contents;
  }
}
