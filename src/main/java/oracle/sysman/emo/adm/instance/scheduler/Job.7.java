package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.NUMBER;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class Job extends SchemaObject
{
    /**
     * Calls the parent's <code>commit()</code> for creation and constructs the alter statement
     * on modified attributes.
     */
    public void commit() throws AdminObjectException
    {
    	EMConnection conn = getEMConnection();
        if (conn == null)
            throw new AdminObjectException("There is no existing database connection");

    	try
        {
            if (isCreating())
            {
                super.commit();
            }
            else
            {
                String    query  = null;
                int       pIndex = 1;
                StringBuffer sbCommonSQL  = new StringBuffer();

                StringBuffer sbargument  = new StringBuffer();

                JobAttributes currentAttrs  = (JobAttributes) getCurrentAttributes();
                JobAttributes originalAttrs = (JobAttributes) getOriginalAttributes();

                String    jobName = new StringBuffer().append(BeanUtils.addQuotes(getSchemaName())).append(".").append(BeanUtils.addQuotes(getName())).toString();

                // values bound for the event_spec attribute
                String    eventSpecCondition = null;
                String    eventSpecQueue     = null;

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

                if(originalAttrs.m_programType == null)
                	originalAttrs.m_programType = "";
                if(currentAttrs.m_programType == null)
                	currentAttrs.m_programType = "";

                // if program type changes, need to set the attributes of the other type to null
                if ("1".equals(currentAttrs.m_programType))   //program based job
                {
                	if (!originalAttrs.m_programType.equals(currentAttrs.m_programType))
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "job_type"));
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "job_action"));
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "number_of_arguments"));
                	}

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
                	if (!originalAttrs.m_programType.equals(currentAttrs.m_programType))
                	{
                		sbCommonSQL.append(getEAttrNullSQL(jobName, "program_name"));
                	}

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

                if ( ("2".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "1".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) || "7".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType) ) )
                {

                  	if ("2".equals(currentAttrs.m_scheduleTypeAttributes.m_uiScheduleType))
                	{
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
                		
                		if("oneTimeOnly".equals(currentRepeatTypeSB))
                		{
                			if(!currentRepeatTypeSB.equals(originalRepeatTypeSB))
                				sbCommonSQL.append(getEAttrNullSQL(jobName, "repeat_interval"));
                		}
                		else
                		{
                			try
                			{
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
                	currentAttrs.m_scheduleTypeAttributes.m_startDateExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getStartTIMESTAMPTZStr();   
                	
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
                      	sbCommonSQL.append(getEAttrSQLVal(jobName, "start_date", currentAttrs.m_scheduleTypeAttributes.m_startDateExpr));        	
                      }
                	} 

                	String currentRepeatUntilTypeSB = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatUntilTypeSB();
                	String originalRepeatUntilTypeSB = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getRepeatUntilTypeSB();
                	currentAttrs.m_scheduleTypeAttributes.m_endDateExpr = currentAttrs.m_scheduleTypeAttributes.m_scheduleBean.getEndTIMESTAMPTZStr();  
                	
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
                			
                			String oScheduleEventAgent = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventAgent();
                			String oScheduleEventConditionExpr = originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleEventConditionExpr();
                				
                			
                			if(oScheduleEventAgent == null)
                				oScheduleEventAgent = "";
                			if(oScheduleEventConditionExpr == null)
                				oScheduleEventConditionExpr = "";
                			
                			if (!queueSpecExpr.equals(originalAttrs.m_scheduleTypeAttributes.m_scheduleBean.getScheduleQueueSpecExpr())
                				|| !agentName.equals(oScheduleEventAgent) || !eventCondition.equals(oScheduleEventConditionExpr))
                			{
                				String ext = "";
                				if(secure && !(agentName==null || agentName.trim().equals("")))
                					ext = new StringBuffer().append(",").append(BeanUtils.addQuotes(agentName)).toString();
                				
                				sbCommonSQL.append(getEAttrSQL(jobName, "event_spec", 2));
                				
                				eventSpecCondition = addQuote(eventCondition);
                								
                				eventSpecQueue = new StringBuffer().append(queueSpecExpr).append(ext).toString();
                				
                				eventSpecChanged = true;
                			}
                		}
                		
                	}
                }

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
        		if(currentAttrs.m_scheduleTypeAttributes.m_stopWinExit != originalAttrs.m_scheduleTypeAttributes.m_stopWinExit)
        		{
        			if(!isStopExe())
        				sbCommonSQL.append(getEAttrSQLVal(jobName, "stop_on_window_close", (currentAttrs.m_scheduleTypeAttributes.m_stopWinExit)?"TRUE":"FALSE"));
        		}
        	}
        	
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

                sbCommonSQL.append(getNewArgEditSQLs());

                if(sbCommonSQL.length() > 0)
                {
                  String[] args = new String[1];
                  if ("TRUE".equals(originalAttrs.m_enabled))
                  {
                      sbargument.append(enaDisableJob(jobName, false));                              
                  }
                  
                  sbargument.append(sbCommonSQL);
                  
                	if ("TRUE".equals(currentAttrs.m_enabled))                    
                    	sbargument.append(enaDisableJob(jobName, true)); 
                }
                else if (currentAttrs.m_enabled != null &&
                         !currentAttrs.m_enabled.equals(
                             originalAttrs.m_enabled))
                {
                    if ("TRUE".equals(currentAttrs.m_enabled))
                        sbargument.append(enaDisableJob(jobName, true));
                    else
                        sbargument.append(enaDisableJob(jobName, false));
                }
           
                if (sbargument.length() > 0)
                {
                    sbargument.insert(0, "BEGIN\n");

                    sbargument.append("END;\n");

                    query = sbargument.toString();
                }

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

                setOriginalAttributes((Attributes)getCurrentAttributes().clone());
                setModified(false);
            }
        }
        catch (SQLException e)
        {
            throw new AdminObjectException("Failed to commit: " + e.getMessage());
        }
    }
    

}
