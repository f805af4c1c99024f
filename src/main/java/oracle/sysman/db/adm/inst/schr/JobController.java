/*
 * Handles every event of the scheduler job pages on one Job bean. onEvent starts over with a new
 * bean when the job is first opened or when a view link names another job. It then copies the
 * submitted form into the job and its schedule beans, and runs the event on the job. It picks the
 * page from PAGES, with the edit page as the default. What the pages display is set for each
 * request by setRequestAttributes. Sorting and paging go through handleSort and handleGoto to the
 * Job, then back to the page of the list that was ordered. apply puts its errors or info onto the
 * request for the page to show.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.BaseController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.JobsMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.adm.instance.scheduler.Job;
import oracle.sysman.emo.adm.instance.scheduler.JobHist;
import oracle.sysman.emo.adm.instance.scheduler.SchedulerScheduleBean;

/**
 * The scheduler job page: its bean is a Job, sorted and paged by the Job itself. Events "create",
 * "edit" and "view" start over with a new job (sname, oname); "apply" validates and commits the
 * form, "revert" drops its edits; "viewHist", "viewStatus" and "viewRun" show a log entry (log_id),
 * a run's status and the running chain of the job their link names (anew when it names another),
 * whose step runChainList:selected "stopStep", "restartStep", "skip" and "pause" change
 * ("evaluate" the whole chain); "sort" and "goto" show the page of the list they ordered;
 * "selectProgType" and "selectChainType" show the job again with its program's arguments; the
 * other sel... and select... events are the job's pick lists, searched with the form's fields.
 */
public class JobController extends BaseController
{
  /**
   * The JSP names in PAGES and in listPage are joined onto this directory.
   */
  private static final String PAGE_DIR = "/database/instance/schr/";

  /** The pages of the events that show other than the job's edit page. */
  private static final String[][] PAGES = {
    {"view", "jobview.jsp"}, {"viewHist", "jobhist.jsp"}, {"viewStatus", "jobstatus.jsp"},
    {"viewRun", "jobrun.jsp"}, {"stopStep", "jobrun.jsp"}, {"restartStep", "jobrun.jsp"}, {"skip", "jobrun.jsp"},
    {"pause", "jobrun.jsp"}, {"evaluate", "jobrun.jsp"}, {"selProgramName", "programLov.jsp"},
    {"selClassName", "classLov.jsp"}, {"selProcName", "procLov.jsp"}, {"selChainName", "chainLov.jsp"},
    {"selectSchemaName", "schemaLov.jsp"}, {"selectQueueName", "queueLov.jsp"}, {"selectAgent", "agentLov.jsp"}};

  protected String getDefaultPage(PageInfo pageInfo)
  {
    return PAGE_DIR + "jobedit.jsp";
  }

  protected Class getBeanClass(PageInfo pageInfo)
  {
    return Job.class;
  }

  /** The job of event "create" is new: it is not read from the database. */
  protected void setBeanProperties(PageInfo pageInfo, DBMonitoringObject bean)
  {
    super.setBeanProperties(pageInfo, bean);
    ((Job) bean).setCreating("create".equals(pageInfo.getServletRequest().getParameter("event")));
  }

  /** The form's fields go to the job, its schedule type and its schedule. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    // The base class fills the job from the form. The same request is then applied to the schedule
    // type bean and the schedule bean, and all three add their errors to one table.
    Hashtable errors = super.onSubmitForm(pageInfo);
    Job job = (Job) getBean(pageInfo);
    BeanUtils.setPropertiesFromRequest(job.getScheduleTypeBean(), pageInfo.getServletRequest(), errors);
    BeanUtils.setPropertiesFromRequest(job.getScheduleBean(), pageInfo.getServletRequest(), errors);
    return errors;
  }

  /** A sort or a goto shows the page of the list it ordered. */
  protected String handleSort(PageInfo pageInfo) throws ServletException, IOException
  {
    // The base class calls onSort; the page returned then depends only on pageName.
    super.handleSort(pageInfo);
    return listPage(pageInfo);
  }

  protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    super.handleGoto(pageInfo);
    return listPage(pageInfo);
  }

  /** The page of the list pageName names: the running chain "run", a run's status "status", else the history's. */
  private static String listPage(PageInfo pageInfo)
  {
    String pageName = pageInfo.getServletRequest().getParameter("pageName");
    // Any pageName that is not run or status, including a missing one, gives the history page,
    // jobview.jsp.
    return PAGE_DIR + ("run".equals(pageName) ? "jobrun.jsp" : "status".equals(pageName) ? "jobstatus.jsp" : "jobview.jsp");
  }

  protected void onSort(PageInfo pageInfo) throws ServletException, IOException
  {
    ((Job) getBean(pageInfo)).handleSort(pageInfo);
  }

  protected void onGoto(PageInfo pageInfo) throws ServletException, IOException
  {
    ((Job) getBean(pageInfo)).handleNavigation(pageInfo);
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // && binds tighter than ||, so any event starting with view resets the bean when its link
    // names another job. create, edit and view always reset it. For example, viewRun for a
    // different job starts with a new Job instead of the one already in the session.
    if (event.equals("create") || event.equals("edit") || event.equals("view")
        || event.startsWith("view") && namesOther(request, (Job) getBean(pageInfo)))
      resetBean(pageInfo);
    // The bean is fetched again after the reset, since resetBean leaves a new Job in its place.
    Job job = (Job) getBean(pageInfo);
    // The form is applied on every event, before the event runs, so apply and the pick lists work
    // with the values just typed.
    Hashtable errors = onSubmitForm(pageInfo);
    // The selected running chain step is read once for the step events. It is 0 when no row is
    // selected.
    int runStep = selected(request, "runChainList");

    if (event.equals("view"))
      job.initHistory(pageInfo);
    else if (event.equals("viewHist"))
    {
      // The log entry is the row selected in histList, or 0 when none is.
      job.initHistDetail(pageInfo, selected(request, "histList"));
      JobHist hist = job.getJobHist();
      request.setAttribute("logStatus", hist.getStatus());
      request.setAttribute("logInfo", hist.getLogInfo());
      // Run details are put on the request only when the log entry says they should be shown;
      // otherwise the attribute is null.
      request.setAttribute("runDetails", hist.getShowDetails() ? hist.getDetails() : null);
    }
    else if (event.equals("viewStatus"))
    {
      job.initStatus(pageInfo);
      job.initStatusDetail(pageInfo);
      request.setAttribute("completedStatus", job.getCompletedStatus());
    }
    else if (event.equals("viewRun"))
      job.initRunChain(pageInfo);
    else if (event.equals("stopStep"))
      job.stopStep(pageInfo, runStep);
    else if (event.equals("restartStep"))
      job.restartStep(pageInfo, runStep);
    else if (event.equals("skip") || event.equals("pause"))
      job.alterRunningChain(pageInfo, runStep, event.equals("skip"));
    else if (event.equals("evaluate"))
      job.evalRunningChain(pageInfo);
    else if (event.equals("selProgramName"))
      request.setAttribute("programList", job.getProgramList());
    else if (event.equals("selClassName"))
      request.setAttribute("classList", job.getClassList());
    else if (event.equals("selProcName"))
      request.setAttribute("procList", job.getProcList());
    else if (event.equals("selChainName"))
      request.setAttribute("chainList", job.getChainList());
    else if (event.equals("selectQueueName"))
    {
      // The queue source is reset so that the list is searched again with the form's current
      // fields.
      job.resetQueueDataSource();
      request.setAttribute("queueNames", job.getQueueNames());
    }
    else if (event.equals("selectProgType") || event.equals("selectChainType"))
      job.showProgArg();
    else if (event.equals("revert"))
      job.revert();
    else if (event.equals("apply"))
      apply(job, errors, pageInfo);

    // The PAGES table is searched in order, and the first entry whose event matches gives the
    // page.
    for (int i = 0; i < PAGES.length; i++)
      if (PAGES[i][0].equals(event))
        return PAGE_DIR + PAGES[i][1];
    return getDefaultPage(pageInfo);
  }

  /**
   * Commits the form when the job validates; the form's and the commit's errors go to the request
   * (attribute errors), a commit that only informs to attribute info.
   */
  private void apply(Job job, Hashtable errors, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // validate adds its problems to the same table as the form's errors, and the commit is tried
    // only when that table is empty.
    job.validate(errors);
    if (errors.isEmpty())
    {
      try
      {
        job.commit();
      }
      catch (AdminObjectInfoException e)
      {
        // An informational exception goes to the info attribute and leaves errors empty, so no
        // error is shown for it.
        Hashtable info = new Hashtable();
        info.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("INFORMATION"));
        info.put("mainText", e.getMessage());
        request.setAttribute("info", info);
      }
      catch (AdminObjectException e)
      {
        // The error title comes from the JobsMsg bundle in the job's locale, not the request's.
        errors.put("titleText", ResourceBundle.getBundle(JobsMsg.class.getName(), job.getLocale()).getString("ERROR"));
        errors.put("mainText", e.getMessage());
      }
    }
    // errors is set on the request only when there is something in it, whether from the form,
    // validation or the commit.
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
  }

  /** True when the request's link names a job (sname, oname) other than the page's. */
  private static boolean namesOther(HttpServletRequest request, Job job)
  {
    String name = request.getParameter("oname");
    // String.valueOf turns a missing sname into the text "null". A link with the same oname but no
    // sname therefore counts as another job, unless the schema name is that text.
    return name != null && !(name.equals(job.getName()) && String.valueOf(request.getParameter("sname")).equals(job.getSchemaName()));
  }

  /** The row selected in the table, 0 when none is. */
  private static int selected(HttpServletRequest request, String table)
  {
    try
    {
      // A missing parameter makes parseInt throw NumberFormatException too, so both a missing and
      // a non-numeric value give 0.
      return Integer.parseInt(request.getParameter(table + ":selected"));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** What the job's pages show of it. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    // These attributes are set on every request, whichever page the event chose, so each job page
    // finds all the lists it may show.
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    Job job = (Job) getBean(pageInfo);
    request.setAttribute("header", job.getHeader());
    request.setAttribute("jobExist", Boolean.valueOf(job.getJobExist()));
    request.setAttribute("action", job.getAction());
    request.setAttribute("scheduleType", job.getScheduleTypeBean().getUiScheduleType());
    request.setAttribute("startDate", ((SchedulerScheduleBean) job.getScheduleBean()).getStartDate());
    request.setAttribute("progArgList", job.getProgArgList());
    request.setAttribute("histList", job.getHistList());
    request.setAttribute("statusList", job.getStatusList());
    request.setAttribute("runChainList", job.getRunChainList());
  }
}
