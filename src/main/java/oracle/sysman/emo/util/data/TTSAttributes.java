/*
 * Plain holder, with public fields, of a transportable tablespace request, filled in by callers
 * and read by the job code. jobName starts as an empty string and the two file lists as empty
 * vectors; the other strings start null and the flags false.
 */
package oracle.sysman.emo.util.data;

import java.util.Vector;

/**
 * What a transportable tablespace job is asked to do: the tablespaces, the export dump and log
 * files, the datafile copy or conversion and the export options.
 */
public class TTSAttributes
{
  public String jobName = "";
  public String tablespaces = null;
  public boolean includeConstraints = false;
  public boolean fullCheck = false;
  public boolean generateLog = false;
  public boolean alterTablespaceRW = false;
  public boolean copyDatafile = false;
  public boolean convertDatafile = false;
  public String fromPlatform = null;
  public String toPlatform = null;
  public String parallelism = null;
  public String datafiles = null;
  /**
   * Created empty, so these lists are never null unless a caller replaces them.
   */
  public Vector fromFileList = new Vector();
  public Vector toFileList = new Vector();
  public String dumpfileDir = null;
  public String dumpfileName = null;
  public String expLogfile = null;
  /** Directories to create for the datafiles and for the dump file; blank when none. */
  public String dfDirsToCreate = null;
  public String dmpDirToCreate = null;
}
