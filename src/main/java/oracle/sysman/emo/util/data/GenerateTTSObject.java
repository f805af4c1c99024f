/*
 * Prepares and submits a repository job of type GenerateTTS that exports a set of tablespaces,
 * built from a TTSAttributes record. getJobParameters turns the attributes, credentials and target
 * facts into 29 named parameters and embeds the command line from getJobScript. It also records in
 * m_convert whether datafiles will be converted, and getLargeJobParameterValue reads that flag to
 * build the rman_script value, so it depends on getJobParameters having run first. Version checks
 * choose between a version-10 style command line and an older one. main is a command-line driver
 * that opens both connections, fills the attributes from its arguments and calls submitJob.
 */
package oracle.sysman.emo.util.data;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Priority;

public class GenerateTTSObject extends TTSObject
{       
  private final String GEN_TTS_JOBTYPE = "GenerateTTS";

  /**
   * Starts false and is only ever set true, by getJobParameters when it chooses convertDatafile;
   * getLargeJobParameterValue reads it.
   */
  private boolean m_convert = false;

  /**
   * @return jobType of the object
   */
  public String getJobType()
  {
    return GEN_TTS_JOBTYPE;
  }

  /**
   * True when the target's compatible version is 10.0.0 or higher; getJobParameters then sends any
   * copy request through conversion.
   */
  public boolean useRman()
  {
    return (getTargetConnection().isCompatibleVersionEqualOrHigher("10.0.0"));
  }

  /**
   * Creates job parameters for the job submission to the
   * repository.
   * 
   * @return an array of parameters
   */
  public Parameter[] getJobParameters()
    throws Exception
  {
    int index = 0;
    // Exactly 29 slots are filled below, one per parameter. Adding or removing a parameter means
    // changing this count, or the array either keeps a null slot or overflows with
    // ArrayIndexOutOfBoundsException.
    int totalParams = 29;

    Parameter[] parameters = new Parameter[totalParams];

    parameters[index++] = new Parameter("host_username", getHostUserName());
    parameters[index++] = new Parameter("host_password", getHostPassword());

    parameters[index++] = new Parameter("db_username", getTargetUserName());
    parameters[index++] = new Parameter("db_password", getTargetPassword());
    parameters[index++] = new Parameter("db_role_suffix", getTargetRole());

    String isRac =
      RacTargetUtil.isRacInstance(
        getRepConnection(),
        m_targetName,
        m_targetType);

    String dbInRac = "false";

    // isRacInstance reports through a string: any non-null, non-empty value counts as a cluster
    // instance.
    if (isRac != null && !isRac.equals(""))
      dbInRac = "true";
    else
      dbInRac = "false";

    parameters[index++] = new Parameter("is_rac", dbInRac);
    
    parameters[index++] = new Parameter("job_name", m_ttsAttributes.jobName);

    if (isDB901orHigher())
    {
      parameters[index++] = new Parameter("db_9i_or_higher", "true");
    }
    else
    {
      parameters[index++] = new Parameter("db_9i_or_higher", "false");
    }

    if (isDB10orHigher())
    {
      parameters[index++] = new Parameter("db_10_or_higher", "true");
    }
    else
    {
      parameters[index++] = new Parameter("db_10_or_higher", "false");
    }

    if (m_ttsAttributes.includeConstraints)
    {
      parameters[index++] = new Parameter("incl_constraints", "true");
    }
    else
    {
      parameters[index++] = new Parameter("incl_constraints", "false");
    }

    if (m_ttsAttributes.fullCheck)
    {
      parameters[index++] = new Parameter("full_check", "true");
    }
    else
    {
      parameters[index++] = new Parameter("full_check", "false");
    }

    parameters[index++] = new Parameter("ts_list", m_ttsAttributes.tablespaces);

    // When RMAN is usable, both copy and convert requests become convertDatafile; otherwise copy
    // wins over convert. Example: copyDatafile true on a 10.x target gives convertDatafile with
    // m_convert set, while on a 9.x target it gives copyDatafile and leaves m_convert unchanged.
    if (useRman() && (m_ttsAttributes.copyDatafile || m_ttsAttributes.convertDatafile))
    {
      parameters[index++] = new Parameter("copy_or_convert", "convertDatafile");
      m_convert = true;
    }
    else if (m_ttsAttributes.copyDatafile)
    {
      parameters[index++] = new Parameter("copy_or_convert", "copyDatafile");
    }
    else if (m_ttsAttributes.convertDatafile)
    {
      parameters[index++] = new Parameter("copy_or_convert", "convertDatafile");
      m_convert = true;
    }
    else
    {
      parameters[index++] = new Parameter("copy_or_convert", "none");
    }

    // Uses the same isDB10orHigher split as getJobScript, so the platform values and the export
    // command line agree on the target version.
    if (isDB10orHigher())
    {
      parameters[index++] =
        new Parameter("from_platform", m_ttsAttributes.fromPlatform);
      parameters[index++] =
        new Parameter("to_platform", m_ttsAttributes.toPlatform);
    }
    else
    {
      // Below 10, both platform parameters carry the localized "NA" text.
      String naStr = ResourceBundle.getBundle(
              JobsMsg.class.getName(), 
              getLocale()).getString("NA");
      parameters[index++] = new Parameter("from_platform", naStr);
      parameters[index++] = new Parameter("to_platform", naStr);
    }

    parameters[index++] =
      new Parameter("parallelism", m_ttsAttributes.parallelism);

    if (m_ttsAttributes.alterTablespaceRW)
      parameters[index++] = new Parameter("make_ts_rw", "true");
    else
      parameters[index++] = new Parameter("make_ts_rw", "false");

    // Logging is turned off whenever the dump directory starts with "+", even if it was requested;
    // getJobScript applies the same test only for version 10 and later.
    if (m_ttsAttributes.generateLog && !genOSMMode())
      parameters[index++] = new Parameter("generate_log", "true");
    else
      parameters[index++] = new Parameter("generate_log", "false");

    parameters[index++] =
      new Parameter("log_file_name", m_ttsAttributes.expLogfile);

    parameters[index++] =
      new Parameter("directory_path",
        TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir));

    parameters[index++] =
      new Parameter("directory_object_name", "EM_TTS_DIR_OBJECT");

    String dfCreationDirs =
      TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dfDirsToCreate);

    String dumpfileCreationDir =
      TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dmpDirToCreate);

    String dirsToCreate = null;

    // Joins the datafile and dump directories with a comma, using whichever of them is non-blank;
    // when both are blank it falls back to the dump directory itself. Example: "/u01/df" and
    // "/u02/dmp" give "/u01/df,/u02/dmp".
    if (dfCreationDirs != null && !dfCreationDirs.trim().equals(""))
    {
      if (dumpfileCreationDir != null && !dumpfileCreationDir.trim().equals(""))
      {
        dirsToCreate = dfCreationDirs + "," + dumpfileCreationDir;
      }
      else
        dirsToCreate = dfCreationDirs;
    }
    else if (dumpfileCreationDir != null && !dumpfileCreationDir.trim().equals(""))
        dirsToCreate = dumpfileCreationDir;
    else
      dirsToCreate =
        TTSObject.removeTrailingSlashForPerl(m_ttsAttributes.dumpfileDir);

    parameters[index++] = new Parameter("create_df_dirs", dirsToCreate);

    parameters[index++] = new Parameter("parse_errors", "true");
    parameters[index++] = new Parameter("smp_ignore", "false");
    // getJobScript also logs the attributes and the command line it builds.
    parameters[index++] = new Parameter("export_script", getJobScript());
    parameters[index++] = new Parameter("oracle_home", m_oracleHome);
    parameters[index++] = new Parameter("oracle_sid", m_sid);
    parameters[index++] =
      new Parameter(
        "tns_connect",
        getTNSDescriptor(m_host, m_port, m_sid));
    // Added by name only; getLargeJobParameterName returns the same name and
    // getLargeJobParameterValue builds its contents.
    parameters[index++] = new Parameter("rman_script");

    printJobParameters(parameters);

    return parameters;

  }

  private boolean genOSMMode()
  {
    // True when the dump directory path begins with "+"; a null dumpfileDir throws
    // NullPointerException here.
    return m_ttsAttributes.dumpfileDir.startsWith("+");
  }

  protected String getLargeJobParameterName()
  {
    return "rman_script";
  }

  protected String getLargeJobParameterValue()
  {
    // Joins the source and destination file lists with ":::". m_convert chooses between an
    // rman_convert call, which also refers to $from_platform, $to_platform and $parallelism, and a
    // do_copy call with the lists alone. Example: with m_convert false and lists rendered as A and
    // B, the result is &do_copy('A:::B');
    String fromFiles = TTSUtil.vector2String(m_ttsAttributes.fromFileList);
    String toFiles = TTSUtil.vector2String(m_ttsAttributes.toFileList);

    StringBuffer tmpBuf = new StringBuffer();

    if (m_convert)
    {
      tmpBuf.append("&rman_convert('FALSE',$from_platform, $to_platform, '")
            .append(fromFiles + ":::" + toFiles)
            .append("', $parallelism);");
    }
    else
    {
      tmpBuf.append("&do_copy('")
            .append(fromFiles + ":::" + toFiles)
            .append("');");
    }

    return tmpBuf.toString();
  }

  /**
   * getJobScript() generates the command-line to submit GenerateTTS job
   * 
   * @param: none
   * @return: jobScript
   */

  public String getJobScript()
  {
    // Every fragment starts with a space, so the result begins with one. From version 10 it uses
    // dumpfile, directory, transport_tablespaces, an optional job_name and a log file name without
    // its directory; older targets get file, transport_tablespace=y, tablespaces and the full log
    // path.
    StringBuffer jobScript = new StringBuffer();

    showTTSAttributes();

    if (isDB10orHigher())
    {
      jobScript.append(" dumpfile=" + m_ttsAttributes.dumpfileName)
               .append(" directory=" + "EM_TTS_DIR_OBJECT")
               .append(" transport_tablespaces=" + m_ttsAttributes.tablespaces);

      // A blank job name leaves job_name off the command line.
      if (!"".equals(m_ttsAttributes.jobName))
        jobScript.append(" job_name=" + m_ttsAttributes.jobName);

      if (m_ttsAttributes.generateLog && !genOSMMode())
      {
        jobScript.append(" logfile=" +
          TTSObject.getFileNameFromDir(m_ttsAttributes.expLogfile));
      }
    }
    else
    {
      // The directory and file name are concatenated directly, so dumpfileDir must end with a
      // separator. Example: "/tmp/" and "x.dmp" give file=/tmp/x.dmp. The "+" test is not applied
      // on this path.
      String dumpfileName = m_ttsAttributes.dumpfileDir + m_ttsAttributes.dumpfileName;

      jobScript.append(" file=" + dumpfileName)
               .append(" transport_tablespace=y")
               .append(" tablespaces=" + m_ttsAttributes.tablespaces);
      if (m_ttsAttributes.generateLog)
      {
        jobScript.append(" log=" + m_ttsAttributes.expLogfile);
      }
    }

    TTSObject.printTTSMesg(
      m_logger,
      Priority.DEBUG,
      this.getClass().getName(),
      " getJobScript()",
      "script: " + jobScript.toString());

    return jobScript.toString();
  }

  /**
   *  Command line interface for GenerateTTSObject
   *
   * @param argv
   */
  public static void main(String[]argv)
  {
    int i = 0;
    // 22 arguments are read below
    if (argv.length < 22)
    {
      TTSObject.printTTSMesg( 
        "Usage: $SRCHOME/emdw/bin/runclass em "+
        "oracle.sysman.emo.util.data.GenerateTTSObject "+
        " <Repository host:port:sid> <Target host:port:sid> "+ 
        " <hostUser> <hostPassword> <targetDatabaseName> "+
        "<targetDatabaseType> <databaseUserName> <databasePassword> "+
        "<databaseRole> <dumpfileDir> <dumpfileName> <expLogFile> <repUser> "+
        "<repPassword> <jobName> <ts_list> <from_file_list> <to_file_list> "+
        "<copyDatafile> <convertDatafile> <includeConstraints> <fullCheck>");

      return;      
    }

    // Arguments are read by position in the order of the usage text; any beyond the first 22 are
    // ignored.
    String repConnStr = argv[i++];
    String targetConnStr = argv[i++];
    String hostUser = argv[i++];
    String hostPassword = argv[i++];
    String targetDatabaseName = argv[i++];
    String targetDatabaseType = argv[i++];
    String databaseUserName = argv[i++];
    String databasePassword = argv[i++];
    String databaseRole = argv[i++];
    String dumpfileDir = argv[i++];
    String dumpfileName = argv[i++];
    String expLogFile = argv[i++];
    String repUser=argv[i++];
    String repPassword=argv[i++];
    String jobName = argv[i++];
    String ts_list = argv[i++];
    String fromFileList = argv[i++];
    String toFileList = argv[i++];
    String copyDatafile = argv[i++];
    String convertDatafile = argv[i++];
    String includeConstraints = argv[i++];
    String fullCheck = argv[i++];

    
    StringBuffer showBuff = new     StringBuffer();

    // The echo leaves out every password and the repository user name.
    showBuff.append("\nrepConnStr: " + repConnStr)
                .append("\ntargetConnStr: " + targetConnStr)
                .append("\nhostUser: " + hostUser)
                .append("\ntargetDatabaseName: " + targetDatabaseName)
                .append("\ntargetDatabaseType: " + targetDatabaseType)
                .append("\ndatabaseUserName: " + databaseUserName)
                .append("\ndatabaseRole: " + databaseRole)
                .append("\ndumpfileDir: " + dumpfileDir)
                .append("\ndumpfileName: " + dumpfileName)
                .append("\nexpLogFile: " + expLogFile)
                .append("\njobName: " + jobName)
                .append("\nts_list: " + ts_list)
                .append("\nfromFileList: " + fromFileList)
                .append("\ntoFileList: " + toFileList)
                .append("\ncopyDatafile: " + copyDatafile)
                .append("\nconvertDatafile: " + convertDatafile)
                .append("\nincludeConstraints: " + includeConstraints)
                .append("\nfullCheck: " + fullCheck);

    TTSObject.printTTSMesg(showBuff.toString());


    EMConnection targetConn=null;
    EMConnection repConn=null;
    ConnectionFactory connFactory = new ConnectionFactory();

    try
    {
      // If the repository connection throws, the target connection is not attempted. Either
      // failure leaves a null reference, and the run then ends at the null check below.
      repConn = (EMConnection)connFactory.createConnection(repConnStr, repUser, repPassword, null);
      targetConn = (EMConnection)connFactory.createConnection(targetConnStr, databaseUserName, databasePassword, databaseRole);
    }
    catch (SQLException e)
    {
      TTSObject.printTTSMesg("Connection: SQLException: " + e);
    }

    if (targetConn != null && repConn != null)
    {
      try
      {
        TTSAttributes ttsAttributes = new TTSAttributes();

        boolean _includeConstraints = false,
                _fullCheck = false,
                _generateLog = false,
                _copyDatafile = false,
                _convertDatafile = false;
        // The driver always uses these fixed platforms and a parallelism of 1, and datafiles holds
        // the raw source list string.
        String fromPlatform = "Linux IA (32-bit)",
               toPlatform =  "Microsoft Windows IA (32-bit)",
               datafiles = fromFileList,
               parallelism = "1";

        if (includeConstraints.equalsIgnoreCase("true")) _includeConstraints = true;
        if (fullCheck.equalsIgnoreCase("true")) _fullCheck = true;
        // Logging is always requested here, whatever the arguments say; getJobParameters, and
        // getJobScript from version 10, still drop it for a "+" dump directory.
        _generateLog = true;
        // Copy takes precedence: convertDatafile is only read when copyDatafile is not "true", so
        // at most one of the two flags is set.
        if (copyDatafile.equalsIgnoreCase("true")) _copyDatafile = true;
        else if (convertDatafile.equalsIgnoreCase("true")) _convertDatafile = true;

        ttsAttributes.jobName = jobName;
        ttsAttributes.includeConstraints = _includeConstraints;
        ttsAttributes.fullCheck = _fullCheck;
        ttsAttributes.generateLog = _generateLog;

        ttsAttributes.copyDatafile = _copyDatafile;
        ttsAttributes.convertDatafile = _convertDatafile;

        ttsAttributes.fromPlatform = fromPlatform;
        ttsAttributes.toPlatform = toPlatform;

        ttsAttributes.datafiles = datafiles;
        ttsAttributes.fromFileList = TTSUtil.string2Vector(fromFileList); // not used till the copy/convert step
        ttsAttributes.toFileList = TTSUtil.string2Vector(toFileList);     // not used till the copy/convert step

        ttsAttributes.parallelism = parallelism;

        ttsAttributes.tablespaces  = ts_list;
        ttsAttributes.dumpfileDir = dumpfileDir;
        ttsAttributes.dumpfileName = dumpfileName;
        ttsAttributes.expLogfile = expLogFile;
        
        GenerateTTSObject generateTTS = new GenerateTTSObject();

        // init receives both connections and the target identity before the credential setters and
        // submitJob run.
        generateTTS.init(targetConn, repConn, targetDatabaseName, targetDatabaseType);
        generateTTS.setTargetUserName(databaseUserName);
        generateTTS.setTargetPassword(databasePassword);
        generateTTS.setTargetRole(databaseRole);
        generateTTS.setHostUserName(hostUser);
        generateTTS.setHostPassword(hostPassword);
        generateTTS.setSecretHostPassword(hostPassword);

        generateTTS.setDBJobName(jobName);
        TTSObject.printTTSMesg("Submitting Generate TTS Job...");
        generateTTS.submitJob(ttsAttributes);
      }
      catch (Exception e)
      {
        TTSObject.printTTSMesg("Exception: " + e);
        e.printStackTrace();
      }
      finally
      {
        try
        {
          // Closes the connections whether submission succeeded or threw; a SQLException raised
          // while closing is swallowed.
          targetConn.close(); repConn.close();
        }
        catch (SQLException e) { }
      }
    }
    else
    {
      TTSObject.printTTSMesg("Null Target or Repository connection");
    }
  }
  
  /*================================= helper methods ===========================*/
}
