/*
 * Backs the scheduler job pages. Setters write a current JobAttributes set, and commit compares it
 * with the original set, then runs one PL/SQL block of dbms_scheduler set_attribute and
 * set_attribute_null calls, with disable and enable around them when needed. The paged pick lists
 * for programs, classes, procedures and chains are refilled from dictionary views only when their
 * search flag is set. The job log, run details, running chain and chain status are loaded into
 * sortable lists, and handleSort and handleNavigation pick one by the request's pageName.
 * Running-chain actions address rows of the loaded chain list by index and reload it after a
 * successful call.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.adm.inst.schr.JobsBean;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.DoubleComparator;
import oracle.sysman.db.adm.util.NamedStringComparator;
import oracle.sysman.db.adm.util.NamedValueComparator;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.db.adm.util.TimestampComparator;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoUtil;
import oracle.sysman.emo.adm.instance.scheduler.chain.IChainTopo;
import oracle.sysman.emo.adm.schema.QueueDataSource;
import oracle.sysman.emo.adm.schema.QueueUIDataSource;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Model of a scheduler job. Edits go to the current JobAttributes, and a separate original
 * JobAttributes object is kept beside it. Nearly every accessor reads or writes the current set
 * directly.
 * Schema-object view of a scheduler job: loads the steps of its running chain into a sortable
 * list, and changes a running chain's steps through dbms_scheduler.
 */
public class Job extends SchemaObject 
{
    // Logger
	private static final Category m_log = Category.getInstance(oracle.sysman.emo.adm.instance.scheduler.Job.class);

	/**
	 * Created on the first getSQLGenerator call and reused for every later call on this object.
	 */
	private JobSQLGenerator m_JobSQLGenerator = null;


	/**
	 * These choice lists are rebuilt on every call to their getters, so the labels follow the
	 * current locale; the fields only keep the latest instance.
	 */
	private GenDataObjectList m_priorityList = null;
	private GenDataObjectList m_booleanList = null;
	private GenDataObjectList m_loggingList = null;
	private GenDataObjectList m_actionTypeList = null;
	private GenDataObjectList m_optionList = null;

    	/**
    	 * Program pick-list state: the owner and name search patterns typed in the popup, the
    	 * 1-based pager value, and whether the next getProgramList call must query again instead
    	 * of returning the cached list.
    	 */
    	private GenDataObjectList m_programList = null;
    	private String m_programOwner = "";
    	private String m_programName = "";
    	private int m_programVal = 1;
	private boolean m_bNewProgSearch = true;

    	/**
    	 * Job class pick-list state. It works like the program pick list but has only a name
    	 * pattern.
    	 */
    	private GenDataObjectList m_classList = null;
    	private String m_className = ""; 
    	private int m_classVal = 1;
	private boolean m_bNewClassSearch = true;

    	/**
    	 * Stored procedure pick-list state: owner and name patterns, used with the pager value and
    	 * search flag below in the same way as the program pick list.
    	 */
    	private GenDataObjectList m_procList = null;
    	private String m_procOwner = "";
    	private String m_procName = "";

    	private int m_procVal = 1;
	private boolean m_bNewProcSearch = true;

    	/**
    	 * Chain pick-list state: owner and name patterns, pager value and search flag, used in the
    	 * same way as the program pick list.
    	 */
    	private GenDataObjectList m_chainList = null;
    	private String m_chainOwner = "";
    	private String m_chainName = "";
    	private int m_chainVal = 1;
	private boolean m_bNewChainSearch = true;

    	/**
    	 * Inline argument table. getInlineArgList creates it on its first call, and the block size
    	 * and maximum getters need that call to have happened, since they read this list directly.
    	 */
    	private GenDataObjectList m_inlineArgList = null;
	private int m_inlineArgVal = 1;

    	private String m_argState = "3";
    	/**
    	 * Job log list built by initHistory. m_histVal is the 1-based start value that
    	 * handleNavigation records, and initHistory reapplies it when the list is rebuilt.
    	 */
    	private GenDataObjectList m_histList = null;
    	private int m_histVal = 1;
    	/**
    	 * Detail of one log entry. initHistDetail creates it on its first call and fills it again
    	 * on later calls.
    	 */
    	private JobHist m_jobHist = null;

  //attributes for the running chain
    	private GenDataObjectList m_runChainList = null;
    	/**
    	 * 1-based start value of the running chain list. It is kept across initRunChain reloads,
    	 * so a refresh after a chain action stays at the same position.
    	 */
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

	/**
	 * Built in the constructor over the current set's ScheduleTypeAttributes, and pointed again at
	 * the current set by revert.
	 */
	private ScheduleType m_scheduleType = null;

	/**
	 * Set by initializeAll from the connection. It stays false when no connection was available at
	 * that time.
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

	/**
	 * Refresh choice list. Its "RT" value, the default of m_refreshChoice below, is the manual
	 * refresh entry.
	 */
	private GenDataObjectList m_refreshChoiceList = null;
    	private String m_refreshChoice = "RT";
    	private boolean m_isShowTopo = true;
    	/**
    	 * Time of the last initChain call. It is null until the chain topology has been refreshed
    	 * once.
    	 */
    	private Date m_topoDate = null;
    	private boolean m_isStatusShowTopo = true;
    	/**
    	 * Status page state. m_logID is the log id the status list was built for, and the
    	 * m_completed fields hold the run summary found by initStatus or initStatusDetail.
    	 */
    	private GenDataObjectList m_statusList = null;
	private int m_statusVal = 1;
	private String m_logID = "";
	private String m_completedStatus = "";
	private String m_completedDate = "";
	private double m_completedDuration = 0;
  
	/**
	 * Queue data sources for the queue-based schedule type. resetQueueDataSource replaces both
	 * with instances built from the current connection and search criteria.
	 */
	private QueueDataSource m_queueDataSource = null;
	private QueueUIDataSource m_queueUIDataSource = null;

	private String m_queueSearchCriteria = null;


	/**
	 * -1 until setJobNum is called.
	 */
	private int jobNum = -1;


  	public Job() 
  	{
    		// The original set starts as its own empty JobAttributes, so the first comparison in
    		// commit is against default values until the initializer fills both sets.
    		JobAttributes currentAttributes = new JobAttributes();

    		setCurrentAttributes(currentAttributes);
    		setOriginalAttributes(new JobAttributes());
    		// The schedule type bean wraps the same ScheduleTypeAttributes object as the current
    		// set, so edits made through the bean are the values that commit reads.
    		m_scheduleType = new JobScheduleType(this, currentAttributes.m_scheduleTypeAttributes);
  	}

	/**
	* get EModel sql generator
	* @return EMObjectSQLGenerator get sql generator
	*/
   	public EMObjectSQLGenerator getSQLGenerator() 
	{
    		// Lazy creation. Later calls return the same generator without asking JobSQLGenerator
    		// again.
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
    		// Only initialization type 0 has an initializer. Every other type gets null, and
    		// setLocale checks for that before casting.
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
		// When no connection is available, the version flag and the schedule beans are left
		// untouched, but initialize still runs for an existing job.
		EMConnection conn = getEMConnection();
		if(conn != null)
		{
			m_b102 = conn.isVersionEqualOrHigher("10.2");
			((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setConnection(conn);
			((JobAttributes) getOriginalAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setConnection(conn);

			// The current bean's default time zone is written into both beans, so the current and
			// original schedules start from the same zone.
			String defaultTimeZone =  ((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.getDefaultTimeZone();
			((JobAttributes) getCurrentAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setTimeZone(defaultTimeZone);
			((JobAttributes) getOriginalAttributes()).m_scheduleTypeAttributes.m_scheduleBean.setTimeZone(defaultTimeZone);
		}


    		// A job being created skips initialize and keeps the attributes the constructor set
    		// up.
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
      		// This getter also changes state: for the queue-based type it can fill in the queue
      		// and always updates the secure flag before returning the bean.
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();
		String selQueue = currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr();

		String uiScheduleType = getScheduleTypeBean().getUiScheduleType();

		// Schedule type "6" is the queue-based one, the only type that reads queue data here.
		if( "6".equals(uiScheduleType) )
		{
			// An empty or blank queue spec is replaced by the first name getQueueNames returns, or
			// by an empty string when there are none, and the choice is written back into the
			// bean.
			if( selQueue == null ||  selQueue.trim().equals("") )
			{
				Vector queueNames = getQueueNames();
				selQueue = queueNames.isEmpty() ? "" : queueNames.get(0).toString();

				currentAttributes.m_scheduleTypeAttributes.m_scheduleBean.setScheduleQueueSpecExpr(selQueue);
			}
			
			// The queue data source may still be missing on the first call when a queue was
			// already set. getQueueNames creates it otherwise.
			if(m_queueDataSource == null)
				resetQueueDataSource();

			// isSecure follows whatever queue is selected now, so it goes back to false when a
			// non-secure queue replaces a secure one. commit uses it to decide whether the agent
			// name is appended to event_spec.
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
	 * setJobName stores the name in prepForSQL form. This getter returns it through
	 * prepForDisplay, and a null name comes back as an empty string.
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
    	 * Picks the action text by command type: "1" program, "2" PL/SQL block, "3" stored
    	 * procedure, "4" executable, "5" chain. Any other value, including null, gives an empty
    	 * string. commit compares this result with the original set's m_action.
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
    	 * Keeps programType and actionType consistent with the command type. This pair decides in
    	 * commit whether program_name or job_type and job_action are written.
    	 */
    	public void setCmdType(String s) 
    	{
      		JobAttributes currentAttributes = (JobAttributes) getCurrentAttributes();

      		// "1" is a program-based job: program type "1" with no action type.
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
        		// Any other value, including null, gives program type "3" with no action type.
        		// commit then takes the inline branch with an empty job_type.
        		currentAttributes.m_programType = "3";
        		currentAttributes.m_actionType = "";
      		}

      		// The command type is stored after the derived fields, so one call sets all three.
      		currentAttributes.m_cmdType = s;

    	}

    	public String getCmdType() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_cmdType;
    	}

    	public void setPlsql(String text) 
    	{
      		JobAttributes attr  = (JobAttributes) getCurrentAttributes();
      		// processAction removes carriage returns, so text posted with CRLF line ends is stored
      		// with bare LF. This keeps commit's comparison with the loaded action from seeing a
      		// change when only line ends differ.
      		attr.m_plsql = processAction(text);  
    	}

    	public String getPlsql() 
    	{
      		return ((JobAttributes) getCurrentAttributes()).m_plsql;
    	}    

    	/**
    	 * A one-element vector holding the PL/SQL text, which may be null.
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

  
  	public String getHeader()
  	{
	    ResourceBundle resourceBundle;

		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    		String s = "";

    		// The create header has no job name. The edit header appends schema.name directly
    		// after the EDIT_JOB text, with no separator added here.
    		if (isCreating())
      			s = resourceBundle.getString("CREATE_JOB");
    		else
    		{
    			s = resourceBundle.getString("EDIT_JOB");
      			s += getSchemaName() + "." + getJobName();
    		}

    		return s;
  	}

	public String getViewRunHeader()
	{
		ResourceBundle resourceBundle;

		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
		String s = resourceBundle.getString("VIEW_JOB_STATUS") + ":" + getSchemaName() + "." + getJobName();

		return s;
	}

    	public String getViewHeader()
    	{
	    	ResourceBundle resourceBundle;

		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
		String s = resourceBundle.getString("VIEW_JOB") + getSchemaName() + "." + getJobName();

      		return s;
    	}

  	/**
  	 * Returns inline JavaScript, not a URL. It opens the job servlet's selectSchemaName event in a
  	 * 700x500 dialog with myCallBack, always in create state, carries over the target and type
  	 * request parameters, and ends with return false so the link is not followed.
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
  	 * Same popup script as getSchemaURL, but for the selectQueueName event.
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
    	 * Values "1" (very high) to "5" (very low) are the ones getDisplayPriority maps back, and
    	 * commit binds them as numbers for job_priority.
    	 */
    	public GenDataObjectList getPriorityList() 
    	{
    		ResourceBundle resourceBundle;

		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());     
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
    	 * The values are the TRUE and FALSE literals. commit accepts only these for instance
    	 * stickiness, auto drop and restartable.
    	 */
    	public GenDataObjectList getBooleanList() 
    	{
    		ResourceBundle resourceBundle;

		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());     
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
    	 * The values are the DBMS_SCHEDULER constant names. commit inserts them unbound into
    	 * set_attribute, and only when they are exactly one of these three.
    	 */
    	public GenDataObjectList getLoggingList() 
    	{
    		ResourceBundle resourceBundle;
		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());     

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
    	 * Only three entries. The CHAIN action type is set through setCmdType("5") instead.
    	 */
    	public GenDataObjectList getActionTypeList() 
    	{
    		ResourceBundle resourceBundle;
		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());     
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
    	 * TRUE means the argument keeps its default. getArgValSQL emits nothing for such a program
    	 * argument.
    	 */
    	public GenDataObjectList getOptionList() 
    	{
    		ResourceBundle resourceBundle;
		resourceBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());     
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




	/******************************************************************
	 * Getters/Setters/Helpers for Program LOV Popup Window start here*
	 ******************************************************************/
	public String getProgURL(PageInfo a_pi)
	{
		// Same popup pattern as getSchemaURL, but only an existing job adds sname and oname and
		// switches the state to edit.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selProgramName");
		params.put("state", page_state);
		// URLUtil builds the relative job path from the params. ParamUtil then adds target and
		// type from the request.
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}



	/**
	 * Getter for the Program Owner text box.
	 *
	 * @return The Program Owner
	 */
	public String getProgramOwner()
	{
		return m_programOwner;
	}


	/**
	 * Setter for the Program Owner Text box.
	 *
	 * @param a_owner The Program Owner.
	 */
	public void setProgramOwner(String a_owner)
	{
		m_programOwner = a_owner;
	}


	/**
	 * Getter for the Program Name text box.
	 *
	 * @return The Program Name
	 */
	public String getProgramName()
	{
		return m_programName;
	}


	/**
	 * Setter for the Program Name Text box.
	 *
	 * @param a_name The Program Name.
	 */
	public void setProgramName(String a_name)
	{
		m_programName = a_name;
	}




	/**
	 * Getter for the program list page number.
	 */
	public int getProgramVal()
	{
		return m_programVal;
	}


	/**
	 * Getter for the program list minimum page number.
	 */
	public int getProgramMinValue()
	{
		return 1;
	}


	/**
	 * Getter for the program list block size.
	 */
	public int getProgramBlockSize()
	{
		// Needs getProgramList to have run first, since m_programList is null until then. The same
		// holds for getProgramMaxValue and setProgramStart.
		return m_programList.getBlockSize();
	}


	/**
	 * Getter for the program list maximum page number.
	 */
	public int getProgramMaxValue()
	{
		return m_programList.getMax();
	}


	/**
	 * Sets program list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setProgramSearch(boolean a_flag)
	{
		m_bNewProgSearch = a_flag;
	}


	/**
	 * Sets program list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setProgramStart(int a_page)
	{
		// The pager only moves the list when it holds more rows than one block, 25 after
		// getProgramList. The 1-based value is stored either way and passed to setStart one lower,
		// e.g. value 26 becomes setStart(25).
		int blockSize = m_programList.getBlockSize();
		if (m_programList.getMax() > blockSize)
			m_programList.setStart(a_page - 1);
		m_programVal = a_page;
	}



	/**
	 * Getter for the program list data.
	 */
	public DataObjectList getProgramList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_programList != null && !m_bNewProgSearch)
			return m_programList;

		// A new search always starts again from the first position.
		m_programVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// A new list replaces the old one before the query, so a failed query leaves an empty or
		// partial list instead of the previous results.
		m_programList = new GenDataObjectList();

		try
		{
			pstmt = getEMConnection()
					.prepareStatement(
							" SELECT owner, program_name FROM all_scheduler_programs WHERE owner like ?"+
							" AND program_name like ?");
			// An empty or null owner pattern becomes '%', which matches every owner. Otherwise
			// SearchKeyUtils.convertSearchKey turns the typed text into the LIKE pattern.
			if (m_programOwner != null && !m_programOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_programOwner));
			else
				pstmt.setString(1, "%");
			if (m_programName != null && !m_programName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_programName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			// Each row becomes a DictionaryData with owner and name keys, the columns
			// getProgramColHeader labels.
			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_programList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			// A SQLException ends the loop without a message; the rows read so far stay in the
			// list and the statement is closed here.
			JDBCUtil.close(pstmt, rs);
		}

		// Paging is set up even after a failed query: 25 rows per block from the first row.
		// Clearing the flag makes later calls return this list until setProgramSearch(true) asks
		// for a new query.
		m_programList.setBlockSize(25);
		m_programList.setStart(m_programVal - 1);
		m_bNewProgSearch = false;
		return m_programList;
	}


	/**
	 * Getter for the program list column formats.
	 */
	public DataObjectList getProgramColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: program list owner column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: program list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}


	/**
	 * Getter for the program list column headers.
	 */
	public DataObjectList getProgramColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}





	/******************************************************************
	 * Getters/Setters/Helpers for Class LOV Popup Window start here*
	 ******************************************************************/
	public String getJobClassURL(PageInfo a_pi)
	{
		// Same popup pattern as getProgURL, for the selClassName event.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selClassName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}



	/**
	 * Getter for the Class Name text box.
	 *
	 * @return The Class Name
	 */
	public String getClassName()
	{
		return m_className;
	}


	/**
	 * Setter for the Class Name Text box.
	 *
	 * @param a_name The Class Name.
	 */
	public void setClassName(String a_name)
	{
		m_className = a_name;
	}




	/**
	 * Getter for the class list page number.
	 */
	public int getClassVal()
	{
		return m_classVal;
	}


	/**
	 * Getter for the class list minimum page number.
	 */
	public int getClassMinValue()
	{
		return 1;
	}


	/**
	 * Getter for the class list block size.
	 */
	public int getClassBlockSize()
	{
		// Needs getClassList to have run first, as for the other class pager getters.
		return m_classList.getBlockSize();
	}


	/**
	 * Getter for the class list maximum page number.
	 */
	public int getClassMaxValue()
	{
		return m_classList.getMax();
	}


	/**
	 * Sets class list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setClassSearch(boolean a_flag)
	{
		m_bNewClassSearch = a_flag;
	}


	/**
	 * Sets class list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setClassStart(int a_page)
	{
		// Same pager rule as setProgramStart: the list moves only when it holds more than one
		// block.
		int blockSize = m_classList.getBlockSize();
		if (m_classList.getMax() > blockSize)
			m_classList.setStart(a_page - 1);
		m_classVal = a_page;
	}



	/**
	 * Getter for the class list data.
	 */
	public DataObjectList getClassList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_classList != null && !m_bNewClassSearch)
			return m_classList;

		// A new search always starts again from the first position.
		m_classVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		// Replaced before the query, so a failure leaves an empty or partial list.
		m_classList = new GenDataObjectList();

		try
		{
			pstmt = getEMConnection()
					.prepareStatement(
							" SELECT job_class_name FROM all_scheduler_job_classes WHERE"+
							" job_class_name like ?");
			// Filters by class name only. Classes of every owner visible in the view are listed.
			if (m_className != null && !m_className.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_className));
			else
				pstmt.setString(1, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("name", rs.getString(col++));
				m_classList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		// 25 rows per block. The search flag is cleared so later calls reuse this list until
		// setClassSearch(true).
		m_classList.setBlockSize(25);
		m_classList.setStart(m_classVal - 1);
		m_bNewClassSearch = false;
		return m_classList;
	}


	/**
	 * Getter for the class list column formats.
	 */
	public DataObjectList getClassColFormats()
	{
		// attributes for the single column
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: class list name column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "100%");
		fmts.addItem(cfmt);

		return fmts;
	}


	/**
	 * Getter for the class list column headers.
	 */
	public DataObjectList getClassColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}








	/******************************************************************
	 * Getters/Setters/Helpers for Stored Procedure LOV Popup Window   *
	 ******************************************************************/
	/**
	 * Gets the script for launching the Procedure Selection Popup Window
	 *
	 * @param a_pi This is used to extract the servlet request.
	 * @return The script that will launch the Procedure LOV Window.
	 */
	public String getProcURL(PageInfo a_pi)
	{
		// Same popup pattern as getProgURL, for the selProcName event.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selProcName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}



	/**
	 * Getter for the Procedure Owner text box.
	 *
	 * @return The Procedure Owner
	 */
	public String getProcOwner()
	{
		return m_procOwner;
	}


	/**
	 * Setter for the Procedure Owner Text box.
	 *
	 * @param a_owner The Procedure Owner.
	 */
	public void setProcOwner(String a_owner)
	{
		m_procOwner = a_owner;
	}


	/**
	 * Getter for the Procedure Name text box.
	 *
	 * @return The Procedure Name
	 */
	public String getProcName()
	{
		return m_procName;
	}


	/**
	 * Setter for the Procedure Name Text box.
	 *
	 * @param a_name The Procedure Name.
	 */
	public void setProcName(String a_name)
	{
		m_procName = a_name;
	}




	/**
	 * Getter for the procedure list page number.
	 */
	public int getProcVal()
	{
		return m_procVal;
	}


	/**
	 * Getter for the procedure list minimum page number.
	 */
	public int getProcMinValue()
	{
		return 1;
	}


	/**
	 * Getter for the procedure list block size.
	 */
	public int getProcBlockSize()
	{
		// Needs getProcList to have run first.
		return m_procList.getBlockSize();
	}


	/**
	 * Getter for the procedure list maximum page number.
	 */
	public int getProcMaxValue()
	{
		return m_procList.getMax();
	}


	/**
	 * Sets procedure list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setProcSearch(boolean a_flag)
	{
		m_bNewProcSearch = a_flag;
	}


	/**
	 * Sets procedure list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setProcStart(int a_page)
	{
		// Same pager rule as setProgramStart.
		int blockSize = m_procList.getBlockSize();
		if (m_procList.getMax() > blockSize)
			m_procList.setStart(a_page - 1);
		m_procVal = a_page;
	}



	/**
	 * Getter for the procedure list data.
	 */
	public DataObjectList getProcList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_procList != null && !m_bNewProcSearch)
			return m_procList;

		// A new search always starts again from the first position.
		m_procVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_procList = new GenDataObjectList();

		try
		{
			// Only standalone procedures are listed, ordered by owner and then name. Procedures
			// inside packages are not procedure objects in all_objects, so they do not appear.
			pstmt = getEMConnection()
					.prepareStatement(
							"SELECT owner, object_name FROM all_objects WHERE object_type = 'PROCEDURE'"
							+ " AND owner like ? AND object_name like ?"
							+ " ORDER BY 1, 2");
			// Empty patterns fall back to '%' as in getProgramList.
			if (m_procOwner != null && !m_procOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_procOwner));
			else
				pstmt.setString(1, "%");
			if (m_procName != null && !m_procName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_procName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_procList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		// 25 rows per block. The flag is cleared so the list is reused until setProcSearch(true).
		m_procList.setBlockSize(25);
		m_procList.setStart(m_procVal - 1);
		m_bNewProcSearch = false;
		return m_procList;
	}


	/**
	 * Getter for the procedure list column formats.
	 */
	public DataObjectList getProcColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: procedure list owner column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: procedure list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}


	/**
	 * Getter for the procedure list column headers.
	 */
	public DataObjectList getProcColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}





	/******************************************************************
	 * Getters/Setters/Helpers for Chain LOV Popup Window start here   *
	 ******************************************************************/
	public String getChainURL(PageInfo a_pi)
	{
		// Same popup pattern as getProgURL, for the selChainName event.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selChainName");
		params.put("state", page_state);
		String pathInfo = URLUtil.getURL("job", params, null, true);
		StringBuffer scriptBuf = new StringBuffer();
		scriptBuf
				.append("javascript:openWindow(window, '")
				.append(ParamUtil.appendParams(pathInfo, "target,type",
						request)).append("',")
				.append("'lovWindow',").append("{width:700, height:500},")
				.append("true,")
				.append("'dialog',").append("myCallBack);")
				.append("return false;");
		return scriptBuf.toString();
	}



	/**
	 * Getter for the Chain Owner text box.
	 *
	 * @return The Chain Owner
	 */
	public String getChainOwner()
	{
		return m_chainOwner;
	}


	/**
	 * Setter for the Chain Owner Text box.
	 *
	 * @param a_owner The Chain Owner.
	 */
	public void setChainOwner(String a_owner)
	{
		m_chainOwner = a_owner;
	}


	/**
	 * Getter for the Chain Name text box.
	 *
	 * @return The Chain Name
	 */
	public String getChainName()
	{
		return m_chainName;
	}


	/**
	 * Setter for the Chain Name Text box.
	 *
	 * @param a_name The Chain Name.
	 */
	public void setChainName(String a_name)
	{
		m_chainName = a_name;
	}




	/**
	 * Getter for the chain list page number.
	 */
	public int getChainVal()
	{
		return m_chainVal;
	}


	/**
	 * Getter for the chain list minimum page number.
	 */
	public int getChainMinValue()
	{
		return 1;
	}


	/**
	 * Getter for the chain list block size.
	 */
	public int getChainBlockSize()
	{
		// Needs getChainList to have run first.
		return m_chainList.getBlockSize();
	}


	/**
	 * Getter for the chain list maximum page number.
	 */
	public int getChainMaxValue()
	{
		return m_chainList.getMax();
	}


	/**
	 * Sets chain list searching flag.
	 *
	 * @param a_flag Whether a new search is required.
	 */
	public void setChainSearch(boolean a_flag)
	{
		m_bNewChainSearch = a_flag;
	}


	/**
	 * Sets chain list pager page start.
	 *
	 * @param a_page The new page number.
	 */
	public void setChainStart(int a_page)
	{
		// Same pager rule as setProgramStart.
		int blockSize = m_chainList.getBlockSize();
		if (m_chainList.getMax() > blockSize)
			m_chainList.setStart(a_page - 1);
		m_chainVal = a_page;
	}



	/**
	 * Getter for the chain list data.
	 */
	public DataObjectList getChainList()
	{
		//Only look in the dataobject list if a new search is not required.
		if (m_chainList != null && !m_bNewChainSearch)
			return m_chainList;

		// A new search always starts again from the first position.
		m_chainVal = 1;

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		m_chainList = new GenDataObjectList();

		try
		{
			// Chains visible to the user, ordered by owner and then name, with '%' for empty
			// patterns.
			pstmt = getEMConnection()
					.prepareStatement(
							"SELECT owner, chain_name FROM all_scheduler_chains"+
							" WHERE owner like ? AND chain_name like ?"+
							" ORDER BY 1, 2");
			if (m_chainOwner != null && !m_chainOwner.equals(""))
				pstmt.setString(1, SearchKeyUtils
						.convertSearchKey(m_chainOwner));
			else
				pstmt.setString(1, "%");
			if (m_chainName != null && !m_chainName.equals(""))
				pstmt.setString(2, SearchKeyUtils
						.convertSearchKey(m_chainName));
			else
				pstmt.setString(2, "%");
			rs = pstmt.executeQuery();

			while (rs != null && rs.next())
			{
				int col = 1;
				DictionaryData ddata = new DictionaryData();
				ddata.put("owner", rs.getString(col++));
				ddata.put("name", rs.getString(col++));
				m_chainList.addItem(ddata);
			}
		}
		catch (SQLException s)
		{
		}

		finally
		{
			JDBCUtil.close(pstmt, rs);
		}

		// 25 rows per block. The flag is cleared so the list is reused until setChainSearch(true).
		m_chainList.setBlockSize(25);
		m_chainList.setStart(m_chainVal - 1);
		m_bNewChainSearch = false;
		return m_chainList;
	}


	/**
	 * Getter for the chain list column formats.
	 */
	public DataObjectList getChainColFormats()
	{
		// attributes for the two columns
		GenDataObjectList fmts = new GenDataObjectList(false);

		// 1: chain list owner column
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		// 2: chain list name column
		cfmt = new DictionaryData();
		cfmt.put("columnDataFormat", "textFormat");
		cfmt.put("width", "50%");
		fmts.addItem(cfmt);

		return fmts;
	}


	/**
	 * Getter for the chain list column headers.
	 */
	public DataObjectList getChainColHeader()
	{
		Class messageClass = null;
		ResourceBundle msgBundle = null;
		messageClass = JobsMsg.class;
		msgBundle = ResourceBundle.getBundle(messageClass.getName(),
				getLocale());
		GenDataObjectList colNames = new GenDataObjectList(false);
		DictionaryData cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("OWNER"));
		colNames.addItem(cfmt);

		cfmt = new DictionaryData();
		cfmt.put("text", msgBundle.getString("NAME"));
		colNames.addItem(cfmt);

		return colNames;
	}







	/******************************************************************
	 * Getters/Setters/Helpers for Create Chain Button start here      *
	 ******************************************************************/
	public String getCreateChainURL(PageInfo a_pi)
	{
		// Returns the chain creation page URL, not a popup script. Its cancelURL leads back to
		// this job page with the selectChainType event in the current create or edit state.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selectChainType");
		params.put("state", page_state);

		// The cancel URL is relative and gets "console/" in front when passed on, with target and
		// type carried over first.
		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		cancelURL = ParamUtil.appendParams(cancelURL, "target,type", request);
		params = new HashMap();
		params.put("event", "do_create");
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());

		String chainURL = URLUtil.getURL("console/database/instance/schr/chain", params, null,
				true);
		return chainURL;
	}







	/**********************************************************************
	 * Getters/Setters/Helpers for Create Program Button start here        *
	 **********************************************************************/
	public String getCreateProgramURL(PageInfo a_pi)
	{
		// Same as getCreateChainURL, but it leads to the program page and returns through the
		// selectProgType event.
		HttpServletRequest request = a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", "selectProgType");
		params.put("state", page_state);

		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		cancelURL = ParamUtil.appendParams(cancelURL, "target,type", request);
		params = new HashMap();
		params.put("event", "create");
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());
		// oname is sent as the literal text "null" for a new program.
		params.put("oname", "null");

		String programURL = URLUtil.getURL("console/database/instance/schr/program", params, null,
				true);
		return programURL;
	}





	/**********************************************************************
	 * Getters/Setters/Helpers for Create Class Button start here          *
	 **********************************************************************/
	public String getCreateClassURL(PageInfo a_pi)
	{
		// Unlike the chain and program variants, the cancel URL uses the page state ("create" or
		// "edit") as its event and gets no target or type parameters.
		a_pi.getServletRequest();
		Map params = new HashMap();
		String page_state = "create";

		if (!isCreating())
		{
			page_state = "edit";
			params.put("sname", getSchemaName());
			params.put("oname", getJobName());
		}
		params.put("event", page_state);
		params.put("state", page_state);

		params.put("event", page_state);

		String cancelURL = URLUtil.getURL(
				"database/instance/schr/job", params, null, true);
		params = new HashMap();
		params.put("event", "create");
		params.put("cancelURL", (new StringBuffer()).append(
				"console/").append(cancelURL).toString());

		String classURL = URLUtil.getURL("console/database/instance/schr/class", params, null,
				true);
		return classURL;
	}





	/**
	 * Getter for the argument page state.
	 */
	public String getArgState()
	{

		// Returns "1" for a program-based job with at least one argument row, "2" for an inline
		// action that takes arguments, and "3" when there is no argument table. Examples: cmdType
		// "4" (executable) gives "2"; cmdType "3" (procedure) gives "3" with no rows and "2" with
		// rows.
		if ("1".equals(getProgramType()))
		{
			if (getProgArgBlockSize() > 0)
				return "1";
			else
				return "3";
		}
		else
		{
			// PL/SQL blocks and chains never take arguments here, whatever the row count.
			String strActionType = getActionType();
			if("PLSQL_BLOCK".equals(strActionType) ||
			   "CHAIN".equals(strActionType))
				return "3";
			else
				if("3".equals(getCmdType()) && (getProgArgBlockSize() <= 0))
				{
					return "3";
				}
				else
				{
					return "2";
				}
		}
	}





	/********************************************************************
	 * Getters/Setters/Helpers for Program Arguments List start here     *
	 ********************************************************************/
	public GenDataObjectList getProgArgList()
	{
		return ((JobAttributes)getCurrentAttributes()).m_progArgList;
	}


	public void setProgArgList(GenDataObjectList a_argList)
	{
		((JobAttributes)getCurrentAttributes()).m_progArgList = a_argList;
	}


	public int getProgArgValue()
	{
		return ((JobAttributes)getCurrentAttributes()).m_progArgVal;
	}


	/**
	 * Getter for the Program Argument list minimum page number.
	 */
	public int getProgArgMinValue()
	{
		return 1;
	}


	/**
	 * Getter for the Program Argument list block size.
	 */
	public int getProgArgBlockSize()
	{
		// The block size equals the row count, so all arguments show on one page.
		return ((JobAttributes)getCurrentAttributes()).m_progArgList.getMax();
	}


	/**
	 * Getter for the Program Argument list maximum page number.
	 */
	public int getProgArgMaxValue()
	{
		// Reads the current set's list directly, so showProgArg or the initializer must have set
		// it.
		return ((JobAttributes)getCurrentAttributes()).m_progArgList.getMax();
	}


	/**
	 * Add a Program Argument
	 */
	public void addProgArg()
	{
		// The new row has no "state" entry, so getNewArgEditSQLs treats it as changed. It still
		// emits nothing for it until it has an order or name and a value.
		DictionaryData dd = new DictionaryData();
		((JobAttributes)getCurrentAttributes()).m_progArgList.addItem(dd);
	}


	/**
	 * Delete a Program Argument
	 */
	public void deleteProgArg(int a_index)
	{
		((JobAttributes)getCurrentAttributes()).m_progArgList.removeItem(a_index);
	}

  /**
   * Discards the current argument rows and reloads them from the dictionary for the selected
   * program (cmdType "1") or stored procedure ("3"). Every other command type, an empty name or a
   * failed query leaves the list empty.
   */
  public  void showProgArg()
  {
    JobAttributes        attr        = (JobAttributes) getCurrentAttributes();
    // The reset comes before the command type check, so switching to an action without arguments
    // also clears the rows.
    attr.m_progArgList  = new GenDataObjectList();
    attr.m_progArgVal   = 1;
    attr.m_progArgList.setStart(0);
    if( !"1".equals(getCmdType()) && !"3".equals(getCmdType()))
      return;
    PreparedStatement ps     = null;
    ResultSet         rs     = null;

   // Stored procedure branch: the rows hold only positions, because values are entered by the
   // user.
   if( "3".equals(getCmdType()))  // store proc
   {
    String      procName = getProc();
    if(procName == null || procName.equals(""))
      return;
    String      conOwner = getSchemaName();
    String      objName  = procName;
    // A value of the form owner.name is split at the first dot. Without a dot, the job's schema is
    // the owner.
    int p = procName.indexOf(".");
    if(p != -1){
      conOwner = procName.substring(0, p);
      objName  = procName.substring(p + 1);
    }
    try
    {
      // Counts the IN arguments of a standalone procedure, excluding packaged ones. Each becomes a
      // row with its 1-based position, e.g. a count of 3 gives orders "1", "2" and "3".
      StringBuffer sbSql = new StringBuffer("SELECT count(1)");
      sbSql.append(" FROM all_arguments");
      sbSql.append(" WHERE owner = ?");
      sbSql.append(" AND object_name = ?");
      sbSql.append(" AND in_out = 'IN'");
      sbSql.append(" AND package_name is null");
      ps   = getEMConnection().prepareStatement(sbSql.toString());
      ps.setString(1, conOwner);
      ps.setString(2, objName);
      rs = ps.executeQuery();
      int     num   = 0;
      if(rs != null && rs.next())
        num = rs.getInt(1);
      for(int i=0; i<num; i++)
      {
        DictionaryData  dd    = new DictionaryData();
        dd.put( "order",    (i+1)+"" );
        attr.m_progArgList.addItem(dd);
      }
    }

    catch(SQLException sqle)
    {
      return;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    return;
   }
   else
   {
    // Program branch: name, position, type and default come from the program's argument
    // definitions.
    String      progName = getProgram();
    if(progName == null || progName.equals(""))
      return;
    String      conOwner = getSchemaName();
    String      objName  = progName;
    // Split at the first dot as in the procedure branch, with the job's schema when there is no
    // dot.
    int p = progName.indexOf(".");
    if(p != -1){
      conOwner = progName.substring(0, p);
      objName = progName.substring(p + 1);
    }
    try
    {
      // NVL returns a null position as -1, which the loop shows as an empty order. Rows come back
      // in position order.
      ps = getEMConnection().prepareStatement("SELECT argument_name, NVL(argument_position, -1) ap, argument_type, default_value FROM  all_scheduler_program_args WHERE program_name = ? AND owner = ? order by ap");
      ps.setString(1, objName);
      ps.setString(2, conOwner);
      rs = ps.executeQuery();
      int     idx   = 0;
      while(rs != null && rs.next())
      {
        idx = 1;
        DictionaryData  dd    = new DictionaryData();
        String  name  = rs.getString(idx++);
        dd.put( "name",     (name == null) ? "" : name );
        int     order = rs.getInt(idx++);
        // -1 from the NVL is shown as an empty order, and any other position as its decimal text.
        dd.put( "order",    (order == -1) ? "" : order+"" );
        String  typeN = rs.getString(idx++);
        dd.put( "type",     (typeN == null) ? "" : typeN );
        String  defVal = rs.getString(idx++);
        dd.put( "defVal",   (defVal == null) ? "" : defVal );
        // Program arguments start on the default, so getArgValSQL emits nothing for them until
        // use_default changes.
        dd.put( "use_default", "TRUE");
        attr.m_progArgList.addItem(dd);
      }
    }

    catch(SQLException sqle)
    {
      return;
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
   }

  }


  /**
   * Five columns in the order of getProgArgHeader: name, order, option, value and type.
   */
  public DataObjectList getProgArgColFormats()
  {
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "15%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "5%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "35%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   return colForm;
  }


  public DataObjectList getProgArgHeader()
  {
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
							getLocale());
    GenDataObjectList  cols    = new GenDataObjectList(false);
    DictionaryData     dd      = new DictionaryData();
    dd.put("text", rb.getString("NAME"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("ORDER"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("OPTION"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("VALUE"));
    cols.addItem(dd);
    dd = new DictionaryData();
    dd.put("text", rb.getString("TYPE"));
    cols.addItem(dd);
    return cols;
  }




  public int getInlineArgValue(){return m_inlineArgVal;}

  public int getInlineArgMinValue(){return 1;}

  /**
   * Valid only after getInlineArgList has created the list. Block size and maximum are both the
   * row count, so everything shows on one page.
   */
  public int getInlineArgBlockSize(){return m_inlineArgList.getMax();}

  public int getInlineArgMaxValue(){return m_inlineArgList.getMax();}


  public DataObjectList getInlineArgList()
  {
   // Every call resets the position to the first row. The single empty row is added only when the
   // list is first created, and later rows stay.
   m_inlineArgVal = 1;
   if(m_inlineArgList == null)
   {
     m_inlineArgList = new GenDataObjectList();
     DictionaryData  dd = new DictionaryData();
     m_inlineArgList.addItem(dd);
   }
   m_inlineArgList.setStart(m_inlineArgVal - 1);
   return m_inlineArgList;
  }


  /**
   * Two columns, order and value, matching getInlineArgHeader.
   */
  public DataObjectList getInlineArgColFormats()
  {
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "80%");
   colForm.addItem(dd);
   return colForm;
  }


  public DataObjectList getInlineArgHeader()
  {
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    GenDataObjectList  cols = new GenDataObjectList(false);
    DictionaryData     dd   = new DictionaryData();
    dd.put("text", rb.getString("ORDER"));
    cols.addItem(dd);

    dd        = new DictionaryData();
    dd.put("text", rb.getString("VALUE"));
    cols.addItem(dd);
    return cols;
  }




  /**
   * Adds one localized message per missing field under the keys jobName and schemaName. An empty
   * table afterwards means both are present.
   */
  public void validate(Hashtable errors)
  {
    ResourceBundle  rb  = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    //name null or ""
    String          name = getJobName();
    // getJobName already turns null into an empty string, so only the empty check matters for the
    // job name.
    if(name == null || name.equals(""))
      errors.put("jobName", rb.getString("NAME_SPECIFY"));

    //schema null or ""
    name = getSchemaName();
    if(name == null || name.equals(""))
      errors.put("schemaName", rb.getString("OWNER_SPECIFY"));
  }

  public String getDestination(){return "job";}


  /**
   * Maps the stored DBMS_SCHEDULER constant back to its localized label. Null or any other value
   * shows as an empty string.
   */
  public String getDisplayLoggingLevel()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    if("DBMS_SCHEDULER.LOGGING_FULL".equals(attr.m_loggingLevel))
      return rb.getString("FULL");
    else if("DBMS_SCHEDULER.LOGGING_RUNS".equals(attr.m_loggingLevel))
      return rb.getString("RUNS");
    else if("DBMS_SCHEDULER.LOGGING_OFF".equals(attr.m_loggingLevel))
      return rb.getString("OFF");
    else
      return "";
  }


  /**
   * Maps the job_type literal to its label. Unlike getActionTypeList, CHAIN is included, and
   * unknown values show as empty.
   */
  public String getDisplayActionType()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    if(attr.m_actionType == null || attr.m_actionType.equals(""))
      return "";
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    if("PLSQL_BLOCK".equals(attr.m_actionType))
      return rb.getString("PLSQL");
    else if("STORED_PROCEDURE".equals(attr.m_actionType))
      return rb.getString("PROC");
    else if("EXECUTABLE".equals(attr.m_actionType))
      return rb.getString("EXECUTABLE");
    else if("CHAIN".equals(attr.m_actionType))
      return rb.getString("CHAIN");
    else
      return "";
  }


  /**
   * Reverse of getPriorityList: "1" to "5" map to their labels, and anything else to an empty
   * string.
   */
  public String getDisplayPriority()
  {
    JobAttributes        attr    = (JobAttributes) getCurrentAttributes();
    ResourceBundle  rb      = ResourceBundle.getBundle(JobsMsg.class.getName(),
                                                        getLocale());
    if("1".equals(attr.m_priority))
      return rb.getString("VERY_HIGH");
    else if("2".equals(attr.m_priority))
      return rb.getString("HIGH");
    else if("3".equals(attr.m_priority))
      return rb.getString("MEDIUM");
    else if("4".equals(attr.m_priority))
      return rb.getString("LOW");
    else if("5".equals(attr.m_priority))
      return rb.getString("VERY_LOW");
    else
      return "";
  }


  /**
   * Removes every carriage return and keeps all other characters in order.
   */
  private String processAction(String action)
  {
    // Null and empty input are returned unchanged.
    if(action == null || action.equals(""))
      return action;
    StringBuffer  nAction = new StringBuffer(action);
    int l = nAction.length();
    for(int i=0; i<l; i++)
    {
      if(nAction.charAt(i) == 0x0D)
      {
        // After a delete, i and l both step back, so the character that moved into position i is
        // checked and the loop ends at the shorter length. Example: "a\r\r\nb" becomes "a\nb".
        nAction.deleteCharAt(i);
        i--;
        l--;
      }
    }
    return nAction.toString();
  }


  /**
   * Needs initHistory to have run first, like the other history getters that read m_histList.
   */
  public int getHistBlockSize(){return m_histList.getBlockSize();}

  public int getHistValue(){return m_histVal;}

  public int getHistMinValue(){return 1;}

  public int getHistMaxValue(){return m_histList.getMax();}

  public DataObjectList getHistList(){return m_histList;}


  /**
   * Four columns matching the ColumnInfo order in initHistory: log id, log date, operation and
   * status.
   */
  public DataObjectList getHistColFormats()
  {
   GenDataObjectList  colForm = new GenDataObjectList(false);
   DictionaryData     dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "25%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "30%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "20%");
   colForm.addItem(dd);
   dd      = new DictionaryData();
   dd.put("columnDataFormat", "textFormat");
   dd.put("width", "25%");
   colForm.addItem(dd);
   return colForm;
  }

  /**
   * The header texts are the ColumnInfo labels initHistory sets.
   */
  public DataObjectList getHistColHeader(){return m_histList.getColumnData();}


  /**
   * Rebuilds the full job log list for this job, newest first. A failed query is reported on the
   * request rather than thrown.
   */
  public void initHistory(PageInfo pageInfo)
  {
    ResourceBundle      rb      = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    PreparedStatement   ps      = null;
    OracleResultSet     rs      = null;
    m_histList                  = new GenDataObjectList();
    try
    {
      ServletContext   sc        = pageInfo.getServletContext();
      HttpServletRequest req  = pageInfo.getServletRequest();
      StringBuffer     sbSql = new StringBuffer("SELECT");
      sbSql.append(" log_id, ");
      sbSql.append(" CAST(log_date AS TIMESTAMP),");
      // log_date is read three ways: cast to TIMESTAMP for display, its zone offset as text
      // appended after the formatted date, and converted to UTC for sorting, so entries from
      // different zones sort by real time.
      sbSql.append(" to_char(log_date, 'TZH:TZM'),");
      sbSql.append(" sys_extract_utc(log_date),");
      sbSql.append(" operation,");
      sbSql.append(" status");

      sbSql.append(" FROM all_scheduler_job_log");
      sbSql.append(" WHERE ");
      sbSql.append(" owner = ?");
      sbSql.append(" AND job_name = ?");
      sbSql.append(" ORDER by log_date desc");

      ps = getEMConnection().prepareStatement(sbSql.toString());
      ps.setString(1, getSchemaName());
      ps.setString(2, getJobName());
      // Bound by owner and the display form of the job name.
      rs = (OracleResultSet) ps.executeQuery();
      int           idx   = 0;
      Timestamp     logDate  = null;
      while(rs != null && rs.next())
      {
        idx   = 1;
        int logID  = rs.getInt(idx++);
        // The local timestamp is used only for display. The UTC value read below goes into
        // log_date_ts, the sort key.
        logDate         = rs.getTimestamp(idx++);
        String  tzStr = rs.getString(idx++);
        if (tzStr == null)  tzStr = "";
        String  strTs   = "";
        // The date is formatted by NLSUtil for the request's locale, and the offset text follows
        // after a space, e.g. the formatted date followed by " +02:00".
        if(logDate != null)
          strTs = NLSUtil.getFormattedDate(sc, req, logDate) + " " + tzStr;
        Timestamp   timestamp = rs.getTimestamp(idx++);
        String  operation   = rs.getString(idx++);
        operation = (operation == null) ? "" : operation;
        String  status   = rs.getString(idx++);
        status = (status == null) ? "" : status;
        DictionaryData  dd      = new DictionaryData();
        // log_id is stored as an Integer, and getLogID casts it back.
        dd.put("log_id", new Integer(logID));
        dd.put("completion_status", status);
        dd.put("operation", operation);
        dd.put("log_date", strTs);
        // A null UTC time stores a single space under the sort key, so the row still has a value
        // there.
        if(timestamp == null)
          dd.put("log_date_ts", " ");
        else
          dd.put("log_date_ts", timestamp);
        // Each row links to its history detail page with no fromPage and no cancel URL.
        String href = getEditHistLink(pageInfo, logID, null);
        dd.put("histDest", href);
        m_histList.addItem(dd);
      }
    }
    catch(SQLException sqle)
    {
      // The error table goes into the request attribute "errors" as titleText and mainText. The
      // rows read before the failure stay in the list.
      Hashtable   errors = new Hashtable();
      errors.put("titleText", rb.getString("ERROR"));
      errors.put("mainText", sqle.toString());
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(ps, rs);
    }
    // Column labels and comparators. The sort key names must match the keys put into each row
    // above.
    ColumnInfo[]    colinfo = new ColumnInfo[4];
    colinfo[0] = new ColumnInfo(rb.getString("LOG_ID"),
                                    new NamedValueComparator("log_id"), true);
    colinfo[1] = new ColumnInfo(rb.getString("LOG_DATE"),
                                    new TimestampComparator("log_date_ts"), true);
    colinfo[2] = new ColumnInfo(rb.getString("OPERATION"),
                                    new NamedStringComparator("operation"), true);
    colinfo[3] = new ColumnInfo(rb.getString("STATUS"),
                                    new NamedStringComparator("completion_status"), true);


    m_histList.setColumnInfo(colinfo);
    // Marks column 1, the log date, as sorted with the flag false. handleSort uses false for
    // descending, which matches the query's order.
    m_histList.setSortState(1, false);
    m_histList.setBlockSize(25);
    // Reapplies the last position recorded by handleNavigation, so a rebuild does not jump back to
    // the start.
    m_histList.setStart(m_histVal - 1);
  }

  /**
   * Convenience form with no fromPage; the int log id is turned into text.
   */
  public String getEditHistLink(PageInfo pageInfo, int logID, String cancelURL)
  {
    return getEditHistLink(pageInfo, logID+"", null, cancelURL);
  }

  /**
   * Absolute link under the current context and servlet path to the job page's viewHist event for
   * one log id. fromPage and cancelURL are added only when non-empty, and target and type are
   * carried over from the request.
   */
  public String getEditHistLink(PageInfo pageInfo, String logID, String fromPage, String cancelURL)
  {
    HttpServletRequest  req  = pageInfo.getServletRequest();
    HashMap link = new HashMap(5);
    link.put("event", "viewHist");
    link.put("log_id", logID);
    link.put("sname", getSchemaName());
    link.put("oname", getJobName());
    if(fromPage != null && !fromPage.equals(""))
      link.put("fromPage", fromPage);
    if(cancelURL != null && !cancelURL.equals(""))
      link.put("cancelURL", cancelURL);
    StringBuffer  pathBuf = new StringBuffer();
    pathBuf.append(req.getContextPath());
    pathBuf.append(req.getServletPath());
    pathBuf.append("/");
    pathBuf.append("database/instance/schr/job");
    String        path = pathBuf.toString();
    String        href = URLUtil.getURL(path, link, null, true);
    href                                          = ParamUtil.appendParams(href, "target,type", req);
    return href;
  }


  /**
   * Chooses the list by the pageName parameter: "run" is the running chain, "status" is the status
   * detail, and anything else is the job log. A missing list is loaded first.
   */
  public void handleSort(PageInfo pageInfo)
  {
    HttpServletRequest  req      = pageInfo.getServletRequest();
    String              pageName = req.getParameter("pageName");
    Object              unused   = null;
    GenDataObjectList   list;
    if("run".equals(pageName))
    {
      if(m_runChainList == null)
        initRunChain(pageInfo);
      list = m_runChainList;
    }
    else if("status".equals(pageName))
    {
      String logID = req.getParameter("log_id");
      // The status list is also rebuilt when the request's log_id differs from the one it was
      // built for. log_id must be present on the status page, because it is compared without a
      // null check.
      if(m_statusList == null || !logID.equals(m_logID))
        initStatusDetail(pageInfo);
      list = m_statusList;
    }
    else
    {
      if(m_histList == null)
        initHistory(pageInfo);
      list = m_histList;
    }
    // value is the column index, with 0 when it is not a number. state is the order currently
    // shown. Without a value nothing is sorted.
    String  value = req.getParameter("value");
    String  state = req.getParameter("state");
    int     col   = 0;
    if(value != null)
    {
      try
      {
        col = Integer.parseInt(value);
      }
      catch(NumberFormatException nfe)
      {
        // keep the first column
      }
      if(state != null && !state.trim().equals(""))
      {
        // state is the current sort state; sorting toggles it
        int ascending = 0;
        // A column shown "ascending" is sorted descending (flag false). Any other non-blank state
        // sorts it ascending, e.g. state "descending" on column 2 gives sort(2, true).
        if("ascending".equals(state))
          ascending = 1;
        else
        {
          String newState = "descending";
        }
        list.sort(col, ascending == 0);
        list.setSortState(col, ascending == 0);
      }
      else
      {
        // Without a state, the column is sorted ascending and marked so.
        list.sort(col);
        list.setSortState(col, true);
        String newState = "ascending";
      }
    }
  }


  /**
   * Unlike handleSort, only the status list is loaded on demand. A missing run or history list
   * leaves the request unchanged.
   */
  public void handleNavigation(PageInfo pageInfo)
  {
    HttpServletRequest  req      = pageInfo.getServletRequest();
    String              pageName = req.getParameter("pageName");
    Object              unused   = null;
    GenDataObjectList   list;
    if("run".equals(pageName))
      list = m_runChainList;
    else if("status".equals(pageName))
    {
      // log_id must be present on the status page. A different id rebuilds the status list before
      // it is paged.
      if(!req.getParameter("log_id").equals(m_logID))
        initStatusDetail(pageInfo);
      list = m_statusList;
    }
    else
      list = m_histList;
    if(list == null)
      return;
    String  value = req.getParameter("value");
    // A missing value means the first position.
    if(value == null)
      value = "1";
    int blockSize = list.getBlockSize();
    // A list that fits in one block is not moved, and the stored position is left unchanged.
    if(list.getMax() > blockSize)
    {
      int start = 1;
      if(value != null)
      {
        try
        {
          start = Integer.parseInt(value);
        }
        catch(NumberFormatException nfe)
        {
          // keep the first record
        }
      }
      // The 1-based value is passed one lower and stored as given. Example: value 26 calls
      // setStart(25) and stores 26, so the next rebuild of that list calls setStart(25) again.
      list.setStart(start - 1);
      // remember the position of the list that was navigated
      if(list == m_runChainList)
        m_runChainVal = start;
      else if(list == m_statusList)
        m_statusVal = start;
      else
        m_histVal = start;
    }
  }



  public  JobHist              getJobHist(){return m_jobHist;}


    /*******************Begin job history*******/
    public void initHistDetail(PageInfo pageInfo, int selRow)
    {
        // Fills m_jobHist for one log entry. The log_id request parameter wins, and only when it
        // is absent is the id taken from row selRow of the loaded job log.
        ResourceBundle resBundle = ResourceBundle.getBundle(JobsMsg.class.getName(),
                getLocale());

        HttpServletRequest request = pageInfo.getServletRequest();

        String log_id_str = request.getParameter("log_id");
        int log_id_int = -1;
        try
        {
            // A log_id that is not a number leaves -1, and the queries below run with -1.
            log_id_int = Integer.parseInt(log_id_str);
        }
        catch (NumberFormatException nfe)
        {
        }

        // Only a missing parameter falls back to the selected row. getLogID then needs m_histList
        // to be loaded.
        if(log_id_str == null)
        {
            log_id_int = getLogID(selRow);
        }

        // Created once with the bundle of the first call and reused. When the log query finds no
        // row, only the log id changes and the other fields keep their earlier values.
        if(m_jobHist == null)  m_jobHist = new JobHist(resBundle);


        // ------------------------------
        //  Get columns from database
        // ------------------------------

        m_jobHist.setLogID(log_id_int + "");

        ServletContext sc = pageInfo.getServletContext();

        PreparedStatement pstmt = null;
        OracleResultSet rsDetail = null;
        String sql;

        try
        {
            boolean isGe10gR1 = getEMConnection().isVersionEqualOrHigher("10.1.0.1");

            sql = "SELECT " +
            "job_name" +
            ", owner" +
            ", CAST(log_date AS TIMESTAMP)" +
            ", to_char(log_date, 'TZH:TZM')" +
            ", operation" +
            ", status" +
            ", user_name" +
            ", additional_info" +
            " FROM all_scheduler_job_log WHERE log_id = ?";

            pstmt = getEMConnection().prepareStatement(sql);
            pstmt.setInt(1, log_id_int);
            rsDetail = (OracleResultSet)pstmt.executeQuery();
            Timestamp ts;

            // Only the first row is used. Columns are read in select order, with null texts turned
            // into empty strings.
            if ((rsDetail != null) && rsDetail.next())
            {
                int col = 1;

                String js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setName(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setOwner(js);

                ts = rsDetail.getTimestamp(col++);
                js = rsDetail.getString(col++);

                if(js == null) js="";
                // The log date is shown as the formatted timestamp followed by its zone offset, or
                // as empty when there is no timestamp.
                String sLogDate = "";
                if(ts != null)
                    sLogDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                m_jobHist.setLogDate(sLogDate);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setOperation(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setStatus(js);

                js = rsDetail.getString(col++);
                if(js == null) js = "";
                m_jobHist.setUserName(js);

                js = null;
                if(isGe10gR1)
                {
                    Clob clob = rsDetail.getClob(col++);
                    if(clob != null)
                    {
                        long clobLen = clob.length();
                        // Use the default (32768) as upper limit.
                        int maxClobChar = 32768;
                        // Reads at most 32768 characters starting at offset 1, the first CLOB
                        // position. Example: a 40000-character CLOB gives its first 32768, and a
                        // 100-character one is read whole.
                        if(maxClobChar > clobLen)
                            maxClobChar = (int) clobLen;
                        js = clob.getSubString(1, maxClobChar);
                    }
                }
                else
                    js = rsDetail.getString(col++);

                if(js == null) js = "";
                m_jobHist.setLogInfo(js);


                // close out the cursor
                JDBCUtil.close(pstmt, rsDetail);

                // The first statement is closed above before pstmt and rsDetail are reused, and
                // the finally block closes the second pair. From 10.2 cpu_used is treated as an
                // interval; earlier releases divide the number by 100.
                if(getEMConnection().isVersionEqualOrHigher("10.2")) {
                    // run_duration becomes minutes truncated to two decimals: days*1440 + hours*60
                    // + minutes + seconds/60. Example: 1 hour 2 minutes 30 seconds gives 62.5.
                    // cpu_used becomes seconds the same way, e.g. 1 minute 5.5 seconds gives 65.5.
                    sql = "SELECT " +
                          "error#" +
                          ", CAST(req_start_date AS TIMESTAMP)" +
                          ", to_char(req_start_date, 'TZH:TZM')" +
                          ", CAST(actual_start_date AS TIMESTAMP)" +
                          ", to_char(actual_start_date, 'TZH:TZM')" +
                          ", " +
                           " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2)" +
                          ",  instance_id" +
                          ", session_id" +
                          ", slave_pid" +
                          ", EXTRACT(DAY FROM cpu_used)*24*60*60+EXTRACT(HOUR FROM cpu_used)*60*60+EXTRACT(MINUTE FROM cpu_used)*60+EXTRACT(SECOND FROM cpu_used)" +
                          ",  additional_info" +
                    " FROM all_scheduler_job_run_details WHERE log_id = ?";
                }
                else {
                    sql = "SELECT " +
                          "error#" +
                          ", CAST(req_start_date AS TIMESTAMP)" +
                          ", to_char(req_start_date, 'TZH:TZM')" +
                          ", CAST(actual_start_date AS TIMESTAMP)" +
                          ", to_char(actual_start_date, 'TZH:TZM')" +
                          ", " +
                           " TRUNC(EXTRACT(DAY FROM run_duration)*24*60+EXTRACT(HOUR FROM run_duration)*60+EXTRACT(MINUTE FROM run_duration)+EXTRACT(SECOND FROM run_duration)/60,2)" +
                          ",  instance_id" +
                          ", session_id" +
                          ", slave_pid" +
                          ", cpu_used/100" +
                          ", additional_info" +
                    " FROM all_scheduler_job_run_details WHERE log_id = ?";
                }

                pstmt = getEMConnection().prepareStatement(sql);
                pstmt.setInt(1, log_id_int);
                rsDetail = (OracleResultSet)pstmt.executeQuery();
                // Details are shown only when a run-details row exists for this log id. A log
                // entry without one sets showDetails to false and keeps the older detail fields.
                if ((rsDetail != null) && rsDetail.next())
                {
                    col = 1;
                    m_jobHist.setShowDetails(true);

                    // getInt reads a null error number as 0, so the page shows "0" in that case.
                    int iht = rsDetail.getInt(col++);
                    m_jobHist.setErrorNo(iht + "");

                    ts = rsDetail.getTimestamp(col++);
                    js = rsDetail.getString(col++);
                    if(js == null) js="";

                    String sStartDate = "";
                    if(ts != null)
                        sStartDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                    m_jobHist.setReqStartDate(sStartDate);

                    ts = rsDetail.getTimestamp(col++);
                    js = rsDetail.getString(col++);
                    if(js == null) js="";

                    sStartDate = "";
                    if(ts != null)
                        sStartDate = NLSUtil.getFormattedDate(sc, request, ts) + " " + js;

                    m_jobHist.setActualStartDate(sStartDate);

                    // getDouble reads a null duration as 0, shown as "0.0". Otherwise the minutes
                    // from the query are shown, e.g. "62.5".
                    double jdd = rsDetail.getDouble(col++);
                    m_jobHist.setRunDuration(jdd + "");

                    // Instance id and CPU time follow the same rule: null reads as 0.
                    iht = rsDetail.getInt(col++);
                    m_jobHist.setInstID(iht + "");

                    // Session and process ids are stored as read, including null.
                    js = rsDetail.getString(col++);
                    m_jobHist.setSessionID(js);

                    js = rsDetail.getString(col++);
                    m_jobHist.setProcessID(js);

                    jdd = rsDetail.getDouble(col++);
                    m_jobHist.setCpuUsed(jdd + "");

                    js = rsDetail.getString(col++);
                    if(js == null) js = "";
                    m_jobHist.setDetails(js);
                }
                else
                {
                    m_jobHist.setShowDetails(false);
                }

            }
        }
        catch (SQLException e)
        {
            // Errors go to the request's "errors" attribute. m_jobHist keeps whatever was set
            // before the failure.
            Hashtable errorHash = new Hashtable();
            String title = resBundle.getString("ERROR");
            errorHash.put("titleText",  title);
            errorHash.put("mainText", e.toString());
            request.setAttribute("errors", errorHash);

            return;
        }
        finally
        {
            JDBCUtil.close(pstmt, rsDetail);
        }

    }


    public int getLogID(int selRow)
    {
        // Reads the Integer that initHistory stored under log_id. selRow goes straight to getItem,
        // so the list must be loaded and the row must exist.
        DictionaryData dict = (DictionaryData)m_histList.getItem(selRow);
        int sel = ((Integer)dict.selectValue(null,"log_id")).intValue();

        return sel;
    }

    /*******************End job history*********/

    public String getViewURL(PageInfo pageInfo)
    {
        // Absolute link to the job's view event, with target and type carried over from the
        // request.
        HttpServletRequest request = pageInfo.getServletRequest();
        HashMap params_map = new HashMap(3);
        params_map.put ("event", "view");
        params_map.put ("sname", getSchemaName());
        params_map.put ("oname", getJobName());

        String jobViewURL =
          URLUtil.getURL (request.getContextPath() + request.getServletPath() + "/" + "database/instance/schr/job",
                          params_map,
                          null,
                          true);

        jobViewURL = ParamUtil.appendParams (jobViewURL,
                                            "target,type",
                                            request);
        return jobViewURL;
    }

    public void setFromPage(String fromPage)
    {
        m_fromPage = fromPage;
    }

    public String getFromPage()
    {
        return m_fromPage;
    }

    public void setNeedInit(boolean b)
    {
        m_needInit = b;
    }

    public boolean getNeedInit()
    {
        return m_needInit;
    }


    /**
     * Passes the locale to the initializer and to the schedule beans of both attribute sets, so
     * their texts and formats follow the page locale.
     */
    public void setLocale (Locale locale)
    {
        super.setLocale (locale);

        // For initialization type 0, getInitializer returns DBJobInitializer.getInstance(), so the
        // cast holds whenever the result is not null.
        if (getInitializer() != null)
            ((DBJobInitializer)getInitializer()).setLocale(locale);
        JobAttributes cur = (JobAttributes)getCurrentAttributes();
        JobAttributes orig = (JobAttributes)getOriginalAttributes();

        // The null checks let this run before the attribute sets or their schedule beans exist.
        if (cur != null)
        {
            if(cur.m_scheduleTypeAttributes.m_scheduleBean != null)
                cur.m_scheduleTypeAttributes.m_scheduleBean.setLocale(locale);
        }

        if (orig != null)
        {
            if(orig.m_scheduleTypeAttributes.m_scheduleBean != null)
                orig.m_scheduleTypeAttributes.m_scheduleBean.setLocale(locale);
        }

    }



    public boolean getJobExist()
    {
        JobAttributes  attr = (JobAttributes)getCurrentAttributes();
        return attr.m_jobExist;
    }


    public boolean isStopExe() {
        // The result decides whether commit sends stop_on_window_close: that attribute is written
        // only when this returns false.
        boolean isExe = false;
        //Flag of if render the control 'Control Stop if already running' in jobedit.jsp.
        //if the cmdType is 4(change condition), or the cmdType is 1(run/stop)
        //   and the program_type is Executable, then show the control.
        JobAttributes  attr = (JobAttributes)getCurrentAttributes();
        if ("4".equals(attr.m_cmdType)) {
            isExe = true;
            return isExe;
        }
        // Any command type other than "1" and "4" returns false without a query.
        if (!"1".equals(attr.m_cmdType)) {
        	return false;
        }
        //Check the program_type of all_scheduler_program of the job.
        //If it is Executable, the program is an executable.
        //search the program_type from all_scheduler_program where owner = $owner and program_name = $program
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Uses the current program value, which must not be null here. owner.name is split at the
        // first dot, and without a dot the job's schema is the owner.
        String program = attr.m_program;
        String owner = this.getSchemaName();
        String progTypeSQL = null;
        int dotIdx = program.indexOf(".");
        if (dotIdx != -1) {
            owner = program.substring(0, dotIdx);
            program = program.substring(dotIdx + 1);
        }
        try {
            // decode gives 1 only for EXECUTABLE programs. No matching row or a failed query
            // leaves the result false.
            progTypeSQL = "SELECT decode(program_type, 'EXECUTABLE', 1, 0) FROM all_scheduler_programs WHERE program_name=? AND owner=? ";
            pstmt = getEMConnection().prepareStatement(progTypeSQL);
            pstmt.setString(1, program);
            pstmt.setString(2, owner);
            rs = pstmt.executeQuery();
            if ( rs != null && rs.next()){

                int col = 1;
                if (rs.getInt(col++) == 1)
                    isExe = true;
            }
        }catch(SQLException sqle){
        }finally{
            JDBCUtil.close(pstmt, rs);
        }

        return isExe;
    }


    public ScheduleType getScheduleTypeBean()
    {
        return m_scheduleType;
    }


    /**
     * super.revert restores the attribute sets. The schedule type bean is then pointed at the
     * ScheduleTypeAttributes of the set that is current now, so the bean and the attributes share
     * one object again.
     */
    public void revert()
    {
        super.revert();
        // The variable holds the current set after the revert, which is the restored one.
        JobAttributes orig = (JobAttributes)getCurrentAttributes();
        //revert schedule type bean
        ScheduleTypeAttributes st = null;
        st = orig.m_scheduleTypeAttributes;
        m_scheduleType.setScheduleTypeAttributes(st);
    }


    /**
     * True only for the CHAIN action type, which setCmdType("5") sets.
     */
    public  boolean getIsChain(){
        if ("CHAIN".equals(((JobAttributes)getCurrentAttributes()).m_actionType)) {
            return true;
        }
        return false;
    }


    /**
     * Refreshes the chain topology view for the job's chain. The implementation class is loaded by
     * name at run time, so this class does not need it to compile.
     */
    public void initChain(PageInfo pi, HashMap params)
    {
        // Without a chain name nothing is refreshed and m_topoDate stays unchanged.
        String chainName = getChain();
        if ((chainName == null) || (chainName.equals("")))
                return;
        String owner = this.getSchemaName();
        // owner.name is split at the first dot; otherwise the job's schema is the owner.
        int dotIdx = chainName.indexOf(".");
        if (dotIdx != -1) {
            owner = chainName.substring(0, dotIdx);
            chainName = chainName.substring(dotIdx + 1);
        }
        try {
			 Class cls = Class.forName("oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoDataSource");
			 // The loaded class must have a public no-argument constructor and implement
			 // IChainTopo.
			 IChainTopo chain_topo = (IChainTopo)cls.newInstance();
			 // refresh the chain topology with the given params.
			 chain_topo.refreshChain(pi, getEMConnection(), owner, chainName, null, null, null, null, params);
		} catch (ClassNotFoundException e) {
			// The three reflection failures are only logged, and the method still stamps
			// m_topoDate below.
			m_log.debug("ClassNotFoundException: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("ClassNotFoundException: " + e.getMessage());
		} catch (InstantiationException e) {
			m_log.debug("Can't instantiate class: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("Can't instantiate class: " + e.getMessage());
		} catch (IllegalAccessException e) {
			m_log.debug("Illegal access: " + e.getMessage());
			if (m_log.isDebugEnabled())
			    m_log.debug("Illegal access: " + e.getMessage());
		}
        // Records when the topology was last refreshed, for getTopoDate.
        m_topoDate = new Date();
        return;

    }

    public boolean getIsChainSupport() {
    	return ChainTopoUtil.isChainSupported();
    }

    public boolean getIsShowChain()
    {

        // The chain view is shown only for chain jobs, and only when ChainTopoUtil reports chain
        // support.
        return getIsChain() && getIsChainSupport();
    }

    /**
     * Needs initRunChain to have run first, like the other running-chain getters that read
     * m_runChainList.
     */
    public int getRunChainBlockSize() {
        return m_runChainList.getBlockSize();
    }

    public int getRunChainValue() {
        return m_runChainVal;
    }

    public int getRunChainMinValue() {
        return 1;
    }


    public int getRunChainMaxValue() {
        return m_runChainList.getMax();
    }

    public DataObjectList getRunChainList()
    {
        return m_runChainList;
    }

    /**
     * Ten equal columns at 10% each, one for every ColumnInfo set in initRunChain.
     */
    public DataObjectList getRunChainColFormats()
    {
        GenDataObjectList formatList = new GenDataObjectList(false);
        DictionaryData temp;

        for (int i = 1; i <= 10; i++)
        {
            temp = new DictionaryData();
            temp.put("columnDataFormat", "textFormat");
            temp.put("width", "10%");
            formatList.addItem(temp);
        }
        return formatList;
    }

    public DataObjectList getRunChainColHeader()
    {
        return m_runChainList.getColumnData();
    }

    /**
     * Uses the raw state as a bundle key to get its localized label.
     */
    private String convertState(ResourceBundle res, String key) {
    	String val;
    	try {
    	    val = res.getString(key);
    	} catch (MissingResourceException e) {
    	    // A missing key returns the raw state, so states without an entry still show as they
    	    // come from the view.
    	    return key;
    	}
    	if (val == null) return key;
    	return val;
    }


/**
 * Loads the steps of the running chain of the job
 *
 * @return a HashMap mapping step name to step state
 */
  public HashMap initRunChain(PageInfo pageInfo)
  {
    // Replaces m_runChainList with this job's current step rows from all_scheduler_running_chains,
    // and returns getIdStateMap's map of dotted step path to raw state. The stored position is
    // reapplied so a refresh stays in place.
    ResourceBundle messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    PreparedStatement pstmt = null;
    OracleResultSet rset = null;

    m_runChainList = new GenDataObjectList();

    // Stays empty when the query fails, so callers get an empty map in that case.
    HashMap stateMap = new HashMap();
    try
    {
      ServletContext ctx = pageInfo.getServletContext();
      HttpServletRequest req = pageInfo.getServletRequest();
      // The duration is converted to minutes truncated to two decimals, as for run_duration in
      // initHistDetail, e.g. 2 minutes 15 seconds gives 2.25.
      String sql = "SELECT step_name, chain_owner, chain_name, state, error_code, CAST(start_date AS TIMESTAMP), to_char(start_date, 'TZH:TZM'), "+
                   "TRUNC(EXTRACT(DAY FROM duration)*24*60+EXTRACT(HOUR FROM duration)*60+EXTRACT(MINUTE FROM duration)+"+
                   "EXTRACT(SECOND FROM duration)/60,2),  skip, pause, step_job_subname, step_job_log_id, job_subname FROM all_scheduler_running_chains WHERE job_name=? AND owner=?";
      pstmt = getEMConnection().prepareStatement(sql);
      pstmt.setString(1, getJobName());
      pstmt.setString(2, getSchemaName());


      rset = (OracleResultSet) pstmt.executeQuery();
      // Collects one four-element array per row for getIdStateMap.
      ArrayList stepNameList = new ArrayList();

      while (rset != null && rset.next())
      {
        int selectIdx = 1;
        String stepName, chainOwner, chainName, state, errorCode, startDate, duration, skip, pause, logId, jobSubName;
        Timestamp ts;
        // Element 0 is the row's own job subname, 1 the step name, 2 the subname of the job
        // running this step, and 3 the raw state. getIdStateMap reads exactly this layout.
        String[] stateObj = new String[4];

        DictionaryData row = new DictionaryData();

        stepName = rset.getString(selectIdx++);
        if (stepName == null)
          stepName = "";
        row.put("step_name", stepName);
        stateObj[1] = stepName;

        chainOwner = rset.getString(selectIdx++);
        if (chainOwner == null)
           chainOwner = "";
        row.put("chain_owner", chainOwner);

        chainName = rset.getString(selectIdx++);
        if (chainName == null)
           chainName = "";
        row.put("chain_name", chainName);

        state = rset.getString(selectIdx++);
        if (state == null)
           state = "";
        // The row shows the localized state, while the map gets the raw value from the view.
        row.put("state", convertState(messageBundle, state));
        stateObj[3] = state;

        errorCode = rset.getString(selectIdx++);
        // A non-empty error code is stored as an Integer for column 4's value comparator; null or
        // empty stays an empty string.
        if (errorCode == null || errorCode.equals(""))
          row.put("error_code", "");
        else
          row.put("error_code", new Integer(errorCode));

        ts=rset.getTimestamp(selectIdx++);
        String timeZone = rset.getString(selectIdx++);
        if(timeZone == null)
          timeZone = "";
        startDate = "";
        if (ts != null)
          startDate = NLSUtil.getFormattedDate(ctx, req, ts)  + " "  + timeZone;
        row.put("start_date", startDate);
        // The sort key is the timestamp itself, or a single space when there is none.
        if(ts == null)
          row.put("start_date_ts", " ");
        else
          row.put("start_date_ts", ts);

        duration = rset.getString(selectIdx++);
        if (duration == null)
           duration = "";
        row.put("duration", duration);

        skip = rset.getString(selectIdx++);
        if (skip == null)
           skip = "";
        row.put("skip", skip);

        pause = rset.getString(selectIdx++);
        if (pause == null)
           pause = "";
        row.put("pause", pause);

        m_runChainList.addItem(row);

        // Column 11, step_job_subname, is read into chainName again. It goes only into element 2
        // of the array and not into the row, whose chain_name was set above.
        chainName = rset.getString(selectIdx++);
        if(chainName == null)
          chainName="";
        stateObj[2] = chainName;

        // Only a numeric step log id gets a history link, marked with fromPage "running". Anything
        // that cannot be parsed leaves log_id empty and no link.
        logId = rset.getString(selectIdx++);
        if (logId == null || logId.equals(""))
          row.put("log_id", "");
        else
        {
          try
          {
            int logId1 = Integer.parseInt(logId);
            row.put("log_id", new Integer(logId1));
            row.put("histDest",getEditHistLink(pageInfo, logId, "running", null));
          }
          catch (Exception e)
          {
            row.put("log_id","");
          }
        }

        // job_subname of the row itself, empty for steps of the top chain. getIdStateMap relies on
        // this to find the top level.
        jobSubName = rset.getString(selectIdx++);

        if(jobSubName == null)
          jobSubName = "";
        row.put("jobSubName", jobSubName);
        stateObj[0] = jobSubName;
        stepNameList.add(stateObj);
      }

      // Runs only after every row has been read, because nested steps are resolved against the
      // whole set.
      stateMap = getIdStateMap(stepNameList);
    }
    catch (java.sql.SQLException e)
    {
      // Errors are reported through the request attribute "errors". The column setup below still
      // runs so the empty list can render.
      Hashtable errors = new Hashtable();
      errors.put("titleText", messageBundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      pageInfo.getServletRequest().setAttribute("errors", errors);
    }
    finally
    {
       JDBCUtil.close(pstmt, rset);
    }
    // Ten columns in row order. The sort keys must match the keys put into each row.
    ColumnInfo[] colInfo = new ColumnInfo[10];
    colInfo[0] = new ColumnInfo(messageBundle.getString("STATE"), new NamedStringComparator("state"), true);
    colInfo[1] = new ColumnInfo(messageBundle.getString("STEP_NAME"), new NamedStringComparator("step_name"), true);
    colInfo[2] = new ColumnInfo(messageBundle.getString("CHAIN_OWNER"), new NamedStringComparator("chain_owner"), true);
    colInfo[3] = new ColumnInfo(messageBundle.getString("CHAIN_NAME"), new TimestampComparator("chain_name"), true);
    colInfo[4] = new ColumnInfo(messageBundle.getString("ERROR_CODE"), new NamedValueComparator("error_code"), true);
    colInfo[5] = new ColumnInfo(messageBundle.getString("START_DATE"), new TimestampComparator("start_date_ts"), true);
    colInfo[6] = new ColumnInfo(messageBundle.getString("DURATION"), new DoubleComparator("duration"), true);
    colInfo[7] = new ColumnInfo(messageBundle.getString("SKIP"), new NamedStringComparator("skip"), true);
    colInfo[8] = new ColumnInfo(messageBundle.getString("PAUSE"), new NamedStringComparator("pause"), true);
    colInfo[9] = new ColumnInfo(messageBundle.getString("LOG_ID"), new NamedValueComparator("log_id"), true);

    m_runChainList.setColumnInfo(colInfo);
    // Marked as sorted on column 1, the step name, with the false flag. The query itself has no
    // ORDER BY.
    m_runChainList.setSortState(1, false);
    m_runChainList.setBlockSize(25);
    m_runChainList.setStart(m_runChainVal-1);

    return stateMap;
  }



  /**
   * Turns the arrays from initRunChain into a map from dotted step path to raw state. The passed
   * list is changed: every placed row is removed from it.
   */
  public HashMap getIdStateMap(ArrayList stepNameList){
    HashMap stepToIdMap = new HashMap();
    HashMap stepNameToStateMap = new HashMap();
    if (stepNameList != null)
    {
      // top-level steps have no job subname
      int totalBody = stepNameList.size();
      int x = 0;
      while (x < totalBody)
      {
        String []  stepIdState = (String []) stepNameList.get(x);
        // A row with no job subname belongs to the top chain. Its step name maps to its state, and
        // when the step runs as its own subjob, that subname is recorded as naming this step.
        if( (stepIdState[0] == null) || stepIdState[0].equals(""))
        { stepNameToStateMap.put(stepIdState[1], stepIdState[3]);
          // x is not advanced after a removal, because the next row has shifted into index x.
          stepNameList.remove(x);
          totalBody--;
          if ((stepIdState[2] != null) && !(stepIdState[2].equals("")))
          {
             stepToIdMap.put(stepIdState[2], stepIdState[1]);
          }
        }
        else x++;
      }
      // resolve nested steps until no more can be attached to a known parent
      int bodyNo = stepNameList.size();
      // Each pass places rows whose job subname names a known step and calls them parent.step.
      // Example: top step A with subjob S1, then row (S1, B, S2, RUNNING) gives A.B, and a row
      // with job subname S2 and step C gives A.B.C, even when C came before B in the list.
      while(bodyNo > 0 )
      {
        int i = 0, prevSize = bodyNo;
        while(i < bodyNo)
        {
          String []  stepIdState = (String []) stepNameList.get(i);
          // An unknown parent means the row's parent step has not been placed yet, so the row
          // waits for a later pass.
          String parent = (String)stepToIdMap.get(stepIdState[0]);
          if(parent == null)
           i++;
          else{
             String stepName = parent + "." + stepIdState[1];
             stepNameToStateMap.put(stepName, stepIdState[3]);
             stepNameList.remove(i);
             bodyNo--;
             // A placed step that itself runs a subjob registers its full path, so its own
             // children can attach in this or the next pass.
             if ((stepIdState[2] != null) && !(stepIdState[2].equals("")))
             {
                stepToIdMap.put(stepIdState[2], stepName);
             }
          }
        }
        // A pass that places nothing ends the loop. Rows whose parent never appears are left out
        // of the map.
        if (prevSize == bodyNo)
          break;
      }
    }
    return stepNameToStateMap;
  }


/**
 * Gets the refresh Choice List
 *
 * @return a GenDataObjectList containing the refresh choices
 */
  public GenDataObjectList getRefreshChoiceList()
  {
    // Two choices: "RT_60" for a one-minute refresh and "RT" for manual refresh, which matches the
    // default of m_refreshChoice.
    ResourceBundle messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
    m_refreshChoiceList = new GenDataObjectList(false);

    DictionaryData refreshRate1 = new DictionaryData();
    refreshRate1.put("jtext", messageBundle.getString("REAL_TIME_1MIN"));
    refreshRate1.put("jval", "RT_60");
    m_refreshChoiceList.addItem(refreshRate1);

    DictionaryData refreshRateManual = new DictionaryData();
    refreshRateManual.put("jtext", messageBundle.getString("REAL_TIME_MANUAL"));
    refreshRateManual.put("jval", "RT");
    m_refreshChoiceList.addItem(refreshRateManual);

    return m_refreshChoiceList;
  }

/**
 * Sets the refresh choice
 *
 * @param state the refresh choice
 */
  public void setRefreshChoice(String state)
  {
    m_refreshChoice = state;
  }


/**
 * Gets the refresh choice
 *
 * @return the refresh choice
 */
  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }


  public void setShowTopo(boolean val)
   {
      m_isShowTopo = val;
   }


   public Date getTopoDate()
   {
      return m_topoDate;
   }


   public boolean getShowTopo()
   {
      return m_isShowTopo;
   }

   public void setStatusShowTopo(boolean val)
   {
      m_isStatusShowTopo = val;
   }



   public boolean getStatusShowTopo()
   {
      return m_isStatusShowTopo;
   }




   /**
    * Calls dbms_scheduler.evaluate_running_chain for this job and commits. On success the chain
    * list is reloaded and a confirmation goes into the request attribute "info"; on failure an
    * "errors" table goes there instead.
    */
   public void evalRunningChain(PageInfo pageInfo)
   {
     HttpServletRequest req = pageInfo.getServletRequest();
     // Schema and job name are each passed through BeanUtils.addQuotes and joined with a dot. The
     // same text appears in the confirmation message.
     String jobName =  new StringBuffer().append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getJobName())).toString();
     String dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.evaluate_running_chain( "
                     + "job_name => ?"
                     + "); \n"
                     + "END;\n";

      ResourceBundle messageBundle;
      ResourceBundle schMessageBundle;

      PreparedStatement pstmt = null;
      boolean error = false;
      try
      {
          EMConnection conn = getEMConnection();
          pstmt = conn.prepareStatement(dbmsStmt);
          pstmt.clearParameters();
          pstmt.setString(1, jobName);
          pstmt.execute();
          // The commit runs only after the call succeeded. A failure skips it and sets the error
          // flag.
          conn.commit();
      }
      catch (java.sql.SQLException e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          errors.put("mainText", e.toString());
          req.setAttribute("errors", errors);
      }
      catch (Exception e)
      {
          // Any other exception, such as a runtime failure while getting the connection, is
          // reported the same way.
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          if (e != null)
          {
              errors.put("mainText", e.toString());
          }
          req.setAttribute("errors", errors);
      } finally
      {
          JDBCUtil.close(pstmt);
      }
      if (!error)
      {
          // The chain list is reloaded only after a successful call, so the page shows the states
          // after evaluation.
          initRunChain(pageInfo);

          // Confirmation texts come from bundles chosen for the request, while the error texts
          // above use the object's locale.
          messageBundle = NLSUtil.getBundle(JobsMsg.class.getName(), req);
          schMessageBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);

          MessageFormat fmt = null;

          String mainText = new MessageFormat(messageBundle.getString("EVALUATE_CHAIN_MSG")).format(new Object[]{jobName});

          Hashtable info = new Hashtable();
          info.put("titleText", schMessageBundle.getString("CONFIRMATION"));
          info.put("mainText", mainText);

          req.setAttribute("info", info);

      }
   }






   /**
    * Toggles the skip or pause flag of the step at index in the loaded chain list. Nothing happens
    * when the list is not loaded or the index has no row.
    */
   public  void alterRunningChain(PageInfo pageInfo, int index, boolean isSkip)
   {
     if(m_runChainList == null)
          return;
      DictionaryData rdo = (DictionaryData)m_runChainList.getItem(index);
      if (rdo == null)
          return;
      // The step's job subname, when present, becomes a third part of the job name, so a step of a
      // subchain is altered on its subjob.
      String jobSubName = (String)rdo.selectValue(null, "jobSubName");
      String step = (String)rdo.selectValue(null, "step_name");
      boolean newVal = false;
      String currVal = "";
      if(isSkip)
         currVal =  (String)rdo.selectValue(null, "skip");
      else
         currVal =  (String)rdo.selectValue(null, "pause");

      // A current value of "FALSE" turns the flag on. Any other value, including TRUE, empty or
      // null, turns it off.
      String schemaName = getSchemaName();
      String name = getJobName();
      // toggle the current value
      if( "FALSE".equals(currVal))
           newVal = true ;

      HttpServletRequest req = pageInfo.getServletRequest();
      String jobName =  new StringBuffer().append(BeanUtils.addQuotes(schemaName)).append(".").append(BeanUtils.addQuotes(name)).toString();
       if ((jobSubName != null) && !(jobSubName.equals("")))
        jobName = new StringBuffer().append(jobName).append(".").append(BeanUtils.addQuotes(jobSubName)).toString();


      // TRUE or FALSE is written into the statement text. Only job name, step name and attribute
      // name are bound.
      String dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.alter_running_chain( "
                     + "job_name => ?, step_name => ?, attribute => ?, value => TRUE); \n"
                     + "END;\n";
       if(newVal == false ) {
      dbmsStmt = "BEGIN \n"
                     + "  dbms_scheduler.alter_running_chain( "
                     + "job_name => ?, step_name => ?, attribute => ?, value => FALSE); \n"
                     + "END;\n";
       }

      ResourceBundle messageBundle;
      ResourceBundle schMessageBundle;

      PreparedStatement pstmt = null;
      boolean error = false;
      try
      {
          EMConnection conn = getEMConnection();
          pstmt = conn.prepareStatement(dbmsStmt);
          pstmt.clearParameters();
          pstmt.setString(1, jobName);
          pstmt.setString(2, step);
          // The attribute is bound as the lower-case word skip or pause, the same flag the row was
          // read from.
          if(isSkip)
             pstmt.setString(3, "skip");
          else
             pstmt.setString(3, "pause");
          pstmt.execute();
          conn.commit();
      }
      catch (java.sql.SQLException e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          errors.put("mainText", e.toString());
          req.setAttribute("errors", errors);
      }
      catch (Exception e)
      {
          messageBundle = ResourceBundle.getBundle(JobsMsg.class.getName(), getLocale());
          error = true;
          Hashtable errors = new Hashtable();
          errors.put("titleText", messageBundle.getString("ERROR"));
          if (e != null)
          {
              errors.put("mainText", e.toString());
          }
          req.setAttribute("errors", errors);
      } finally
      {
          JDBCUtil.close(pstmt);
      }
      if (!error)
      {
          // Reloading after success shows the new flag value in the list.
          initRunChain(pageInfo);

          messageBundle = NLSUtil.getBundle(JobsMsg.class.getName(), req);
          schMessageBundle = NLSUtil.getBundle(DBObjectMsg.class.getName(), req);

          MessageFormat fmt = null;
          // The confirmation names the step that changed and uses the skip or pause message to
          // match the flag.
          if(isSkip)
           fmt =  new MessageFormat(messageBundle.getString("SKIP_CHANGE"));
          else
           fmt =  new MessageFormat(messageBundle.getString("PAUSE_CHANGE"));

          String mainText = fmt.format(new Object[]{step});

          Hashtable info = new Hashtable();
          info.put("titleText", schMessageBundle.getString("CONFIRMATION"));
          info.put("mainText", mainText);

          req.setAttribute("info", info);

      }
    }


    /**
     * Link to the view page of the job's schema as a USER object, returning to cancelUrl. When
     * either target or type is missing, both are sent empty.
     */
    private String getOwnerUrl(PageInfo pageInfo, String cancelUrl)
    {

      HttpServletRequest req = pageInfo.getServletRequest();
      String url ="";
      String sname = getSchemaName();
      String target = req.getParameter("target");
      String type = req.getParameter("type");
      if(target == null || type == null)
      { target = ""; type = "";}
      url = LinkingUtil.getObjectURL("view", "", sname, "USER", "", cancelUrl, target, type);
      return url;
    }


    /**
     * Schema link for the run view page, whose cancel URL leads back to that view.
     */
    public String getViewRunOwnerUrl(PageInfo pageInfo) {
     String owner= "";
      HttpServletRequest req = pageInfo.getServletRequest();
      owner = getOwnerUrl(pageInfo, JobsBean.getViewRunURL(pageInfo,getSchemaName(), getJobName()));
      return owner;
    }


    /**
     * Schema link for the job view page, whose cancel URL leads back to that view.
     */
    public String getViewOwnerUrl(PageInfo pageInfo) {
       String owner= "";
       HttpServletRequest req = pageInfo.getServletRequest();
       owner = getOwnerUrl(pageInfo, JobsBean.getEventURL(pageInfo,getSchemaName(), getJobName(), "view"));
      return owner;
    }


    /**
     * Link to the view page of the job's chain (cmdType "5") or program ("1"), carrying cancelUrl
     * so the user can return. Other command types get null.
     */
    private String getCmdUrl(PageInfo pageInfo, String cancelUrl)
    {
      String cmdUrl = null;
      HttpServletRequest req = pageInfo.getServletRequest();
      String cmdType = getCmdType();
      String ctxPath = req.getContextPath();
      String servPath = req.getServletPath();
      if ("5".equals(cmdType))
      {
          String schrObj = getChain();
          if(schrObj == null) schrObj = "";
          String oName = schrObj;
          String sName = getSchemaName();
          // The chain link splits owner.name at the first dot and falls back to the job's schema.
          int pos = schrObj.indexOf(".");
          if (pos != -1)
          {
              sName = schrObj.substring(0, pos);
              oName = schrObj.substring(pos + 1);
          }
          HashMap params0 = new HashMap(4);
          params0.put("event", "view");
          params0.put("sname", sName);
          params0.put("oname", oName);
          params0.put("cancelURL", cancelUrl);
          cmdUrl = URLUtil.getURL(ctxPath+servPath + "/" + "database/instance/schr/chain", params0, null, true);
          cmdUrl = ParamUtil.appendParams(cmdUrl, "target,type", req);

      }
      else if ("1".equals(cmdType))
      {
          String schrObj = getProgram();
          if(schrObj == null) schrObj = "";
          String oName = schrObj;
          // The program link sends the whole stored value as oname, with no sname.
          HashMap params0 = new HashMap(3);
          params0.put("event", "view");
          params0.put("oname", oName);
          params0.put("cancelURL", cancelUrl);
          cmdUrl = URLUtil.getURL(ctxPath+servPath + "/" + "database/instance/schr/program", params0, null, true);
          cmdUrl = ParamUtil.appendParams(cmdUrl, "target,type", req);
      }
      return cmdUrl;
    }



     /**
      * Command link for the run view page, returning there on cancel.
      */
     public String getViewRunCmdUrl(PageInfo pageInfo)
    {
      HttpServletRequest req = pageInfo.getServletRequest();
      return getCmdUrl(pageInfo, JobsBean.getViewRunURL(pageInfo,getSchemaName(), getJobName()));
    }


    /**
     * Command link for the job view page, returning there on cancel.
     */
    public String getViewCmdUrl(PageInfo pageInfo){
     HttpServletRequest req = pageInfo.getServletRequest();
      return getCmdUrl(pageInfo, JobsBean.getEventURL(pageInfo,getSchemaName(), getJobName(), "view"));
    }


    /**
     * Needs initStatusDetail to have run first, like the other status getters that read
     * m_statusList.
     */
    public int getStatusBlockSize()
   { return m_statusList.getBlockSize();
   }

   public int getStatusValue()
   {
      return m_statusVal;
   }

   public int getStatusMinValue()
   { return 1;
   }

   public int getStatusMaxValue()
   { return m_statusList.getMax();
   }


    public DataObjectList getStatusList()
    {
       return m_statusList;
   }


  /**
   * Six columns matching initStatusDetail: status, step name, operation, log date, duration and
   * log id. The last two use numberFormat.
   */
  public DataObjectList getStatusColFormats()
  {
    GenDataObjectList formats = new GenDataObjectList(false);

    DictionaryData format1 = new DictionaryData();
    format1.put("columnDataFormat", "textFormat");
    format1.put("width", "15%");
    formats.addItem(format1);

    DictionaryData format2 = new DictionaryData();
    format2.put("columnDataFormat", "textFormat");
    format2.put("width", "20%");
    formats.addItem(format2);

    DictionaryData format3 = new DictionaryData();
    format3.put("columnDataFormat", "textFormat");
    format3.put("width", "15%");
    formats.addItem(format3);

    DictionaryData format4 = new DictionaryData();
    format4.put("columnDataFormat", "textFormat");
    format4.put("width", "25%");
    formats.addItem(format4);

    DictionaryData format5 = new DictionaryData();
    format5.put("columnDataFormat", "numberFormat");
    format5.put("width", "15%");
    formats.addItem(format5);

    DictionaryData format6 = new DictionaryData();
    format6.put("columnDataFormat", "numberFormat");
    format6.put("width", "15%");
    formats.addItem(format6);

    return formats;
  }


  public DataObjectList getStatusColHeader()
  {
    return this.m_statusList.getColumnData();
  }


  /**
   * Built from the current request's log_id, sname and oname, not from this object's fields, and
   * always marked fromPage "history". It is the cancel URL of each status row's history link.
   */
  public String getStatusDetailLink(PageInfo pageInfo)
  {
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    String logID = httpServletRequest.getParameter("log_id");
    String schemaName = httpServletRequest.getParameter("sname");
    String jobName = httpServletRequest.getParameter("oname");
    HashMap params = new HashMap(6);
    params.put("event", "viewStatus");
    params.put("pageName", "status");
    params.put("sname", schemaName);
    params.put("oname", jobName);
    params.put("log_id", logID);
    params.put("fromPage", "history");

    String url = URLUtil.getURL(httpServletRequest.getContextPath() + httpServletRequest.getServletPath() + "/" + "database/instance/schr/job", params, null, true);
    url = ParamUtil.appendParams(url, "target,type", httpServletRequest);
    return url;
  }


  /**
   * Reads the summary of one job run (status, log date and duration in minutes) for the request's
   * log_id into the m_completed fields.
   */
  public void initStatus(PageInfo pageInfo)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());

    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    String logID = httpServletRequest.getParameter("log_id");

    // A missing log_id leaves everything unchanged, including m_logID.
    if (logID == null)
    {
      return;
    }
    // m_logID is set before the query runs, so it names this log id even when the query fails.
    this.m_logID = logID;

    // Default form for releases before 10.2: only RUN log rows joined to their run details.
    String query = "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE operation='RUN' AND l.log_id = r.log_id AND l.job_name=? AND l.owner=? AND l.log_id=? ";

    EMConnection emConnection = getEMConnection();
    if (emConnection == null)
    {
      return;
    }

    // From 10.2 the operation filter is replaced by requiring no job subname on both rows, which
    // keeps the job's own run and drops rows of chain step subjobs.
    if (emConnection.isVersionEqualOrHigher("10.2"))
    {
      query = "SELECT l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2) FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE l.log_id = r.log_id AND l.job_subname is NULL AND r.job_subname is NULL AND l.job_name=? AND l.owner=? AND l.log_id=? ";
    }

    ServletContext servletContext = pageInfo.getServletContext();
    PreparedStatement statement = null;
    OracleResultSet resultSet = null;

    try
    {
      statement = getEMConnection().prepareStatement(query);

      statement.setString(1, getJobName());
      statement.setString(2, getSchemaName());
      // The log id is bound as text taken from the request.
      statement.setString(3, logID);

      resultSet = (OracleResultSet)statement.executeQuery();
      // When no row matches, the m_completed fields keep their earlier values.
      if ((resultSet != null) && (resultSet.next()))
      {
        int i = 1;
        String status = resultSet.getString(i++);
        if (status == null) {
          status = "";
        }
        Timestamp logTimestamp = resultSet.getTimestamp(i++);
        String timeZone = resultSet.getString(i++);
        if (timeZone == null) {
          timeZone = "";
        }

        String logDate = "";
        if (logTimestamp != null) {
          logDate = NLSUtil.getFormattedDate(servletContext, httpServletRequest, logTimestamp) + " " + timeZone;
        }

        // The duration in minutes, read as 0 when null.
        double duration = resultSet.getDouble(i++);

        this.m_completedStatus = status;
        this.m_completedDate = logDate;
        this.m_completedDuration = duration;
      }
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);

      return;
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }
  }


  /**
   * Builds the status list for one chain run: the run's own log row and every log row whose
   * additional_info names it as CHAIN_LOG_ID, oldest first. Returns step name to status for step
   * RUN rows.
   */
  public HashMap initStatusDetail(PageInfo pageInfo)
  {
    ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());

    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    // The list is replaced before the log_id check, so a missing log_id leaves an empty list and
    // returns an empty map.
    this.m_statusList = new GenDataObjectList();
    String requestLogID = httpServletRequest.getParameter("log_id");
    HashMap stepStatus = new HashMap();

    if (requestLogID == null)
    {
      return stepStatus;
    }
    this.m_logID = requestLogID;
    getEMConnection().isVersionEqualOrHigher("10.2");

    // The step name is cut from additional_info: regexp_substr matches STEP_NAME=" up to the next
    // quote, and replace removes that prefix. Example: STEP_NAME="LOAD" yields LOAD, and rows
    // without it give null.
    String query = "SELECT l.job_subname, l.log_id, l.status, CAST(l.log_date AS TIMESTAMP), to_char(l.log_date, 'TZH:TZM'), sys_extract_utc(l.log_date), l.operation, TRUNC(EXTRACT(DAY FROM r.run_duration)*24*60+EXTRACT(HOUR FROM r.run_duration)*60+EXTRACT(MINUTE FROM r.run_duration)+EXTRACT(SECOND FROM r.run_duration)/60, 2), replace(regexp_substr(to_char(l.additional_info), 'STEP_NAME=\"[^\"]*'),'STEP_NAME=\"','') FROM all_scheduler_job_log l, all_scheduler_job_run_details r WHERE ";

    query = query + " l.job_name=? " + " AND l.owner=? ";
    // (+) makes run details an outer join, so log rows without a run still appear, with a null
    // duration read as 0.
    query = query + "AND " + " l.log_id = r.log_id(+) ";
    // rows of the chain run itself and of every step run that belongs to it
    query = query + " AND (instr(l.additional_info, 'CHAIN_LOG_ID=\"'||?||'\"')!=0 OR l.log_id=?) ";

    // Oldest first, so the first CHAIN_RUN row and the latest RUN row per step are found in a
    // single pass.
    query = query + "ORDER by l.log_date";

    ServletContext servletContext = pageInfo.getServletContext();
    PreparedStatement statement = null;
    OracleResultSet resultSet = null;
    // Only the first top-level CHAIN_RUN row sets the summary, even if more follow.
    boolean completedFound = false;
    try
    {
      statement = getEMConnection().prepareStatement(query);
      statement.setString(1, getJobName());
      statement.setString(2, getSchemaName());
      // The same log id is bound twice: inside the CHAIN_LOG_ID text match and for the run's own
      // row. The quotes around the id in the match keep 12 from matching CHAIN_LOG_ID="123".
      statement.setString(3, requestLogID);
      statement.setString(4, requestLogID);
      resultSet = (OracleResultSet)statement.executeQuery();
      while ((resultSet != null) && (resultSet.next()))
      {
        int i = 1;
        String subName = resultSet.getString(i++);
        if (subName == null) {
          subName = "";
        }
        String logID = resultSet.getString(i++);
        if (logID == null) {
          logID = "";
        }
        String status = resultSet.getString(i++);
        if (status == null) {
          status = "";
        }
        Timestamp logTimestamp = resultSet.getTimestamp(i++);
        String timeZone = resultSet.getString(i++);
        if (timeZone == null) {
          timeZone = "";
        }

        String logDate = "";
        if (logTimestamp != null) {
          logDate = NLSUtil.getFormattedDate(servletContext, httpServletRequest, logTimestamp) + " " + timeZone;
        }

        // The UTC time is the sort key, and the local time with its offset is the displayed text.
        Timestamp utcTimestamp = resultSet.getTimestamp(i++);
        String operation = resultSet.getString(i++);
        if (operation == null) {
          operation = "";
        }

        double duration = resultSet.getDouble(i++);
        String stepName = resultSet.getString(i++);
        if (stepName == null) {
          stepName = "";
        }
        DictionaryData row = new DictionaryData();

        // Stored as an Integer for the log id column's value comparator.
        row.put("log_id", new Integer(logID));
        row.put("step_name", stepName);
        row.put("operation", operation);
        // Duration text in minutes, e.g. "62.5", or "0.0" when there is no run row.
        row.put("run_duration", new StringBuffer().append(duration).append("").toString());
        row.put("log_date", logDate);
        if (utcTimestamp == null)
          row.put("log_date_ts", " ");
        else {
          row.put("log_date_ts", utcTimestamp);
        }
        row.put("completion_status", status);
        row.put("operation", operation);
        // Each row links to its history detail, marked from "history", with a cancel URL back to
        // this status page.
        row.put("histDest", getEditHistLink(pageInfo, logID, "history", getStatusDetailLink(pageInfo)));
        this.m_statusList.addItem(row);

        // the first chain run row of the job itself gives the overall result
        if ((!completedFound) && ((subName == null) || (subName.equals(""))) && ("CHAIN_RUN".equals(operation)))
        {
          this.m_completedStatus = status;
          this.m_completedDate = logDate;
          this.m_completedDuration = duration;
          completedFound = true;
        }

        // Only RUN rows with a step name go into the map. A later run of the same step overwrites
        // an earlier one, so with date order the latest status wins.
        if ((stepName != null) && (!stepName.equals("")) && ("RUN".equals(operation)))
        {
          stepStatus.put(stepName, status);
        }
      }
    }
    catch (SQLException e)
    {
      // Errors are reported through the request attribute "errors". Rows and map entries read so
      // far are kept and returned.
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement, resultSet);
    }
    // No initial sort state is set, so rows stay in log date order until handleSort runs.
    ColumnInfo[] columns = new ColumnInfo[6];

    columns[0] = new ColumnInfo(bundle.getString("STATUS"), new NamedStringComparator("completion_status"), true);

    columns[1] = new ColumnInfo(bundle.getString("STEP_NAME"), new NamedStringComparator("step_name"), true);

    columns[2] = new ColumnInfo(bundle.getString("OPERATION"), new NamedStringComparator("operation"), true);

    columns[3] = new ColumnInfo(bundle.getString("LOG_DATE"), new TimestampComparator("log_date_ts"), true);

    columns[4] = new ColumnInfo(bundle.getString("DURATION"), new DoubleComparator("run_duration"), true);

    columns[5] = new ColumnInfo(bundle.getString("LOG_ID"), new NamedValueComparator("log_id"), true);

    // Reapplies the stored position, so rebuilding for the same log id keeps the current position.
    this.m_statusList.setColumnInfo(columns);
    this.m_statusList.setBlockSize(25);
    this.m_statusList.setStart(this.m_statusVal - 1);

    return stepStatus;
  }


  public String getCompletedStatus()
  {
    return this.m_completedStatus;
  }


  public String getCompletedDate()
  {
    return this.m_completedDate;
  }


  public double getCompletedDuration()
  {
    return this.m_completedDuration;
  }


  /**
   * Stops the job or subjob that runs the step at index with dbms_scheduler.stop_job and force set
   * to TRUE, then reloads the chain list. Nothing happens when the list is not loaded or the index
   * has no row.
   */
  public void stopStep(PageInfo pageInfo, int index)
  {
    if (this.m_runChainList == null)
    {
      return;
    }
    DictionaryData item = (DictionaryData)this.m_runChainList.getItem(index);
    if (item == null)
    {
      return;
    }
    // Only the row's job subname is used. The step name itself is not passed to stop_job.
    String jobSubName = (String)item.selectValue(null, "jobSubName");
    String schemaName = getSchemaName();
    String jobName = getJobName();
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();

    // schema.job, with each part through BeanUtils.addQuotes, and the subname appended as a third
    // part when present.
    String fullJobName = BeanUtils.addQuotes(schemaName) + "." + BeanUtils.addQuotes(jobName);
    if ((jobSubName != null) && (!jobSubName.equals("")))
    {
      fullJobName = fullJobName + "." + BeanUtils.addQuotes(jobSubName);
    }

    String sql = "BEGIN \n  dbms_scheduler.stop_job( job_name => ?, force => TRUE); \nEND;\n";
    boolean failed = false;
    PreparedStatement statement = null;
    try
    {
      EMConnection emConnection = getEMConnection();
      statement = emConnection.prepareStatement(sql);
      statement.clearParameters();
      statement.setString(1, fullJobName);
      statement.execute();
      // Committed only after stop_job succeeded. A failure sets the flag, and no reload or
      // confirmation follows.
      emConnection.commit();
    }
    catch (SQLException e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    catch (Exception e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      if (e != null) {
        errors.put("mainText", e.toString());
      }
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement);
    }

    if (!failed)
    {
      initRunChain(pageInfo);
      ResourceBundle bundle = NLSUtil.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), httpServletRequest);
      ResourceBundle objectBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), httpServletRequest);
      // The confirmation names the full job or subjob name that was stopped.
      String message = new MessageFormat(bundle.getString("JOB_STOP")).format(new Object[] { fullJobName });
      Hashtable confirmation = new Hashtable();
      confirmation.put("titleText", objectBundle.getString("CONFIRMATION"));
      confirmation.put("mainText", message);
      httpServletRequest.setAttribute("info", confirmation);
    }
  }


  /**
   * Sets the step's state back to NOT_STARTED through alter_running_chain on the job or subjob
   * that runs it, then reloads the chain list on success. STATE and NOT_STARTED are written into
   * the statement text, and only job and step name are bound.
   */
  public void restartStep(PageInfo pageInfo, int index)
  {
    if (this.m_runChainList == null)
    {
      return;
    }
    DictionaryData item = (DictionaryData)this.m_runChainList.getItem(index);
    if (item == null)
    {
      return;
    }
    // The job name is built as in stopStep, with the row's job subname as a third part when
    // present.
    String jobSubName = (String)item.selectValue(null, "jobSubName");
    String stepName = (String)item.selectValue(null, "step_name");
    String schemaName = getSchemaName();
    String jobName = getJobName();
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();

    String fullJobName = BeanUtils.addQuotes(schemaName) + "." + BeanUtils.addQuotes(jobName);
    if ((jobSubName != null) && (!jobSubName.equals("")))
    {
      fullJobName = fullJobName + "." + BeanUtils.addQuotes(jobSubName);
    }

    // resetting the step state lets the running chain start it again
    String sql = "BEGIN \n DBMS_SCHEDULER.ALTER_RUNNING_CHAIN( job_name  => ?, step_name => ?, attribute => 'STATE', value => 'NOT_STARTED' );END;\n";
    boolean failed = false;
    PreparedStatement statement = null;
    try
    {
      EMConnection emConnection = getEMConnection();
      statement = emConnection.prepareStatement(sql);
      statement.clearParameters();
      statement.setString(1, fullJobName);
      statement.setString(2, stepName);
      statement.execute();
      emConnection.commit();
    }
    catch (SQLException e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      errors.put("mainText", e.toString());
      httpServletRequest.setAttribute("errors", errors);
    }
    catch (Exception e)
    {
      failed = true;
      ResourceBundle bundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), getLocale());
      Hashtable errors = new Hashtable();
      errors.put("titleText", bundle.getString("ERROR"));
      if (e != null) {
        errors.put("mainText", e.toString());
      }
      httpServletRequest.setAttribute("errors", errors);
    }
    finally
    {
      JDBCUtil.close(statement);
    }

    if (!failed)
    {
      initRunChain(pageInfo);
      ResourceBundle bundle = NLSUtil.getBundle(oracle.sysman.db.rsc.inst.JobsMsg.class.getName(), httpServletRequest);
      ResourceBundle objectBundle = NLSUtil.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), httpServletRequest);
      String message = new MessageFormat(bundle.getString("CHAIN_STEP_RESTART")).format(new Object[] { stepName });
      Hashtable confirmation = new Hashtable();
      confirmation.put("titleText", objectBundle.getString("CONFIRMATION"));
      confirmation.put("mainText", message);
      httpServletRequest.setAttribute("info", confirmation);
    }
  }


  /**
   * Same popup script pattern as getProgURL, for the selectAgent event.
   */
  public String getSelectAgentURL(PageInfo pageInfo)
  {
    HttpServletRequest httpServletRequest = pageInfo.getServletRequest();
    HashMap params = new HashMap();
    String state = "create";
    if (!isCreating())
    {
      state = "edit";
      params.put("sname", getSchemaName());
      params.put("oname", getJobName());
    }
    params.put("event", "selectAgent");
    params.put("state", state);
    String url = URLUtil.getURL("job", params, null, true);
    return "javascript:openWindow(window, '" + ParamUtil.appendParams(url, "target,type", httpServletRequest) + "',"
      + "'lovWindow'," + "{width:700, height:500}," + "true," + "'dialog'," + "myCallBack);" + "return false;";
  }


  /**
   * Creates only the plain data source when it is missing and leaves the UI wrapper untouched.
   */
  public QueueDataSource getRealQueueDataSource()
  {
    if (this.m_queueDataSource == null)
    {
      this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
      this.m_queueDataSource.setLocale(getLocale());
    }
    return this.m_queueDataSource;
  }


  /**
   * The first call also replaces m_queueDataSource with a new instance, so a data source created
   * earlier by getRealQueueDataSource is swapped out then.
   */
  public QueueUIDataSource getQueueDataSource()
  {
    if (this.m_queueUIDataSource == null)
    {
      this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
      this.m_queueDataSource.setLocale(getLocale());
      this.m_queueUIDataSource = new QueueUIDataSource(this.m_queueDataSource);
    }
    return this.m_queueUIDataSource;
  }


  /**
   * Creates both data sources when needed. An empty vector leads getScheduleBean to an empty queue
   * spec.
   */
  public Vector getQueueNames()
  {
    if (this.m_queueDataSource == null)
    {
      resetQueueDataSource();
    }
    return this.m_queueDataSource.getQueueNames();
  }


  /**
   * The getters reuse existing instances, so call this after setQueueSearchCriteria to apply new
   * criteria.
   */
  public void resetQueueDataSource()
  {
    this.m_queueDataSource = null;
    this.m_queueUIDataSource = null;
    // Both are built from the current connection and criteria. The UI source wraps the new plain
    // source, so the two stay in step.
    this.m_queueDataSource = new QueueDataSource(getEMConnection(), getQueueSearchCriteria());
    this.m_queueUIDataSource = new QueueUIDataSource(this.m_queueDataSource);
    this.m_queueDataSource.setLocale(getLocale());
  }


  public String getQueueSearchCriteria()
  {
    return this.m_queueSearchCriteria;
  }


  public void setQueueSearchCriteria(String m_queueSearchCriteria)
  {
    this.m_queueSearchCriteria = m_queueSearchCriteria;
  }

    /**
     * Calls the parent's <code>commit()</code> for creation and constructs the alter statement
     * on modified attributes.
     */
    public void commit() throws AdminObjectException
    {
    	EMConnection conn = getEMConnection();
        // Fails before any SQL is built when the object has no connection.
        if (conn == null)
            throw new AdminObjectException("There is no existing database connection");

    	try
        {
            // A new job goes through the superclass commit. An existing job is altered attribute
            // by attribute below.
            if (isCreating())
            {
                super.commit();
            }
            else
            {
                // query stays null when nothing differs, which leads to the RESTORED_ORIGINAL
                // exception further down.
                String    query  = null;
                int       pIndex = 1;
                StringBuffer sbCommonSQL  = new StringBuffer();

                StringBuffer sbargument  = new StringBuffer();

                JobAttributes currentAttrs  = (JobAttributes) getCurrentAttributes();
                JobAttributes originalAttrs = (JobAttributes) getOriginalAttributes();

                // Built from getName, the stored form, not the display form. Every dbms_scheduler
                // call below puts this text inside single quotes.
                String    jobName = new StringBuffer().append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();

                // values bound for the event_spec attribute
                String    eventSpecCondition = null;
                // Filled only when event_spec changes, and bound as value and value2 of that call.
                String    eventSpecQueue     = null;

                // Each flag marks a set_attribute call with a ? placeholder. The bind section
                // after prepareStatement must set them in exactly the order the calls are
                // appended, so any new bound attribute must be added at the same relative place in
                // both parts.
                boolean   programChanged   = false;
                boolean   jobtypeChanged   = false;
                boolean   actionChanged    = false;
                boolean   intervalChanged  = false;
                boolean   icalChanged      = false;
                boolean   intervalCalChanged = false;
                boolean   scheduleNameChanged= false;
                boolean   windowNameChanged = false;
                boolean   eventSpecChanged = false;
                boolean   jobClassChanged  = false;
                boolean   commentsChanged  = false;
                boolean   priorityChanged  = false;
                boolean   maxRunsChanged   = false;
                boolean   maxFailuresChanged = false;
                boolean   jobWeightChanged = false;
                boolean   scheduleLimitChanged = false;

                // Null program types become empty, so the equals checks below cannot fail on null.
                if(originalAttrs.m_programType == null)
                	originalAttrs.m_programType = "";
                if(currentAttrs.m_programType == null)
                	currentAttrs.m_programType = "";

                // if program type changes, need to set the attributes of the other type to null
                if ("1".equals(currentAttrs.m_programType))   //program based job
                {
                	// Switching to a program-based job clears job_type, job_action and
                	// number_of_arguments, which a program job does not use.
                	if (!originalAttrs.m_programType.equals(currentAttrs.m_programType))
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "job_type"));
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "job_action"));
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "number_of_arguments"));
                	}

                	// An emptied program clears program_name only when there was one before. A
                	// changed name is bound in quoted form.
                	if (currentAttrs.m_program == null || currentAttrs.m_program.equals(""))
                	{
                		if (originalAttrs.m_program != null && !originalAttrs.m_program.equals(""))
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "program_name"));
                	}
                	else if (!currentAttrs.m_program.equals(originalAttrs.m_program))
                	{
                		sbCommonSQL.append(getEAttrSQL(jobName, "program_name", 1));
                		programChanged = true;
                	}
                }
                else
                {
                	// Switching away from a program clears program_name. The inline action is then
                	// described by job_type and job_action.
                	if (!originalAttrs.m_programType.equals(currentAttrs.m_programType))
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "program_name"));
                	}

                	// job_type follows the same rule as the other attributes: clear it when it was
                	// emptied, bind it when it changed.
                	if (currentAttrs.m_actionType == null || currentAttrs.m_actionType.equals(""))
                	{
                		if (originalAttrs.m_actionType != null && !originalAttrs.m_actionType.equals(""))
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "job_type"));
                	}
                	else if (!currentAttrs.m_actionType.equals(originalAttrs.m_actionType))
                	{
                		sbCommonSQL.append(getEAttrSQL(jobName, "job_type", 1));
                		jobtypeChanged = true;
                	}

                	// getAction picks the text by cmdType and compares it with the original set's
                	// m_action. The bound value has its single quotes doubled by addQuote.
                	String syntax = getAction();
                	if (syntax == null || syntax.equals(""))
                	{
                		if (originalAttrs.m_action != null && !originalAttrs.m_action.equals(""))
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "job_action"));
                	}
                	else if (!syntax.equals(originalAttrs.m_action))
                	{
                		sbCommonSQL.append(getEAttrSQL(jobName, "job_action", 1));
                		actionChanged = true;
                	}
                		
                }
                // These clears go before the new schedule's settings in the block. When the queue
                // type "6" is left for a named schedule or window, QUEUE_SPEC and EVENT_CONDITION
                // are cleared instead of repeat_interval.
                if (!originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType.equals(
                                currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                {
//4: named window, 3: named schedule                
                	if ( ("3".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "4".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType)) &&                	
                		 ("1".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "7".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "2".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "6".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType)) )
                	//we need to set start_date, end_date, repeat_interval to null
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "start_date"));
                		if ("6".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                		{
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "QUEUE_SPEC"));
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "EVENT_CONDITION"));
                		}
                		else
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "end_date"));
                	}
                	//leaving a named schedule or window: the schedule name is set to null
                	else if ( ("3".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "4".equals(originalAttrs.m_scheduleTypeAttributes.m_uiScheduleType)) &&
                		 ("1".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "7".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "2".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "6".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType)) )
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "schedule_name"));
                	}
                }

                // Types "2", "7" and "1" take repeat_interval from three sources: the raw
                // m_repeatInterval, the bean's iCal expression, or the expression the schedule
                // bean builds from its fields.
                if ( ("2".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "1".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "7".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) ) )
                {

                  	if ("2".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{
                		// Raw interval: emptied clears it, changed binds it through
                		// intervalChanged.
                		if(currentAttrs.m_scheduleTypeAttributes.m_repeatInterval == null ||
                		   currentAttrs.m_scheduleTypeAttributes.m_repeatInterval.equals(""))

                		{
                			if (originalAttrs.m_scheduleTypeAttributes.m_repeatInterval != null &&
                			   !originalAttrs.m_scheduleTypeAttributes.m_repeatInterval.equals(""))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                		}
                		else if (!currentAttrs.m_scheduleTypeAttributes.m_repeatInterval.equals(
                                  originalAttrs.m_scheduleTypeAttributes.m_repeatInterval))
                		{
                			sbCommonSQL.append(getEAttrSQL(jobName, "repeat_interval", 1));
                			intervalChanged = true;
                		}
                	}
                	else if ("7".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{                    
                		// iCal form: compared as the bean returns it, and bound through
                		// icalChanged.
                		String currentIcalExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getIcalExpr();
                		String originalIcalExpr = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getIcalExpr();

                		if(currentIcalExpr == null || currentIcalExpr.equals(""))

                		{
                			if (originalIcalExpr != null &&
                			   !originalIcalExpr.equals(""))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                		}
                		else if (!currentIcalExpr.equals(
                				originalIcalExpr))
                		{
                			sbCommonSQL.append(getEAttrSQL(jobName, "repeat_interval", 1));
                			icalChanged = true;
                		}
                	}
                	else 
                	{
                		String currentRepeatTypeSB = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatTypeSB();
                		String originalRepeatTypeSB = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatTypeSB();
                		
                		// oneTimeOnly clears repeat_interval only when the repeat type has just
                		// changed to it.
                		if("oneTimeOnly".equals(currentRepeatTypeSB))
                		{
                			if(!currentRepeatTypeSB.equals(originalRepeatTypeSB))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                		}
                		else
                		{
                			try
                			{
                				// If getScheduleExpr fails, m_repeatIntervalCal keeps its previous
                				// value and the comparison below uses that value.
                				currentAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleExpr();
                			}catch(SQLException se)
                			{
                				// the previous repeat interval is kept
                			}
                			
                			if(currentAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal == null ||
                					currentAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal.equals(""))

                			{
                				if (originalAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal != null && !originalAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal.equals(""))
                					sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                			}
                			else if (!currentAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal.equals(originalAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal))
                			{
                				sbCommonSQL.append(getEAttrSQL(jobName, "repeat_interval", 1));
                				intervalCalChanged = true;
                			}
                		}
                	}
                	
                	//here we need to check the immediate schedule 
                	
                	String currentScheduleTypeSB = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleTypeSB();
                	String originalScheduleTypeSB = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleTypeSB();
                	// The start expression is rebuilt from the bean on every commit before it is
                	// compared with the original set.
                	currentAttrs.m_scheduleTypeAttributes.m_startDateExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getStartTIMESTAMPTZStr();   
                	
                	// "now" sends the bean's immediate start date only when the schedule type has
                	// just changed to it. Staying on "now" sends nothing.
                	if("now".equals(currentScheduleTypeSB))
                	{
                		if(!currentScheduleTypeSB.equals(originalScheduleTypeSB))
                		{   
                			String immediateStart = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getImmediateStartDate();
                			sbCommonSQL.append(getEAttrSQLVal(jobName, "start_date", immediateStart));
                		}
                	}
                	else
                	{	
                      if (currentAttrs.m_scheduleTypeAttributes.m_startDateExpr == null ||
                          currentAttrs.m_scheduleTypeAttributes.m_startDateExpr.equals(""))
                      {
                        if (originalAttrs.m_scheduleTypeAttributes.m_startDateExpr != null &&
                            !originalAttrs.m_scheduleTypeAttributes.m_startDateExpr.equals(""))
                            sbCommonSQL.append(getEAttrNullSQL(jobName, "start_date"));
                      }
                      else if (!currentAttrs.m_scheduleTypeAttributes.m_startDateExpr.equals(
                               originalAttrs.m_scheduleTypeAttributes.m_startDateExpr))
                      {
                      	// getEAttrSQLVal puts the expression into the statement text unbound, so
                      	// m_startDateExpr must be valid SQL text, as the bean produces it.
                      	sbCommonSQL.append(getEAttrSQLVal(jobName, "start_date", currentAttrs.m_scheduleTypeAttributes.m_startDateExpr));        	
                      }
                	} 

                	String currentRepeatUntilTypeSB = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatUntilTypeSB();
                	String originalRepeatUntilTypeSB = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatUntilTypeSB();
                	// The end expression is rebuilt from the bean in the same way.
                	currentAttrs.m_scheduleTypeAttributes.m_endDateExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getEndTIMESTAMPTZStr();  
                	
                	// indefinite clears end_date only when the repeat-until type has just changed
                	// to it.
                	if("indefinite".equals(currentRepeatUntilTypeSB))
                	{
                		if(!currentRepeatUntilTypeSB.equals(originalRepeatUntilTypeSB))
                			sbCommonSQL.append(getEAttrNullSQL(jobName, "end_date"));                		
                	}              	
                	else 
                	{
                      if (currentAttrs.m_scheduleTypeAttributes.m_endDateExpr == null ||
                          currentAttrs.m_scheduleTypeAttributes.m_endDateExpr.equals(""))
                      {
                        if (originalAttrs.m_scheduleTypeAttributes.m_endDateExpr != null &&
                            !originalAttrs.m_scheduleTypeAttributes.m_endDateExpr.equals(""))
                            sbCommonSQL.append(getEAttrNullSQL(jobName, "end_date"));
                      }
                      else if (!currentAttrs.m_scheduleTypeAttributes.m_endDateExpr.equals(
                               originalAttrs.m_scheduleTypeAttributes.m_endDateExpr))
                      {
                    	sbCommonSQL.append(getEAttrSQLVal(jobName, "end_date", currentAttrs.m_scheduleTypeAttributes.m_endDateExpr));                		
                      }
                	}
                }

                else  //named schedule, named window, event
                {
                	// Named schedule ("3") and named window ("4") both write schedule_name, from
                	// m_scheduleName or m_windowName, with a separate bind flag each.
                	if ("3".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{
                		if(currentAttrs.m_scheduleTypeAttributes.m_scheduleName == null ||
                		   currentAttrs.m_scheduleTypeAttributes.m_scheduleName.equals(""))

                		{
                			if (originalAttrs.m_scheduleTypeAttributes.m_scheduleName != null &&
                			   !originalAttrs.m_scheduleTypeAttributes.m_scheduleName.equals(""))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "schedule_name"));
                		}
                		else if (!currentAttrs.m_scheduleTypeAttributes.m_scheduleName.equals(
                                  originalAttrs.m_scheduleTypeAttributes.m_scheduleName))
                		{
                			sbCommonSQL.append(getEAttrSQL(jobName, "schedule_name", 1));
                			scheduleNameChanged = true;
                		}
                	}
                	else if ("4".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{
                		if(currentAttrs.m_scheduleTypeAttributes.m_windowName == null ||
                		   currentAttrs.m_scheduleTypeAttributes.m_windowName.equals(""))

                		{
                			if (originalAttrs.m_scheduleTypeAttributes.m_windowName != null &&
                			   !originalAttrs.m_scheduleTypeAttributes.m_windowName.equals(""))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "schedule_name"));
                		}
                		else if (!currentAttrs.m_scheduleTypeAttributes.m_windowName.equals(
                                  originalAttrs.m_scheduleTypeAttributes.m_windowName))
                		{
                			sbCommonSQL.append(getEAttrSQL(jobName, "schedule_name", 1));
                			windowNameChanged = true;
                		}
                	}
                	else if ("6".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{
                		// Queue-based type "6": event_spec takes two bound values, the event
                		// condition and the queue spec.
                		String queueSpecExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr();
                		
                		if(queueSpecExpr == null ||
                		   queueSpecExpr.equals(""))

                		{
                			if (originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr() != null &&
                				!originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr().equals(""))
                			{
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "event_spec"));
                			}
                		}
                		else 
                		{
                			boolean secure = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getIsSecure();
                			String  agentName = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventAgent();
                			String eventCondition = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventConditionExpr();
                			
                			if(agentName == null)
                				agentName = "";
                			if(eventCondition == null)
                				eventCondition = "";
                			
                			// Null agent and condition values on both sides become empty strings,
                			// so an unset value on both sides does not count as a change.
                			String oScheduleEventAgent = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventAgent();
                			String oScheduleEventConditionExpr = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventConditionExpr();
                				
                			
                			if(oScheduleEventAgent == null)
                				oScheduleEventAgent = "";
                			if(oScheduleEventConditionExpr == null)
                				oScheduleEventConditionExpr = "";
                			
                			// A change to the queue, the agent or the condition rewrites the whole
                			// event_spec.
                			if (!queueSpecExpr.equals(originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr())
                				|| !agentName.equals(oScheduleEventAgent) || !eventCondition.equals(oScheduleEventConditionExpr))
                			{
                				String ext = "";
                				// For a secure queue with a non-blank agent, a comma and the
                				// agent's addQuotes form are appended to the queue text, e.g.
                				// queue Q with agent A becomes Q followed by the comma and quoted
                				// A.
                				if(secure && !(agentName==null || agentName.trim().equals("")))
                					ext = new StringBuffer().append(",").append(BeanUtils.addQuotes(agentName)).toString();
                				
                				sbCommonSQL.append(getEAttrSQL(jobName, "event_spec", 2));
                				
                				// The condition is bound with its single quotes doubled by
                				// addQuote.
                				eventSpecCondition = addQuote(eventCondition);
                								
                				eventSpecQueue = new StringBuffer().append(queueSpecExpr).append(ext).toString();
                				
                				eventSpecChanged = true;
                			}
                		}
                		
                	}
                }

                // schedule_limit puts numtodsinterval(?, 'minute') into the text, and the ? is
                // bound later as a number. Example: "90" becomes a 90-minute interval.
                if (currentAttrs.m_scheduleLimit == null ||
                    currentAttrs.m_scheduleLimit.equals(""))
                {
                  if (originalAttrs.m_scheduleLimit != null &&
                      !originalAttrs.m_scheduleLimit.equals(""))
                      sbCommonSQL.append(getEAttrNullSQL(jobName, "schedule_limit"));
                }
                else if (!currentAttrs.m_scheduleLimit.equals(
                                        originalAttrs.m_scheduleLimit))
                {
                	sbCommonSQL.append(getEAttrSQLVal(jobName, "schedule_limit", "numtodsinterval(?, 'minute')"));
                	scheduleLimitChanged = true;
                }

	             // The job class is bound in BeanUtils.addQuotes form.
	             if (currentAttrs.m_jobClass == null ||
	                  currentAttrs.m_jobClass.equals(""))
	             {
	                if (originalAttrs.m_jobClass != null &&
	                   !originalAttrs.m_jobClass.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "job_class"));
	             }
	             else if (!currentAttrs.m_jobClass.equals(
                                         originalAttrs.m_jobClass))
	             {
                sbCommonSQL.append(getEAttrSQL(jobName, "job_class", 1));
                jobClassChanged = true;
	             }

             // Comments are bound after BeanUtils.escapeQuote.
             if (currentAttrs.m_jobComment == null ||
                  currentAttrs.m_jobComment.equals(""))
             {
                if (originalAttrs.m_jobComment != null &&
                   !originalAttrs.m_jobComment.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "comments"));
             }
             else if (!currentAttrs.m_jobComment.equals(
                                         originalAttrs.m_jobComment))
             {
                sbCommonSQL.append(getEAttrSQL(jobName, "comments", 1));
                commentsChanged = true;
             }

             // Priority, max runs, max failures and job weight are bound as oracle.sql.NUMBER
             // values built from their text.
             if (currentAttrs.m_priority == null ||
                  currentAttrs.m_priority.equals(""))
             {
                if (originalAttrs.m_priority != null &&
                   !originalAttrs.m_priority.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "job_priority"));
             }
             else if (!currentAttrs.m_priority.equals(
                                        originalAttrs.m_priority))
             {
                sbCommonSQL.append(getEAttrSQL(jobName, "job_priority", 1));
                priorityChanged = true;
             }

            if (currentAttrs.m_maxRuns == null ||
                currentAttrs.m_maxRuns.equals(""))
            {
                if (originalAttrs.m_maxRuns != null &&
                    !originalAttrs.m_maxRuns.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "max_runs"));
            }
            else if (!currentAttrs.m_maxRuns.equals(
                                       originalAttrs.m_maxRuns))
            {
            	sbCommonSQL.append(getEAttrSQL(jobName, "max_runs", 1));
            	maxRunsChanged = true;
            }

             if (currentAttrs.m_maxFailues == null ||
                  currentAttrs.m_maxFailues.equals(""))
             {
                if (originalAttrs.m_maxFailues != null &&
                   !originalAttrs.m_maxFailues.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "max_failures"));
             }
             else if (!currentAttrs.m_maxFailues.equals(
                                       originalAttrs.m_maxFailues))
             {
                sbCommonSQL.append(getEAttrSQL(jobName, "max_failures", 1));
                maxFailuresChanged = true;
             }

             if (currentAttrs.m_loggingLevel == null ||
                  currentAttrs.m_loggingLevel.equals(""))
             {
                if (originalAttrs.m_loggingLevel != null &&
                   !originalAttrs.m_loggingLevel.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "logging_level"));
             }
             else if (!currentAttrs.m_loggingLevel.equals(
                                       originalAttrs.m_loggingLevel))
             {
                 // The logging level is written only when it is one of the three DBMS_SCHEDULER
                 // constants, and then as the constant name in the text. It sets no bind flag.
                 if(!(("DBMS_SCHEDULER.LOGGING_FULL".equals(currentAttrs.m_loggingLevel)) ||
                      ("DBMS_SCHEDULER.LOGGING_RUNS".equals(currentAttrs.m_loggingLevel)) ||
                      ("DBMS_SCHEDULER.LOGGING_OFF".equals(currentAttrs.m_loggingLevel))
                     ))
                 {
                   //don't even try to do anything if logging level is invalid
                 }
                 else
                   sbCommonSQL.append(getEAttrSQLVal(jobName, "logging_level", currentAttrs.m_loggingLevel));
             }

             if (currentAttrs.m_jobWeight == null ||
                  currentAttrs.m_jobWeight.equals(""))
             {
                if (originalAttrs.m_jobWeight != null &&
                   !originalAttrs.m_jobWeight.equals(""))
                    sbCommonSQL.append(getEAttrNullSQL(jobName, "job_weight"));
             }
             else if (!currentAttrs.m_jobWeight.equals(
                                       originalAttrs.m_jobWeight))
            {
               sbCommonSQL.append(getEAttrSQL(jobName, "job_weight", 1));
               jobWeightChanged = true;
            }

            if (currentAttrs.m_instStick == null ||
					  currentAttrs.m_instStick.equals(""))
       {
       	 	if (originalAttrs.m_instStick != null &&
       	 	   !originalAttrs.m_instStick.equals(""))
       	 		sbCommonSQL.append(getEAttrNullSQL(jobName, "instance_stickiness"));
       }
       else if (!currentAttrs.m_instStick.equals(
                          		originalAttrs.m_instStick))
       {
       	// Only TRUE or FALSE are written, as unbound literals. Any other value sends nothing, and
       	// the difference is not reported.
       	if(!(("TRUE".equals(currentAttrs.m_instStick)) ||
    	    ("FALSE".equals(currentAttrs.m_instStick))
          ))
    	  {
    	    //don't even try to do anything if instStick is invalid
    	  }
       	else
       		sbCommonSQL.append(getEAttrSQLVal(jobName, "instance_stickiness", currentAttrs.m_instStick));
       }
             
        //stop on window close
        	if("4".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
        	{
        		// stop_on_window_close is considered only for a named window and only when the
        		// flag changed. It is skipped when isStopExe is true.
        		if(currentAttrs.m_scheduleTypeAttributes.m_stopWinExit != originalAttrs.m_scheduleTypeAttributes.m_stopWinExit)
        		{
        			// isStopExe may run a dictionary query for program jobs before this decision.
        			if(!isStopExe())
        				sbCommonSQL.append(getEAttrSQLVal(jobName, "stop_on_window_close", (currentAttrs.m_scheduleTypeAttributes.m_stopWinExit)?"TRUE":"FALSE"));
        		}
        	}
        	
        	// m_persistent is written as the auto_drop attribute, using the same TRUE/FALSE rule.
        	if (currentAttrs.m_persistent == null ||
					  currentAttrs.m_persistent.equals(""))
					 {
					    if (originalAttrs.m_persistent != null &&
					       !originalAttrs.m_persistent.equals(""))
					        sbCommonSQL.append(getEAttrNullSQL(jobName, "auto_drop"));
					 }
					 else if (!currentAttrs.m_persistent.equals(
					                              originalAttrs.m_persistent))
					 {
					      	if(!(("TRUE".equals(currentAttrs.m_persistent)) ||
						    	    ("FALSE".equals(currentAttrs.m_persistent))
						          ))
						    	  {
						    	    //don't even try to do anything if persistent is invalid
						    	  }
							else
								 sbCommonSQL.append(getEAttrSQLVal(jobName, "auto_drop", currentAttrs.m_persistent));
					 }
					 
					 // restartable follows the same TRUE/FALSE rule.
					 if (currentAttrs.m_restartable == null ||
							  currentAttrs.m_restartable.equals(""))
				       {
				          if (originalAttrs.m_restartable != null &&
				             !originalAttrs.m_restartable.equals(""))
				              sbCommonSQL.append(getEAttrNullSQL(jobName, "restartable"));
				       }
				       else if (!currentAttrs.m_restartable.equals(
                                          originalAttrs.m_restartable))
				       {
				    	   if(!(("TRUE".equals(currentAttrs.m_restartable)) ||
				    	    ("FALSE".equals(currentAttrs.m_restartable))
				          ))
				    	  {
				    	    //don't even try to do anything if restartable is invalid
				    	  }			    	   
				    	   else
				    		   sbCommonSQL.append(getEAttrSQLVal(jobName, "restartable", currentAttrs.m_restartable));
				       }

                // Argument calls are appended last and contain no ? placeholders, so they do not
                // shift the bind order.
                sbCommonSQL.append(getNewArgEditSQLs());

                // When anything changed, an enabled job is disabled first, the changes run, and
                // the job is enabled again only if the current set says TRUE. So an enabled job is
                // altered while disabled and ends in the requested state.
                if(sbCommonSQL.length() > 0)
                {
                  String[] args = new String[1];
                  if ("TRUE".equals(originalAttrs.m_enabled))
                  {
                      sbargument.append(enaDisableJob(jobName, false));                              
                  }
                  
                  // The attribute and argument calls sit between the disable and enable calls.
                  sbargument.append(sbCommonSQL);
                  
                	if ("TRUE".equals(currentAttrs.m_enabled))                    
                    	sbargument.append(enaDisableJob(jobName, true)); 
                }
                else if (currentAttrs.m_enabled != null &&
                         !currentAttrs.m_enabled.equals(
                             originalAttrs.m_enabled))
                {
                    // With no attribute changes, only a change of m_enabled produces a single
                    // enable or disable call.
                    if ("TRUE".equals(currentAttrs.m_enabled))
                        sbargument.append(enaDisableJob(jobName, true));
                    else
                        sbargument.append(enaDisableJob(jobName, false));
                }
           
                if (sbargument.length() > 0)
                {
                    // BEGIN and END wrap all calls in one anonymous block, so they run in a single
                    // execution.
                    sbargument.insert(0, "BEGIN\n");

                    sbargument.append("END;\n");

                    query = sbargument.toString();
                }

                // Nothing to change ends in an AdminObjectInfoException carrying the localized
                // RESTORED_ORIGINAL text.
                if(query == null)
                {
                	String restoredOriginal = this.getBundle(DBObjectMsg.class.getName()).getString("RESTORED_ORIGINAL");
                	throw new AdminObjectInfoException(restoredOriginal);
                }

                OraclePreparedStatement ps  = null;
                OracleResultSet         rs  = null;
                try
                {                    
                    ps  = (OraclePreparedStatement)conn.prepareStatement(query);
                    // Binds follow the order the calls were appended: program, job type, action,
                    // one repeat interval source, schedule or window name, event condition then
                    // queue, schedule limit, job class, comments, priority, max runs, max
                    // failures, job weight.
                    pIndex = 1;
                    if (programChanged)
                        ps.setString(pIndex++, BeanUtils.addQuotes(currentAttrs.m_program));
                    if (jobtypeChanged)
                        ps.setString(pIndex++, currentAttrs.m_actionType);
                    if (actionChanged)
                    	ps.setString(pIndex++, addQuote(getAction()));
                    if (intervalChanged)
                        ps.setString(pIndex++, currentAttrs.m_scheduleTypeAttributes.m_repeatInterval);
                    if (icalChanged)
                        ps.setString(pIndex++, currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getIcalExpr());
                    if (intervalCalChanged)
                        ps.setString(pIndex++, currentAttrs.m_scheduleTypeAttributes.m_repeatIntervalCal);
                    if (scheduleNameChanged)
                    {
                        String schedName = BeanUtils.addQuotes(currentAttrs.m_scheduleTypeAttributes.m_scheduleName);
                        ps.setString(pIndex++, schedName);
                    }
                    if (windowNameChanged)
                    {
                        String windowName = BeanUtils.addQuotes(currentAttrs.m_scheduleTypeAttributes.m_windowName);
                        ps.setString(pIndex++, windowName);
                    }
                    if (eventSpecChanged)
                    {
                    	ps.setString(pIndex++, eventSpecCondition);
                    	ps.setString(pIndex++, eventSpecQueue);
                    }                            	
                    // Binds the minutes that fill the placeholder inside numtodsinterval.
                    if (scheduleLimitChanged)
                        ps.setNUMBER(pIndex++, new NUMBER(currentAttrs.m_scheduleLimit));
                    if (jobClassChanged)
                        ps.setString(pIndex++, BeanUtils.addQuotes(currentAttrs.m_jobClass));
                    if (commentsChanged)
                        ps.setString(pIndex++, BeanUtils.escapeQuote(currentAttrs.m_jobComment));
                    if (priorityChanged)
                        ps.setNUMBER(pIndex++, new NUMBER(currentAttrs.m_priority));
                    if (maxRunsChanged)
                        ps.setNUMBER(pIndex++, new NUMBER(currentAttrs.m_maxRuns));
                    if (maxFailuresChanged)
                        ps.setNUMBER(pIndex++, new NUMBER(currentAttrs.m_maxFailues));
                    if (jobWeightChanged)
                        ps.setNUMBER(pIndex++, new NUMBER(currentAttrs.m_jobWeight));

                    // The anonymous block runs through executeQuery. The result set is only closed
                    // afterwards.
                    rs = (OracleResultSet)ps.executeQuery();
                }
                catch(SQLException e)
                {
                    throw e;
                }
                finally
                {
                    JDBCUtil.close(ps, rs);
                }

                // A clone of the current set becomes the new original, so the next commit compares
                // against what was just written.
                setOriginalAttributes((Attributes)getCurrentAttributes().clone());
                setModified(false);
            }
        }
        catch (SQLException e)
        {
            // Any SQLException, including one from the block, is wrapped with a "Failed to commit:
            // " prefix, and the original set stays unchanged.
            throw new AdminObjectException("Failed to commit: " + e.getMessage());
        }
    }


  /**
   * Loads a bundle for the object's locale. commit uses it for the RESTORED_ORIGINAL text.
   */
  private ResourceBundle getBundle(String baseName)
  {
    return ResourceBundle.getBundle(baseName, getLocale());
  }


  /**
   * Compares the original and current argument lists and returns PL/SQL calls. It resets original
   * arguments that were dropped or changed and were not on the default, sets number_of_arguments
   * for inline actions, and sets values for current rows not marked unchanged.
   */
  public StringBuffer getNewArgEditSQLs()
  {
    StringBuffer sb = new StringBuffer();
    String jobName = (new StringBuffer()).append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();
    JobAttributes currentAttrs = (JobAttributes)getCurrentAttributes();
    JobAttributes originalAttrs = (JobAttributes)getOriginalAttributes();
    GenDataObjectList originalArgs = originalAttrs.m_progArgList;
    GenDataObjectList currentArgs = currentAttrs.m_progArgList;
    // getMax is taken as the number of rows, and rows are read with getActualItem regardless of
    // paging.
    int originalCount = originalArgs.getMax();
    int currentCount = currentArgs.getMax();
    boolean argsChanged = false;
    boolean argReset = false;
    // Command type "1" (program) lets use_default count in the comparison below.
    boolean cmdTypeIsOne = "1".equals(getCmdType());
    for(int origIdx = 0; origIdx < originalCount; origIdx++)
    {
      // Matched current rows get "state" = "s". Both later loops treat every row without it as new
      // or changed.
      DictionaryData origArg = (DictionaryData)originalArgs.getActualItem(origIdx);
      String origName = (String)origArg.selectValue(null, "name");
      String origOrder = (String)origArg.selectValue(null, "order");
      String origValue = (String)origArg.selectValue(null, "argVal");
      String origUseDefault = (String)origArg.selectValue(null, "use_default");
      boolean found = false;
      boolean unchanged = false;
      // Match the original argument by position first, otherwise by name,
      // and mark it as unchanged ("state" = "s") when its value is the same.
      for(int curIdx = 0; curIdx < currentCount; curIdx++)
      {
        DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(curIdx);
        String curName = (String)curArg.selectValue(null, "name");
        String curOrder = (String)curArg.selectValue(null, "order");
        String curValue = (String)curArg.selectValue(null, "argVal");
        String curUseDefault = (String)curArg.selectValue(null, "use_default");
        if(origOrder != null && !origOrder.equals("") && origOrder.equals(curOrder))
        {
          found = true;
          // Unchanged when both sides use the default for a program, or when the values are equal,
          // with two nulls counting as equal. The second clause never counts a program argument as
          // unchanged when it switches from a user-defined value to the default, even if the value
          // text is the same.
          if((cmdTypeIsOne && "TRUE".equals(origUseDefault) && origUseDefault.equals(curUseDefault) || curValue == origValue || curValue != null && curValue.equals(origValue) || origValue != null && origValue.equals(curValue)) && (!cmdTypeIsOne || !"FALSE".equals(origUseDefault) || !"TRUE".equals(curUseDefault)))
          {
            curArg.put("state", "s");
            unchanged = true;
          } break;
        }
        // Rows that did not match by position can still match by name. The first current row
        // matching either way decides, and the loop stops there.
        if(origName == null || origName.equals("") || !origName.equals(curName))
        {
          continue;
        }
        found = true;
        if((cmdTypeIsOne && "TRUE".equals(origUseDefault) && origUseDefault.equals(curUseDefault) || curValue == origValue || curValue != null && curValue.equals(origValue) || origValue != null && origValue.equals(curValue)) && (!cmdTypeIsOne || !"FALSE".equals(origUseDefault) || !"TRUE".equals(curUseDefault)))
        {
          curArg.put("state", "s");
          unchanged = true;
        }
        break;
      }

      // Originals with no match, or whose match changed, are reset: by position when they have
      // one, otherwise by name. Originals on the default are skipped.
      if(!found || found && !unchanged)
      {
        if(origOrder != null && !origOrder.equals(""))
        {
          if(!"TRUE".equals(origUseDefault))
          {
            sb.append("  sys.dbms_scheduler.reset_job_argument_value( job_name => '");
            sb.append(jobName);
            sb.append("', argument_position => '");
            sb.append(addQuote(origOrder));
            sb.append("'); ");
            argReset = true;
          }
        } else
        if(origName != null && !origName.equals("") && !"TRUE".equals(origUseDefault))
        {
          sb.append("  sys.dbms_scheduler.reset_job_argument_value( job_name => '");
          sb.append(jobName);
          sb.append("', argument_name => '");
          sb.append(addQuote(origName));
          sb.append("'); ");
          argReset = true;
        }
      }
    }

    // Any current row without "state" means the argument set changed. The loop stops at the first
    // such row.
    for(int idx = 0; idx < currentCount && !argsChanged; idx++)
    {
      DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(idx);
      String state = (String)curArg.selectValue(null, "state");
      if(state == null)
      {
        argsChanged = true;
      }
    }

    // number_of_arguments applies only to non-program jobs. It is the current row count when rows
    // changed, or 0 when no rows remain and something was reset or the job was program-based
    // before.
    if(!"1".equals(currentAttrs.m_programType))
    {
      if(currentCount > 0)
      {
        if(argsChanged)
        {
          sb.append(getEAttrSQLVal(jobName, "number_of_arguments", (new StringBuffer()).append(currentCount).append("").toString()));
        }
      } else
      if(argReset || "1".equals(originalAttrs.m_programType))
      {
        sb.append(getEAttrSQLVal(jobName, "number_of_arguments", "0"));
      }
    }
    // Every unmatched or changed current row gets a set call. getArgValSQL returns an empty string
    // for rows it cannot address.
    for(int idx = 0; idx < currentCount; idx++)
    {
      DictionaryData curArg = (DictionaryData)currentArgs.getActualItem(idx);
      String state = (String)curArg.selectValue(null, "state");
      if(state == null)
      {
        sb.append(getArgValSQL(curArg));
      }
    }

    return sb;
  }


  /**
   * Builds one set_job_argument_value call. Values and ids are placed in the text with single
   * quotes doubled by addQuote, not bound.
   */
  public String getArgValSQL(DictionaryData dictionarydata)
  {
    String jobName = (new StringBuffer()).append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();
    boolean byPosition = true;
    String argId = null;
    String argValue = null;

    String name = (String)dictionarydata.selectValue(null, "name");
    String order = (String)dictionarydata.selectValue(null, "order");
    String value = (String)dictionarydata.selectValue(null, "argVal");
    // Program jobs skip rows on the default and address an argument by name when it has one,
    // otherwise by position. Other jobs always use the position.
    if("1".equals(getProgramType()))
    {
      String useDefault = (String)dictionarydata.selectValue(null, "use_default");
      if("TRUE".equals(useDefault))
      {
        return "";
      }
      if(name == null || name.equals(""))
      {
        byPosition = true;
        argId = order;
      } else
      {
        byPosition = false;
        argId = name;
      }
    } else
    {
      byPosition = true;
      argId = order;
    }
    // A row missing the key chosen above, or with a null value, gives an empty string, so nothing
    // is sent for it.
    if(byPosition)
    {
      if(order == null || order.equals(""))
      {
        return "";
      }
    } else
    if(name == null || name.equals(""))
    {
      return "";
    }
    if(value == null)
    {
      return "";
    }
    argValue = value;
    if(byPosition)
    {
      // Example: position "2" with value O'Brien gives argument_position => '2' and argument_value
      // => 'O''Brien'.
      return (new StringBuffer()).append("  sys.dbms_scheduler.set_job_argument_value( job_name => '").append(jobName).append("', argument_position => '").append(addQuote(argId)).append("', argument_value => '").append(addQuote(argValue)).append("'); ").toString();
    } else
    {
      return (new StringBuffer()).append("  sys.dbms_scheduler.set_job_argument_value( job_name => '").append(jobName).append("', argument_name => '").append(addQuote(argId)).append("', argument_value => '").append(addQuote(argValue)).append("'); ").toString();
    }
  }


  /**
   * Doubles each single quote so the text can sit inside a SQL string literal, e.g. it's becomes
   * it''s. Null comes back as null.
   */
  private String addQuote(String s)
  {
    if(s == null)
    {
      return s;
    }
    StringBuffer stringbuffer = new StringBuffer();
    int len = s.length();
    int start = 0;
    for(int idx = start; idx < len; idx++)
    {
      char c = s.charAt(idx);
      stringbuffer.append(c);
      if(c == '\'')
      {
        stringbuffer.append('\'');
      }
    }

    return stringbuffer.toString();
  }


  /**
   * value is inserted as written, so callers pass SQL text: a DBMS_SCHEDULER constant, TRUE or
   * FALSE, a timestamp expression, a count, or numtodsinterval(?, 'minute'), whose placeholder is
   * bound later.
   */
  private String getEAttrSQLVal(String jobName, String attribute, String value)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute(name =>'");
    stringbuffer.append(jobName);
    stringbuffer.append("', attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("', value=>");
    stringbuffer.append(value);
    stringbuffer.append("); ");
    return stringbuffer.toString();
  }


  /**
   * valueCount 1 ends the call after one ?. Count 2 adds value2 with a second ?, as event_spec
   * needs. commit uses only these two counts.
   */
  private String getEAttrSQL(String jobName, String attribute, int valueCount)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute(name =>'");
    stringbuffer.append(jobName);
    stringbuffer.append("', attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("', value=> ?");
    if(valueCount == 1)
    {
      stringbuffer.append("); ");
    } else
    if(valueCount == 2)
    {
      stringbuffer.append(",value2=> ?); ");
    }
    return stringbuffer.toString();
  }


  /**
   * Clears one attribute through set_attribute_null. No placeholders, so it never affects the bind
   * order.
   */
  private String getEAttrNullSQL(String jobName, String attribute)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.set_attribute_null(name=>'");
    stringbuffer.append(jobName);
    stringbuffer.append("',  attribute=>'");
    stringbuffer.append(attribute);
    stringbuffer.append("'); ");
    return stringbuffer.toString();
  }


  /**
   * Emits enable or disable for the quoted job name. commit places these around the attribute
   * calls.
   */
  private String enaDisableJob(String jobName, boolean enable)
  {
    StringBuffer stringbuffer = new StringBuffer();
    stringbuffer.append("  sys.dbms_scheduler.");
    if(enable)
    {
      stringbuffer.append("enable('");
    } else
    {
      stringbuffer.append("disable('");
    }
    stringbuffer.append(jobName);
    stringbuffer.append("'); ");
    return stringbuffer.toString();
  }

}
