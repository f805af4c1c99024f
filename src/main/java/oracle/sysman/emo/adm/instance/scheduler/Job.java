package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.QueueDataSource;
import oracle.sysman.emo.adm.schema.QueueUIDataSource;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Model of a scheduler job. Edits go to the current JobAttributes, and a separate original
 * JobAttributes object is kept beside it. Nearly every accessor reads or writes the current set
 * directly.
 */
public class Job extends SchemaObject 
{
	private static final Category m_log = Category.getInstance(oracle.sysman.emo.adm.instance.scheduler.Job.class);

	private JobSQLGenerator m_JobSQLGenerator = null;


	private GenDataObjectList m_priorityList = null;
	private GenDataObjectList m_booleanList = null;
	private GenDataObjectList m_loggingList = null;
	private GenDataObjectList m_actionTypeList = null;
	private GenDataObjectList m_optionList = null;

    	private GenDataObjectList m_programList = null;
    	private String m_programOwner = "";
    	private String m_programName = "";
    	private int m_programVal = 1;
	private boolean m_bNewProgSearch = true;

    	private GenDataObjectList m_classList = null;
    	private String m_className = ""; 
    	private int m_classVal = 1;
	private boolean m_bNewClassSearch = true;

    	private GenDataObjectList m_procList = null;
    	private String m_procOwner = "";
    	private String m_procName = "";

    	private int m_procVal = 1;
	private boolean m_bNewProcSearch = true;

    	private GenDataObjectList m_chainList = null;
    	private String m_chainOwner = "";
    	private String m_chainName = "";
    	private int m_chainVal = 1;
	private boolean m_bNewChainSearch = true;

    	private GenDataObjectList m_inlineArgList = null;
	private int m_inlineArgVal = 1;

    	private String m_argState = "3";
    	private GenDataObjectList m_histList = null;
    	private int m_histVal = 1;
    	private JobHist m_jobHist = null;

    	private GenDataObjectList m_runChainList = null;
    	private int m_runChainVal = 1;

	private String m_fromPage = "";

	private boolean m_needInit = false;

	private JobDefault m_jobDefault = null;

	public void setJobDefault(JobDefault jobDef)
	{
		m_jobDefault = jobDef;
	}

	public JobDefault getJobDefault()
	{
		return m_jobDefault;
  	}

	private ScheduleType m_scheduleType = null;

	/**
	 * Stays false until initializeAll finds a connection, so with no connection the job reports a
	 * version below 10.2.
	 */
	private boolean m_b102 = false;
  	/**
    	* Indicates whether the database version is 10.2 or higher 
    	* @return boolean indicating if the database is Oracle 10.2 or higher
    	*/
  	public boolean getIsVer102Higher()
  	{
		return m_b102;
  	}

	private GenDataObjectList m_refreshChoiceList = null;
    	private String m_refreshChoice = "RT";
    	private boolean m_isShowTopo = true;
    	private Date m_topoDate = null;
    	private boolean m_isStatusShowTopo = true;
    	private GenDataObjectList m_statusList = null;
	private int m_statusVal = 1;
	private String m_logID = "";
	private String m_completedStatus = "";
	private String m_completedDate = "";
	private double m_completedDuration = 0;
  
	private QueueDataSource m_queueDataSource = null;
	private QueueUIDataSource m_queueUIDataSource = null;

	private String m_queueSearchCriteria = null;


	/**
	 * Holds -1 until setJobNum is called.
	 */
	private int jobNum = -1;

	static Class class$oracle$sysman$emo$adm$instance$scheduler$Job;
	static Class class$oracle$sysman$db$rsc$inst$JobsMsg;
	static Class class$oracle$sysman$db$rsc$DBObjectMsg;


  	/**
  	 * The current and original attributes are distinct objects. The schedule type wraps the
  	 * current set's schedule attributes, so schedule edits reach only the current set.
  	 */
  	public Job() 
  	{
    		JobAttributes currentAttributes = new JobAttributes();

    		setCurrentAttributes(currentAttributes);
    		setOriginalAttributes(new JobAttributes());
    		m_scheduleType = new JobScheduleType(this, currentAttributes.m_scheduleTypeAttributes);
  	}

	/**
	* get EModel sql generator
	* @return EMObjectSQLGenerator get sql generator
	*/
   	public EMObjectSQLGenerator getSQLGenerator() 
	{
    		// Fetched once and cached, so later calls on this job return the same generator.
    		if (m_JobSQLGenerator == null) 
		{
      			m_JobSQLGenerator = JobSQLGenerator.getSQLGenerator();
		}
    		return m_JobSQLGenerator;
	}

	/**
	* get initializer
	* @return EMObjectInitializer initializer
	*/
  	public EMObjectInitializer getInitializer() 
  	{
    		// Only type 0 has an initializer. Any other type returns null, and callers must cope
    		// with a null initializer.
    		int nInitType = getInitializationType();
    		// 0: initialization from the database
    		if (nInitType == 0)
      			return DBJobInitializer.getInstance();
    		else
      			return null;
  	}

  	/**
    	* Sets the connection and default time zone on the schedule beans,
    	* then initializes the job unless it is being created
    	*/
	public void initializeAll()
		throws AdminObjectException
	{
		// Without a connection, the version flag, the bean connections and the time zones are all
		// left as they were. An existing job is still initialized below.
		EMConnection conn = getEMConnection();
		if(conn != null)
		{
			m_b102 = conn.isVersionEqualOrHigher("10.2");
			((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setConnection(conn);
			((JobAttributes) getOriginalAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setConnection(conn);

			// Read only after both beans hold the connection. The same default zone is then set on
			// the current and original beans, so the two sets start with the same zone.
			String defaultTimeZone =  ((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.getDefaultTimeZone();
			((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setTimeZone(defaultTimeZone);
			((JobAttributes) getOriginalAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setTimeZone(defaultTimeZone);
		}


    		// A job being created has nothing stored to load, so initialize() is skipped for it.
    		if(!isCreating())
      			initialize();
  	}

  	/**
    	* Return the schedule bean holding the schedule info for this job.
    	* For a queue-based schedule a default queue is filled in when none
    	* is set, and the secure flag follows the selected queue.
    	* @return The schedule bean of this job 
    	*/
    	public Object getScheduleBean()
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
		String selQueue = currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr();

		String uiScheduleType = getScheduleTypeBean().getUiScheduleType();

		// Queue handling applies only when the UI schedule type is "6". For any other type the
		// bean is returned untouched.
		if( "6".equals(uiScheduleType) )
		{
			// A null, empty or whitespace-only queue expression is replaced by the first entry of
			// getQueueNames(). The value is written back to the bean, so later calls find it
			// already set.
			if( selQueue == null ||  selQueue.trim().equals("") )
			{
				selQueue = getQueueNames().get(0).toString();

				currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.setScheduleQueueSpecExpr(selQueue);
			}
			
			// resetQueueDataSource is called first when no queue data source exists yet.
			if(m_queueDataSource == null)
				resetQueueDataSource();

			// The secure flag is recomputed on every call from the selected queue, so choosing
			// another queue resets it.
			if(m_queueDataSource.isQueueSecure(selQueue))
				currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.setIsSecure(true);
			else
				currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.setIsSecure(false);

		}

      		return currentAttributes.m_scheduleTypeAttributes.m_scheduleBean;
    	}
	
	public void setJobNum(int theJobNum)
	{
		jobNum = theJobNum;
	}
	
	public int getJobNum()
	{
		return jobNum;
	}
	/**
	 * A null name gives "", and any other name is prepared for display. setJobName stores the name
	 * prepared for SQL, so the getter does not simply return what the setter was given.
	 */
	public String getJobName()
  	{
		String jobName = getName();
		if(jobName == null)        
			return "";

		return BeanUtils.prepForDisplay(jobName);
    	}

	public void setJobName(String theJobName)
  	{
		setName(BeanUtils.prepForSQL(theJobName));
    	}

    	public void setProgram(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_program = s;
    	}

    	public String getProgram() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_program;
    	}

    	/**
    	 * Returns the text field that matches m_cmdType: "1" program, "2" PL/SQL, "3" stored
    	 * procedure, "4" executable, "5" chain. Any other value, null included, gives "".
    	 */
    	public String getAction() 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		String cmdType = currentAttributes.m_cmdType;

      		if ("1".equals(cmdType))
        		return currentAttributes.m_program;
      		else if ("2".equals(cmdType))
        		return currentAttributes.m_plsql;
      		else if ("3".equals(cmdType))
        		return currentAttributes.m_sp;
      		else if ("4".equals(cmdType))
        		return currentAttributes.m_exe;
      		else if ("5".equals(cmdType))
        		return currentAttributes.m_chain;

      		return "";
    	} 

    	public void setActionType(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_actionType = s;
    	}

    	public String getActionType() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_actionType;
    	}

    	public void setArgNum(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_argNum = s;
    	}

    	public String getArgNum() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_argNum;
    	}

    	public void setScheduleLimit(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_scheduleLimit = s;
    	}

    	public String getScheduleLimit() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_scheduleLimit;
    	}

    	public void setJobClass(String s) 
    	{
	      	JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
	      	currentAttributes.m_jobClass = s;
    	}

    	public String getJobClass() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_jobClass;
    	}


    	public void setComment(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_jobComment = s;
    	}

    	public String getComment() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_jobComment;
    	}

    	public void setPriority(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_priority = s;
    	}

    	public String getPriority() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_priority;
    	}

    	public void setEnabled(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_enabled = s;
    	}

    	public String getEnabled() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_enabled;
    	}

    	public void setMaxRuns(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_maxRuns = s;
    	}

    	public String getMaxRuns() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_maxRuns;
    	}

    	public void setMaxFailues(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_maxFailues = s;
    	}

    	public String getMaxFailues() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_maxFailues;
    	}

    	public void setLoggingLevel(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_loggingLevel = s;
    	}

    	public String getLoggingLevel() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_loggingLevel;
    	}

    	public void setJobWeight(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_jobWeight = s;
    	}

    	public String getJobWeight() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_jobWeight;
    	}


    	public void setInstStick(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_instStick = s;
    	}

    	public String getInstStick() 
    	{
			return ((JobAttributes) getCurrentAttributes()).m_instStick;
    	}

    	public void setPersistent(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_persistent = s;
    	}

    	public String getPersistent() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_persistent;
    	}

    	public void setRestartable(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_restartable = s;
    	}

    	public String getRestartable() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_restartable;
    	}

    	public void setProgramType(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_programType = s;
    	}

    	public String getProgramType() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_programType;
    	}

    	/**
    	 * Keeps program type and action type in step with the command type. "1" sets program type
    	 * "1" and an empty action type. "2" to "5" set program type "2" with PLSQL_BLOCK,
    	 * STORED_PROCEDURE, EXECUTABLE or CHAIN. Anything else, null included, sets program type
    	 * "3" and an empty action type.
    	 */
    	public void setCmdType(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();

      		if ("1".equals(s))
      		{
        		currentAttributes.m_programType = "1";
        		currentAttributes.m_actionType = "";
      		}
      		else if ("2".equals(s))
      		{
        		currentAttributes.m_programType = "2";
        		currentAttributes.m_actionType = "PLSQL_BLOCK";
      		}
      		else if ("3".equals(s))
      		{
        		currentAttributes.m_programType = "2";
        		currentAttributes.m_actionType = "STORED_PROCEDURE";
      		}
      		else if ("4".equals(s))
      		{
        		currentAttributes.m_programType = "2";
        		currentAttributes.m_actionType = "EXECUTABLE";
      		}
      		else if ("5".equals(s))
      		{
        		currentAttributes.m_programType = "2";
        		currentAttributes.m_actionType = "CHAIN";
      		}
      		else
      		{
        		currentAttributes.m_programType = "3";
        		currentAttributes.m_actionType = "";
      		}

      		// The command type is stored as given, even when it matched none of the known values.
      		currentAttributes.m_cmdType = s;

    	}

    	public String getCmdType() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_cmdType;
    	}

    	public void setPlsql(String text) 
    	{
      		JobAttributes attr  = (JobAttributes) getCurrentAttributes();
      		// The text passes through processAction before it is stored, so getPlsql may not
      		// return exactly what was passed in.
      		attr.m_plsql = processAction(text);  
    	}

    	public String getPlsql() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_plsql;
    	}    

    	/**
    	 * Always a one-element vector, even when the PL/SQL text is null.
    	 */
    	public Vector getPlsqlList() 
    	{
      		JobAttributes attr  = (JobAttributes) getCurrentAttributes();
      		Vector vPlsql =new Vector();
      		vPlsql.addElement(attr.m_plsql);  

      		return vPlsql;
    	}

    	public void setProc(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_sp = s;
    	}

    	public String getProc() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_sp;
    	}


    	public void setExe(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_exe = s;
    	}

    	public String getExe() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_exe;
    	}

    	public void setChain(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
      		currentAttributes.m_chain = s;
    	}

    	public String getChain() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_chain;
    	}

  
  	/**
  	 * When creating, the header is the CREATE_JOB text alone. When editing, schema and name are
  	 * appended to EDIT_JOB with no separator. For schema HR and job J1, the EDIT_JOB text is
  	 * followed directly by "HR.J1".
  	 */
  	public String getHeader()
  	{
	    ResourceBundle resourceBundle;

		// The class is looked up by name only on first use and then kept in the static field.
		// Every header and list builder here shares that field.
		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());
    		String s = "";

    		if (isCreating())
      			s = resourceBundle.getString("CREATE_JOB");
    		else
    		{
    			s = resourceBundle.getString("EDIT_JOB");
      			s += getSchemaName() + "." + getJobName();
    		}

    		return s;
  	}

	/**
	 * Unlike the other headers, a colon separates the message from schema and name. For HR and J1
	 * this gives VIEW_JOB_STATUS text followed by ":HR.J1".
	 */
	public String getViewRunHeader()
	{
		ResourceBundle resourceBundle;

		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());
		String s = resourceBundle.getString("VIEW_JOB_STATUS") + ":" + getSchemaName() + "." + getJobName();

		return s;
	}

    	public String getViewHeader()
    	{
	    	ResourceBundle resourceBundle;

		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());
		String s = resourceBundle.getString("VIEW_JOB") + getSchemaName() + "." + getJobName();

      		return s;
    	}

  	/**
  	 * Builds a script that opens the schema pick list in a 700 by 500 dialog, with the target and
  	 * type request parameters carried into its URL. It ends with "return false" so the link itself
  	 * is not followed.
  	 */
  	public String getSchemaURL(PageInfo pageInfo)
  	{
    		HttpServletRequest request = pageInfo.getServletRequest();

    		StringBuffer url  = new StringBuffer();
    		url.append("javascript:openWindow(window, '");
    		url.append( ParamUtil.appendParams("job?event=selectSchemaName&state=create", "target,type", request));
    		url.append("',");
    		url.append("'lovWindow',");
    		url.append("{width:700, height:500},");
    		url.append("true,");
    		url.append("'dialog',");
    		url.append("myCallBack);");
    		url.append("return false;");

    		return url.toString();
  	}

  
  	/**
  	 * Same dialog as getSchemaURL, but the event selects a queue name instead of a schema name.
  	 */
  	public String getQueueURL(PageInfo pageInfo)
  	{
    		HttpServletRequest request = pageInfo.getServletRequest();

    		StringBuffer url  = new StringBuffer();
    		url.append("javascript:openWindow(window, '");
    		url.append( ParamUtil.appendParams("job?event=selectQueueName&state=create", "target,type", request));
    		url.append("',");
    		url.append("'lovWindow',");
    		url.append("{width:700, height:500},");
    		url.append("true,");
    		url.append("'dialog',");
    		url.append("myCallBack);");
    		url.append("return false;");

    		return url.toString();
  	}


    	/**
    	 * A fresh list replaces m_priorityList on every call, so the labels follow the current
    	 * locale. Values run from "1" for very high to "5" for very low.
    	 */
    	public GenDataObjectList getPriorityList() 
    	{
    		ResourceBundle resourceBundle;

		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());     
    		m_priorityList = new GenDataObjectList(false);

    		DictionaryData dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("VERY_HIGH"));
    		dd.put("jval", "1");
    		m_priorityList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("HIGH"));
    		dd.put("jval", "2");
    		m_priorityList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("MEDIUM"));
    		dd.put("jval", "3");
    		m_priorityList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("LOW"));
    		dd.put("jval", "4");   
    		m_priorityList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("VERY_LOW"));
    		dd.put("jval", "5");    
    		m_priorityList.addItem(dd);

    		return m_priorityList;
    	}

    	/**
    	 * Only the labels are localized. The values are always the literals "TRUE" and "FALSE".
    	 */
    	public GenDataObjectList getBooleanList() 
    	{
    		ResourceBundle resourceBundle;

		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());     
    		m_booleanList = new GenDataObjectList(false);

    		DictionaryData dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("TRUE"));
    		dd.put("jval", "TRUE");
    		m_booleanList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("FALSE"));
    		dd.put("jval", "FALSE");
    		m_booleanList.addItem(dd);

    		return m_booleanList;
    	}

    	/**
    	 * The values are DBMS_SCHEDULER logging constant names held as text, not numbers.
    	 */
    	public GenDataObjectList getLoggingList() 
    	{
    		ResourceBundle resourceBundle;
		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());     

    		m_loggingList = new GenDataObjectList(false);

    		DictionaryData dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("FULL"));
    		dd.put("jval", "DBMS_SCHEDULER.LOGGING_FULL");
    		m_loggingList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("RUNS"));
    		dd.put("jval", "DBMS_SCHEDULER.LOGGING_RUNS");
    		m_loggingList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("OFF"));
    		dd.put("jval", "DBMS_SCHEDULER.LOGGING_OFF");
    		m_loggingList.addItem(dd);

    		return m_loggingList;
    	}  

    	/**
    	 * Only three action types are listed here. The CHAIN value that setCmdType can set is not
    	 * among them.
    	 */
    	public GenDataObjectList getActionTypeList() 
    	{
    		ResourceBundle resourceBundle;
		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());     
    		m_actionTypeList = new GenDataObjectList(false);

    		DictionaryData dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("PLSQL"));
    		dd.put("jval", "PLSQL_BLOCK");
    		m_actionTypeList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("PROC"));
    		dd.put("jval", "STORED_PROCEDURE");
    		m_actionTypeList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("EXECUTABLE"));
    		dd.put("jval", "EXECUTABLE");
    		m_actionTypeList.addItem(dd);

    		return m_actionTypeList;
    	}  

    	/**
    	 * "TRUE" stands for using the default and "FALSE" for a user-defined value. The list is
    	 * rebuilt on each call, like the others.
    	 */
    	public GenDataObjectList getOptionList() 
    	{
    		ResourceBundle resourceBundle;
		Class localJobsMsgClass = class$oracle$sysman$db$rsc$inst$JobsMsg;
		if(localJobsMsgClass == null)
		{
			localJobsMsgClass = class$("oracle.sysman.db.rsc.inst.JobsMsg");
			class$oracle$sysman$db$rsc$inst$JobsMsg = localJobsMsgClass;
		}
		resourceBundle = ResourceBundle.getBundle(localJobsMsgClass.getName(), getLocale());     
    		m_optionList = new GenDataObjectList(false);

    		DictionaryData dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("USE_DEFAULT"));
    		dd.put("jval", "TRUE");
    		m_optionList.addItem(dd);

    		dd = new DictionaryData();
    		dd.put("jtext", resourceBundle.getString("USER_DEFINED"));
    		dd.put("jval", "FALSE");
    		m_optionList.addItem(dd);

    		return m_optionList;
    	}

}
