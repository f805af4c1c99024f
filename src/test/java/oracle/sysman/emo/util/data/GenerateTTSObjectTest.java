/*
 * Runs GenerateTTSObject.main as the command line would and checks the job it stores. Before each
 * test a fresh target 'ttsdb' is set up with the host, port, SID and Oracle home properties the
 * job is built from. Standard output is captured to see what main printed, and the stored
 * parameters are then read back by job name from standin_jobs and standin_job_parameters. The
 * older-release test changes the reported database version and restores it in a finally, so the
 * tests that run after it see 10.2.
 */
package oracle.sysman.emo.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import oracle.sysman.emSDK.conf.ConfigManager;
import oracle.sysman.emSDK.svlt.ConsoleClient;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.junit.Before;
import org.junit.Test;

public class GenerateTTSObjectTest
{
  private static String user()
  {
    return ConfigManager.getSetting("db.user");
  }

  private static String password()
  {
    return ConfigManager.getSetting("db.password");
  }

  @Before
  public void target() throws Exception
  {
    // The memberships of ttsdb are deleted as well, so the target is not part of a cluster unless
    // a test inserts a membership itself; is_rac is false otherwise.
    ConsoleClient.sql("DELETE FROM mgmt_targets WHERE target_name = 'ttsdb'",
      "DELETE FROM mgmt_target_properties WHERE target_guid = X'0A0B'",
      "DELETE FROM mgmt_target_memberships WHERE member_target_name = 'ttsdb'",
      "INSERT INTO mgmt_targets (target_guid, target_name, target_type) VALUES (X'0A0B', 'ttsdb', 'oracle_database')",
      "INSERT INTO mgmt_target_properties (target_guid, property_name, property_value) VALUES (X'0A0B', 'OracleHome', '/u01/home')",
      "INSERT INTO mgmt_target_properties (target_guid, property_name, property_value) VALUES (X'0A0B', 'SID', 'tts')",
      "INSERT INTO mgmt_target_properties (target_guid, property_name, property_value) VALUES (X'0A0B', 'MachineName', 'dbhost')",
      "INSERT INTO mgmt_target_properties (target_guid, property_name, property_value) VALUES (X'0A0B', 'Port', '1521')");
  }

  /**
   * The arguments are in the order the usage line prints them. Index 13, which
   * wrongPasswordSubmitsNothing overwrites, is the one after repUser. By the usage line, the last
   * five are the target file list, copyDatafile (the copy argument), convertDatafile,
   * includeConstraints and fullCheck.
   */
  private static String[] args(String jobName, String dumpfileDir, String copy)
  {
    return new String[] {"rephost:1521:rep", "dbhost:1521:tts", "oracle", "hostpw", "ttsdb", "oracle_database",
      user(), password(), "NORMAL", dumpfileDir, "exp.dmp", "/u01/log/exp.log", user(), password(), jobName,
      "USERS", "/u01/a.dbf", "/u02/b.dbf", copy, "false", "true", "false"};
  }

  private static String main(String[] args)
  {
    // The original stream is kept so the finally can put it back even if main throws; otherwise
    // every later test would print into the buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try
    {
      GenerateTTSObject.main(args);
    }
    finally
    {
      System.setOut(out);
    }
    return buf.toString();
  }

  /** The parameters of the last job stored with the name. */
  private static Map parameters(String jobName) throws Exception
  {
    Connection conn = new ConnectionFactory().createConnection(null, user(), password(), null);
    try
    {
      Statement stmt = conn.createStatement();
      // The subquery takes the highest job_id with that name, so a rerun of a name reads its
      // newest job. When no job has the name, it yields no id, no rows match and the map is empty.
      ResultSet rs = stmt.executeQuery("SELECT p.name, p.param_value FROM standin_jobs j, standin_job_parameters p "
        + "WHERE p.job_id = j.job_id AND j.job_type = 'GenerateTTS' AND j.job_id = "
        + "(SELECT MAX(job_id) FROM standin_jobs WHERE job_name = '" + jobName + "')");
      Map params = new HashMap();
      while (rs.next())
        params.put(rs.getString(1), rs.getString(2));
      return params;
    }
    finally
    {
      conn.close();
    }
  }

  @Test
  public void commandLineSubmitsTheJob() throws Exception
  {
    String out = main(args("TTS1", "/u01/dmp/", "true"));
    assertTrue(out, out.contains("Submitting Generate TTS Job..."));
    Map params = parameters("TTS1");
    // The stored job carries 29 parameters in all; only some of them are checked here.
    assertEquals(29, params.size());
    // At release 10.2 the export names only the dump file and takes the log's base name. The
    // directory path is left to the EM_TTS_DIR_OBJECT directory object, and the string starts with
    // a space.
    assertEquals(" dumpfile=exp.dmp directory=EM_TTS_DIR_OBJECT transport_tablespaces=USERS job_name=TTS1 logfile=exp.log",
      params.get("export_script"));
    // with RMAN a copy is a conversion, and the large parameter is built after the others
    assertEquals("convertDatafile", params.get("copy_or_convert"));
    // The two datafiles are joined with ":::". 'FALSE' here reflects the convertDatafile argument,
    // which is false.
    assertEquals("&rman_convert('FALSE',$from_platform, $to_platform, '/u01/a.dbf:::/u02/b.dbf', $parallelism);",
      params.get("rman_script"));
    // The dump directory "/u01/dmp/" is stored without its trailing slash.
    assertEquals("/u01/dmp", params.get("create_df_dirs"));
    // The connect descriptor is built from the MachineName, Port and SID properties inserted in
    // target().
    assertEquals("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521))(CONNECT_DATA=(SID=tts)))",
      params.get("tns_connect"));
    assertEquals("false", params.get("is_rac"));
  }

  @Test
  public void tooFewArgumentsPrintUsage() throws Exception
  {
    // A single argument is too few, so main prints the usage and submits nothing.
    String out = main(new String[] {"rephost:1521:rep"});
    assertTrue(out, out.startsWith("Usage: "));
    // the usage names the arguments in the order they are read
    assertTrue(out, out.contains(" oracle.sysman.emo.util.data.GenerateTTSObject "));
    assertTrue(out, out.contains("<dumpfileName> <expLogFile> <repUser> "));
    assertTrue(out, out.endsWith("<to_file_list> <copyDatafile> <convertDatafile> <includeConstraints> <fullCheck>\n"));
  }

  @Test
  public void wrongPasswordSubmitsNothing() throws Exception
  {
    String[] args = args("TTS2", "/u01/dmp/", "false");
    // The password following repUser is made wrong, so no connection can be made. The test then
    // expects the connection message and an empty parameter map, meaning no job was stored.
    args[13] = "wrong";
    String out = main(args);
    assertTrue(out, out.contains("Null Target or Repository connection"));
    assertEquals(0, parameters("TTS2").size());
  }

  /** Below release 10 the old export names the file in its directory; an ASM dump directory turns the log off. */
  @Test
  public void olderDatabaseAndAsmDirectory() throws Exception
  {
    // Making ttsdb a member of a rac_database composite turns is_rac to true. The @Before method
    // deletes this row again for the next test.
    ConsoleClient.sql("INSERT INTO mgmt_target_memberships (composite_target_name, composite_target_type, member_target_name, member_target_type) "
      + "VALUES ('racdb', 'rac_database', 'ttsdb', 'oracle_database')");
    // The release and compatible values are lowered to 9.2 for this one run only.
    ConsoleClient.sql("UPDATE v$instance SET version = '9.2.0.1.0'", "UPDATE v$parameter SET value = '9.2.0' WHERE name = 'compatible'");
    try
    {
      main(args("TTS3", "/u01/dmp/", "true"));
    }
    finally
    {
      ConsoleClient.sql("UPDATE v$instance SET version = '10.2.0.1.0'", "UPDATE v$parameter SET value = '10.2.0.1.0' WHERE name = 'compatible'");
    }
    Map params = parameters("TTS3");
    // Below 10 the export takes the directory joined with the file name and the full log path, and
    // uses transport_tablespace=y.
    assertEquals(" file=/u01/dmp/exp.dmp transport_tablespace=y tablespaces=USERS log=/u01/log/exp.log", params.get("export_script"));
    assertEquals("copyDatafile", params.get("copy_or_convert"));
    // With the same copy argument as at 10.2, the older release copies the files instead of
    // converting them through RMAN, and no platform is known ("NA").
    assertEquals("&do_copy('/u01/a.dbf:::/u02/b.dbf');", params.get("rman_script"));
    assertEquals("NA", params.get("from_platform"));
    assertEquals("true", params.get("is_rac"));

    // This run sees 10.2 again. A dump directory starting with "+" gives an export script without
    // a logfile, sets generate_log to false and stores the directory without its trailing slash.
    main(args("TTS4", "+DATA/", "false"));
    params = parameters("TTS4");
    assertEquals(" dumpfile=exp.dmp directory=EM_TTS_DIR_OBJECT transport_tablespaces=USERS job_name=TTS4", params.get("export_script"));
    assertEquals("false", params.get("generate_log"));
    assertEquals("+DATA", params.get("directory_path"));
  }
}
